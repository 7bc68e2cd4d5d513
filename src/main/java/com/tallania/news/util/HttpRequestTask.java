package com.tallania.news.util;

import android.os.AsyncTask;

import org.fenvedor.library.http.HttpRequester;
import org.fenvedor.library.http.UploadItem;
import org.fenvedor.library.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Runs one HTTP request on an AsyncTask and hands the body, status and tag to a callback on the
 * main thread. The url field is the tag passed to the constructor and reported back; the address
 * to fetch is given separately to start. The callback is held weakly, and it is dropped when the
 * task is cancelled, so a cancelled or collected caller gets no result.
 */
public class HttpRequestTask extends AsyncTask<String, Integer, String> {

	/**
	 * Weak, so a pending request does not keep the caller alive; cleared in onCancelled.
	 */
	private WeakReference<HttpCallback> callbackRef;
	private String url;
	/**
	 * Set on the background thread in fetch and reported with the body in handleResult.
	 */
	private int resultCode;
	private HttpRequester uploader;
	private List params;
	private UploadItem[] files;

	public HttpRequestTask(String url, HttpCallback httpCallback,
						   List params, UploadItem[] files) {
		this.url = url;
		callbackRef = new WeakReference<HttpCallback>(httpCallback);
		this.params = params;
		this.files = files;
	}

	protected String fetch(String... uri) {
		String url = uri[0];
		StringBuilder content = new StringBuilder();
		uploader = new HttpRequester();
		// Files and params together send multipart; params alone send a POST; otherwise a GET,
		// even if files is set without params.
		if (files != null && params != null) {
			Logger.log("HttpHelper", "url:" + url + "\nparams" + params);
			resultCode = uploader.postMultipart(url, params, files, content);
		} else if (params != null) {
			Logger.log("HttpHelper", "url:" + url + "\nparams" + params);
			resultCode = uploader.post(url, params, content);
		} else {
			resultCode = uploader.get(url, content);
		}
		return content.toString();
	}

	/**
	 * Cancels the task and the HttpRequester, if fetch has already created one.
	 */
	public void abort() {
		super.cancel(true);
		if (uploader != null) {
			uploader.cancel();
			uploader = null;
		}
		Logger.log("HttpHelper", "cancel " + url);
	}

	public void start(String url) {
		// Can run once per instance, since an AsyncTask executes only once; a new request needs a
		// new task.
		super.execute(new String[]{url});
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);

		Logger.log("HttpHelper",
				url + " result : " + result);

		// A task cancelled after finishing its fetch still delivers nothing.
		if (!isCancelled()) {
			HttpCallback callback = callbackRef.get();
			if (callback != null) {
				callback.onResult(url, result, resultCode);
			}
		}
	}

	@Override
	protected String doInBackground(String... uri) {
		return fetch(uri);
	}

	@Override
	protected void onCancelled() {
		Logger.log("HttpHelper", "onCancelled " + url);
		callbackRef.clear();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

}
