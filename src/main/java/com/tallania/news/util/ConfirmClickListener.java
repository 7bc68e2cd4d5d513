/*
 * Click listener for the ask dialog's confirm button: it dismisses the dialog, then passes the
 * click to the optional listener with the pressed view.
 */
package com.tallania.news.util;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final View.OnClickListener listener;

    ConfirmClickListener(Dialog dialog, View.OnClickListener listener) {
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
