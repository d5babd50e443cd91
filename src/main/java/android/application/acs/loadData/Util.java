package android.application.acs.loadData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Util {

	/**
	 * Reads to the end and closes the stream, and decodes the bytes as UTF-8 text, so Thai text
	 * comes through whole. Returns null on error.
	 */
	public static String inputStreamToString(InputStream inputStream) {
		try {
			// Read bytes of the data from the input stream
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

			int pByte;
			while ((pByte = inputStream.read()) != -1) {
				// Append byte to string
				byteBuffer.write(pByte);
			}

			return byteBuffer.toString("UTF-8");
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
