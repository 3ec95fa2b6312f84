/*
 * Hosts a web page in a WebView and takes over the activity's back button while attached. onAttach
 * registers the fragment with MainActivity as the back handler, and onDetach unregisters it.
 * loadWebView installs a WebViewClient that sets the isHome flag from each finished URL, hands wap
 * pay scheme URLs to an external app and reloads other links with a Referer header. It also
 * installs a chrome client driving the progress bar and a JavaScript bridge. onAction, called for
 * back presses, either steps back in page history or, on a second press within two seconds, tears
 * down the WebView and ends the process. onDestroy runs the same teardown.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.bean.H5Bean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.listener.RangeListener;
import com.iflytek.mea.vbgvideo.listener.SimpleActionListener;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class RingtoneWebFragment extends Fragment implements SimpleActionListener, RangeListener {
    private static final String TAG = RingtoneWebFragment.class.getSimpleName();
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleTextView;

    private TextView exitTextView;
    private TextView closeTextView;
    private View rootView;
    /**
     * True when back should step through page history. onPageFinished sets it for every page
     * except the callback and index entry URLs, and onAction goes back only while it is true.
     */
    boolean isHome = false;
    String h5Url;
    /**
     * Set once the pay callback URL is requested and never cleared. After that, every finished
     * page leaves isHome false.
     */
    private boolean payReturned = false;
    private String homeUrl = "http://h5.partner.example/meap-spread/index?_c=H5_newchannel&_au=wsxsp#/wd";
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackTime = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");
        // Registers this fragment as the host's back handler only when the host is a MainActivity;
        // onDetach undoes both calls.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackPressHandler(this);
            ((MainActivity) getActivity()).setInterceptBack(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackPressHandler((SimpleActionListener) null);
            ((MainActivity) getActivity()).setInterceptBack(false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_NOTHING keeps the window size unchanged when the soft keyboard opens over page
        // inputs.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        rootView = inflater.inflate(R.layout.fragment_zbsq, container, false);
        closeTextView = (TextView) rootView.findViewById(R.id.close_tv);
        titleTextView = (TextView) rootView.findViewById(R.id.tilte_tv);
        exitTextView = (TextView) rootView.findViewById(R.id.exittv);
        titleTextView.setText("微商彩铃");
        webView = (WebView) rootView.findViewById(R.id.mwebview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadWebView must run first, because it sets h5Url, which the close handler below
        // reloads.
        loadWebView();
        exitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 退出");
                // Once loaded, homeUrl matches neither special case in onPageFinished, so isHome
                // becomes true unless payReturned is set.
                webView.loadUrl(homeUrl);
            }
        });
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the start page without cache and clears isHome until onPageFinished
                // evaluates the new page.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                isHome = false;
                webView.requestFocus();
                webView.loadUrl(h5Url);
            }
        });
    }

    private void loadWebView() {
        h5Url = AppConfig.spreadUrl;
        Log.d(TAG, "loadWebView: h5url=" + h5Url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: url=" + url);
                if (url.equals("http://h5.partner.example/meap-spread/index?_c=H5_newchannel&_au=wsxsp&callbackFlag=1#/pay")) {
                    Log.d(TAG, "shouldOverrideUrlLoading: equals");
                    payReturned = true;
                    return false;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Log.d(TAG, "shouldOverrideUrlLoading: startsWith");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Without a handling app the URL is only logged, and the page stays where it
                    // is.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "shouldOverrideUrlLoading: no activity for " + url);
                    }
                    return true;
                } else {
                    Log.d(TAG, "shouldOverrideUrlLoading: extraHeaders");
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://h5.partner.example");
                    view.loadUrl(url, extraHeaders);
                    closeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            isHome = false;
                            webView.requestFocus();
                            webView.loadUrl(h5Url);
                        }
                    });
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {


                super.onPageFinished(view, url);
                // After payReturned, every page leaves isHome false. Otherwise the callback URL
                // and the index entry URL set it false, and any other page sets it true.
                if (payReturned) {
                    isHome = false;
                } else {
                    if (url.contains("http://h5.partner.example/meap-spread/index?_c=H5_newchannel&_au=wsxsp&callbackFlag=1")) {
                        Log.d(TAG, "onPageFinished: url=Flag=1");
                        isHome = false;
                    } else if (url.equals("http://h5.partner.example/meap-spread/index?_c=H5_newchannel&_au=wsxsp#/index")) {
                        Log.d(TAG, "onPageFinished: url2=" + url);
                        isHome = false;
                    } else {
                        Log.d(TAG, "onPageFinished: ishome");
                        isHome = true;
                    }

                }
                // Same close handler as in onActivityCreated, installed again after each finished
                // page.
                closeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        isHome = false;
                        webView.requestFocus();
                        webView.loadUrl(h5Url);
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.requestFocus();
        webView.loadUrl(h5Url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the bridge below to be callable. Wide viewport with overview
        // mode fits the page to the screen width, zoom is off and caching is disabled.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The constructor ignores its argument; the bridge reaches the fragment through its
        // enclosing instance.
        JsBridge jsBridge = new JsBridge(this);
        // page scripts reach the bridge as "android"
        webView.addJavascriptInterface(jsBridge, "android");
    }

    @Override
    public void onRefreshStatus(int w, int h) {
    }

    @Override
    public void onAction() {

        Log.d(TAG, "onbackForward: ishome=" + isHome);
        // Back steps through history only when the WebView has history and isHome is true;
        // otherwise the double-press exit applies. Example: presses at 0 and 1500 ms exit, while
        // presses at 0 and 2500 ms show the toast twice.
        if (webView.canGoBack() && isHome) {
            Log.d(TAG, "onbackForward:canGoBack ");
            webView.goBack();
        } else {
            Log.d(TAG, "onbackForward: 位于首页");
            if ((System.currentTimeMillis() - lastBackTime) > 2000) {
                Log.d(TAG, "onbackForward:2000 ");
                Toast.makeText(getContext().getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                Log.d(TAG, "onbackForward:finish ");
                Log.d(TAG, "onBackPressed: finish");
                Log.d(TAG, "finish(): ");
                // Teardown: stop loading, remove cookies, detach both clients, turn off
                // JavaScript, and clear cache, history and form data. The WebView is then
                // destroyed before the activity finishes and System.exit(0) ends the process.
                webView.stopLoading();
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearCache(true);
                webView.removeAllViews();
                webView.clearHistory();
                webView.clearFormData();
                webView.destroy();
                webView = null;
                getActivity().finish();
                System.exit(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        webView.stopLoading();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.createInstance(webView.getContext()).sync();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.removeAllViews();
        webView.clearHistory();
        webView.clearFormData();
        webView.destroy();
        webView = null;


    }

    private class JsBridge {
        public JsBridge(RingtoneWebFragment ringtoneWebFragment) {
        }

        @JavascriptInterface
        public void meapSpreadH5(String data) {
            Log.d(TAG, "meapSpreadH5: json=" + data);
            if (data != null) {
                H5Bean h5Bean = JsonUtils.fromJson(data, H5Bean.class);
                if (h5Bean != null) {
                    if ("MSH502".equals(h5Bean.getCode())) {
                        if ("返回首页".equals(h5Bean.getMsg())) {
                            isHome = false;
                        }
                    }
                }
            }
        }
    }

}
