/*
 * Copies each top-level key of a JSONObject into a String-to-String Hashtable, which gethData
 * returns. If reading a value throws, the stack trace is printed and the keys copied before the
 * failure stay in the map.
 */
package android.application.acs.util;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	private Hashtable<String, String> hData = new Hashtable<String, String>();

	public JsonParse(JSONObject data) {
		super();

		try {

			Iterator<?> keyItem = data.keys();

			while (keyItem.hasNext()) {

				String _keyItem = keyItem.next().toString();
				hData.put(_keyItem, data.getString(_keyItem));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public Hashtable<String, String> gethData() {
		return hData;
	}

}
