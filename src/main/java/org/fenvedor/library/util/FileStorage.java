package org.fenvedor.library.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder under external storage, set once at start.
 */
public class FileStorage {

	private static String basePath = "/";

	public static void setBasePath(String path) {
		basePath = path;
	}

	/**
	 * The file of that name in the app's folder.
	 */
	public static File getFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), basePath + name);
	}
}
