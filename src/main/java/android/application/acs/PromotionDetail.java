/*
 * Shows the detail of one promotion, fetched by the id that Promotion passes in. onCreate reads
 * the id, sets up the views and the WebView, and starts an AsycTaskLoadData load with this
 * activity as the listener. onReceiceDataString rewrites the reply's links and hands the JSON
 * object to JsonPaser. JsonPaser fills in the title, phone label and HTML description and wires
 * the call, buy and share buttons according to typeid. MyWebViewClient stops links tapped inside
 * the description from navigating.
 */
package android.application.acs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.application.acs.data.DataProduct;
import android.application.acs.loadData.AsycTaskLoadData;
import android.application.acs.loadData.ReceiveDataListener;
import android.application.acs.util.Template;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pixilla.application.acs.R;

public class PromotionDetail extends Activity implements ReceiveDataListener{
	
	/**
	 * The promotion id is appended to this path; id 42 gives a request ending in
	 * getPromotionDetail/42.
	 */
	String url="https://www.insurer.example/app/index.php/json/getPromotionDetail/";
	
	TextView textHeader,textTel;
	
	ImageView btnShare,imageBuy,imageTel;
	WebView webV;
	
	ArrayList<DataProduct> arrayData = new ArrayList<DataProduct>();
	ProgressDialog progress;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent inc = getIntent();
		Bundle bu = inc.getExtras();
		// The launching intent must carry an extras bundle. If the id key is missing, getInt
		// returns 0.
		int id=bu.getInt("id");
		
		RelativeLayout laySheet = new RelativeLayout(this);
		LayoutInflater inFl = (LayoutInflater) 
				getSystemService(LAYOUT_INFLATER_SERVICE);
		inFl.inflate(R.layout.promotion_detail,laySheet,true);
		
		imageBuy = (ImageView)laySheet.findViewById(R.id.imageBuy);
		imageTel = (ImageView)laySheet.findViewById(R.id.imageTel);
		textHeader = (TextView)laySheet.findViewById(R.id.textHeader);
		textTel = (TextView)laySheet.findViewById(R.id.textTel);
		btnShare = (ImageView)laySheet.findViewById(R.id.btn_share);
		
		webV = (WebView)laySheet.findViewById(R.id.webView);
		// JavaScript and the zoom controls apply to the description HTML that JsonPaser loads
		// later.
		webV.getSettings().setJavaScriptEnabled(true);
		webV.getSettings().setBuiltInZoomControls(true);
		webV.getSettings().setDisplayZoomControls(true);
		
		ImageView btnBack = (ImageView)laySheet.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		AsycTaskLoadData load = new AsycTaskLoadData(this, this);
		load.execute(url+id);
		// onReceiceDataString dismisses this dialog on both the data path and the null path.
		progress = ProgressDialog.show(this, null, "Loading...", true, true);
		
		new Template(this,laySheet, 1, R.drawable.main_bg);
		
	}

	/**
	 * Expects a single JSON object, not an array. A missing key throws before any view changes, so
	 * a bad reply leaves the screen with no title, no description and no button listeners.
	 */
	private void  JsonPaser(String data){
		
		try {
			JSONObject objJson = new JSONObject(data);
			
			int id = objJson.getInt("id");
			final int typeid = objJson.getInt("typeid");
			final String title = objJson.getString("title");
			String description = objJson.getString("description");
			String thumb = objJson.getString("thumb");
			String menu_order = objJson.getString("menu_order");
			// This local url is the promotion's own link, used for sharing. It shadows the
			// endpoint field of the same name.
			final String url = objJson.getString("url");
			
			Log.w("", ""+id);
			Log.w("", ""+title);
			Log.w("", ""+description);
			Log.w("", ""+thumb);
			Log.w("", ""+menu_order);
			
			if(typeid!=13){
				imageBuy.setImageResource(R.drawable.product_detail_button_buy);
			}else{
				imageBuy.setVisibility(View.INVISIBLE);
			}
			
			// The checks run in order and later ones overwrite earlier ones. typeid 13 is first
			// set to 3 and then to 0; 14 is set to 3 and then to 1. Types 1 and 2 get only 1, and
			// 0 or below keeps the layout's text.
			if(typeid>2)
				textTel.setText("0-2000-0000 กด 3");
			if(typeid==13)
				textTel.setText("0-2000-0000 กด 0");
			if(typeid==1||typeid==2||typeid==14)
				textTel.setText("0-2000-0000 กด 1");

			
			// This replaces the image set above for every typeid. Type 13 still stays invisible.
			imageBuy.setImageResource(R.drawable.calpremium_btn);
			imageTel.setImageResource(R.drawable.product_detail_button_tel);
			imageTel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dials the number alone; the menu digit after it ("กด 1") is for the caller to press.
					String phone=textTel.getText().toString().split(" ")[0];
					
					final String uri="tel:"+phone;
					
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				}
			});
			
			imageBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Routes by typeid. 14 opens ShowWebView on the extend form, 2 opens
					// Calculate, and 3 opens BuyPoRoBo. Every other type opens ShowWebView on the
					// rate page.
					if(typeid==14){
						Intent inc = new Intent(PromotionDetail.this,ShowWebView.class);
						inc.putExtra("url", "https://www.insurer.example/app/index.php/json/extendform");
						inc.putExtra("index", 1);
						startActivity(inc);
					}
					else if(typeid==2){
						Intent inc = new Intent(PromotionDetail.this, Calculate.class);
						startActivity(inc);
					}
					else if(typeid==3){
						Intent inc = new Intent(PromotionDetail.this, BuyPoRoBo.class);
						startActivity(inc);
					}
					else{
						Intent inc = new Intent(PromotionDetail.this,ShowWebView.class);
						inc.putExtra("url", "https://www.insurer.example/app/index.php/json/getinsurancerate/6");
						inc.putExtra("index", 1);
						startActivity(inc);
					}
				}
			});
			
			textHeader.setText(title);
			
			btnShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
					sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
					sharingIntent.setType("text/plain");
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
				}
			});
			
			Log.w("", "description2 = "+description);
			// Wraps the fragment in a page whose viewport starts at 1x and allows zoom up to 10x,
			// to match the zoom controls enabled in onCreate.
			description = "<html>"
					+"<head>"
					+ "<meta name='viewport' content='initial-scale=1.0, minimum-scale=1.0, maximum-scale=10.0' />"
					+"</head>"
					+"<body>"
					+description
					+"</body>"
					+ "</html>";
			Log.w("des", "description3 = "+description);
			webV.loadDataWithBaseURL("",description, "text/html", "UTF-8","");
			webV.setWebViewClient( new MyWebViewClient() );
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onReceiveImage(String url, Bitmap image) {
		
	}

	@Override
	public void onReceiceDataString(String url, String data) {
		if(data!=null){
			Log.w("", "data = "+data);
			
			// This is the same raw-text rewrite as in Promotion, so links and images embedded in
			// the description switch to https on insurer.example before they are displayed.
			data = data.replace("http:", "https:");
			data = data.replace("broker.example", "insurer.example");
			JsonPaser(data);
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(PromotionDetail.this);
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
	
	
	
	class MyWebViewClient extends WebViewClient{

		/**
		 * Returning true stops the WebView from loading any link tapped in the description; the
		 * link is only logged.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String _url) {
			Log.w("", "URL = "+_url);
			return true;
		}
		public void onReceivedSslError(WebView view,  SslErrorHandler handler, SslError error) {
			Log.w("", "--------SSL Error-----------");
			// Cancelling refuses the resource whose certificate check failed, so it is not shown.
			handler.cancel() ;
		}
		
		public void invoke(String origin, boolean allow, boolean remember) {
			
		}


	}
}
