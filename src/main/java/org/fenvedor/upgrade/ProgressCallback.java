/*
 * Callback receiving downloaded bytes, total bytes and the target file.
 */
package org.fenvedor.upgrade;

import java.io.File;

public interface ProgressCallback {
	public void onProgress(int downLoadSize, int totalSize, File file);
}
