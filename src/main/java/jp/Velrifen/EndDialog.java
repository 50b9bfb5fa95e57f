/*
 * Builds the exit dialogs. One shows either a wall-ad button or a web view loaded with the
 * configured URL; the other is a plain confirm box. The constructor creates the web view and
 * starts loading it, so content can be ready before the dialog opens. setWallAdSetting chooses
 * which wall ad provider, if any, the button uses. The caller's listener receives the dialog
 * choices.
 */
package jp.Velrifen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;

import jp.Velrifen.ad.AMoAd;
import jp.Velrifen.ad.GameFeat;
import jp.Velrifen.ad.WallAd;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RIgnis.RIgnisAdWebViewClient2;
import fenlelin.RLib.RUtils.RLibPreferences;
import fenlelin.RLib.RView.RWebView;

public class EndDialog {

	private RWebView rWebView = null;
	private String url = "";

	private WallAd wallAd = null;
	/**
	 * Attached to the button only when wallAd is non-null at the time the dialog is built.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			wallAd.showAd();
		}
	};

	public EndDialog(Activity activity, String url) {
		rWebView = new RWebView(activity, 0);
		rWebView.getWebView().setWebViewClient(
				new RIgnisAdWebViewClient2(rWebView.getWebView(), activity));
		rWebView.getWebView().loadUrl(url);
		this.url = url;
	}

	/**
	 * WallAdの設定を決定します。
	 * 
	 * @param activity
	 *            呼び出し元
	 * @param useWallAd
	 *            WallAdを使うかどうか
	 * @param gamfeatRatio
	 *            Gamefeat表示の割合
	 */
	public void setWallAdSetting(Activity activity, boolean useWallAd,
			int gamfeatRatio) {
		if (useWallAd) {
			// With a ratio of 30, the draws 0 to 29 out of 0 to 99 pick GameFeat, so 30 percent of
			// cases. A ratio of 0 never picks it, and 100 or more always does.
			int rand = new Random().nextInt(100);
			if (rand < gamfeatRatio) {
				wallAd = new GameFeat(activity);
			} else {
				wallAd = new AMoAd(activity);
			}
		} else {
			wallAd = null;
		}
	}

	/**
	 * アプリ終了ダイアログを表示する。
	 * 
	 * @param csActivity
	 * @param listener
	 */
	public void dispAppEndDialogAdRectangle(Activity csActivity,
			DialogInterface.OnClickListener listener) {

		LayoutInflater inflater = (LayoutInflater) csActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout llEndRectangle;
		View view;

		// 四角アプリ終了ダイアログ表示
		view = inflater.inflate(R.layout.end_dialog, null);
		((TextView) view.findViewById(R.id.tvMessage)).setText(csActivity
				.getString(R.string.rlib_str_app_end_msg));

		// WallAdを使い、今日初めての場合は広告ボタンに切り替えます。
		if (wallAd != null && wallAd.isFirstOnToday()) {
			// 広告 非表示
			view.findViewById(R.id.rectancle_ad).setVisibility(View.GONE);
			// 広告ボタン表示
			View v = view.findViewById(R.id.wall_ad_btn);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(clickListener);
		} else {
			// 広告ボタン非表示
			view.findViewById(R.id.wall_ad_btn).setVisibility(View.GONE);
			// 広告表示
			view.findViewById(R.id.rectancle_ad).setVisibility(View.VISIBLE);
			// When the preference flag is set, the ad area and its progress bar are hidden and the
			// web view is not attached.
			if (new RLibPreferences(csActivity).GetCamouflageFlag() == false) {
				llEndRectangle = (LinearLayout) view
						.findViewById(R.id.llEndRectangle);
				llEndRectangle.addView(rWebView.getView());
			} else {
				llEndRectangle = (LinearLayout) view
						.findViewById(R.id.llEndRectangle);
				llEndRectangle.setVisibility(View.GONE);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progressBar1);
				progressBar.setVisibility(View.GONE);
			}
		}
		RAlertDialog.RDispEditViewDialog(csActivity, csActivity
				.getString(R.string.rlib_str_app_end_title),
				0,
				RAlertDialog.RALERT_MSG_SEL_TYPE_APP_END, false, view,
				listener);
		// A fresh web view replaces the one just added to this dialog's layout. An Android view
		// can have only one parent, and the next call adds rWebView again.
		rWebView = new RWebView(csActivity, 0);
		rWebView.getWebView().setWebViewClient(
				new RIgnisAdWebViewClient2(rWebView.getWebView(), csActivity));
		rWebView.getWebView().loadUrl(url);
	}

	/**
	 * アプリ終了ダイアログを表示する。
	 * 
	 * @param csContext
	 * @param listener
	 */
	public void dispAppEndDialog(final Context csContext,
			DialogInterface.OnClickListener listener) {
		// Shows the same title and message without any advertisement.
		RAlertDialog.RMessageBox(csContext,
				csContext.getString(R.string.rlib_str_app_end_msg),
				csContext.getString(R.string.rlib_str_app_end_title),
				RAlertDialog.RALERT_MSG_SEL_TYPE_APP_END, listener);
	}

}
