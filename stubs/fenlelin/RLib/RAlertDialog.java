/* Stand-in for the maker's RLib library (not available): builds and shows AlertDialogs. */
package fenlelin.RLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class RAlertDialog {

	/** Buttons "end the app" (positive) and "cancel" (negative). */
	public static final int RALERT_MSG_SEL_TYPE_APP_END = 1;

	/** Shows a dialog holding the given view; the buttons hand their clicks to listener. */
	public static AlertDialog RDispEditViewDialog(Activity activity, String title, int iconId,
			int selType, boolean cancelable, View view, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		if (iconId != 0) {
			builder.setIcon(iconId);
		}
		builder.setView(view);
		builder.setCancelable(cancelable);
		setButtons(builder, listener);
		return builder.show();
	}

	/** Shows a message dialog; the buttons hand their clicks to listener. */
	public static AlertDialog RMessageBox(Context context, String message, String title,
			int selType, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		setButtons(builder, listener);
		return builder.show();
	}

	private static void setButtons(AlertDialog.Builder builder,
			DialogInterface.OnClickListener listener) {
		// RALERT_MSG_SEL_TYPE_APP_END, the only type the game asks for.
		builder.setPositiveButton(R.string.rlib_str_app_end, listener);
		builder.setNegativeButton(R.string.rlib_str_cancel, listener);
	}
}
