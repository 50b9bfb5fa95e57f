/* Stand-in for the maker's RLib library (not available): device queries, here only the network state. */
package fenlelin.RLib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RDeviceManager {

	/** True when there is an active network and it is connected. */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
