package com.cydetia.view.other.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * The app's dialogs: a list of actions to pick from, and a message with up to two buttons.
 */
public class DialogUtil {

	/** The pick of an action list, by its position in the list given. */
	public interface OnDialogItemClickListener {
		void onDialogItemClick(int position);
	}

	/**
	 * A list of actions under the title, with a cancel button (cancelText, null for none). A pick
	 * closes the dialog and goes to the listener; cancel, back or a tap outside go to the cancel
	 * listener.
	 */
	public static Dialog showAlert(Context context, String title, List<String> items, String cancelText,
			final OnDialogItemClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		String[] array = items == null ? new String[0] : items.toArray(new String[items.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onDialogItemClick(which);
				}
			}
		});
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
		builder.setOnCancelListener(cancelListener);
		return builder.show();
	}

	/** A list of actions with no cancel button. */
	public static Dialog showAlert(Context context, String title, List<String> items, OnDialogItemClickListener listener,
			DialogInterface.OnCancelListener cancelListener) {
		return showAlert(context, title, items, null, listener, cancelListener);
	}

	/**
	 * A message with a negative and a positive button (a null text leaves its button out);
	 * cancelable says whether back and a tap outside close it.
	 */
	public static Dialog showAlert(Context context, String message, String negText, DialogInterface.OnClickListener negListener,
			String posText, DialogInterface.OnClickListener posListener, boolean cancelable) {
		return showAlert(context, null, message, negText, negListener, posText, posListener, cancelable);
	}

	/** The same with a title. */
	public static Dialog showAlert(Context context, String title, String message, String negText,
			DialogInterface.OnClickListener negListener, String posText, DialogInterface.OnClickListener posListener,
			boolean cancelable) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		if (negText != null) {
			builder.setNegativeButton(negText, negListener);
		}
		if (posText != null) {
			builder.setPositiveButton(posText, posListener);
		}
		builder.setCancelable(cancelable);
		Dialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}
}
