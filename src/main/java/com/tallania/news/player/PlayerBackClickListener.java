/*
 * Forwards every click on its view to the activity's onBackClicked.
 */
package com.tallania.news.player;

import android.view.View;

class PlayerBackClickListener implements View.OnClickListener
{
	final PlayerActivity activity;

	PlayerBackClickListener( PlayerActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.onBackClicked();
	}
}
