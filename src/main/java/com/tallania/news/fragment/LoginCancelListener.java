/*
 * Routes cancelling of the login progress dialog to LoginDialogFragment.cancelLogin, which closes
 * the dialog and cancels the request.
 */
package com.tallania.news.fragment;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginDialogFragment fragment;

    LoginCancelListener(LoginDialogFragment loginDialogFragment) {
        fragment = loginDialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.cancelLogin();
    }
}
