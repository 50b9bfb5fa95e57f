/*
 * Central access point for a game. It supplies its subsystems, manages the current screen by
 * setting it or pushing and popping a stack of screens, and looks up shared data by name.
 */
package lib.game.framework;

public interface Game {
	public DeviceInfo getDeviceInfo();

	public Audio getAudio();

	public Input getInput();

	public FileIO getFileIO();

	public Graphics getGraphics();

	public void setScreen(Screen screen);

	public void pushScreen(Screen screen);

	public void popScreen();

	public Screen getCurrentScreen();

	public Screen getStartScreen();

	public int getScreenCount();

	public Object getSharedData(String name);

}
