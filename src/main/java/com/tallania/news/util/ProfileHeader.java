/*
 * Binds the profile header views and shows the logged-in or logged-out layout from the App's
 * stored user profile. It also handles avatar uploads and nickname-change results. An upload
 * starts in upload, which runs an UploadTask. That task fills responseBuilder and responseCode on
 * this object from its background thread and signals handler. handleMessage then reads those
 * fields, updates the stored avatar and dismisses the progress dialog. Cancelling that dialog
 * reaches cancelUpload through CancelListener. onResult handles the nickname request, keeping the
 * typed name on success and restoring the saved one on failure.
 */
package com.tallania.news.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.App;
import com.tallania.news.MainActivity;
import com.tallania.news.luan.R;
import com.tallania.news.model.ReadTracker;
import com.tallania.news.model.UserInfo;

import java.io.File;

import org.json.JSONObject;

/**
 * 用户信息头部：显示头像和用户名，并提供发布、我的新闻、清理缓存、关于、登录、退出等入口
 * 点击处理放在了MainActivity中
 * */
public class ProfileHeader implements View.OnClickListener, HttpCallback,
		MessageTarget {
	/**
	 * The latest task started by upload. It is not cleared when the task ends, so cancelUpload may
	 * cancel a task that has already finished.
	 */
	UploadTask uploadTask;
	File imageFile;

	private ImageView avatarView; // 头像
	private TextView nameView; // 用户名
	private View loginButton; // 登录按钮
	private View signOutButton; // 退出登录按钮
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ProgressDialog progressDialog;

	private DialogInterface.OnCancelListener cancelListener = new CancelListener(
			this);

	WeakMessageHandler handler = new WeakMessageHandler(this);
	/**
	 * Written by UploadTask before it sends the handler message and read in handleMessage.
	 * responseCode first holds the value from FileUploader.upload and is then replaced by the code
	 * in the JSON body.
	 */
	StringBuilder responseBuilder = null;
	int responseCode = 0;

	// 绑定界面控件
	public ProfileHeader(View headerView) {

		avatarView = (ImageView) headerView.findViewById(R.id.image_user);
		nameView = (TextView) headerView.findViewById(R.id.name);
		
		loginButton = headerView.findViewById(R.id.btn_login); // 登录按钮
		loginButton.setVisibility(View.GONE); // 该按钮为隐藏状态
		loginButton.setOnClickListener(this); // 响应点击事件
		avatarView.setOnClickListener(this); // 响应点击事件
		signOutButton = headerView.findViewById(R.id.btn_signout);
		signOutButton.setVisibility(View.GONE); // 该按钮为隐藏状态
		signOutButton.setOnClickListener(this); // 响应点击事件
		// 设置响应点击事件
		headerView.findViewById(R.id.action_post_news).setOnClickListener(this);
		headerView.findViewById(R.id.action_my_news).setOnClickListener(this);
		headerView.findViewById(R.id.action_clear_cache).setOnClickListener(
				this);
		headerView.findViewById(R.id.action_about).setOnClickListener(this);


		// Runs last because it reads nameView and both buttons, which must be bound first.
		refresh(); // 按当前登录状态刷新界面
	}

	private void setNameEnabled(boolean enabled) {
		nameView.setEnabled(enabled);
	}

	private void resetNameInput() {
		nameView.clearFocus();
		nameView.setCursorVisible(false);
		AppUtils.hideKeyboard(MainActivity.getInstance(), nameView);
	}

	final void cancelUpload() {
		if (uploadTask != null) {
			uploadTask.cancel(true);
		}
	}

	// 按当前登录状态刷新界面
	public void refresh() {
		UserInfo userInfo = App.getInstance().getUserProfile();
		if (userInfo != null && userInfo.isLoggedIn()) { // 如果用户信息存在且已登录
			setLoggedIn(true); // 切换为已登录的界面
			nameView.setText(userInfo.getNickname()); // 设置用户名
			onLoggedIn();

			// The avatar is cached on disk but not in memory, and a null or empty avatar URL shows
			// the default user icon.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.icon_user).build();
			imageLoader.displayImage(userInfo.getAvatar(), avatarView, options);
			refreshCount();
			onRefreshed();
		} else { // 如果用户信息不存在或未登录
			setLoggedIn(false); // 切换为未登录的界面
			setNameEnabled(false);
			resetNameInput(); // 取消用户名输入并隐藏键盘
		}
	}

	@Override
	public void handleMessage(Message msg) {
		MainActivity activity = MainActivity.getInstance();
		// Only an upload code of 200 parses the body. A JSON code of 200 stores the returned img
		// URL in the profile and redraws the avatar, 420 reports an auth failure, and other codes
		// change nothing. A parse failure shows the failure toast.
		if (responseCode == 200) {
			try {
				JSONObject json = new JSONObject(responseBuilder.toString());
				responseCode = json.optInt("code");
				if (responseCode == 200) {
					String avatar = json.optString("img");
					UserInfo u = App.getInstance().getUserProfile();
					if (u != null) {
						u.setAvatar(avatar);
						App.getInstance().setUserProfile(u);
						refreshAvatar();
					}
				} else if (responseCode == 420) {
					MainActivity.getInstance().handleAuthFailure(true);
				}
			} catch (Exception e) {
				Toast.makeText(activity, "上传失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, ErrorMessages.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
		}

		// Reached on every path. It needs upload to have run first, since progressDialog is
		// assigned only there.
		progressDialog.dismiss();
	}

	public void onFeedReceived(ReadTracker readTracker) {

	}

	public void upload(File imageFile) {
		// The dialog is indeterminate and cancelable, so cancelling it, for example with the back
		// key, calls cancelListener and stops the upload.
		progressDialog = ProgressDialog.show(MainActivity.getInstance(), null, null,
				true, true, cancelListener);
		progressDialog.setContentView(R.layout.list_loading);

		// Must be stored before execute, because the background task reads header.imageFile.
		this.imageFile = imageFile;
		uploadTask = new UploadTask(this);
		// UploadTask never reads this argument.
		uploadTask.execute(new String[] { "" });

	}

	@Override
	public void onResult(String api, String strResult, int code) {

		// Either way the name field ends up disabled. On failure the saved nickname replaces the
		// text the user typed.
		ApiResult result = ResponseParser.parseResult(strResult, code);
		UserInfo user = App.getInstance().getUserProfile();
		if (result.isSuccess()) {
			if (user != null) {
				user.setNickname(nameView.getEditableText().toString());
				App.getInstance().setUserProfile(user);
			}
		} else {
			String message = ErrorMessages.getErrorMessage(result.code);
			Toast.makeText(MainActivity.getInstance(), message, Toast.LENGTH_SHORT).show();
			if (user != null) {
				nameView.setText(user.getNickname());
			}
		}
		setNameEnabled(false);
	}

	/**
	 * Exactly one of the login and sign-out buttons is visible, and the name shows only when
	 * logged in.
	 */
	protected void setLoggedIn(boolean loggedIn) {
		if (loggedIn) {
			loginButton.setVisibility(View.GONE);
			signOutButton.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
			signOutButton.setVisibility(View.GONE);
			nameView.setVisibility(View.GONE);
		}
	}

	public void onLoggedIn() {
	}

	public void refreshCount() {
		
		App.getInstance().getMatches().size();
	}

	public void onRefreshed() {
	}

	/**
	 * Uses the loader's default display options, unlike refresh, and does nothing without a stored
	 * profile.
	 */
	public void refreshAvatar() {
		UserInfo user = App.getInstance().getUserProfile();
		if (user != null)
			imageLoader.displayImage(user.getAvatar(), avatarView);
	}

	public void onPaused() {
	}

	@Override
	public boolean isFinishing() {
		return MainActivity.getInstance().isFinishing();
	}

	// 响应点击事件，交由MainActivity处理
	@Override
	public void onClick(View view) {
		int id = view.getId();
		MainActivity.handleAction(id);
	}
}
