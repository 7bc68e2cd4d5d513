/*
 * Handles the exit and volume buttons by view id. Clicks on any other id do nothing.
 */
package com.tallania.news.player;

import android.view.View;

import com.tallania.news.luan.R;

class PlayerControlClickListener implements View.OnClickListener
{
	final PlayerActivity activity;

	PlayerControlClickListener( PlayerActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() ) {
			case R.id.btn_exit:
				// Finishing goes through the handler, which skips it if the activity is already
				// finishing.
				activity.handler.sendEmptyMessage(ActivityHandler.FINISH);
				break;
			case R.id.player_button_Volume:
				if (activity.audioManager != null) {
					// Toggles mute: unmuting restores lastVolume, while muting sets level 0 and
					// leaves lastVolume as the level to return to.
					if (activity.isMuted) {
						activity.isMuted = false;
						activity.setVolumeLevel(activity.lastVolume);
					} else {
						activity.isMuted = true;
						activity.setVolumeLevel(0);
					}
				}
				break;
		}
	}
}
