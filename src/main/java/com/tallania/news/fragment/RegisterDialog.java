/*
 * Shows a sign-up dialog that also serves as the lost-password form, chosen by the lostpwd
 * argument. The user enters a phone number, password and SMS code. Sending a code or submitting
 * starts an HttpRequestTask, and the task's tag ("regcode", "signup" or "getlostpwd") comes back
 * in onResult to pick the branch. A progress dialog marks a request in flight and blocks a second
 * one through isLoading; cancelling it cancels the task. A WeakMessageHandler drives a
 * once-a-second countdown on the send-code label, and dismiss stops it.
 */
package com.tallania.news.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.AccountTracker;
import com.analytics.EventTracker;
import com.tallania.news.App;
import com.tallania.news.MainActivity;
import com.tallania.news.luan.R;
import com.tallania.news.model.UserInfo;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.ErrorMessages;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.MessageTarget;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import com.tallania.news.util.WeakMessageHandler;

public class RegisterDialog extends DialogFragment implements OnClickListener, HttpCallback, MessageTarget {

	/**
	 * Built in the constructor so that cancelling the progress dialog, which showProgress creates
	 * as cancelable, calls cancelRequest.
	 */
	private OnCancelListener cancelListener;
	/**
	 * Non-null exactly while a request is in flight; showProgress(false) sets it back to null.
	 */
	private ProgressDialog progressDialog;

	/**
	 * True turns the dialog into the lost-password form, which hides the agreement link and sends
	 * getlostpwd instead of signup.
	 */
	private boolean isLostPwd;
	private Button registerButton;
	private EditText nameEdit, pwdEdit, codeEdit;
	private TextView sendCodeView;
	/**
	 * Holds this dialog weakly, so a pending countdown tick does not keep it alive; message what 1
	 * is the only one used.
	 */
	private WeakMessageHandler handler = new WeakMessageHandler(this);
	/**
	 * Seconds shown on the send-code label; reset to 60 each time a code is sent and lowered by
	 * one per tick.
	 */
	private int secondsLeft = 60;
	/**
	 * Phone number captured on submit, kept so a successful signup can store it as the username.
	 */
	private String mobile;

	public static RegisterDialog newInstance(boolean isLostPwd) {
		RegisterDialog f = new RegisterDialog();
		Bundle args = new Bundle();
		args.putBoolean("lostpwd", isLostPwd);
		f.setArguments(args);
		f.isLostPwd = isLostPwd;
		return f;
	}

	public RegisterDialog() {
		cancelListener = new RegisterCancelListener(this);
	}

	private void bindViews(View view) {
		registerButton = (Button) view.findViewById(R.id.btn_register);
		nameEdit = (EditText) view.findViewById(R.id.editTextName);
		pwdEdit = (EditText) view.findViewById(R.id.editTextPwd);
		codeEdit = (EditText) view.findViewById(R.id.editTextCode);

		View sendCodeText = view.findViewById(R.id.text_sendcode);
		sendCodeText.setOnClickListener(this);
		sendCodeView = (TextView) sendCodeText;

		View agreementView = view.findViewById(R.id.text_agreement);
		agreementView.setOnClickListener(this);

		if (isLostPwd) {
			agreementView.setVisibility(View.GONE);
		}

		// Drops any progress dialog left from an earlier binding, so isLoading starts out false.
		showProgress(false);
		registerButton.setOnClickListener(this);
		view.findViewById(R.id.btn_close).setOnClickListener(this);

		// Prefills the phone field from the saved profile, whose username is set to the phone
		// number after a successful signup.
		UserInfo userInfo = App.getInstance().getUserProfile();
		nameEdit.setText(userInfo.getUsername());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		EventTracker.trackEvent(123, "register");
		// Read back from the arguments, which outlive a recreated dialog.
		isLostPwd = getArguments().getBoolean("lostpwd");
		Dialog dialog = new Dialog(getActivity(), R.style.MMTheme_DataSheet);

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register, null, false);
		// A minimum width larger than the window, so the content is laid out as wide as the dialog
		// allows.
		view.setMinimumWidth(10000);
		bindViews(view);

		dialog.setTitle(null);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close: // 关闭
			dismiss();
			break;

		case R.id.btn_register: // 注册
			submitRegister();
			break;

		case R.id.text_sendcode: // 获取验证码
			sendCode();
			break;

		case R.id.text_agreement: // 查看协议
			openAgreement();
			break;
		}
	}

	private boolean isLoading() {
		return progressDialog != null;
	}

	/**
	 * Called from the progress dialog's cancel listener. It cancels only the latest task, whose
	 * callback is then cleared so onResult does not run, and it clears the in-flight state.
	 */
	protected void cancelRequest() {
		if (httpTask != null) {
			httpTask.cancel(true);
		}
		showProgress(false);
	}

	/**
	 * Each tick lowers secondsLeft and posts the next one until zero. Starting from 60, the first
	 * tick shows 59秒 and the sixtieth restores the send-code text without posting again.
	 */
	@Override
	public void handleMessage(Message msg) {
		secondsLeft--;
		if (secondsLeft <= 0) {
			sendCodeView.setText(R.string.send_code);
		} else {
			if (!isFinishing()) {
				sendCodeView.setText(secondsLeft + "秒");
				startCountdown();
			}
		}
	}

	@Override
	public void onResult(String url, String result, int resultCode) {
		if ("regcode".equals(url)) {
			ApiResult apiResult = ResponseParser.parseResult(result, resultCode);
			if (apiResult.isSuccess()) {
				Context context = getActivity();// 上下文
				Toast.makeText(context, R.string.sms_code_sended, Toast.LENGTH_LONG).show();
			} else {
				String errorMsg = ErrorMessages.getErrorMessage(apiResult.code);
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
			}
		} else if ("signup".equals(url)) {
			UserInfo userInfo = new UserInfo();
			ApiResult apiResult = ResponseParser.parseUser(result, resultCode, userInfo);
			// Outside release mode this replaces a failed result with a success, so the branch
			// below runs.
			fillTestAccount(apiResult, userInfo);
			if (apiResult.isSuccess()) {
				// The username comes from the number captured in submitRegister, not from the
				// response.
				userInfo.setUsername(mobile);
				AccountTracker.trackRegister(mobile, "success");
				App.getInstance().setUserProfile(userInfo);

				dismiss();
				MainActivity.getInstance().onLoggedIn();
			} else {
				String errorMsg = ErrorMessages.getErrorMessage(apiResult.code);
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
			}
		} else if ("getlostpwd".equals(url)) {
			ApiResult apiResult = ResponseParser.parseResult(result, resultCode);
			if (apiResult.isSuccess()) {
				Toast.makeText(getActivity(), R.string.e_pwd_changed, Toast.LENGTH_LONG).show();
				handler.removeMessages(1);
				dismiss();// 关闭当前页面
			} else {
				String errorMsg = ErrorMessages.getErrorMessage(apiResult.code);
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
			}
		}
		// Runs after every branch, so the progress dialog closes and isLoading turns false
		// whatever the outcome.
		showProgress(false);
	}

	/**
	 * When not in release mode and the result failed, sets code 200 and fills a fixed user id and
	 * nickname.
	 */
	private void fillTestAccount(ApiResult apiResult, UserInfo userInfo) {
		// TEST: 测试账号
		if (!App.releaseMode && !apiResult.isSuccess()) {
			apiResult.code = 200;
			userInfo.setUserId("98798797");
			userInfo.setNickname("小石头");
		}
	}

	/**
	 * Holds only the most recent request; each send replaces it, and cancelRequest acts on this
	 * one.
	 */
	protected HttpRequestTask httpTask;

	private void sendRegCode(String mobile) {
		httpTask = new HttpRequestTask("regcode", this, null, null);
		String url = UrlBuilder.buildRegCodeUrl(mobile);
		httpTask.start(url);
	}

	private void sendSignupRequest(String mobile, String pwd, String code) {
		String url;
		String action = "signup";
		// The chosen action is used both as the result tag and as the action passed to the URL
		// builder.
		if (isLostPwd) {
			action = "getlostpwd";
		}
		httpTask = new HttpRequestTask(action, this, null, null);
		url = UrlBuilder.buildRegisterUrl(action, mobile, code, pwd);
		httpTask.start(url);
	}

	public void showProgress(boolean show) {
		if (show) {
			// Indeterminate and cancelable with cancelListener; the loading layout replaces the
			// default content.
			progressDialog = ProgressDialog.show(getActivity(), null, null, true, true, cancelListener);
			progressDialog.setContentView(R.layout.list_loading);
		} else if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void dismiss() {
		// Removes pending ticks first, so no countdown message reaches a dismissed dialog.
		stopCountdown();
		super.dismiss();
	}

	@Override
	public boolean isFinishing() {
		// WeakMessageHandler drops messages while this returns true, that is, while getShowsDialog
		// is false.
		return !super.getShowsDialog();
	}

	private void sendCode() {
		String mobile = nameEdit.getEditableText().toString();
		if (!UserInfo.isValidPhone(mobile)) {
			Toast.makeText(getActivity(), R.string.e_mobile, Toast.LENGTH_SHORT).show();
		} else {
			// The last send time is kept in preferences, so the one-minute limit also holds across
			// dialogs. With a last send at t, a tap at t+45 s shows e_too_fast and one at t+61 s
			// proceeds.
			long lastSentCode = AppUtils.getLongPref(getActivity(), "key_code_sent");
			long curTime = System.currentTimeMillis();
			if (curTime - lastSentCode > DateUtils.MINUTE_IN_MILLIS) {
				// While a request is in flight the tap is ignored, and no time is stored.
				if (!isLoading()) {
					// The time is stored and the countdown started before the request, so a failed
					// request still counts toward the limit.
					AppUtils.putLongPref(getActivity(), "key_code_sent", curTime);
					secondsLeft = 60;
					startCountdown();
					showProgress(true);
					sendRegCode(mobile);
				}
			} else {
				Toast.makeText(getActivity(), R.string.e_too_fast, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void startCountdown() {
		// Posts what 1 one second ahead; handleMessage re-posts it to keep the countdown going.
		handler.sendMessageDelayed(Message.obtain(handler, 1), 1000);
	}

	private void stopCountdown() {
		handler.removeMessages(1);
	}

	private void openAgreement() {
		MainActivity.getInstance().showAgreement();
	}

	/**
	 * Checks the phone number, then the password, then the code. It stops at the first invalid or
	 * empty field, and starts no request while another is in flight.
	 */
	private void submitRegister() {
		mobile = nameEdit.getEditableText().toString();
		if (!UserInfo.isValidPhone(mobile)) {
			Toast.makeText(getActivity(), R.string.e_mobile, Toast.LENGTH_SHORT).show();
		} else {
			String pwd = pwdEdit.getEditableText().toString();
			if (pwd.equals("")) {
				Toast.makeText(getActivity(), R.string.e_pwd_empty, Toast.LENGTH_SHORT).show();
				pwdEdit.requestFocus();
			} else {
				String code = codeEdit.getEditableText().toString();
				if (code.equals("")) {
					Toast.makeText(getActivity(), R.string.e_name_pwd_empty, Toast.LENGTH_SHORT).show();
					codeEdit.requestFocus();
				} else if (!isLoading()) {
					// Finds the focused field so the keyboard can be hidden; focus stays null if
					// none of the three has focus.
					EditText focus = null;
					if (nameEdit.isFocused()) {
						focus = nameEdit;
					} else if (pwdEdit.isFocused()) {
						focus = pwdEdit;
					} else if (codeEdit.isFocused()) {
						focus = codeEdit;
					}
					AppUtils.hideKeyboard(getActivity(), focus);
					showProgress(true);
					sendSignupRequest(mobile, pwd, code);
				}
			}
		}
	}

}
