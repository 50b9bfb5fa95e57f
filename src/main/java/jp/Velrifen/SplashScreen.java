/*
 * Shows a splash image on a white background, centred vertically, and discards input while it is
 * up.
 */
package jp.Velrifen;

import android.view.View;

import lib.game.framework.DeviceInfo;
import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.Pixmap;
import lib.game.framework.Screen;
import lib.game.framework.impl.AndroidGame;

public class SplashScreen extends Screen {

	private Pixmap<?> splash;
	private int drawY;
	
	public SplashScreen(Game game) {
		super(game);
		Graphics g = game.getGraphics();
		splash = g.newPixmap("images/splash.png", Graphics.PixmapFormat.RGB565);
		DeviceInfo devInfo = game.getDeviceInfo();
		float ratio = (float)devInfo.getHeight()/devInfo.getWidth();
		// Logical height is the graphics width scaled by the device aspect ratio; e.g. 1080x1920
		// with width 480 gives 853, so an 800-high image sits at 26.
		drawY = (int)((g.getWidth()*ratio-splash.getHeight())/2);
	}

	@Override
	public void update(float deltaTime) {
		// 溜まったイベントを捨てる
		game.getInput().getTouchEvents();
		game.getInput().getKeyEvents();
	}

	@Override
	public void present(float deltaTime) {
		Graphics g = game.getGraphics();
		g.clear(0xffffffff);
		g.drawPixmap(splash, 0, drawY);
	}

	@Override
	public void pause() {
		
	}

	/**
	 * Hides the ad banner view whenever this screen resumes.
	 */
	@Override
	public void resume() {
		((AndroidGame)game).findViewById(R.id.ad_banner).setVisibility(View.GONE);
	}

	@Override
	public void dispose() {
		
	}

}
