/*
 * Shows one of the user's finished videos. It reads the order id, message id and user id from the
 * launching intent, fetches the video detail, plays it in the player view, lists recommended
 * templates in a grid, and shares the work to QQ, QZone or WeChat. onCreate sets up the QQ and
 * WeChat SDK handles and wires the views and listeners. It then fires three independent requests:
 * mark the video read, load recommendations, and load the detail. The detail reply fills the
 * shared state (video, videoUrl, coverPath, price) that the download and share paths read, so
 * those paths return early until it arrives. A loading dialog shown during QQ chat and WeChat
 * shares is closed by the QQ listener callbacks or by onResume when the user comes back.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.RecommendAdapter;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.bean.UpLoadSuccess;
import com.iflytek.mea.vbgvideo.bean.UserVideo;
import com.iflytek.mea.vbgvideo.bean.UserVideoDetail;
import com.iflytek.mea.vbgvideo.data.UserInfoHelper;
import com.iflytek.mea.vbgvideo.dialog.LoadingDialog;
import com.iflytek.mea.vbgvideo.dialog.NetworkTipDialog;
import com.iflytek.mea.vbgvideo.dialog.ShareDialog;
import com.iflytek.mea.vbgvideo.http.HttpClientHelper;
import com.iflytek.mea.vbgvideo.listener.RefreshListener;
import com.iflytek.mea.vbgvideo.listener.RetryListener;
import com.iflytek.mea.vbgvideo.listener.ShareTaskCallback;
import com.iflytek.mea.vbgvideo.listener.TitleClickListener;
import com.iflytek.mea.vbgvideo.util.BitmapUtils;
import com.iflytek.mea.vbgvideo.util.JsonUtils;
import com.iflytek.mea.vbgvideo.util.NetworkUtils;
import com.iflytek.mea.vbgvideo.util.TaskUtils;
import com.iflytek.mea.vbgvideo.view.TXPlayerView;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Acts as its own retry, title-click, refresh and QQ IUiListener callback, so the player view,
 * title header, share dialog and Tencent SDK all call back into this one instance.
 */
public class UserVideoDetailActivity1 extends VBGBaseActivity implements RetryListener, TitleClickListener, RefreshListener,
        IUiListener {
    private static final String TAG = UserVideoDetailActivity1.class.getSimpleName();

    private TXPlayerView playerView;
    private ArrayList<TemplateData.ResultBean.TemplateDTOsBean> recommendList;
    private Tencent tencentApi;
    private GridView recommendGrid;

    private RecommendAdapter recommendAdapter;
    private TextView downloadView;
    private TextView shareView;
    private TextView authorView;
    private TextView priceView;
    private TextView titleView;
    private TextView orderView;
    private TitleHeaderView titleHeader;
    /**
     * Set when a recommended template screen is opened; onStart then restarts playback once and
     * clears it.
     */
    private boolean pendingResume = false;
    /**
     * Video price divided by 100, e.g. a price string of "150" gives 1.5, shown as ￥1.5元, while 0
     * shows 免费.
     */
    private float price;

    private ShareDialog shareDialog;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity (the main thread); this lets the name lookup thread post UI updates back.
     */
    private Handler handler;
    /**
     * Replaced by the intent's "id" extra in initView, which may be null; loadVideoDetail skips
     * its request while this is empty.
     */
    private String orderId = "-1";
    /**
     * Remembered answer to the non-WiFi prompt: true plays on later loads, false leaves the player
     * stopped.
     */
    private boolean continuePlay = true;

    boolean shareToSession = true;
    /**
     * Cleared once the WeChat send attempt finishes, whether it succeeded or not.
     */
    private boolean sharing = false;

    private LoadingDialog loadingDialog;
    /**
     * Cover download in progress, if any; showLoading's dismiss listener cancels it and
     * finishDownload clears it.
     */
    private CoverDownloadTask downloadTask;

    private IWXAPI wxApi;
    /**
     * While true, the download and share buttons ignore clicks.
     */
    private boolean busy = false;
    /**
     * Makes the non-WiFi prompt appear at most once per activity instance.
     */
    private boolean wifiDialogShown = false;

    /**
     * Set only by a detail reply with code "0000" that carries a video; null until then, and the
     * share and download paths return early on null.
     */
    private UserVideo.Result.UserVideoDTO video;
    /**
     * Local cover file path built from the video id when the detail reply arrives.
     */
    private String coverPath;
    private String userId;
    private String msgId;
    private String paymentId;
    /**
     * Filled by the background name lookup; if the lookup yields nothing it stays null, which
     * string concatenation turns into the text "null" in share links.
     */
    private String authorName;
    /**
     * Playable address parsed from the detail's URL JSON on the first load; once set, later loads
     * reuse it instead of parsing again.
     */
    private String videoUrl;
    private String videoTitle;
    private String videoTags;

    public UserVideoDetailActivity1() {
        handler = new Handler();
    }

    /**
     * Shares the work as a web page link to WeChat; sceneSession true targets a chat, false the
     * timeline. Nothing happens without a loaded video, and a toast replaces the share when the
     * WeChat app is missing. The message is built and sent inside the task callback's
     * doInBackground.
     */
    private void shareToWeChat(final boolean sceneSession) {
        if (video == null) {
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {

            new TaskUtils.WeChatShareTask(new ShareTaskCallback() {

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onProgressUpdate(int dummy) {

                }

                @Override
                public void onPostExecute() {
                    // Shows the loading dialog after the send; onResume hides it when the user
                    // returns from WeChat.
                    showLoading();
                }

                @Override
                public String doInBackground(String dummy) {
                    // Share page address with the video fields joined as given; an unset
                    // authorName appears as "null" in the query.
                    String target = AppConfig.SHARE_URL + "videoUrl=" + videoUrl + "&videoName="
                            + video.getTitle() + "&videoTag=" + video.getTags() + "&videoDesc=&playTime="
                            + video.getUpdate_time() + "&cost=" + video.getPrice() + "&pageType=work&videoAuthor="
                            + authorName;
                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "target:" + target);
                    }
                    try {
                        // Resets the app-wide WeChat share flag before this send.
                        AppConfig.wxShareFlag = false;
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = target;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = video.getTitle();
                        msg.description = "";
                        Bitmap bitmap = null;
                        // Fetches the remote cover for the thumbnail; any failure leaves bitmap
                        // null, and the launcher icon is used below instead.
                        try {
                            InputStream coverStream = new URL(video.getCover()).openStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(coverStream);
                            } finally {
                                coverStream.close();
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(UserVideoDetailActivity1.this.getResources(),
                                    R.drawable.ic_launcher);
                        }
                        // Scaled to 100x100 whatever the aspect ratio. The source bitmap is
                        // recycled right away, unless it is the thumbnail itself, because only the
                        // thumbnail is sent.
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                        if (thumb != bitmap) {
                            bitmap.recycle();
                        }
                        msg.thumbData = BitmapUtils.compressBitmap(thumb, true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds gives each request its own transaction
                        // id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = sceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "weixin error :" + e.getMessage());
                        }
                    }
                    sharing = false;
                    return null;
                }
            }).execute("1");

        }
    }

    /**
     * Tells the server this order's video has been seen, but only when a user is logged in. Errors
     * are ignored, and the response is logged and parsed with no effect on the screen.
     */
    private void markVideoRead() {
        if (!TextUtils.isEmpty(AppConfig.USER_ID)) { // has logined

            String url = AppConfig.SET_VIDEO_READ_URL;

            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", AppConfig.USER_ID);
            params.put("orderId", orderId);

            HttpClientHelper.getInstance(this).post(url, params, new StringCallback() {

                @Override
                public void onError(Call call, Exception e) {
                    // do nothing
                }

                @Override
                public void onResponse(Call call, String str) {
                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "setVideoRead onSuccess:" + str);

                    }
                    UpLoadSuccess dto = JsonUtils.fromJson(str, UpLoadSuccess.class);
                    if (dto != null) {
                        if (dto.getDesc() != null) {
                            if (!"0000".equals(dto.getCode())) {
                                if ("050004".equals(dto.getCode())) {
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds views, styles the title bar and copies the launch intent's extras into fields. It must
     * run before setListeners and before any request, because those read these views and fields.
     */
    private void initView() {
        playerView = (TXPlayerView) findViewById(R.id.tx_player_view);
        playerView.setOnRetryListener(this);

        downloadView = (TextView) findViewById(R.id.toshare_tv);
        shareView = (TextView) findViewById(R.id.save_tv);

        authorView = (TextView) findViewById(R.id.author_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        titleView = (TextView) findViewById(R.id.title_tv);
        orderView = (TextView) findViewById(R.id.order_tv);

        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeader.setTitle("作品详情");
        titleHeader.setBackgroundColor(Color.parseColor("#FFDA44"));
        titleHeader.setViewClickListener(this);
        titleHeader.setMenuText("");

        recommendGrid = (GridView) findViewById(R.id.recommd_gv);
        // Not focusable, so the grid does not take focus from the rest of the screen.
        recommendGrid.setFocusable(false);

        // set default share text
        shareView.setText("我要分享");

        // Without an intent, orderId stays "-1" and userId stays null, so loadVideoDetail makes no
        // request.
        final Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("id");
            msgId = intent.getStringExtra("msgId");
            userId = intent.getStringExtra("userId");
            videoTitle = intent.getStringExtra("title");
            videoTags = intent.getStringExtra("tags");

            orderView.setText(orderId);

            // Looks up the user's name off the main thread, then posts to the handler so
            // authorName and the author label change on the UI thread; a null name leaves both
            // untouched.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String name = UserInfoHelper.getInstance(UserVideoDetailActivity1.this).getName();

                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "name=" + name);
                    }

                    if (name != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                authorName = name;
                                authorView.setText("作者：" + name);
                            }
                        });
                    }
                }
            }).start();

            // Marks the message read only when the intent carried a message id.
            if (!TextUtils.isEmpty(msgId)) {
                markMsgRead();
            }
        }

        if (AppConfig.DEBUG) {
            Log.d(TAG, "initView:" + videoTags);
        }
    }

    /**
     * Posts a read receipt for msgId with payFirst set to 1, only when logged in; failures are
     * ignored and success is only logged.
     */
    private void markMsgRead() {
        if (!TextUtils.isEmpty(AppConfig.USER_ID)) { // has logined

            String url = AppConfig.SET_MSG_READ_URL;

            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", AppConfig.USER_ID);
            params.put("msgId", msgId);
            params.put("payFirst", "1");

            HttpClientHelper.getInstance(this).post(url, params, new StringCallback() {

                @Override
                public void onError(Call call, Exception e) {
                    // do nothing
                }

                @Override
                public void onResponse(Call call, String str) {
                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "setMsgRead onSuccess:" + str);

                    }
                }
            });
        }

    }

    /**
     * Wires the download and share buttons and the recommendation grid. Both buttons run the same
     * guards in order (network available, not busy, video loaded), then pause playback before
     * leaving for the download screen or opening the share sheet. The list and adapter made here
     * are the ones loadRecommend fills, so this must run before loadRecommend.
     */
    private void setListeners() {
        downloadView.setOnClickListener(new android.view.View.OnClickListener() { // 下载

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(UserVideoDetailActivity1.this) == false) {
                    Toast.makeText(UserVideoDetailActivity1.this, "网络异常，请检查网络~", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (busy) {
                    return;
                }

                if (video == null) {
                    return;
                }

                if (playerView.isPlaying()) {
                    playerView.pausePlayback();
                }

                openDownloadActivity();
            }
        });

        shareView.setOnClickListener(new android.view.View.OnClickListener() { // 分享

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(UserVideoDetailActivity1.this) == false) {
                    Toast.makeText(UserVideoDetailActivity1.this, "网络异常，请检查网络~", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (busy) {
                    return;
                }

                if (video == null) {
                    return;
                }

                if (playerView.isPlaying()) {
                    playerView.pausePlayback();
                }

                showShareDialog();
            }
        });

        recommendList = new ArrayList<TemplateData.ResultBean.TemplateDTOsBean>();
        recommendAdapter = new RecommendAdapter(this, recommendList);
        recommendGrid.setAdapter(recommendAdapter);
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 打开推荐视频

                // The position indexes recommendList directly; it stays in step because the
                // adapter was built on this same list object.
                TemplateData.ResultBean.TemplateDTOsBean dto = recommendList.get(position);

                Intent intent = new Intent(UserVideoDetailActivity1.this, TemplateDetailActivity.class);
                intent.putExtra("id", dto.getId());
                intent.putExtra("cover", dto.getCover());
                intent.putExtra("title", dto.getTitle());
                intent.putExtra("desc", dto.getDescription());
                intent.putExtra("from", 2);
                intent.putExtra("tags", dto.getTags());

                startActivity(intent);
                // Playback restarts in onStart when the user comes back.
                pendingResume = true;
            }
        });
    }

    /**
     * Builds the share sheet once and reuses it afterwards. It sits at the bottom at full screen
     * width, ignores taps outside it, but closes with back.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, R.style.TransparentDialog);
            shareDialog.setOnShareClickListener(this);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.setCancelable(true);

            Window window = shareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            shareDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(wl);
        }
        shareDialog.show();
    }

    /**
     * Opens the download screen for the current video only once videoUrl is known; otherwise the
     * click does nothing visible. The extras go under the keys path, id and tilte.
     */
    private void openDownloadActivity() {
        shareToSession = false;

        if (!TextUtils.isEmpty(videoUrl)) {
            Intent intent = new Intent(this, DownLoadingFileActivtiy.class);
            intent.putExtra("path", videoUrl);
            intent.putExtra("id", orderId);
            intent.putExtra("tilte", videoTitle);
            startActivity(intent);
            overridePendingTransition(R.anim.loadfile, 0);
        }
    }

    /**
     * Requests the order's detail and drives the screen from its code. "050004" disables download,
     * share and the title menu, stops the player and hides the order and author labels. "0000"
     * enables them and, with a video in the result, fills the fields and starts or holds playback.
     * Any other reply, or an unparseable body, only hides the player's spinner. Runs on create and
     * again on refresh.
     */
    private void loadVideoDetail() {
        // Both ids come from the intent; if either is missing there is no request, and the player
        // keeps its initial state.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(userId)) {
            return;
        }

        String url = AppConfig.USER_VIDEO_DETAIL_URL + userId + "&orderId=" + orderId;

        if (AppConfig.DEBUG) {
            Log.d(TAG, "GETUSERVIDEODETAILURL :" + url);
        }

        HttpClientHelper.getInstance(this).get(url, new StringCallback() {// 得到作品详情

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The player's spinner covers the request; the error and non-success branches hide
                // it again.
                playerView.showLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                playerView.hideLoading();
                playerView.stop();
            }

            @Override
            public void onResponse(Call call, String str) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "loadData onSuccess:" + str);
                }
                UserVideoDetail dto = JsonUtils.fromJson(str, UserVideoDetail.class);

                if (dto != null && "050004".equals(dto.getCode())) {
                    Toast.makeText(UserVideoDetailActivity1.this, dto.getDesc(), Toast.LENGTH_SHORT).show();
                    downloadView.setEnabled(false);
                    shareView.setEnabled(false);

                    playerView.hideLoading();
                    playerView.stop();
                    titleHeader.setMuenuEnable(false);

                    orderView.setVisibility(View.INVISIBLE);
                    authorView.setVisibility(View.INVISIBLE);

                } else {

                    // Button state follows code "0000" alone, even if the result or video checked
                    // below is missing.
                    if (dto != null && "0000".equals(dto.getCode())) {
                        shareView.setEnabled(true);
                        downloadView.setEnabled(true);
                        titleHeader.setMuenuEnable(true);
                    } else {
                        playerView.hideLoading();
                    }

                    if (dto != null && "0000".equals(dto.getCode())) {
                        if (dto.getResult() != null) {
                            UserVideo.Result.UserVideoDTO userVideoDTO = dto.getResult().getUserVideoDTO();

                            if (userVideoDTO != null) {
                                video = userVideoDTO;
                                // Integer.parseInt throws on a price that is not a whole-number
                                // string, such as "1.5". That ends this callback before the fields
                                // below are filled, though video is already set.
                                price = Integer.parseInt(video.getPrice()) / 100f;

                                if (AppConfig.DEBUG) {
                                    Log.d(TAG, "price:" + price);
                                }

                                paymentId = video.getPayment_id();
                                orderView.setText("订单号:" + video.getId());
                                titleView.setText(video.getName());
                                videoTitle = video.getTitle();
                                if (price == 0) {
                                    priceView.setText("免费");
                                } else {
                                    priceView.setText("￥" + price + "元");
                                }

                                // download cover
                                coverPath = AppConfig.COVER_DIR + video.getId() + ".png";
                                // The cover file lives at COVER_DIR + id + ".png" and is fetched
                                // only when not already present; the QQ and QZone shares read it
                                // through coverPath.
                                File coverFile = new File(coverPath);
                                if (!coverFile.exists()) {
                                    // A local task, not the downloadTask field, so dismissing the
                                    // loading dialog does not cancel it.
                                    TaskUtils.ImageDownloadTask downloadTask = new TaskUtils.ImageDownloadTask(coverPath);
                                    downloadTask.execute(video.getCover());
                                }

                                // videoUrl is already known on a refresh. The player is then reset
                                // and played with the address it was given earlier, or held
                                // stopped if the user declined non-WiFi playback.
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    if (continuePlay) {
                                        playerView.reset();
                                        playerView.play();
                                    } else {
                                        playerView.hideLoading();
                                        playerView.stop();
                                    }
                                } else {
                                    if (AppConfig.DEBUG) {
                                        Log.d(TAG, "mp4 url:dto.getUrl()= " + video.getUrl());
                                    }
                                    try {
                                        // The URL field is JSON text, and the address is read from
                                        // its key "1". A parse failure leaves videoUrl null, and
                                        // the branch below still runs with it.
                                        JSONObject jsonUrl = new JSONObject(video.getUrl());
                                        videoUrl = jsonUrl.getString("1");
                                    } catch (Exception ex) {
                                        // ignore
                                    }
                                    if (AppConfig.DEBUG) {
                                        Log.d(TAG, "mp4 url: " + videoUrl);
                                    }

                                    // Plays at once when connected on WiFi. In every other
                                    // case the first load shows the prompt below, and later loads
                                    // follow the stored answer.
                                    if (NetworkUtils.isWifi(UserVideoDetailActivity1.this)
                                            && NetworkUtils.isNetworkAvailable(UserVideoDetailActivity1.this)) {
                                        playerView.reset();
                                        playerView.setVideoPlayUrl(videoUrl);
                                        playerView.play();
                                    } else if (!wifiDialogShown) {
                                        // The flag is set before the dialog shows, so a refresh
                                        // while the prompt is open does not stack a second one.
                                        wifiDialogShown = true;
                                        final NetworkTipDialog dlg = new NetworkTipDialog(UserVideoDetailActivity1.this);
                                        dlg.setMessage("当前是非WiFi网络，是否继续播放");
                                        dlg.setPositiveText("是");
                                        dlg.setNegativeText("否");
                                        dlg.setCanceledOnTouchOutside(false);
                                        // Not cancelable, so the user must press one of the two
                                        // buttons, and each sets continuePlay.
                                        dlg.setCancelable(false);
                                        dlg.setPositiveListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Yes: remember the choice and start playback with
                                                // the parsed address.
                                                continuePlay = true;
                                                playerView.hideLoading();
                                                playerView.stop();
                                                playerView.setVideoPlayUrl(videoUrl);
                                                playerView.play();
                                                dlg.dismiss();
                                            }
                                        });

                                        dlg.setNegativeListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // No: remember the choice, but still give the player
                                                // its address so a later play has a source.
                                                continuePlay = false;
                                                dlg.dismiss();
                                                playerView.setVideoPlayUrl(videoUrl);
                                                playerView.hideLoading();
                                                playerView.stop();
                                            }
                                        });

                                        dlg.show();
                                    } else {
                                        if (continuePlay) {
                                            playerView.reset();
                                            playerView.setVideoPlayUrl(videoUrl);
                                            playerView.play();
                                        } else {
                                            playerView.hideLoading();
                                            playerView.stop();
                                            playerView.setVideoPlayUrl(videoUrl);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shares the work to a QQ chat as a link with an image; it needs a loaded video and the QQ
     * app. The image is the cached cover if present, else default.png in the cover folder, else
     * the remote cover URL. The loading dialog opened after the call is closed by the IUiListener
     * callbacks or by onResume.
     */
    private void shareToQQFriend() {
        if (video == null) {
            return;
        }

        if (!NetworkUtils.isQQInstalled(this)) {
            Toast.makeText(this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
        } else {
            File coverFile = new File(coverPath);

            Log.d(TAG, "shareToQQFriend: url="+video.getUrl());
            String videoturl = video.getUrl();
            int WZ = videoturl.lastIndexOf("\"");
            // Cuts the raw URL field from index 6 to its last double quote; substring throws if
            // that quote is missing or comes before index 6.
            String moveurl = videoturl.substring(6, WZ);
            Log.d(TAG, "shareToQQFriend: videourl="+moveurl);
            Log.d(TAG, "shareToQQFriend: mp4url="+videoUrl);
            String shareTarget = AppConfig.SHARE_URL + "videoUrl=" + videoUrl + "&videoName="
                    + video.getTitle() + "&videoTag=" + video.getTags() + "&videoDesc=&playTime="
                    + video.getUpdate_time() + "&cost=" + video.getPrice() + "&pageType=work&videoAuthor="
                    + authorName;
            if (AppConfig.DEBUG) {
                Log.d(TAG, "shareToQQFriend target:" + shareTarget);
            }

            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", video.getTitle());
            bundle.putString("summary", "");
            bundle.putString("targetUrl", shareTarget);
            if (coverFile.exists()) {
                bundle.putString("imageUrl", coverPath);
            } else {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "file not exis");
                }
                String defaultCoverPath = AppConfig.COVER_DIR + "default.png";
                coverFile = new File(defaultCoverPath);
                if (coverFile.exists()) {
                    bundle.putString("imageUrl", defaultCoverPath);
                } else {
                    bundle.putString("imageUrl", video.getCover());
                }
            }
            // This activity is the listener, so onComplete, onCancel or onError closes the loading
            // dialog.
            tencentApi.shareToQQ(this, bundle, this);
            showLoading();
        }

    }

    /**
     * Shares the work to QZone with the same link format as the QQ chat share. Here the image goes
     * in as a one-item list under imageUrl, chosen from the cached cover, then default.png, then
     * the remote URL. Unlike the chat share, it hides rather than shows the loading dialog after
     * handing off.
     */
    private void shareToQZone() {
        if (video == null) {
            return;
        }

        if (!NetworkUtils.isQQInstalled(this)) {
            Toast.makeText(this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
        } else {
            File coverFile = new File(coverPath);
            if (AppConfig.DEBUG) {
                Log.d(TAG, "mCoverPath :" + coverPath);
            }

            String shareTitle = video.getTitle();
            String shareSummary = video.getTags();

            video.getDescription();

            String shareTarget = AppConfig.SHARE_URL + "videoUrl=" + videoUrl + "&videoName="
                    + shareTitle + "&videoTag=" + shareSummary + "&videoDesc=&playTime="
                    + video.getUpdate_time() + "&cost=" + video.getPrice() + "&pageType=work&videoAuthor="
                    + authorName;

            if (AppConfig.DEBUG) {
                Log.d(TAG, "shareToQQZone sharetartUrl:" + shareTarget);
            }

            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", video.getTitle());
            bundle.putString("summary", "");
            bundle.putString("targetUrl", shareTarget);

            ArrayList<String> imageUrls = null;

            imageUrls = new ArrayList<String>();
            if (coverFile.exists()) {
                imageUrls.add(coverPath);
            } else {
                String defaultCoverPath = AppConfig.COVER_DIR + "default.png";
                coverFile = new File(defaultCoverPath);

                if (coverFile.exists()) {
                    imageUrls.add(defaultCoverPath);
                } else {
                    imageUrls.add(video.getCover());
                }
            }

            bundle.putStringArrayList("imageUrl", imageUrls);

            tencentApi.shareToQzone(this, bundle, this);
            hideLoading();
        }
    }

    /**
     * Closes the share sheet if it was built and is showing; otherwise does nothing.
     */
    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Background cover fetch that writes the first parameter's URL to filePath, showing the
     * loading dialog before and hiding it after. It reaches the activity through its activity
     * field and clears the activity's downloadTask when done.
     */
    private class CoverDownloadTask extends AsyncTask {
        private String filePath;
        UserVideoDetailActivity1 activity;

        protected Boolean downloadCover(String... strings) {
            InputStream input = null;
            FileOutputStream output = null;

            String downloadUrl = strings[0];

            File file = new File(filePath);
            // An existing file counts as success without any network call.
            if (file.exists()) {
                return true;
            }

            boolean success = true;

            try {
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                connection.setAllowUserInteraction(true);
                input = connection.getInputStream();

                output = new FileOutputStream(file);
                int len = 0;
                // Copies the stream in 256-byte chunks until read returns -1.
                byte[] buffer = new byte[256];
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                output.flush();
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "CompressSaveTask LoadTask e:" + e.getMessage());
                }
                success = false;

                // Removes a partly written file so the exists check above cannot later accept it
                // as complete.
                if (file.exists()) {
                    file.delete();
                }
            } finally {
                // Both streams close on every path; a failure while closing is only printed.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return success;
        }

        @Override
        protected Boolean doInBackground(Object[] strings) {
            // Expects every parameter to be a String; the first is the URL.
            return downloadCover((String[]) strings);
        }

        /**
         * Runs on the main thread after the fetch. Success and failure end the same way: the
         * dialog is hidden, which also runs showLoading's dismiss listener, and the activity's
         * downloadTask reference is cleared.
         */
        protected void finishDownload(Boolean finish) {
            super.onPostExecute(finish);

            if (finish) {
            }
            activity.hideLoading();
            activity.downloadTask = null;
        }

        @Override
        protected void onPostExecute(Object o) {
            finishDownload((Boolean) o);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work and opens the loading dialog;
            // dismissing that dialog cancels whatever task downloadTask holds.
            super.onPreExecute();

            activity.showLoading();
        }
    }

    /**
     * Fetches recommended templates for the current user id and replaces the grid contents in
     * place, so the adapter built in setListeners sees the change. A network error empties the
     * grid, while a reply without a result or list leaves the grid as it was.
     */
    private void loadRecommend() {
        String recommandUrl = AppConfig.RECOMMEND_URL + AppConfig.USER_ID;
        if (AppConfig.DEBUG) {
            Log.d(TAG, "RecommadUrl:" + recommandUrl);
        }
        HttpClientHelper.getInstance(this).get(recommandUrl, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {

                recommendList.clear();
                recommendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call call, String str) {
                Log.d(TAG, "getRecommdData onSuccess:" + str);
                TemplateData dto = JsonUtils.fromJson(str, TemplateData.class);

                if (dto != null) {
                    if (dto.getResult() != null) {
                        List<TemplateData.ResultBean.TemplateDTOsBean> dtos = dto.getResult().getTemplateDTOs();
                        if (dtos != null) {
                            Log.d(TAG, "dtos:dsf" + dtos.size());
                            // Any list, including an empty one, replaces the current items.
                            if (dtos.size() >= 0) {
                                recommendList.clear();
                                recommendList.addAll(dtos);
                                recommendAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onShareCancel() {
        dismissShareDialog();
    }

    @Override
    public void onBackClick() {
    }

    /**
     * Checks the network, pauses playback, then starts the share picked by id; an id outside the
     * four cases pauses playback without sharing.
     */
    @Override
    public void onTitleMenuClick(int menuId) {
        if (NetworkUtils.isNetworkAvailable(this) == false) {
            Toast.makeText(this, "网络有问题", Toast.LENGTH_SHORT).show();
            return;
        }

        if (playerView.isPlaying()) {
            playerView.pausePlayback();
        }

        switch (menuId) {
            case 1: // share to qq session
                shareToQQFriend();
                break;

            case 2: // share to qzone
                shareToQZone();
                break;

            case 3: // share to wechat session
                shareToWeChat(true);
                break;
            case 4: // share to wechat timeline
                shareToWeChat(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes QQ's result to the Tencent SDK with this activity as listener, which leads to
        // onComplete, onCancel or onError.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    /**
     * Each QQ outcome only closes the loading dialog.
     */
    @Override
    public void onCancel() {
        hideLoading();
    }

    @Override
    public void onComplete(Object response) {
        hideLoading();
    }

    /**
     * Order matters here: the SDK handles exist before any share, initView reads the intent before
     * setListeners, and setListeners creates the list and adapter that loadRecommend fills. The
     * three requests are independent and may finish in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_uservideodetail1);

        if (AppConfig.DEBUG) {
            Log.d(TAG, "Oncreate:");
        }

        // The QQ and WeChat SDK handles are made on the application context, and WeChat is
        // registered under the same app id it was created with.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");

        NetworkUtils.initWindow(this);
        NetworkUtils.configureWindow(this, Color.TRANSPARENT);

        initView();
        setListeners();

        markVideoRead();
        loadRecommend();
        loadVideoDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (AppConfig.DEBUG) {
            Log.d(TAG, "onDestroy");
        }
        // Frees the player when the screen is destroyed.
        playerView.release();
    }

    @Override
    public void onError(UiError error) {
        hideLoading();
    }

    /**
     * Reruns the detail and recommendation requests; with videoUrl already set, the detail reply
     * goes to the reuse branch instead of the WiFi check.
     */
    @Override
    public void onRefresh() {
        loadVideoDetail();
        loadRecommend();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets paymentId to "0" on every resume, replacing the value from the detail reply.
        paymentId = "0";
        // Returning from a share app lands here, so the share sheet and loading dialog are closed.
        dismissShareDialog();
        hideLoading();

        if (AppConfig.DEBUG) {
            Log.d(TAG, "onResume");
        }
        // Paired with onHostStop in onStop, so the player follows the screen's visibility.
        playerView.onHostResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (AppConfig.DEBUG) {
            Log.d(TAG, "onStart");
        }

        if (pendingResume) {
            playerView.play();
            pendingResume = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (AppConfig.DEBUG) {
            Log.d(TAG, "onStop");
        }
        playerView.onHostStop();
    }

    /**
     * Creates the loading dialog once. Its dismiss listener cancels and forgets any cover download
     * in downloadTask, so closing the dialog by any means stops that task.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                        downloadTask = null;
                    }
                }
            });
        }

        loadingDialog.show();
        loadingDialog.startLoading();
    }

    /**
     * Stops the animation and dismisses the dialog only when it exists and is showing, so every
     * callback can call this whether or not a dialog is open.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.stopLoading();
            loadingDialog.dismiss();
        }
    }
}
