/*
 * Collects touch and key events from the view it listens on and hands them to the game loop.
 * onTouch and onKey run on the UI thread and append to the buffers under this object's lock, while
 * the game side drains them with getTouchEvents and getKeyEvents and polls each pointer with
 * isTouchDown, getTouchX and getTouchY. Until setScale is called, coordinates stay in view pixels.
 */
package lib.game.framework.impl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lib.game.framework.Input;

/**
 * Touch and key listener of the render view. Touch coordinates are multiplied by the scale so
 * they are in framebuffer pixels. Events are buffered until the getters collect them.
 */
public class AndroidInput implements Input, TouchHandler, View.OnKeyListener {
	/**
	 * Pointer ids at or above this are dropped by onTouch, and the per-pointer getters return
	 * false or 0 for them.
	 */
	private static final int MAX_TOUCHPOINTS = 10;

	/**
	 * Indexed by pointer id, not by the pointer's index in the MotionEvent, so a finger keeps its
	 * slot while it stays down.
	 */
	boolean[] isTouched = new boolean[MAX_TOUCHPOINTS];
	int[] touchX = new int[MAX_TOUCHPOINTS];
	int[] touchY = new int[MAX_TOUCHPOINTS];
	/**
	 * Filled on the UI thread and drained on the game thread; every access holds this object's
	 * lock.
	 */
	List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
	List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();
	/**
	 * Both are 1.0 until setScale runs, so coordinates pass through unchanged.
	 */
	float scaleX = 1.0f;
	float scaleY = 1.0f;

	/**
	 * Registering both listeners and taking focus lets this view receive the touches and the key
	 * events.
	 */
	public AndroidInput(Context context, View view) {
		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Framebuffer pixels per view pixel on each axis.
	 */
	public synchronized void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The lock keeps the game thread from seeing the buffer or the arrays half updated.
		synchronized (this) {
			int action = event.getActionMasked();
			int actionIndex = event.getActionIndex();
			int pointerCount = event.getPointerCount();

			// Example: a second finger going down arrives as ACTION_POINTER_DOWN with actionIndex
			// 1, so only i == 1 is recorded and one TOUCH_DOWN event is added.
			for (int i = 0; i < pointerCount; i++) {
				// Down and up concern only the acting pointer; move and cancel concern all.
				if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_CANCEL
						&& i != actionIndex)
					continue;

				int pointerId = event.getPointerId(i);
				if (pointerId >= MAX_TOUCHPOINTS)
					continue;

				TouchEvent touchEvent = new TouchEvent();
				touchEvent.pointer = pointerId;
				// The last position seen for an id is kept, on up too, so getTouchX after a
				// release returns where the finger lifted. Example: scaleX 0.5 and a view x of 301
				// give 150, because the int cast truncates.
				touchEvent.x = touchX[pointerId] = (int) (event.getX(i) * scaleX);
				touchEvent.y = touchY[pointerId] = (int) (event.getY(i) * scaleY);

				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					touchEvent.type = TouchEvent.TOUCH_DOWN;
					isTouched[pointerId] = true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				// Cancel runs for every listed pointer, so no pointer is left marked as touched.
				case MotionEvent.ACTION_CANCEL:
					touchEvent.type = TouchEvent.TOUCH_UP;
					isTouched[pointerId] = false;
					break;
				case MotionEvent.ACTION_MOVE:
					touchEvent.type = TouchEvent.TOUCH_DRAGGED;
					isTouched[pointerId] = true;
					break;
				// Other actions add nothing, because continue skips the add below.
				default:
					continue;
				}
				touchEventsBuffer.add(touchEvent);
			}
			// Returning true consumes the event, so the view keeps getting the rest of the
			// gesture.
			return true;
		}
	}

	/**
	 * Records the key and returns false, so the activity still handles it (the back key reaches
	 * onBackPressed).
	 */
	@Override
	public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
		int action = event.getAction();
		// Any other key action is ignored.
		if (action == android.view.KeyEvent.ACTION_DOWN || action == android.view.KeyEvent.ACTION_UP) {
			synchronized (this) {
				KeyEvent keyEvent = new KeyEvent();
				keyEvent.keyCode = keyCode;
				keyEvent.type = action == android.view.KeyEvent.ACTION_DOWN
						? KeyEvent.KEY_DOWN : KeyEvent.KEY_UP;
				keyEventsBuffer.add(keyEvent);
			}
		}
		return false;
	}

	@Override
	public synchronized boolean isTouchDown(int pointer) {
		// Out-of-range ids, negative ones included, read as not touched instead of throwing.
		if (pointer < 0 || pointer >= MAX_TOUCHPOINTS)
			return false;
		return isTouched[pointer];
	}

	@Override
	public synchronized int getTouchX(int pointer) {
		if (pointer < 0 || pointer >= MAX_TOUCHPOINTS)
			return 0;
		return touchX[pointer];
	}

	@Override
	public synchronized int getTouchY(int pointer) {
		if (pointer < 0 || pointer >= MAX_TOUCHPOINTS)
			return 0;
		return touchY[pointer];
	}

	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		// The caller gets a copy and the buffer is cleared, so each event is handed out once; the
		// list is empty when nothing arrived.
		List<TouchEvent> events = new ArrayList<TouchEvent>(touchEventsBuffer);
		touchEventsBuffer.clear();
		return events;
	}

	@Override
	public synchronized List<KeyEvent> getKeyEvents() {
		List<KeyEvent> events = new ArrayList<KeyEvent>(keyEventsBuffer);
		keyEventsBuffer.clear();
		return events;
	}
}
