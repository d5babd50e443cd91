/*
 * Fetches a URL's content through java.net.URL and returns it either as UTF-8 text or as a decoded
 * Bitmap. Both public methods catch every exception, print it and return null, so callers must
 * check for null before use.
 */
package android.application.acs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class LoadData {
	private Context context = null;

	public LoadData(Context context) {
		this.context = context;
	}

	public String loadData(String url) {
		String data = null;
		try {
			URL u = new URL(url);
			// getContent is cast to InputStream; if it yields another type, the ClassCastException
			// is caught below and the method returns null.
			InputStream in = (InputStream) u.getContent();
			data = inputStreamToString(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public Bitmap loadImage(String url) {
		Bitmap image = null;
		try {
			URL u = new URL(url);
			InputStream in = (InputStream) u.getContent();
			image = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Reads one byte at a time until read returns -1 and buffers all of them before decoding. The
	 * finally block closes the stream on both success and failure, and null is returned only when
	 * reading or decoding throws.
	 */
	private String inputStreamToString(InputStream inputStream) {
		try {
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			int n;
			// The bytes are decoded together as UTF-8, so multi-byte Thai text comes through whole.
			while ((n = inputStream.read()) != -1) {
				sb.write(n);
			}
			return sb.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
