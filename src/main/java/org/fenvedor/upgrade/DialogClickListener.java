/*
 * Routes the update dialog's buttons to the version manager: positive downloads from the manager's
 * download URL, neutral schedules a reminder after the configured minutes, and negative ignores
 * the offered version.
 */
package org.fenvedor.upgrade;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

	final VersionManager manager;

	DialogClickListener(VersionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			manager.startDownload(manager.getDownloadUrl());
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			manager.scheduleReminder(manager.getReminderMinutes());
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			manager.ignoreCurrentVersion();
			break;
		}
	}
}
