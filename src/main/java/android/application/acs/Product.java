/*
 * Shows a searchable list of products fetched as a JSON array from a remote endpoint. onCreate
 * starts the POST load and shows a progress dialog. When the response text arrives in
 * onReceiceDataString it is rewritten, parsed by JsonPaser into arrayData, and wrapped in an
 * ItemAdapter bound to the list. Typing in the search box runs the adapter's ProductFilter, which
 * searches a private copy of the full list, and tapping a row opens ProductDetail with that
 * product's id. The back key jumps to Promotion rather than to the previous screen.
 */
package android.application.acs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.application.acs.data.DataProduct;
import android.application.acs.loadData.AsycTaskLoadDataPost;
import android.application.acs.loadData.ReceiveDataListener;
import android.application.acs.util.Template;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.facebook.android.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pixilla.application.acs.R;

public class Product extends Activity implements ReceiveDataListener {
	private final String TAG = Product.class.getSimpleName();
	public static final String FB_ID = "YOUR_FACEBOOK_APP_ID";
	String url = "https://www.insurer.example/mobile/index.php/json/getProducts";
	/**
	 * JsonPaser appends to this list on each response, and getView, getCount and the row click
	 * handler all index into it.
	 */
	ArrayList<DataProduct> arrayData = new ArrayList<DataProduct>();
	ProgressDialog progress;
	ListView listV;
	ItemAdapter adapter;
	EditText editText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each time this activity is created, a new Facebook client built from FB_ID replaces
		// whatever the static Utility.mFacebook field held before.
		Utility.mFacebook = new Facebook(FB_ID);

		RelativeLayout layout = new RelativeLayout(Product.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.product, layout);

		// This activity implements ReceiveDataListener, so the response comes back through
		// onReceiceDataString, which also dismisses the progress dialog shown next.
		AsycTaskLoadDataPost load = new AsycTaskLoadDataPost(Product.this, Product.this, null);
		load.execute(url);
		progress = ProgressDialog.show(Product.this, null, "Loading...", true, true);
		
		editText = (EditText) layout.findViewById(R.id.edittext);
		
		// This keeps the soft keyboard closed when the screen opens, even though the search box is
		// on it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		listV = (ListView) layout.findViewById(R.id.listView);
		listV.setTextFilterEnabled(true);

		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter only exists once the product list has been loaded.
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Product.this, ProductDetail.class);
				// The tapped product's id goes under the key "id", which ProductDetail reads back
				// with getInt.
				intent.putExtra("id", arrayData.get(position).getId());
				startActivity(intent);
			}
		});
		
		new Template(Product.this, layout, 2, R.drawable.main_bg);
	}

	/**
	 * Expects a top-level array of objects that each carry all eight keys. A missing key makes
	 * getInt or getString throw, which ends the loop, so products parsed before the bad entry stay
	 * in arrayData and later ones are dropped. A response that is not an array adds nothing.
	 */
	private void JsonPaser(String data) {
		try {
			JSONArray jsonArray = new JSONArray(data);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);

				int id = objJson.getInt("id");
				int categoryid = objJson.getInt("categoryid");
				String title = objJson.getString("title");
				String subtitle = objJson.getString("subtitle");
				String icon = objJson.getString("icon");
				String thumb = objJson.getString("thumb");
				String banner = objJson.getString("banner");
				String publish = objJson.getString("publish");

				Log.w("", "" + id);
				Log.w("", "" + categoryid);
				Log.w("", "" + title);
				Log.w("", "" + subtitle);
				Log.w("", "" + icon);
				Log.w("", "" + thumb);
				Log.w("", "" + banner);
				Log.w("", "" + publish);

				arrayData.add(new DataProduct(id, categoryid, title, subtitle, icon, thumb, banner, publish));
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveImage(String url, Bitmap image) {

	}

	@Override
	public void onReceiceDataString(String url, String data) {
		Log.w(TAG, "data = " + data);
		if (data != null) {
			// The replacement runs on the raw response text, so it changes every http: URL in
			// every field, including image URLs, not only one field.
			data = data.replace("http:", "https:");
			// Every occurrence of this host name in the raw text is swapped, the same way the
			// http: replacement above works.
			data = data.replace("broker.example", "insurer.example");
			
			JsonPaser(data);
			// A new adapter is built on each response from arrayData as it stands at that moment.
			adapter = new ItemAdapter(Product.this, R.id.text_header, arrayData);
			listV.setAdapter(adapter);
		} else {
			// A null response means the load produced no data, so a plain alert with only an OK
			// button is shown instead of the list.
			AlertDialog.Builder builder = new AlertDialog.Builder(Product.this);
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
		// This runs in both branches, so the loading dialog closes whether or not data arrived.
		progress.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		Log.w("VdoPlayerHi", "------------ KEY EVENT = " + event.getKeyCode());
		// Returning false leaves the power key to the system.
		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			return consume;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Product.this, Promotion.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	/**
	 * Besides the ArrayAdapter's own contents, it keeps arratData, the full product list that the
	 * filter always searches, and arrFilter, the most recent filter result.
	 */
	class ItemAdapter extends ArrayAdapter<DataProduct> {

		private Hashtable<String, Bitmap> hImage = new Hashtable<String, Bitmap>();

		class ContactsViewHolder {

			TextView text_header;
			TextView text_des;
			ImageView imageV;
			ProgressBar progress;
		}

		public ItemAdapter(Context context, int textViewResourceId, List<DataProduct> objects) {
			super(context, textViewResourceId, objects);
			// Field initializers run right after super(...), so arratData is already an empty list
			// here. Because it is a separate ArrayList, later clear and add calls on the adapter
			// leave it intact, and emptying the search box restores every product.
			arratData.addAll(objects);
			arrFilter = new ArrayList<DataProduct>();
			arrFilter.addAll(objects);
		}
		
		private ProductFilter filter = null;
		private ArrayList<String> urlLoad = new ArrayList<String>();
		
		ArrayList<DataProduct> arratData = new ArrayList<DataProduct>();
		ArrayList<DataProduct> arrFilter;
		
		@Override
		public Filter getFilter() {
			// A single ProductFilter is created on first use and reused for every query.
			if (filter == null)
				filter = new ProductFilter();
			return filter;
		}
		
		@Override
		public int getCount() {
			return arrayData.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its views in the ContactsViewHolder stored as its tag, so
			// findViewById only runs for newly inflated rows.
			View rowView = convertView;
			ContactsViewHolder viewHolder;
						
			if (rowView == null) {
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.item_product, null);
				
				viewHolder = new ContactsViewHolder();
				viewHolder.progress = (ProgressBar) rowView.findViewById(R.id.progress);
				viewHolder.imageV = (ImageView) rowView.findViewById(R.id.image);
				viewHolder.text_header = (TextView) rowView.findViewById(R.id.text_header);
				viewHolder.text_des = (TextView) rowView.findViewById(R.id.text_description);

				rowView.setTag(viewHolder);

			} else {
				viewHolder = (ContactsViewHolder) rowView.getTag();
			}
			
			Log.w("", "position = " + position);
			
			final DataProduct data = arrayData.get(position);
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.main_image_thumb)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
			// Universal Image Loader shows the placeholder until the thumbnail loads and caches
			// the result in memory and on disk; ImageLoader must already be initialised when this
			// runs.
			ImageLoader.getInstance().displayImage(data.getThumb(), viewHolder.imageV, options);
						
			viewHolder.text_header.setText(data.getTitle());
			viewHolder.text_des.setText(data.getSubtitle());

			return rowView;
		}

		
		private class ProductFilter extends Filter{

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				
				constraint = constraint.toString().toLowerCase();
				FilterResults result = new FilterResults();
				
				if(constraint != null && constraint.toString().length() > 0){
					
					ArrayList<DataProduct> filteredItems = new ArrayList<DataProduct>();
					
					for(int i = 0, l = arratData.size(); i < l; i++){
						DataProduct items = arratData.get(i);
						if((items.getTitle()+" "+items.getSubtitle()).toLowerCase().contains(constraint)){
							filteredItems.add(items);
						}
					}
					
					result.count = filteredItems.size();
					result.values = filteredItems;
					return result;
				}else{
					// An empty query returns the full arratData list, so the list shows every
					// product again.
					synchronized (this) {
						result.values = arratData;
						result.count = arratData.size();
					}
					return result;
				}
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				
				arrFilter = (ArrayList<DataProduct>)results.values;
				ItemAdapter.this.notifyDataSetChanged();
				ItemAdapter.this.clear();
				for(int i=0, l = arrFilter.size(); i < l; i++)
					ItemAdapter.this.add(arrFilter.get(i));
				ItemAdapter.this.notifyDataSetInvalidated();  
			}          
		} 
	}

}
