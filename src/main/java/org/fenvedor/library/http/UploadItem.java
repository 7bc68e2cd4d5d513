/*
 * Describes one file to upload, the multipart part name it is sent under, and a selected flag
 * asking HttpRequester to try re-encoding it as JPEG.
 */
package org.fenvedor.library.http;

import java.io.File;
import java.io.Serializable;

public class UploadItem implements Serializable
{
	private File file;
	String name;
	private boolean selected;
	
	public UploadItem(File file, String name)
	{
		this.file = file;
		this.name = name;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	public File getFile()
	{
		return file;
	}
	public String getName()
	{
		return name;
	}
}
