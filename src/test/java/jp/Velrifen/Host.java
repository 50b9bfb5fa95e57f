package jp.Velrifen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;

import datahost.DataServer;

import lib.game.framework.Screen;
import lib.game.framework.impl.AndroidFastRenderView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for the start and the tests: the data server, the media the players report,
 * launching MainActivity as a device does, and driving its frames and touches.
 */
public class Host {
	private static DataServer server;
	private static MainActivity last;

	public static void serve(boolean up) throws IOException {
		if (up && server == null) {
			DataServer started = new DataServer(new File("stubs/datahost"));
			started.start(80);
			server = started;
		} else if (!up && server != null) {
			server.stop();
			server = null;
		}
	}

	public static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	public static MainActivity launch() {
		return start().get();
	}

	/** Launches MainActivity and waits until DataLoader has opened a screen or a dialog. */
	public static ActivityController<MainActivity> start() {
		// A render thread left by an earlier launch would go on playing the shared Assets.
		if (last != null) {
			stopRendering(last);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.windowFocusChanged(true);
		MainActivity activity = controller.get();
		last = activity;
		long end = System.currentTimeMillis() + 20000;
		while (activity.getCurrentScreen() instanceof SplashScreen
				&& ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			idle(100);
		}
		return controller;
	}

	public static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stops the game's render thread, so that a test steps the frames itself. */
	public static void stopRendering(MainActivity activity) {
		((AndroidFastRenderView) activity.findViewById(R.id.render_view)).pause();
	}

	/** Runs frames of 1/30 s for the given time, as the render thread would. */
	public static void step(MainActivity activity, float seconds) {
		for (float t = 0; t < seconds; t += 1 / 30f) {
			Screen screen = activity.getCurrentScreen();
			screen.update(1 / 30f);
			screen.present(1 / 30f);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A finger down and up at a framebuffer point, on the render view. */
	public static void tap(MainActivity activity, float x, float y) {
		AndroidFastRenderView view = (AndroidFastRenderView) activity.findViewById(R.id.render_view);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
