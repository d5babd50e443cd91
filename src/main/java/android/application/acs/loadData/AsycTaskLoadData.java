package android.application.acs.loadData;

import android.application.acs.util.LoadData;
import android.content.Context;
import android.os.AsyncTask;

/**
 * GETs the URL given to execute off the UI thread and hands the reply, or null when the request
 * fails, to the listener on the UI thread.
 */
public class AsycTaskLoadData extends AsyncTask<String, Void, String> {
	protected Context context;
	protected ReceiveDataListener listener;
	protected String url;

	public AsycTaskLoadData(Context context, ReceiveDataListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		url = urls[0];
		return new LoadData(context).loadData(url);
	}

	@Override
	protected void onPostExecute(String data) {
		listener.onReceiceDataString(url, data);
	}
}
