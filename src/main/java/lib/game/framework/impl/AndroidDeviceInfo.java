package lib.game.framework.impl;

import android.app.Activity;
import android.util.DisplayMetrics;

import lib.game.framework.DeviceInfo;

/**
 * Display size in pixels, read from the activity's resources on every call.
 */
public class AndroidDeviceInfo implements DeviceInfo {
	Activity activity;

	public AndroidDeviceInfo(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getWidth() {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	@Override
	public int getHeight() {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
}
