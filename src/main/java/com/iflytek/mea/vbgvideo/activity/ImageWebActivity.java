/*
 * Hosts a bridged WebView page whose title decides what a bottom action sheet offers: on one fixed
 * title it copies or saves an image through bundled scripts, otherwise it fulfils the page's file
 * chooser with a camera shot or a gallery pick. The chooser callback saved when the page asks for
 * a file is answered later in onActivityResult or in onCancelClick. A bridge handler named
 * showShareView parses share data from the page into shareData and opens a share dialog. The
 * dialog's position picks QQ, Qzone or WeChat, and each path clears shareData once its send is
 * issued or finished.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.animation.ObjectAnimator;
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
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.iflytek.mea.vbgvideo.bean.ShareData;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.ShareDialog;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.listener.IndexListener;
import com.iflytek.mea.vbgvideo.listener.LifecycleListener;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.utils.AnimUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.BitmapUtil;
import com.iflytek.mea.vbgvideo.utils.ChannelUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.ScreenUtils;
import com.iflytek.mea.vbgvideo.view.BottomSelectView;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Registered as the share dialog's listener, the bottom sheet's select listener and the Tencent UI
 * callback, so sheet clicks, share picks and QQ results all arrive at this one instance.
 */
public class ImageWebActivity extends VBGBaseActivity implements LifecycleListener, IndexListener,
        IUiListener {
    private static final String TAG = ImageWebActivity.class.getSimpleName();
    private TitleHeaderView titleHeaderView;
    private BottomSelectView bottomSelectView;
    private ShareDialog shareDialog;
    /**
     * Chooser callback from onShowFileChooser; when set, it takes precedence over uploadMessage in
     * both result and cancel handling.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri callback handed over by the openFileChooser overloads that older WebViews call.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Payload from the last showShareView call; onShare does nothing while it is null.
     */
    private ShareData shareData;
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private File cropFile;
    private int screenHeight;
    /**
     * Screen height minus the bottom sheet's measured height, recomputed on every resume and used
     * with a 70-pixel adjustment as the sheet's shown position.
     */
    private int hiddenOffset;
    private WVJBWebView webView;
    /**
     * True only while the last finished page had the fixed title checked in onPageFinished; it
     * flips the sheet's buttons between image actions and photo-source actions.
     */
    private boolean isImagePage = false;
    private Handler handler = new Handler();
    private File tmpFile;
    private WaitDialog shareLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageweb);
        // Storage and general permissions are requested up front; the camera permission is
        // requested separately just before capture.
        AppUtils.requestStoragePermission(this);
        AppUtils.requestPermission(this, 0);
        // Both share clients are created once here, and every share path below uses these
        // instances.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        initViews();
        initWebContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back, for example from a share client or a picker, closes any dialog, sheet or
        // loading spinner that was left open.
        dismissShareDialog();
        hideBottomView();
        hideShareLoading();
        Point p = ScreenUtils.getScreenSize(this);
        screenHeight = p.y;
        // With a 1920-pixel screen and a 400-pixel sheet, hiddenOffset is 1520, so showBottomView
        // animates between 1920 and 1450.
        hiddenOffset = p.y - ScreenUtils.getViewHeight(bottomSelectView);
    }

    private void initViews() {
        titleHeaderView = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeaderView.setMenuText("");
        titleHeaderView.setBackgroundColor(Color.parseColor("#ff9144"));
        bottomSelectView = (BottomSelectView) findViewById(R.id.selectpic_layout);
        bottomSelectView.setSelectListener(this);
        webView = (WVJBWebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WVJBWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "url:" + url);
                }
                // Calling the bridge client's version keeps the bridge's own URL handling in
                // place; the override only adds logging.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                titleHeaderView.setTitle(view.getTitle());
                // Exact match on the page title; any other title, including null, yields the
                // camera-and-gallery mode.
                if ("长按保存图片".equals(view.getTitle())) {
                    isImagePage = true;
                    bottomSelectView.setTopText("拷贝");
                    bottomSelectView.setBottomText("保存图片");
                } else {
                    isImagePage = false;
                    bottomSelectView.setTopText("拍照");
                    bottomSelectView.setBottomText("相册");
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                Log.d(TAG, "onShowFileChooser");
                // Returning true tells WebView the app owns this request, so the stored callback
                // must later receive a value, even null, or the page cannot open the chooser
                // again.
                showBottomView();
                ImageWebActivity.this.filePathCallback = filePathCallback;
                return true;
            }

            // These overloads carry no @Override because WebChromeClient has no such public
            // methods; older WebViews find them by signature, and all three just store the
            // callback and show the sheet.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                Log.d(TAG, "openFileChooser: ");
                uploadMessage = uploadMsg;
                showBottomView();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.d(TAG, "openFileChooser: ");
                uploadMessage = uploadMsg;
                showBottomView();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                    String capture) {
                Log.d(TAG, "openFileChooser: ");
                uploadMessage = uploadMsg;
                showBottomView();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });
        String useragent = webView.getSettings().getUserAgentString();
        if (AppConfig.DEBUG) {
            Log.d(TAG, "user agent:" + useragent);
        }
        // With a channel string "abc" the final agent becomes "<original
        // agent>;1;abc;prod_vbg;mea_video", letting the page identify the app and channel.
        String channelid = getResources().getString(R.string.channelid) + ";";
        String extraAgent = "1;" + channelid + "prod_vbg;mea_video";
        webView.getSettings().setUserAgentString(useragent + ";" + extraAgent);
        WebSettings mWebSetting = webView.getSettings();
        // 支持javascript(js)
        mWebSetting.setJavaScriptEnabled(true);
        // 大视图模式
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setSupportZoom(false);
        mWebSetting.setBuiltInZoomControls(false);

        mWebSetting.setLoadWithOverviewMode(true);
        // 支持通过js打开新的窗口
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置 LayoutAlgorithm
        mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Exposes JsBridge to page scripts as the global object named JavascriptInterface.
        webView.addJavascriptInterface(new JsBridge(), "JavascriptInterface");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isImagePage) {
                    showBottomView();
                }
                return true;
            }
        });
        cropFile = new File(Environment.getExternalStorageDirectory(), "/crop.png");
        tmpFile = new File(AppConfig.internalFilesDir + "tmp.png");
    }

    private void initWebContent() {
        // The handler is registered only when a non-empty url extra exists, so without one the
        // page is never loaded and sharing is unavailable.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.registerHandler("showShareView", new WVJBWebView.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "data:" + data.toString());
                    }
                    String jsonStr = data.toString();
                    // Every backslash is removed before parsing, so an escaped payload like
                    // {\"a\":1} becomes {"a":1}; a backslash that belongs in a value is lost too.
                    jsonStr = jsonStr.replace("\\", "");
                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "json:" + jsonStr);
                    }
                    ShareData sharedata = (ShareData) JsonUtils.fromJson(jsonStr, ShareData.class);
                    if (sharedata != null) {
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "sharedata != null:" + sharedata.getShareDetail());
                        }
                        ImageWebActivity.this.shareData = sharedata;
                        try {
                            // The title arrives URL-encoded; decoding as UTF-8 also turns each
                            // plus sign into a space.
                            ImageWebActivity.this.shareData.setShareTitle(URLDecoder.decode(
                                    ImageWebActivity.this.shareData.getShareTitle(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        showShareDialog();
                    } else {
                        // A null parse result means the payload did not map to ShareData, and the
                        // dialog is not shown.
                        Toast.makeText(ImageWebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ results are routed to this activity's IUiListener methods first, before the chooser
        // request codes are checked.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        if (AppConfig.DEBUG) {
            Log.d(TAG, "resultCode:" + resultCode);
        }
        if (resultCode == RESULT_OK) {

            Uri result = null;
            // Request code 2 comes from the gallery picker in onBottomButtonClick, whose result
            // carries the picked content Uri directly.
            if (requestCode == 2) {
                result = data.getData();
            } else if (requestCode == 1) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "REQUEST_CAMERA ");
                }
                // Request code 1 is the camera from onTopButtonClick; with no output file given,
                // the result holds only a thumbnail Bitmap under the data extra.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bm = (Bitmap) extras.get("data");
                    // The thumbnail is written into the media store, and the returned content
                    // string becomes the Uri sent to the page.
                    result = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, null, null));
                }
            }
            // Only one callback is answered, with the array form preferred; if no Uri was produced
            // nothing is delivered here.
            if (result != null && filePathCallback != null) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "mFilepathCallback.onReceiveValue");
                }
                filePathCallback.onReceiveValue(new Uri[] { result });
            } else if (result != null && uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled camera or gallery run still answers the pending chooser with null so the
            // page can ask again.
            if (requestCode == 2 || requestCode == 1) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
            }

        }
    }

    private void showShareDialog() {
        // The dialog is built once and reused, anchored to the bottom and stretched to full width
        // with content height.
        if (null == shareDialog) {
            shareDialog = new ShareDialog(this, R.style.TransparentDialog);
            shareDialog.setShareListener(this);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.setCancelable(true);
            Window window = shareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAttributes(lp);
        }
        shareDialog.show();
    }

    private void dismissShareDialog() {
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    private void showBottomView() {
        if (bottomSelectView.getVisibility() != View.VISIBLE) {
            // The visibility check keeps a second request from replaying the entrance while the
            // sheet is already up.
            ObjectAnimator animator = AnimUtils.createShowAnimator(bottomSelectView,
                    screenHeight,
                    hiddenOffset - 70);
            animator.start();
        }
    }

    private void hideBottomView() {
        // Mirrors showBottomView, animating from the shown position back to the screen height only
        // when the sheet is visible.
        if (bottomSelectView.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = AnimUtils.createHideAnimator(bottomSelectView,
                    hiddenOffset - 70,
                    screenHeight);
            animator.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onShare(int position) {
        // Positions 1 to 4 select QQ, Qzone, WeChat chat and WeChat moments; any other value, or a
        // missing shareData, does nothing.
        if (shareData != null) {
            switch (position) {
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
            default:
                break;
            }
        }
    }

    private void shareToQQ() {
        if (!AppUtils.isQqInstalled(this)) {
            Toast.makeText(ImageWebActivity.this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareData.getShareTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareData.getShareDetail());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareData.getShareURL());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareData.getShareImg());
        tencentApi.shareToQQ(ImageWebActivity.this, params, this);
        // Clearing right after the call means a second pick does nothing until the page sends new
        // share data.
        shareData = null;
        showShareLoading();
    }

    private void shareToQzone() {
        if (!AppUtils.isQqInstalled(this)) {
            Toast.makeText(ImageWebActivity.this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params1 = new Bundle();
        // Qzone reuses the QQ type, title, summary and URL keys but expects the image as a list
        // under its own key.
        params1.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params1.putString(QQShare.SHARE_TO_QQ_TITLE, shareData.getShareTitle());
        params1.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareData.getShareDetail());
        params1.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareData.getShareURL());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareData.getShareImg());
        params1.putStringArrayList(QzoneShare.SHARE_TO_QZONE_KEY_IMAGE_URL, imageUrls);
        tencentApi.shareToQzone(this, params1, this);
        shareData = null;
        showShareLoading();
    }

    private void shareToWeixin(final boolean toSession) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(ImageWebActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // WeChat sharing runs in a background task because the thumbnail is fetched over the
            // network before sending.
            new AsyncLoader.CallbackTask(new ValueConvertListener() {
                @Override
                public String doInBackground(final String text) {
                    try {
                        AppConfig.isWeixinLogin = false;
                        WXWebpageObject wpo = new WXWebpageObject();
                        wpo.webpageUrl = shareData.getShareURL();

                        WXMediaMessage msg = new WXMediaMessage(wpo);
                        msg.title = shareData.getShareTitle();
                        msg.description = shareData.getShareDetail();
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "weixin shareurl:" + shareData.getShareURL());
                        }

                        Bitmap thumb = null;
                        // Any failure opening or decoding the image URL is ignored and the
                        // launcher icon is used instead, so a message is always sent with a
                        // thumbnail.
                        try {
                            InputStream thumbStream = new URL(shareData.getShareImg()).openStream();
                            try {
                                thumb = BitmapFactory.decodeStream(thumbStream);
                            } finally {
                                thumbStream.close();
                            }
                        } catch (Exception e) {
                        }
                        if (thumb == null) {
                            thumb = BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.ic_launcher);
                        }
                        // createScaledBitmap may return the same instance when the size already
                        // matches, so the source is recycled only when a new bitmap was made.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                        if (thumbBmp != thumb) {
                            thumb.recycle();
                        }
                        msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Current time in milliseconds serves as the request's transaction
                        // identifier.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // The boolean from onShare picks the scene: true for a chat, false for
                        // moments.
                        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession
                                : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "weixin error :" + e.getMessage());
                    }

                    return null;
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onPostExecute() {
                    // shareData is cleared only here, after the background work that reads it has
                    // finished, unlike the QQ paths which clear it at once.
                    shareData = null;
                }

                @Override
                public void onPreExecute() {
                    // The spinner shown here is hidden by onResume on return, since only QQ
                    // results reach the Tencent callbacks.
                    showShareLoading();
                }
            }).execute("1");
        }
    }

    @Override
    public void onShareDismiss() {
        dismissShareDialog();
    }

    @Override
    public void onCancelClick() {
        hideBottomView();
        // On chooser pages, dismissing the sheet must still answer the pending callback with null;
        // on image pages no chooser is waiting.
        if (!isImagePage) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
        }
    }

    @Override
    public void onTopButtonClick() {
        if (isImagePage) {
            // The asset's text is passed straight to loadUrl, so the page runs the copy script,
            // which is expected to call back into JsBridge.copyImage.
            String script = ChannelUtils.readAssetFile(this, "copy.js");
            webView.loadUrl(script);
        } else {
            AppUtils.requestCameraPermission(this);
            // Request code 1 ties this capture to the thumbnail branch of onActivityResult.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1);
        }
        hideBottomView();
    }

    @Override
    public void onBottomButtonClick() {
        if (isImagePage) {
            String script = ChannelUtils.readAssetFile(this, "imageload.js");
            webView.loadUrl(script);
        } else {
            // Any image type is accepted; request code 2 routes the picked Uri back through
            // onActivityResult.
            Intent pickerIntent = new Intent();
            pickerIntent.setType("image/*");
            pickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(pickerIntent, 2);
        }
        hideBottomView();
    }

    @Override
    public void onComplete(Object o) {
        // All three Tencent outcomes end the same way, hiding the loading dialog shown by the QQ
        // paths.
        hideShareLoading();
    }

    @Override
    public void onError(UiError uiError) {
        hideShareLoading();
    }

    @Override
    public void onCancel() {
        hideShareLoading();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sheet through onCancelClick, which also answers a waiting
        // chooser, and only leaves the page when the sheet is hidden.
        if (bottomSelectView.getVisibility() == View.VISIBLE) {
            onCancelClick();
        } else {
            super.onBackPressed();
        }
    }

    private void showShareLoading() {
        // One loading dialog is created lazily and reused for every share.
        if (shareLoadingDialog == null) {
            shareLoadingDialog = new WaitDialog(this);
        }
        shareLoadingDialog.show();
        shareLoadingDialog.startAnimation();
    }

    private void hideShareLoading() {
        // The dismiss is skipped when the dialog was never created or is already hidden, so this
        // can be called freely from onResume and the Tencent callbacks.
        if (shareLoadingDialog != null && shareLoadingDialog.isShowing()) {
            shareLoadingDialog.stopAnimation();
            shareLoadingDialog.dismiss();
        }
    }

    /**
     * Methods here are called from page scripts on a WebView background thread, not the UI thread.
     */
    public final class JsBridge {
        @android.webkit.JavascriptInterface
        public void saveImage(final String imgUrl) {
            if (AppConfig.DEBUG) {
                Log.d(TAG, "saveImdage image url:" + imgUrl);
            }
            Intent inetnt = new Intent(ImageWebActivity.this, DownLoadingActivtiy.class);
            inetnt.putExtra("path", imgUrl);
            Log.d(TAG, "saveImage:DownLoadingActivtiy ");
            startActivity(inetnt);
        }

        @android.webkit.JavascriptInterface
        public void copyImage(final String imgUrl) {
            // Only the URL text is placed on the clipboard, labelled imageUrl, not the image data.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cmb.setPrimaryClip(ClipData.newPlainText("imageUrl", imgUrl));
        }
    }

}
