/*
 * Robolectric tests of levelling up and the ending. Each test writes a save with a given level,
 * exp and tutorial step, optionally with one waiting work, and launches MainActivity against the
 * stub data server. The test then steps frames by hand, taps, and follows GameScreen to
 * LevelUpScreen or EndingScreen and back. Checks cover the music, the level-up message and its
 * image, the World's new level values and the saved JSON. Reflection reads private fields for the
 * level-up effect and a music's MediaPlayer volume.
 */
package jp.Velrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import jp.Velrifen.game.Work;
import jp.Velrifen.game.World;
import jp.Velrifen.util.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class LevelUpTest {
	/**
	 * Set by launch, so the other helpers and the test body act on the latest activity.
	 */
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The server is up for every test and stopped afterwards, because these tests write no
		// cached init.json.
		Host.serve(true);
	}

	@After
	public void tearDown() throws Exception {
		Host.serve(false);
	}

	/** Saves a game after the tutorial's step, with one waiting work of type 0 at (320, 400) if asked. */
	private GameScreen launch(int level, int exp, int tutorialStep, boolean work) throws Exception {
		// The save has twenty experienced_works flags and six work_list entries; only the first
		// entry may hold a work, and the others are empty objects.
		StringBuilder json = new StringBuilder("{\"is_viewed_opening\":true,\"experienced_works\":[false");
		for (int i = 1; i < 20; i++) {
			json.append(",false");
		}
		json.append("],\"velrifen_level\":").append(level).append(",\"exp\":").append(exp)
				.append(",\"tutorial_step\":").append(tutorialStep)
				.append(",\"work_gen_time\":").append(System.currentTimeMillis())
				.append(",\"work_list\":[").append(work ? "{\"x\":320,\"y\":400,\"type\":0,\"state\":\"WANT\"}" : "{}");
		for (int i = 1; i < 6; i++) {
			json.append(",{}");
		}
		FileUtil.saveString(Host.file("userdata.xml"), json.append("]}").toString());
		activity = Host.launch();
		Host.stopRendering(activity);
		return (GameScreen) activity.getCurrentScreen();
	}

	/**
	 * Reads a private field declared on the object's own class; getDeclaredField does not search
	 * superclasses.
	 */
	private static Object field(Object object, String name) throws Exception {
		Field f = object.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(object);
	}

	/**
	 * Reads the left volume that Robolectric's shadow records for the MediaPlayer wrapped by a
	 * music object.
	 */
	private static float volume(Object music) throws Exception {
		return shadowOf((MediaPlayer) field(music, "mediaPlayer")).getLeftVolume();
	}

	private JSONObject saved() throws Exception {
		return new JSONObject(FileUtil.loadString(Host.file("userdata.xml")));
	}

	// A completed work with full experience gives the effect, LevelUpScreen, the comic and the next level
	@Test
	public void levelUp() throws Exception {
		// At level 0, 40 exp plus the type-0 work's reward of 10 reaches the 50 needed, so
		// finishing this work triggers the level-up.
		GameScreen game = launch(0, 40, 8, true);
		Host.tap(activity, 320, 400 - 75 + GameScreen.OFFSET_Y);
		Host.step(activity, 2.5f);
		assertTrue(((ParticleManager) field(game, "levelupEffect")).isAnimating());
		assertTrue(Assets.levelUpBgm.isPlaying());
		assertFalse(Assets.mainBgm.isPlaying());
		// GameScreen stays for the first 5 s after the tap; LevelUpScreen appears within 0.7 s
		// more.
		Host.step(activity, 2.5f);
		assertSame(game, activity.getCurrentScreen());
		Host.step(activity, 0.7f);
		assertTrue(activity.getCurrentScreen() instanceof LevelUpScreen);
		View message = activity.findViewById(R.id.message_view);
		assertEquals(View.VISIBLE, message.getVisibility());
		ImageView image = (ImageView) message.findViewById(R.id.levelup_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		// Level 1 gives index (1 − 1) % 3 = 0, the "big" image.
		assertEquals(R.drawable.levelup_big, shadowOf(image.getDrawable()).getCreatedFromResId());
		AppData appData = (AppData) activity.getSharedData("appData");
		assertEquals(appData.levelUpText[0], ((TextView) message.findViewById(R.id.message)).getText().toString());

		// OK hides the message and starts the comic music. It then runs for about 17 s before
		// GameScreen returns with the main music.
		message.findViewById(R.id.btn_ok).performClick();
		assertEquals(View.GONE, message.getVisibility());
		assertTrue(Assets.comicBgm.isPlaying());
		assertFalse(Assets.levelUpBgm.isPlaying());
		Host.step(activity, 16.3f);
		assertTrue(activity.getCurrentScreen() instanceof LevelUpScreen);
		Host.step(activity, 0.8f);
		assertSame(game, activity.getCurrentScreen());
		assertFalse(Assets.comicBgm.isPlaying());
		assertTrue(Assets.mainBgm.isPlaying());
		assertEquals(1, game.world.level);
		assertEquals(World.VELRIFEN_OF_EACH_LEVEL[1], game.world.numVelrifen);
		assertEquals(World.WORK_OF_EACH_LEVEL[1], game.world.workLevel);
		JSONObject saved = saved();
		assertEquals(1, saved.getInt("velrifen_level"));
		assertEquals(0, saved.getInt("exp"));
		// Eight comic pages are recorded as viewed after the first level-up.
		assertEquals(8, saved.getInt("viewed_pages"));
		assertTrue(saved.getBoolean("new_icon"));
	}

	// GameScreen's rule: no level-up in the tutorial above level 0, nor once the ending is viewed
	@Test
	public void levelUpOnlyWhenAllowed() throws Exception {
		// A tutorial save at level 1 with exp above the maximum; works[0] is marked completed by
		// hand, so only the allowance rule stops the level-up.
		GameScreen game = launch(1, 100, 7, false);
		UserData userData = (UserData) activity.getSharedData("userData");
		Host.step(activity, 0.1f);
		game.world.works[0].state = Work.State.COMPLETED;
		Host.step(activity, 3.5f);
		assertSame(game, activity.getCurrentScreen());
		assertFalse(Assets.levelUpBgm.isPlaying());

		// Leaving the tutorial is not enough while the ending is marked viewed.
		userData.tutorialStep = 8;
		userData.isViewedEnding = true;
		Host.step(activity, 3.5f);
		assertSame(game, activity.getCurrentScreen());
		assertFalse(Assets.levelUpBgm.isPlaying());
		assertEquals(1, game.world.level);

		userData.isViewedEnding = false;
		userData.tutorialStep = 7;
		// Back in the tutorial at level 0 the level-up is allowed and raises the level to 1.
		game.world.level = 0;
		Host.step(activity, 3.5f);
		assertTrue(activity.getCurrentScreen() instanceof LevelUpScreen);
		assertEquals(1, game.world.level);
	}

	// LevelUpScreen's rule: the message's image by level (1,4,7 grows; 2,5,8 increase; 3,6,9 mental)
	@Test
	public void levelUpImageByLevel() throws Exception {
		launch(0, 0, 8, false);
		int[] images = { R.drawable.levelup_big, R.drawable.levelup_increase, R.drawable.levelup_mental };
		ImageView image = (ImageView) activity.findViewById(R.id.levelup_image);
		for (int level = 1; level <= 9; level++) {
			// Each LevelUpScreen is pushed and then popped so the stack does not grow; idle(0)
			// runs the UI work it posts.
			activity.pushScreen(new LevelUpScreen(activity, level));
			Host.idle(0);
			// Worked example: level 5 gives (5 − 1) % 3 = 1, the "increase" image.
			assertEquals("level " + level, images[(level - 1) % 3], shadowOf(image.getDrawable()).getCreatedFromResId());
			activity.popScreen();
		}
	}

	// The level-up at level 9 fades to the ending, EndingScreen plays it with its music, a tap saves it
	@Test
	public void ending() throws Exception {
		// A level-up from level 9 leads to the ending instead of LevelUpScreen.
		GameScreen game = launch(9, 990, 8, true);
		Host.tap(activity, 320, 400 - 75 + GameScreen.OFFSET_Y);
		Host.step(activity, 2.5f);
		assertNotNull(game.endingIntro);
		Host.step(activity, 2.5f);
		assertSame(game, activity.getCurrentScreen());
		float v = volume(Assets.mainBgm);
		// Midway through the fade the main music's volume lies between full and silent.
		assertTrue("volume " + v, v > 0.3f && v < 0.7f);
		Host.step(activity, 2.5f);
		assertTrue(activity.getCurrentScreen() instanceof EndingScreen);
		assertFalse(Assets.mainBgm.isPlaying());
		// Once the music stops, its volume is set back to full for later play.
		assertEquals(1f, volume(Assets.mainBgm), 0f);

		Host.step(activity, 4.3f); // intro
		assertFalse(Assets.comicBgm.isPlaying());
		Host.step(activity, 1f); // countdown
		assertTrue(Assets.comicBgm.isPlaying());
		Host.step(activity, 11.8f); // page index 1: pause and resume keep the comic music
		// Pausing stops the comic music and resuming restarts it; resuming also restarts the
		// render thread, so it is stopped again before stepping.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		assertFalse(Assets.comicBgm.isPlaying());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		Host.stopRendering(activity);
		assertTrue(Assets.comicBgm.isPlaying());
		assertFalse(Assets.endingBgm.isPlaying());
		Host.step(activity, 3.5f); // page index 2
		assertFalse(Assets.comicBgm.isPlaying());
		assertTrue(Assets.endingBgm.isPlaying());
		Host.step(activity, 49.5f); // thanks
		// A tap this early leaves EndingScreen in place; the tap 1.6 s later returns to the game.
		Host.tap(activity, 320, 568);
		Host.step(activity, 0.5f);
		assertTrue(activity.getCurrentScreen() instanceof EndingScreen);
		Host.step(activity, 1.6f);
		Host.tap(activity, 320, 568);
		Host.step(activity, 0.1f);
		assertSame(game, activity.getCurrentScreen());
		assertFalse(Assets.endingBgm.isPlaying());
		assertTrue(Assets.mainBgm.isPlaying());
		JSONObject saved = saved();
		assertTrue(saved.getBoolean("is_viewed_ending"));
		// The ending brings the viewed page count to 36.
		assertEquals(36, saved.getInt("viewed_pages"));
	}
}
