/* Stand-in for the maker's RLib library (not available): GCM push registration; only logs. */
package fenlelin.RLib.RGCM;

import android.content.Context;
import android.util.Log;

public class RGCMRegistrar {

	private static final String TAG = "RGCMRegistrar";

	private String regApiUrl;
	private String senderId;

	public RGCMRegistrar() {
	}

	public void RGCMReg(Context context, String regApiUrl, String senderId) {
		this.regApiUrl = regApiUrl;
		this.senderId = senderId;
		Log.i(TAG, "register sender " + senderId + " at " + regApiUrl + " (stand-in)");
	}

	public void onDestroy(Context context) {
		Log.i(TAG, "unregister (stand-in)");
	}
}
