/*
 * Shows a list of buyable insurance products fetched as JSON from a remote endpoint. onCreate
 * inflates the layout, starts an asynchronous download and shows a loading dialog. The result
 * comes back through onReceiceDataString, which parses it into arrayData and binds that list to
 * the ListView through ItemAdapter. Tapping a row opens a screen chosen by the product's category
 * id, and Back goes to Promotion instead of just closing. The callback relies on listV, arrayData
 * and progress having been set in onCreate.
 */
package android.application.acs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.application.acs.data.DataProduct;
import android.application.acs.loadData.AsycTaskLoadData;
import android.application.acs.loadData.ReceiveDataListener;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pixilla.application.acs.R;

public class BuyProduct extends Activity implements ReceiveDataListener{

	ListView listV;
	String url = "https://www.insurer.example/acsimb/index.php/json/getBuyProducts";
	
	/**
	 * Filled by JsonPaser and read by both the adapter and the click handler, so a row's position
	 * is also its index here. Nothing clears it, so each response appends its items after any
	 * already present.
	 */
	ArrayList<DataProduct> arrayData = new ArrayList<DataProduct>();
	ProgressDialog progress;
	EditText editText ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The inflated views sit in this RelativeLayout, which is not set as the content view
		// here; it is passed to Template at the end of onCreate.
		RelativeLayout layout = new RelativeLayout(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.buy_product, layout);
		
		
		AsycTaskLoadData  load = new AsycTaskLoadData(this, this);
		// The download runs in the background and its result arrives in onReceiceDataString,
		// whether it succeeds or fails.
		load.execute(url);
		
		// Indeterminate and cancelable by the user; onReceiceDataString dismisses it on both the
		// success and failure paths.
		progress = ProgressDialog.show(this, null, "Loading...", true, true);
		editText = (EditText)layout.findViewById(R.id.edittext);
	    
	    // keep the soft keyboard hidden when the screen opens
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		listV = (ListView)layout.findViewById(R.id.listView);
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				DataProduct data = arrayData.get(position);
				
				// Category 1 opens a fixed car rate page and 2 opens BuyPoRoBo, passing the id,
				// which is always 2 there. Any other id is appended to the rate URL, so category 5
				// loads .../getinsurancerate/5.
				if(data.getCategoryid() == 1){
					
					Intent intentshow = new Intent(BuyProduct.this,ShowWebView.class);
					intentshow.putExtra("url", "https://www.insurer.example/acsimb/index.php/json/getinsurancerate_car");
					intentshow.putExtra("index", 3);
					startActivity(intentshow);
					
				}else if(data.getCategoryid() == 2){
					Intent intentshow = new Intent(BuyProduct.this,BuyPoRoBo.class);
					intentshow.putExtra("id", data.getCategoryid());
					startActivity(intentshow);
					
				}else{
					Intent intentshow = new Intent(BuyProduct.this,ShowWebView.class);
					intentshow.putExtra("url", "https://www.insurer.example/acsimb/index.php/json/getinsurancerate/"+data.getCategoryid());
					intentshow.putExtra("index", 3);
					startActivity(intentshow);
				}

				
			}
				});
		
		
		// template common
		new Template(this, layout, 3, R.drawable.main_bg);

	}


	/**
	 * Expects a top-level JSON array of objects with all eight keys. A missing key or wrong type
	 * throws JSONException and ends the loop, but items added before the bad object stay in
	 * arrayData. Always returns null, and the caller ignores the result.
	 */
	private BuyProduct JsonPaser(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJSON = jsonArray.getJSONObject(i);
				int id = objJSON.getInt("id");
				int categoryid = objJSON.getInt("categoryid");
				String title = objJSON.getString("title");
				String subtitle = objJSON.getString("subtitle");
				String icon = objJSON.getString("icon");
				String thumb = objJSON.getString("thumb");
				String banner = objJSON.getString("banner");
				String publish = objJSON.getString("publish");
				
				Log.w("" , id+"");
				Log.w("" , categoryid+"");
				Log.w("" , title+"");
				Log.w("" , subtitle+"");	
				Log.w("" , icon+"");
				Log.w("" , thumb+"");
				Log.w("" , banner+"");
				Log.w("" , publish+"");
				
			
				arrayData.add(new DataProduct(id, categoryid, title, subtitle, icon, thumb, banner, publish));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		return null;
	}


	@Override
	public void onReceiveImage(String url, Bitmap objBitmap) {
		
		
	}


	@Override
	public void onReceiceDataString(String url, String strData) {
		
		// A null string means the download gave no data, so an alert is shown instead of a list.
		if(strData != null){
			strData = strData.replace("http:", "https:");
			JsonPaser(strData);
			ItemAdapter item = new ItemAdapter(arrayData);
			listV.setAdapter(item);
			
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setMessage("Warning internet connection")
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.dismiss();
			           }
			       });      
			// create alert
			builder.create();
			// show alert
			builder.show();
		}
		
		
		// Reached on both branches, so the loading dialog closes whether or not data arrived.
		progress.dismiss();
	}

	/**
	 * getCount and getView read the outer arrayData rather than the stored arratData. These are
	 * the same list, because onReceiceDataString passes arrayData in.
	 */
	class ItemAdapter extends BaseAdapter{
		 ArrayList<DataProduct> arratData;
		 private Hashtable<String, Bitmap> hImage = new Hashtable<String, Bitmap>();
		 private ArrayList<String> urlLoad = new ArrayList<String>();
		 ItemAdapter(ArrayList<DataProduct> arratData){
			 this.arratData = arratData;
			 
			
		 }
		 
		 @Override
		 public int getCount() {
			return arrayData.size();
		 }

		 @Override
		 public Object getItem(int position) {
			
			 // Returns the position boxed as an Integer, not the DataProduct at that position.
			 return position;
		 }

		 @Override
		 public long getItemId(int position) {
			
			 return position;
		 }

		 @Override
		 public View getView(final int position, View convertView, ViewGroup paret) {
			 View viewItem =  convertView;
			 ContactsViewHolder holder ;
			 // A new row is inflated only when no recycled view is offered; its child views are
			 // cached in the tag so reused rows skip findViewById.
			 if (viewItem==null) {
				 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 viewItem = inflater.inflate(R.layout.item_buy_product, null);
				 holder = new ContactsViewHolder();
				 holder.progress = (ProgressBar)viewItem.findViewById(R.id.progress);
				 holder.imageV = (ImageView)viewItem.findViewById(R.id.image);
				 holder.text_header = (TextView)viewItem.findViewById(R.id.text_header);
				 holder.text_des = (TextView)viewItem.findViewById(R.id.text_description);
				 viewItem.setTag(holder);
			}else {
				holder = (ContactsViewHolder)viewItem.getTag();
			}
			// The row's progress bar is always hidden; while the thumbnail loads, the placeholder
			// from the display options is shown instead.
			holder.progress.setVisibility(View.GONE);
			DataProduct data = arrayData.get(position);
			
			// Caching in memory and on disk keeps a thumbnail from being downloaded again when its
			// row scrolls back into view.
			DisplayImageOptions option  = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.main_image_thumb)
			.cacheInMemory(true)
			.cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(data.getThumb(), holder.imageV, option);
			holder.text_header.setText(data.getTitle());
			holder.text_des.setText(data.getSubtitle());
			return viewItem;
		}
		 class ContactsViewHolder {
			 ProgressBar progress;
			 TextView text_des,text_header;
			 ImageView imageV;
		}


	 }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.w("VdoPlayerHi", "------------ KEY EVENT = "+event.getKeyCode());
		 boolean consumed = false;
		// Power returns false without reaching super, and Back also returns false after leaving.
		if(event.getKeyCode() != KeyEvent.KEYCODE_POWER){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				// CLEAR_TOP brings an existing Promotion in the task forward and removes the
				// activities above it. This screen then finishes.
				Intent intentpromtion = new Intent(BuyProduct.this, Promotion.class);
			    intentpromtion.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentpromtion);
				finish();
			}else{
				       // Every key other than Power and Back gets the default Activity handling,
				       // and its result is returned.
				       consumed = super.onKeyDown(keyCode, event);
			}
		}
		return consumed;
	}
	
}
