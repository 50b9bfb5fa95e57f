/*
 * Robolectric tests of the exit dialog, of pause and resume, of the ad views and of the AppCTest
 * activity. Most tests first write the cached server data and the save file through Host, then
 * launch MainActivity with Host and stop its rendering before checking the current screen. The
 * dialog helpers send the back key as a down and then an up, and run the main looper, so that the
 * dialog shown in response can be checked and its buttons clicked.
 */
package jp.Velrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Collections;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import jp.Velrifen.util.FileUtil;
import jp.co.galvetia.appc.sdk.android.AppCTest;
import jp.co.galvetia.appc.sdk.android.LinearFloatView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	/**
	 * Writes a save with the opening flag, 20 works marked false and tutorial step 8; with true
	 * the launch ends on GameScreen, as game() asserts.
	 */
	private static void save(boolean viewedOpening) throws Exception {
		FileUtil.saveString(Host.file("userdata.xml"), "{\"is_viewed_opening\":" + viewedOpening
				+ ",\"experienced_works\":[" + String.join(",", Collections.nCopies(20, "false"))
				+ "],\"tutorial_step\":8}");
	}

	/** The server's app data with the given wall-ad setting, cached and newer; no network, so the cache is used. */
	private static void data(boolean wallAd, int gamefeatRatio) throws Exception {
		// Starts from the stub server's init2.json so the other fields stay valid, then sets
		// version 2 and the two ad fields.
		JSONObject json = new JSONObject(FileUtil.loadString(new File("stubs/datahost/static/upload/init2.json")));
		json.put("version", 2).put("wall_ad", wallAd).put("gamefeat_ratio", gamefeatRatio);
		FileUtil.saveString(Host.file("init.json"), json.toString());
		Host.serve(false);
		// A null active network info is how the Robolectric connectivity shadow reports that there
		// is no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static MainActivity game() throws Exception {
		save(true);
		MainActivity activity = Host.launch();
		Host.stopRendering(activity);
		assertTrue(activity.getCurrentScreen() instanceof GameScreen);
		return activity;
	}

	/** The back key as the device delivers it, then the dialog it opened. */
	private static AlertDialog back(MainActivity activity) {
		// Activity handles KEYCODE_BACK on key up, so the down alone would not open the dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Idling runs the work posted to the main looper, so the dialog is showing before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean wallAdOffered(AlertDialog dialog) {
		// The wall-ad button and the rectangle ad must show one at a time; the assert fails if
		// both or neither are visible.
		boolean button = dialog.findViewById(R.id.wall_ad_btn).getVisibility() == View.VISIBLE;
		assertEquals(button, dialog.findViewById(R.id.rectancle_ad).getVisibility() != View.VISIBLE);
		return button;
	}

	// Back key -> EndDialog with the rectangle ad (wall_ad false); cancel goes on, end finishes.
	@Test
	public void backKeyOpensEndDialog() throws Exception {
		data(false, 50);
		MainActivity activity = game();
		AlertDialog dialog = back(activity);
		assertFalse(wallAdOffered(dialog));
		// Negative is cancel: the dialog closes and the activity is not finishing; positive later
		// finishes it.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// Half a second of game time checks that the game still runs on GameScreen after the
		// cancel.
		Host.step(activity, 0.5f);
		assertTrue(activity.getCurrentScreen() instanceof GameScreen);
		click(back(activity), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	// Cached wall_ad with GameFeat (ratio 100): button first today, tap records the day, then rectangle; a past day offers it again.
	@Test
	public void gameFeatOnceADay() throws Exception {
		// Ratio 100 picks the once-a-day wall, whose button starts no activity here.
		data(true, 100);
		MainActivity activity = game();
		AlertDialog dialog = back(activity);
		assertTrue(wallAdOffered(dialog));
		dialog.findViewById(R.id.wall_ad_btn).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The tap stores the time in view_date, which is checked to lie within the last minute.
		long viewed = activity.getSharedPreferences("gamefeat_setting.xml", Context.MODE_PRIVATE).getLong("view_date", 0);
		assertTrue(System.currentTimeMillis() - viewed < 60000);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		dialog = back(activity);
		assertFalse(wallAdOffered(dialog));
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Setting view_date 24 hours earlier puts the last view on a past day, so the button is
		// offered again.
		activity.getSharedPreferences("gamefeat_setting.xml", Context.MODE_PRIVATE).edit()
				.putLong("view_date", viewed - 24 * 3600 * 1000L).commit();
		assertTrue(wallAdOffered(back(activity)));
	}

	// Cached wall_ad with ratio 0 picks AMoAd, whose button starts its wall activity.
	@Test
	public void amoadWall() throws Exception {
		// Ratio 0 picks the other wall, whose button starts the SDK's wall activity.
		data(true, 0);
		MainActivity activity = game();
		AlertDialog dialog = back(activity);
		assertTrue(wallAdOffered(dialog));
		dialog.findViewById(R.id.wall_ad_btn).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AMoAdSdkWallActivity.class.getName(), started.getComponent().getClassName());
	}

	/**
	 * Keeps the controller, so tests can drive pause and resume through the lifecycle.
	 */
	private static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> controller = Host.start();
		Host.stopRendering(controller.get());
		return controller;
	}

	// Pause stops the game's music, resume brings it back and clears the shared images.
	@Test
	public void pauseAndResumeGame() throws Exception {
		data(false, 50);
		save(true);
		ActivityController<MainActivity> controller = launch();
		assertTrue(controller.get().getCurrentScreen() instanceof GameScreen);
		assertTrue(Assets.mainBgm.isPlaying());
		// The content does not matter; only whether the file exists is checked after resume.
		File shared = new File(Environment.getExternalStorageDirectory(), "data/jp.Velrifen/work_01_sns.png");
		shared.getParentFile().mkdirs();
		FileUtil.saveString(shared, "png");
		controller.pause();
		assertFalse(Assets.mainBgm.isPlaying());
		controller.resume();
		assertTrue(Assets.mainBgm.isPlaying());
		assertFalse(Assets.feverBgm.isPlaying());
		// The deletion is not assumed to be done when resume returns, so the test polls for up to
		// 5 seconds, idling 200 ms each time.
		long end = System.currentTimeMillis() + 5000;
		while (shared.exists() && System.currentTimeMillis() < end) {
			Host.idle(200);
		}
		assertFalse(shared.exists());
		// Ends in the paused state, which the first pause showed stops the music.
		controller.pause();
	}

	// On the first launch's opening comic, pause and resume the comic music.
	@Test
	public void pauseAndResumeOpening() throws Exception {
		data(false, 50);
		ActivityController<MainActivity> controller = launch();
		assertTrue(controller.get().getCurrentScreen() instanceof OpeningScreen);
		// 5.2 seconds of game time brings the opening to the point where the comic music plays.
		Host.step(controller.get(), 5.2f);
		assertTrue(Assets.comicBgm.isPlaying());
		controller.pause();
		assertFalse(Assets.comicBgm.isPlaying());
		controller.resume();
		assertTrue(Assets.comicBgm.isPlaying());
		controller.pause();
	}

	// The activity starts with the banner and icon ads filled by the ad view.
	@Test
	public void adsFilled() throws Exception {
		data(false, 50);
		MainActivity activity = game();
		// After launch each ad container holds exactly one child view.
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ad_banner)).getChildCount());
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ad_small)).getChildCount());
	}

	// AppCTest shows its surface, four float views and two buttons; the dialog and check buttons work.
	@Test
	public void appCTest() throws Exception {
		AppCTest activity = Robolectric.buildActivity(AppCTest.class).setup().get();
		LinearLayout ll = (LinearLayout) activity.findViewById(R.id.llEndRectangle);
		// The order of the children matters: indexes 1 to 4 are checked as float views, and 5 and
		// 6 as the two buttons.
		assertEquals(7, ll.getChildCount());
		assertTrue(ll.getChildAt(0) instanceof SurfaceView);
		for (int i = 1; i <= 4; i++) {
			assertTrue(ll.getChildAt(i) instanceof LinearFloatView);
		}
		Button dialog = (Button) ll.getChildAt(5);
		Button check = (Button) ll.getChildAt(6);
		assertEquals("ダイアログ起動", dialog.getText().toString());
		assertEquals("内部チェック", check.getText().toString());
		dialog.performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		check.performClick();
		// The looper is idled before the text of the latest toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("OK", ShadowToast.getTextOfLatestToast());
	}
}
