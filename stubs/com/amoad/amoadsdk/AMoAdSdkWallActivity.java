/* Stand-in for the AMoAd ad SDK (not available): the ad wall; records today's view and shows a plain text. */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AMoAdSdkWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AMoAdSdk.prefs(this).edit()
				.putLong(AMoAdSdk.KEY_VIEW_DATE, System.currentTimeMillis()).commit();
		TextView text = new TextView(this);
		text.setText("AMoAd wall (stand-in for the ad wall)");
		setContentView(text);
	}
}
