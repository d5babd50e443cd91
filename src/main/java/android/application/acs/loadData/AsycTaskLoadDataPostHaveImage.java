/*
 * Builds a whole multipart/form-data body in memory: text parts from fields, then one file part
 * per entry of images, then the closing boundary. The body goes out through
 * AsycTaskLoadDataPost.post, and the reply, or null after any exception, reaches the listener as
 * in the parent.
 */
package android.application.acs.loadData;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * POSTs fields and images as multipart/form-data: each field a text part, each image the file at
 * the path given, as a file part under its key.
 */
public class AsycTaskLoadDataPostHaveImage extends AsycTaskLoadData {
	/**
	 * Fixed when the class loads, so every request in one run of the app uses the same boundary
	 * text.
	 */
	private static final String BOUNDARY = "----acs" + Long.toHexString(System.currentTimeMillis());
	private Hashtable<String, String> fields;
	private Hashtable<String, String> images;

	public AsycTaskLoadDataPostHaveImage(Context context, ReceiveDataListener listener,
			Hashtable<String, String> fields, Hashtable<String, String> images) {
		super(context, listener);
		this.fields = fields;
		this.images = images;
	}

	@Override
	protected String doInBackground(String... urls) {
		url = urls[0];
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// Each image file is read whole into the body and labelled image/jpeg whatever its
			// format; a missing file or a null table throws and so gives null.
			for (Map.Entry<String, String> e : images.entrySet()) {
				File file = new File(e.getValue());
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
						.getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				in.close();
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing "--" after the boundary marks the end of the body.
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return AsycTaskLoadDataPost.post(url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
