/*
 * Lists the insurance-policy reminders stored in the local DataBase and lets the user open, add or
 * delete them. onResume reloads every row from the database each time the screen becomes visible,
 * so a reminder saved in NotificationDetail appears on return. Tapping a row opens
 * NotificationDetail with that row's values as extras, which puts it in read-only mode; the add
 * icon opens it without extras to create a new entry. A long press asks for confirmation, then
 * deletes the row from the database and from the in-memory list. arrayData is replaced on each
 * resume and shared by the click handlers and the adapter.
 */
package android.application.acs;

import android.app.Activity;
import android.app.AlertDialog;
import android.application.acs.data.DataBase;
import android.application.acs.data.DataNotification;
import android.application.acs.util.Template;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import pixilla.application.acs.R;

public class Notification extends Activity {
	ImageView add;
	/**
	 * Starts empty; onResume replaces it with the database contents before any row can be clicked.
	 */
	ArrayList<DataNotification> arrayData = new ArrayList<DataNotification>();
	ListView listV;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        RelativeLayout layout = new RelativeLayout(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.notification, layout); 
			
			add = (ImageView) layout.findViewById(R.id.imageView2);
			add.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					// No extras are passed, so NotificationDetail opens as an editable form for a
					// new reminder.
					Intent intent = new Intent(Notification.this, NotificationDetail.class);
					startActivity(intent);
				}
			});
			listV = (ListView) layout.findViewById(R.id.listView);
			listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					// The adapter is never filtered, so the clicked index maps directly into
					// arrayData.
					DataNotification dataN = arrayData.get(index);
					
					Intent intent = new Intent(Notification.this, NotificationDetail.class);
					intent.putExtra("insuranceName", dataN.getInsuranceName());
					intent.putExtra("companyName", dataN.getCompanyName());
					intent.putExtra("tel", dataN.getTel());
					intent.putExtra("insuranceNumber", dataN.getInsuranceNumber());
					// Both dates are passed in the day-formatted form returned by these getters,
					// which NotificationDetail shows as text.
					intent.putExtra("notifyDate", dataN.getDayNotifyDate());
					intent.putExtra("expirationDate", dataN.getDayExpirationDate());
					startActivity(intent);
					
				}
			});
			listV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int index, long arg3) {  
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Notification.this);
					alertDialogBuilder.setTitle("คุณต้องการลบข้อมูลหรือไม่"); 
					// Not cancelable, so the dialog closes only through Yes or No.
					alertDialogBuilder.setCancelable(false).setPositiveButton("Yes",
							  new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog,int id) { 
							    	// The record is deleted from the database by its stored id,
							    	// then removed from the list at the same index, and a new
							    	// adapter is installed so the row disappears immediately.
							    	DataNotification dataN = arrayData.get(index);
							    	DataBase db = new DataBase(Notification.this);
									db.DelDatabase(dataN.getId());
									arrayData.remove(index);
									ItemAdapter itemAdapter = new ItemAdapter(arrayData);
							    	listV.setAdapter(itemAdapter);
							    }
							  })
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog,int id) {
						        dialog.cancel();
						    }
						});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
					// consumed, so the item click does not fire as well
					return true;
				}
			});
			new Template(this, layout ,0,  R.drawable.main_bg);
		}
	    
	    @Override
	    protected void onResume() {
	    	// Runs after onCreate, so listV is already set; a fresh DataBase helper is created for
	    	// every reload.
	    	DataBase db = new DataBase(this);
			arrayData = db.getAllData();
			// Deletions made through the long-press dialog work on this same list instance until
			// the next resume replaces it.
			ItemAdapter itemAdapter = new ItemAdapter(arrayData);
			listV.setAdapter(itemAdapter);
	    	super.onResume();
	    }  
	    class ItemAdapter extends BaseAdapter{ 
	    	private Hashtable<String, Bitmap> hImage = new Hashtable<String, Bitmap>();
	    	ArrayList<DataNotification> arrayData;
	    	
	    	ItemAdapter(ArrayList<DataNotification> arrayData){
	    		this.arrayData = arrayData;
	    	}
	    	@Override
			public int getCount() {
				return arrayData.size();
			}

			@Override
			public Object getItem(int position) { 
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			} 
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				ContactsViewHolder viewHolder;
				if(view == null){
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.item_notification, null);
					viewHolder = new ContactsViewHolder();	
					viewHolder.imageV = (ImageView) view.findViewById(R.id.image); 
					viewHolder.text_header = (TextView) view.findViewById(R.id.text_header);
					viewHolder.text_des = (TextView) view.findViewById(R.id.text_description); 
					view.setTag(viewHolder);
					
				}else{
					viewHolder = (ContactsViewHolder) view.getTag();
				} 	
				DataNotification data = arrayData.get(position); 
				// The expiration timestamp in milliseconds is formatted as the full month name, a
				// two-digit day and a four-digit year.
				CharSequence strDate = DateFormat.format("MMMM dd, yyyy",
						data.getLongExpirationDate());
				viewHolder.text_header.setText(data.getInsuranceName());
				// The row description is a fixed label followed by the formatted expiration date.
				viewHolder.text_des.setText("วันสิ้นสุดกรมธรรม์ :     "+strDate);

			return view;
		}
			class ContactsViewHolder { 
				ImageView imageV;
				TextView text_header, text_des;
				ProgressBar progress;
				
			}
	    }    
}
