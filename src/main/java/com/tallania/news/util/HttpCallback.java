/*
 * Receives a finished request's tag, response body and status code.
 */
package com.tallania.news.util;

public interface HttpCallback {

    void onResult(String url, String result, int resultCode);
}
