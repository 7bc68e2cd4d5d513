/*
 * Cancel listener for the progress dialog that RegisterDialog shows during a request; cancelling
 * it makes the dialog cancel its pending request.
 */
package com.tallania.news.fragment;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnCancelListener {
	final RegisterDialog registerFragment;

	RegisterCancelListener(RegisterDialog registerFragment) {
		this.registerFragment = registerFragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		registerFragment.cancelRequest();
	}
}
