/*
 * A RelativeLayout that, once inflated, sets up a pull-to-refresh WebView with a loading overlay.
 * It fetches a JSON description from AppConfig.bannerZbsqPath on a background task and opens the
 * first result's param value in the web view. onFinishInflate runs initViews, which must run
 * before any LoadTask, because the task's callbacks use loadingLayout, loadingImage,
 * pullRefreshView and webView. A fetch starts on each attach to a window, and on each pull-down
 * when none is running. The loading flag is set in onPreExecute and cleared in onPostExecute, both
 * on the UI thread.
 */
package com.iflytek.mea.vbgvideo.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.bean.ZBSQBean;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshWebView;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class FakeXView extends RelativeLayout {
    private final static String TAG = FakeXView.class.getSimpleName();
    private PullToRefreshWebView pullRefreshView;
    private WebView webView;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    /**
     * True from a LoadTask's onPreExecute until its onPostExecute. Only the pull-down listener
     * checks it, so attaching to a window can still start a second fetch while one runs.
     */
    private boolean loading;
    public FakeXView(Context context) {
        super(context);
    }

    public FakeXView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeXView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs the inflated children, so it runs from onFinishInflate. If the layout lacks any of
     * these ids, findViewById returns null and the calls that follow throw.
     */
    private void initViews(){
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.load_img);
        TextView loadingTv = (TextView) findViewById(R.id.laod_tv);
        loadingTv.setTextColor(getResources().getColor(android.R.color.black));

        pullRefreshView = (PullToRefreshWebView) findViewById(R.id.fx_pullRefreshView);
        webView = pullRefreshView.getRefreshableView();
        String ua = webView.getSettings().getUserAgentString();
        String channel = getResources().getString(R.string.channelid) + ";";
        if(AppConfig.DEBUG){
            Log.d(TAG,"user agent:"+ua);
        }
        // Appends a fixed suffix to the default agent. For a default of "X" and a channelid of
        // "C", the result is "X;1;C;prod_vbg;mea_video", because channel already ends in ";".
        webView.getSettings().setUserAgentString(ua+";"+"1;"+channel+"prod_vbg;mea_video");
        // Stores the unmodified default agent, not the extended one set just above.
        AppConfig.userAgent = ua;
        // Only pulling from the top triggers a refresh, so onPullUpToRefresh below is never
        // reached and stays empty.
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // Skips a new fetch while one is in flight. The pull indicator is then left
                // spinning until the running task's onPostExecute calls onRefreshComplete.
                if(!loading){
                    new LoadTask().execute(AppConfig.bannerZbsqPath);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            }
        });
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a new fetch without checking loading, so detaching and re-attaching
        // reloads the page.
        new LoadTask().execute(AppConfig.bannerZbsqPath);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(AppConfig.DEBUG){
            Log.d(TAG,"onFinishInflate");
        }
        initViews();
    }

    /**
     * An AsyncTask instance can be executed only once, so every fetch creates a new LoadTask.
     */
    private class LoadTask extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            loadingLayout.setVisibility(View.VISIBLE);
            // Glide is bound to the application rather than this view, so the image request is not
            // cancelled when the view goes away.
            Glide.with(AppUtils.getApplication()).load(Integer.valueOf(R.drawable.home_loading)).into(loadingImage);
        }

        @Override
        protected String doInBackground(String... params) {
            BufferedReader reader = null;
            InputStream stream = null;
            // The address passed to execute is not read; the request always goes to bannerZbsqPath.
            String urlString = AppConfig.bannerZbsqPath;
            StringBuilder dataString = new StringBuilder();
            try {
                URL url = new URL(urlString);
                URLConnection connection = url.openConnection();
                connection.setAllowUserInteraction(true);
                // The request carries channel, product and device identifiers from AppConfig as
                // headers. adid is always sent empty, and the "version" header carries
                // lastVideoId.
                connection.addRequestProperty("channelid", AppConfig.yingyongbaoChannel);
                connection.addRequestProperty("productId", AppConfig.prodChannel);
                connection.addRequestProperty("osid", "1");
                connection.addRequestProperty("imei", AppConfig.imei);
                connection.addRequestProperty("imsi", AppConfig.imsi);
                connection.addRequestProperty("mac", AppConfig.mac);
                connection.addRequestProperty("apn",AppConfig.apn);
                connection.addRequestProperty("adid", "");
                connection.addRequestProperty("version", AppConfig.lastVideoId);
                stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                // readLine drops line terminators, so the body is joined into one string without
                // line breaks before parsing.
                while ((line = reader.readLine()) != null) {
                    dataString.append(line);
                }
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "content:" + dataString.toString());
                }


            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "LoadTask e:" + e.getMessage());
                }
                // Lines read before the failure are dropped, so no partial text is parsed.
                dataString.setLength(0);
            } finally {
                // Both closes are attempted even if one fails. Their failures are only printed and
                // never change the returned text.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returns the whole body, or "" after any failure.
            return dataString.toString();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String s) {
            // These resets run before the early returns, so in every outcome the overlay hides,
            // the pull indicator stops and a later pull can fetch again.
            loading = false;
            loadingLayout.setVisibility(View.GONE);
            pullRefreshView.onRefreshComplete();
            // An empty body or a failed fetch leaves the web view showing whatever it had before.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            ZBSQBean bean = (ZBSQBean) JsonUtils.fromJson(s, ZBSQBean.class);
            // Unparseable JSON, a missing result list or an empty one is ignored silently.
            // Otherwise only the first item is used.
            if (bean == null || bean.getResult() == null || bean.getResult().isEmpty()) {
                return;
            }
            String url = ((ZBSQBean.ResultItem) bean.getResult().get(0)).getParamValue();
            if (AppConfig.DEBUG) {
                Log.d(TAG, "zbsq url :" + url);
            }
            webView.loadUrl(url);
            // Each successful fetch installs a new HybridWebViewClient and reapplies the settings
            // below.
            webView.setWebViewClient(new HybridWebViewClient(webView, getContext()));
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // 将图片调整到适合webview的大小
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(false);
            // 缩放操作
            settings.setBuiltInZoomControls(false);
            // 自适应屏幕
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
    }
}
