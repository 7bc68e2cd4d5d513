/*
 * Declares one callback that reports whether fullscreen mode is now enabled.
 */
package com.tallania.news.view;

public interface FullscreenListener
{
	void onFullscreenChanged( boolean enabled );
}
