/*
 * Ties the WebView's page events to WebFragment's loading view. The view appears when a page
 * starts loading and hides when it finishes, for each navigation inside the WebView.
 */
package com.tallania.news.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
    final WebFragment fragment;

    WebPageClient(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.setLoadingVisible(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.setLoadingVisible(true);
        super.onPageStarted(view, url, favicon);
    }
}
