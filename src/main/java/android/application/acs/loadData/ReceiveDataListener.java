package android.application.acs.loadData;

import android.graphics.Bitmap;

/**
 * Callback for loaded results; resID tells the receiver which request each result belongs to.
 */
public interface ReceiveDataListener {

	/**
	 * @param resID
	 *            เลขรหัสเฉพาะรูปภาพ
	 * @param bm
	 *            ข้อมูลที่รับกลับมา
	 */
	void onReceiveImage(String resID, Bitmap bm);

	/**
	 * @param resID
	 *            เลขรหัสเฉพาะข้อมูล
	 * @param data
	 *            ข้อมูลที่รับกลับมา เป็น string
	 */
	void onReceiceDataString(String resID, String data);

}
