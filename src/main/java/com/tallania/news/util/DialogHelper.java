/*
 * Builds and shows full-width themed dialogs: a one-button alert and a confirm/cancel ask dialog.
 * Each inflates a layout, defaulting when layoutId is 0, wires whichever buttons the layout
 * contains to the small listener classes, and returns the dialog already shown. Dismissing buttons
 * forward to the caller's click listener. The close button, an outside touch and the back key
 * cancel instead, which reaches the caller's cancel listener.
 */
package com.tallania.news.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tallania.news.luan.R;

public final class DialogHelper {

	public static Dialog showAlertDialog(Context context, String msg, String okText, int layoutId,
										 View.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		// A layoutId of 0 selects the default alert layout; any custom layout must contain a
		// TextView with id text, since it is used without a check.
		if (layoutId == 0) {
			layoutId = R.layout.alert_dialog_brasil;
		}
		view = inflater.inflate(layoutId, null);
		view.setMinimumWidth(10000);

		((TextView) view.findViewById(R.id.text)).setText(msg);
		TextView button = (TextView) view.findViewById(R.id.btn_ok);
		if (button != null) {
			button.setOnClickListener(new DialogDismissListener(dlg, listener));
			// An empty okText keeps the label from the layout.
			if (!TextUtils.isEmpty(okText)) {
				button.setText(okText);
			}
		}
		View closeButton = view.findViewById(R.id.btn_close);
		if (closeButton != null) {
			closeButton.setOnClickListener(new DialogCancelListener(dlg));
		}

		// A touch outside cancels, like the close button, so it reaches cancelListener and not
		// listener.
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}

		dlg.setContentView(view);
		dlg.show();

		return dlg;
	}

	public static Dialog showAskDialog(Context context, String msg, String okText, String cancelText, int layoutId,
									   View.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		if (layoutId == 0) {
			layoutId = R.layout.alert_dialog_brasil_ask;
		}
		view = inflater.inflate(layoutId, null);
		view.setMinimumWidth(10000);
		TextView textView = (TextView) view.findViewById(R.id.text);
		if (textView != null) {
			// An empty message hides the text view rather than showing a blank line.
			if (TextUtils.isEmpty(msg)) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setText(msg);
			}
		}

		TextView button = (TextView) view.findViewById(R.id.btn_ok);
		if (button != null) {
			// OK and cancel pass the same listener; the caller tells them apart by the id of the
			// clicked view.
			button.setOnClickListener(new ConfirmClickListener(dlg, listener));
			if (!TextUtils.isEmpty(okText)) {
				button.setText(okText);
			}
		}
		button = (TextView) view.findViewById(R.id.btn_cancel);
		if (button != null) {
			button.setOnClickListener(new CancelClickListener(dlg, listener));
			if (!TextUtils.isEmpty(cancelText)) {
				button.setText(cancelText);
			}
		}

		View closeButton = view.findViewById(R.id.btn_close);
		if (closeButton != null) {
			closeButton.setOnClickListener(new DialogCloseListener(dlg));
		}

		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}

		dlg.setContentView(view);
		dlg.show();

		return dlg;
	}
}
