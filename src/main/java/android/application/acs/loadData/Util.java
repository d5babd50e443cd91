package android.application.acs.loadData;

import java.io.InputStream;

public class Util {

	/**
	 * Reads to the end and closes the stream. Each byte becomes one char, so multi-byte text such
	 * as Thai in UTF-8 comes out garbled. Returns null on error.
	 */
	public static String inputStreamToString(InputStream inputStream) {
		try {
			// Read bytes of the data from the input stream
			StringBuffer byteBuffer = new StringBuffer();

			int pByte;
			while ((pByte = inputStream.read()) != -1) {
				// Append byte to string
				byteBuffer.append((char) pByte);
			}
			inputStream.close();

			String myDataString = null;
			myDataString = byteBuffer.toString();
			return myDataString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
