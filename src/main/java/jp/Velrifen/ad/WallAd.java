/*
 * Abstract base for wall ads: it keeps the activity given at construction, and subclasses read it
 * through getActivity for their SDK calls.
 */
package jp.Velrifen.ad;

import android.app.Activity;

public abstract class WallAd {

	private Activity mActivity;

	public WallAd(Activity activity) {
		mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	// その日の始めて見る広告か返す
	public abstract boolean isFirstOnToday();

	// 広告を表示する
	public abstract void showAd();

	// 広告を見た事を送信する
	public abstract void sendUUID();
}
