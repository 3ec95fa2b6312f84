// Stand-in for the jsbridge library: the WebViewClient that sets up the bridge on each loaded page.
package com.gzsll.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVJBWebViewClient extends WebViewClient {

	private final WVJBWebView webView;

	public WVJBWebViewClient(WVJBWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.evaluateJavascript(WVJBWebView.BRIDGE_JS, null);
	}
}
