/*
 * Exercises the work list and comic slideshow. Each test first writes a level-2 save and
 * init.json, launches the activity, and then drives it with taps, clicks, back keys and Host.step.
 * Views are checked by id. `openList` reaches the list by tapping the menu button. `page` selects
 * a pager item and returns its laid-out child. `shows` reads SlideShowScreen's private page index
 * by reflection. `skip` moves one slideshow page on.
 */
package jp.Velrifen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import lib.game.framework.GameFwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkListTest {
	/**
	 * The activity launched by start; every helper reads its views and current screen from it.
	 */
	MainActivity activity;

	/** Level 2 (works 0-4 known, 3 and 4 this level's new ones), works 0 and 3 done. */
	void start(int viewedPages) throws Exception {
		// experienced_works has four entries with only indexes 0 and 3 true. tutorial_step 8 is
		// the step TutorialTest ends on, where inTutorial is false, so no tutorial message gets in
		// the way.
		jp.Velrifen.util.FileUtil.saveString(Host.file("userdata.xml"), "{\"is_viewed_opening\":true,\"velrifen_level\":2,"
				+ "\"experienced_works\":[true,false,false,true],\"viewed_pages\":" + viewedPages + ",\"tutorial_step\":8}");
		// Writes the contents of init2.json under the name init.json, so the game reads its data
		// from that file.
		jp.Velrifen.util.FileUtil.saveString(Host.file("init.json"), new String(Files.readAllBytes(new File("stubs/datahost/static/upload/init2.json").toPath()), "UTF-8"));
		activity = Host.launch();
		Host.stopRendering(activity);
		inGame();
	}

	void inGame() {
		assertTrue(activity.getCurrentScreen() instanceof GameScreen);
		// work_view is the list's view; GONE means the list is closed.
		assertEquals(View.GONE, view(R.id.work_view).getVisibility());
	}

	void openList() {
		GameScreen game = (GameScreen) activity.getCurrentScreen();
		// Taps the centre of the menu button: x plus half the width, y plus half the height.
		Host.tap(activity, game.menuBtn.getX() + game.menuBtn.getWidth() / 2, game.menuBtn.getY() + game.menuBtn.getHeight() / 2);
		Host.step(activity, 1 / 30f);
		assertTrue(activity.getCurrentScreen() instanceof WorkListScreen);
		assertEquals(View.VISIBLE, view(R.id.work_view).getVisibility());
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	String text(View page) {
		return ((TextView) page.findViewById(R.id.work_description)).getText().toString();
	}

	void back() {
		// Sends a down and then an up, as a real key press does. The assertion then checks that
		// back raised no alert dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.step(activity, 1 / 30f);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The page the pager shows, after selecting it. */
	View page(int item) {
		ViewPager pager = (ViewPager) view(R.id.pager);
		// Jumps without a smooth scroll, then idles the main looper so the pager lays the page out
		// before it is searched.
		pager.setCurrentItem(item, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The pager keeps neighbouring pages as children too. The shown one is the child whose
			// left edge, less the padding, equals the scroll X. For example, with padding 0 and
			// scrollX 720, that is the child whose left is 720.
			if (child.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
				return child;
			}
		}
		throw new AssertionError("no page " + item + " of " + pager.getChildCount());
	}

	// The menu button opens the list: 20 work pages of three kinds, arrows and counter; close and back return to the game.
	@Test
	public void menuOpensWorkListAndCloseOrBackReturns() throws Exception {
		start(6);
		openList();
		assertEquals(20, ((ViewPager) view(R.id.pager)).getAdapter().getCount());
		// The counter is 1-based, so "5" is pager item 4 out of 20.
		assertEquals("5", text(R.id.curr_page));
		assertEquals("20", text(R.id.max_page));
		assertTrue(activity.userData.newIcon);
		// Covers the three kinds of page. Page 0 is done: it has share, its text and an animation.
		// Page 4 is known but not done: it shows new, the unfinished text and no share. Page 5 is
		// unknown.
		View p = page(0);
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_share).getVisibility());
		assertEquals(activity.appData.workText[0], text(p));
		assertTrue(((ImageView) p.findViewById(R.id.work_image)).getDrawable() instanceof AnimationDrawable);
		p = page(4);
		assertEquals(View.VISIBLE, p.findViewById(R.id.new_work).getVisibility());
		assertEquals(activity.getString(R.string.unfinish_work_description), text(p));
		assertEquals(View.GONE, p.findViewById(R.id.btn_share).getVisibility());
		p = page(5);
		assertEquals(activity.getString(R.string.unknown_work_description), text(p));
		assertEquals(View.GONE, p.findViewById(R.id.new_work).getVisibility());

		// Starting on item 1, one left click reaches the first page and disables left. Then 19
		// right clicks reach page 20 and disable right.
		page(1);
		view(R.id.btn_left).performClick();
		assertEquals("1", text(R.id.curr_page));
		assertFalse(view(R.id.btn_left).isEnabled());
		for (int i = 0; i < 19; i++) {
			view(R.id.btn_right).performClick();
		}
		assertEquals("20", text(R.id.curr_page));
		assertFalse(view(R.id.btn_right).isEnabled());
		assertTrue(view(R.id.btn_left).isEnabled());

		view(R.id.btn_close).performClick();
		Host.step(activity, 0.5f);
		inGame();

		openList();
		// Checks that the back key also leaves the list, just as the close button does.
		back();
		Host.step(activity, 0.5f);
		inGame();
	}

	// A press that slides off the menu button, and a lift on it after a press elsewhere, open nothing.
	@Test
	public void menuButtonTakesOnlyAPressAndLiftOnIt() throws Exception {
		start(8);
		GameScreen game = (GameScreen) activity.getCurrentScreen();
		float x = game.menuBtn.getX() + game.menuBtn.getWidth() / 2, y = game.menuBtn.getY() + game.menuBtn.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		// Each row is action, x, y. The first pair presses on the button and lifts at (320, 300).
		// The second pair presses at (320, 300) and lifts on the button. Neither pair has both
		// press and lift on the button, so the game screen must stay.
		float[][] touches = { { MotionEvent.ACTION_DOWN, x, y }, { MotionEvent.ACTION_UP, 320, 300 },
				{ MotionEvent.ACTION_DOWN, 320, 300 }, { MotionEvent.ACTION_UP, x, y } };
		for (float[] touch : touches) {
			// The arguments of MotionEvent.obtain are downTime, eventTime, action, x, y and
			// metaState.
			view(R.id.render_view).dispatchTouchEvent(MotionEvent.obtain(now, now, (int) touch[0], touch[1], touch[2], 0));
		}
		Host.step(activity, 1 / 30f);
		inGame();
	}

	// A done work's share sends its first frame (copied out) and share text; nekopop opens necopo_url.
	@Test
	public void shareSendsWorkImageAndNekopopOpensSite() throws Exception {
		start(6);
		// Marks external storage as mounted so the share can write its png there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openList();
		page(0).findViewById(R.id.btn_share).performClick();
		Intent sent = null;
		// The share intent is not started at once, so this polls up to 50 times with
		// Host.idle(100) between tries.
		for (int i = 0; i < 50 && sent == null; i++) {
			Host.idle(100);
			sent = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(sent);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(activity.appData.shareText[0], sent.getStringExtra(Intent.EXTRA_TEXT));
		// Work index 0 is written as work_01_sns.png under data/jp.Velrifen on external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "data/jp.Velrifen/work_01_sns.png");
		assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		InputStream in = activity.getAssets().open("images/game/work/1/work_01_do_01.png");
		// The bytes must equal those of the asset work_01_do_01.png, so the first frame is copied
		// unchanged.
		assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));

		view(R.id.btn_nekopop).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse(activity.appData.necopoUrl), web.getData());
	}

	// Rule: a page blinks "new" only for this level's types that are known and not done; the game's new icon follows.
	@Test
	public void newWorksAreThisLevelsUndoneTypesOnly() throws Exception {
		start(6);
		openList();
		for (int i = 0; i < 20; i++) {
			// With level 2 and works 0 and 3 done, only item 4 blinks. Item 3 is done, items 0 to
			// 2 are not this level's new types, and items 5 and up are unknown.
			assertEquals("work " + i, i == 4 ? View.VISIBLE : View.GONE, page(i).findViewById(R.id.new_work).getVisibility());
		}
		view(R.id.btn_close).performClick();
		// Marks work 4 done while the list is closed. Reopening recomputes newIcon as false and
		// gives page 4 its share button.
		activity.userData.experiencedWorks[4] = true;
		openList();
		assertFalse(activity.userData.newIcon);
		assertEquals(View.GONE, page(4).findViewById(R.id.new_work).getVisibility());
		assertEquals(View.VISIBLE, page(4).findViewById(R.id.btn_share).getVisibility());
	}

	/** Asserts that the slideshow shows the comic page (36, past the list: the thanks page). */
	void shows(int page) throws Exception {
		// currPage is private, so it is read by reflection from the current screen.
		Field f = SlideShowScreen.class.getDeclaredField("currPage");
		f.setAccessible(true);
		assertEquals(page, f.getInt(activity.getCurrentScreen()));
	}

	void playComic() {
		view(R.id.btn_play).performClick();
		assertTrue(activity.getCurrentScreen() instanceof SlideShowScreen);
		assertEquals(View.GONE, view(R.id.work_view).getVisibility());
	}

	void backInList() {
		assertTrue(activity.getCurrentScreen() instanceof WorkListScreen);
		assertEquals(View.VISIBLE, view(R.id.work_view).getVisibility());
	}

	/** Taps a slideshow page past its fade-in, so that it skips to its fade-out. */
	void skip() {
		// Waits 0.5 s, taps at (320, 568), then allows 0.5 s for the fade-out.
		Host.step(activity, 0.5f);
		Host.tap(activity, 320, 568);
		Host.step(activity, 0.5f);
	}

	// The Comic tab pages the viewed comics; Play runs the slideshow (5 s a page, a tap skips); its end, close or back return to the list.
	@Test
	public void comicTabPlaysSlideShowBackToList() throws Exception {
		start(3);
		openList();
		view(R.id.selector_comic).performClick();
		// start(3) gives three comic pages.
		assertEquals(3, ((ViewPager) view(R.id.pager)).getAdapter().getCount());
		assertEquals("1", text(R.id.curr_page));
		assertEquals("3", text(R.id.max_page));
		assertEquals(View.VISIBLE, view(R.id.btn_play).getVisibility());

		playComic();
		// At 4.5 s page 0 still shows. Another 2.5 s (7 s in total) passes 5 s, so page 1 shows. A
		// tap then skips it, page 2 follows, and 3 s later the show ends in the list.
		Host.step(activity, 4.5f);
		shows(0);
		Host.step(activity, 2.5f);
		shows(1);
		Host.tap(activity, 320, 568);
		Host.step(activity, 2.5f);
		shows(2);
		Host.step(activity, 3f);
		backInList();
		assertEquals("3", text(R.id.max_page));

		playComic();
		Host.step(activity, 1f);
		// The close tap is placed from the visible height, at y = h - 100 - 8 - 40. For example, h
		// = 1136 gives y = 988.
		float h = GameFwUtils.getVisibleRect(activity).height;
		Host.tap(activity, 88, h - 100 - 8 - 40);
		Host.step(activity, 1 / 30f);
		backInList();

		playComic();
		Host.step(activity, 1f);
		back();
		backInList();
	}

	// Rule: each tab keeps its own page when switching between Work and Comic.
	@Test
	public void tabsKeepTheirOwnPages() throws Exception {
		start(6);
		openList();
		view(R.id.selector_comic).performClick();
		// Two right clicks move the comic tab from page 1 to page 3.
		view(R.id.btn_right).performClick();
		view(R.id.btn_right).performClick();
		assertEquals("3", text(R.id.curr_page));
		view(R.id.selector_work).performClick();
		assertEquals("5", text(R.id.curr_page));
		assertEquals("20", text(R.id.max_page));
		assertEquals(View.GONE, view(R.id.btn_play).getVisibility());
		// Moves the work tab to 4. The comic tab still shows 3, and its max is 6 because
		// viewed_pages is 6.
		view(R.id.btn_left).performClick();
		view(R.id.selector_comic).performClick();
		assertEquals("3", text(R.id.curr_page));
		assertEquals("6", text(R.id.max_page));
		view(R.id.selector_work).performClick();
		assertEquals("4", text(R.id.curr_page));
	}

	// Rule: the slideshow stops after viewed_pages pages; the thanks page follows only when all 36 are viewed.
	@Test
	public void slideShowStopsAtViewedPagesThanksOnlyWhenAllViewed() throws Exception {
		start(36);
		openList();
		view(R.id.selector_comic).performClick();
		playComic();
		// 36 skips pass pages 0 to 35. The show then stays on page 36, the thanks page, and one
		// more skip returns to the list.
		for (int i = 0; i < 36; i++) {
			skip();
		}
		Host.step(activity, 0.5f);
		assertTrue(activity.getCurrentScreen() instanceof SlideShowScreen);
		shows(36);
		skip();
		backInList();

		// With 35 viewed, the show stops at page 34, the last viewed one, and gives no thanks
		// page: after 34 skips it shows page 34, and one more skip returns to the list.
		activity.userData.viewedPages = 35;
		playComic();
		for (int i = 0; i < 34; i++) {
			skip();
		}
		Host.step(activity, 0.5f);
		assertTrue(activity.getCurrentScreen() instanceof SlideShowScreen);
		shows(34);
		skip();
		backInList();
	}
}
