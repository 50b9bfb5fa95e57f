/*
 * Plays the level-up sequence: a message overlay, then a two-page comic, then a countdown graphic,
 * after which the screen pops itself. resume posts the overlay in the VIEW state. The overlay's OK
 * button fires closeListener, which switches to COMIC, swaps the music and saves the new level to
 * user data. update advances stateTime, moves COMIC to COUNTDOWN after two six-second pages and
 * ends 4.8 seconds later; present draws from the same state and stateTime.
 */
package jp.Velrifen;

import android.graphics.Color;

import java.util.Locale;

import lib.game.framework.Game;
import lib.game.framework.GameFwUtils;
import lib.game.framework.Graphics;
import lib.game.framework.Pixmap;
import lib.game.framework.Screen;
import lib.game.framework.impl.AndroidGame;
import lib.game.framework.math.Rectangle;
import lib.game.framework.math.Vector2;

import fenlelin.RLib.RAd.RGoogleAnalyticsV2;

public class LevelUpScreen extends Screen {
	
	private static final int PAGES = 2;
	private static final float FADE_TIME = 1f;
	private static final float DISPLAY_SEC_PER_PAGE = 6f;
	private static final float SCALE_TIME = 0.4f;
	private static final float OFFSET_TIME = 2.2f;
	private static final float DISPLAY_SEC_COUNTDOWN_PAGE = 4.8f;
	
	enum State {
		VIEW,
		COMIC,
		COUNTDOWN
	}
	
	private AppData appData;
	private Graphics.Property property = new Graphics.Property();
	private Pixmap<?>[] pixmaps;
	private Rectangle visibleRect;
	private MessageView messageView;
	private State state;
	private int level;
	private int currentPage;
	/**
	 * Seconds since the current state or page began; reset on each page turn and state change, and
	 * read by all three timing curves.
	 */
	private float stateTime = 0;
	
	private Pixmap<?>[] countdownNumbers;
	private Pixmap<?>[] countdownTelops;

	public LevelUpScreen(Game game, int level) {
		super(game);
		init(level);
	}

	private void init(int level) {
		messageView = (MessageView)((AndroidGame)game).findViewById(R.id.message_view);
		messageView.setEventListener(closeListener);
		
		state = State.VIEW;
		
		this.level = level;
		appData = (AppData)game.getSharedData(MainActivity.KEY_APP_DATA);
		
		visibleRect = GameFwUtils.getVisibleRect(game);
		currentPage = 0;
		
		Graphics g = game.getGraphics();
		pixmaps = new Pixmap[PAGES];
		for (int i = 0; i < pixmaps.length; i++) {
			// Asset names carry the level and the 1-based page, e.g. level 3 with page index 0
			// loads levelup_03_01.jpg.
			pixmaps[i] = g.newPixmap(String.format(Locale.US, "images/levelup/levelup_%1$02d_%2$02d.jpg", level, i + 1), Graphics.PixmapFormat.RGB565);
		}
		
		countdownNumbers = new Pixmap[2];
		// The countdown shows 11 - level rolling over to 10 - level; at level 3 that is number_08
		// then number_07.
		countdownNumbers[0] = g.newPixmap(String.format(Locale.US, "images/countdown/number_%02d.png", 11 - level), Graphics.PixmapFormat.RGB565);
		countdownNumbers[1] = g.newPixmap(String.format(Locale.US, "images/countdown/number_%02d.png", 10 - level), Graphics.PixmapFormat.RGB565);
		countdownTelops = new Pixmap[2];
		countdownTelops[0] = g.newPixmap("images/countdown/telop_1.png", Graphics.PixmapFormat.RGB565);
		countdownTelops[1] = g.newPixmap("images/countdown/telop_2.png", Graphics.PixmapFormat.RGB565);
		
		RGoogleAnalyticsV2.AddEvent("velrifen", "levelUp", String.valueOf(this.level), 0L);
	}
	@Override
	public void update(float deltaTime) {
		// Input is fetched and discarded; this screen reacts to no touches or keys.
		game.getInput().getTouchEvents();
        game.getInput().getKeyEvents();
		stateTime += deltaTime;
		switch (state) {
		case VIEW:
			break;
		case COMIC:
			if (stateTime > DISPLAY_SEC_PER_PAGE) {
				// The page turn and the check against PAGES happen in the same step, so present
				// never indexes pixmaps with currentPage equal to PAGES; stateTime restarts at 0
				// for both the next page and the countdown.
				currentPage++; stateTime = 0;
				if (currentPage >= PAGES) {
					state = State.COUNTDOWN;
				}
			}
			break;
		case COUNTDOWN:
			if (stateTime > DISPLAY_SEC_COUNTDOWN_PAGE) {
				Assets.comicBgm.stop();
				game.popScreen();
			}
			break;
		}
	}

	@Override
	public void present(float deltaTime) {
        Graphics g = game.getGraphics();
        switch (state) {
		case VIEW:
			g.clear(Color.WHITE);
			break;
		case COMIC:
			g.clear(Color.WHITE);
			property.alpha = getBmpAlpha();
			g.drawPixmap(
					pixmaps[currentPage],
					(int)(visibleRect.width - pixmaps[currentPage].getWidth()) / 2,
					(int)(visibleRect.height - pixmaps[currentPage].getHeight()) / 2,
					property);
			break;
		case COUNTDOWN:
			float alpha = getCountdownAlpha();
			g.clear(Color.WHITE);
			// Telop, number and telop form one row centred in the visible area, with the first
			// number's width used for the number slot.
			int x = ((int)visibleRect.width - (countdownTelops[0].getWidth() + countdownNumbers[0].getWidth() + countdownTelops[1].getWidth())) / 2;
			int y = ((int)visibleRect.height - countdownTelops[0].getHeight()) / 2;
			property.reset(); property.alpha = alpha;
			g.drawPixmap(countdownTelops[0], x, y, property);
			x += countdownTelops[0].getWidth();
			float scale = getScale();
			// Both numbers share one slot: as scale runs 0 to 1, the outgoing number's vertical
			// scale goes 1 to 0 and the incoming one's goes 0 to 1, each with its own
			// scaleCenterY; reset clears scale settings left by the previous draw.
			property.reset(); property.scaleCenterY = 1.0f; property.scaleY = 1.0f - scale; property.alpha = alpha;
			g.drawPixmap(countdownNumbers[0], x, y, property);
			property.scaleCenterY = 0.0f; property.scaleY = scale;
			g.drawPixmap(countdownNumbers[1], x, y, property);
			x += countdownNumbers[0].getWidth();
			property.reset(); property.alpha = alpha;
			g.drawPixmap(countdownTelops[1], x, y, property);
			break;
		}
	}

	private float getCountdownAlpha() {
		float alpha = 1f;
        // Fades in over the first second and out over the last one, from 3.8 s to 4.8 s; at 4.3 s
        // alpha is (4.8 - 4.3) / 1 = 0.5, and past 4.8 s it is clamped to 0.
        if (stateTime < FADE_TIME) {
        	alpha = stateTime / FADE_TIME;
        } else if (stateTime > 3.8f) {
        	alpha = (DISPLAY_SEC_COUNTDOWN_PAGE - stateTime) / FADE_TIME;
        	if (alpha < 0) alpha = 0;
        }
		return alpha;
	}

	@Override
	public void pause() {
		Assets.levelUpBgm.pause();
		Assets.comicBgm.pause();
	}

	@Override
	public void resume() {
		if (state == State.VIEW) {
			// Only the VIEW state posts the overlay, so a resume after it has closed restarts the
			// comic music instead.
			showMessageView(MessageView.LevelUpType.GROWS, appData.levelUpText[level - 1]);
			Assets.levelUpBgm.play();
		}
		if (state == State.COMIC || state == State.COUNTDOWN) {
			Assets.comicBgm.play();
		}
	}

	@Override
	public void dispose() {
	}
	
	private Runnable messageShower = new Runnable() {

		@Override
		public void run() {
			messageView.show(
					getLevelUpType(level),
					appData.levelUpText[level - 1]);
		}
	};

	/**
	 * Posts messageShower to the UI thread because the overlay is an Android view; the runnable
	 * reads level itself to pick the type and the text.
	 */
	private void showMessageView(final MessageView.LevelUpType type, final String message) {
		((AndroidGame)game).runOnUiThread(messageShower);
	}
	
	private MessageView.EventListener closeListener = new MessageView.EventListener() {
		
		@Override
		public void onClose() {
			stateTime = 0;
			state = State.COMIC;
			
			Assets.levelUpBgm.stop();
			Assets.comicBgm.play();
			UserData userData = (UserData)game.getSharedData(MainActivity.KEY_USER_DATA);
			userData.newIcon = true;
			userData.velrifenLevel = LevelUpScreen.this.level;
			userData.exp = 0;
			// Marks this level's comic pages as viewed, e.g. level 3 gives 3 * 2 + 6 = 12.
			userData.viewedPages = LevelUpScreen.this.level * 2 + 6;
			userData.save(game.getFileIO());
		}
	};

	/**
	 * Cycles GROWS, INCREASE, MENTAL by level for levels 1 to 9; any other level yields null.
	 */
	private MessageView.LevelUpType getLevelUpType(int level) {
		MessageView.LevelUpType result = null;
		switch (level) {
		case 1:
		case 4:
		case 7:
			result = MessageView.LevelUpType.GROWS;
			break;
		case 2:
		case 5:
		case 8:
			result = MessageView.LevelUpType.INCREASE;
			break;
		case 3:
		case 6:
		case 9:
			result = MessageView.LevelUpType.MENTAL;
			break;
		}
		return result;
	}
	
	/**
	 * Same fade as the countdown but over a six-second page: in from 0 to 1 s, out from 5 to 6 s,
	 * e.g. 5.5 s gives 0.5.
	 */
	private float getBmpAlpha() {
		float alpha = 1f;
        if (stateTime < FADE_TIME) {
        	alpha = stateTime / FADE_TIME;
        } else if (stateTime > 5f) {
        	alpha = (DISPLAY_SEC_PER_PAGE - stateTime) / FADE_TIME;
        	if (alpha < 0) alpha = 0;
        }
		return alpha;
	}

	private float getScale() {
		float scale = 1.0f;
		if (stateTime < OFFSET_TIME) {
			scale = 0.0f;
		} else if (stateTime < OFFSET_TIME + SCALE_TIME) {
			// Cosine ease between 2.2 s and 2.6 s; at 2.4 s the angle is 0.2 / 0.4 * 180 = 90
			// degrees and cos is 0, so scale is 1 - 0.5 = 0.5.
			scale = 1.0f - ((float)Math.cos((stateTime - OFFSET_TIME) / SCALE_TIME * 180 * Vector2.TO_RADIANS) + 1) / 2;
		} else if (stateTime < DISPLAY_SEC_COUNTDOWN_PAGE){
		}
		return scale;
	}

}
