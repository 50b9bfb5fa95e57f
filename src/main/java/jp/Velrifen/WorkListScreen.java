/*
 * Hosts a native Android list view of works on top of the game surface, which this screen simply
 * keeps white. resume opens the view on the UI thread, and the back key closes it the same way.
 * The view reports back through eventListener: closing pops this screen, and the play button
 * pushes a SlideShowScreen.
 */
package jp.Velrifen;

import java.util.List;

import android.view.KeyEvent;
import android.view.View;

import lib.game.framework.Game;
import lib.game.framework.Input;
import lib.game.framework.Screen;
import lib.game.framework.impl.AndroidGame;

public class WorkListScreen extends Screen {

	/**
	 * Keeps the game as AndroidGame so view lookups and runOnUiThread can be called.
	 */
	private AndroidGame game;
	private WorkListView workView;
	AppData appData;
	UserData userData;
	/**
	 * True only until the first pause or play press; it is passed to open, so a reopened view can
	 * keep its previous state.
	 */
	boolean tabReset = true;
	
	
	public WorkListScreen(Game game) {
		super(game);
		appData = (AppData)game.getSharedData(MainActivity.KEY_APP_DATA);
		userData = (UserData)game.getSharedData(MainActivity.KEY_USER_DATA);
		this.game = (AndroidGame)game;
		this.game.getGraphics().clear(0xffffffff);
	}

	@Override
	public void update(float deltaTime) {
		// Touches are drained and ignored, since the Android view handles its own input.
		game.getInput().getTouchEvents();
		List<Input.KeyEvent> keyEvents = game.getInput().getKeyEvents();
		int len = keyEvents.size();
		for (int i = 0; i < len; i++) {
			Input.KeyEvent event = keyEvents.get(i);
			if (event.type == Input.KeyEvent.KEY_UP) {
				if (event.keyCode == KeyEvent.KEYCODE_BACK) {
					// Android views may only be changed on the UI thread, so the close call is
					// posted there.
					game.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (workView.getVisibility() == View.VISIBLE) workView.close();							
						}
					});
					break;
				}
			}
		}
	}

	@Override
	public void present(float deltaTime) {
		game.getGraphics().clear(0xffffffff);
	}

	@Override
	public void pause() {
		Assets.mainBgm.pause();
		tabReset = false;
	}

	@Override
	public void resume() {
		// The view is looked up and opened again on each resume.
		game.runOnUiThread(initializer);
		if(!Assets.mainBgm.isPlaying()) Assets.mainBgm.play();
	}

	@Override
	public void dispose() {
		
	}
	
	private Runnable initializer = new Runnable() {
		
		@Override
		public void run() {
			workView = (WorkListView)game.findViewById(R.id.work_view);
			workView.setEventListener(eventListener);
			workView.open(appData, userData, tabReset);
		}
	};
	
	private WorkListView.EventListener eventListener = new WorkListView.EventListener() {
		
		@Override
		public void onClose() {
			game.popScreen();
		}

		@Override
		public void onClickPlayButton() {
			tabReset = false;
			// Shows as many pages as the player has unlocked, then hides the list so the slideshow
			// is visible.
			game.pushScreen(new SlideShowScreen(game, userData.viewedPages));
			workView.setVisibility(View.GONE);
		}
	};
}
