/*
 * Sends a form by POST in place of the parent's GET while keeping the parent's flow: execute's URL
 * is saved in url, and the reply or null reaches the listener on the UI thread. doInBackground
 * encodes params into the body, and the static post helper, which the multipart task also calls,
 * sends it. Any exception becomes null.
 */
package android.application.acs.loadData;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * POSTs params as a form (no fields when null) to the URL given to execute.
 */
public class AsycTaskLoadDataPost extends AsycTaskLoadData {
	private Hashtable<String, String> params;

	public AsycTaskLoadDataPost(Context context, ReceiveDataListener listener, Hashtable<String, String> params) {
		super(context, listener);
		this.params = params;
	}

	@Override
	protected String doInBackground(String... urls) {
		url = urls[0];
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Keys and values are URL-encoded as UTF-8 and the pairs are joined by '&' in
					// Hashtable order, which is not the order they were put in; for example {q: "a
					// b"} gives q=a+b.
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			return post(url, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Sends body and returns the reply, read with Util.inputStreamToString. */
	static String post(String url, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		// getInputStream throws for a reply status of 400 or more, so callers see an exception
		// rather than the error body.
		return Util.inputStreamToString(conn.getInputStream());
	}
}
