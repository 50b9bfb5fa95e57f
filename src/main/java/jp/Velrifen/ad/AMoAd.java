/*
 * Implements the wall-ad contract by passing each call to the AMoAd SDK with the held activity;
 * showAd starts the SDK's own wall activity from it.
 */
package jp.Velrifen.ad;

import android.app.Activity;
import android.content.Intent;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;

public class AMoAd extends WallAd {

	public AMoAd(Activity activity) {
		super(activity);
	}

	@Override
	public boolean isFirstOnToday() {
		return AMoAdSdk.isFirstOnToday(getActivity());
	}

	@Override
	public void showAd() {
		Intent intent = new Intent(getActivity(), AMoAdSdkWallActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void sendUUID() {
		AMoAdSdk.sendUUID(getActivity());
	}
}
