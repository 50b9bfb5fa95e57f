/* Stand-in for the maker's RLib library (not available): the ad network view; shows a placeholder, never touches the network. */
package fenlelin.RLib.RIgnis;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RIgnisAdNetworkView3 {

	private static final String TAG = "RIgnisAdNetworkView3";

	public RIgnisAdNetworkView3(Activity activity) {
	}

	/** The placeholder is always grey. */
	public void SetTrans(boolean trans) {
	}

	/** Puts one "AD" placeholder in layout, replacing what it held; its visibility is left alone. */
	public void DispAdNetwork(Activity activity, LinearLayout layout, String url) {
		Log.i(TAG, "ad placeholder for " + url);
		if (layout == null) {
			return;
		}
		layout.removeAllViews();
		TextView ad = new TextView(activity);
		ad.setText("AD");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.GRAY);
		layout.addView(ad, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
