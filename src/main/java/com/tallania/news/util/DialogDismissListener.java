/*
 * Click listener for the alert dialog's OK button: it dismisses the dialog first, then forwards
 * the click to the listener if one was given.
 */
package com.tallania.news.util;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	private final Dialog dialog;
	private final View.OnClickListener listener;

	DialogDismissListener(Dialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
