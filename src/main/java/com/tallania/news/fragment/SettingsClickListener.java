/*
 * Handles a choice in the notification-interval dialog: the chosen index picks both the label
 * shown on the settings row and the interval in milliseconds that is saved.
 */
package com.tallania.news.fragment;

import android.content.DialogInterface;

import com.tallania.news.util.NotiSettings;

class SettingsClickListener implements DialogInterface.OnClickListener {
	private final int[] values;
	private final CharSequence[] items;
	final SettingsFragment settingsFragment;
	SettingsClickListener(SettingsFragment settingsFragment, CharSequence[] items, int[] values) {
		this.settingsFragment = settingsFragment;
		this.items = items;
		this.values = values;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// items and values must be parallel arrays of equal length, since the same index reads
		// both.
		settingsFragment.subArrangedView.setText(items[which]);
		NotiSettings.saveNotiInterval(settingsFragment.getActivity(), values[which]);
	}
}
