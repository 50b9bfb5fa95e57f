/*
 * Reports the device's height and width.
 */
package lib.game.framework;

public interface DeviceInfo {
	public int getHeight();

	public int getWidth();
}
