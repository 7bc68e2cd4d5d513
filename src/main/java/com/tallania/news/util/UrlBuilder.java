/*
 * Each public method only picks the command and the parameter names, and build assembles the
 * address from name/value pairs. The user id is read afresh for every user call, so an address
 * reflects whoever is logged in when it is built.
 */
package com.tallania.news.util;

import com.tallania.news.App;
import com.tallania.news.luan.R;

import java.net.URLEncoder;

/**
 * Builds the news server's GET addresses: {server_url}api?cmd=...&name=value, every value
 * URL-encoded and null values left out. User calls carry the logged-in user's id.
 */
public class UrlBuilder {

	private static String build(String cmd, String... pairs) {
		StringBuilder url = new StringBuilder(App.getInstance().getString(R.string.server_url));
		// The command is encoded like any value, but parameter names are appended as they stand.
		url.append("api?cmd=").append(encode(cmd));
		// Pairs are read two at a time, and a trailing name with no value is ignored; for example
		// ("id", "5", "type", null) adds only "&id=5".
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				url.append('&').append(pairs[i]).append('=').append(encode(pairs[i + 1]));
			}
		}
		return url.toString();
	}

	private static String encode(String value) {
		try {
			// UTF-8 is supported on every Java platform, so the checked exception is rethrown
			// unchecked rather than declared.
			return URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A null id here is simply left out of the address.
	 */
	private static String userId() {
		return App.getInstance().getUserProfile().getUserId();
	}

	public static String buildNewsUrl(String cmd, String id, String type) {
		return build(cmd, "id", id, "type", type);
	}

	public static String buildListUrl(String cmd, String keyId, int page, int pageSize) {
		// Page numbers are sent as decimal strings.
		return build(cmd, "keyid", keyId, "page", page + "", "pagesize", pageSize + "");
	}

	public static String buildUserListUrl(String cmd, String keyId, int page, int pageSize) {
		return build(cmd, "userid", userId(), "keyid", keyId, "page", page + "", "pagesize",
				pageSize + "");
	}

	public static String buildUserUrl(String cmd, String id, String type) {
		return build(cmd, "userid", userId(), "id", id, "type", type);
	}

	public static String buildLoginUrl(String username, String pwd) {
		return build("login", "username", username, "pwd", pwd);
	}

	public static String buildRegCodeUrl(String mobile) {
		return build("regcode", "mobile", mobile);
	}

	/**
	 * action is "signup" or "getlostpwd".
	 */
	public static String buildRegisterUrl(String action, String mobile, String code, String pwd) {
		return build(action, "mobile", mobile, "code", code, "pwd", pwd);
	}

	/**
	 * The avatar goes up as the raw body of a POST to this address.
	 */
	public static String buildChangePortraitUrl() {
		return build("changeportrait", "userid", userId());
	}

	public static String buildUpdateUrl() {
		// Only the command is sent, with no parameters.
		return build("getversion");
	}
}
