/*
 * Draws the game backdrop: a fixed image normally, and during fever a flashing gray fill, a
 * particle layer and a two-frame title animation. startFever and stopFever switch the mode. update
 * advances the particles and one clock that drives both the flash and the animation.
 */
package jp.Velrifen;

import android.graphics.Color;

import lib.game.framework.Game;
import lib.game.framework.GameObject;
import lib.game.framework.Graphics;
import lib.game.framework.Pixmap;
import lib.game.framework.impl.AndroidAnimation;
import lib.game.framework.impl.AndroidPixmap;
import lib.game.framework.math.Rectangle;
import lib.game.framework.math.Vector2;

public class Background extends GameObject {
	public boolean inFever = false;
	private float stateTime;
	private Game game;
	private Rectangle visibleRect;
	AndroidPixmap bg;
	ParticleManager feverLayer;
	AndroidAnimation feverAni;

	public Background(Game game, Rectangle visibleRect) {
		super(0, 0, 640, 1136);
		this.game = game;
		Graphics g = game.getGraphics();

		this.visibleRect = visibleRect;

		bg = (AndroidPixmap) g.newPixmap("images/game/bg.jpg",
				Graphics.PixmapFormat.RGB565);
		// The fever particle area extends 150 units past the visible height.
		Rectangle feverArea = new Rectangle(visibleRect.lowerLeft.x,
				visibleRect.lowerLeft.y, visibleRect.width,
				visibleRect.height + 150);
		feverLayer = new ParticleManager(game, feverArea,
				new FeverParticleUpdater(game, visibleRect));
		Pixmap<?> frame1 = g.newPixmap("images/game/title_fever_01.png",
				Graphics.PixmapFormat.RGB565);
		Pixmap<?> frame2 = g.newPixmap("images/game/title_fever_02.png",
				Graphics.PixmapFormat.RGB565);
		feverAni = new AndroidAnimation(0.2f, frame1, frame2);
	}

	public void update(float deltaTime) {
		feverLayer.update(deltaTime);
		stateTime += deltaTime;
	}

	public void present(float deltaTime) {
		Graphics g = game.getGraphics();
		if (inFever) {
			g.clear(getColor());
			feverLayer.present(deltaTime);
			Pixmap<?> keyFrame = feverAni.getKeyFrame(this.stateTime, 0);
			// Centres the frame horizontally and places its bottom 108 pixels above the visible
			// height.
			g.drawPixmap(keyFrame, (g.getWidth() - keyFrame.getWidth()) / 2, (int) (visibleRect.height
					- keyFrame.getHeight() - 100 - 8));
		} else {
			g.drawPixmap(bg, 0, 0);
		}
	}

	/**
	 * フィーバー用の背景にします。
	 */
	public void startFever() {
		// Resetting the clock restarts the flash at white and the animation at its first frame.
		stateTime = 0;
		inFever = true;
		feverLayer.start();
	}

	/**
	 * 背景を戻します。
	 */
	public void stopFever() {
		this.inFever = false;
		feverLayer.stop();
	}

	private int getColor() {
		// The clock is scaled to 360 degrees per half second. At stateTime 0, cos is 1 and c is
		// 255 (white); at 0.25 s the angle is 180 degrees, cos is -1 and c is 0 (black).
		float radian = this.stateTime / 0.5f * 360.0f * Vector2.TO_RADIANS;
		int c = (int) ((Math.cos(radian) + 1.0) / 2.0 * 255);
		return Color.argb(255, c, c, c);
	}
}
