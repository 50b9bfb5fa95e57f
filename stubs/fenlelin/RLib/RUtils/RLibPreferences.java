/* Stand-in for the maker's RLib library (not available): the library's own preferences. */
package fenlelin.RLib.RUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class RLibPreferences {

	private static final String NAME = "rlib_preferences";
	private static final String KEY_CAMOUFLAGE_FLAG = "camouflage_flag";

	private final SharedPreferences prefs;

	public RLibPreferences(Context context) {
		prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** The stored camouflage flag; false when never set. */
	public boolean GetCamouflageFlag() {
		return prefs.getBoolean(KEY_CAMOUFLAGE_FLAG, false);
	}
}
