/*
 * Drives the game's tutorial from a fresh save under Robolectric and checks each stage both on
 * screen and in the saved tutorial step, which goes from 1 to 8. `ok` reads and dismisses each
 * message. `savedStep` rereads the save. `wanted` finds the next work to tap. Time is moved only
 * by Host.step, or by moving the world's stored timestamps into the past.
 */
package jp.Velrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import jp.Velrifen.game.Work;
import jp.Velrifen.game.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/** Checks the shown message and closes it with its OK button. */
	static void ok(MainActivity activity, String text) {
		// Steps once before reading, so the message view is up when it is checked, and once after
		// the click, so the close is acted on before the caller's next assertion.
		Host.step(activity, 0.1f);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.message_view).getVisibility());
		assertEquals(text, ((TextView) activity.findViewById(R.id.message)).getText().toString());
		activity.findViewById(R.id.btn_ok).performClick();
		Host.step(activity, 0.1f);
	}

	/**
	 * Builds a new UserData over the activity's FileIO, so this checks what was written to the
	 * save, not an in-memory value.
	 */
	static int savedStep(MainActivity activity) {
		return new UserData(activity.getFileIO()).tutorialStep;
	}

	/**
	 * Returns the first work in WANT state, or null when none is left; the tap loop below stops on
	 * that null.
	 */
	static Work wanted(World world) {
		for (Work work : world.works) {
			if (work.state == Work.State.WANT) {
				return work;
			}
		}
		return null;
	}

	// From a fresh save the tutorial runs its messages, one flower, four flowers, the level up, the arrow
	// over the fever button, the fever and the last message; then works come by time.
	@Test
	public void tutorialRunsToTheEnd() throws Exception {
		MainActivity activity = GameTest.start(0);
		GameScreen gs = (GameScreen) activity.getCurrentScreen();
		World world = gs.world;
		AppData app = (AppData) activity.getSharedData(MainActivity.KEY_APP_DATA);
		ok(activity, app.tutoText[0]);
		assertEquals(1, savedStep(activity));
		assertEquals(1, GameTest.visible(world));
		Work flower = wanted(world);
		// The single tutorial flower sits exactly at the world's centre, to within 0.01.
		assertEquals(world.WIDTH / 2, flower.position.x, 0.01f);
		assertEquals(world.HEIGHT / 2, flower.position.y, 0.01f);
		GameTest.tapWork(activity, gs, flower);
		Host.step(activity, 2.6f);
		assertEquals(2, savedStep(activity));

		ok(activity, app.tutoText[1]);
		assertEquals(3, savedStep(activity));
		assertEquals(4, GameTest.visible(world));
		// Capped at 8 taps so a work that never leaves WANT ends in a failed assertion instead of
		// an endless loop; four works are shown, so 8 leaves room.
		for (int i = 0; i < 8 && wanted(world) != null; i++) {
			GameTest.tapWork(activity, gs, wanted(world));
			Host.step(activity, 2.6f);
		}
		assertEquals(world.expMax, world.expValue);
		assertTrue(Assets.levelUpBgm.isPlaying());
		Host.step(activity, 3f);
		assertTrue(activity.getCurrentScreen() instanceof LevelUpScreen);
		assertEquals(1, world.level);
		ok(activity, app.levelUpText[0]);
		assertTrue(Assets.comicBgm.isPlaying());
		// After 17.5 s the level-up screen has handed back the same GameScreen instance, with
		// level 1 saved.
		Host.step(activity, 17.5f);
		assertTrue(activity.getCurrentScreen() == gs);
		assertEquals(4, savedStep(activity));
		assertEquals(1, new UserData(activity.getFileIO()).velrifenLevel);

		ok(activity, app.tutoText[2]);
		assertEquals(5, savedStep(activity));
		assertNotNull(gs.arrow);
		assertTrue(gs.feverBtn.isEnabled());
		FeverTest.tapFever(activity, gs);
		assertTrue(world.inFever);
		assertEquals(6, savedStep(activity));
		// Moving feverStartTime 31000 ms into the past makes the fever look 31 s old, so a single
		// 0.1 s step moves the saved step to 7.
		world.feverStartTime -= 31000;
		Host.step(activity, 0.1f);
		assertEquals(7, savedStep(activity));
		ok(activity, app.tutoText[3]);
		assertEquals(8, savedStep(activity));
		assertFalse(world.inTutorial);
		int works = GameTest.visible(world);
		// With inTutorial false, a lastGenTime 10.5 s back makes the next step add exactly one
		// work.
		world.lastGenTime = System.currentTimeMillis() - 10500;
		Host.step(activity, 0.1f);
		assertEquals(works + 1, GameTest.visible(world));
	}
}
