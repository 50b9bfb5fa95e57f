/* Stand-in for the maker's RLib library (not available): Google Analytics tracking; only logs. */
package fenlelin.RLib.RAd;

import android.app.Activity;
import android.util.Log;

public class RGoogleAnalyticsV2 {

	private static final String TAG = "RGoogleAnalyticsV2";

	public static void StartTracking(Activity activity) {
		Log.i(TAG, "start tracking " + activity.getClass().getSimpleName());
	}

	public static void EndTracking(Activity activity) {
		Log.i(TAG, "end tracking " + activity.getClass().getSimpleName());
	}

	public static void AddEvent(String category, String action, String label, long value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
