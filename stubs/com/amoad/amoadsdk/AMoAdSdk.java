/* Stand-in for the AMoAd ad SDK (not available): the daily first-view check works, sendUUID only logs. */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import fenlelin.RLib.RUtils.RDateUtils;

public class AMoAdSdk {

	static final String PREFS_NAME = "amoad_sdk";
	static final String KEY_VIEW_DATE = "wall_view_date";

	/** True unless the wall was shown today. */
	public static boolean isFirstOnToday(Activity activity) {
		long last = prefs(activity).getLong(KEY_VIEW_DATE, 0);
		return last == 0 || !RDateUtils.isToady(last);
	}

	public static void sendUUID(Activity activity) {
		Log.i("AMoAdSdk", "sendUUID (stand-in)");
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
