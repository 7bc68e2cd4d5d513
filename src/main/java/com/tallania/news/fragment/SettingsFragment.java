/*
 * Settings screen with four tappable rows: notification interval, cache clearing, about, and a
 * release/debug mode switch. onCreateView binds each row to onClick, onActivityCreated fills the
 * mode label and the current interval, and onClick acts on the tapped row's id. In release mode
 * the mode row stays hidden until the about row has been tapped five times. Tapping the mode row
 * flips App.releaseMode, which the list fragments check before adding fixed entries.
 */
package com.tallania.news.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.AboutActivity;
import com.tallania.news.App;
import com.tallania.news.luan.R;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.NotiSettings;

import java.util.Locale;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
	protected static final String tag = null;
	protected HttpRequestTask loadTask;
	/**
	 * Counts about taps over this fragment instance's life; reaching five reveals the mode row.
	 */
	private int aboutClickCount;
	private TextView modeTitle;
	/**
	 * Package-visible so that SettingsClickListener can update it after a choice.
	 */
	TextView subArrangedView;
	
	public SettingsFragment() {
		// Required empty public constructor
		aboutClickCount = 0;
	}
	
	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}
	
	/**
	 * Converts milliseconds to whole minutes and drops any remainder: 900000 ms gives 15.
	 */
	private CharSequence formatMinutes(long interval) {
		int minutes = (int) (interval / (1000*60));
		return String.format(Locale.CHINA, "%d 分钟", minutes);
	}
	
	private void bindClick(View v, int resId) {
		View view = v.findViewById(resId);
		view.setOnClickListener(this);
	}
	
	/**
	 * Uses getView, so it works only once onCreateView has returned a view.
	 */
	private void setActionModeVisible(boolean visible) {
		View v = getView();
		
		View view = v.findViewById(R.id.action_mode);
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void clearCache() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Clears only the image loader's disk cache; its memory cache is left as is.
		imageLoader.clearDiskCache();
		
		String msg = getActivity().getResources().getString(R.string.cache_cleaned);
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		com.stats.PageStats.record(123, "SettingsList");
		View v = getView();
		modeTitle = (TextView) v.findViewById(R.id.mode_title);
		modeTitle.setText(App.releaseMode ? R.string.value_release : R.string.value_debug);
		
		subArrangedView = (TextView) v.findViewById(R.id.sub_arranged);
		long interval = NotiSettings.getNotiInterval();
		subArrangedView.setText(formatMinutes(interval));
		// Outside release mode, the mode row is shown at once.
		setActionModeVisible(!App.releaseMode);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_arrangeis:
			// values[i] is items[i] in milliseconds: 5*60000 is 300000 ms for five minutes.
			final int[] values = new int[] {5*60000, 10*60000, 15*60000, 20*60000}; 
			final CharSequence[] items = new CharSequence[] {"5 分钟", "10 分钟", "15 分钟", "20 分钟"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.settings_arrange_notification); 
			builder.setItems(items, new SettingsClickListener(this, items, values));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;
			
		case R.id.action_clear_cache:
			clearCache();
			break;

		case R.id.action_about:
			// The counter keeps rising past five, so each later tap also shows the row; the about
			// screen opens on every tap.
			if (++aboutClickCount >= 5) {
				setActionModeVisible(true);
			}	

			AboutActivity.launch(getActivity(), null);
			break;
			
		case R.id.action_mode:
			// Only the label here is updated after the flip.
			App.releaseMode = !App.releaseMode;
			modeTitle.setText(App.releaseMode ? R.string.value_release : R.string.value_debug);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings, null);
		
		bindClick(v, R.id.action_arrangeis);
		bindClick(v, R.id.action_about);
		bindClick(v, R.id.action_clear_cache);
		bindClick(v, R.id.action_mode);
		
		return v;
	}
	
	@Override
	public void onDestroyView() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		
		super.onDestroyView();
	}
}
