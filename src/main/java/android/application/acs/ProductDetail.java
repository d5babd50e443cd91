/*
 * Shows one product's details. onCreate reads the id extra, requests the detail JSON for that id
 * and shows a progress dialog. onReceiceDataString rewrites the response, and JsonPaser then fills
 * the header, subtitle and phone views, renders the HTML description in the WebView, and attaches
 * the call, buy and share listeners. Those three buttons get their listeners only after a
 * successful parse, so tapping them before that does nothing; only the back button is wired in
 * onCreate.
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
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pixilla.application.acs.R;

public class ProductDetail extends Activity implements ReceiveDataListener {

	TextView textHeader;
	TextView textDescription;
	ImageView imageBuy;
	ImageView imageTel;
	TextView textTel;

	ImageView btnShare;
	
	WebView webV;

	String url = "https://www.insurer.example/mobile/index.php/json/getProductDetail/";
	ArrayList<DataProduct> arrayData = new ArrayList<DataProduct>();
	ProgressDialog progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the "id" extra is absent.
		int id = extras.getInt("id");
		
		RelativeLayout layout = new RelativeLayout(ProductDetail.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.product_detail, layout);
		
		imageBuy = (ImageView) layout.findViewById(R.id.imageBuy);
		imageTel = (ImageView) layout.findViewById(R.id.imageTel);
		textHeader = (TextView) layout.findViewById(R.id.textHeader);
		textDescription = (TextView) layout.findViewById(R.id.textDescription);
		textTel = (TextView) layout.findViewById(R.id.textTel);
		btnShare = (ImageView) layout.findViewById(R.id.btn_share);
		
		ImageView btnBack = (ImageView) layout.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		webV = (WebView) layout.findViewById(R.id.webView);
		// The description HTML is rendered with JavaScript, script-opened windows and DOM storage
		// all enabled.
		webV.getSettings().setJavaScriptEnabled(true);
		webV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webV.getSettings().setDomStorageEnabled(true);
		webV.getSettings().setSupportZoom(true);
		webV.getSettings().setBuiltInZoomControls(true);
		
		AsycTaskLoadData load = new AsycTaskLoadData(ProductDetail.this, ProductDetail.this);
		// The id is appended to the URL as a path segment, so id 7 requests
		// ".../json/getProductDetail/7".
		load.execute(url + id);
		progress = ProgressDialog.show(ProductDetail.this, null, "Loading...", true, true);
		
		new Template(ProductDetail.this, layout, 2, R.drawable.main_bg);
	}

	/**
	 * Expects a single JSON object carrying all eleven keys. A missing key throws before any view
	 * is updated or any listener is set, and the exception is only printed.
	 */
	private void JsonPaser(String data) {
		try {

			JSONObject objJson = new JSONObject(data);

			// These values are final so that the click listeners created below can capture them.
			final int id = objJson.getInt("id");
			final int categoryid = objJson.getInt("categoryid");
			final String title = objJson.getString("title");
			String subtitle = objJson.getString("subtitle");
			String description = objJson.getString("description");
			final String icon = objJson.getString("icon");
			final String thumb = objJson.getString("thumb");
			String banner = objJson.getString("banner");
			final String contact_tel = objJson.getString("contact_tel");
			final String menu_order = objJson.getString("menu_order");
			final String url = objJson.getString("url");

			// This stylesheet is prepended to the description HTML. It forces images, divs and
			// tables to full width and sets text in divs, paragraphs and spans to 16px, so the
			// content fits the WebView.
			String css = "<style>img {width: 100% !important; height:auto !important;}div {width: 100% !important;} div, p, span {font-size: 16px !important;}table {width: 100% !important;}</style>";

			Log.w("", "" + id);
			Log.w("", "" + categoryid);
			Log.w("", "" + title);
			Log.w("", "" + subtitle);
			description = css.concat(description);
			Log.w("", "" + description);
			Log.w("", "" + icon);
			Log.w("", "" + thumb);
			Log.w("", "" + banner);
			Log.w("", "" + contact_tel);
			Log.w("", "" + menu_order);
			Log.w("", "" + url);

			imageBuy.setImageResource(R.drawable.calpremium_btn);
			imageTel.setImageResource(R.drawable.product_detail_button_tel);

			imageTel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String urlCall = "tel:" + contact_tel;
					// ACTION_CALL places the call directly instead of opening the dialer with the
					// number filled in.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(urlCall));
					startActivity(intent);
				}
			});

			textHeader.setText(title);
			textDescription.setText(subtitle);
			textTel.setText(contact_tel);
			
			imageBuy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The action depends on the category. Category 1 opens the fixed car rate
					// page, category 2 opens BuyPoRoBo with this product's id, and any other
					// category opens the rate page with the category appended, so categoryid 5
					// loads ".../getinsurancerate/5".
					if(categoryid == 1){
						Intent intent = new Intent(ProductDetail.this, ShowWebView.class);
						intent.putExtra("url", "https://www.insurer.example/mobile/index.php/json/getinsurancerate_car");
						intent.putExtra("index", 2);
						startActivity(intent);
					} else if (categoryid == 2) {
						Intent intent = new Intent(ProductDetail.this, BuyPoRoBo.class);
						intent.putExtra("id", id);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ProductDetail.this, ShowWebView.class);
						intent.putExtra("url","https://www.insurer.example/mobile/index.php/json/getinsurancerate/"+categoryid);
						intent.putExtra("index", 2);
						startActivity(intent);
					}
					
				}
			});
			
			btnShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					// The share sheet sends the product title as the subject and the product's url
					// field as the body text.
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
					sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
					sharingIntent.setType("text/plain");
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
				}
			});
			

			webV.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveImage(String url, Bitmap image) {

	}

	@Override
	public void onReceiceDataString(String url, String data) {
		Log.w("", "data = " + data);
		if (data != null) {

			// This is the same rewrite applied to the product list, so URLs inside the description
			// HTML are also switched to https and to the other host.
			data = data.replace("http:", "https:");
			data = data.replace("broker.example", "insurer.example");
			
			JsonPaser(data);
			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetail.this);
			builder.setMessage("Warning internet connection")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.create();
			builder.show();
		}
		
		// The dialog is dismissed whether the data loaded or the alert was shown.
		progress.dismiss();
	}
}
