package org.fenvedor.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.util.Calendar;

import org.fenvedor.library.log.Logger;

public class VersionManager {

	private static final String VERSION_MANAGER = "WVersionManager";

	private static final int DIALOG_UPDATE = 100;
	private static final int DIALOG_CALL_FOR_RATE = 200;

	private String ignoreVersionKey = "w.ignore.version.code";
	private String reminderTimeKey = "w.reminder.time";
	private String positiveButtonText;
	private String neutralButtonText;
	private String negativeButtonText;
	private String title;
	private String message;
	private Drawable icon;
	private String versionContentUrl;
	int newVersionCode;
	String downloadUrl;
	private int reminderMinutes;
	private boolean cancelable = true;
	private int dialogType = DIALOG_UPDATE;
	private HtmlTagHandler tagHandler;
	private DialogClickListener clickListener;
	private Context context;
	private Context dialogContext;
	private StatusCallback statusListener;
	boolean forceUpdate;
	private Class mainActivityClass;
	private String ratePositiveText;
	private String rateNegativeText;

	public VersionManager(Context context, Class mainClass) {
		this.context = context;
		this.dialogContext = context;
		this.mainActivityClass = mainClass;
		clickListener = new DialogClickListener(this);
		tagHandler = new HtmlTagHandler();
	}

	void notifyStatus(int status) {
		if (statusListener != null) {
			statusListener.onStatus(status);
		}
	}

	private void saveReminderTime(long timestamp) {
		PreferenceManager.getDefaultSharedPreferences(dialogContext).edit()
				.putLong(reminderTimeKey, timestamp).commit();
	}

	void scheduleReminder(int afterMinutes) {
		Calendar calendar = Calendar.getInstance();
		long currentTimeStamp = calendar.getTimeInMillis();
		calendar.add(Calendar.MINUTE, afterMinutes);
		long reminderTimeStamp = calendar.getTimeInMillis();
		if (Logger.isDebug()) {
			Log.v(VERSION_MANAGER, "currentTimeStamp=" + currentTimeStamp);
			Log.v(VERSION_MANAGER, "reminderTimeStamp=" + reminderTimeStamp);
		}
		saveReminderTime(reminderTimeStamp);
	}

	final void startDownload(String downloadUrl) {
		if (downloadUrl != null) {
			Intent downloadIntent = new Intent(context, DownloadServices.class);
			downloadIntent.putExtra("url", downloadUrl);
			downloadIntent.putExtra("notifyId", 0);
			downloadIntent.putExtra("mainActivityCls",
					mainActivityClass);
			context.startService(downloadIntent);
		}
	}

	private Drawable getDefaultIcon() {
		return dialogContext.getApplicationInfo().loadIcon(
				dialogContext.getPackageManager());
	}

	final void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setIcon(getIcon());
		builder.setTitle(getTitle());
		Spanned spanned = Html.fromHtml(getMessage(), null, getTagHandler());
		builder.setMessage(spanned);

		switch (dialogType) {
		case DIALOG_UPDATE:
			builder.setPositiveButton(getPositiveButtonText(), clickListener);
			if (isCancelable()) {
				builder.setNeutralButton(getNeutralButtonText(), clickListener);
				builder.setNegativeButton(getNegativeButtonText(),
						clickListener);
			}
			break;
		case DIALOG_CALL_FOR_RATE:
			builder.setPositiveButton(getRatePositiveText(), clickListener);
			builder.setNegativeButton(getRateNegativeText(),
					clickListener);
			break;
		default:
			return;
		}

		builder.setCancelable(this.isCancelable());
		AlertDialog alertDialog = builder.create();
		if (dialogContext != null)
			alertDialog.show();
	}

	private long getReminderTime() {
		return PreferenceManager.getDefaultSharedPreferences(dialogContext)
				.getLong(reminderTimeKey, 0L);
	}

	final void ignoreCurrentVersion() {
		PreferenceManager.getDefaultSharedPreferences(dialogContext).edit()
				.putInt(ignoreVersionKey, newVersionCode).commit();

	}

	private String getMarketUrl() {
		return "market://details?id="
				+ dialogContext.getApplicationInfo().packageName;
	}

	public void checkUpdate() {
		dialogType = DIALOG_UPDATE;
		if (getVersionContentUrl() == null) {
			Log.e(VERSION_MANAGER, "Please set versionContentUrl first");
		} else {
			long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
			long reminderTimeStamp = getReminderTime();
			if (Logger.isDebug()) {
				Log.v(VERSION_MANAGER, "currentTimeStamp=" + currentTimeStamp);
				Log.v(VERSION_MANAGER, "reminderTimeStamp="
						+ reminderTimeStamp);
			}
			if (currentTimeStamp > reminderTimeStamp) {
				if (Logger.isDebug())
					Log.v(VERSION_MANAGER, "getting update content...");
				new VersionFetchTask(this, dialogContext)
						.execute(new String[] { getVersionContentUrl() });
			}
		}
	}

	/**
	 * Sets the status listener.
	 * 
	 * @param statusListener
	 */
	public void setStatusListener(StatusCallback statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * Sets the cancelable flag for the 'update' dialog. Default is true.
	 * 
	 * @param cancelable
	 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setUpdateButtonText(String text) {
		this.positiveButtonText = text;
	}

	/**
	 * Gets the text for the positive button on 'update' dialog
	 * 
	 * @return
	 */
	public String getPositiveButtonText() {
		return positiveButtonText != null ? positiveButtonText
				: "Update now";
	}

	/**
	 * Sets the text for the neutral button on 'update' dialog.
	 */
	public void setNeutralButtonText(String text) {
		this.neutralButtonText = text;
	}

	/**
	 * Gets the text for the neutral button on 'update' dialog.
	 * 
	 * @return
	 */
	public String getNeutralButtonText() {
		return neutralButtonText != null ? neutralButtonText
				: "Remind me later";
	}

	/**
	 * Sets the text for the negative button on 'update' dialog
	 * 
	 * @param text
	 */
	public void setNegativeButtonText(String text) {
		this.negativeButtonText = text;
	}

	/**
	 * Gets the text for the negative button of 'update' dialog.
	 * 
	 * @return
	 */
	public String getNegativeButtonText() {
		return negativeButtonText != null ? negativeButtonText
				: "Ignore this version";
	}

	/**
	 * Sets the dialog title for 'update' dialog.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * gets the message text for the 'update' dialog.
	 */
	public String getMessage() {
		String defaultMessage = null;
		switch (dialogType) {
		case DIALOG_UPDATE:
			defaultMessage = "New version detected.";
			break;
		case DIALOG_CALL_FOR_RATE:
			defaultMessage = "Please rate us!";
			break;
		}
		return message != null ? message : defaultMessage;
	}

	/**
	 * Sets the message text for the 'update' dialog.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Gets the dialog title for 'update' dialog.
	 * 
	 * @return
	 */
	public String getTitle() {
		String defaultTitle = null;

		switch (dialogType) {
		case DIALOG_UPDATE:
			defaultTitle = "New Update Available";
			break;
		case DIALOG_CALL_FOR_RATE:
			defaultTitle = "Rate this app";
			break;
		}
		return title != null ? title : defaultTitle;
	}

	/**
	 * Sets the content url to check app version. Required.
	 */
	public void setVersionContentUrl(String versionContentUrl) {
		this.versionContentUrl = versionContentUrl;
	}

	/**
	 * Gets the dialog icon image
	 * 
	 * @return
	 */
	public Drawable getIcon() {
		return icon != null ? icon : getDefaultIcon();
	}

	/**
	 * Gets the url for redirecting user to download page.
	 * 
	 * @return
	 */
	public String getDownloadUrl() {
		return downloadUrl != null ? downloadUrl : getMarketUrl();
	}

	/**
	 * Gets the url that return the version content.
	 * 
	 * @return
	 */
	public String getVersionContentUrl() {
		return versionContentUrl;
	}

	/**
	 * Gets the minutes that user can wait until the next update reminder pops
	 * up.
	 * 
	 * @return
	 */
	public int getReminderMinutes() {
		return reminderMinutes > 0 ? reminderMinutes : 60;
	}

	/**
	 * Gets current app's version code.
	 */
	public int getCurrentVersionCode() {
		int currentVersionCode = 0;
		try {
			String packageName = dialogContext.getPackageName();
			currentVersionCode = dialogContext.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
		return currentVersionCode;
	}

	public int getIgnoredVersionCode() {
		return PreferenceManager.getDefaultSharedPreferences(dialogContext)
				.getInt(ignoreVersionKey, 1);

	}

	public HtmlTagHandler getTagHandler() {
		return tagHandler;
	}

	/**
	 * Checks if current update dialog has cancelable option.
	 */
	public boolean isCancelable() {
		return cancelable;
	}

	public String getRatePositiveText() {
		return ratePositiveText == null ? "OK" : ratePositiveText;
	}

	public String getRateNegativeText() {
		return rateNegativeText == null ? "Not now" : rateNegativeText ;
	}

}
