/*
 * Fetches version JSON over HTTP on a background thread and, back on the UI thread, compares it
 * with the installed version to either show the manager's update dialog or report a status code.
 * The HTTP status is kept in a field between the two phases; a request that fails before a reply
 * leaves it at 0, which is handled as an error.
 */
package org.fenvedor.upgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

class VersionFetchTask extends AsyncTask {

	private static final String VERSION_MANAGER = "WVersionManager";

	// status codes reported to the StatusCallback
	private static final int VERSION_ERROR = 101;
	/**
	 * 102 means the server version is not newer; 103 means the newer version is the one the user
	 * ignored.
	 */
	private static final int VERSION_NO_UPDATE = 102;
	private static final int VERSION_IGNORED = 103;

	final VersionManager manager;
	int statusCode;
	Context context;

	public VersionFetchTask(VersionManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	/**
	 * Only uri[0] is used; a non-200 reply or an exception returns an empty string.
	 */
	protected String fetchVersionInfo(String... uri) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String responseStr = "";
		ByteArrayOutputStream outstream = null;
		try {
			HttpGet httpGet = new HttpGet(uri[0]);
			HttpResponse response = httpClient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				outstream = new ByteArrayOutputStream();
				response.getEntity().writeTo(outstream);
				responseStr = outstream.toString();
			}
		} catch (Exception e) {
			Log.e(VERSION_MANAGER, e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
					Log.e(VERSION_MANAGER, e.toString());
				}
			}
		}
		return responseStr;
	}

	protected void handleResponse(String responseStr) {
		// Reset first so a failed check leaves no stale version for ignoreCurrentVersion to store.
		manager.newVersionCode = 0;
		if (statusCode != 200) {
			Log.e(VERSION_MANAGER, "Response invalid. status code=" + statusCode);
			manager.notifyStatus(VERSION_ERROR);
		} else {
			// make it valid json
			if (!responseStr.startsWith("{") && !responseStr.isEmpty()) {
				// Only one leading character is dropped, so "x{...}" becomes "{...}"; an empty
				// body fails parsing below and reports an error.
				responseStr = responseStr.substring(1);
			}
			try {
				JSONObject json = new JSONObject(responseStr);
				if (json.getInt("code") == 200) {
					JSONObject data = json.getJSONObject("data");
					manager.newVersionCode = data.getInt("version");
					manager.downloadUrl = data.getString("url");
					// Without a minimum version no update is forced.
					int versionBase = data.optInt("versionbase", 0);
					String message = data.optString("changes");
					int currentVersionCode = manager.getCurrentVersionCode();
					// For example, installed version 5 with versionbase 6 forces the update;
					// versionbase 0 never does.
					if (currentVersionCode < versionBase) {
						manager.forceUpdate = true;
					}
					if (currentVersionCode < manager.newVersionCode) {
						// The ignore check comes first, so an ignored version is suppressed even
						// when the update is forced.
						if (manager.newVersionCode != manager.getIgnoredVersionCode()) {
							if (manager.forceUpdate) {
								// A non-cancelable dialog shows only the update button; the
								// prepended bold line says an upgrade is needed to keep using the
								// app.
								manager.setCancelable(false);
								message = "<b>您需要升级才能继续使用。</b><br/>" + message;
							}
							manager.setMessage(message);
							manager.showDialog();
						} else {
							manager.notifyStatus(VERSION_IGNORED);
						}
					} else {
						manager.notifyStatus(VERSION_NO_UPDATE);
					}
				} else {
					manager.notifyStatus(VERSION_ERROR);
				}
			} catch (JSONException e) {
				Log.e(VERSION_MANAGER, "is your server response have valid json format?");
				manager.notifyStatus(VERSION_ERROR);
			} catch (Exception e) {
				Log.e(VERSION_MANAGER, e.toString());
				manager.notifyStatus(VERSION_ERROR);
			}
		}
	}

	@Override
	protected Object doInBackground(Object... parameters) {
		return fetchVersionInfo((String[]) parameters);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((String) result);
	}

}
