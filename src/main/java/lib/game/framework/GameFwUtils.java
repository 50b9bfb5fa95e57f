/*
 * Works out the drawable region from the graphics width and the device's aspect ratio.
 */
package lib.game.framework;

import lib.game.framework.math.Rectangle;

public class GameFwUtils {

	/**
	 * 現在表示されている画面の座標を取得
	 * 
	 * @param game
	 */
	public static Rectangle getVisibleRect(Game game) {

		Graphics g = game.getGraphics();
		DeviceInfo devInfo = game.getDeviceInfo();

		// The float cast avoids integer division. For a 480x800 device the ratio is 1.6667, not 1.
		float ratio = (float) devInfo.getHeight() / devInfo.getWidth();
		// For example, a graphics width of 320 gives a height of 320 × 1.6667 ≈ 533.3.
		float viewHeight = g.getWidth() * ratio;
		
		Rectangle rect = new Rectangle(0, 0, g.getWidth(), viewHeight);

		return rect;
	}
}
