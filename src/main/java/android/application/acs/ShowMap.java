/*
 * Places a marker on a Google map for each branch in a JSON list. onCreate sets the layout, gets
 * the map through initilizeMap and starts the branch load. It then centres the camera on the
 * device's location or on a fixed default. The recive listener parses the reply with JsonPaser
 * into arrayData and turns each entry's map link into a marker. onResume calls initilizeMap again,
 * which does nothing once googleMap is set.
 */
package android.application.acs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.application.acs.data.DataMap;
import android.application.acs.loadData.AsycTaskLoadData;
import android.application.acs.loadData.ReceiveDataListener;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pixilla.application.acs.R;

public class ShowMap extends Activity {
	
	ProgressDialog progress;
    Drawable drawable;
    Drawable drawable2;
	/*** Map **/
	MapView mapView;
	private GoogleMap googleMap;
	List<Overlay> mapOverlays;
	String url = "https://www.insurer.example/app/json/BRANCH_All_TH.json";
	ArrayList<DataMap> arrayData = new ArrayList<DataMap>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_map);

		// Every step sits in one try block. If the map is null, the load still starts, but the
		// later googleMap calls throw and the camera is not moved.
		try {
			initilizeMap();
			// These values are the camera target when getMyLocation returns null.
			double lat = 13.727896, lon = 100.524123;

			AsycTaskLoadData load = new AsycTaskLoadData(this,recive);
			load.execute(url);
			progress = ProgressDialog.show(this, null, "Loading...", true, true);
			

			// Enabling MyLocation Layer of Google Map
			googleMap.setMyLocationEnabled(true); 

			// Getting Current Location
			Location location = googleMap.getMyLocation();
			
			if(location!=null){
				lat = location.getLatitude();
				lon = location.getLongitude();
			}
			
			CameraPosition cameraPosition = new CameraPosition.Builder()
	        .target(new LatLng(lat, lon))      // Sets the center of the map
	        .zoom(9)                   // Sets the zoom
	        .build();                   // Creates a CameraPosition from the builder
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	ReceiveDataListener recive = new ReceiveDataListener() {
		
		@Override
		public void onReceiveImage(String url, Bitmap image) {
			
		}
		
		@Override
		public void onReceiceDataString(String url, String data) {
			if(data!=null){
				
				// Parsing finishes before the loop starts, so arrayData already holds every valid
				// entry when the markers are added.
				JsonPaser(data);
				progress.dismiss();
				for (int i=0;i<arrayData.size();i++){
						DataMap dataC = arrayData.get(i);
						
						// Each entry has its own try block, so a malformed link or a failed
						// addMarker skips only that branch.
						try {
						
							// the coordinates are taken from the "ll=" parameter of the map link
							String latlon = dataC.getMap_file();
							Log.w("","Map = "+dataC.getMap_file());
							// Takes the text between "ll=" and the next "&". A link containing
							// ll=13.75,100.5&z=15 yields 13.75 and 100.5. If no "&" follows,
							// indexOf returns -1 and substring throws.
							int start = latlon.indexOf("ll=");
							String new_latlon = latlon.substring(start+3,latlon.indexOf("&", start));
							
							String[] lat_lon = new_latlon.split(",");
							// The coordinates are parsed as float and then widened to double, so
							// they keep only about seven significant digits.
							double lat = Float.parseFloat(lat_lon[0]);
							double lon = Float.parseFloat(lat_lon[1]);
							
							Log.w("","lat = "+lat+": lon = "+lon);
				
							GeoPoint gpt = new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6));
							
							if (i==arrayData.size()/2){
							}
							MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lon));
							// Hue 270 is the library's violet marker colour.
							marker.icon(BitmapDescriptorFactory.defaultMarker(270.0f));
							googleMap.addMarker(marker);
			
						}  catch (Exception e) {
							e.printStackTrace();
						}
				}
				
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(ShowMap.this);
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
	 * Appends one DataMap per array element. It reads the capitalised keys ID, Region, Province
	 * and Name along with the lower-case ones. The first element that is missing a key or has a
	 * non-numeric ID ends the loop, and earlier entries are kept.
	 */
	private void JsonPaser(String data){
		
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				
				int id = objJson.getInt("ID");
				String region = objJson.getString("Region");
				String province = objJson.getString("Province");
				String name = objJson.getString("Name");
				String address = objJson.getString("Address");
				String working = objJson.getString("working");
				String holiday = objJson.getString("holiday");
				String telphone = objJson.getString("telphone");
				String fax  = objJson.getString("fax");
				String map_file  = objJson.getString("map_file");
				
				Log.w("",""+id);
				Log.w("",""+region);
				Log.w("",""+province);
				Log.w("",""+name);
				Log.w("",""+address);
				Log.w("",""+working);
				Log.w("",""+holiday);
				Log.w("",""+telphone);
				Log.w("",""+fax);
				Log.w("",""+map_file);
				
				arrayData.add(new DataMap(id,region,province,name,address,working,holiday,telphone,fax,map_file));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	
	}
	
	/**
	 * function to load map. If map is not created it will create it for you
	 * */
	private void initilizeMap() {
		// Gets the map from the fragment only while googleMap is null. A null result shows a toast
		// and leaves googleMap null, so the next call tries again.
		if (googleMap == null) {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();
			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initilizeMap();
	}
	
}
