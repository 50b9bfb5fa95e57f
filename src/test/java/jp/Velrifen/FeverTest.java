/*
 * Robolectric tests of the fever mode, driven without the render thread. Each test opens a saved
 * game at tutorial step 8 through GameTest.start, taps the fever button or calls World.startFever,
 * then advances time with Host.step or by moving World's time fields back. Checks cover World and
 * background flags, which music plays, the countdown text, the saved JSON, the scheduled recovery
 * alarm and the notification it posts.
 */
package jp.Velrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import jp.Velrifen.game.Work;
import jp.Velrifen.game.World;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FeverTest {
	/**
	 * Taps the centre of the fever button. Host.tap only dispatches the touch events to the render
	 * view, so the two frames stepped after it let the screen's update act on the tap before the
	 * caller checks state.
	 */
	static void tapFever(MainActivity activity, GameScreen gs) {
		Host.tap(activity, gs.feverBtn.getX() + gs.feverBtn.getWidth() / 2, gs.feverBtn.getY() + gs.feverBtn.getHeight() / 2);
		Host.step(activity, 1 / 30f);
		Host.step(activity, 1 / 30f);
	}

	/**
	 * Reads the trigger time from Robolectric's shadow AlarmManager; peeking leaves the alarm
	 * scheduled, unlike getNextScheduledAlarm in the notification test.
	 */
	static long alarmTime(Context context) {
		return shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime;
	}

	// The fever button starts the fever (flashing background, fever music, a work a second, red countdown),
	// saves its times and sets the recovery alarm; after it the black recovery countdown and a dead button.
	@Test
	public void feverButtonStartsTheFever() throws Exception {
		MainActivity activity = GameTest.start(8);
		GameScreen gs = (GameScreen) activity.getCurrentScreen();
		World world = gs.world;
		assertTrue(gs.feverBtn.isEnabled());
		tapFever(activity, gs);
		assertTrue(world.inFever);
		assertTrue(gs.bg.inFever);
		assertTrue(Assets.feverBgm.isPlaying());
		assertFalse(Assets.mainBgm.isPlaying());
		assertEquals(0xffff0000, gs.feverText[1].color);
		// The fever lasts 30 s, and wall time may cross a second boundary between the tap and this
		// frame, so either 29 or 30 is accepted.
		assertTrue(gs.feverText[1].text.toString(), gs.feverText[1].text.toString().matches("   00:(29|30)"));
		JSONObject saved = GameTest.saved();
		assertEquals(world.feverStartTime, saved.getLong("fever_start_time"));
		assertEquals(world.feverRecoveryTime, saved.getLong("fever_recovery_time"));
		assertEquals(world.feverRecoveryTime, alarmTime(activity));
		int works = GameTest.visible(world);
		for (int i = 1; i <= 3; i++) {
			// Moving the last generation time back just past 1 s makes one work due in the next
			// frame, so each step adds exactly one visible work.
			world.lastGenTime = System.currentTimeMillis() - 1001;
			Host.step(activity, 1 / 30f);
			assertEquals(works + i, GameTest.visible(world));
		}

		// Shifting the start back 31 s puts it past the 30 s fever, so this frame ends it and the
		// countdown turns to the 600 s recovery, shown as 10:00 or just under.
		world.feverStartTime -= 31000;
		Host.step(activity, 1 / 30f);
		assertFalse(world.inFever);
		assertFalse(gs.bg.inFever);
		assertFalse(Assets.feverBgm.isPlaying());
		assertTrue(Assets.mainBgm.isPlaying());
		assertEquals(0xff000000, gs.feverText[1].color);
		assertTrue(gs.feverText[1].text.toString(), gs.feverText[1].text.toString().matches("00:(09:5\\d|10:00)"));
		assertFalse(gs.feverBtn.isEnabled());
		assertEquals(world.feverRecoveryTime, GameTest.saved().getLong("fever_recovery_time"));
		assertEquals(world.feverRecoveryTime, alarmTime(activity));
		long start = world.feverStartTime;
		// A tap during recovery must change nothing: the fever stays off and the start time is
		// kept.
		tapFever(activity, gs);
		Host.step(activity, 0.1f);
		assertFalse(world.inFever);
		assertEquals(start, world.feverStartTime);
	}

	// The recovery alarm posts the notification (app name, recovery_text) that opens the game;
	// pausing or starting MainActivity clears it.
	@Test
	public void recoveryAlarmPostsTheNotification() throws Exception {
		MainActivity activity = GameTest.start(8);
		tapFever(activity, (GameScreen) activity.getCurrentScreen());
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// Removes the alarm from the shadow and fires its PendingIntent directly; idle then runs
		// the main looper so the receiver posts the notification.
		alarms.getNextScheduledAlarm().operation.send();
		Host.idle(0);
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(activity.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
		assertEquals(activity.getString(R.string.recovery_text), shadowOf(n).getContentText().toString());
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		activity.onPause();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// A direct broadcast to the receiver posts the notification again, so that a fresh launch
		// can be shown to clear it.
		activity.sendBroadcast(new Intent(activity, RecoveryNotificationSender.class));
		Host.idle(0);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Host.launch();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	// Fever rules: refused before the recovery time; recovery = start + bubble_time + economy_recovery_interval;
	// a level-up during the fever ends it, saving the new recovery time and setting its alarm.
	@Test
	public void feverRules() throws Exception {
		MainActivity activity = GameTest.start(8);
		GameScreen gs = (GameScreen) activity.getCurrentScreen();
		World world = gs.world;
		// A recovery time one minute ahead means the fever is still recovering, so startFever
		// refuses; 0 lies in the past and is accepted.
		world.feverRecoveryTime = System.currentTimeMillis() + 60000;
		assertFalse(world.startFever());
		assertFalse(world.inFever);
		world.feverRecoveryTime = 0;
		assertTrue(world.startFever());
		// Worked number: (30 + 600) × 1000 = 630000 ms after the start.
		assertEquals(world.feverStartTime + (30 + 600) * 1000L, world.feverRecoveryTime);
		Host.step(activity, 1 / 30f);
		assertTrue(gs.bg.inFever);

		// Full exp plus a completed work is the level-up condition that World.update checks.
		world.expValue = world.expMax;
		world.works[0].state = Work.State.COMPLETED;
		Host.step(activity, 1 / 30f);
		assertFalse(world.inFever);
		assertFalse(gs.bg.inFever);
		assertTrue(Assets.levelUpBgm.isPlaying());
		long left = world.feverRecoveryTime - System.currentTimeMillis();
		// The new recovery time is counted from now as 600 s, not from the start as 630 s; the 10
		// s margin covers time spent in the frame.
		assertTrue(left > 590000 && left <= 600000);
		assertEquals(world.feverRecoveryTime, GameTest.saved().getLong("fever_recovery_time"));
		assertEquals(world.feverRecoveryTime, alarmTime(activity));
	}
}
