/*
 * Presents a login dialog. onCreateDialog inflates the form, and bindViews wires the login,
 * register, close and lost-password buttons. The login button runs attemptLogin, which checks the
 * fields, shows a cancellable progress dialog and sends the request. onResult parses the user and,
 * on success, stores the profile in App, dismisses the dialog and tells MainActivity. A failure
 * shows the error as a toast. progressDialog also marks a pending request: it is non-null from the
 * start of a request until the reply or a cancel.
 */
package com.tallania.news.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.news.App;
import com.tallania.news.MainActivity;
import com.tallania.news.luan.R;
import com.tallania.news.model.UserInfo;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import com.stats.EventStats;
import com.stats.PageStats;

public class LoginDialogFragment extends DialogFragment implements View.OnClickListener,
                                                                HttpCallback {
    /**
     * Kept so that cancelLogin can stop the request in flight.
     */
    protected HttpRequestTask loginTask;

    private View loginButton;

    private EditText usernameEdit;

    private EditText passwordEdit;

    private ProgressDialog progressDialog;

    /**
     * Passed to each progress dialog, so cancelling that dialog goes to cancelLogin.
     */
    private DialogInterface.OnCancelListener cancelListener = new LoginCancelListener(this);

    public static LoginDialogFragment newInstance() {
        LoginDialogFragment f = new LoginDialogFragment();

        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    private void bindViews(View view) {
        loginButton = view.findViewById(R.id.btn_login);
        usernameEdit = (EditText) view.findViewById(R.id.editTextName);
        passwordEdit = (EditText) view.findViewById(R.id.editTextPwd);
        
        // No progress dialog exists yet at this point, so this call does nothing.
        setLoadingVisible(false);

        loginButton.setOnClickListener(this);

        View closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        view.findViewById(R.id.btn_register).setOnClickListener(this);

        TextView tx=(TextView)view.findViewById(R.id.btn_getlostpwd);
		// setFlags replaces the paint's flags with the underline flag alone, so the lost-password
		// text draws underlined.
		tx.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tx.setOnClickListener(this);
    }

    // Outside release mode, a failed login falls back to a test account.
    private void handleLoginResponse(ApiResult result, UserInfo userInfo) {
        if (!App.releaseMode) {
            if (result.isSuccess()){
            	return;
            }

            // Keeps the server's message, forces code 200 and fills in a fixed user id and
            // nickname, so the success branch in onResult runs.
            String msg = result.getMessage();
            result.code = 200;
            userInfo.setUserId("98798797");
            userInfo.setNickname("\u5c0f\u77f3\u5934");

            // The toast shows the original error followed by a line that names the test nickname.
            msg = msg
                    + "\n\u6d4b\u8bd5\u8d26\u53f7\uff1a<" + userInfo.getNickname() + "> \u767b\u5f55";
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a "login" request with the given credentials, and the reply arrives through onResult.
     */
    private void requestLogin(String username, String pwd) {
        loginTask = new HttpRequestTask("login", this, null, null);
        String url = UrlBuilder.buildLoginUrl(username, pwd);
        loginTask.start(url);
    }

    private void openRegisterPage() {
    	// false opens the account page for registering, and the lost-password button passes true.
    	MainActivity.getInstance().showAccountPage(false);
    }

    private void attemptLogin() {
        String username = usernameEdit.getEditableText().toString().trim();
        
        // All spaces are removed, not only the outer ones, so " a b " becomes "ab". The password
        // is left exactly as typed.
        username = username.replace(" ", "");
        if (username.equals("")) {
            Toast.makeText(getActivity(), R.string.e_no_username, Toast.LENGTH_SHORT).show();
            return;
        }

        String pwd = passwordEdit.getEditableText().toString();
        if (pwd.equals("")) {
            Toast.makeText(getActivity(), R.string.e_pwd_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // An open progress dialog means a request is pending, so a second tap does not send
        // another.
        if (isProgressShowing())
            return;

        EventStats.record(username, "Try");

        // Hides the keyboard only when one of the two fields holds focus.
        EditText focusView = null;
        if (usernameEdit.isFocused())
            focusView = usernameEdit;
        else if (passwordEdit.isFocused())
            focusView = passwordEdit;

        if (focusView != null)
            AppUtils.hideKeyboard(getActivity(), focusView);

        setLoadingVisible(true);

        requestLogin(username, pwd);
    }

    private boolean isProgressShowing() {
        return (progressDialog != null);
    }

    @Override
    public void onResult(String cmd, String content, int status) {
        UserInfo userInfo = new UserInfo();
        // handleLoginResponse may turn a failed parse into a success before the check below.
        ApiResult result = ResponseParser.parseUser(content, status, userInfo);

        handleLoginResponse(result, userInfo);

        if (result.isSuccess()) {
            EventStats.record(userInfo.getUsername(), "Success");

            // The profile is stored before the dialog closes and MainActivity is told, so
            // onLoginSuccess can read it.
            App.getInstance().setUserProfile(userInfo);

            dismiss();
            MainActivity.getInstance().onLoginSuccess();
        } else {
            String msg = result.getMessage();
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }

        // Runs on both paths, so the progress dialog is always closed after a reply.
        setLoadingVisible(false);
    }

    public void setLoadingVisible(boolean v) {
        if (v) {
            // The title and message are null, indeterminate and cancelable are true, and the
            // content is then replaced by the list_loading layout. A second call would replace the
            // reference without dismissing the first dialog, which is why attemptLogin checks
            // isProgressShowing first.
            progressDialog = ProgressDialog.show(getActivity(), null, null, true,
                    true, cancelListener);
            progressDialog.setContentView(R.layout.list_loading);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the reference ends the pending state that isProgressShowing reports.
                progressDialog = null;
            }
        }

    }

    /**
     * The progress dialog is closed before the request is cancelled. A task that was never started
     * is skipped.
     */
    protected void cancelLogin() {
        setLoadingVisible(false);

        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.btn_register:
                openRegisterPage();
                break;
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_getlostpwd:
            	MainActivity.getInstance().showAccountPage(true);
            	
            	break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PageStats.record(123,"LoginFragment");

        // Builds a plain Dialog with its own theme instead of the default dialog frame.
        Dialog dialog = new Dialog(getActivity(), R.style.MMTheme_DataSheet);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View loginView = inflater.inflate(R.layout.fragment_login, null, false);
        // A minimum width far above any screen width makes the form ask for as much width as the
        // dialog window allows.
        loginView.setMinimumWidth(10000);

        bindViews(loginView);

        dialog.setContentView(loginView);

        return dialog;
    }
}
