/*
 * Shows one video template: it fills the screen from the launching intent, fetches the full detail
 * as JSON, caches the cover image, plays the preview, and lets a logged-in user download the
 * template's meta text file before handing off to ViedoMakeActivity. onStart triggers the detail
 * request, after a confirmation dialog when not on WiFi. A tap on the progress view runs
 * downloadFile on a worker thread, which reports to the main-thread handler through message codes
 * 3 (size), 4 (bytes so far), 5 (failure) and 6 (done). The share sheet routes to QQ, QZone or
 * WeChat, each building a share link from the loaded templateDetail. The downloading flag is
 * shared by the detail request and the file download, so neither starts the download while the
 * other is running.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.bean.TemplateDetail;
import com.iflytek.friendVideo.dialog.ConfirmDialog;
import com.iflytek.friendVideo.dialog.LoadingDialog;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.http.FileDownloadCallback;
import com.iflytek.friendVideo.http.HttpClient;
import com.iflytek.friendVideo.http.ResponseCallback;
import com.iflytek.friendVideo.listener.DialogDismissListener;
import com.iflytek.friendVideo.listener.ShareListener;
import com.iflytek.friendVideo.util.BitmapUtils;
import com.iflytek.friendVideo.util.HandlerMessenger;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.util.NetworkUtils;
import com.iflytek.friendVideo.view.PlayVideoView;
import com.iflytek.friendVideo.view.RoundProgressView;
import com.iflytek.friendVideo.view.TitleHeaderView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Acts as its own dialog-dismiss, share-selection and Tencent UI listener, so share results and
 * sheet events all come back to this instance.
 */
public class TemplateDetailActivity1 extends Activity implements DialogDismissListener, ShareListener, IUiListener {

	private static final String TAG = TemplateDetailActivity1.class
			.getSimpleName();
	private PlayVideoView playVideoView;
	private RoundProgressView progressView;
	private TitleHeaderView titleHeader;
	private TextView tagsText, titleText, instructionText, priceText,
			renderTimeText;
	/**
	 * Cleared when the user declines playback on a non-WiFi network; the preview then shows a
	 * retry control instead of starting.
	 */
	private boolean autoPlay = true;
	private IWXAPI wxApi;
	private TemplateDetail templateDetail;
	private LoadingDialog loadingDialog;
	private HttpClient networkClient;
	private Tencent tencent;
	/**
	 * Overwritten from the "id" extra in bindViews, so it may become null; loadTemplateDetail
	 * returns early on null or empty.
	 */
	private String templateId = "-1";
	/**
	 * True only after a detail response parsed with a non-null result; the download button does
	 * nothing until then.
	 */
	private boolean detailLoaded = false;
	private String title,description,coverUrl,duration,tags,previewUrl = "http://203.0.113.84/mea_video_template/fast_airplane/preview.mp4",metaPath;
	private File metaFile;
	private String coverFilePath;
	/**
	 * Set by both the detail request callbacks and downloadFile, so a download tap during a detail
	 * request is ignored.
	 */
	private boolean downloading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_templatedetail);

		// Both SDK clients are built once per activity; the WeChat app id is registered before any
		// sendReq in shareToWeChat.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
				AppConstants.wxAppId, false);
		wxApi.registerApp(AppConstants.wxAppId);
		NetworkUtils.initNetworkMonitor(this);
		NetworkUtils.initNetworkMonitor(this, 0);

		// bindViews must run before bindClickListeners, since the listener is attached to
		// progressView, which bindViews looks up.
		networkClient = HttpClient.getInstance(this);
		bindViews();
		bindClickListeners();
		Log.d(TAG, "onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Frees the player's resources; onStop only pauses it.
		playVideoView.releasePlayer();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Closes a share sheet left open from before the activity was hidden.
		dismissLoadingDialog();
		// onStart runs each time the activity becomes visible, so the detail is reloaded and the
		// preview restarted on every return.
		if (NetworkUtils.isWifi(this)
				&& NetworkUtils.isNetworkAvailable(this)) {
			loadTemplateDetail();
		} else {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage("当前是非WiFi网络，是否继续播放");
			dialog.setPositiveText("是");
			dialog.setNegativeText("否");

			dialog.setPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadTemplateDetail();
					dialog.dismiss();
				}
			});
			// Declining still loads the detail, but with autoPlay false the preview waits for a
			// manual retry.
			dialog.setNegativeListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					autoPlay = false;
					dialog.dismiss();
					loadTemplateDetail();
				}
			});
			dialog.show();

		}
		Log.d(TAG, "onStart");

	}

	// 获取当前时间的long。保存到字符串
	private String appendTimestamp(String preStr) {
		// Used as the WeChat request id: "webpage" becomes "webpage" followed by the current
		// millisecond count, so successive shares get different ids.
		return preStr == null ?String.valueOf(System.currentTimeMillis()):preStr+System.currentTimeMillis();
		
	}

	/**
	 * A null value passes through String.valueOf and is encoded as the text "null"; UTF-8 is
	 * always available on Java, so the fallback is not reached in practice.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * share true sends to a single chat (session), false to the timeline; the work runs on a new
	 * thread because the cover is fetched over the network.
	 */
	private void shareToWeChat(final boolean share) {
		if (templateDetail == null) {
			return;
		}

		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {

					String weixinUrlBase = AppConstants.shareUrlBase + "videoUrl=";
					String videoUrl = templateDetail.getResult().getPreview();
					String title = templateDetail.getResult().getTitle();
					String tags = templateDetail.getResult().getTags();
					String desc = templateDetail.getResult().getDescription();
					String price = templateDetail.getResult().getPrice();
					String renderTimes = templateDetail.getResult().getRender_times();
					// Each field is URL-encoded, so a title like "a&b" becomes "a%26b" and cannot
					// split the query string.
					String sharetartUrl = weixinUrlBase + encodeQueryValue(videoUrl)
							+ "&videoName=" + encodeQueryValue(title) + "&videoTag=" + encodeQueryValue(tags)
							+ "&videoDesc=" + encodeQueryValue(desc) + "&playTime=" + encodeQueryValue(renderTimes)
							+ "&cost=" + encodeQueryValue(price)
							+ "&pageType=template&videoAuthor=";
					Log.d(TAG, "weinxin share:" + sharetartUrl);
					try {

						// Cleared before the request is built.
						AppConstants.wxSharePending = false;
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = sharetartUrl;

						WXMediaMessage msg = new WXMediaMessage(webpage);

						msg.title = templateDetail.getResult().getTitle();
						msg.description = templateDetail.getResult().getDescription();

						// Any failure fetching or decoding the cover is swallowed; bmp stays null
						// and the launcher icon is used instead.
						InputStream coverDoc = null;
						Bitmap bmp = null;
						try {
							URL url = new URL(templateDetail.getResult().getCover());
							coverDoc = url.openStream();
							// 得到输入流内容
							bmp = BitmapFactory.decodeStream(coverDoc);
						} catch (Exception e) {

						} finally {
							if (coverDoc != null) {
								try {
									coverDoc.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						if (bmp == null) {
							bmp = BitmapFactory.decodeResource(
									getResources(), R.mipmap.ic_launcher);
						}
						// The thumbnail is always 100x100; the source bitmap is recycled only when
						// scaling produced a separate object, since createScaledBitmap can return
						// the same instance.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100,
								100, true);
						if (thumbBmp != bmp) {
							bmp.recycle();
						}
						msg.thumbData = BitmapUtils.compressBitmap(thumbBmp,
								true);

						// contruct a Req

						SendMessageToWX.Req req = new SendMessageToWX.Req();

						// unique request id

						req.transaction = appendTimestamp("webpage");

						req.message = msg;

						req.scene = share ? SendMessageToWX.Req.WXSceneSession
								: SendMessageToWX.Req.WXSceneTimeline;
						// invoke wxapi

						boolean b = wxApi.sendReq(req);
						Log.d(TAG, "sendReq b:" + b);

					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG, "weixin error :" + e.getMessage());
					}
				}
			}).start();

		}
	}

	/**
	 * Fills title, tags, description, duration and cover from the intent extras so the screen
	 * shows content before the network detail arrives.
	 */
	private void bindViews() {
		playVideoView = (PlayVideoView) this
				.findViewById(R.id.playvideo_layout);
		progressView = (RoundProgressView) this.findViewById(R.id.load_View);
		progressView.setText("我要制作");
		titleText=(TextView) findViewById(R.id.title_tv);
		tagsText = (TextView) this.findViewById(R.id.tags_tv);
		priceText = (TextView) this.findViewById(R.id.price_tv);
		renderTimeText = (TextView) this.findViewById(R.id.rendertime_tv);
		instructionText = (TextView) this.findViewById(R.id.instuction_tv);
		titleHeader = (TitleHeaderView) this.findViewById(R.id.title_layout);
		titleHeader.setTitle("模板详情");
		titleHeader.setBackgroundColor(Color.parseColor("#FFDA44"));
		titleHeader.setViewClickListener(this);
		
		Intent intent = getIntent();
		if(intent!=null){
			templateId=intent.getStringExtra("id");
			coverUrl=intent.getStringExtra("cover");
			title=intent.getStringExtra("title");
			description=intent.getStringExtra("desc");
			duration=intent.getStringExtra("duration");
			tags=intent.getStringExtra("tags");
			
			playVideoView.setVideoInfo(duration, coverUrl);
			tagsText.setText(tags);
	
		
			titleText.setText(title);
			instructionText.setText(description);
			
		}
		
	}

	private void bindClickListeners() {
		progressView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a login token the preview is paused and LoginActivity opens with from=1
				// instead of downloading.
				if (TextUtils.isEmpty(AppConstants.loginToken)) {
					if(playVideoView.isMediaPlaying()){
						playVideoView.pauseIfPlaying();
					}
					Intent intent = new Intent(TemplateDetailActivity1.this,
							LoginActivity.class);
					intent.putExtra("from", 1);
					startActivity(intent);

				} else {

					// Requires a parsed detail with a non-empty meta path; otherwise the tap is
					// silently ignored.
					if (detailLoaded && templateDetail != null
							&& templateDetail.getResult() != null&&!TextUtils.isEmpty(templateDetail.getResult().getPath())) {

						String url = templateDetail.getResult().getPath();
						// Name and id are joined with ".txt", e.g. name "plane" and id "12" give
						// "plane12.txt".
						String fileName = templateDetail.getResult().getName()+templateDetail.getResult().getId()+".txt";
						// A name that is empty or contains a path separator reports failure
						// through message 5 instead of writing outside downloadDir.
						if (!isPlainFileName(fileName)) {
							Log.d(TAG, "invalid meta file name :"+fileName);
							HandlerMessenger.sendMessage(5,-1, handler);//download failed
							return;
						}
						progressView.setHighlighted(true);
						Log.d(TAG, "meta txt :"+url);
						metaFile = new File(AppConstants.downloadDir,
								fileName);
						Log.d(TAG, "file name :"+metaFile.getAbsolutePath());
						// A previous copy is removed so the new download starts from an empty
						// file.
						if (metaFile.exists()) {
							Log.d(TAG, "file exists");
							metaFile.delete();
						}

						progressView.setText("模板下载到0%");
						downloadFile(url, metaFile);

					}

				}

			}
		});
	}

	/**
	 * Accepts only a bare file name: "a/b.txt" fails because File.getName() returns "b.txt", and
	 * "." and ".." are rejected explicitly.
	 */
	private static boolean isPlainFileName(String name) {
		return !TextUtils.isEmpty(name) && !".".equals(name)
				&& !"..".equals(name) && new File(name).getName().equals(name);
	}

	/**
	 * Created without a looper argument, so it binds to the thread that constructs the activity
	 * and runs these UI updates there, not on the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// update max
				// Content length from the connection; URLConnection reports -1 when the server
				// sends no length.
				int max = msg.arg1;
				Log.d(TAG, "max text:"+max);
				progressView.setMaxCount(max);
				break;
			case 4:
				int process = msg.arg1;
				progressView.setCurrentCount(process);
				int get = (int) ((process/progressView.getMaxCount())*100.0F);
				progressView.setText("模板下载到"+get+"%");
				break;
			case 5:
				// Leaves the button showing a retry prompt; a new tap goes through the same click
				// path again.
				progressView.setHighlighted(false);
				progressView.setEnabledFlag(false);
				progressView.setText("下载失败，点击重试");
				break;
			case 6:
				
				String downloadFile = (String) msg.obj;
				
				//开始制作
				Intent intent = new Intent(TemplateDetailActivity1.this, ViedoMakeActivity.class);
				intent.putExtra("filepath", metaFile.getAbsolutePath());
				intent.putExtra("cover", templateDetail.getResult().getCover());
				intent.putExtra("id", templateDetail.getResult().getId());
				intent.putExtra("from", 0);
				startActivity(intent);
				// Records the local meta path on the shared current template so later screens can
				// read it.
				AppConstants.currentTemplate.getResult().setMetaLocalPath(metaFile.getAbsolutePath());
			break;
			}
		}
	};

	private void loadTemplateDetail() {
		if (TextUtils.isEmpty(templateId)) {
			return;
		}
		String mcoverUrl = AppConstants.templateDetailUrl + templateId;
		Log.d(TAG, "mcover url :" + mcoverUrl);

		// Reset before each request so the download button stays inert until this response is
		// parsed.
		detailLoaded = false;

		networkClient.get(mcoverUrl, new ResponseCallback() {

			@Override
			public void onStart() {
				Log.d(TAG, "GetTemplateDetailURL onStart");
				downloading = true;
			}

			@Override
			public void onSuccess(int statusCode, String resp) {
				Log.d(TAG, "GetTemplateDetailURL onSuccess");
				Log.d(TAG, resp);
				final TemplateDetail dto = (TemplateDetail) JsonUtils
						.fromJson(resp, TemplateDetail.class);
				if (dto != null&&dto.getResult()!=null) {

					detailLoaded = true;
					templateDetail = dto;
					// The parsed detail also becomes the app-wide current template, which the
					// download-success branch and the preview update below write into.
					AppConstants.currentTemplate = dto;
					Log.d(TAG, "dto is not null :" + dto.getResult().getCover());
					String duration = dto.getResult().getDuration();
					tagsText.setText(dto.getResult().getTags());
					String price = dto.getResult().getPrice();
					// Price is expected as whole cents: "1990" becomes 19.9 and is shown as
					// "￥19.9"; "0" shows no price at all.
					int p = Integer.parseInt(price);
					float finalPrice = p / 100.0F;
					String templateId = dto.getResult().getId();
					if (dto.getResult().getPrice().equals("0")) {
						// 免费模板
						priceText.setText("");
					} else {
						priceText.setText("￥" + finalPrice);
					}
					renderTimeText.setText(dto.getResult().getRender_times());
					titleText.setText(dto.getResult().getTitle());
					instructionText.setText(dto.getResult().getDescription());
					playVideoView.updateTotalTime(duration);
					metaPath = dto.getResult().getPath();
					previewUrl = dto.getResult().getPreview();
					playVideoView.setTotalTime(TemplateDetailActivity1.this.duration);
					// The path is always assigned, but the cover is downloaded only when id +
					// ".png" is a bare file name; the share methods check whether the file exists.
					coverFilePath = AppConstants.templateDir
							+ templateDetail.getResult().getId() + ".png";
					if (isPlainFileName(templateDetail.getResult().getId() + ".png"))
					networkClient
							.download(
									templateDetail.getResult().getCover(),
									new FileDownloadCallback(new File(
											coverFilePath)) {

										@Override
										public void onStart() {
										}

										@Override
										public void onFinish() {
										}

										@Override
										public void onFailure(int statusCode,
												String strMsg, Throwable t) {
										}
									});

					playVideoView.setPlayUrl(previewUrl);
					// Chosen in onStart: true plays at once, false shows the retry control with
					// the URL already set.
					if (autoPlay) {
						playVideoView.playVideo(previewUrl);
					} else {
						playVideoView.hideLoading();
						playVideoView.showRetry();
					}
					AppConstants.currentTemplate.getResult().setPreview(previewUrl);
					
				}

			}

			@Override
			public void onFailure(int statusCode, String strMsg, Throwable t) {
				Log.d(TAG, "GetTemplateDetailURL onFailure");
				playVideoView.hideLoading();
				playVideoView.showRetry();
				// A failed request clears the shared current template and keeps the download
				// button inactive.
				AppConstants.currentTemplate = null;
				detailLoaded = false;

			}

			@Override
			public void onFinish() {
				Log.d(TAG, "GetTemplateDetailURL onFinish");
				// Called after success or failure, releasing the download guard.
				downloading = false;

			}
		});

	}

	@Override
	public void onShareDialogDismiss() {
		dismissLoadingDialog();
	}

	@Override
	public void onShareItemSelected(int selectedItem) {
		// Item codes from the share sheet: 1 QQ friend, 2 QZone, 3 WeChat chat, 4 WeChat timeline;
		// other values do nothing.
		switch (selectedItem) {
		case 1:
			shareToQQFriend();
			break;
		case 2:
			shareToQZone();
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

	@Override
	public void showShareDialog() {
		// Playback is paused so the share sheet does not cover a playing video.
		if(playVideoView.isMediaPlaying()){
			playVideoView.pauseIfPlaying();
		}
		// The sheet is built once and reused; it sits at the bottom of the window, full width and
		// wrapping its content height, and cannot be dismissed by touching outside.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.TransparentDialog);
			loadingDialog.setDismissListener(this);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(true);
			Window dialogWindow = loadingDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams attributes = dialogWindow
					.getAttributes();
			loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialogWindow.setAttributes(attributes);
		}
		loadingDialog.show();

	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		// Only pauses playback so it can resume; the player is released in onDestroy.
		playVideoView.pausePlayback();
	}

	private void shareToQQFriend() {
		// templateDetail and coverFilePath are assigned in the same success branch, so this guard
		// also keeps new File from receiving null.
		if (templateDetail == null) {
			return;
		}
		File coverImage = new File(coverFilePath);

		String qqUrlBase = AppConstants.shareUrlBase + "videoUrl=";
		String videoUrl = templateDetail.getResult().getPreview();
		String title = templateDetail.getResult().getTitle();
		String tags = templateDetail.getResult().getTags();
		String desc =getResources().getString(R.string.qqtempdesc);
				
		String price = templateDetail.getResult().getPrice();
		String renderTimes = templateDetail.getResult().getRender_times();
		// Fields here are concatenated without encoding, and the description is a fixed string
		// resource, not the template's own text.
		String shareUrl = qqUrlBase + videoUrl + "&videoName=" + title
				+ "&videoTag=" + tags + "&videoDesc=" + desc + "&playTime="
				+ renderTimes + "&cost=" + price
				+ "&pageType=template&videoAuthor=";
		Log.d(TAG, "shareToQQFriend sharetartUrl:" + shareUrl);
		
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, templateDetail.getResult().getTitle());
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,templateDetail.getResult().getDescription());
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
		
		
		// Image choice falls back in order: cached cover file, default.png in templateDir, then
		// the remote cover URL.
		if (coverImage.exists()) {
			Log.d(TAG, "file exist");
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, coverFilePath);
		} else {
			Log.d(TAG, "file not exis");
			String defaultCover = AppConstants.templateDir+ "default.png";
			coverImage = new File(defaultCover);
			if(coverImage.exists()){
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, defaultCover);
			}else{
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,  templateDetail.getResult().getCover());
			}

		}
			 
		
		tencent.shareToQQ(this, params, this);

	}

	/**
	 * Same link and image fallback as the QQ friend share, but sent as an image-text QZone post
	 * with the image in a one-item list.
	 */
	private void shareToQZone() {
		
		if (templateDetail == null) {
			return;
		}
		File coverImage = new File(coverFilePath);

		String qqUrlBase = AppConstants.shareUrlBase + "videoUrl=";
		String videoUrl = templateDetail.getResult().getPreview();
		String title = templateDetail.getResult().getTitle();
		String tags = templateDetail.getResult().getTags();
		String desc =getResources().getString(R.string.qqtempdesc);
				
		String price = templateDetail.getResult().getPrice();
		String renderTimes = templateDetail.getResult().getRender_times();
		String shareUrl = qqUrlBase + videoUrl + "&videoName=" + title
				+ "&videoTag=" + tags + "&videoDesc=" + desc + "&playTime="
				+ renderTimes + "&cost=" + price
				+ "&pageType=template&videoAuthor=";
		Log.d(TAG, "shareToQZone sharetartUrl:" + shareUrl);
		final Bundle params = new Bundle();
		
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, templateDetail.getResult().getTitle());
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,templateDetail.getResult().getDescription());
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (coverImage.exists()) {
			Log.d(TAG, "file exist");
			imageUrls.add(coverFilePath);
		} else {
			Log.d(TAG, "file exist");
			String defaultCover = AppConstants.templateDir+ "default.png";
			coverImage = new File(defaultCover);
			if(coverImage.exists()){
				imageUrls.add(defaultCover);
			}else{
				imageUrls.add(templateDetail.getResult().getCover());
			}

		}
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
        tencent.shareToQzone(this, params, this);
    	
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the Tencent SDK so it can call back onComplete, onError or onCancel
		// on this activity.
		Tencent.onActivityResultData(requestCode, resultCode, data, this);
	}

	@Override
	public void onCancel() {
		Log.d(TAG, "qq onCancel:");
	}

	@Override
	public void onComplete(Object response) {
		Log.d(TAG, "qq onComplete:"+response.toString());
	}

	@Override
	public void onError(UiError error) {
		Log.d(TAG, "qq onError:"+error.toString());
	}
	
	 /**
	  * The guard is set on the calling thread before the worker starts, so a second quick tap
	  * returns here instead of starting a second download.
	  */
	 private void downloadFile(final String strUrl,final File file) {
		 if (downloading) {
				return;
			}
		 downloading = true;
		 new Thread(new Runnable() {							
				@Override
				public void run() {
					downloading = true;
					boolean b = true;
					InputStream in = null;
					FileOutputStream out = null;

					if (file.exists()) {
						file.delete();
					}

					try {
						URL url = new URL(strUrl);
						URLConnection u = url.openConnection();
						int length = u.getContentLength();
						in = u.getInputStream();
						out = new FileOutputStream(file);

						// Reads in 256-byte chunks and posts the running total after each chunk,
						// so a 1024-byte file produces four progress messages.
						byte[] bs = new byte[256];
						int readLen = 0;
						int total = 0;
						HandlerMessenger.sendMessage(3,length, handler);//max count
						while ((readLen = in.read(bs)) != -1) {
							out.write(bs, 0, readLen);
							Log.d(TAG, new String(bs).trim());
							total+=readLen;
							HandlerMessenger.sendMessage(4,total, handler);//current count
							
						}
						out.flush();
					} catch (Exception e) {
						// Marks failure so the finally block does not also report success.
						b = false;
						e.printStackTrace();
						HandlerMessenger.sendMessage(5,-1, handler);//download failed
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						// Success is reported only after both streams are closed, so the file is
						// complete when ViedoMakeActivity receives its path.
						if (b) {
							HandlerMessenger.sendMessage(6,file.getAbsolutePath(), handler);//download success
						}
						// Cleared in finally, so after either outcome the button can start another
						// download.
						downloading = false;
					}

				}
			}).start();
	
	 }
	 
	 /**
	  * Reacts to the system close-dialogs broadcast: the home key pauses playback, while the
	  * recent-apps key does nothing.
	  */
	 private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
			
			String SYSTEM_REASON = "reason";
			String SYSTEM_HOME_KEY = "homekey";//home key
			String SYSTEM_RECENT_APPS = "recentapps";//long home key
			
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
					String reason = intent.getStringExtra(SYSTEM_REASON);
					if(TextUtils.equals(reason, SYSTEM_HOME_KEY)){
						playVideoView.pauseIfPlaying();
					}else if(TextUtils.equals(reason, SYSTEM_RECENT_APPS)){
						
					}
				}
			}
		};
}
