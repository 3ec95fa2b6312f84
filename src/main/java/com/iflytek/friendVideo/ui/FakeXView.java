/*
 * Shows a remote page inside a pull-to-refresh web view, where the page address is itself fetched
 * from the server. When the view is attached, or loadData is called, a background task downloads a
 * JSON document from AppConstants.zbsqUrl with channel, product and OS headers. Back on the UI
 * thread, the task parses that document, takes the paramValue of the first result entry and loads
 * that URL into the web view. A loading overlay with an image is shown before the request and
 * hidden when it returns, whether or not a page address was found.
 */
package com.iflytek.friendVideo.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.bean.ZBSQBean;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.util.NetworkUtils;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class FakeXView extends RelativeLayout {
    private static final String TAG = FakeXView.class.getSimpleName();
    private PullToRefreshWebView refreshView;
    private WebView webView;
    private LinearLayout loadingLayout;
    private boolean loading;
    private ImageView loadingImage;
    
    public FakeXView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FakeXView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeXView(Context context) {
        super(context);
    }
    /**
     * Called from onFinishInflate, so every field it sets exists before onAttachedToWindow starts
     * the first load. The task callbacks rely on loadingLayout, loadingImage and webView being
     * non-null.
     */
    private void initViews(){
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.load_img);
        TextView loadingText = (TextView) findViewById(R.id.laod_tv);
        int color = getResources().getColor(android.R.color.black);
        loadingText.setTextColor(color);
        
        refreshView = (PullToRefreshWebView) findViewById(R.id.fx_pullRefreshView);
        webView = refreshView.getRefreshableView();
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a new task, so detaching and reattaching the view fetches the address
        // again and reloads the page.
        new ContentLoadTask().execute(AppConstants.zbsqUrl);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (AppConstants.isDebug) {
            Log.d(TAG, "onFinishInflate");
        }
        initViews();
    }
    
    public void loadData(){
        // Each call runs its own task. If two overlap, the one that finishes last decides which
        // page is shown.
        new ContentLoadTask().execute(AppConstants.zbsqUrl);
    }
    
    private  class ContentLoadTask extends AsyncTask<String, String, String>{

        @Override
        protected void onPostExecute(String result) {
            // The overlay is hidden before the result is checked. An empty or unparsable response
            // therefore just leaves the web view as it was, without the overlay.
            loading = false;
            loadingLayout.setVisibility(GONE);
            if (!TextUtils.isEmpty(result)) {
                ZBSQBean bean = JsonUtils.fromJson(result, ZBSQBean.class);
                // A null bean, or a missing or empty result list, loads nothing. If the list holds
                // two entries, only the first entry's paramValue is used.
                if (bean!=null && bean.getResult()!=null && !bean.getResult().isEmpty()) {
                    String url = bean.getResult().get(0).getParamValue();
                    if (AppConstants.isDebug) {
                        Log.d(TAG, "zbsq url :"+url);
                    }
                    webView.loadUrl(url);
                    webView.setWebViewClient(new CustomWebViewClient(webView, getContext()));
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    // 设置定比缩放加载
                    webSettings.setUseWideViewPort(true);
                    webSettings.setSupportZoom(false);
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before doInBackground, so the overlay stays visible for
            // the whole request.
            loadingLayout.setVisibility(VISIBLE);
            Glide.with(NetworkUtils.getAppContext())
            .load(Integer.valueOf(R.mipmap.home_loading)).into(loadingImage);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = AppConstants.zbsqUrl;
            StringBuilder builder = new StringBuilder();
            InputStream is = null;
            BufferedReader reader = null;
            try {
                URL mUrl = new URL(url);
                URLConnection connection = mUrl.openConnection();
                connection.setAllowUserInteraction(true);
                // The header values must be added before getInputStream, which is what sends the
                // request. URLConnection rejects request properties once it is connected.
                connection.addRequestProperty("channelid", AppConstants.channelId);
                connection.addRequestProperty("productid", AppConstants.productId);
                connection.addRequestProperty("osid", "1");
                is = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                // Lines are appended without separators, so a multi-line body arrives as one
                // string. That is harmless for JSON but drops any meaning carried by line breaks.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                if (AppConstants.isDebug) {
                    Log.d(TAG, "content:"+builder.toString());
                }
            } catch (Exception e) {
                Log.e(TAG, "LoadTask e:"+e.getMessage(), e);
                builder.setLength(0);
            }finally {
                // Each close is attempted and caught separately, so a failure closing the raw
                // stream does not skip closing the reader.
                if (is!=null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader!=null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // After an exception, builder is cleared, so an empty string is returned instead of
            // partial text.
            return builder.toString();
        }
        
    }
}
