/*
 * Plays the ending as a timed state machine: an intro image, a countdown card, twelve comic pages,
 * then a thanks image that waits for a tap. update adds deltaTime to stateTime and moves to the
 * next state or page once stateTime passes that stage's duration, resetting it to 0 and loading
 * the next image. present reads the same stateTime to work out fades, the countdown flip and the
 * spring zoom. currentPage is shared by update, present, getBmpAlpha, getComicScale and resume, so
 * its value decides the fade rules, the zoomed page and which music track resumes. The first
 * touch-up after the tap prompt appears saves progress and pops the screen.
 */
package jp.Velrifen;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.List;
import java.util.Locale;

import lib.game.framework.Game;
import lib.game.framework.GameFwUtils;
import lib.game.framework.Graphics;
import lib.game.framework.Input;
import lib.game.framework.Pixmap;
import lib.game.framework.Screen;
import lib.game.framework.Text;
import lib.game.framework.impl.AndroidGame;
import lib.game.framework.impl.AndroidText;
import lib.game.framework.math.Rectangle;
import lib.game.framework.math.Vector2;

import fenlelin.RLib.RAd.RGoogleAnalyticsV2;

public class EndingScreen extends Screen {
    private static final String INTRO_FILE_NAME = "images/ending/ending_first.png";
    /**
     * Formatted with the one-based page number as a two-digit field, so page index 0 loads
     * ending_01.jpg and index 11 loads ending_12.jpg.
     */
    private static final String FILE_NAME_BASE = "images/ending/ending_%1$02d.jpg";
    private static final String THANKS_FILE_NAME = "images/ending/thx_comment.jpg";
    /**
     * When currentPage reaches this count the sequence switches to THANKS, and getBmpAlpha uses
     * the same value to recognise the thanks image.
     */
    private static final int NUM_IMAGES = 12;
    /**
     * All durations are in seconds and are compared against stateTime.
     */
    private static final float DISPLAY_SEC_COUNTDOWN_PAGE = 4.8F;
    private static final float DISPLAY_SEC_PER_PAGE = 5.0F;
    private static final float FADE_TIME = 0.4F;
    private static final float FADE_TIME_THANKS = 3.0F;
    private static final float FADE_TIME_TAP_TEXT = 1.0F;
    private static final float SCALE_TIME = 0.4F;
    /**
     * Delay before the countdown digit flips, and before the tap prompt starts pulsing in THANKS.
     */
    private static final float OFFSET_TIME = 2.2F;

    enum State {
        INTRODUCTION,
        COUNTDOWN,
        COMIC,
        THANKS
    }

    private State state;
    /**
     * Zero-based comic page; it is also 0 during INTRODUCTION and COUNTDOWN, and equals NUM_IMAGES
     * in THANKS.
     */
    private int currentPage = 0;
    private Pixmap<?> currentImage;
    private Rectangle visibleRect;
    private Pixmap<?>[] countdownNumbers;
    private Pixmap<?>[] countdownTelops;
    /**
     * One property object is reused for every draw call, so each draw sets or resets the fields it
     * relies on first.
     */
    private Graphics.Property property = new Graphics.Property();
    private Text tapText;
    /**
     * Seconds spent in the current state or page; reset to 0 on every transition.
     */
    private float stateTime = 0;

    public EndingScreen(Game game) {
        super(game);
        Graphics g = game.getGraphics();
        state = State.INTRODUCTION;
        currentImage = getIntroImage(g);
        visibleRect = GameFwUtils.getVisibleRect(game);

        // The two digits are drawn in the same slot: index 0 shrinks away while index 1 grows in
        // its place (see present).
        countdownNumbers = new Pixmap[2];
        countdownNumbers[0] = g.newPixmap("images/countdown/number_01.png", Graphics.PixmapFormat.RGB565);
        countdownNumbers[1] = g.newPixmap("images/countdown/number_00.png", Graphics.PixmapFormat.RGB565);
        countdownTelops = new Pixmap[2];
        countdownTelops[0] = g.newPixmap("images/countdown/telop_1.png", Graphics.PixmapFormat.RGB565);
        countdownTelops[1] = g.newPixmap("images/countdown/telop_2.png", Graphics.PixmapFormat.RGB565);

        tapText = new AndroidText("タップしてください");
        tapText.typeface = Assets.typeface;
        tapText.size = 24;
        // Stays invisible until THANKS has run for OFFSET_TIME seconds.
        tapText.alpha = 0;
    }

    @Override
    public void update(float deltaTime) {
        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        @SuppressWarnings("unused")
        List<Input.KeyEvent> keyEvents = game.getInput().getKeyEvents();
        stateTime += deltaTime;

        switch (state) {
            case INTRODUCTION:
                // Entering COUNTDOWN starts the comic track; resume relies on currentPage still
                // being 0 here to pick the same track.
                if (stateTime > DISPLAY_SEC_PER_PAGE) {
                    stateTime = 0;
                    state = State.COUNTDOWN;
                    Assets.comicBgm.play();
                }
                break;
            case COUNTDOWN: {
                if (stateTime > DISPLAY_SEC_COUNTDOWN_PAGE) {
                    stateTime = 0;
                    state = State.COMIC;
                    Graphics g = game.getGraphics();
                    currentPage = 0;
                    currentImage = getComicImage(g, currentPage + 1);
                }
                break;
            }
            case COMIC: {
                if (stateTime > DISPLAY_SEC_PER_PAGE) {
                    stateTime = 0;
                    // Checked before the increment, so the music switches when leaving the second
                    // comic page and the third page onward plays endingBgm; resume uses
                    // currentPage < 2 for the same split.
                    if (currentPage == 1) {
                        Assets.comicBgm.stop();
                        Assets.endingBgm.play();
                    }
                    Graphics g = game.getGraphics();
                    currentPage++;
                    if (currentPage == NUM_IMAGES) {
                        state = State.THANKS;
                        currentImage = getThanskImage(g);
                        // Leaves the switch before a comic image is loaded, so no page past
                        // NUM_IMAGES is requested.
                        break;
                    }
                    currentImage = getComicImage(g, currentPage + 1);
                }
                break;
            }
            case THANKS: {
                // Touches are ignored until the prompt begins to show, because this break comes
                // before the touch loop.
                if (stateTime < OFFSET_TIME) {
                    tapText.alpha = 0;
                    break;
                }
                // One full cosine cycle per FADE_TIME_TAP_TEXT seconds, mapped to 0..1 by (1 - cos
                // t) / 2; for example, 0.5 s after the offset t is π, giving alpha 1, and at 1 s
                // alpha is back to 0.
                float t = (stateTime - OFFSET_TIME) / FADE_TIME_TAP_TEXT * 360 * Vector2.TO_RADIANS;
                tapText.alpha = (float) (Math.cos(t) - 1) / -2;

                int len = touchEvents.size();
                for (int i = 0; i < len; i++) {
                    Input.TouchEvent event = touchEvents.get(i);
                    if (event.type != Input.TouchEvent.TOUCH_UP) {
                        continue;
                    }
                    // The first touch-up ends the screen. The break stops later events in
                    // the same frame from saving and popping again.
                    Assets.endingBgm.stop();
                    UserData userData = (UserData) game.getSharedData(MainActivity.KEY_USER_DATA);
                    // Marks the ending as seen and writes it to storage before the screen is
                    // popped.
                    userData.isViewedEnding = true;
                    userData.viewedPages = 36;
                    userData.save(game.getFileIO());
                    game.popScreen();
                    RGoogleAnalyticsV2.AddEvent("velrifen", "levelUp", "v1_end", 0);
                    break;
                }
            }
            default:
                break;
        }
    }

    @Override
    public void present(float deltaTime) {
        Graphics g = game.getGraphics();
        g.clear(0xFFFFFFFF);
        switch (state) {
            case INTRODUCTION:
            case COMIC:
            case THANKS: {
                // Centres the image in the visible rect; the same x and y are used in all three
                // states, and scaling is applied only in COMIC.
                int x = (int) (visibleRect.width - currentImage.getWidth()) / 2;
                int y = (int) (visibleRect.height - currentImage.getHeight()) / 2;
                float scale = 1;
                if (state == State.COMIC) {
                    scale = getComicScale();
                }
                property.scaleX = scale;
                property.scaleY = scale;
                property.alpha = getBmpAlpha();
                g.drawPixmap(currentImage, x, y, property);
                if (state == State.THANKS) {
                    // The prompt is centred horizontally and placed one image height past y, at
                    // the image's far edge.
                    g.drawText(tapText, (int) (visibleRect.width - tapText.getWidth()) / 2, currentImage.getHeight() + y);
                }
                break;
            }
            case COUNTDOWN: {
                // Every part of the countdown card shares this one fade alpha.
                float alpha = getCountdownAlpha();
                g.clear(0xFFFFFFFF);
                // Centres the combined width of the left caption, one digit and the right caption;
                // both digits share a single slot because they are drawn at the same x.
                int x = ((int) visibleRect.width - (countdownTelops[0].getWidth() + countdownNumbers[0].getWidth() + countdownTelops[1].getWidth())) / 2;
                int y = ((int) visibleRect.height - countdownTelops[0].getHeight()) / 2;
                property.reset();
                property.alpha = alpha;
                g.drawPixmap(countdownTelops[0], x, y, property);
                x += countdownTelops[0].getWidth();
                float scale = getScale();
                property.reset();
                // The two digits use opposite scaleCenterY values and complementary scaleY values,
                // so as one shrinks the other grows by the same amount.
                property.scaleCenterY = 1;
                property.scaleY = 1 - scale;
                property.alpha = alpha;
                g.drawPixmap(countdownNumbers[0], x, y, property);
                property.scaleCenterY = 0;
                property.scaleY = scale;
                g.drawPixmap(countdownNumbers[1], x, y, property);
                x += countdownNumbers[0].getWidth();
                property.reset();
                property.alpha = alpha;
                g.drawPixmap(countdownTelops[1], x, y, property);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fades the countdown card in over the first FADE_TIME and out over the last FADE_TIME of its
     * 4.8 s; stateTime 0.2 gives 0.5, and 4.6 gives (4.8 - 4.6) / 0.4 = 0.5. The clamp keeps any
     * overshoot from producing a negative alpha.
     */
    private float getCountdownAlpha() {
        float alpha = 1;
        if (stateTime < FADE_TIME) {
            alpha = stateTime / FADE_TIME;
        } else if (stateTime > DISPLAY_SEC_COUNTDOWN_PAGE - FADE_TIME) {
            alpha = (DISPLAY_SEC_COUNTDOWN_PAGE - stateTime) / FADE_TIME;
            if (alpha < 0) alpha = 0;
        }
        return alpha;
    }

    @Override
    public void pause() {
        if (Assets.comicBgm.isPlaying()) {
            Assets.comicBgm.pause();
        }
        if (Assets.endingBgm.isPlaying()) {
            Assets.endingBgm.pause();
        }
    }

    @Override
    public void resume() {
        // Hides the banner again on every resume.
        hideAd();
        // No music plays during INTRODUCTION, matching update, which starts the comic track only
        // when COUNTDOWN begins.
        switch (state) {
            case COUNTDOWN:
            case COMIC:
            case THANKS:
                if (currentPage < 2) {
                    Assets.comicBgm.play();
                } else {
                    Assets.endingBgm.play();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dispose() {
    }

    private Pixmap<?> getIntroImage(Graphics g) {
        return g.newPixmap(INTRO_FILE_NAME, Graphics.PixmapFormat.RGB565);
    }

    @SuppressLint("DefaultLocale")
    private Pixmap<?> getComicImage(Graphics g, int number) {
        // Locale.US keeps the digits ASCII whatever the device locale.
        String fileName = String.format(Locale.US, FILE_NAME_BASE, number);
        return g.newPixmap(fileName, Graphics.PixmapFormat.RGB565);
    }

    private Pixmap<?> getThanskImage(Graphics g) {
        return g.newPixmap(THANKS_FILE_NAME, Graphics.PixmapFormat.RGB565);
    }

    /**
     * The thanks image fades in over 3 s and then stays opaque. Other images fade in over 0.4 s,
     * except at page 0, where the intro and the first comic page appear at full alpha. Each
     * non-thanks image fades out over the last 0.4 s of its 5 s; for example, stateTime 4.8 gives
     * (5.0 - 4.8) / 0.4 = 0.5.
     */
    private float getBmpAlpha() {
        float alpha = 1;
        if (currentPage == NUM_IMAGES) {
            if (stateTime < FADE_TIME_THANKS) {
                alpha = stateTime / FADE_TIME_THANKS;
            }
        } else if (stateTime < FADE_TIME && currentPage != 0) {
            alpha = stateTime / FADE_TIME;
        } else if (stateTime > DISPLAY_SEC_PER_PAGE - FADE_TIME) {
            alpha = (DISPLAY_SEC_PER_PAGE - stateTime) / FADE_TIME;
            if (alpha < 0) alpha = 0;
        }
        return alpha;
    }

    /**
     * Flip progress for the countdown digit: 0 until OFFSET_TIME, then a half-cosine ease from 0
     * to 1 over SCALE_TIME, then 1. For example, stateTime 2.4 gives t = 0.2 / 0.4 × 180° = 90°,
     * cos 0, so scale is 0.5.
     */
    private float getScale() {
        float scale = 1;
        if (stateTime < OFFSET_TIME) {
            scale = 0;
        } else if (stateTime < OFFSET_TIME + SCALE_TIME) {
            float time = stateTime - OFFSET_TIME;
            float t = time / SCALE_TIME * 180 * Vector2.TO_RADIANS;
            scale = 1f - (1f + (float) Math.cos(t)) / 2f;
        } else if (stateTime < OFFSET_TIME + SCALE_TIME + OFFSET_TIME) {
            // Wait
        }
        return scale;
    }

    /**
     * Only the third comic page (index 2) gets the spring zoom; every other page draws at scale 1.
     */
    private float getComicScale() {
        float scale = 1;
        if (currentPage == 2) {
            scale = getSpringValue(stateTime, 5, 10);
        }
        return scale;
    }

    /**
     * A damped oscillation divided by its own value at t = 1: it starts at 0 when t = 0,
     * oscillates with frequency P while decaying at rate D, and equals exactly 1 at t = 1.
     */
    public float getSpringValue(float t, float D, float P) {
        return (float) ((1 - Math.exp(-D * t) * Math.cos(P * t)) / (1 - Math.exp(-D) * Math.cos(P)));
    }

    private void hideAd() {
        // Views may only be changed on the UI thread, so the visibility change is posted there;
        // the cast requires the game to be an AndroidGame.
        final AndroidGame androidGame = (AndroidGame) game;
        androidGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View adbanner = androidGame
                        .findViewById(R.id.ad_banner);
                adbanner.setVisibility(View.GONE);
            }
        });
    }
}
