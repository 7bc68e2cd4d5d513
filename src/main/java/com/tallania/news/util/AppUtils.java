/*
 * Static helpers shared by the app's screens: timestamp and count formatting through shared
 * SimpleDateFormat constants, default SharedPreferences reads and writes, article HTML assembly,
 * pull-to-refresh list decoration and a device identifier. The formatter constants are the class's
 * only state, and formatTime and setRefreshLabel reuse them. Preference writes call commit, so the
 * value is written before the method returns. Reads fall back to an empty string or 0 when a key
 * is absent.
 */
package com.tallania.news.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

@SuppressLint("SimpleDateFormat")
public class AppUtils {
	public static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd");
	public static final SimpleDateFormat chineseMonthFormat = new SimpleDateFormat("yyyy年M月");
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 解码图片资源
	 * */
	@SuppressWarnings("deprecation")
	public static Bitmap decodeResource(final Context context, int id) {
		// RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888. The
		// purgeable and input-shareable flags are deprecated, which the suppressed warning on the
		// method covers.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The finally block closes the resource stream whether decoding returns a bitmap, returns
		// null for undecodable data, or throws. An error while closing is ignored so it cannot
		// replace the result.
		InputStream in = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 格式化计数
	 * */
	public static String formatCount(int count) {
		// Counts are shown in units of 10,000: 12345 gives 1.2345 and "1.2万", 123456 gives "12万",
		// and rounding makes 99999 print as "10.0万". Negative counts print as plain numbers, and
		// anything from 1,000,000 up becomes "...".
		if (count < 10000) {
			return count + "";
		} else if (count < 100000) {
			double result = (double) count * 1.0 / 10000.0;
			// Locale.CHINA keeps the decimal separator a dot whatever the device locale.
			return String.format(Locale.CHINA, "%.1f万", result);
		} else if (count < 1000000) {
			double result = (double) count * 1.0 / 10000.0;
			return String.format(Locale.CHINA, "%.0f万", result);
		}
		return "...";
	}

	/**
	 * 格式化时间
	 * */
	public static String formatTime(final long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		final long curTime = calendar.getTimeInMillis();
		// The current year is read before setTimeInMillis below overwrites the same calendar with
		// the timestamp.
		int year = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(timeStamp);
		String result;
		// Another calendar year gets the full date. Timestamps more than a day old get
		// month-day-time; otherwise the result is whole hours or minutes ago. For example, an
		// offset of 5,400,000 ms gives "1小时前".
		if (calendar.get(Calendar.YEAR) != year) {
			// The year is compared first, so a timestamp from New Year's Eve viewed minutes after
			// midnight gets this full date rather than a relative time.
			result = dateTimeFormat.format(calendar.getTime());
		} else {
			// A future timestamp gives a negative offset and lands in the minute branch. Anything
			// under one minute old prints as 0 minutes.
			long offset = curTime - timeStamp;
			if (offset > DateUtils.DAY_IN_MILLIS) {
				result = monthDayTimeFormat.format(calendar.getTime());
			} else if (offset > DateUtils.HOUR_IN_MILLIS) {
				result = (int) (offset / DateUtils.HOUR_IN_MILLIS) + "小时前";
			} else {
				result = (int) (offset / DateUtils.MINUTE_IN_MILLIS) + "分钟前";
			}
		}
		return result;
	}

	/**
	 * 获取PREF
	 * */
	public static String getStringPref(final Context context, final String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	/**
	 * 构建html
	 * */
	public static String buildHtml(String title, String source, String info, String body, int fontSize) {
		// The style block sets the line height to the font size plus 8, so 16 gives 16px text on
		// 24px lines. A null body is appended as the text null by StringBuilder.
		StringBuilder sb = new StringBuilder();
		sb.append("<html> <head> <style type=\"text/css\"> body {background: white; text-align:justify; font-size:");
		sb.append(fontSize);
		sb.append("px; line-height: ");
		sb.append(fontSize + 8);
		sb.append("px}</style> </head>");
		if (title != null) {
			sb.append("<h3 align=\"center\">" + title + "</h3>");
		}
		// The grey line appears only when source or info is non-empty, while the title is added
		// for any non-null value, including an empty one.
		if (!TextUtils.isEmpty(source) || !TextUtils.isEmpty(info)) {
			sb.append("<font color=\"#CDCDCD\" size='2'>&nbsp;&nbsp;");
			if (!TextUtils.isEmpty(source)) {
				sb.append("来源:" + source + "&nbsp;&nbsp;");
			}
			if (!TextUtils.isEmpty(info)) {
				sb.append(info);
			}
			sb.append("</font><br>");
		}
		sb.append("<body>").append(body).append("</body></html>");
		return sb.toString();
	}

	public static void showNoNetworkToast(final Context context) {
		Toast.makeText(context, R.string.err_no_network, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing for a null view. Otherwise it hides the soft keyboard for the window the view
	 * belongs to, and only when the input method reports itself active.
	 */
	public static void hideKeyboard(Context context, View view) {
		if (view != null) {
			final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public static void putLongPref(final Context context, final String key, final long value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static void putStringPref(final Context context, final String key, final String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Each listed type code sets a badge drawable as the view's background. Any other code, for
	 * example 1, makes the view INVISIBLE, so it keeps its layout space.
	 */
	public static void setNewsTypeIcon(ImageView view, News news) {
		int type = news.getType();
		// A recycled row may come with the icon hidden by an unlisted type.
		view.setVisibility(View.VISIBLE);
		switch (type) {
		case 2:
			view.setBackgroundResource(R.drawable.icon_album);
			break;
		case 31:
			view.setBackgroundResource(R.drawable.icon_subject);
			break;
		case 33:
			view.setBackgroundResource(R.drawable.icon_live);
			break;
		case 0:
			view.setBackgroundResource(R.drawable.icon_video);
			break;
		case 15:
			view.setBackgroundResource(R.drawable.ic_gif);
			break;
		default:
			view.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * The label is the last-updated text plus the current HH:mm, so at 09:05 it reads 上次更新 09:05,
	 * followed by a line break and info when info is non-null. The mode picks the header, the
	 * footer or both loading layouts, and other modes set no label.
	 */
	public static void setRefreshLabel(PullToRefreshListView listView, PullToRefreshBase.Mode mode, String info) {
		Calendar c = Calendar.getInstance();
		String label = String.format("上次更新 %s", shortTimeFormat.format(c.getTime()));
		if (info != null) {
			label += "\n" + info;
		}
		switch (mode) {
		case PULL_FROM_START:
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			break;
		case PULL_FROM_END:
			listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
			break;
		case BOTH:
			listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			break;
		default:
			break;
		}
		// Called for every mode, so the refreshing state ends even when no label was set.
		listView.onRefreshComplete();
	}

	public static void setEmptyText(PullToRefreshAdapterViewBase listView, LayoutInflater inflater, String info) {
		// Inflating with a null root drops the layout parameters of the layout's root element. A
		// null or empty info keeps the layout's own text.
		View emptyView = inflater.inflate(R.layout.empty_layout, null);
		if (!TextUtils.isEmpty(info)) {
			((TextView) emptyView.findViewById(R.id.text)).setText(info);
		}
		listView.setEmptyView(emptyView);
	}

	public static long getLongPref(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
	}

	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// This starting value is returned only if getBytes throws UnsupportedEncodingException.
		String hash = "123123123123123";
		try {
			// Any ANDROID_ID other than this fixed value becomes a name-based UUID, which is the
			// same for the same id. When it matches or is missing, the telephony device id is used
			// instead, or else a random UUID that differs on each call.
			if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
				hash = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
			} else {
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				final String deviceId = tm.getDeviceId();
				hash = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString()
						: UUID.randomUUID().toString();
			}
		} catch (UnsupportedEncodingException e) {
			// 保留默认值
		}
		return hash;
	}

}
