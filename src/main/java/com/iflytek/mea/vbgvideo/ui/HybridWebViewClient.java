package com.iflytek.mea.vbgvideo.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http and https pages in the WebView and hands any other scheme (tel:, weixin:, market:
 * and the like) to the app that handles it.
 */
public class HybridWebViewClient extends WebViewClient {
    private static final String TAG = HybridWebViewClient.class.getSimpleName();
    private WebView webView;
    private Context context;

    public HybridWebViewClient(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
            return true;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no app for " + url);
        }
        return true;
    }
}
