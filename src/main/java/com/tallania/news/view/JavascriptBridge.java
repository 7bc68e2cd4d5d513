/*
 * Keeps a reference to the VideoEnabledWebView that creates it and registers it for scripts.
 */
package com.tallania.news.view;

/**
 * 注册给JavaScript的桥接对象
 * 
 */
class JavascriptBridge
{
	final VideoEnabledWebView webView;

	/**
	 * 为给定的<tt>VideoEnabledWebView</tt>创建一个JavaScript桥接接口
	 * 
	 * @param webView 所属的<tt>VideoEnabledWebView</tt>
	 */
	JavascriptBridge( VideoEnabledWebView webView )
	{
		this.webView = webView;
	}
}
