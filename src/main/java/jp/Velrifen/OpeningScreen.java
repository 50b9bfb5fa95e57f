/*
 * Plays the opening sequence as a page-driven state machine: update advances currentPage on timers
 * or a tap, and present draws currentImage with an alpha worked out from currentPage and
 * stateTime. Pages 0 to 5 each show for five seconds, page 6 is the title that accepts a tap after
 * five seconds, page 7 fades title and music out, and page 8 shows the final image before
 * switching to the next screen. The next page's image is loaded one step ahead into nextImage, so
 * a page change only swaps references, and stateTime restarts at zero on every page change.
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

/**
 * オープニング画面。
 */
public class OpeningScreen extends Screen {
	/** 一ページあたりの表示秒数。 */
	private static final float DISPLAY_SEC_PER_PAGE = 5;
	
	/** 最終ページの表示秒数。 */
	private static final float DISPLAY_SEC_PER_PAGE_LAST = 10;

	/** タップを受け付けない時間（秒）。 */
	private static final float TAP_INVALID_TIME = 5;
	
	/** フェードにかかる時間。 */
	private static final float FADE_TIME = 0.4f;
	
	/** 最終ページのフェードにかかる時間。 */
	private static final float FADE_TIME_LAST = 3;
	
	/** タイトルフェードにかかる時間。 */
	private static final float FADE_TIME_TITLE = 3;
	
	/** タップメッセージ点滅間隔。 */
	private static final float FADE_TEXT_INTERVAL = 2;
	
	/** フィクショントレーラーの名前。 */
	private static final String FICTION_FILE_NAME = "images/opening/first.jpg";
	
	/** フェードアウトページ。 */
	private static final int FADE_OUT_PAGE = 7;
	
	/** ファイル名のベース。 */
	private static final String FILE_NAME_BASE = "images/opening/opening_%1$02d.jpg";
	
	/** タイトルページ番号。 */
	private static final int TITLE_PAGE = 6;

	/** タイトルファイル。 */
	private static final String TITLE_FILE_NAME = "images/opening/opening_title.jpg";
	
	/** 最終ページ。 */
	private static final int LAST_PAGE = 8;

	/** 遷移先画面。 */
	private Screen nextScreen;
	
	/** 表示領域。 */
	private Rectangle visibleRect;
	
	/** 現在の漫画ページ。 */
	private int currentPage = 0;
	
	/** 現在表示しているイメージ。 */
	private Pixmap<?> currentImage;
	
	/** 次に表示するイメージ。 */
	private Pixmap<?> nextImage;
	
	/** 描画用プロパティ。 */
	private Graphics.Property property = new Graphics.Property();
	
	/** フェード用。 */
	private float stateTime = 0;
	
	/** タップメッセージ。 */
	private Text textTapToStart;

	/**
	 * コンストラクタ。
	 * @param game Gameクラス
	 * @param next 遷移先画面
	 */
	public OpeningScreen(Game game, Screen next) {
		super(game);
		
		nextScreen = next;
		visibleRect = GameFwUtils.getVisibleRect(game);
		Graphics g = this.game.getGraphics();
		// Page 0 is shown first and page 1 is preloaded, so the first timed advance only swaps
		// currentImage for nextImage.
		currentImage = getImage(g, 0);
		nextImage = getImage(g, 1);
		currentPage = 0;
		
		// タップメッセージ生成
		textTapToStart = new AndroidText(((AndroidGame)game).
				getString(R.string.tap_to_start));
		textTapToStart.size = 44;
		textTapToStart.typeface = Assets.typeface;
	}

	@Override
	public void update(float deltaTime) {
		List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		// Key events are read and ignored.
		game.getInput().getKeyEvents();

		// BGMループ
		if (currentPage == 1 && !Assets.comicBgm.isPlaying()) {
			// Only on page 1 is a stopped BGM started again, so the music begins with the first
			// manga page.
			Assets.comicBgm.play();
		}
		
		stateTime += deltaTime;
		// On the step from page 5 to 6, the title was already preloaded by getImage(6), and
		// getImage(7) loads the title again for the fade-out page.
		if (currentPage < TITLE_PAGE) {
			if (stateTime > DISPLAY_SEC_PER_PAGE) {
				stateTime = 0;
				currentImage = nextImage;
				currentPage++;
				Graphics g = game.getGraphics();
				nextImage = getImage(g, currentPage + 1);
			}
		} else if (currentPage == TITLE_PAGE) {   // タイトル画面
			// Taps are ignored for the first TAP_INVALID_TIME seconds, the same moment the
			// blinking message appears.
			if (stateTime < TAP_INVALID_TIME) {
				return;
			}
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				Input.TouchEvent event = touchEvents.get(i);
				// Only touch-ups advance the page. The first one ends this frame's
				// processing.
				if(event.type != Input.TouchEvent.TOUCH_UP) {
					continue;
				}
				// currentImage stays the title for page 7; only nextImage changes, to the final
				// image, since getImage(8) loads the file numbered 06.
				currentPage++;
				stateTime = 0;
				Graphics g = game.getGraphics();
				nextImage = getImage(g, currentPage + 1);
				return;
			}
		} else if (currentPage == FADE_OUT_PAGE) {
			// タイトルからカット遷移する場合のフェード
			float vol = 1.0f - (stateTime / FADE_TIME_TITLE);
			// Volume falls linearly with the image alpha; at stateTime 1.5 both are 0.5.
			Assets.comicBgm.setVolume(vol);
			
			if (stateTime > FADE_TIME_TITLE) {
				currentImage = nextImage;
				currentPage++;
				stateTime = 0;
				Assets.comicBgm.stop();
				// Restoring full volume after stopping leaves the BGM ready for a later play.
				Assets.comicBgm.setVolume(1.0f);
				
				// セーブデータ書き換え
				UserData data = (UserData)game.getSharedData(MainActivity.KEY_USER_DATA);
				data.isViewedOpening = true;
				// The opening is marked as viewed once, when the fade-out page ends, and written
				// through the game's FileIO.
				data.save(game.getFileIO());
			}
		} else if (currentPage == LAST_PAGE) {   // 自動遷移
			// フェードアウト完了後、少し待ってから遷移
			if (stateTime > 11.0) {
				// The last page is fully faded out by 10 s, so the white background shows for
				// about one more second before the switch.
				game.setScreen(nextScreen);
			}
		}
	}

	@Override
	public void present(float deltaTime) {
		Graphics g = game.getGraphics();
		
		g.clear(0xFFFFFFFF);
		
		// 中央に表示
		int dispX = (int)(visibleRect.width - 
				currentImage.getWidth()) / 2;
		// The cast applies to the size difference before integer halving; an 800-wide image in a
		// 720-wide area gives x = -40.
		int dispY = (int)(visibleRect.height - 
				currentImage.getHeight()) / 2;
		property.alpha = getBmpAlpha();
		g.drawPixmap(currentImage, dispX, dispY, property);
		
		// テキスト描画
		if (currentPage == TITLE_PAGE) {
			// The text is centred on the full graphics width, not visibleRect, at a fixed y of
			// 888.
			textTapToStart.alpha = getTextAlpha();
			g.drawText(textTapToStart,
					(game.getGraphics().getWidth() - 
					textTapToStart.getWidth()) / 2,
					888);
		}
	}

	@Override
	public void pause() {
		// BGMを停止
		if (Assets.comicBgm.isPlaying()) {
			Assets.comicBgm.pause();
		}
	}

	@Override
	public void resume() {
		hideAd();
		
		// BGM再開
		if (currentPage >= 1 && currentPage < LAST_PAGE) {
			// Music resumes only on pages 1 to 7, where it plays: page 0 has not started it and
			// page 8 has stopped it.
			Assets.comicBgm.play();
		}
	}

	@Override
	public void dispose() {
	}
	
	/**
	 * マンガページからPixmap作成。
	 * @param g Graphicsクラス
	 * @param number ページ番号。
	 * @return 生成したPixmapクラス。
	 */
	@SuppressLint("DefaultLocale")
	private Pixmap<?> loadPixmap(Graphics g, int number) {
		// Locale.US keeps the digits ASCII; number 3 gives images/opening/opening_03.jpg.
		String fileName = String.format(Locale.US,
				FILE_NAME_BASE, number);

		return g.newPixmap(fileName, Graphics.PixmapFormat.RGB565);
	}
	
	/**
	 * イメージ取得。
	 * @param g Graphicsクラス
	 * @param page ページ番号
	 * @return 取得したイメージ
	 */
	private Pixmap<?> getImage(Graphics g, int page) {
		// Page 0 is the fixed first image, 1 to 5 the numbered files, 6 and 7 the title, 8 file
		// 06; any other page gives null.
		if (page == 0) {
			return g.newPixmap(FICTION_FILE_NAME, Graphics.PixmapFormat.RGB565);
		} else if (page < TITLE_PAGE) {  // マンガ
			return loadPixmap(g, page);
		} else if(page == TITLE_PAGE || page == FADE_OUT_PAGE) {  // タイトル
			return g.newPixmap(TITLE_FILE_NAME, Graphics.PixmapFormat.RGB565);
		} else if (page == LAST_PAGE) {  // 最終ページ
			return loadPixmap(g, TITLE_PAGE);
		}
		
		return null;
	}

	/**
	 * 画像の透過率を取得。
	 * @return 計算したアルファ値。
	 */
	private float getBmpAlpha() {
		if (currentPage == TITLE_PAGE) {   // タイトル画面
			if (stateTime < FADE_TIME_TITLE) {
				// At stateTime 1.2 the title's alpha is 0.4, reaching 1 at three seconds.
				return stateTime / FADE_TIME_TITLE;
			} else {
				return 1.0f;
			}
		} else if (currentPage == FADE_OUT_PAGE) {
			return (1.0f - (stateTime / FADE_TIME_TITLE));
		}
		// それ以外
		float fadeTime = FADE_TIME;
		float fadeOut = FADE_TIME;
		float displaySec = DISPLAY_SEC_PER_PAGE;
		
		// 最終ページは別処理
		if (currentPage == LAST_PAGE) {
			fadeTime = FADE_TIME_LAST;
			fadeOut = FADE_TIME_LAST;
			displaySec = DISPLAY_SEC_PER_PAGE_LAST;		
		}
		
		// 指定時間までフェード
		if (stateTime < fadeTime) {
			// On normal pages stateTime 0.2 gives alpha 0.5.
			return stateTime / fadeTime;
		} else if (stateTime > displaySec - fadeOut) {
			// Fade-out starts at displaySec - fadeOut: on normal pages, 4.8 s gives (5 - 4.8) /
			// 0.4 = 0.5; on the last page alpha stays clamped at 0 from 10 s.
			float alpha = (displaySec - stateTime) / fadeOut;
			if (alpha < 0) {
				alpha = 0;
			}
			return alpha;
		}
		
		return 1.0f;
	}

	/**
	 * テキスト透過率
	 * @return 透過率
	 */
	private float getTextAlpha() {
		if (currentPage == TITLE_PAGE && stateTime >= TAP_INVALID_TIME) {
			float tm = stateTime - TAP_INVALID_TIME;
			double radian = tm / FADE_TEXT_INTERVAL *
					360 * Vector2.TO_RADIANS;
			// One full cosine cycle takes FADE_TEXT_INTERVAL seconds and (1 - cos) / 2 maps it to
			// 0..1: alpha is 0 at stateTime 5, 1 at 6 and 0 at 7.
			return (float)((-1.0 * Math.cos(radian) + 1.0) / 2.0);
		}
		
		return 0.0f;
	}
	
	/**
	 * 広告非表示
	 */
	private void hideAd() {
		((AndroidGame)game).runOnUiThread(new Runnable() {
			// Views may only be changed on the UI thread, hence runOnUiThread.
			public void run() {
				((AndroidGame)game).findViewById(
						R.id.ad_banner).setVisibility(View.GONE);
			}
		});
	}

}
