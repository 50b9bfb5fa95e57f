/*
 * Robolectric tests of the game's works and cats, plus helpers that FeverTest also uses. start
 * writes the served data as the cached init.json and a save at a chosen tutorial step, launches
 * MainActivity, stops its render thread and steps a few frames. The tests then push World's clocks
 * back to make works due, tap where works are drawn, step frames and check the cats' states, the
 * exp views and the saved JSON. worldRules builds a World directly, with no activity, to check
 * generation, level-up and reward arithmetic.
 */
package jp.Velrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import jp.Velrifen.game.Velrifen;
import jp.Velrifen.game.Work;
import jp.Velrifen.game.World;
import jp.Velrifen.util.FileUtil;

import lib.game.framework.Pixmap;
import lib.game.framework.Sound;
import lib.game.framework.impl.AndroidFileIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Path relative to the working directory; it is the file the stub data server serves.
	 */
	static final File SERVED = new File("stubs/datahost/static/upload/init2.json");

	/** Launches the game (the served data as the cache) from a save at a tutorial step; stops its render thread. */
	static MainActivity start(int step) throws Exception {
		FileUtil.saveString(Host.file("init.json"), FileUtil.loadString(SERVED));
		// A generation time one hour ahead keeps timed generation from adding works during the
		// launch, so each test adds works itself by moving lastGenTime back.
		FileUtil.saveString(Host.file("userdata.xml"), "{\"is_viewed_opening\":true,\"experienced_works\":[],"
				+ "\"tutorial_step\":" + step + ",\"work_gen_time\":" + (System.currentTimeMillis() + 3600000) + "}");
		MainActivity activity = Host.launch();
		// With the render thread stopped, frames advance only through Host.step, which makes the
		// timing of each test repeatable.
		Host.stopRendering(activity);
		Host.step(activity, 0.1f);
		return activity;
	}

	static JSONObject saved() throws Exception {
		return new JSONObject(FileUtil.loadString(Host.file("userdata.xml")));
	}

	/**
	 * Counts every work in any state other than INVISIBLE.
	 */
	static int visible(World world) {
		int n = 0;
		for (Work work : world.works) {
			n += work.state == Work.State.INVISIBLE ? 0 : 1;
		}
		return n;
	}

	/**
	 * Returns the first of the active cats in HELP or WORK, or null when none is busy; only the
	 * first numVelrifen entries are checked.
	 */
	static Velrifen busy(World world) {
		for (int i = 0; i < world.numVelrifen; i++) {
			if (world.kyonekos[i].state == Velrifen.State.HELP || world.kyonekos[i].state == Velrifen.State.WORK) {
				return world.kyonekos[i];
			}
		}
		return null;
	}

	/** Taps the middle of a work where GameScreen.renderWork draws it. */
	static void tapWork(MainActivity activity, GameScreen gs, Work work) {
		// The work's position is taken as the bottom of its drawing, so the tap lands halfway up
		// the first waiting frame, shifted by OFFSET_Y as the screen draws it.
		Pixmap<?> frame = (Pixmap<?>) gs.workRes[work.type].waitingAnim.getKeyFrame(0, 0);
		Host.tap(activity, work.position.x, work.position.y - frame.getHeight() / 2 + GameScreen.OFFSET_Y);
	}

	// A work comes by time; a tap where it is drawn sends a cat that runs, works 2 s with a meow and leaves;
	// the exp view and the save follow; a tap beside the works sends nobody; idle cats wander.
	@Test
	public void tapOnAWorkSendsACat() throws Exception {
		MainActivity activity = start(8);
		GameScreen gs = (GameScreen) activity.getCurrentScreen();
		World world = gs.world;
		// A one-element array lets the anonymous Sound classes increment a counter captured from
		// this method.
		final int[] meows = {0};
		for (int i = 0; i < Assets.meow.length; i++) {
			Assets.meow[i] = new Sound() {
				public void play(float volume) {
					meows[0]++;
				}

				public void dispose() {
				}
			};
		}
		assertEquals(0, visible(world));
		// 10.5 s back covers one whole 10 s work interval, so exactly one work appears.
		world.lastGenTime = System.currentTimeMillis() - 10500;
		Host.step(activity, 0.1f);
		assertEquals(1, visible(world));
		Work work = world.works[0];
		assertEquals(Work.State.WANT, work.state);
		JSONObject first = saved().getJSONArray("work_list").getJSONObject(0);
		assertEquals("WANT", first.getString("state"));
		assertEquals((int) work.position.x, first.getInt("x"));

		tapWork(activity, gs, work);
		Host.step(activity, 1 / 30f);
		Velrifen cat = busy(world);
		assertEquals(Velrifen.State.HELP, cat.state);
		assertEquals(Work.State.WAIT, work.state);
		// Half a second takes the cat to the work; 1.5 s more of work gives HELPED and one meow,
		// and the last 0.5 s frees both.
		Host.step(activity, 0.5f);
		assertEquals(Velrifen.State.WORK, cat.state);
		assertEquals(work.position.x, cat.position.x, 0.01f);
		assertEquals(work.position.y, cat.position.y, 0.01f);
		Host.step(activity, 1.5f);
		assertEquals(Work.State.HELPED, work.state);
		assertEquals(1, meows[0]);
		Host.step(activity, 0.5f);
		assertEquals(Work.State.INVISIBLE, work.state);
		assertNull(busy(world));
		assertEquals(1, meows[0]);
		// The work gave 10 exp out of the 50 needed at level 0.
		assertEquals("10", ((TextView) activity.findViewById(R.id.exp)).getText().toString());
		assertEquals("50", ((TextView) activity.findViewById(R.id.exp_max)).getText().toString());
		assertEquals(10, ((ProgressBar) activity.findViewById(R.id.exp_progress)).getProgress());
		JSONObject json = saved();
		assertEquals(10, json.getInt("exp"));
		assertTrue(json.getJSONArray("experienced_works").getBoolean(0));
		assertEquals("INVISIBLE", json.getJSONArray("work_list").getJSONObject(0).getString("state"));

		// x + y serves as a cheap fingerprint of each cat's position; the check after five seconds
		// expects it to differ.
		float[] x = new float[world.numVelrifen];
		boolean[] walked = new boolean[world.numVelrifen];
		for (int i = 0; i < x.length; i++) {
			x[i] = world.kyonekos[i].position.x + world.kyonekos[i].position.y;
		}
		// Five seconds of frames; every cat must enter WALK at least once and end somewhere else.
		for (float t = 0; t < 5; t += 1 / 30f) {
			Host.step(activity, 1 / 30f);
			for (int i = 0; i < x.length; i++) {
				walked[i] |= world.kyonekos[i].state == Velrifen.State.WALK;
			}
		}
		for (int i = 0; i < x.length; i++) {
			assertTrue(walked[i]);
			assertTrue(x[i] != world.kyonekos[i].position.x + world.kyonekos[i].position.y);
		}

		// Another 70 s of due intervals fills the field up to MAX_WORK.
		world.lastGenTime -= 70000;
		Host.step(activity, 1 / 30f);
		assertEquals(World.MAX_WORK, visible(world));
		int taps = 0;
		for (Work w : world.works) {
			// Four probe points around each work: to the left and right, and above and below its
			// tap band.
			float[][] beside = {{w.position.x - 85, w.position.y + 135}, {w.position.x + 85, w.position.y + 135},
					{w.position.x, w.position.y + 50}, {w.position.x, w.position.y + 220}};
			for (float[] p : beside) {
				// A point counts only inside the 640×920 framebuffer and, for every work, outside
				// a 75-wide horizontal and y+60 to y+210 vertical box.
				boolean free = p[0] >= 0 && p[0] < 640 && p[1] >= 0 && p[1] < 920;
				for (Work o : world.works) {
					free &= Math.abs(p[0] - o.position.x) > 75 || p[1] < o.position.y + 60 || p[1] > o.position.y + 210;
				}
				if (free) {
					Host.tap(activity, p[0], p[1]);
					Host.step(activity, 1 / 30f);
					taps++;
				}
			}
		}
		// At least one probe must have been free, so that the check below has something to test.
		assertTrue(taps > 0);
		assertNull(busy(world));
		assertEquals(10, world.expValue);
		assertEquals(World.MAX_WORK, visible(world));
	}

	// World rules: timed generation catches up one work per whole interval and stops at six; a level-up needs
	// full exp and a completed work; addReward adds reward_point[type] and caps exp at expMax.
	@Test
	public void worldRules() throws Exception {
		AppData app = AppData.parse(FileUtil.loadString(SERVED));
		World world = new World(640, 776, app, new UserData(new AndroidFileIO(RuntimeEnvironment.getApplication())));
		// Outside the tutorial and with this count, update generates works by elapsed time alone.
		world.inTutorial = false;
		world.lastInvisibleWorkCount = World.MAX_WORK;
		long start = System.currentTimeMillis() - 35000;
		world.lastGenTime = start;
		world.update(0);
		// 35 s covers three whole 10 s intervals, so three works appear; lastGenTime moves forward
		// by 30 s and keeps the remaining 5 s.
		assertEquals(3, visible(world));
		assertEquals(start + 30000, world.lastGenTime);
		// The 5 s left is less than an interval, so this update adds nothing.
		world.update(0);
		assertEquals(3, visible(world));
		world.lastGenTime -= 100000;
		world.update(0);
		assertEquals(World.MAX_WORK, visible(world));

		Work done = world.works[0];
		// Full exp without a completed work, and a completed work with exp one short, must each
		// leave levelUp false.
		world.expValue = world.expMax;
		world.update(0);
		assertFalse(world.levelUp);
		done.state = Work.State.COMPLETED;
		world.expValue = world.expMax - 1;
		world.update(0);
		assertFalse(world.levelUp);
		world.expValue = world.expMax;
		world.update(0);
		assertTrue(world.levelUp);

		done.type = Work.TYPE_RECLAMATION;
		world.expValue = 30;
		world.addReward(done);
		// Worked number: 30 + 15 = 45. The next 15 would pass expMax, so the second call leaves
		// exp equal to expMax.
		assertEquals(45, world.expValue);
		world.addReward(done);
		assertEquals(world.expMax, world.expValue);
	}
}
