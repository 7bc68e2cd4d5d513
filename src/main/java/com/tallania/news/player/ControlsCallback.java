/*
 * Declares one no-argument notification, onControlsChanged, for implementers.
 */
package com.tallania.news.player;

public interface ControlsCallback
{
	public void onControlsChanged();
}
