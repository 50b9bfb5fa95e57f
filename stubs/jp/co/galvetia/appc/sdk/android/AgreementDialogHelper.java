/* Stand-in for the appC ad SDK (not available): the agreement dialog; the agreement is stored in SharedPreferences. */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class AgreementDialogHelper {

	private static final int DIALOG_ID = 0x0A9C0001;
	private static final String PREFS_NAME = "appc_agreement";
	private static final String KEY_AGREED = "agreed";

	private final Activity activity;

	public AgreementDialogHelper(Activity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	public void showDialog() {
		activity.showDialog(DIALOG_ID);
	}

	public boolean isAgreementDialogID(int id) {
		return id == DIALOG_ID;
	}

	public Dialog alterOnCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Agreement");
		builder.setMessage("Do you agree to the terms of use of this service?");
		builder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
						.putBoolean(KEY_AGREED, true).commit();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}
}
