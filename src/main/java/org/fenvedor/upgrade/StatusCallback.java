/*
 * Receives the result code of a version check, such as VersionFetchTask's.
 */
package org.fenvedor.upgrade;

public interface StatusCallback {
	public void onStatus(int responseCode);
}
