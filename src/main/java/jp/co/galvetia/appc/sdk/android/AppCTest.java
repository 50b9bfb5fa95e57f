/*
 * Activity that builds a test screen from the end_dialog layout. It adds a ticking clock surface
 * at the top, four LinearFloatView instances and two buttons. One button opens the agreement
 * dialog through AgreementDialogHelper, which also supplies dialogs to onCreateDialog. The other
 * sends an ordered broadcast and, when all receivers have finished, logs the returned extras and
 * the round-trip time. agHelper must be built in onCreate before any dialog is requested or either
 * button is pressed.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.Velrifen.R;
import jp.co.galvetia.appc.sdk.android.utils.Logger;

public class AppCTest extends Activity {
	private static final String LOG_TAG_BASE = "appC";
	private static final String LOG_TAG_UTILITY = LOG_TAG_BASE + "-STARTER";

	private static final Logger LOGGER = new Logger(LOG_TAG_UTILITY);
	LinearLayout linearLayout;

	private final int FILL_PARENT = LinearLayout.LayoutParams.FILL_PARENT;
	private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

	private Button button_option;
	private Button button_option2;
	private AgreementDialogHelper agHelper = null;

	/**
	 * ダイアログの追加登録処理を試みる
	 * 
	 * @param id
	 *            　作成対象のダイアログID
	 * @return　作成がされた場合は、該当するダイアログインスタンス<br>
	 *         登録されていない場合は、null
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		// Only IDs the helper recognises are built here; any other ID returns null.
		if (agHelper.isAgreementDialogID(id)) {
			d = agHelper.alterOnCreateDialog(id);
		}
		return d;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created first, because the dialog button and onCreateDialog both read agHelper.
		agHelper = new AgreementDialogHelper(this);

		setContentView(R.layout.end_dialog);
		LinearLayout ll = (LinearLayout) findViewById(R.id.llEndRectangle);
		LinearFloatView lf1 = new LinearFloatView(this, "A", "pink");
		LinearFloatView lf2 = new LinearFloatView(this, "A", "green");
		LinearFloatView lf3 = new LinearFloatView(this, "A", "black");
		LinearFloatView lf4 = new LinearFloatView(this, "A", "#FF0000");
		ll.addView(lf1);
		ll.addView(lf2);
		ll.addView(lf3);
		ll.addView(lf4);
		// Index 0 puts the 30-pixel-high clock surface above the views added earlier.
		ll.addView(new TestSurface(this), 0, new LinearLayout.LayoutParams(FILL_PARENT, 30));

		button_option2 = new Button(this);
		button_option2.setText("ダイアログ起動");
		button_option2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				agHelper.showDialog();
			}
		});
		
		button_option = new Button(this);
		button_option.setText("内部チェック");
		button_option.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent("jp.co.galvetia.appc.sdk.android.sbtest");
				LOGGER.info("PROCESS A01");
				// Captured as final so the result receiver can work out the elapsed milliseconds
				// once the broadcast completes.
				final long start = System.currentTimeMillis();
				// The arguments are no permission, a final result receiver, a null handler so the
				// receiver runs on the main thread, initial code -1, initial data "abc", and an
				// empty extras bundle that other receivers can fill.
				AppCTest.this.sendOrderedBroadcast(intent, null,
						new BroadcastReceiver() {
							@Override
							public void onReceive(Context context,
									Intent intent) {
								// 返却されたデータの取り出し
								Bundle results = getResultExtras(false);
								// Logs every key that the receivers placed in the result extras,
								// with its value.
								Set<String> ss = results.keySet();
								for (Iterator<String> ite = ss.iterator(); ite
										.hasNext();) {
									String key = ite.next();
									Object obj = results.get(key);
									LOGGER.info("obj:" + key + ":"
											+ obj.toString());
								}
								LOGGER.info("package:"
										+ intent.getPackage());
								// 受け取った文字列をLogCatへ表示
								LOGGER.info("DemoOrderedBroadcast In Result Receiver: Got 'extra str' = "
												+ results
														.getString("SRC_1"));

								// For example, a start of 1000 and an end of 1250 logs "time:250".
								final long end = System.currentTimeMillis();
								LOGGER.info("time:" + (end - start));

								Toast.makeText(AppCTest.this, "OK", Toast.LENGTH_LONG).show();
							}
						}, null, -1, "abc", new Bundle());
				// Logged right away, before the result receiver runs, because sendOrderedBroadcast
				// returns without waiting for delivery.
				LOGGER.info("PROCESS A02");
			}
		});

		ll.addView(button_option2);
		ll.addView(button_option);
	}

	/**
	 * Surface that shows the current time in milliseconds. A single-thread scheduler redraws it
	 * every 50 ms for as long as the surface exists.
	 */
	class TestSurface extends SurfaceView implements SurfaceHolder.Callback {
		private ScheduledExecutorService mSchedule;
		private Runnable repeatDraw = new Runnable() {
			public void run() {
				doDraw(TestSurface.this.getHolder());
			}
		};

		public TestSurface(Context context) {
			super(context);
			setFocusable(true);
			getHolder().addCallback(this);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// Draws once immediately, then starts the scheduler with no initial delay, so one draw
			// is repeated at the start.
			doDraw(holder);
			mSchedule = Executors.newSingleThreadScheduledExecutor();
			mSchedule.scheduleAtFixedRate(repeatDraw, 0, 50L,
					TimeUnit.MILLISECONDS);
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Stops further scheduled redraws. surfaceCreated makes a new scheduler if the surface
			// is created again.
			mSchedule.shutdown();
			mSchedule = null;
		}

		private void doDraw(SurfaceHolder holder) {
			Canvas canvas = holder.lockCanvas();
			// lockCanvas gives null when the surface can't be drawn on, and in that case this
			// frame is skipped.
			if (canvas == null) return;
			onDraw(canvas);
			holder.unlockCanvasAndPost(canvas);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.BLACK);
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			paint.setTextSize(10.0f);
			// The text baseline is at y=30, which matches the 30-pixel height the surface is given
			// in onCreate.
			canvas.drawText(String.valueOf(System.currentTimeMillis()), 0.0f,
					30.0f, paint);
		}
	};
}
