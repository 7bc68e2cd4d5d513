/*
 * Shows a web page in a WebView, with the URL and a tag taken from the arguments. onCreateView
 * sets up the WebView with no cache, JavaScript on and zoom off. Its WebPageClient shows the
 * loading view while a page loads. onActivityCreated reads the arguments, records a page view
 * named after the tag and loads the URL.
 */
package com.tallania.news.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tallania.news.luan.R;
import com.stats.PageStats;

public class WebFragment extends BaseFragment{
	private String tag;
	private String url;
	private WebView webView;
	private View loadingView;
	
	/**
	 * The URL and tag are stored under "key_url" and "key_tag" and are read back in
	 * onActivityCreated.
	 */
	public static WebFragment newInstance(String url,String tag){
		WebFragment fragment=new WebFragment();
		Bundle args=new Bundle();
		args.putString("key_url", url);
		args.putString("key_tag",tag);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Loads the URL read from the arguments, so it must run after onActivityCreated has set url.
	 */
	private void loadPage(){
		String url=this.url;
		webView.loadUrl(url);
	}
	
	public void setLoadingVisible(boolean v){
		loadingView.setVisibility(v?View.VISIBLE:View.INVISIBLE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args=getArguments();
		url=args.getString("key_url");
		tag=args.getString("key_tag");
		
		PageStats.record(123,"View" + tag);
		
		loadPage();
		// Focus lets the page take key input once loaded.
		webView.requestFocus();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_help, null);
		
		webView=(WebView) view.findViewById(R.id.web_news);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setVerticalScrollBarEnabled(false);

		
		WebSettings settings=webView.getSettings();
		// LOAD_NO_CACHE makes each load come from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		
		loadingView=view.findViewById(R.id.loading);
		// Starts hidden, and WebPageClient shows it when loading begins.
		setLoadingVisible(false);
		return view;
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}
	
}
