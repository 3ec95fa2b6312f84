/*
 * Shows one of the user's rendered videos and drives everything the user can do with it. onCreate
 * reads the order id, user id and title from the launching intent and fetches the video detail;
 * its response fills the views, picks the play URL, unpacks the resource archive and requests the
 * template's dubbing and metadata. The detail also decides the layout: the unconfirmed state
 * offers confirm or modify, and the confirmed state offers save and share. Confirming switches the
 * layout in place, while modifying checks VIP status and hands the stored dubbing, metadata and
 * unpacked files to the editing screen. Most fields are filled by network callbacks and read later
 * by click handlers, so many handlers return early while the detail is still missing.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.iflytek.http.util.ZipUtils;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.TemplateAdapter;
import com.iflytek.mea.vbgvideo.bean.ConfirmBean;
import com.iflytek.mea.vbgvideo.bean.DubbingBean;
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.MetaData;
import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.bean.TemplateDetail;
import com.iflytek.mea.vbgvideo.bean.UpLoadSuccess;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.bean.UserVideo;
import com.iflytek.mea.vbgvideo.bean.UserVideoDetail;
import com.iflytek.mea.vbgvideo.compress.VideoScaleUtil;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.dialog.CustomDialog;
import com.iflytek.mea.vbgvideo.dialog.ShareDialog;
import com.iflytek.mea.vbgvideo.dialog.ShareWxDialog;
import com.iflytek.mea.vbgvideo.dialog.VideoCompressDialog;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.listener.DismissListener;
import com.iflytek.mea.vbgvideo.listener.IndexListener;
import com.iflytek.mea.vbgvideo.listener.ResetListener;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.net.DownloadCallback;
import com.iflytek.mea.vbgvideo.net.HttpHelper;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.BitmapUtil;
import com.iflytek.mea.vbgvideo.utils.ChannelUtils;
import com.iflytek.mea.vbgvideo.utils.FileSizeUtil;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.utils.ZipExtractTask;
import com.iflytek.mea.vbgvideo.view.TXPlayerView;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.iflytek.mea.vbgvideo.wechat.WebChatVideoWatcher;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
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
 * Description ： 个人作品详情页面<br>
 */

public class UserVideoDetailActivity extends VBGBaseActivity implements DismissListener,ResetListener,IndexListener,IUiListener {
    private static final String TAG4 = UserVideoDetailActivity.class.getSimpleName();
    private GoogleApiClient googleApiClient;
    /**
     * Backing list shared by reference with templateAdapter. The recommendation callbacks clear
     * and refill this same list and then notify the adapter, so assigning a new list here would
     * detach it from the grid.
     */
    private ArrayList<TemplateData.ResultBean.TemplateDTOsBean> templateList;
    /**
     * 1-based positions, kept as strings, of metadata materials whose source matches a dubbing
     * clip source. loadDubbing fills the list and the modify flow sends it to the editor. Neither
     * this list nor dubbingSources is ever cleared, so each detail load appends to them.
     */
    private ArrayList<String> dubIndexes = new ArrayList<String>();
    /**
     * Source of every dubbing clip in the template. It is collected only when
     * templateCustomizeLevel is 1 and is then matched against the metadata materials.
     */
    private ArrayList<String> dubbingSources = new ArrayList<String>();



    private TXPlayerView playerView;
    /**
     * Order id of the shown video. initViews replaces the "-1" default with the "id" extra.
     * markVideoRead, loadVideoDetail, the local video file names and the share paths are all built
     * from it.
     */
    private String videoId = "-1";
    /**
     * Local cover file, internalFilesDir + order id + ".png", set once the detail loads. The QQ
     * and Qzone shares use it as the thumbnail when the file exists.
     */
    private String coverPath;
    private LinearLayout shareSaveLayout;
    private RelativeLayout alertLayout;


    private ShareWxDialog shareStepDialog;

    private TextView shareTv;
    private TextView saveTv;


    private TextView wxShareTv;
    private TextView priceTv;
    private TextView titleTv;
    private TextView confirmSatisfactionTv;
    private TextView alertVideoTv;
    private TextView orderTv;
    private TextView authorTv;
    private TextView tipTextView;

    private TitleHeaderView titleHeader;

    private GridView recommendGrid;
    /**
     * Set to the same object as userVideoDto when the detail loads. Most handlers test this field
     * for null to know whether the detail has arrived.
     */
    private UserVideo.Result.UserVideoDTO videoDetail;
    private UserVideo.Result.UserVideoDTO userVideoDto;

    /**
     * 1 when the last tapped recommendation is a VIP template, else 0. The modify flow also
     * forwards this value to the editor as "is_vip_template".
     */
    private int vipTemplateFlag;
    /**
     * 1 for landscape or square, 2 for portrait. It is computed from a "width*height" resolution
     * string in both the grid click and the modify flow.
     */
    private int resolutionIndex;
    /**
     * Orientation passed in by the caller under the key "reoslutionIndexUser". In initViews, the
     * value 2 gives the player a tall portrait box.
     */
    private int resolutionIndexUser;
    /**
     * Server price string divided by 100, shown with 元 after it, or as 免费 when it is zero.
     */
    private float price;

    private String paymentId;
    private String userId;
    private String msgId;
    /**
     * Playable address, taken from key "1" of the JSON in the detail's url field. The save and
     * forward buttons do nothing while it is empty. saveVideo may rewrite it from https to http,
     * and later shares then use the rewritten form.
     */
    private String videoUrl;
    private String authorName;
    private TemplateAdapter templateAdapter;

    /**
     * Free modifications left, as reported by the detail. When it is 0, a non-VIP user gets the
     * VIP offer instead of the modify dialog.
     */
    private int retryTimeLeft;

    private long startTime;
    private IWXAPI wxApi;

    /**
     * Set when a recommendation opens TemplateDetailActivity. The next onStart restarts playback
     * once and clears the flag.
     */
    private boolean returnFromTemplate = false;
    private String videoTitle;
    private String videoTags;
    private int videoWidth;
    private int videoHeight;


    private CustomDialog satisfactionDialog; //对话框
    private CustomDialog vipDialog;
    private WaitDialog downloadProgressDialog;
    private CustomDialog modifyConfirmDialog;
    private ShareDialog actionSheetDialog;
    private VideoCompressDialog compressDialog;
    private DownloadVideoTask compressTask;


    /**
     * Render tasks of this video. A null list means the work is already confirmed, so save and
     * share are shown. A non-null list keeps the confirm and modify panel.
     */
    ArrayList<UserVideo.Result.UserVideoDTO.RenderTaskDtos> dtos;
    /**
     * Content-Length in bytes returned by the forward button's probe. Below 1 MiB the original
     * file is forwarded without compression.
     */
    private long videoSize;
    private String videoLengthText;
    /**
     * Server id of the work, taken from the detail. The confirm request and the editor intent use
     * it.
     */
    private String orderId;
    /**
     * Template of this work. It is passed to loadDubbing as soon as the detail arrives.
     */
    private String templateId;

    /**mp4视频文件大小*/
    private Handler sizeHandler;

    /**
     * Text copy of the template dubbing written by loadDubbing. The modify flow uses its path when
     * the unpacked archive has no dubbing.txt.
     */
    private File dubbingFile;//配音文件
    private String dubbingFilePath;//配音文件
    private String dubbingSource;

    private String renderDetailId;

    private String dubbingContent;
    /**
     * Path of the metadata copy written in the modify flow and sent as "filepath". It keeps its
     * previous value, null at first, when that write is skipped or fails.
     */
    private String metadataFilePath;

    private String templateName;

    /**
     * videosDir + the downloaded file's base name + "3.mp4". compressVideo forwards an existing
     * file at this path instead of compressing again.
     */
    private String compressedVideoPath;
    private String compressedVideoSize;
    private File compressedVideoFile;
    /**
     * Copied from the detail before loadDubbing runs. Only level 1 makes loadDubbing collect
     * dubbing clips and write the dubbing file.
     */
    private int templateCustomizeLevel;



    /**
     * Local targets of the WeChat forward downloads for the cover and the original video. Once a
     * path is set, share starts no new download for it.
     */
    private String shareCoverPath;
    private String shareVideoPath;


    /**压缩工具类*/
    private VideoScaleUtil videoScaler;
    /**
     * Length from the "duration" extra, or -1 when the extra is absent. For a video of 1 MiB or
     * more, a value above 15 stops the forward with a toast instead of compressing.
     */
    private int duration;
    private String dubIndex;

    /**
     * Created on the main thread with the activity. Runnables posted to it from worker threads
     * therefore run on the UI thread.
     */
    private Handler mainHandler = new Handler();
    private boolean pendingFlag = false;
    private boolean isProcessing = false;


    /**
     * Running download task. Dismissing the wait dialog cancels it and clears this field.
     */
    private SaveCompressedVideoTask saveTask;
    boolean isSaving = true;
    private CompressVideoTask videoCompressTask;
    /**
     * Holds whichever download, the video or the cover, was started last.
     */
    private HttpHelper.FileDownloadTask downloadTask;
    private boolean downloadOk = true;

    /**
     * Address of the resource archive from the detail. Its last path segment names the local zip
     * in cacheDir, and the same segment without the extension names the folder it is unpacked
     * into.
     */
    private String resourceUrl;
    private Tencent mTencent;


    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {

        return super.openFileInput(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the SDK handles and asks for permissions, then calls initViews before
        // setListeners and before the network calls. The order matters: the listeners need the
        // bound views, and markVideoRead and loadVideoDetail read the ids that initViews takes
        // from the intent.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uservideodetail1);

        // From KitKat on, the status bar is made white with dark icons so it matches the white
        // title header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(this);
        }
        Log.d(TAG4, "Oncreate:");
        // Creates the QQ handle and the WeChat handle with their app ids. The WeChat handle is
        // registered here, so the later isWXAppInstalled and sendReq calls run under that app id.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");

        AppUtils.requestStoragePermission(this);
        AppUtils.requestPermission(this, 0);
        videoScaler = new VideoScaleUtil();
        initViews();
        setListeners();
        markVideoRead();
        loadRecommendations();
        loadVideoDetail();
        // Built here, but it is connected only in onStart and disconnected in onStop.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        startTime = System.currentTimeMillis();
    }


    //查询用户是否是vip
    public void checkVipStatus(final Context context) {
        // Reads the signed-in user, then asks the server for the account's VIP window and routes
        // the modify button. A user outside the window with no free modifications left gets the
        // VIP dialog; every other case gets the modify dialog. Example: with a window from 1000 to
        // 2000 and the time at 2500, retryTimeLeft 0 shows the VIP dialog and 1 shows the modify
        // dialog; at 1500 the modify dialog shows either way. Nothing is shown when there is no
        // current user or the request fails.
        Log.d(TAG4, "getVipUserDetail: ");
        AsyncLoader.CallbackTask task = new AsyncLoader.CallbackTask(new ValueConvertListener<String>() {
            private User localu = null;

            @Override
            public String doInBackground(String params) {
                // The return value is unused. The captured user carries the result to
                // onPostExecute, which makes the network request.
                User u = UserManager.getInstance(context).getCurrentUser();
                localu = u;
                return null;
            }

            @Override
            public void onPostExecute() {
                if (localu != null) {
                    // Appends the user id directly to userDetailPath, then the account name and
                    // account type as query parameters.
                    String vipurl = AppConfig.userDetailPath
                            + localu.getUserId()
                            + "&account=" + localu.getUserTypeName()
                            + "&accountType=" + localu.getType();
                    Log.d(TAG4, "onPostExecute: vipurl=" + vipurl);
                    HttpManager.getInstance(context).get(vipurl, new StringCallback() {

                        @Override
                        public void onError(Call arg0, Exception e) {
                            // 请求失败的回调
                            if (AppConfig.DEBUG) {
                                Log.d("getUserDetail", "onError:" + e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            // 请求成功的回调
                            LoginResponse response = JsonUtils.fromJson(s, LoginResponse.class);
                            // A response is used only when its desc is 成功 and it has both a result
                            // and an account object. Any other response leaves the VIP state and
                            // the dialogs untouched.
                            if (response != null && "成功".equals(response.getDesc()) && response.getResult() != null) {
                                LoginResponse.Result dto = response.getResult();
                                if (dto != null && dto.getiUserAccountDto() != null) {
                                    Log.d(TAG4, "onResponse: dto.getiUserAccountDto() != null");
                                    // Stores the account fields in global AppConfig fields that
                                    // showModifyDialog and loadVideoDetail read back. lastPath
                                    // receives the user id, lastTitle the VIP id, and
                                    // lastUpdateTime and elapsedTime the VIP start and end, which
                                    // are compared against System.currentTimeMillis.
                                    AppConfig.lastPath = dto.getiUserAccountDto().getUserId();

                                    AppConfig.endTime = dto.getiUserAccountDto().getPackageEndTime();
                                    AppConfig.startTime = dto.getiUserAccountDto().getPackageStartTime();

                                    AppConfig.lastTitle = dto.getiUserAccountDto().getVipId();
                                    AppConfig.lastUpdateTime = dto.getiUserAccountDto().getVipStartTime();
                                    AppConfig.elapsedTime = dto.getiUserAccountDto().getVipEndTime();
                                    AppConfig.deviceId = dto.getiUserAccountDto().getVipType();
                                    vipStartTime = AppConfig.lastUpdateTime;
                                    vipEndTime = AppConfig.elapsedTime;
                                    long currentTime = System.currentTimeMillis();
                                    // A user is non-VIP when there is no VIP id or when the time
                                    // lies outside the window. The window includes its ends, so a
                                    // time equal to the start or the end still counts as VIP.
                                    if (AppConfig.lastTitle == null || currentTime < vipStartTime || currentTime > vipEndTime) {
                                        Log.d(TAG4, "onClick: 非vip");
                                        if (retryTimeLeft == 0) {
                                            showVipDialog();
                                        } else {
                                            showModifyDialog();
                                        }
                                    } else {
                                        Log.d(TAG4, "onClick: vip用户");
                                        showModifyDialog();
                                    }

                                }
                            }

                        }
                    });
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgress(int progress) {
            }
        });

        task.execute("1");
    }

    private long vipStartTime;
    private long vipEndTime;

    /**
     * 非vip用户修改作品提示
     */
    private void showVipDialog() {
        // Reuses one dialog and binds its texts and listeners again on every call. The button set
        // through setConfirm* reads 取消 and only dismisses; the button set through setCancel* reads
        // 去开通 and opens VipActivity.
        if (vipDialog == null) {
            vipDialog = new CustomDialog(this);
        }
        vipDialog.setImageResource(R.drawable.vipdialog);
        vipDialog.setTitleText("您的免费修改次数已用完，开通VIP可以无限免费修改作品喔~");
        vipDialog.setConfirmText("取消");
        vipDialog.setCancelText("去开通");
        vipDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipDialog.dismiss();
            }
        });
        vipDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipDialog.dismiss();
                Intent toVipIntent = new Intent(UserVideoDetailActivity.this, VipActivity.class);
                startActivity(toVipIntent);

            }
        });
        if (!vipDialog.isShowing()) {
            vipDialog.show();
        }

    }


    /**
     * 加载模板配音和元数据
     *
     * @param mId---模板id
     */
    private void loadDubbing(String mId) {
        // Requests the template detail for the given id and fills templateName and dubbingContent.
        // At customize level 1 it also collects the dubbing clip sources and writes a text copy of
        // the dubbing. It then maps those sources to 1-based material positions in the template
        // metadata. Nothing is returned: showModifyDialog reads these fields later and sees nulls
        // and empty lists until this response has arrived. An empty id returns without making a
        // request.
        Log.d(TAG4, "loadDubbing: ");
        if (TextUtils.isEmpty(mId)) {
            Log.d(TAG4, "loadDubbing: mId is null");
            return;
        }

        String requestUrl = AppConfig.templateDetailPath + mId;
        Log.d(TAG4, "loadDubbing: url=" + requestUrl);
        HttpManager.getInstance(this).get(requestUrl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG4, "onError: ");
            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG4, "onResponse: sucess ");
                final TemplateDetail mTemplateDetail = JsonUtils.fromJson(response, TemplateDetail.class);
                // Only code "0000" with a result body is used. Any other response, or a failed
                // request, is dropped after logging.
                if (mTemplateDetail != null && "0000".equals(mTemplateDetail.getCode()) && mTemplateDetail.getResult() != null) {

                    dubbingContent = mTemplateDetail.getResult().getDubbing();
                    templateName = mTemplateDetail.getResult().getName();

                    // Reads templateCustomizeLevel, which loadVideoDetail sets just before calling
                    // this method.
                    if (templateCustomizeLevel == 1) {
                        if (dubbingContent != null) {
                            String json = dubbingContent.replace("\\", "").replace("\"[{", "[{").replace("}]\"", "}]");
                            Log.d(TAG4, "json: " + json);

                            DubbingBean dubbingBean = JsonUtils.fromJson(dubbingContent, DubbingBean.class);
                            if (dubbingBean != null) {
                                try {
                                    List<DubbingBean.ClipsBean> clips = dubbingBean.getClips();
                                    if (clips != null && clips.size() > 0) {
                                        // Appends each clip source in clip order. A source appears
                                        // more than once when several clips share it.
                                        for (int j = 0; j < clips.size(); j++) {
                                            dubbingSource = clips.get(j).getSource();
                                            dubbingSources.add(dubbingSource);
                                        }
                                    }

                                    String content = dubbingContent;
                                    // The name is documentsDir/<title>dubbing<current millis>.txt;
                                    // for example, title "Trip" at 1700 ms gives
                                    // "Tripdubbing1700.txt". Each load therefore writes a new
                                    // file. A null title becomes "null" in the name. A title
                                    // containing a separator throws an IOException, which the
                                    // catch only logs, so dubbingFilePath is not set.
                                    dubbingFile = new File(AppConfig.documentsDir + "/" + videoTitle + "dubbing" + System.currentTimeMillis() + ".txt");
                                    Log.d(TAG4, "dubbing file: " + AppConfig.documentsDir + "/" + videoTitle + "dubbing" + System.currentTimeMillis() + ".txt");
                                    if (!isPlainFileName(videoTitle)) {
                                        throw new IOException("invalid file name: " + videoTitle);
                                    }
                                    if (!dubbingFile.exists()) {
                                        dubbingFile.createNewFile();
                                    }
                                    FileWriter fw = new FileWriter(dubbingFile.getAbsoluteFile());
                                    BufferedWriter bw = new BufferedWriter(fw);
                                    bw.write(content);
                                    bw.close();
                                    dubbingFilePath = dubbingFile.getAbsolutePath();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }


                    // Runs at every customize level. When no dubbing sources were collected, no
                    // index is added.
                    String metadata = mTemplateDetail.getResult().getMetadata();
                    if (metadata != null) {
                        Log.d(TAG4, "onPostExecute:metadata= " + metadata);
                        MetaData metaData = JsonUtils.fromJson(metadata, MetaData.class);
                        if (metaData != null) {
                            ArrayList<MetaData.Material> materialList = metaData.getMaterials();
                            if (materialList != null) {
                                // For each material that has a source, scans the dubbing sources
                                // and records the material's 1-based position on the first match.
                                // Example: materials with sources a, b, c and dubbing sources [c]
                                // add "3" to dubIndexes.
                                for (int i = 0; i < materialList.size(); i++) {
                                    String tempSource = materialList.get(i).getSource();
                                    if (tempSource != null) {
                                        if (dubbingSources != null) {
                                            for (int j = 0; j < dubbingSources.size(); j++) {
                                                String source = dubbingSources.get(j);
                                                Log.d(TAG4, "doInBackground: source != null source=" + source);
                                                if (source.equals(tempSource)) {
                                                    dubIndex = source.substring(source.length() - 1);
                                                    dubIndex = String.valueOf(i + 1);
                                                    dubIndexes.add(dubIndex);

                                                    break;
                                                }
                                            }
                                            if (dubIndexes != null) {
                                                for (int j = 0; j < dubIndexes.size(); j++) {
                                                    Log.d(TAG4, "onClick: dubindex=" + dubIndexes.get(j));
                                                }
                                            } else {
                                                Log.d(TAG4, "onClick:dubindexlist is null ");
                                            }
                                        } else {
                                            Log.d(TAG4, "doInBackground: source==null");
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
     * 用户产生视频播放,服务端标记为已读
     */
    private void markVideoRead() {
        // Tells the server this order has been viewed, sending the user id and the order id. It is
        // skipped when AppConfig.lastPath holds no user id. The response is parsed but has no
        // effect beyond logging.
        if (TextUtils.isEmpty(AppConfig.lastPath)) {
            return;
        }
        String postUrl = AppConfig.setVideoReadPath;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppConfig.lastPath);
        params.put("orderId", videoId);

        HttpManager.getInstance(this).post(postUrl, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG4, "setVideoRead onSuccess:" + s);
                }

                UpLoadSuccess result = JsonUtils.fromJson(s, UpLoadSuccess.class);
                if (result != null && result.getDesc() != null) {
                    if ("0000".equals(result.getCode())) {
                    } else if ("050004".equals(result.getCode())){
                        // 找不到对应的信息
                    }
                }
            }
        });
    }


    @Override
    protected void onResume() {
        // Resets paymentId, then closes the action sheet and any wait dialog left open by a share
        // that sent the user to another app, and resumes the player. The WeChat share relies on
        // this, because nothing else in its flow closes its wait dialog.
        super.onResume();
        paymentId = "0";

        dismissActionSheet();
        dismissDownloadProgress();
        if (AppConfig.DEBUG) {
            Log.d(TAG4, "onResume");
        }

        playerView.resumePlayback();
    }

    private boolean playOnMobileData = true;
    private boolean mobileWarningShown = false;
    @Override
    protected void onStop() {
        super.onStop();
        // Ends the indexing action started in onStart and disconnects the client, keeping connect
        // and disconnect paired across each start and stop. Playback is paused in between.
        AppIndex.AppIndexApi.end(googleApiClient, getIndexApiAction());

        if (AppConfig.DEBUG) {
            Log.d(TAG4, "onStop");

        }

        playerView.pausePlayback();

        googleApiClient.disconnect();
    }

    /**
     * Builds the view action reported to App Indexing. onStart and onStop each build a fresh,
     * identical action, one to start it and one to end it.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("UserVideoDetailActivity Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppConfig.DEBUG) {
            Log.d(TAG4, "onDestroy");
        }
        // Releases the player; playerView must not be used after this point.
        playerView.release();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Connects the indexing client before the action starts. returnFromTemplate makes playback
        // resume once after the user comes back from a template page.
        googleApiClient.connect();
        if (AppConfig.DEBUG) {
            Log.d(TAG4, "onStart");
        }
        if (returnFromTemplate) {
            playerView.startPlayback();
            returnFromTemplate = false;
        }
        AppIndex.AppIndexApi.start(googleApiClient, getIndexApiAction());

    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // Binds the views and starts in the unconfirmed layout, with the confirm and modify panel
        // shown and save and share hidden, until loadVideoDetail decides otherwise. It then reads
        // the launch extras and sizes the player.
        playerView = (TXPlayerView) findViewById(R.id.tx_player_view);
        playerView.setOnRetryListener(this);

        shareTv = (TextView) findViewById(R.id.toshare_tv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        authorTv = (TextView) findViewById(R.id.author_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        orderTv = (TextView) findViewById(R.id.order_tv);
        confirmSatisfactionTv = (TextView) findViewById(R.id.sure_satisfaction);
        alertVideoTv = (TextView) findViewById(R.id.alert_video);
        tipTextView = (TextView) findViewById(R.id.texttip);
        shareSaveLayout = (LinearLayout) findViewById(R.id.share_save_layout);
        shareSaveLayout.setVisibility(View.GONE);

        alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
        alertLayout.setVisibility(View.VISIBLE);
        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeader.setTitle("作品详情");
        titleHeader.setBackgroundColor(Color.parseColor("#ffffff"));
        titleHeader.setViewClickListener(this);
        titleHeader.setMenuText("");
        // The header menu stays disabled until the detail arrives or the work is confirmed.
        titleHeader.setMuenuEnable(false);



        recommendGrid = (GridView) findViewById(R.id.recommd_gv);
        recommendGrid.setFocusable(false);

        // The compress-and-save button gets its label but stays hidden, so its listener only runs
        // if the button is made visible.
        saveTv.setText("压缩保存");
        saveTv.setVisibility(View.GONE);
        wxShareTv = (TextView) findViewById(R.id.shareto_wx);
        Intent data = getIntent();
        if (data != null) {

            // A missing string extra leaves its field null. loadVideoDetail then returns early
            // when the id or the user id is empty.
            videoId = data.getStringExtra("id");
            msgId = data.getStringExtra("msgId");
            userId = data.getStringExtra("userId");
            videoTitle = data.getStringExtra("title");
            videoTags = data.getStringExtra("tags");
            renderDetailId = data.getStringExtra("renderDetailId");
            // The extra key is spelled "reoslutionIndexUser". When it is missing, the value
            // defaults to 1, the landscape layout.
            resolutionIndexUser = data.getIntExtra("reoslutionIndexUser", 1);
            Log.d(TAG4, "retrytimeretrytime=: " + retryTimeLeft);
            orderTv.setText(videoId);

            duration = data.getIntExtra("duration", -1);
            Log.d(TAG4, "initView:duration= " + duration);
            // Reads the user name from UserManager on a separate thread and posts the result
            // through mainHandler, because authorTv must be updated on the UI thread. authorName
            // is later embedded in the share links.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final String name = UserManager.getInstance(UserVideoDetailActivity.this).getUserName();
                    if (AppConfig.DEBUG) {
                        Log.d(TAG4, "name=" + name);
                    }
                    if (name != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                authorName = name;
                                authorTv.setText("作者：" + name);
                            }
                        });
                    }
                }
            }).start();
            // The message is marked read only when the screen was opened from a message.
            if (!TextUtils.isEmpty(msgId)) {
                markMsgRead();
            }

        }
        Log.d(TAG4, "reoslution : " + resolutionIndexUser);

        // Portrait videos (index 2) get a 238 x 423 dp box; the others keep their width and get a
        // height of 211 dp. At density 3.0 that is 714 x 1269 px, or a height of 633 px.
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        if (resolutionIndexUser == 2) {
            layoutParams.height = dpToPx(this, 423);

            layoutParams.width = dpToPx(this, 238);
            playerView.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = dpToPx(this, 211);
            playerView.setLayoutParams(layoutParams);
        }


    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before the int cast truncates. Example: 211 dp
        // at density 1.5 is 316.5, plus 0.5 gives 317 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * 用户产生消息点击,服务端标记为已读
     */
    private void markMsgRead() {
        // Marks the launching message read for the user in AppConfig.lastPath and always sends
        // payFirst=1. It is skipped when there is no user id, and the response is only logged.
        if (TextUtils.isEmpty(AppConfig.lastPath)) {
            return;
        }
        String postUrl = AppConfig.setMsgReadPath;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppConfig.lastPath);
        params.put("msgId", msgId);
        params.put("payFirst", "1");
        HttpManager.getInstance(this).post(postUrl, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG4, "setMsgRead onSuccess:" + s);
                }
            }
        });
    }

    /**
     * Wires the action buttons, the recommendation grid and the confirm and modify buttons. It
     * also creates templateList and templateAdapter, so it must run before loadRecommendations,
     * whose callbacks use both.
     */
    private void setListeners() {

        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button saves rather than shares. After the network and readiness checks it
                // pauses playback and opens the download screen through saveVideo.
                if (!AppUtils.isNetworkConnected(UserVideoDetailActivity.this)) {
                    Toast.makeText(UserVideoDetailActivity.this, "网络异常，请检查网络~", Toast.LENGTH_SHORT).show();
                } else {
                    if (isProcessing) {
                        return;
                    }
                    if (videoDetail == null) {
                        return;
                    }

                    //暂停视频
                    if (playerView.isPlaying()) {
                        playerView.pauseForCall();
                    }
                    saveVideo();
                }
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Downloads the original to videosDir/<order id>.mp4, reusing a file already
                // there, and then opens the compress dialog on it through SaveCompressedVideoTask.
                if (!AppUtils.isNetworkConnected(UserVideoDetailActivity.this)) {
                    Toast.makeText(UserVideoDetailActivity.this, "网络异常，请检查网络~", Toast.LENGTH_SHORT).show();
                } else {
                    if (isProcessing) {
                        return;
                    }
                    if (TextUtils.isEmpty(videoUrl)) {
                        return;
                    }
                    //暂停视频
                    if (playerView.isPlaying()) {
                        playerView.pauseForCall();
                    }

                    //获取本地mp4文件路径
                    String localVideoPath = AppConfig.videosDir + videoId + ".mp4";
                    saveTask = new SaveCompressedVideoTask(localVideoPath);
                    saveTask.execute(videoUrl);
                }
            }
        });

        /**
         * 一键转发
         */
        wxShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-tap forward. A worker thread probes the video size with a GET request, and
                // sizeHandler then picks the path. Under 1 MiB, the original is forwarded, through
                // the step dialog unless the user chose to skip it. At 1 MiB or more, a duration
                // above 15 only shows a toast. Otherwise the video is downloaded and scaled down
                // by compressVideo, and it is forwarded if the result is under 1 MiB.
                Log.d(TAG4, "onClick:是否不再提示 " + AppConfig.skipShareTip);
                if (!AppUtils.isNetworkConnected(UserVideoDetailActivity.this)) {
                    Toast.makeText(UserVideoDetailActivity.this, "网络异常，请检查网络~", Toast.LENGTH_SHORT).show();
                } else {
                    if (isProcessing) {
                        return;
                    }
                    if (TextUtils.isEmpty(videoUrl)) {
                        return;
                    }
                    //暂停视频
                    if (playerView.isPlaying()) {
                        playerView.pauseForCall();
                    }

                    //获取文件大小
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Only the response headers are needed, and the body is never read
                            // before disconnect. Accept-Encoding identity stops the server from
                            // compressing the body, so Content-Length gives the real file size.
                            HttpURLConnection conn = null;
                            try {
                                Log.d("UserVideoDetailActivity", "getFileSize:try ");
                                URL url = new URL(videoUrl);
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setConnectTimeout(5 * 1000);
                                conn.setRequestMethod("GET");
                                conn.setRequestProperty("Accept-Encoding", "identity");
                                conn.setRequestProperty("Referer", videoUrl);
                                Log.d(TAG4, "run:mp4Url= " + videoUrl);

                                // 模拟浏览器
                                conn.setRequestProperty("Charset", "UTF-8");
                                conn.setRequestProperty("Connection", "Keep-Alive");
                                conn.setRequestProperty("User-Agent", " Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36");


                                conn.connect();

                                // Only a 200 response posts a size. Any other status, or an
                                // exception, posts nothing, so the tap ends with no visible
                                // result.
                                if (conn.getResponseCode() == 200) {
                                    // 根据响应获取文件大小
                                    long fileLength = conn.getContentLength();
                                    // getContentLength returns -1 when the header is absent. A
                                    // value of -1 falls into the under-1 MiB branch.
                                    Log.d("UserVideoDetailActivity", "getFileSize: " + fileLength);
                                    Message message = new Message();
                                    message.what = 10090;
                                    message.obj = fileLength;
                                    sizeHandler.sendMessage(message);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();//不必返回错误
                            } catch (Exception e) {
                                e.getStackTrace();
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }


                        }
                    }).start();
                    // Created again on every tap, after the probe thread has started. It is bound
                    // to the main thread, so the branches below may show dialogs and start tasks.
                    sizeHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            msg.what = 10090;

                            // Example: 524288 bytes (512 KiB) is below 1048576 and is forwarded as
                            // is. 3145728 bytes with a duration of 10 goes through download and
                            // compression instead.
                            videoSize = (long) msg.obj;
                            videoLengthText = FileSizeUtil.formatFileSize(videoSize);

                            double videoSize1 = videoSize;
                            Log.d(TAG4, "onClick: videolength=" + videoLengthText);

                            if (videoSize1 < 1 * 1024 * 1024D) {
                                if (AppConfig.skipShareTip) {
                                    share(true);
                                } else {
                                    showShareStepDialog(false);
                                }

                            } else if (videoSize1 > 1 * 1024 * 1024D || videoSize1 == 1 * 1024 * 1024D) {
                                if (duration > 15) {
                                    Toast.makeText(UserVideoDetailActivity.this, "用户视频过大,只能保存在本地", Toast.LENGTH_SHORT).show();
                                } else {
                                    //获取本地mp4文件路径
                                    String localVideoPath = AppConfig.videosDir + videoId + ".mp4";
                                    compressTask = new DownloadVideoTask(localVideoPath);
                                    compressTask.execute(videoUrl);

                                }

                            }
                        }
                    };
                    Log.d(TAG4, "setEventListener点击一键转发: " + videoUrl);


                }
            }
        });

        templateList = new ArrayList<TemplateData.ResultBean.TemplateDTOsBean>();
        templateAdapter = new TemplateAdapter(this, templateList);
        recommendGrid.setAdapter(templateAdapter);
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the template detail for the tapped recommendation, with its VIP flag and
                // an orientation index taken from the metadata. "1280*720" gives 1, "720*1280"
                // gives 2, and missing metadata or a missing resolution gives 1. The resolution is
                // split around its first '*', so it must contain one.
                TemplateData.ResultBean.TemplateDTOsBean data = templateList.get(position);
                Intent intent = new Intent(UserVideoDetailActivity.this, TemplateDetailActivity.class);
                if (data.getIs_vip_template() == 1) {
                    vipTemplateFlag = 1;
                } else {
                    vipTemplateFlag = 0;
                }

                String metadata = data.getMetadata();
                if (metadata != null) {

                    MetaData metaData = JsonUtils.fromJson(metadata, MetaData.class);
                    if (metaData != null) {
                        String reoslution = metaData.getResolution();
                        if (reoslution != null) {
                            Log.d(TAG4, "metadata onResponse:reoslution= " + reoslution);
                            String width = reoslution.substring(0, reoslution.indexOf("*"));
                            String height = reoslution.substring(reoslution.indexOf("*") + 1, reoslution.length());
                            int widthInt = Integer.parseInt(width);
                            int heightInt = Integer.parseInt(height);
                            if (widthInt > heightInt || widthInt == heightInt) {
                                resolutionIndex = 1;
                            } else {
                                resolutionIndex = 2;
                            }

                        } else {
                            resolutionIndex = 1;

                        }

                    } else {
                        resolutionIndex = 1;
                    }

                } else {
                    resolutionIndex = 1;
                }


                intent.putExtra("id", data.getId());
                intent.putExtra("cover", data.getCover());
                intent.putExtra("title", data.getTitle());
                intent.putExtra("desc", data.getDescription());
                intent.putExtra("from",2);
                intent.putExtra("tags", data.getTags());
                intent.putExtra("reoslutionIndex", resolutionIndex);
                intent.putExtra("is_vip_template",vipTemplateFlag);
                intent.putExtra("scene",5);
                startActivity(intent);
                // Set after the launch, so that onStart resumes playback when the user returns.
                returnFromTemplate = true;
            }
        });

        confirmSatisfactionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming always goes through the warning dialog first, because confirming ends
                // editing.
                showSatisfactionDialog();
            }
        });

        alertVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the VIP state from the server first. checkVipStatus then opens either
                // the VIP dialog or the modify dialog.
                checkVipStatus(UserVideoDetailActivity.this);

            }
        });


    }

    /**
     * Opens the WeChat client on a local copy of the video. With needWifi true it uses the
     * original at shareVideoPath, starting the video and cover downloads only while those paths
     * are still null. With false it uses the compressed file at compressedVideoPath and downloads
     * only the cover. Both paths are passed to WebChatVideoWatcher before the launch intent for
     * package com.tencent.mm starts.
     */
    public void share(boolean needWifi)
    {


        if (!AppUtils.isNetworkConnected(UserVideoDetailActivity.this)) {
            Toast.makeText(UserVideoDetailActivity.this, "网络异常，请检查网络~", Toast.LENGTH_SHORT).show();
        } else {
            if (isProcessing) {
                return;
            }
            if (videoDetail == null) {
                return;
            }

            //暂停视频
            if (playerView.isPlaying()) {
                playerView.pauseForCall();
            }
            Log.d(TAG4, "share:isTimeLine= " + needWifi);
            if (needWifi) {
                //微信
                if (shareVideoPath == null) {
                    downloadVideo();
                }
                if (shareCoverPath == null) {
                    downloadCover();
                }

                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(UserVideoDetailActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG4, "share: downpat=" + shareVideoPath);
                    Log.d(TAG4, "share:imgedownpath= " + shareCoverPath);
                    final Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    WebChatVideoWatcher.watchWebChatVideos(shareVideoPath, shareCoverPath);

                    startActivity(launchIntent);
                }


            } else {
                if (shareCoverPath == null) {
                    downloadCover();
                }

                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(UserVideoDetailActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {


                    Log.d(TAG4, "share: mCurrPlayPth=" + compressedVideoPath);
                    final Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    WebChatVideoWatcher.watchWebChatVideos(compressedVideoPath, shareCoverPath);

                    startActivity(launchIntent);
                }

            }
        }
    }

    /**
     * Shows the forwarding instructions; the dialog is built only on the first call. b true means
     * a compressed file is ready and leads to share(false), and b false leads to share(true) with
     * the original. The checkbox writes AppConfig.skipShareTip, which lets later forwards skip
     * this dialog.
     */
    private void showShareStepDialog(final boolean b) {
        if (shareStepDialog == null) {
            shareStepDialog = new ShareWxDialog(this);
            shareStepDialog.setTitleText("转发步骤");
            shareStepDialog.setNoSaveText("确定");
            shareStepDialog.setSaveText("取消");

            shareStepDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            shareStepDialog.setNoSaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (b) {
                        share(false);
                    }else{
                        share(true);
                    }
                }
            });


            shareStepDialog.setSaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareStepDialog.dismiss();

                }
            });

            shareStepDialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppConfig.skipShareTip = true;
                        Log.d(TAG4, "onCheckedChanged: " + isChecked);
                    } else {
                        AppConfig.skipShareTip = false;
                        Log.d(TAG4, "onCheckedChanged:else " + isChecked);
                    }
                }
            });
        }
        shareStepDialog.show();
    }


    //修改
    private void showModifyDialog() {
        // Asks for confirmation before editing again. On confirm it gathers everything
        // ViedoMakeActivity needs, starts it and finishes this screen. The VIP wording requires a
        // non-empty VIP id and the current time strictly inside the window stored in AppConfig.
        if (modifyConfirmDialog == null) {
            modifyConfirmDialog = new CustomDialog(this);
        }
        long currentTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(AppConfig.lastTitle) && currentTime > AppConfig.lastUpdateTime && currentTime < AppConfig.elapsedTime) {
            //vip用户
            modifyConfirmDialog.setTitleText("尊敬的VIP用户，修改后的作品将覆盖原作品，您确定要修改吗？");
        }else{
            //非VIP用户
            modifyConfirmDialog.setTitleText("您可以免费修改1次作品喔~");
        }
        // As in the other dialogs, the confirm slot reads 取消 and only dismisses, while the cancel
        // slot reads 确定 and runs the redo.
        modifyConfirmDialog.setConfirmText("取消");
        modifyConfirmDialog.setCancelText("确定");
        modifyConfirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                modifyConfirmDialog.dismiss();

            }
        });
        modifyConfirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                modifyConfirmDialog.dismiss();

                if (!AppUtils.isNetworkConnected(UserVideoDetailActivity.this)) {
                    Toast.makeText(UserVideoDetailActivity.this, "网络异常，请检查网络~", Toast.LENGTH_SHORT).show();
                } else {
                    // The redo needs the loaded detail, because userVideoDto and resourceUrl come
                    // from it.
                    if (videoDetail == null) {
                        Log.d(TAG4, "onClick: mdetail==null");
                        return;
                    }

                    if (isProcessing) {
                        return;
                    }

                    //暂停视频
                    if (playerView.isPlaying()) {
                        playerView.pauseForCall();
                    }

                    Intent redoIntent = new Intent(UserVideoDetailActivity.this, ViedoMakeActivity.class);
                    redoIntent.putExtra("id", videoId);
                    String cover = userVideoDto.getCover();
                    String title = userVideoDto.getTitle();

                    String price = userVideoDto.getPrice();
                    redoIntent.putExtra("cover", cover);
                    redoIntent.putExtra("title", title);
                    redoIntent.putExtra("price", price);

                    redoIntent.putExtra("uservideoname", userVideoDto.getName());
                    redoIntent.putExtra("orderId", orderId);
                    redoIntent.putExtra("flag", 1);

                    redoIntent.putExtra("from", 0);
                    redoIntent.putExtra("name", templateName);
                    redoIntent.putExtra("is_vip_template", vipTemplateFlag);

                    redoIntent.putExtra("mCustomizeLlevel", userVideoDto.getTemplateCustomizeLevel());

                    // For resourceUrl ".../abc.zip", unpacks cacheDir + "abc.zip" into cacheDir +
                    // "abc", the folder from which upload.txt and dubbing.txt are read. An unzip
                    // failure is only logged, and the paths are passed on either way.
                    String director1 = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1, resourceUrl.lastIndexOf("."));

                    String director = AppConfig.cacheDir + director1;

                    String fileName = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1);
                    String fileNamePath = AppConfig.cacheDir + fileName;


                    try {
                        ZipUtils.unzip(fileNamePath, director);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String uploadtxtpath = director + "/upload.txt";

                    redoIntent.putExtra("uploadtxtpath", uploadtxtpath);
                    String annotationPath = director + "/dubbing.txt";

                    Log.d(TAG4, "onClick:dto= " + userVideoDto.getTemplateCustomizeLevel());

                    if (annotationPath != null) {
                        // When the unpacked dubbing.txt can be read, its text, its path and
                        // dubIndexes go to the editor. Otherwise, at customize level 1, the
                        // template dubbing and the file written by loadDubbing are used. The
                        // template dubbing is also always sent as "defaultdubbing".
                        byte[] byteArrayFromSD = ChannelUtils.readBytes(annotationPath);
                        String byteArrayStr;
                        if (byteArrayFromSD != null) {
                            Log.d(TAG4, "onClick: byteArrayFromSD!=null");

                            // Decodes the bytes with the platform default charset.
                            byteArrayStr = new String(byteArrayFromSD);
                            File file = new File(annotationPath);
                            redoIntent.putExtra("dubIndex", dubIndex);
                            redoIntent.putStringArrayListExtra("dubIndex", dubIndexes);
                            if (dubIndexes != null) {
                                for (int j = 0; j < dubIndexes.size(); j++) {
                                    Log.d(TAG4, "onClick: dubindex2=" + dubIndexes.get(j));
                                }
                            } else {
                                Log.d(TAG4, "onClick:dubindexlist is null ");
                            }
                            redoIntent.putExtra("dubbingpath", file.getAbsolutePath());
                            redoIntent.putExtra("dubbing", byteArrayStr);


                        } else {
                            Log.d(TAG4, "onClick: byteArrayFromSD==null");
                            if (userVideoDto.getTemplateCustomizeLevel() == 1) {
                                redoIntent.putExtra("dubIndex", dubIndexes);
                                if (dubIndexes != null) {

                                    for (int j = 0; j < dubIndexes.size(); j++) {
                                        Log.d(TAG4, "onClick: dubindex3=" + dubIndexes.get(j));
                                    }
                                } else {
                                    Log.d(TAG4, "onClick:dubindexlist3 is null ");
                                }
                                if (dubbingFile != null) {
                                    redoIntent.putExtra("dubbingpath", dubbingFile.getAbsolutePath());
                                }
                                redoIntent.putExtra("dubbing", dubbingContent);
                            }

                        }
                        redoIntent.putExtra("defaultdubbing", dubbingContent);

                        // The work's own metadata sets the editor's orientation index the same way
                        // the grid click does. The metadata is also written to
                        // documentsDir/<name><millis>.txt, and that path is sent as "filepath". If
                        // the metadata does not parse, resolutionIndex keeps whatever value was
                        // set before.
                        String metadata = userVideoDto.getMetadata();
                        String newMaterials = null;
                        if (metadata != null) {

                            MetaData metaData = JsonUtils.fromJson(metadata, MetaData.class);
                            if (metaData != null) {
                                String reoslution = metaData.getResolution();
                                if (reoslution != null) {
                                    String width = reoslution.substring(0, reoslution.indexOf("*"));
                                    String height = reoslution.substring(reoslution.indexOf("*") + 1, reoslution.length());
                                    int widthInt = Integer.parseInt(width);
                                    int heightInt = Integer.parseInt(height);
                                    if (widthInt > heightInt || widthInt == heightInt) {
                                        resolutionIndex = 1;
                                    } else {
                                        resolutionIndex = 2;
                                    }

                                } else {
                                    resolutionIndex = 1;
                                }
                                if (metaData.getNewmaterials() != null) {
                                    newMaterials = metaData.getNewmaterials();
                                }

                                String name = metaData.getName();

                                try

                                {
                                    File file = new File(AppConfig.documentsDir + "/" + name + System.currentTimeMillis() + ".txt");
                                    Log.d(TAG4, "redo file: " + AppConfig.documentsDir + "/" + name + System.currentTimeMillis() + ".txt");
                                    // A name containing a separator skips the write through the
                                    // catch below, leaving metadataFilePath unchanged.
                                    if (!isPlainFileName(name)) {
                                        throw new IOException("invalid file name: " + name);
                                    }
                                    if (!file.exists())

                                    {
                                        file.createNewFile();
                                    }

                                    FileWriter fw = new FileWriter(file.getAbsoluteFile());
                                    BufferedWriter bw = new BufferedWriter(fw);
                                    bw.write(metadata);
                                    bw.close();

                                    metadataFilePath = file.getAbsolutePath();
                                } catch (
                                        IOException e)

                                {
                                    e.printStackTrace();
                                }

                            }

                            redoIntent.putExtra("reoslutionIndex", resolutionIndex);
                            redoIntent.putExtra("newmaterials", newMaterials);
                            redoIntent.putExtra("metadata", metadata);
                            redoIntent.putExtra("filepath", metadataFilePath);

                        }
                        UserVideoDetailActivity.this.startActivity(redoIntent);
                        finish();
                    } else {
                        Toast.makeText(UserVideoDetailActivity.this, "没有配置模板文本~", Toast.LENGTH_SHORT).show();

                    }


                }

            }
        });
        if (!modifyConfirmDialog.isShowing()) {
            modifyConfirmDialog.show();
        }
    }


    private void showSatisfactionDialog() {
        if (satisfactionDialog == null) {
            satisfactionDialog = new CustomDialog(this);
        }
        // Warns that confirming locks the work against further edits. The 确定 slot runs
        // confirmVideo.
        satisfactionDialog.setTitleText("确认满意后，您将可以保存和分享此作品，但不能再进行修改了喔~");
        satisfactionDialog.setConfirmText("取消");
        satisfactionDialog.setCancelText("确定");
        satisfactionDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                satisfactionDialog.dismiss();

            }
        });
        satisfactionDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                satisfactionDialog.dismiss();

                confirmVideo();
            }
        });
        if (!satisfactionDialog.isShowing()) {
            satisfactionDialog.show();
        }
    }


    private void confirmVideo() {
        // Reports the work as confirmed with the first render task id. On success it switches to
        // the save and share layout in place, without reloading the detail. With no render tasks,
        // the id part reads "null", because a null string is concatenated. A failed request or an
        // unsuccessful parsed reply only shows a toast.
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络异常~", Toast.LENGTH_SHORT).show();
            return;
        }

        if (userVideoDto == null) {
            return;
        }
        String confirmUrl;
        ArrayList<UserVideo.Result.UserVideoDTO.RenderTaskDtos> renderTaskDtos = userVideoDto.getRenderTaskDtos();
        String renderDetailId = null;

        if(renderTaskDtos!=null&&renderTaskDtos.size()>0){
            renderDetailId = renderTaskDtos.get(0).getId();
        }


        // Appends the user id from AppConfig.lastPath directly to confirmPath, followed by orderId
        // and renderDetailId as query parameters.
        confirmUrl = AppConfig.confirmPath + AppConfig.lastPath + "&orderId=" + orderId + "&renderDetailId=" + renderDetailId;



        HttpManager.getInstance(this).get(confirmUrl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(UserVideoDetailActivity.this, "数据异常，请联系客服处理", Toast.LENGTH_SHORT).show();
                Log.d(TAG4, "onError:接口校验失败 ");
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG4, "confimVideo: content" + s);
                ConfirmBean confirmBean = JsonUtils.fromJson(s, ConfirmBean.class);
                if (confirmBean != null) {

                    if (confirmBean.getCode().equals("0000") && confirmBean.getDesc().equals("成功")) {
                        // 确定满意接口正常
                        alertLayout.setVisibility(View.GONE);
                        shareSaveLayout.setVisibility(View.VISIBLE);
                        titleHeader.setShareImage();
                        titleHeader.setMuenuEnable(true);
                        titleHeader.setMenuTextColor(Color.parseColor("#ff9144"));

                    } else {
                        Toast.makeText(UserVideoDetailActivity.this, "数据异常，请联系客服处理", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }




    private void showActionSheet() {
        // Builds the share sheet once. It sits at the bottom at full width, ignores taps outside
        // it but closes on back, and reports to this activity through onShare and onShareDismiss.
        if (actionSheetDialog == null) {
            actionSheetDialog = new ShareDialog(this, R.style.TransparentDialog);
            actionSheetDialog.setShareListener(this);
            actionSheetDialog.setCanceledOnTouchOutside(false);


            actionSheetDialog.setCancelable(true);
            Window window = actionSheetDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();


            actionSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(wl);

        }
        actionSheetDialog.show();
    }

    private void showCompressDialog() {
        // Creates the compression dialog on first use. SaveCompressedVideoTask then calls
        // startCompress on it.
        if (compressDialog == null) {
            compressDialog = new VideoCompressDialog(this);
        }
        compressDialog.show();
    }

    private void compressVideo(String localVideoPath) {
        // Reads the downloaded video's size and targets one fifth of each dimension, rounded up to
        // an even number. It then runs CompressVideoTask, unless a compressed copy already exists,
        // in which case that copy is forwarded at once. Example: 1280 x 720 gives 256 x 144, and a
        // width of 605 gives 121, raised to 122.
        Log.d(TAG4, "showCompose下载的原视频地址= " + localVideoPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws on an unreadable file, and parseInt throws on a missing
            // dimension. Both are runtime exceptions, so both end the flow with the failure toast.
            retriever.setDataSource(localVideoPath);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(height);
        } catch (RuntimeException e) {
            // A video whose size can't be read fails like a failed save.
            dismissActionSheet();
            dismissDownloadProgress();
            Toast.makeText(UserVideoDetailActivity.this, "压缩保存失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            try {
                // release() is declared to throw IOException on newer platform versions, which is
                // why it is wrapped here.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The int cast truncates: 854 * 0.2 = 170.8 becomes 170.
        int targetWidth = (int) (videoWidth * 0.2);
        int targetHeight = (int) (videoHeight * 0.2);

        File file = new File(localVideoPath);
        String fileName = file.getName();

        // For order id 123, the local file 123.mp4 gives compressedVideoPath videosDir +
        // "1233.mp4". The file name must contain ".mp4", which the paths built in setListeners do.
        String baseName = fileName.substring(0, fileName.indexOf(".mp4"));
        compressedVideoPath = AppConfig.videosDir + baseName + "3.mp4";
        compressedVideoFile = new File(compressedVideoPath);


        if (compressedVideoFile.exists()) {
            Log.d(TAG4, "mCompress initEvent:mCurrPlayPth= " + compressedVideoPath);
            dismissDownloadProgress();
            shareCompressedVideo(compressedVideoFile);
            return;
        }

        // Odd sizes are raised by one because video encoders commonly require even frame
        // dimensions.
        if (targetWidth % 2 != 0) {
            targetWidth = targetWidth + 1;
        }

        if (targetHeight % 2 != 0) {
            targetHeight = targetHeight + 1;
        }
        if (AppConfig.DEBUG) {
            Log.d(TAG4, "compressed w*H:" + targetWidth + "*" + targetHeight);
        }

        // The string resource is formatted with source, width, height and target, then split on
        // single spaces in CompressVideoTask. Each formatted part must therefore be free of
        // spaces.
        String scaleVideoCmdStr = String.format(getResources().getString(R.string.videosizecmd), localVideoPath, targetWidth, targetHeight, compressedVideoPath);
        if (!TextUtils.isEmpty(scaleVideoCmdStr)) {
            videoCompressTask = new CompressVideoTask();
            videoCompressTask.execute(scaleVideoCmdStr);
        }
    }

    private void saveVideo() {
        // Opens DownLoadingFileActivtiy with the URL, the id and the title, using the extra key
        // "tilte", and plays the loadfile enter animation.
        Log.d(TAG4, "saveVideo: ");

        isSaving = false;

        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Log.d(TAG4, "saveVideo: 保存");
        Intent intent = new Intent(this, DownLoadingFileActivtiy.class);
        if (videoUrl.contains("https")) {
            String substring = videoUrl.substring(videoUrl.indexOf("s") + 1);
            Log.d(TAG4, "saveVideo: substring=" + substring);
            videoUrl = "http" + substring;
            Log.d(TAG4, "saveVideo: mp4url=" + videoUrl);
        }
        intent.putExtra("path", videoUrl);
        intent.putExtra("id", videoId);
        intent.putExtra("tilte", videoTitle);
        startActivity(intent);
        overridePendingTransition(R.anim.loadfile, 0);


    }

    private void downloadVideo() {
        // Starts downloading the original to videosDir + title + id + ".mp4"; for example, title
        // "Trip" and id 42 give "Trip42.mp4". On success the media scanner is asked to index the
        // file. A title or id containing a path separator returns before the path is set, so
        // shareVideoPath stays null and the next share tries again.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Log.d(TAG4, "download: mp4url=" + videoUrl);
        if (!isPlainFileName(videoTitle) || !isPlainFileName(videoId)) {
            return;
        }
        shareVideoPath = AppConfig.videosDir + videoTitle + videoId + ".mp4";
        Log.d(TAG4, "download:download= " + shareVideoPath);
        downloadTask = new HttpHelper.FileDownloadTask(shareVideoPath, new DownloadCallback() {
            @Override
            public void onSuccess(int code, String result) {
                // 通知媒体库扫描下载的文件
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(Uri.fromFile(new File(shareVideoPath)));
                sendBroadcast(scanIntent);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, int total) {
                super.onProgress(progress, total);
            }

            @Override
            public void onCancel() {
                downloadOk = false;
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
            }
        });
        downloadTask.execute(videoUrl);
    }

    private void downloadCover() {
        // Works like downloadVideo for the cover image, which is saved to internalFilesDir + title
        // + id + ".png". videoDetail must already be loaded, because the cover URL is read from it
        // first.
        if (TextUtils.isEmpty(videoDetail.getCover())) {
            return;
        }
        if (!isPlainFileName(videoTitle) || !isPlainFileName(videoId)) {
            return;
        }
        shareCoverPath = AppConfig.internalFilesDir + videoTitle + videoId + ".png";
        Log.d(TAG4, "download:downloadImage= " + shareCoverPath);
        downloadTask = new HttpHelper.FileDownloadTask(shareCoverPath, new DownloadCallback() {
            @Override
            public void onSuccess(int code, String result) {
                // 通知媒体库扫描下载的文件
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(Uri.fromFile(new File(shareCoverPath)));
                sendBroadcast(scanIntent);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, int total) {
                super.onProgress(progress, total);
            }

            @Override
            public void onCancel() {
                downloadOk = false;
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
            }
        });
        downloadTask.execute(videoDetail.getCover());
    }


    private static boolean isPlainFileName(String name) {
        // True for null and for names without '/' or the platform separator; "Trip" passes and
        // "a/b" fails. A null name passes because concatenation turns it into the harmless text
        // "null" in the built paths.
        return name == null || (name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0);
    }

    /**
     * Downloads the URL passed to execute into localPath on a background thread and, on success,
     * hands the file to the compress dialog. An existing file counts as success without any
     * network access.
     */
    private class SaveCompressedVideoTask extends AsyncTask<String, Void, Boolean> {
        private String localPath;

        public SaveCompressedVideoTask(String localPath) {
            this.localPath = localPath;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String mp4Url = params[0];
            File file = new File(localPath);

            if (file.exists()) {
                return true;
            }
            InputStream is = null;
            FileOutputStream os = null;
            try {


                URL url = new URL(mp4Url);

                URLConnection c = url.openConnection();
                c.setAllowUserInteraction(true);
                is = c.getInputStream();
                os = new FileOutputStream(file);
                // Copies in 256-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[256];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }

                os.flush();
                return true;
            } catch (Exception e) {
                // Any failure, including a malformed URL, deletes what was written, so the exists
                // check above does not treat a broken file as complete.
                if (AppConfig.DEBUG) {
                    Log.d(TAG4, "CompressSaveTask LoadTask e:" + e.getMessage());
                }
                if (file.exists()) {
                    file.delete();
                }

                return false;
            }finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the shared wait dialog. Dismissing that dialog cancels this task through its
            // dismiss listener.
            showDownloadProgress();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // On success the compress dialog takes over; on failure only a toast is shown.
            // saveTask is cleared either way, so the dismiss listener has nothing left to cancel.
            if (result) {
                Log.d(TAG4, "mCompress onPostExecute: 下载成功");

                showCompressDialog();
                compressDialog.startCompress(localPath);

            } else {
                Toast.makeText(UserVideoDetailActivity.this, "压缩保存失败", Toast.LENGTH_SHORT).show();
            }
            dismissDownloadProgress();
            saveTask = null;
        }
    }

    /**
     * Performs the same download as SaveCompressedVideoTask but is used by the forward button. It
     * shows the compressing form of the wait dialog and, on success, continues into compressVideo,
     * which keeps the dialog up until compression ends or fails.
     */
    private class DownloadVideoTask extends AsyncTask<String, Void, Boolean> {

        private String localPath;

        public DownloadVideoTask(String localPath) {
            this.localPath = localPath;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String mp4Url = params[0];

            File file = new File(localPath);

            if (file.exists()) {
                return true;
            }
            InputStream is = null;
            FileOutputStream os = null;
            try {


                URL url = new URL(mp4Url);

                URLConnection c = url.openConnection();
                c.setAllowUserInteraction(true);
                is = c.getInputStream();
                os = new FileOutputStream(file);
                byte[] buffer = new byte[256];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }

                os.flush();
                return true;
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG4, "CompressSaveTask LoadTask e:" + e.getMessage());
                }
                if (file.exists()) {
                    file.delete();
                }

                return false;
            }finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showCompressProgress();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                Log.d(TAG4, "mCompress onPostExecute: 下载成功");

                compressVideo(localPath);
            } else {
                // A failed download closes the share sheet and the wait dialog before the failure
                // toast.
                dismissActionSheet();
                dismissDownloadProgress();
                Toast.makeText(UserVideoDetailActivity.this, "压缩保存失败", Toast.LENGTH_SHORT).show();
            }

            saveTask = null;
        }
    }

    /**
     * Runs the scaling command through VideoScaleUtil and reports its return code as a string; "0"
     * means success, and only then is cleanUp called. An exception leaves the code at -1 and
     * deletes any partial output, so compressVideo will not reuse it later.
     */
    private class CompressVideoTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            int result = -1;
            try {
                String cmdstr = params[0];

                Log.d(TAG4,"cmdstr:"+cmdstr);
                // The argument array comes from splitting on spaces, and its length is passed as
                // the argument count.
                String[] commond = cmdstr.split(" ");
                Log.d(TAG4, "mCompress onPostExecute:正在压缩 ");
                result = videoScaler.videoScale(commond.length, commond);
                if (result == 0) {
                    videoScaler.cleanUp();
                }
                Log.d(TAG4,"ret:"+result);
            } catch (Exception e) {
                File file = new File(compressedVideoPath);
                if (file.exists()) {
                    if (AppConfig.DEBUG) {
                        Log.d(TAG4, compressedVideoPath + " existes");
                    }
                    file.delete();
                }
            }

            return result + "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Only warns; compression does not need the network and continues regardless.
            if (!AppUtils.isNetworkConnected(UserVideoDetailActivity.this)) {
                Toast.makeText(UserVideoDetailActivity.this, "网络有问题", Toast.LENGTH_SHORT).show();
            }
            if (!AppUtils.isNetworkConnected(UserVideoDetailActivity.this)) {
                Toast.makeText(UserVideoDetailActivity.this, "网络有问题", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Re-enables shareTv whatever the outcome.
            shareTv.setEnabled(true);
            File compressedFile = null;
            // A success yields the output file, and its formatted size is logged. Any other code
            // shows the failure toast and stops here.
            if ("0".equals(result)) {
                Log.d(TAG4, "mCompress onPostExecute:压缩成功 ");
                Toast.makeText(UserVideoDetailActivity.this, "压缩成功", Toast.LENGTH_SHORT).show();
                compressedFile = new File(compressedVideoPath);
                compressedVideoSize = FileSizeUtil.formatFileSize(compressedFile.length());
                Log.d(TAG4, "onPostExecute: mvideosize=" + compressedVideoSize);
            }
            dismissDownloadProgress();
            if (compressedFile == null) {
                Toast.makeText(UserVideoDetailActivity.this, "压缩保存失败", Toast.LENGTH_SHORT).show();
                videoCompressTask = null;
                return;
            }
            Log.d(TAG4, "onPostExecute: mvideosize.substring=" + compressedVideoSize.substring(0, compressedVideoSize.length() - 1));
            Log.d(TAG4, "onPostExecute:filepath= " + compressedFile.getAbsolutePath());
            Log.d(TAG4, "onPostExecute: file.lenth=" + compressedFile.length());
            shareCompressedVideo(compressedFile);

            videoCompressTask = null;
        }
    }

    private void shareCompressedVideo(File compressedFile) {
        // Forwards the compressed file only when it is under 1 MiB (1048576 bytes); about 700 KB
        // passes, while 1.2 MB shows 视频过大. When the step dialog is shown, it is told that a
        // compressed file is ready.
        if (compressedFile.length() < 1 * 1024 * 1024L) {
            if (AppConfig.skipShareTip) {
                share(false);
            } else {
                showShareStepDialog(true);
            }

        } else {
            Toast.makeText(UserVideoDetailActivity.this, "视频过大，无法一键转发", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReset() {
        // Opens the share action sheet once the detail is loaded and the network is up, pausing
        // playback first.
        if (!AppUtils.isNetworkConnected(UserVideoDetailActivity.this)) {
            Toast.makeText(UserVideoDetailActivity.this, "网络异常，请检查网络~", Toast.LENGTH_SHORT).show();
        } else {
            if (videoDetail != null) {
                //暂停视频
                if (playerView.isPlaying()) {
                    playerView.pauseForCall();
                }
                showActionSheet();
            }
        }
    }

    @Override
    public void onShare(int id) {

        // Dispatches the sheet choice: 1 is a QQ friend, 2 is Qzone, 3 is a WeChat chat and 4 is
        // WeChat moments. Any other id does nothing.
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络有问题", Toast.LENGTH_SHORT).show();
        } else {
            if (playerView.isPlaying()) {
                playerView.pauseForCall();
            }
            switch (id) {
                case 1:
                    //QQ好友
                    shareToQq();
                    break;
                case 2:
                    //空间
                    shareToQzone();
                    break;
                case 3:
                    shareToWeChat(true);
                    break;
                case 4:
                    shareToWeChat(false);
                    break;
                default:
                    break;
            }
        }


    }

    private void shareToQq() {
        // Shares a web page built from shareUrl plus the video URL, name, tags, update time,
        // price, author and cover URL. The thumbnail is the local cover when it exists, else
        // internalFilesDir/default.png, else the remote cover URL. The wait dialog shown after the
        // call is closed by the IUiListener callbacks.
        if (videoDetail != null) {
            if (!AppUtils.isQqInstalled(this)) {
                Toast.makeText(this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
            } else {
                File file = new File(coverPath);
                videoDetail.getUrl().lastIndexOf("\"");
                // Only the name, tags and author go through Uri.encode; the video and cover URLs
                // are appended unchanged.
                String target = AppConfig.shareUrl + "videoUrl=" + videoUrl + "&videoName=" + Uri.encode(videoDetail.getName())
                        + "&videoTag=" + Uri.encode(videoDetail.getTags()) + "&videoDesc=" + "" + "&playTime=" + videoDetail.getUpdate_time()
                        + "&cost=" + videoDetail.getPrice() + "&pageType=work" + "&videoAuthor=" + Uri.encode(authorName) + "&posterUrl=" + videoDetail.getCover();
                if (AppConfig.DEBUG) {
                    Log.d(TAG4, "shareToQQFriend target:" + target);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 1);
                bundle.putString("title", videoDetail.getName());

                bundle.putString("summary", "");
                bundle.putString("targetUrl", target);

                if (file.exists()) {
                    bundle.putString("imageUrl", coverPath);
                } else {
                    if (AppConfig.DEBUG) {
                        Log.d(TAG4, "file not exis");
                    }
                    String fullPath = AppConfig.internalFilesDir + "default.png";
                    File file2 = new File(fullPath);
                    if (file2.exists()) {
                        bundle.putString("imageUrl", fullPath);
                    } else {
                        bundle.putString("imageUrl", videoDetail.getCover());
                    }
                }

                mTencent.shareToQQ(this, bundle, this);

                showDownloadProgress();
            }
        }
    }

    private void shareToQzone() {
        // Uses the same link and thumbnail choice as shareToQq, but the SDK takes the images as a
        // list. The wait dialog is dismissed right after the call instead of being shown.
        if (videoDetail != null) {
            if (!AppUtils.isQqInstalled(this)) {
                Toast.makeText(this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
            } else {
                File file = new File(coverPath);
                if (AppConfig.DEBUG) {
                    Log.d(TAG4, "mCoverPath :" + coverPath);
                }
                String name = videoDetail.getName();
                String tags = videoDetail.getTags();
                videoDetail.getDescription();
                String target = AppConfig.shareUrl + "videoUrl=" + videoUrl + "&videoName=" + Uri.encode(name) + "&videoTag=" + Uri.encode(tags)
                        + "&videoDesc=" + "" + "&playTime=" + videoDetail.getUpdate_time() + "&cost=" + videoDetail.getPrice()
                        + "&pageType=work" + "&videoAuthor=" + Uri.encode(authorName) + "&posterUrl=" + videoDetail.getCover();
                if (AppConfig.DEBUG) {
                    Log.d(TAG4, "shareToQZone sharetartUrl:" + target);
                }


                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                //文本
                params.putString("title", videoDetail.getName());
                params.putString("summary", "");
                //跳转url
                params.putString("targetUrl", target);

                ArrayList<String> imageUrls = new ArrayList<String>();
                if (file.exists()) {
                    imageUrls.add(coverPath);
                } else {
                    String local = AppConfig.internalFilesDir + "default.png";
                    File defaultFile = new File(local);
                    if (defaultFile.exists()) {
                        imageUrls.add(local);
                    } else {
                        imageUrls.add(videoDetail.getCover());
                    }
                }
                params.putStringArrayList("imageUrl", imageUrls);
                //分享到Qzone
                mTencent.shareToQzone(this, params, this);
                dismissDownloadProgress();
            }
        }
    }

    private void shareToWeChat(final boolean toSession) {
        // Sends the same link as a web page message, to a chat when toSession is true and to
        // moments otherwise. The message is built in the loader's doInBackground callback, which
        // also downloads the cover for the thumbnail. Exceptions are only logged, and the wait
        // dialog stays up until onResume closes it on return.
        if (videoDetail != null) {
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                AsyncLoader.CallbackTask callbackTask = new AsyncLoader.CallbackTask(new ValueConvertListener<String>() {
                    @Override
                    public String doInBackground(String params) {

                        Log.d(TAG4, "doOnBack: mDetail.getName()= " + videoDetail.getName());
                        String target = AppConfig.shareUrl + "videoUrl=" + videoUrl + "&videoName=" + Uri.encode(videoDetail.getName()) + "&videoTag=" + Uri.encode(videoDetail.getTags())
                                + "&videoDesc=" + "" + "&playTime=" + videoDetail.getUpdate_time() + "&cost=" + videoDetail.getPrice() + "&pageType=work" + "&videoAuthor=" + Uri.encode(authorName) + "&posterUrl=" + videoDetail.getCover();


                        if (AppConfig.DEBUG) {
                            Log.d(TAG4, "target:" + target);
                        }
                        try {
                            AppConfig.isWeixinLogin = false;
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = target;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = videoDetail.getName();
                            msg.description = "";
                            Bitmap bitmap = null;
                            InputStream coverStream = null;
                            try {
                                // Any failure while reading the cover leaves bitmap null, which
                                // selects the launcher icon below.
                                coverStream = new URL(videoDetail.getCover()).openStream();
                                bitmap = BitmapFactory.decodeStream(coverStream);
                            } catch (Exception e) {
                            } finally {
                                if (coverStream != null) {
                                    try {
                                        coverStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (bitmap != null) {
                                // createScaledBitmap can return the source itself when no scaling
                                // is needed, so the original is recycled only when a new bitmap
                                // comes back.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                                if (thumbBmp != bitmap) {
                                    bitmap.recycle();
                                }
                                msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
                            } else {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                                if (thumbBmp != bitmap) {
                                    bitmap.recycle();
                                }
                                msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // A time-based transaction string identifies this request.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                            wxApi.sendReq(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (AppConfig.DEBUG) {
                                Log.d(TAG4, "weixin error :" + e.getMessage());
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPreExecute() {

                        showDownloadProgress();
                    }

                    @Override
                    public void onPostExecute() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
                callbackTask.execute("1");
            }
        }
    }


    @Override
    public void onShareDismiss() {
        // Called by the share sheet through the listener set in showActionSheet.
        dismissActionSheet();
    }

    private void dismissActionSheet() {
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            actionSheetDialog.dismiss();
        }
    }


    @Override
    public void onComplete(Object o) {
        // The QQ and Qzone outcomes (complete, error or cancel) all just close the wait dialog.
        dismissDownloadProgress();
    }

    @Override
    public void onError(UiError uiError) {
        dismissDownloadProgress();
    }

    @Override
    public void onCancel() {
        dismissDownloadProgress();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the Tencent SDK, so this activity's IUiListener callbacks fire after a
        // QQ share.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    private void showDownloadProgress() {
        // Creates the single wait dialog on first use. Its dismiss listener cancels and clears
        // saveTask, so dismissing the dialog from any path also stops a running
        // SaveCompressedVideoTask.
        if (downloadProgressDialog == null) {
            downloadProgressDialog = new WaitDialog(this);
            downloadProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (saveTask != null) {
                        saveTask.cancel(true);
                        saveTask = null;
                    }

                }
            });
        }
        downloadProgressDialog.show();
        downloadProgressDialog.startAnimation();
    }

    private void showCompressProgress() {
        // Shares the same dialog field with showDownloadProgress. showCompressing is applied only
        // when this method is the one that creates the dialog.
        if (downloadProgressDialog == null) {
            downloadProgressDialog = new WaitDialog(this);
            downloadProgressDialog.showCompressing();
            downloadProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (saveTask != null) {
                        saveTask.cancel(true);
                        saveTask = null;
                    }

                }
            });
        }
        downloadProgressDialog.show();
        downloadProgressDialog.startAnimation();
    }

    private void dismissDownloadProgress() {
        // Does nothing when the dialog was never created or is already hidden, so callers may call
        // it freely.
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            downloadProgressDialog.stopAnimation();
            downloadProgressDialog.dismiss();
        }
    }

    private void loadVideoDetail() {
        // Fetches this order's detail. The response drives the screen: it enables the controls,
        // stores the ids, price and render tasks, starts loadDubbing, picks the layout, unpacks
        // the resource archive, fetches the cover and sets up playback. Code "050004" disables
        // every action and leaves only the retry overlay. Both the id and the user id from the
        // intent are required.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(userId)) {

            return;
        }

        String videoDetailUrl;

        // Appends userId directly to userVideoDetailPath, followed by orderId as a query
        // parameter.
        videoDetailUrl = AppConfig.userVideoDetailPath + userId + "&orderId=" + videoId;

        Log.d(TAG4, "GETUSERVIDEODETAILURL :" + videoDetailUrl);


        HttpManager.getInstance(this).

                get(videoDetailUrl, new StringCallback() {

                            @Override
                            public void onError(Call arg0, Exception e) {
                                // 请求失败的回调

                                playerView.hideLoading();
                                // A failed request hides the spinner and shows the player's retry
                                // control.
                                playerView.showRetry();

                            }

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                                // The spinner is skipped while the activity is finishing or
                                // already destroyed.
                                if (!isDestroyed() && !isFinishing()) {
                                    playerView.showLoading();
                                }

                            }

                            @Override
                            public void onResponse(Call call, String s) {

                                // 请求成功的回调

                                UserVideoDetail result = JsonUtils.fromJson(s, UserVideoDetail.class);
                                // A body that does not parse is ignored, and the spinner stays as
                                // it is.
                                if (result == null) {
                                    return;
                                }

                                if (result.getCode().equals("050004")) {
                                    Toast.makeText(UserVideoDetailActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                                    confirmSatisfactionTv.setEnabled(false);
                                    alertVideoTv.setEnabled(false);
                                    shareTv.setEnabled(false);
                                    saveTv.setEnabled(false);
                                    playerView.hideLoading();
                                    playerView.showRetry();

                                    titleHeader.setMuenuEnable(false);
                                    orderTv.setVisibility(View.INVISIBLE);
                                    authorTv.setVisibility(View.INVISIBLE);
                                } else {
                                    if (result.getCode().equals("0000")) {
                                        confirmSatisfactionTv.setEnabled(true);
                                        alertVideoTv.setEnabled(true);
                                        saveTv.setEnabled(true);
                                        shareTv.setEnabled(true);
                                        titleHeader.setMuenuEnable(true);
                                        titleHeader.setMenuTextColor(Color.parseColor("#ff9144"));
                                    }
                                    if (result != null && "0000".equals(result.getCode()) && result.getResult() != null) {
                                        userVideoDto = result.getResult().getUserVideoDTO();

                                        if (userVideoDto != null) {
                                            videoDetail = userVideoDto;
                                            // Example: a price string of "990" gives 9.9, shown as
                                            // "9.9元", and "0" shows 免费. A VIP template overrides
                                            // either text with VIP专享. A non-integer price string
                                            // throws here.
                                            price = Integer.parseInt(userVideoDto.getPrice()) / 100f;
                                            if (AppConfig.DEBUG) {
                                                Log.d(TAG4, "price:" + price);
                                            }
                                            paymentId = userVideoDto.getPayment_id();
                                            orderId = userVideoDto.getId();
                                            Log.d(TAG4, "confimVideo onResponse: " + orderId);

                                            orderTv.setText("订单号:" + userVideoDto.getId());

                                            templateId = userVideoDto.getTemplate_id();
                                            // Set before loadDubbing is called, because
                                            // loadDubbing reads this value when its response
                                            // arrives.
                                            templateCustomizeLevel = userVideoDto.getTemplateCustomizeLevel();
                                            Log.d(TAG4, "onResponse templateCustomizeLevel: " + templateCustomizeLevel);

                                            loadDubbing(templateId);

                                            String timeLeft = userVideoDto.getRetryTimeLeft();
                                            // The retry count arrives as a string, and a
                                            // non-numeric value throws here.
                                            retryTimeLeft = Integer.parseInt(timeLeft);

                                            dtos = userVideoDto.getRenderTaskDtos();

                                            long currentTime = System.currentTimeMillis();
                                            // The VIP and non-VIP branches set the same views. In
                                            // both, no render tasks means the work is confirmed
                                            // and save and share are shown; otherwise the confirm
                                            // and modify panel stays, with its hint.
                                            if (AppConfig.lastTitle != null && currentTime >= AppConfig.lastUpdateTime && currentTime <= AppConfig.elapsedTime) {
                                                //vip用户
                                                if (dtos == null) {
                                                    Log.d(TAG4, "onResponse: renderTaskDtos == null");

                                                    alertLayout.setVisibility(View.GONE);
                                                    shareSaveLayout.setVisibility(View.VISIBLE);
                                                    titleHeader.setShareImage();
                                                    titleHeader.setMuenuEnable(true);
                                                    titleHeader.setMenuTextColor(Color.parseColor("#ff9144"));

                                                } else {
                                                    // 确定满意
                                                    Log.d(TAG4, "onResponse: 确认满意");

                                                    alertLayout.setVisibility(View.VISIBLE);
                                                    shareSaveLayout.setVisibility(View.GONE);
                                                    titleHeader.setMenuText("");
                                                    titleHeader.setMuenuEnable(false);
                                                    tipTextView.setText("点击确认满意后可进行分享和保存呦，点击我要修改后可进行作品修改");
                                                }
                                            }else{
                                                //非vip
                                                if (dtos == null) {
                                                    alertLayout.setVisibility(View.GONE);
                                                    shareSaveLayout.setVisibility(View.VISIBLE);
                                                    titleHeader.setShareImage();
                                                    titleHeader.setMuenuEnable(true);
                                                    titleHeader.setMenuTextColor(Color.parseColor("#ff9144"));

                                                } else {
                                                    // 确定满意
                                                    alertLayout.setVisibility(View.VISIBLE);
                                                    shareSaveLayout.setVisibility(View.GONE);
                                                    titleHeader.setMenuText("");
                                                    titleHeader.setMuenuEnable(false);
                                                    tipTextView.setText("点击确认满意后可进行分享和保存呦，点击我要修改后可进行作品修改");
                                                }
                                            }

                                            resourceUrl = userVideoDto.getResource();
                                            Log.d(TAG4, "onClick:resource= " + resourceUrl);
                                            String cacheDir = AppConfig.cacheDir;
                                            // Starts ZipExtractTask for the archive, then also
                                            // unzips cacheDir + the archive's file name into
                                            // cacheDir + that name without its extension;
                                            // ".../abc.zip" goes into "abc". Extraction errors are
                                            // only logged, and showModifyDialog unzips again
                                            // before reading the files.
                                            ZipExtractTask task = new ZipExtractTask(resourceUrl, cacheDir, UserVideoDetailActivity.this);
                                            task.execute();
                                            String fileName = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1, resourceUrl.lastIndexOf("."));
                                            Log.d(TAG4, "onClick:director= " + fileName);

                                            String directory = AppConfig.cacheDir + fileName;
                                            String fileNamePath = AppConfig.cacheDir + resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1);

                                            try {
                                                ZipUtils.unzip(fileNamePath, directory);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            //0是普通模板,1是vip模板
                                            int is_vip_template = userVideoDto.getIs_vip_template();
                                            titleTv.setText(userVideoDto.getName());
                                            // Replaces the title from the intent with the server
                                            // title, which later share file names use.
                                            videoTitle = userVideoDto.getTitle();


                                            if (price == 0f) {
                                                priceTv.setText("免费");
                                            } else {
                                                priceTv.setText(price + "元");
                                            }
                                            if(is_vip_template==1){
                                                priceTv.setText("VIP专享");
                                                priceTv.setTextColor(Color.parseColor("#ff9d00"));
                                            }

                                            // The cover is fetched only when it is not cached yet
                                            // and the order id contains no path separator.
                                            coverPath = AppConfig.internalFilesDir + videoDetail.getId() + ".png";
                                            File file = new File(coverPath);
                                            if (!file.exists() && isPlainFileName(videoDetail.getId())) {
                                                AsyncLoader.ImageDownloadTask task1 = new AsyncLoader.ImageDownloadTask(coverPath);
                                                task1.execute(videoDetail.getCover());
                                            }

                                            // A non-empty videoUrl means this is a repeated load,
                                            // for example after a retry. Playback restarts unless
                                            // the user declined to play on mobile data.
                                            if (!TextUtils.isEmpty(videoUrl)) {

                                                if (playOnMobileData) {
                                                    playerView.hideRetry();
                                                    playerView.startPlayback();
                                                } else {
                                                    playerView.hideLoading();
                                                    playerView.showRetry();
                                                }


                                            } else {
                                                JSONObject videoResults = null;
                                                try {
                                                    // The url field holds JSON, and the stream under key
                                                    // "1" is played. A parse failure leaves videoUrl
                                                    // unset.
                                                    videoResults = new JSONObject(userVideoDto.getUrl());
                                                    videoUrl = videoResults.getString("1");
                                                } catch (Exception e) {
                                                }


                                                // On mobile data, or with no connection, the first
                                                // load asks once whether to play. The answer is kept
                                                // in playOnMobileData, and later loads follow it
                                                // without asking. On Wi-Fi, playback starts
                                                // directly.
                                                if (AppUtils.isMobileNetwork(UserVideoDetailActivity.this) || !AppUtils.isNetworkConnected(UserVideoDetailActivity.this)) {

                                                    if (!mobileWarningShown) {
                                                        mobileWarningShown = true;
                                                        final CustomDialog customDialog = new CustomDialog(UserVideoDetailActivity.this);
                                                        customDialog.setTitleText("当前是非WiFi网络，是否继续播放");
                                                        customDialog.setConfirmText("是");
                                                        customDialog.setCancelText("否");
                                                        customDialog.setCanceledOnTouchOutside(false);
                                                        customDialog.setCancelable(false);
                                                        customDialog.setConfirmClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Both answers set the URL, but only 是 starts
                                                                // playback; 否 leaves the retry control for the user.
                                                                playOnMobileData = true;
                                                                playerView.hideLoading();
                                                                playerView.showRetry();
                                                                playerView.setVideoPlayUrl(videoUrl);
                                                                playerView.startPlayback();
                                                                customDialog.dismiss();

                                                            }
                                                        });
                                                        customDialog.setCancelClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                playOnMobileData = false;
                                                                customDialog.dismiss();

                                                                playerView.setVideoPlayUrl(videoUrl);
                                                                playerView.hideLoading();
                                                                playerView.showRetry();
                                                            }
                                                        });
                                                        customDialog.show();
                                                    } else if (playOnMobileData) {
                                                        playerView.hideRetry();
                                                        playerView.setVideoPlayUrl(videoUrl);
                                                        playerView.startPlayback();
                                                    } else {
                                                        playerView.hideLoading();
                                                        playerView.showRetry();
                                                        playerView.setVideoPlayUrl(videoUrl);
                                                    }
                                                } else {
                                                    playerView.hideRetry();
                                                    playerView.setVideoPlayUrl(videoUrl);
                                                    playerView.startPlayback();
                                                }


                                            }


                                        }

                                    }
                                }

                            }
                        }

                );

    }

    private void loadRecommendations() {
        // Loads the recommended templates for the user in AppConfig.lastPath into templateList. A
        // failed request empties the grid, and any parsed list, even an empty one, replaces the
        // current items.
        String recommendUrl = AppConfig.recommendPath + AppConfig.lastPath;

        if (AppConfig.DEBUG) {
            Log.d(TAG4, "getRecommdData RecommadUrl:=" + recommendUrl);

        }
        HttpManager.getInstance(this).get(recommendUrl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                templateList.clear();
                templateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call call, String s) {

                Log.d(TAG4, "getRecommdData onSuccess:=" + s);
                TemplateData data = JsonUtils.fromJson(s, TemplateData.class);


                if (data != null && data.getResult() != null) {


                    List<TemplateData.ResultBean.TemplateDTOsBean> dtos = data.getResult().getTemplateDTOs();

                    Log.d(TAG4, "dtos:dsf" + (dtos != null ? dtos.size() : null));
                    if (dtos != null && dtos.size() >= 0) {
                        templateList.clear();
                        templateList.addAll(dtos);
                        templateAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    @Override
    public void onRetry() {
        // Reloads both requests that fill the screen. loadVideoDetail restarts playback from the
        // stored videoUrl when one is already set.
        loadVideoDetail();
        loadRecommendations();
    }
}
