package lib.game.framework;

import java.util.List;

/**
 * Touch and key input. Both getters return the events buffered since their previous call.
 */
public interface Input {
	public static class KeyEvent {
		public static final int KEY_DOWN = 0;
		public static final int KEY_UP = 1;

		public int type;
		public int keyCode;
	}

	/**
	 * x and y are in framebuffer pixels; pointer is the id of the finger.
	 */
	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x, y;
		public int pointer;
	}

	public List<TouchEvent> getTouchEvents();

	public List<KeyEvent> getKeyEvents();
}
