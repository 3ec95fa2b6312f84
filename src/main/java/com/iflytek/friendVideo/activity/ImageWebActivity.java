/*
 * Hosts a web page in a bridged WebView and serves two of its needs: sharing to QQ, Qzone or
 * WeChat, and supplying images for the page's file input. On a page titled for long-press saving,
 * the same panel instead copies or saves an image. The page asks to share through the
 * showShareView bridge handler, which stores a ShareData in shareData and shows the share dialog;
 * the chosen target reads that data and then clears it. A file chooser request stores its callback
 * and slides in the bottom panel; camera or gallery results arrive in onActivityResult and go to
 * that callback, while cancelling answers it with null.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.WVJBWebViewClient;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.bean.ShareData;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.dialog.LoadingDialog;
import com.iflytek.friendVideo.listener.BottomSelectListener;
import com.iflytek.friendVideo.listener.ShareListener;
import com.iflytek.friendVideo.util.AnimUtil;
import com.iflytek.friendVideo.util.AssetReader;
import com.iflytek.friendVideo.util.BitmapUtils;
import com.iflytek.friendVideo.util.DisplayInfo;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.util.NetworkUtils;
import com.iflytek.friendVideo.view.BottomSelectView;
import com.iflytek.friendVideo.view.TitleHeaderView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ImageWebActivity extends Activity implements BottomSelectListener, ShareListener, IUiListener {
    private TitleHeaderView titleView;
    private WVJBWebView webView;
    private BottomSelectView bottomSelect;
    private ValueCallback<Uri> uriCallback;

    private ShareData shareData;
    private Tencent tencentApi;
    private IWXAPI wxApi;
    private LoadingDialog shareDialog;
    private static final String TAG = ImageWebActivity.class.getSimpleName();
    private int screenHeight;
    private int hiddenY;
    private boolean longPressSave = false;

    private File cropFile;
    private File tmpFile;

    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Returns at once when WeChat isn't installed. Otherwise the work moves to a new thread,
     * because the thumbnail is fetched from shareImg over the network.
     */
    private void shareToWeixin(final boolean isFriend) {
        boolean isWXAppInstalled = wxApi.isWXAppInstalled();
        if (!isWXAppInstalled) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppConstants.IS_WX_LOGIN = false;
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = shareData.getShareURL();
                    WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    msg.title = shareData.getShareTitle();
                    msg.description = shareData.getShareDetail();
                    if (AppConstants.DEBUG) {
                        Log.d(TAG, "weixin shareurl:" + shareData.getShareURL());
                    }

                    // Any failure opening or decoding the share image leaves bm null, and the
                    // launcher icon is used instead, so a thumbnail always exists.
                    Bitmap bm;
                    try {
                        URL url = new URL(shareData.getShareImg());
                        bm = BitmapFactory.decodeStream(url.openStream());
                    } catch (Exception e) {
                        bm = null;
                    }
                    if (bm == null) {
                        bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    }
                    // The thumbnail is scaled to 100x100. createScaledBitmap can return the same
                    // object when no scaling is needed, so the source is recycled only when it is
                    // a different bitmap.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 100, 100, true);
                    if (thumbBmp != bm) {
                        bm.recycle();
                    }
                    msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds gives each request its own transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // isFriend true sends to a chat session and false to the timeline;
                    // onShareClick passes true for type 3 and false for type 4.
                    req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (AppConstants.DEBUG) {
                        Log.d(TAG, "weixin error :" + e.getMessage());
                    }
                }
                // Cleared whether or not sending succeeded, so another tap in the dialog does
                // nothing until the page asks to share again.
                ImageWebActivity.this.shareData = null;
            }
        }).start();
    }

    private void initWebView() {
        titleView = (TitleHeaderView) findViewById(R.id.title_layout);
        titleView.setMenuText("");
        titleView.setBackgroundColor(Color.parseColor("#FFDA44"));
        bottomSelect = (BottomSelectView) findViewById(R.id.selectpic_layout);
        bottomSelect.setSelectListener(this);
        webView = (WVJBWebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WVJBWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                titleView.setTitle(view.getTitle());
                // The page title sets the bottom panel's mode: the long-press save page turns its
                // buttons into copy and save image, and any other title restores camera and
                // gallery. The flag set here also gates the long-press listener and both button
                // handlers.
                if("长按保存图片".equals(view.getTitle())) {
                    longPressSave = true;
                    bottomSelect.setTopText("拷贝");
                    bottomSelect.setBottomText("保存图片");
                } else {
                    longPressSave = false;
                    bottomSelect.setTopText("拍照");
                    bottomSelect.setBottomText("相册");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "url:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "onShowFileChooser");
                }
                showBottomSelect();
                ImageWebActivity.this.filePathCallback = filePathCallback;
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//开启js
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false); // 不支持缩放
        settings.setBuiltInZoomControls(false); // 不显示缩放按钮
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Exposes ImageJsInterface to page scripts under the name JavascriptInterface.
        webView.addJavascriptInterface(new ImageJsInterface(),"JavascriptInterface");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the panel only on the save page; returning true consumes the
                // event either way.
                if(longPressSave) {
                    showBottomSelect();
                }
                return true;
            }
        });

        cropFile = new File(Environment.getExternalStorageDirectory(), "/crop.png");
        tmpFile = new File(AppConstants.SAVE_DIR + "tmp.png");
    }

    public final class ImageJsInterface{
            @JavascriptInterface
            public void saveImage(String imageUrl){
                if(AppConstants.DEBUG){
                    Log.d(TAG,"saveImdage image url:" + imageUrl);
                }
                // Hands the URL to DownLoadingActivtiy under the path extra rather than
                // downloading it here.
                Intent intent = new Intent(ImageWebActivity.this,DownLoadingActivtiy.class);
                intent.putExtra("path",imageUrl);
                startActivity(intent);
            }

            @JavascriptInterface
            public void copyImage(String imageUrl){
                ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the URL itself as plain text labelled imageUrl, not the image data.
                systemService.setPrimaryClip(ClipData.newPlainText("imageUrl",imageUrl));
            }

    }

    private void loadUrlFromIntent() {
        // When the intent has no url extra, nothing is loaded and no share handler is registered.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.registerHandler("showShareView", new WVJBWebView.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                    if (AppConstants.DEBUG) {
                        Log.d(TAG, "data:" + data.toString());
                    }
                    // Every backslash is stripped before parsing, so escaped quotes such as
                    // {\"shareTitle\":\"a\"} become {"shareTitle":"a"}. A backslash that is part
                    // of a value is removed too.
                    String json = data.toString().replace("\\", "");
                    if (AppConstants.DEBUG) {
                        Log.d(TAG, "json:" + json);
                    }
                    ShareData sharedata = (ShareData) JsonUtils.fromJson(json, ShareData.class);
                    if (sharedata != null) {
                        if (AppConstants.DEBUG) {
                            Log.d(TAG, "sharedata != null:" + sharedata.getShareDetail());
                        }
                        shareData = sharedata;
                        try {
                            // The title arrives URL-encoded; decoding turns a%20b or a+b into "a
                            // b" before it reaches any share target.
                            shareData.setShareTitle(URLDecoder.decode(shareData.getShareTitle(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        showShareDialog();
                    } else {
                        Toast.makeText(ImageWebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void showShareDialog() {
        // The dialog is built once and reused. It sits at the bottom and spans the screen width.
        // Outside taps don't close it, but the back key does, and it reports clicks to this
        // activity as its listener.
        if (shareDialog == null) {
            shareDialog = new LoadingDialog(this, R.style.TransparentDialog);
            shareDialog.setListener(this);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.setCancelable(true);
            Window dialogWindow = shareDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            shareDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);// 设置宽高
            dialogWindow.setAttributes(lp);
        }
        shareDialog.show();
    }

    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    private void showBottomSelect() {
        if (bottomSelect.getVisibility() != View.VISIBLE) {
            // Slides the panel up from the screen's bottom edge to 70 pixels above its resting
            // top. With a 1920-pixel screen and a 400-pixel panel, hiddenY is 1520 and the panel
            // stops at 1450; both bounds come from onResume.
            AnimUtil.slideIn(bottomSelect, screenHeight, hiddenY - 70).start();
        }
    }

    private void hideBottomSelect() {

        if (bottomSelect.getVisibility() == View.VISIBLE) {
            AnimUtil.slideOut(bottomSelect, hiddenY - 70, screenHeight).start();
        }
    }

    private void shareToQQ() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.getShareTitle());
        params.putString("summary", shareData.getShareDetail());
        params.putString("targetUrl", shareData.getShareURL());
        params.putString("imageUrl", shareData.getShareImg());
        // Results return through this activity's IUiListener methods, which receive them because
        // onActivityResult forwards to Tencent.onActivityResultData.
        tencentApi.shareToQQ(this, params, this);
        shareData = null;
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.getShareTitle());
        params.putString("summary", shareData.getShareDetail());
        params.putString("targetUrl", shareData.getShareURL());
        // Qzone takes its image as a list, so the single share image is wrapped in a one-element
        // list.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareData.getShareImg());
        params.putStringArrayList("imageUrl", imageUrls);
        tencentApi.shareToQzone(this, params, this);
        shareData = null;
    }

    @Override
    public void onCancelClick() {
        dismissShareDialog();
        hideBottomSelect();
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (uriCallback != null) {
            uriCallback.onReceiveValue(null);
            uriCallback = null;
        }
    }

    @Override
    public void onShareClick(int type) {
        // Nothing happens without pending share data. Type 1 is QQ, 2 Qzone, 3 WeChat chat and 4
        // WeChat timeline; any other value is ignored.
        if (shareData != null) {
            switch (type) {
                case 1:
                    shareToQQ();
                    break;
                case 2:
                    shareToQzone();
                    break;
                case 3:
                    shareToWeixin(true);
                    break;
                case 4:
                    shareToWeixin(false);
                    break;
            }
        }
    }

    @Override
    public void onTopClick() {
        if (longPressSave) {
            // On the save page, the top button loads the copy.js asset into the page and the
            // bottom button loads imageload.js. Otherwise the top button opens the camera with
            // request 1 and the bottom button opens the gallery with request 2.
            String jsStr = AssetReader.readAsset(this, "copy.js");
            webView.loadUrl(jsStr);
        } else {
            NetworkUtils.beforeCamera(this);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBottomClick() {
        if (longPressSave) {
            String jsStr = AssetReader.readAsset(this, "imageload.js");
            webView.loadUrl(jsStr);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so that the results of QQ or Qzone shares reach this activity's
        // IUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK) {
            // 2: picked from gallery, 1: taken with camera
            if (requestCode == 2) {
                uri = data.getData();
            } else if (requestCode == 1) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "REQUEST_CAMERA ");
                }
                // The camera result's extras carry a thumbnail Bitmap under data. It is inserted
                // into the media store to get a content Uri the page can read.
                Bundle extras = data.getExtras();

                if (extras != null) {
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                }
            }

            // Only one callback is answered and then cleared, since each chooser request expects
            // exactly one value.
            if (uri != null) {
                if (filePathCallback != null) {
                    if (AppConstants.DEBUG) {
                        Log.d(TAG, "mFilepathCallback.onReceiveValue");
                    }
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                    filePathCallback = null;
                } else if (uriCallback != null) {
                    uriCallback.onReceiveValue(uri);
                    uriCallback = null;
                }
            }
        }
        // A cancelled or empty camera or gallery result must still answer the pending request, so
        // it goes through onCancelClick. Other request codes, such as Tencent's, are left alone.
        if (uri == null && (requestCode == 1 || requestCode == 2)) {
            onCancelClick();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel, cancelling any file request, before it can leave the
        // page.
        if (bottomSelect.getVisibility() == View.VISIBLE) {
            onCancelClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object obj) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageweb);
        NetworkUtils.init(this);
        NetworkUtils.init(this, 0);
        // The WeChat API is registered with its app id before any share is sent. initWebView must
        // run before loadUrlFromIntent, which loads into webView and registers a handler on it.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), AppConstants.WX_APP_ID, false);
        wxApi.registerApp(AppConstants.WX_APP_ID);
        initWebView();
        loadUrlFromIntent();
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Point p = DisplayInfo.getScreenSize(this);
        screenHeight = p.y;
        // Measured on each resume so the slide bounds follow the current screen; subtracting the
        // panel's own height gives its resting top, hiddenY.
        hiddenY = screenHeight - DisplayInfo.getViewHeight(bottomSelect);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity becomes visible again, for example after returning from a share
        // app or the camera, both overlays are closed.
        dismissShareDialog();
        hideBottomSelect();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
