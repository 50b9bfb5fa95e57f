/*
 * Turns per-state images into a touchable button: update, called each frame with that frame's
 * touch events, picks the image to show and raises isClicked, and present draws it at the hit
 * rectangle's corner. touchId carries a press across update calls, while isClicked lasts one
 * frame.
 */
package lib.game.framework.impl.ui;

import android.graphics.Bitmap;

import java.util.List;

import lib.game.framework.Graphics;
import lib.game.framework.Input.TouchEvent;
import lib.game.framework.Pixmap;
import lib.game.framework.impl.AndroidStatePixmap;
import lib.game.framework.math.OverlapTester;
import lib.game.framework.math.Rectangle;
import lib.game.framework.math.Vector2;

/**
 * タッチされたか判定するということまで実装した状態
 */
public class Button extends AndroidStatePixmap {

	private static final int STATE_DEFAULT = 0;
	private static final int STATE_PRESSED = 1;
	private static final int STATE_DISABLED = 2;

	private boolean isClicked = false;
	/**
	 * Pointer that went down inside the bounds, or -1 when no press is pending.
	 */
	private int touchId = -1;
	private Vector2 touchPoint = new Vector2();
	private boolean isEnabled = true;

	private Rectangle bounds;

	public Button(Pixmap<Bitmap> defaultPixmap, Pixmap<Bitmap> pressedPixmap,
			Pixmap<Bitmap> disabledPixmap) {
		super(STATE_DEFAULT, defaultPixmap);
		addPixmap(STATE_PRESSED, pressedPixmap);
		addPixmap(STATE_DISABLED, disabledPixmap);
		bounds = new Rectangle(0, 0, getWidth(), getHeight());
	}

	public Button(Pixmap<Bitmap> defaultPixmap, Pixmap<Bitmap> pressedPixmap) {
		// Without a separate disabled image, the pressed image is also shown when disabled.
		this(defaultPixmap, pressedPixmap, pressedPixmap);
	}

	public void setPosition(int x, int y) {
		// Offsets the current corner instead of replacing it, so two calls with (10, 0) leave x at
		// 20.
		bounds.lowerLeft.add(x, y);
	}

	/**
	 * ここでタッチされたか判定し、状態に応じて画像を振り分ける。
	 */
	public void update(List<TouchEvent> events) {
		isClicked = false;
		if (!isEnabled) {
			setStatus(STATE_DISABLED);
			// A disabled button ignores this frame's events, and any pending touchId stays as it
			// was.
			return;
		} else {
			setStatus(STATE_DEFAULT);
		}

		int len = events.size();
		for (int i = 0; i < len; i++) {
			TouchEvent event = events.get(i);
			touchPoint.set(event.x, event.y);
			if (!OverlapTester.pointInRectangle(bounds, touchPoint)) {
				setStatus(STATE_DEFAULT);
				// A lift outside ends the press it belongs to.
				if (event.type == TouchEvent.TOUCH_UP && touchId == event.pointer) touchId = -1;
				continue;
			}
			if (event.type == TouchEvent.TOUCH_DOWN) {
				setStatus(STATE_PRESSED);
				touchId = event.pointer;
			} else if (event.type == TouchEvent.TOUCH_UP) {
				// A click needs a down and an up from the same pointer inside the bounds, such as
				// pointer 0 going down in one frame and up in the next.
				if (touchId == event.pointer) {
					setStatus(STATE_DEFAULT);
					isClicked = true;
					touchId = -1;
				}
			}
		}
	}

	public float getX() {
		return bounds.lowerLeft.x;
	}

	public float getY() {
		return bounds.lowerLeft.y;
	}

	public void present(Graphics g, float delta) {
		g.drawPixmap(this, (int) bounds.lowerLeft.x, (int) bounds.lowerLeft.y);
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setEnabled(boolean enable) {
		isEnabled = enable;
	}

	public boolean isEnabled() {
		return isEnabled;
	}
}
