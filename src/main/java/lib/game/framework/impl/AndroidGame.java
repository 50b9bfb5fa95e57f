/*
 * Android activity base that hosts a game: it builds a fixed-size RGB_565 frame buffer, hands it
 * to the render view and graphics, and creates input, audio, file access and device info. Screens
 * form a stack: the current screen sits in a field while covered ones wait in a list. Every switch
 * pauses the outgoing screen, then resumes the incoming one and runs one zero-delta update on it.
 * Lifecycle callbacks hold a full wake lock while in the foreground and pause or resume both the
 * screen and the render view. The touch scale is recomputed whenever window focus changes.
 */
package lib.game.framework.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import lib.game.framework.Audio;
import lib.game.framework.DeviceInfo;
import lib.game.framework.FileIO;
import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.Input;
import lib.game.framework.Screen;

public abstract class AndroidGame extends Activity implements Game {
	public enum ScaleType{
		Fill,
		Ratio
	}
	
	AndroidFastRenderView renderView;
	Graphics graphics;
	Audio audio;
	Input input;
	FileIO fileIO;
	Screen screen;
	List<Screen> screens;
	WakeLock wakeLock;
	DeviceInfo devInfo;
	
	/**
	 * Logical portrait resolution; in landscape the two values are swapped, giving 1136x640.
	 */
	private static final int FRAMEBUFFER_WIDTH = 640;
	private static final int FRAMEBUFFER_HEIGHT = 1136;
	
	public AndroidGame(){
		screens = new ArrayList<Screen>();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置横屏、竖屏
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int frameBufferWidth = isLandscape ? FRAMEBUFFER_HEIGHT:FRAMEBUFFER_WIDTH;
		int frameBufferHeight = isLandscape ? FRAMEBUFFER_WIDTH:FRAMEBUFFER_HEIGHT;
		Bitmap frameBuffer = Bitmap.createBitmap(frameBufferWidth, frameBufferHeight, Config.RGB_565);
		
		int layoutId = getLayoutResourceId();
		// Subclasses that return a layout id must also return, from getRenderViewId, the id of an
		// AndroidFastRenderView inside that layout.
		if(layoutId == 0){
			//没有xml布局文件，则使用代码创建
			renderView = new AndroidFastRenderView(this, frameBuffer);
			setContentView(renderView);
		}
		else{
			//根据布局文件设定视图
			setContentView(layoutId);
			//初始化渲染线程
			renderView = (AndroidFastRenderView)findViewById(getRenderViewId());
			renderView.init(this, frameBuffer);
		}
		//初始化对象
		devInfo = new AndroidDeviceInfo(this);
		graphics = new AndroidGraphics(getAssets(), frameBuffer);
		fileIO = new AndroidFileIO(this);
		audio = new AndroidAudio(this);
		screen = getStartScreen();
		input = new AndroidInput(this, renderView);//important, must init after renderView.init()
		
		//电源管理
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "GLGame");
	}
	
	//Recalculates the input scale whenever the window focus changes.
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		updateScreenScale();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Acquire and release are paired in onResume and onPause, so the lock is held only while
		// the activity is in the foreground.
		wakeLock.acquire();
		screen.resume();
		renderView.resume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		wakeLock.release();
		renderView.pause();
		screen.pause();
		// Only when the activity is really ending are the current screen and every stacked screen
		// disposed; a plain pause keeps them all.
		if(isFinishing()){
			screen.dispose();
			clearScreens();
		}
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public FileIO getFileIO() {
		return fileIO;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public void setScreen(Screen screen) {
		if(screen == null)
			throw new IllegalArgumentException("Screen must not be null");
		
		this.screen.pause();
		this.screen.dispose();
		screen.resume();
		screen.update(0);
		this.screen = screen;
	}
	
	@Override
	public void pushScreen(Screen screen){
		if(screen == null)
			throw new IllegalArgumentException("Screen must not be null");
		
		// The current screen is only paused, not disposed, so popScreen can resume it later.
		screens.add(this.screen);
		this.screen.pause();
		screen.resume();
		screen.update(0);
		this.screen = screen;
	}
	
	@Override
	public void popScreen(){
		// Popping with nothing stacked finishes the activity instead.
		if(screens.size() == 0){
			finish();
			return;
		}else{
			Screen oldScreen = screens.remove(screens.size() - 1);
			screen.pause();
			screen.dispose();
			oldScreen.resume();
			oldScreen.update(0);
			screen = oldScreen;
		}
	}
	
	@Override
	public int getScreenCount(){
		// The current screen counts too, so a game with no pushed screens reports 1.
		return screens.size() + 1;
	}
	
	private void clearScreens(){
		while(screens.size() > 0){
			Screen screen = screens.remove(screens.size() - 1);
			screen.dispose();
		}
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return devInfo;
	}

	@Override
	public Screen getCurrentScreen() {
		return screen;
	}
	
	public int getLayoutResourceId(){
		return 0;
	}
	
	public int getRenderViewId(){
		return 0;
	}
	
	private void updateScreenScale(){
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int frameBufferWidth = isLandscape ? FRAMEBUFFER_HEIGHT : FRAMEBUFFER_WIDTH;
		int frameBufferHeight = isLandscape ? FRAMEBUFFER_WIDTH : FRAMEBUFFER_HEIGHT;
		
		//计算屏幕缩放比例
		float scaleX = (float)frameBufferWidth / renderView.getWidth();
		float scaleY = (float)frameBufferHeight / renderView.getHeight();
		//根据不同的缩放模式进行缩放
		if(getScaleType() == ScaleType.Ratio){
			float temp = Math.min(scaleX, scaleY);
			scaleX = temp;
			scaleY = temp;
		}
		((AndroidInput)input).setScale(scaleX, scaleY);
	}
	
	protected ScaleType getScaleType(){
		return ScaleType.Ratio;
	}
}
