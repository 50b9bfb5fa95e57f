/*
 * Shows the GameFeat wall through its SDK controller and remembers the time of the last show in
 * private shared preferences. isFirstOnToday reads that time back, and sendUUID has no work to do
 * for this network.
 */
package jp.Velrifen.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

import fenlelin.RLib.RUtils.RDateUtils;

public class GameFeat extends WallAd {

	private static final String NAME = "gamefeat_setting.xml";

	private static final String VIEW_DATE = "view_date";

	public GameFeat(Activity activity) {
		super(activity);
	}

	@Override
	public boolean isFirstOnToday() {
		SharedPreferences sp = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);
		long lastDate = sp.getLong(VIEW_DATE, 0);
		// A stored value of zero means the wall was never shown, so it counts as first today;
		// otherwise the result is true only when isToady(lastDate) is false.
		return lastDate != 0 ? !RDateUtils.isToady(lastDate) : true;
	}

	@Override
	public void showAd() {
		GameFeatAppController.show(getActivity());

		// The show time is saved after the wall opens, so later isFirstOnToday calls on the same
		// day return false.
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(VIEW_DATE, System.currentTimeMillis());
		editor.commit();
	}

	@Override
	public void sendUUID() {
		// Do nothing
	}
}
