/*
 * Plays a timed slideshow of the comic images from a resource array, followed by one appended
 * closing image. Each page runs for DISPLAY_SEC_PER_PAGE seconds, counted in stateTime. When that
 * time passes, update advances currPage and loads the next pixmap. present draws the page centred,
 * with fade and scale taken from getAlpha and getScale. Music moves from the main track to the
 * comic track on entry, then to the ending track at page index 26.
 */
package jp.Velrifen;

import java.util.List;

import android.view.KeyEvent;

import lib.game.framework.Game;
import lib.game.framework.GameFwUtils;
import lib.game.framework.Graphics;
import lib.game.framework.Input;
import lib.game.framework.Pixmap;
import lib.game.framework.Screen;
import lib.game.framework.impl.AndroidGame;
import lib.game.framework.impl.AndroidPixmap;
import lib.game.framework.impl.ui.Button;
import lib.game.framework.math.Rectangle;

public class SlideShowScreen extends Screen {

	private static final float DISPLAY_SEC_PER_PAGE = 5;
	private static final int PADDING = 8;
	private static final float FADE_TIME = 0.4f;
	private static final int AD_HEIGHT = 100;
	
	private float stateTime = 0.0f;
	private Graphics.Property property = new Graphics.Property();
	
	private String[] imageNames;
	private int maxPage;
	private int currPage;
	private Pixmap<?> currImage;
	private Button closeBtn;
	
	public SlideShowScreen(Game game, int maxPage) {
		super(game);
		String[] allImages = ((AndroidGame)game).getResources().getStringArray(R.array.comic_file_list);
		// One extra slot holds the closing image, so its index is imageNames.length - 1.
		imageNames = new String[allImages.length+1];
		for (int i=0; i<allImages.length; i++) {
			imageNames[i] = allImages[i];
		}
		imageNames[imageNames.length-1] = "images/ending/thx_comment.jpg";
		this.maxPage = maxPage;
		// When the caller allows every comic page, the limit grows by one so the appended image is
		// shown too; e.g. 30 listed images and maxPage 30 give 31 pages.
		if (maxPage == allImages.length) {
			this.maxPage++;
		}
		Graphics g = game.getGraphics();
		currPage = 0;
		currImage = g.newPixmap(imageNames[currPage], Graphics.PixmapFormat.RGB565);
		
		Rectangle visibleRect = GameFwUtils.getVisibleRect(game);
		AndroidPixmap defaultPixmap = (AndroidPixmap) g.newPixmap("images/game/gui/btn_close.png", Graphics.PixmapFormat.RGB565);
		AndroidPixmap pressedPixmap = (AndroidPixmap) g.newPixmap("images/game/gui/btn_close_pressed.png", Graphics.PixmapFormat.RGB565);
		closeBtn = new Button(defaultPixmap, pressedPixmap);
		// Bottom-left placement, lifted AD_HEIGHT plus PADDING above the bottom of the visible
		// area.
		closeBtn.setPosition(PADDING, (int)(visibleRect.height - closeBtn.getHeight() - AD_HEIGHT - PADDING));
		
		// BGMを鑑賞BGMに切り替える
		Assets.mainBgm.stop();
		Assets.comicBgm.play();
	}
	
	@Override
	public void update(float deltaTime) {
		List<Input.KeyEvent> keyEvents = game.getInput().getKeyEvents();
		List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		stateTime += deltaTime;
		
		closeBtn.update(touchEvents);
		
		if (closeBtn.isClicked()) {
			game.popScreen();
			return;
		} else {
			int len = keyEvents.size();
			for (int i = 0; i < len; i++) {
				Input.KeyEvent event = keyEvents.get(i);
				if (event.type == Input.KeyEvent.KEY_UP) {
					if (event.keyCode == KeyEvent.KEYCODE_BACK) {
						game.popScreen();
						return;
					}
				}
			}
			
			// タップでフェードアウトへスキップ
			if(stateTime > FADE_TIME && stateTime < DISPLAY_SEC_PER_PAGE - FADE_TIME) {
				len = touchEvents.size();
				for (int i = 0; i < len; i++) {
					Input.TouchEvent event = touchEvents.get(i);
					if (event.type == Input.TouchEvent.TOUCH_UP) {
						stateTime = DISPLAY_SEC_PER_PAGE - FADE_TIME;
						break;
					}
				}
			} 
			
			if (stateTime > DISPLAY_SEC_PER_PAGE) {
				// Resetting here makes the next page start with a fade-in.
				stateTime = 0;
				currPage ++;
				if (currPage == 26) {
					Assets.comicBgm.stop();
					Assets.endingBgm.play();
				}
				// Leaves after the last allowed page, whichever of maxPage or the image count is
				// reached first.
				if (currPage >= maxPage || currPage >= imageNames.length) {
					game.popScreen();
					return;
				}
				currImage = game.getGraphics().newPixmap(imageNames[currPage], Graphics.PixmapFormat.RGB565);
				return;
			}
		}
	}
	
	@Override
	public void present(float deltaTime) {
		Graphics g = game.getGraphics();
		g.clear(0xffffffff);
		int x = (g.getWidth() - currImage.getWidth()) / 2;
		int y = (g.getHeight() - currImage.getHeight()) / 2;
		float scale = getScale();
		property.scaleX = scale;
		property.scaleY = scale;
		property.alpha = getAlpha();
		g.drawPixmap(currImage, x, y, property);
		// The close button is not drawn over the appended closing image.
		if (currPage != imageNames.length - 1) {
			closeBtn.present(g, deltaTime);
		}
	}
	
	/**
	 * Linear ramps over the first and last 0.4 s; e.g. stateTime 4.8 gives (5 - 4.8) / 0.4 = 0.5,
	 * and times past 5 clamp to 0.
	 */
	private float getAlpha() {
		float alpha = 1.0f;
		if (stateTime < FADE_TIME) {
			alpha = stateTime / FADE_TIME;
		} else if (stateTime > DISPLAY_SEC_PER_PAGE - FADE_TIME) {
			alpha = (DISPLAY_SEC_PER_PAGE - stateTime) / FADE_TIME;
			if (alpha < 0) alpha = 0;
		}
		
		return alpha;
	}

	@Override
	public void pause() {
		if(Assets.comicBgm.isPlaying()) Assets.comicBgm.pause();
		if(Assets.endingBgm.isPlaying()) Assets.endingBgm.pause();
	}

	@Override
	public void resume() {
		if(currPage < 26){
			Assets.comicBgm.play();
		} else {
			Assets.endingBgm.play();
		}
	}

	@Override
	public void dispose() {
		Assets.comicBgm.stop();
		Assets.endingBgm.stop();
	}

	private float getScale(){
		float scale = 1.0f;
		if(currPage == 26){
			scale = getSpringValue(stateTime, 5, 10);
		}
		return scale;
	}
	
	/**
	 * Damped spring normalised to 0 at x = 0 and 1 at x = 1, overshooting in between; with rho 5
	 * and mu 10, x = 0.3 gives about 1.221 / 1.006 ≈ 1.21.
	 */
	public float getSpringValue(float x, float rho, float mu){
	    return (float) ((1 - Math.exp(-rho*x) * Math.cos(mu*x)) / (1 - Math.exp(-rho) * Math.cos(mu)));
	}
	
}
