/*
 * Builds and shows the app's AlertDialogs on a given activity: one with a single closing button,
 * and a two-button question whose choice goes back through a TextCallAlertListener.
 */
package com.pelleria.autotextreply.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelleria.autotextreply.interfaces.TextCallAlertListener;

/**
 * The app's alert dialogs.
 */
public class MyDialogs {

	/**
	 * Shows a dialog whose one button only closes it.
	 */
	public static void showPositiveDialog(String title, String message, String positiveButtonText, Activity activity) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(positiveButtonText, null).show();
	}

	/**
	 * Asks a yes/no question and hands the answer and alertType to the listener.
	 */
	public static void alertForTextAndCall(String title, String message, String positiveText, String negativeText,
			Activity activity, final TextCallAlertListener listener, final int alertType) {
		// alertType is handed back unchanged with the answer, so one listener can tell which
		// question was answered. Closing the dialog without pressing a button reaches neither
		// callback.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.alertResponse(true, alertType);
					}
				}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.alertResponse(false, alertType);
					}
				}).show();
	}
}
