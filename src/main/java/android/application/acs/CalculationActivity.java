/*
 * Shows one web page full screen. onCreate reads an address, a Template index and an optional POST
 * body from the Intent extras, then either posts the body or loads the address in a WebView with
 * JavaScript, DOM storage and zoom enabled. MyWebViewClient keeps same-host links inside the view,
 * opens Calculate for one marker address and stops loading on any SSL error. The back key leaves
 * for Promotion instead of returning to the previous screen.
 */
package android.application.acs;

import android.app.Activity;
import android.application.acs.util.Template;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.util.EncodingUtils;

import pixilla.application.acs.R;

public class CalculationActivity extends Activity {
	private final String TAG="ShowWebView";
	private  String url="";
	private int index=0;
	private boolean requestPost=false;
	private String content="";
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		// Without extras url stays empty and index stays 0; a request extra other than "post"
		// leaves the page on a plain load.
		if(getIntent().getExtras() != null){
			url=getIntent().getExtras().getString("url");
			index=getIntent().getExtras().getInt("index");
			if(getIntent().getExtras().containsKey("request")){
				if(getIntent().getExtras().getString("request").equalsIgnoreCase("post")){
					requestPost=true;
					content=getIntent().getExtras().getString("content");
					Log.w(TAG, "content = " + content);
				}
				else{
					requestPost=false;
				}
			}
		}
		
		WebView webview = new WebView( this );
		webview.getSettings().setJavaScriptEnabled( true );
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
		webview.getSettings().setSupportZoom( true );
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		if(requestPost){
			webview.postUrl(url, EncodingUtils.getBytes(content, "BASE64"));
		}
		else{
			webview.loadUrl(url);
		}
		
		webview.setBackgroundColor(Color.WHITE);
		webview.setWebViewClient( new MyWebViewClient() );
		new Template(this, webview,index,R.drawable.main_bg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		Log.w("VdoPlayerHi", "------------ KEY EVENT = "+event.getKeyCode());
		// Power returns false without calling super. Back also returns false after starting
		// Promotion with NEW_TASK and CLEAR_TOP and finishing this activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			// the power key is left unhandled
		} 
		else {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				Intent toHomePage = new Intent(this, Promotion.class);
				toHomePage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(toHomePage);
				finish();
			}
			else
				handled = super.onKeyDown(keyCode, event);            
		}
		return handled;
	}
	
	class MyWebViewClient extends WebViewClient {
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.w("", "URL = " + url);
            // The marker address opens Calculate. Its host, gotonextpage, differs from the stored
            // url's host, so the method also returns true and the view does not load it.
            if(url.equals("http://gotonextpage/")){
            	Intent intent = new Intent(CalculationActivity.this, Calculate.class);
				startActivity(intent);
            }
            // WebView loads the link itself only when the return value is false, that is when the
            // link's host equals the host of the stored url.
            return !Uri.parse(url).getHost().equals(Uri.parse(CalculationActivity.this.url).getHost());
        }
		
		@Override
		public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
			Log.w("", "--------SSL Error-----------");
			// Cancelling refuses the certificate, so the page stops loading instead of going on.
			handler.cancel();
        }

		public void invoke(String origin, boolean allow, boolean remember) {
		} 

	}
}
