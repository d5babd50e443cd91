/*
 * Shows promotion entries in two lists, both filled from a single JSON endpoint. onCreate inflates
 * the layout, shows a progress dialog and starts an AsycTaskLoadData load. The recive listener
 * gets the reply, rewrites its links and fills arrayData through JsonPaser. It then splits
 * arrayData by typeid into arrayNews and arrayPromotion and binds each list to its ListView
 * through ItemAdapter. Tapping a row opens PromotionDetail with that row's id, and the back key
 * asks for confirmation before closing the app.
 */
package android.application.acs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.application.acs.data.DataPromotion;
import android.application.acs.loadData.AsycTaskLoadData;
import android.application.acs.loadData.ReceiveDataListener;
import android.application.acs.util.CloseApplication;
import android.application.acs.util.Template;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pixilla.application.acs.R;

public class Promotion extends Activity{
	
	private final String TAG = "Promotion";
	/**
	 * Fetched once per onCreate. The reply must be a JSON array, because JsonPaser parses it with
	 * JSONArray.
	 */
	String url="https://www.insurer.example/app/index.php/json/getPromotion/1/";
	
	AsycTaskLoadData load;
	
	/**
	 * arrayData holds every parsed entry. arrayNews and arrayPromotion split it by typeid and back
	 * the two lists, so a row's position indexes straight into its list. All three are only ever
	 * appended to.
	 */
	ArrayList<DataPromotion> arrayData=new ArrayList<DataPromotion>();
	ArrayList<DataPromotion> arrayNews=new ArrayList<DataPromotion>();
	ArrayList<DataPromotion> arrayPromotion=new ArrayList<DataPromotion>();
	
	ListView listNew,listPromotion;
	Spinner spinner,item;
	
	ProgressDialog progress;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		RelativeLayout laySheet = new RelativeLayout(this);
		LayoutInflater inFl = (LayoutInflater) 
				getSystemService(LAYOUT_INFLATER_SERVICE);
		inFl.inflate(R.layout.promotion,laySheet,true);
		
		// The dialog is indeterminate and can be cancelled. The listener dismisses it on both the
		// data path and the null path.
		progress = ProgressDialog.show(this, null, "Loading...", true, true);
		
		// The listener uses listNew and listPromotion, which are assigned below. This order works
		// only while the reply arrives after onCreate has returned.
		load = new AsycTaskLoadData(this, recive);
		load.execute(url);
		
		listNew = (ListView)laySheet.findViewById(R.id.listView);
		listPromotion = (ListView)laySheet.findViewById(R.id.listView2);
		listNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				Intent inc = new Intent(Promotion.this,PromotionDetail.class);
				// The position is valid here because listNew's adapter wraps arrayNews itself.
				// PromotionDetail reads this value with getInt under the key id.
				inc.putExtra("id",arrayNews.get(position).getId());
				startActivity(inc);
				
			}
		});
		listPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				Intent inc = new Intent(Promotion.this,PromotionDetail.class);
				inc.putExtra("id",arrayPromotion.get(position).getId());
				startActivity(inc);
				
			}
		});
		// This class never calls setContentView; the inflated laySheet is handed to Template here
		// instead.
		new Template(this,laySheet, 1, R.drawable.main_bg);
		
	}

	ReceiveDataListener recive = new ReceiveDataListener() {
		
		@Override
		public void onReceiveImage(String url, Bitmap image) {
			
		}
		
		@Override
		public void onReceiceDataString(String url, String data) {
			Log.w(TAG, "data = "+data);
			if(data!=null){
				
				// The rewrite runs on the whole raw text before parsing, so every field changes,
				// titles included. An http image link on broker.example ends up as https on
				// insurer.example.
				data = data.replace("http:", "https:");
				data = data.replace("broker.example","insurer.example");
				JsonPaser(data);
				
				for(DataPromotion d : arrayData){
					// typeid 13 marks news, and any other value goes to the promotion list. For
					// example, typeids 13, 2, 13 give two news rows and one promotion row.
					if(d.getTypeid()==13){
						arrayNews.add(d);
					}
					else{
						arrayPromotion.add(d);
					}
				}
				
				ItemAdapter itemNew = new ItemAdapter(arrayNews);
				listNew.setAdapter(itemNew);
				
				ItemAdapter itemPromotion = new ItemAdapter(arrayPromotion);
				listPromotion.setAdapter(itemPromotion);
				
			}else{
				// A null reply is treated as a connection failure, and neither list gets an
				// adapter.
				AlertDialog.Builder builder = new AlertDialog.Builder(Promotion.this);
				builder.setMessage("Warning internet connection")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create();
				builder.show();
			}
			progress.dismiss();
		}
	};
	
	/**
	 * Appends one DataPromotion per array element. A missing key, or an id or typeid that is not a
	 * number, stops the loop at that element but keeps the entries already added; a bad third
	 * element leaves two. The caller ignores the return value.
	 */
	private Promotion JsonPaser(String data){
		
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				
				int id = objJson.getInt("id");
				int typeid = objJson.getInt("typeid");
				String title = objJson.getString("title");
				String thumb = objJson.getString("thumb");
				String banner = objJson.getString("banner");
				
				Log.w("", "id = "+id);
				
				arrayData.add(new DataPromotion(id,typeid,title,thumb,banner));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Shows one of the split lists. The adapter holds the list it is given by reference and reads
	 * the title and thumb from each entry.
	 */
	class ItemAdapter extends BaseAdapter {
		
		private Hashtable<String, Bitmap> hImage = new Hashtable<String, Bitmap>();
		private ArrayList<String> urlLoad = new ArrayList<String>();
		ArrayList<DataPromotion> arratData;
		
		ItemAdapter(ArrayList<DataPromotion> arratData){
			this.arratData=arratData;
		}
		@Override
		public int getCount() {
			return arratData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the DataPromotion. The click handlers index the
			// lists directly instead of calling this.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			ContactsViewHolder viewHolder;
			View view = convertView;
			
			// The row is inflated and its child views looked up only when the list has no view to
			// recycle. Recycled rows reuse the holder stored in their tag.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				
				view = vi.inflate(R.layout.item_promotion, null);
				
				viewHolder = new ContactsViewHolder();
				viewHolder.progress = (ProgressBar)view.findViewById(R.id.progress);
				viewHolder.imageV = (ImageView)view.findViewById(R.id.image);
				viewHolder.text_header = (TextView)view.findViewById(R.id.text_header);
				
				view.setTag(viewHolder);
				
			} else {
				viewHolder = (ContactsViewHolder) view.getTag();
			}
			Log.w("", "position = "+position);
			DataPromotion data = arratData.get(position);
			Log.e("ACS", "thumb = "+data.getThumb());
			
			// Each thumbnail shows the placeholder until it loads and is cached in memory and on
			// disk, so scrolling back does not fetch it again. For a recycled row, the same
			// ImageView is pointed at the new row's URL.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.main_image_thumb)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
			ImageLoader.getInstance().displayImage(data.getThumb(), viewHolder.imageV, options);
			
			viewHolder.text_header.setText(data.getTitle());
			
			return view;
		}
		class ContactsViewHolder{
			ImageView imageV;
			ProgressBar progress;
			TextView text_header;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// The power key is ignored and reported as not handled. The back key opens a confirm
		// dialog instead of the superclass handling. All other keys go to the superclass.
		if(event.getKeyCode()==KeyEvent.KEYCODE_POWER){
			// do nothing
		}else if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			 AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			    builder2.setTitle("Exit?")
			           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   dialog.dismiss();
			        		   // Yes calls CloseApplication.closeApp with true and this activity,
			        		   // then finishes this activity. No only closes the dialog.
			        		   CloseApplication.closeApp(true, Promotion.this);
			        		   finish();
			               }
			           })
			           .setNegativeButton("No", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   dialog.dismiss();
			               }
			           });
			    // Create the AlertDialog object and show it
			    AlertDialog dialog2 = builder2.create();
			    dialog2.show();
		}else{
		
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
