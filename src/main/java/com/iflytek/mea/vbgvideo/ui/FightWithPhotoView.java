/*
 * A RelativeLayout that fetches a JSON description from AppConfig.bannerDtgcPath and opens the
 * first result's param value in a pull-to-refresh WebView. It shows a loading overlay while
 * fetching and a network-error panel with a retry text when the fetch returns nothing.
 * onFinishInflate runs initViews, which must finish before any LoadTask because the task's
 * callbacks use the looked-up views. Fetches start on attach to a window, on pull-down when none
 * is running, on a retry tap, and through the public reload. The loading flag is set in
 * onPreExecute and cleared in onPostExecute, both on the UI thread.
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

public class FightWithPhotoView extends RelativeLayout{
    private final static String TAG = FightWithPhotoView.class.getSimpleName();
    private PullToRefreshWebView pullRefreshView;
    private WebView webView;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    /**
     * True while a LoadTask runs. Only the pull-down listener checks it; reload, the retry tap and
     * attaching do not.
     */
    private boolean loading;
    /**
     * Made visible by onPostExecute when the fetch yields an empty string, and hidden again by a
     * tap on netErrorTryText.
     */
    private LinearLayout netErrorLayout;
    private TextView netErrorTryText;
    public FightWithPhotoView(Context context) {
        super(context);
    }

    public FightWithPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FightWithPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews(){
        netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        netErrorTryText = (TextView) findViewById(R.id.net_err_try_tv);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.load_img);
        TextView loadingTv = (TextView) findViewById(R.id.laod_tv);
        loadingTv.setTextColor(getResources().getColor(android.R.color.black));

        pullRefreshView = (PullToRefreshWebView) findViewById(R.id.fx_pullRefreshView);
        webView = pullRefreshView.getRefreshableView();
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Hides the overlay when offline at inflation. onAttachedToWindow still starts a LoadTask,
        // and its onPreExecute makes the overlay visible again.
        if(!AppUtils.isNetworkConnected(getContext())){
            hideLoading();
        }

        netErrorTryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry first hides the error panel and shows the animated overlay, then
                // fetches. If that fetch also returns empty, onPostExecute shows the panel again.
                hideNetError();
                showLoading();
                reload();
            }
        });


        String ua = webView.getSettings().getUserAgentString();
        if(AppConfig.DEBUG){
            Log.d(TAG,"user agent:"+ua);
        }
        String channel = getResources().getString(R.string.channelid) + ";";
        // For a default agent "X" and a channelid "C", this sets "X;1;C;prod_vbg;mea_video".
        webView.getSettings().setUserAgentString(ua+";"+"1;"+channel+"prod_vbg;mea_video");
        // Keeps the unmodified default agent. LoadTask later sends it in the "ua" header.
        AppConfig.userAgent = ua;
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // Avoids overlapping fetches from repeated pulls only. Other triggers start tasks
                // regardless.
                if(!loading){
                    new LoadTask().execute(AppConfig.bannerDtgcPath);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            }
        });
    }

    private void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        // Loads the drawable with asGif, so it animates. onPreExecute loads the same drawable
        // without asGif.
        Glide.with(AppUtils.getApplication()).load(Integer.valueOf(R.drawable.home_loading)).asGif().into(loadingImage);

    }


    private void hideLoading(){
        // INVISIBLE keeps the overlay's layout space, unlike the GONE set in onPostExecute.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void hideNetError(){
        netErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Public entry for a fresh fetch. It does not check loading, so calling it during a fetch runs
     * two tasks whose results both load the page.
     */
    public void reload(){
        new LoadTask().execute(AppConfig.bannerDtgcPath);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts a fetch, including after a detach and re-attach.
        new LoadTask().execute(AppConfig.bannerDtgcPath);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(AppConfig.DEBUG){
            Log.d(TAG,"onFinishInflate");
        }
        initViews();

    }

    private class LoadTask extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            loadingLayout.setVisibility(View.VISIBLE);
            Glide.with(AppUtils.getApplication()).load(Integer.valueOf(R.drawable.home_loading)).into(loadingImage);
        }

        @Override
        protected String doInBackground(String... params) {
            BufferedReader reader = null;
            InputStream stream = null;
            // The address passed to execute is not read; the request always goes to
            // bannerDtgcPath.
            String urlString = AppConfig.bannerDtgcPath;
            // Logged even when AppConfig.DEBUG is off.
            Log.d(TAG,"doInBackground: "+urlString);
            StringBuilder dataString = new StringBuilder();
            try {
                URL url = new URL(urlString);
                URLConnection connection = url.openConnection();
                connection.setAllowUserInteraction(true);
                connection.addRequestProperty("channelid", AppConfig.yingyongbaoChannel);
                connection.addRequestProperty("productId", AppConfig.prodChannel);
                connection.addRequestProperty("osid", "1");
                connection.addRequestProperty("imei", AppConfig.imei);
                connection.addRequestProperty("imsi", AppConfig.imsi);
                connection.addRequestProperty("mac", AppConfig.mac);
                connection.addRequestProperty("apn",AppConfig.apn);
                connection.addRequestProperty("adid", "");
                // Unlike the other headers, "ua" is filled from AppConfig.userAgent, the default
                // agent stored during initViews.
                connection.addRequestProperty("ua", AppConfig.userAgent);
                connection.addRequestProperty("version", AppConfig.lastVideoId);
                stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                // readLine strips line breaks, so the lines are concatenated into one string
                // before parsing.
                while ((line = reader.readLine()) != null) {
                    dataString.append(line);
                }
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "content:" + dataString.toString());
                }


            } catch (Exception e) {
                // Discards any lines already read, so a partial body is never parsed and the
                // result signals failure as "".
                dataString.setLength(0);
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "LoadTask e:" + e.getMessage());
                }
            } finally {
                // Each close is attempted separately, and a failure there is printed but does not
                // alter the returned text.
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
            return dataString.toString();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String s) {
            // Done before any return, so the flag clears, the overlay hides and the pull indicator
            // stops in every outcome.
            loading = false;
            loadingLayout.setVisibility(View.GONE);
            pullRefreshView.onRefreshComplete();
            if (TextUtils.isEmpty(s)) {
                // Only an empty response shows the error panel. A body that parses to nothing or
                // to an empty result list returns below without it.
                netErrorLayout.setVisibility(View.VISIBLE);
                return;
            }
            ZBSQBean bean = (ZBSQBean) JsonUtils.fromJson(s, ZBSQBean.class);
            if (bean == null || bean.getResult() == null || bean.getResult().isEmpty()) {
                return;
            }
            // Only the first result item is used; any further items are ignored.
            String url = ((ZBSQBean.ResultItem) bean.getResult().get(0)).getParamValue();
            Log.d(TAG,"onPostExecute:dtgcurl= "+url);
            if (AppConfig.DEBUG) {
                Log.e(TAG, "===dtgc url :" + url);
            }
            webView.loadUrl(url);
            // Every successful fetch attaches a new HybridWebViewClient and reapplies the settings
            // that follow.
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
