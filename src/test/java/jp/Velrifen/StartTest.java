package jp.Velrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import datahost.DataServer;

import jp.Velrifen.util.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static final String SERVED = "stubs/datahost/static/upload/init2.json";
	private static final String SAVE = "{\"is_viewed_opening\":true,\"experienced_works\":[],\"tutorial_step\":8}";

	@After
	public void tearDown() throws Exception {
		Host.serve(false);
	}

	private static String cache(int version, int workInterval) throws Exception {
		JSONObject json = new JSONObject(FileUtil.loadString(new File(SERVED)));
		json.put("version", version);
		json.put("work_interval", workInterval);
		return json.toString();
	}

	// A first launch loads the served data, caches it and opens the opening comic.
	@Test
	public void firstLaunchLoadsServedDataAndOpensTheComic() throws Exception {
		Host.serve(true);
		MainActivity activity = Host.launch();
		assertTrue(activity.getCurrentScreen() instanceof OpeningScreen);
		assertEquals(View.GONE, activity.findViewById(R.id.ad_banner).getVisibility());
		assertEquals(1, AppData.parse(FileUtil.loadString(Host.file("init.json"))).version);
	}

	// Without the server the cached copy is used, and a saved player goes straight to the game.
	@Test
	public void serverDownUsesTheCachedData() throws Exception {
		FileUtil.saveString(Host.file("init.json"), cache(1, 99));
		FileUtil.saveString(Host.file("userdata.xml"), SAVE);
		MainActivity activity = Host.launch();
		assertTrue(activity.getCurrentScreen() instanceof GameScreen);
		assertEquals(99, ((AppData) activity.getSharedData(MainActivity.KEY_APP_DATA)).workInterval);
	}

	// The served data wins, and replaces the cache only when its version is newer.
	@Test
	public void servedDataReplacesAnOlderCacheOnly() throws Exception {
		Host.serve(true);
		FileUtil.saveString(Host.file("init.json"), cache(5, 99));
		MainActivity activity = Host.launch();
		assertEquals(10, ((AppData) activity.getSharedData(MainActivity.KEY_APP_DATA)).workInterval);
		assertEquals(5, AppData.parse(FileUtil.loadString(Host.file("init.json"))).version);
		FileUtil.saveString(Host.file("init.json"), cache(0, 99));
		Host.launch();
		assertEquals(1, AppData.parse(FileUtil.loadString(Host.file("init.json"))).version);
	}

	// Served data that lacks a key is still cached, with the keys it has, and the game opens.
	@Test
	public void servedDataLackingAKeyIsCached() throws Exception {
		JSONObject json = new JSONObject(FileUtil.loadString(new File(SERVED)));
		json.remove("tuto_text");
		File root = Files.createTempDirectory("datahost").toFile();
		new File(root, "static/upload").mkdirs();
		FileUtil.saveString(new File(root, "static/upload/init2.json"), json.toString());
		FileUtil.saveString(Host.file("userdata.xml"), SAVE);
		DataServer server = new DataServer(root);
		server.start(80);
		try {
			assertTrue(Host.launch().getCurrentScreen() instanceof GameScreen);
		} finally {
			server.stop();
		}
		assertEquals(10, AppData.parse(FileUtil.loadString(Host.file("init.json"))).workInterval);
	}

	// With neither server nor cache the "no data" dialog's button finishes the activity.
	@Test
	public void noDataDialogFinishes() {
		MainActivity activity = Host.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertTrue(activity.isFinishing());
	}

	// The pages run every 5 s, the title takes a tap after 5 s, then the game follows.
	@Test
	public void openingComicLeadsToTheGameAfterTheTitleTap() throws Exception {
		Host.serve(true);
		MainActivity activity = Host.launch();
		Host.stopRendering(activity);
		Host.step(activity, 5.5f);
		assertTrue(Assets.comicBgm.isPlaying());
		Host.step(activity, 25f);
		Host.tap(activity, 320, 568);
		Host.step(activity, 5f);
		assertFalse(new UserData(activity.getFileIO()).isViewedOpening);
		Host.tap(activity, 320, 568);
		Host.step(activity, 3.5f);
		assertTrue(new UserData(activity.getFileIO()).isViewedOpening);
		assertFalse(Assets.comicBgm.isPlaying());
		Host.step(activity, 11.5f);
		assertTrue(activity.getCurrentScreen() instanceof GameScreen);
	}

	// A locale with its own digits still finds the numbered pages and sounds.
	@Test
	@Config(qualifiers = "ar")
	public void openingRunsUnderALocaleWithOtherDigits() throws Exception {
		Host.serve(true);
		MainActivity activity = Host.launch();
		Host.stopRendering(activity);
		Host.step(activity, 5.5f);
		assertTrue(activity.getCurrentScreen() instanceof OpeningScreen);
	}
}
