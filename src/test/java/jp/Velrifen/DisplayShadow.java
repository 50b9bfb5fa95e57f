package jp.Velrifen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's display for SurfaceViews: a holder that locks a canvas on a bitmap of the display's
 * size about 60 times a second, so the game's render thread draws every frame.
 */
@Implements(SurfaceView.class)
public class DisplayShadow extends ShadowSurfaceView {
	public static volatile Bitmap display;

	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
			}
			if (display == null) {
				DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
				display = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(display);
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
