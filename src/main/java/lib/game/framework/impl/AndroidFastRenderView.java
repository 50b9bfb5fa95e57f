package lib.game.framework.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import lib.game.framework.Screen;

/**
 * Runs the game loop on its own thread: updates and presents the current screen, then draws the
 * framebuffer on the surface. Built in code, or inflated from a layout and then given init.
 */
public class AndroidFastRenderView extends SurfaceView implements Runnable {
	AndroidGame game;
	Bitmap frameBuffer;
	SurfaceHolder holder;
	Thread renderThread = null;
	volatile boolean running = false;
	Rect dstRect = new Rect();

	public AndroidFastRenderView(AndroidGame game, Bitmap frameBuffer) {
		super(game);
		init(game, frameBuffer);
	}

	/**
	 * Layout constructor; init must be called before resume.
	 */
	public AndroidFastRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(AndroidGame game, Bitmap frameBuffer) {
		this.game = game;
		this.frameBuffer = frameBuffer;
		this.holder = getHolder();
		// Focus lets the key events reach AndroidInput's key listener.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void resume() {
		running = true;
		renderThread = new Thread(this);
		renderThread.start();
	}

	@Override
	public void run() {
		long startTime = System.nanoTime();
		while (running) {
			// No canvas means there is no surface yet.
			Canvas canvas = holder.lockCanvas();
			if (canvas == null)
				continue;

			float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
			startTime = System.nanoTime();

			Screen screen = game.getCurrentScreen();
			screen.update(deltaTime);
			screen.present(deltaTime);

			int viewWidth = getWidth();
			int viewHeight = getHeight();
			if (viewWidth == 0 || viewHeight == 0) {
				canvas.getClipBounds(dstRect);
			} else {
				// The inverse of the scale that AndroidGame.updateScreenScale gives the input.
				float scaleX = (float) frameBuffer.getWidth() / viewWidth;
				float scaleY = (float) frameBuffer.getHeight() / viewHeight;
				if (game.getScaleType() == AndroidGame.ScaleType.Ratio) {
					float scale = Math.min(scaleX, scaleY);
					scaleX = scale;
					scaleY = scale;
				}
				dstRect.set(0, 0, (int) (frameBuffer.getWidth() / scaleX),
						(int) (frameBuffer.getHeight() / scaleY));
			}
			canvas.drawBitmap(frameBuffer, null, dstRect, null);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Stops the render thread and waits until it has finished.
	 */
	public void pause() {
		running = false;
		while (true) {
			try {
				renderThread.join();
				break;
			} catch (InterruptedException e) {
				// retry
			}
		}
	}
}
