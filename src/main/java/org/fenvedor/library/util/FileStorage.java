package org.fenvedor.library.util;

/**
 * The app's folder under external storage, set once at start.
 */
public class FileStorage {

	private static String basePath = "/";

	public static void setBasePath(String path) {
		basePath = path;
	}
}
