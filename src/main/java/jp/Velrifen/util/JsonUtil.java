/*
 * Static helpers that read one value from an org.json object without throwing. A null object or a
 * failed lookup prints the stack trace and leaves the caller's default in place, or null for a
 * nested object.
 */
package jp.Velrifen.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{
	public static JSONObject getJSONObject(JSONObject object, String key)
	{
		JSONObject obj = null;
		if (null != object) {
			try {
				obj = object.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	public static int getInt(JSONObject object, String key, int defaultInt) {
		int value = defaultInt;
		if (null != object) {
			try {
				// Throws when the key is absent or its value can't be read as a number, such as
				// "abc", so defaultInt is returned instead.
				value = object.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static long getLong(JSONObject object, String key, long defaultLong) {
		long value = defaultLong;
		if (null != object) {
			try {
				value = object.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static String getString(JSONObject object, String key, String defaultString) {
		String value = defaultString;
		if (null != object) {
			try {
				value = object.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
