package android.application.acs;

import android.app.Activity;
import android.application.acs.util.Template;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.util.EncodingUtils;

import pixilla.application.acs.R;

/**
 * Shows one page in a WebView, loaded by GET or, when the intent's "request" extra says post, by
 * POST with the "content" extra as body.
 */
public class ShowWebView extends Activity {
	private final String TAG = "ShowWebView";

	// URL โหลดข้อมูล web
	private String url = "";

	// ระบุเลข index
	private int index = 0;

	// โยน request method post เป็น true
	private boolean requestPost = false;

	// ส่งค่าข้อมูลไป server
	private String content = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().getExtras() != null) {
			// รับค่า String url
			url = getIntent().getExtras().getString("url");
			// รับค่า int index
			index = getIntent().getExtras().getInt("index");

			// เช็คว่ามีการโยน request method post หรือ get
			if (getIntent().getExtras().containsKey("request")) {
				// ถ้าเป็น post จะโยนค่า content string มา
				if (getIntent().getExtras().getString("request").equalsIgnoreCase("post")) {
					requestPost = true;
					// รับค่าจัดส่ง(string)
					content = getIntent().getExtras().getString("content");
					Log.w(TAG, "content = " + content);
				} else {
					requestPost = false;
				}
			}
		}

		WebView web = new WebView(this);

		// เริ่มโหลดข้อมูล
		web.getSettings().setJavaScriptEnabled(true); // Enable JavaScript
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setSupportZoom(false);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);

		if (requestPost) {
			web.postUrl(url, EncodingUtils.getBytes(content, "BASE64"));
		} else {
			web.loadUrl(url);
		}
		web.setBackgroundColor(Color.WHITE);
		web.setWebViewClient(new MyWebViewClient());

		// Hands the built WebView to Template with index and the main background; this activity
		// never calls setContentView itself.
		new Template(ShowWebView.this, web, index, R.drawable.main_bg);
	}

	class MyWebViewClient extends WebViewClient {
		/** Handle external links - WebView will call this */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.w("", "URL = " + url);
			if (url.equals("http://gotonextpage/")) {
				// redirect url
				Intent i = new Intent(ShowWebView.this, Calculate.class);
				startActivity(i);
			}
			// Returning false lets the WebView load the link itself, and that happens only when
			// the link's host equals the host of the stored url.
			return !Uri.parse(url).getHost().equals(Uri.parse(ShowWebView.this.url).getHost());
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.w("", "--------SSL Error-----------");
			// Any certificate error cancels the load, so such pages never show.
			handler.cancel();
		}

		public void invoke(String origin, boolean allow, boolean remember) {
		}
	}
}
