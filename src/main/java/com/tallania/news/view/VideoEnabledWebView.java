/*
 * Every load entry point first calls injectBridge, which registers one JavascriptBridge under the
 * name _VideoEnabledWebView, only the first time, as guarded by jsInjected. Setting any chrome
 * client also turns on JavaScript, and a FullscreenChromeClient is additionally kept in
 * chromeClient.
 */
package com.tallania.news.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

/**
 * 支持全屏视频播放的 {@link WebView}，首次加载内容前添加 JavaScript 桥接接口。
 */
public class VideoEnabledWebView extends WebView
{
	/**
	 * Set only when the client passed to setWebChromeClient is a FullscreenChromeClient. Any other
	 * client leaves the previous value in place.
	 */
	private FullscreenChromeClient chromeClient;

	// 是否已添加JavaScript桥接接口
	private boolean jsInjected = false;

	/**
	 * @see WebView#WebView(Context)
	 */
	public VideoEnabledWebView( Context context )
	{
		super( context );
	}

	/**
	 * @see WebView#WebView(Context, AttributeSet)
	 */
	public VideoEnabledWebView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	/**
	 * @see WebView#WebView(Context, AttributeSet, int)
	 */
	public VideoEnabledWebView( Context context, AttributeSet attrs, int defStyleAttr )
	{
		super( context, attrs, defStyleAttr );
	}

	/**
	 * 如果尚未添加，给<tt>VideoEnabledWebView</tt>添加一个JavaScript桥接接口
	 */
	private void injectBridge()
	{
		System.out.println( jsInjected );
		// The flag makes repeat loads skip registration, so one bridge instance serves the view
		// for its lifetime.
		if ( !jsInjected ) {
			// 添加JavaScript桥接接口
			addJavascriptInterface( new JavascriptBridge( this ), "_VideoEnabledWebView" );

			jsInjected = true;
		}
	}

	@Override
	public void loadData( String data, String mimeType, String encoding )
	{
		injectBridge();
		// Registering before the superclass load matters, because an added interface only appears
		// to pages loaded after it.
		super.loadData( data, mimeType, encoding );
	}

	@Override
	public void loadDataWithBaseURL( String baseUrl, String data, String mimeType, String encoding,
			String historyUrl )
	{
		injectBridge();
		super.loadDataWithBaseURL( baseUrl, data, mimeType, encoding, historyUrl );
	}

	@Override
	public void loadUrl( String url )
	{
		injectBridge();
		super.loadUrl( url );
	}

	@Override
	public void loadUrl( String url, Map<String, String> additionalHttpHeaders )
	{
		injectBridge();
		super.loadUrl( url, additionalHttpHeaders );
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebChromeClient( WebChromeClient client )
	{
		getSettings().setJavaScriptEnabled( true );

		if ( client instanceof FullscreenChromeClient ) {
			chromeClient = (FullscreenChromeClient) client;
		}
		super.setWebChromeClient( client );
	}
}
