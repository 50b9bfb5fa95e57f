/*
 * Hosts the game: it starts on a splash screen, sets up ads, push registration and a review
 * prompt, and loads data on a background task. DataLoader prefers remote app data over the cached
 * init.json, then builds user data, assets and the GameScreen while padding the splash to at least
 * three seconds. onPostExecute then either shows a no-data dialog that closes the app or moves to
 * the opening or game screen. Screens reach appData and userData through getSharedData with the
 * two KEY constants. Back presses show an exit dialog except on two screens, and each resume
 * clears old shared images.
 */
package jp.Velrifen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

import jp.Velrifen.util.FileUtil;

import lib.game.framework.Screen;
import lib.game.framework.impl.AndroidGame;

import fenlelin.RLib.RAd.RGoogleAnalyticsV2;
import fenlelin.RLib.RBase.RBaseAsyncTask;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RGCM.RGCMIntentService;
import fenlelin.RLib.RGCM.RGCMRegistrar;
import fenlelin.RLib.RHttp.Doc.DocRHttpRequest;
import fenlelin.RLib.RHttp.Doc.DocRHttpResponse;
import fenlelin.RLib.RHttp.RHttpRequest;
import fenlelin.RLib.RIgnis.RIgnisAdNetworkView3;
import fenlelin.RLib.RIgnis.RIgnisReviewPlease;

public class MainActivity extends AndroidGame {
	/**
	 * Keys for getSharedData; screens cast the returned object to AppData or UserData.
	 */
	public static final String KEY_APP_DATA = "appData";
	public static final String KEY_USER_DATA = "userData";
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_ID_NO_DATA = 2;
	
	private RIgnisAdNetworkView3 adView;
	private RIgnisAdNetworkView3 adIcon;
	private EndDialog endDlg = null;
	
	AppData appData;
	UserData userData;
	GameScreen gameScreen;
	SplashScreen splash;
	
	private RGCMRegistrar gcm;
	
	@Override
	public Screen getStartScreen() {
		splash = new SplashScreen(this);
		return splash;
	}
	@Override
	public int getLayoutResourceId() {
		return R.layout.main;
	}

	@Override
	public int getRenderViewId() {
		return R.id.render_view;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//広告配信
		adView = new RIgnisAdNetworkView3(this);
		adView.SetTrans(true);
		adIcon = new RIgnisAdNetworkView3(this);
		adIcon.SetTrans(true);
		
		// 終了アプリ選択ダイアログの生成
		endDlg = new EndDialog(this,"http://adhost.example/velrifen/android/end_ad.html");

		// 復活ボタン通知用のＧＣＭ受信登録

		// 通知をクリア
		RecoveryNotificationSender.clearNotification(this);

		// GCM情報設定
		RGCMIntentService.SetGCMInfo(getGCMSenderID(), getGCMRegApiURL());
		// GCM受信登録開始
		this.gcm = new RGCMRegistrar();
		gcm.RGCMReg(this.getApplicationContext(), getGCMRegApiURL(), getGCMSenderID());
		
		RIgnisReviewPlease reviewPlease = new RIgnisReviewPlease(this);
		reviewPlease.SetReviewPleaseMsg(getString(R.string.review_please_message));
		reviewPlease.SetReviewButtonText(getString(R.string.review_please_btn_review));
		reviewPlease.ReviewPlease();
		
		new DataLoader().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; the task waits a second before deleting files.
		new ShareImageCleaner().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//広告表示       
        RGoogleAnalyticsV2.StartTracking(this);
        adView.DispAdNetwork(this, (LinearLayout)findViewById(R.id.ad_banner),
        		"http://adhost.example/velrifen/android/ad.html");
        adIcon.DispAdNetwork(this, (LinearLayout)findViewById(R.id.ad_small),
        		"http://adhost.example/velrifen/android/icon_ad.html");
	}

	@Override
	protected void onStop() {
		super.onStop();

		//Google Analytics開放
        RGoogleAnalyticsV2.EndTracking(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// 通知をクリア
		RecoveryNotificationSender.clearNotification(this);
	}

	@Override
	protected void onDestroy() {
		//GCM開放
		if(gcm != null)
			gcm.onDestroy(getApplicationContext());
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Screen currentScreen = getCurrentScreen();
		// Compares exact classes, so subclasses of these two screens still get the exit dialog; on
		// these two screens back does nothing here.
		if (currentScreen.getClass() == SlideShowScreen.class
				|| currentScreen.getClass() == WorkListScreen.class) {
			// do nothing
		} else {
			endDlg.dispAppEndDialogAdRectangle(this, new DialogInterface.OnClickListener() {
				// 広告ダイアログのボタン選択
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// 終了ボタン押下
						finish();
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Remote data wins whenever it parses, the local cache is used only when remote is missing,
	 * and null means neither source worked. Remote data is written to init.json when there is no
	 * cache or its version is higher, e.g. cached 3 with remote 4 saves, while remote 3 is used
	 * but not saved; write errors are ignored.
	 */
	private void loadAppData() {
		AppData localData = null;
		AppData remoteData = null;

		File init_json = new File(getFilesDir(), "init.json");
		
		String json = null;
		// A read failure leaves json null, which is treated like an absent cache.
		try {
			json = FileUtil.loadString(init_json);
		} catch (IOException e1) {
		}

		if (!TextUtils.isEmpty(json)) {
			localData = AppData.parse(json);
		}
		
		json = getJson();
		if (!TextUtils.isEmpty(json)) {
			remoteData = AppData.parse(json);
		}
		
		if (localData == null && remoteData == null) {
			appData = null;
		} else if (remoteData == null) {
			appData = localData;
		} else {
			appData = remoteData;
			if (localData == null || remoteData.version > localData.version) {
				try {
					FileUtil.saveString(init_json, appData.toString());
				} catch (IOException e) {
				}
			}
		}
	}

	private String getJson() {
		String ret = null;
		
		// Without a connection no request is made and null is returned, so loadAppData falls back
		// to the cache.
		if (RDeviceManager.isNetWorkConnected(getApplicationContext())) {
			RHttpRequest req = new RHttpRequest();
			
			DocRHttpRequest request = new DocRHttpRequest
			(this,"http://datahost.example/static/upload/init2.json", null, null);
			
			DocRHttpResponse response = req.RHttpRequestExecute(request, 1);
			
			ret = req.GetStringFromResponseInfo(response);
		}
		
		return ret;
	}

	private class DataLoader extends RBaseAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// スプラッシュスクリーン用の時間調整
			long endTimeMillis = System.currentTimeMillis() + 3000;
			
			loadAppData();
			// With no app data nothing else is built and there is no delay, so onPostExecute shows
			// the dialog at once.
			if (appData != null) {
				userData = new UserData(getFileIO());
				Assets.load(MainActivity.this);
				gameScreen = new GameScreen(MainActivity.this);

				while (System.currentTimeMillis() < endTimeMillis) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (appData == null) {
				showDialog(DIALOG_ID_NO_DATA);
			} else {
				// Re-arms the recovery alarm only when the saved recovery time is still in the
				// future.
				if (userData.feverRecoveryTime > System.currentTimeMillis()) {
					RecoveryNotificationSender.setAlarm(
							MainActivity.this, userData.feverRecoveryTime);
				}

				endDlg.setWallAdSetting(MainActivity.this, appData.wallAd,
						appData.gamefeatRatio);
				
				nextScreen();
			}
		}
	}

	public void nextScreen() {
		// isViewedOpening decides whether the opening screen, which receives gameScreen, comes
		// first; clearing splash drops the start screen reference.
		if (userData.isViewedOpening) {
			setScreen(gameScreen);
		} else {
			setScreen(new OpeningScreen(MainActivity.this, gameScreen));
		}
		splash = null;
	}

	@Override
	public Object getSharedData(String key) {
		if (KEY_APP_DATA.equals(key)) {
			return appData;
		} else if (KEY_USER_DATA.equals(key)) {
			return userData;
		} else {
			return null;
		}
	}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_NO_DATA:
			dialog = createNoDataDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	private Dialog createNoDataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(R.string.no_data_message);
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainActivity.this.finish();
			}
		};
		builder.setPositiveButton(R.string.no_data_btn, listener );
		
		// Not cancelable, so the button, which finishes the activity, is the only way out.
		builder.setCancelable(false);
		
		return builder.create();
	}

	private String getGCMRegApiURL() {
		return getString(R.string.gcm_url);
	}
	
	private String getGCMSenderID() {
		return getString(R.string.gcm_sender_id);
	}


	private class ShareImageCleaner extends RBaseAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Waits one second in 200 ms sleeps before touching storage.
				long end = System.currentTimeMillis() + 1000;
				while (end > System.currentTimeMillis()) {
					Thread.sleep(200);
				}
				
				File dir = new File(Environment.getExternalStorageDirectory(), 
						"/data/" + getPackageName());
				if (!dir.exists() || !dir.isDirectory()) {
					return null;
				}
				
				File[] files = dir.listFiles();
				int i = 0;
				// Deletes every file directly in the directory and stops early if the task is
				// cancelled; any exception ends the task quietly.
				while (i < files.length && !isCancelled()) {
					files[i].delete();
					i++;
				}
			} catch (Exception e) {
			}
			return null;
		}
	}
}
