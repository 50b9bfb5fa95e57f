/* Stand-in for the GameFeat ad SDK (not available): the ad wall; only logs. */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.util.Log;

public class GameFeatAppController {

	public static void show(Activity activity) {
		Log.i("GameFeatAppController", "show ad wall (stand-in)");
	}
}
