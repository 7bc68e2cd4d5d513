/*
 * Plain serializable holder for one playable item: its type, path, file name and picture URL, each
 * with a getter and setter.
 */
package com.tallania.news.player;

import java.io.Serializable;

public class MediaItem implements Serializable
{
	/**
	 * Type 1 makes PlaybackPreparedListener hide the navigation, top bar, play buttons, time
	 * display and share button.
	 */
	private int type;
	private String path;
	private String fileName;
	private String picUrl;

	public int getType()
	{
	    return type;
	}

	public void setType(int type)
	{
	    this.type = type;
	}

	public void setPath(String path)
	{
	    this.path = path;
	}

	public String getPath()
	{
	    return path;
	}

	public void setFileName(String fileName)
	{
	    this.fileName = fileName;
	}

	public String getFileName()
	{
	    return fileName;
	}

	public void setPicUrl(String picUrl)
	{
	    this.picUrl = picUrl;
	}

	public String getPicUrl()
	{
	    return picUrl;
	}
}
