/*
 * Fetches a JSON list of emergency contacts from a remote endpoint, shows them in a list, narrows
 * the list as the user types, and places a phone call when a row is tapped. onCreate starts the
 * loader with the recive callback and shows a progress dialog. The callback parses the response
 * into arrayData, installs an adapter and dismisses the dialog. The search watcher and the
 * row-click handler both work from arrayData, and the click handler reads the entry from whichever
 * adapter is currently installed, so positions stay correct while a filter is applied.
 */
package android.application.acs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.application.acs.data.DataCall;
import android.application.acs.loadData.AsycTaskLoadData;
import android.application.acs.loadData.ReceiveDataListener;
import android.application.acs.util.Template;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pixilla.application.acs.R;

public class EmergencyCall extends Activity{
	ProgressDialog progress;
	AsycTaskLoadData load;
	ListView listV;
	EditText search; 
	String url = "https://insurer.example/acsimb/index.php/json/getEmergency";
	/**
	 * Full, unfiltered contact list; JsonPaser only appends to it, and each filter pass copies
	 * matching entries into a separate list instead of changing this one.
	 */
	ArrayList<DataCall> arrayData  = new ArrayList<DataCall>();
	/**
	 * Loader callback; only the string callback does any work, and images are ignored.
	 */
	ReceiveDataListener recive = new ReceiveDataListener() {
		
		@Override
		public void onReceiveImage(String url, Bitmap image) {
		
		}
		
		@Override
		public void onReceiceDataString(String url, String data) {
			// A null response is treated as a connection failure and only the warning dialog is
			// shown; the progress dialog is dismissed in both branches.
			if(data != null){
				JsonPaser(data); 
					// The adapter wraps arrayData itself, the same list the search watcher
					// restores when filtering is cleared.
					ItemAdapter item = new ItemAdapter(arrayData);
					listV.setAdapter(item);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(EmergencyCall.this);
					builder.setMessage("Warning internet connection")
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   dialog.dismiss();
					           }
					       });
					builder.create();
					builder.show();
				}
			progress.dismiss();
		}
	}; 
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.emergency_call, layout); 
		
		AsycTaskLoadData load = new AsycTaskLoadData(this, recive);
		load.execute(url);
		// Indeterminate and cancelable, so the user can dismiss it before the data arrives.
		progress = ProgressDialog.show(this, null, "Loading...", true, true);
		listV = (ListView) layout.findViewById(R.id.listView);
		search = (EditText) layout.findViewById(R.id.edittext);
		
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.w("", ""+s);
				String text = ""+s;
				// Rebuilt on every keystroke: a contact is kept when its place name contains the
				// typed text exactly (indexOf, case-sensitive), so "Hos" matches "City Hospital"
				// but "hos" does not; the original order is preserved.
				ArrayList<DataCall> arrayDataFilter  = new ArrayList<DataCall>();
				if(!s.equals("")){ 
					for(DataCall d : arrayData){
						if(d.getPlacename().indexOf(text)!=-1){
							Log.w("", "add : "+d.getPlacename());
							arrayDataFilter.add(d);
						} 
					}
					ItemAdapter item = new ItemAdapter(arrayDataFilter);
					listV.setAdapter(item);
				}else{
					ItemAdapter item = new ItemAdapter(arrayData);
					listV.setAdapter(item);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				
				// take the entry from the shown (possibly filtered) list
				DataCall data =((ItemAdapter) arg0.getAdapter()).arratData.get(position);
				String phone_number = ""+data.getTelno(); 
				// The number is placed in a tel: URI; ACTION_CALL starts the call directly rather
				// than opening the dialer, which Android only allows with the CALL_PHONE
				// permission.
				String uri = "tel:" + phone_number ;
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			}
		});
		new Template(this, layout ,
				5, R.drawable.main_bg);
	}
	/**
	 * Expects a top-level JSON array of objects, each with string fields placename, telno, mtype,
	 * lat and long. getString throws on a missing key, and the catch sits outside the loop, so
	 * parsing stops at the first bad object while the entries already added stay in arrayData.
	 */
	private EmergencyCall JsonPaser(String data){
		try {
			JSONArray jsonArray = new JSONArray(data);
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject objJson = jsonArray.getJSONObject(i);
				String placename = objJson.getString("placename");
				String telno = objJson.getString("telno");
				String mtype = objJson.getString("mtype");
				String lat = objJson.getString("lat");
				String lon = objJson.getString("long");
				Log.w("", ""+placename);
				Log.w("", ""+telno); 
				Log.w("", ""+mtype);
				Log.w("", ""+lat);
				Log.w("", ""+lon);
				// The JSON key long is stored as the lon value of the DataCall.
				arrayData.add(new DataCall(placename, telno, mtype, lat, lon));
			}
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		return null;
	}
	
		
	/**
	 * Wraps the given list without copying it; getItem returns only the position, so callers read
	 * arratData directly, as the row-click handler does.
	 */
	class ItemAdapter extends BaseAdapter {
		private Hashtable<String, Bitmap> hImage = new Hashtable<String, Bitmap>();
		ArrayList<DataCall> arratData;

		ItemAdapter(ArrayList<DataCall> arratData) {
			this.arratData = arratData;
		}

		@Override
		public int getCount() {
			return arratData.size();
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
			// A row view is inflated only when no recycled view is supplied; its child views are
			// looked up once and kept in the tag for reuse.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_call, null);
				viewHolder = new ContactsViewHolder();
				viewHolder.imageV = (ImageView) view.findViewById(R.id.image);
				viewHolder.text_header = (TextView) view.findViewById(R.id.text_header);
				viewHolder.text_des = (TextView) view.findViewById(R.id.text_description);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ContactsViewHolder) view.getTag();
			}
			DataCall data = arratData.get(position);
			viewHolder.text_header.setText(data.getPlacename());
			// The phone number is used as the row description; the image view is looked up but
			// never set here.
			viewHolder.text_des.setText(data.getTelno());
			return view;
		}

		class ContactsViewHolder {
			ImageView imageV;
			TextView text_header;
			TextView text_des;
		}
	 
	}
}
