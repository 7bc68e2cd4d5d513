/*
 * Close-button listener that cancels rather than dismisses, so the dialog's OnCancelListener also
 * runs.
 */
package com.tallania.news.util;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

	private final Dialog dialog;

	DialogCancelListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
