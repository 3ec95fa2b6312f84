/*
 * Shows one video template: on each start it requests the template's detail by the id from the
 * launching intent, fills the text views, downloads the cover image to a local file and plays the
 * preview, asking once before playing without a WiFi connection. For a logged-in user, the round
 * progress button downloads the template's text file on a background thread. That thread reports
 * size, progress, failure and completion to the main-thread handler, and completion opens
 * ViedoMakeActivity. The downloading flag is shared by the detail request and the file download,
 * so clicks start nothing while either runs. A bottom share panel routes to QQ, Qzone or WeChat,
 * each building a share link from the loaded detail, and QQ results return through
 * onActivityResult to this activity's IUiListener methods.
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
import com.iflytek.friendVideo.view.MediaVideoView;
import com.iflytek.friendVideo.view.RoundProgressView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 类描述: 模板详情
 */
public class TemplateDetailActivity extends Activity implements
		DialogDismissListener, ShareListener, IUiListener {
	private static final String TAG = TemplateDetailActivity.class
			.getSimpleName();
	// 模板ID
	private String templateId = "-1";

	// 模板封面Url
	private String coverUrl;

	// 模板标题
	private String titleText;

	// 模板简介
	private String descText;

	// 模板时长
	private String durationText;

	// 模板标签
	private String tagsText;

	/**
	 * Set from the loaded detail's path on each successful request.
	 */
	private String templatePath;

	/**
	 * Local cover file IMAGE_DIR + id + ".png", set on a successful detail load. It stays null
	 * until then, but the share methods return early in that case because templateDetail is set in
	 * the same step.
	 */
	private String coverFilePath;

	// 模板视频播放控件
	private MediaVideoView videoView;

	// 模板下载按钮
	private RoundProgressView progressView;

	// 标题栏视图
	private TitleHeaderView titleView;

	// 模板title
	private TextView titleTextView;

	// 模板视频标签
	private TextView tagsView;

	// 模板视频价格
	private TextView priceView;

	// 模板视频渲染次数
	private TextView renderTimesView;

	// 模板简介
	private TextView instructionView;

	// 分享控制面板
	private LoadingDialog sharePanel;

	// 模板网络请求处理类
	private HttpClient templateLoader;

	/**
	 * Last detail accepted by onSuccess (code "0000" with a result). It is null until then and is
	 * kept across later failed requests. The download button, the handler's completion case and
	 * every share method read it.
	 */
	private TemplateDetail templateDetail;

	// 非WiFi网络下模板视频播放状态
	private boolean playOnMobileData = true;

	/**
	 * True only after a successful detail response. It is cleared when a request starts or fails,
	 * so the download button ignores clicks in between.
	 */
	private boolean detailLoaded = false;

	/**
	 * Set both by the detail request (onStart to onFinish) and by downloadMetaFile until its thread
	 * ends. While either runs, downloadMetaFile and the download button start nothing.
	 */
	private boolean downloading = false;

	/**
	 * Overwritten by the detail's preview field on each successful load, before playback starts.
	 */
	private String previewUrl = "http://203.0.113.84/mea_video_template/fast_airplane/preview.mp4";
	/**
	 * Target of the current template-file download: assigned by the button handler and read again
	 * by the handler's completion case to pass its path on.
	 */
	private File metaFile;

	/**
	 * QQ SDK entry point created in onCreate. The QQ and Qzone shares use it with this activity as
	 * the result listener.
	 */
	private Tencent tencentApi;

	/**
	 * Created while the activity is constructed on the main thread, so messages the download
	 * thread posts through HandlerMessenger run here on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: // 下载总量
				int maxCount = msg.arg1;
				progressView.setMaxCount(maxCount);
				break;
			case 4: // 下载进度
				int count = msg.arg1;
				progressView.setCurrentCount(count);
				// Percent is count over max times 100, truncated: with max 2000 and count 500 it
				// shows 25%. When the content length was negative, the max is 100 and the single
				// final count of 100 gives 100%.
				int percent = (int) ((float) count / progressView.getMaxCount() * 100);
				progressView.setText("模板下载到" + percent + "%");
				break;
			case 5: // 下载失败
				// The download thread clears the downloading flag in its finally block, so a later
				// click can start the download again.
				progressView.setHighlighted(false);
				progressView.setEnabledFlag(false);
				progressView.setText("下载失败，点击重试");
				break;
			case 6: // 下载完成
				String data = (String) msg.obj;
				Intent i = new Intent(TemplateDetailActivity.this,
						ViedoMakeActivity.class);
				// The path comes from the metaFile field. templateDetail is non-null here because
				// the button starts a download only after a detail has loaded.
				i.putExtra("filepath", metaFile.getAbsolutePath());
				i.putExtra("cover", templateDetail.getResult().getCover());
				i.putExtra("id", templateDetail.getResult().getId());
				i.putExtra("from", 0);
				startActivity(i);
				// Stores the file's path on the shared AppConstants.currentTemplate, which
				// onSuccess set to the same object as templateDetail.
				AppConstants.currentTemplate.getResult().setMetaLocalPath(
						metaFile.getAbsolutePath());
				break;
			}
		}
	};

	/**
	 * Downloads metaFileUrl into file on a new thread and reports through handler. It returns at
	 * once if the downloading flag is set. Otherwise it sets the flag here, and the thread clears
	 * it when done, whether the download worked or failed.
	 */
	private void downloadMetaFile(final String metaFileUrl, final File file) {
		if (downloading) {
			return;
		}
		downloading = true;
		Thread downloadMetaThread = new Thread(new Runnable() {
			public void run() {
				if (file.exists()) {
					file.delete();
				}

				URL url = null;
				boolean success = true;
				int fileSize = 0;

				InputStream inputStream = null;
				FileOutputStream outputStream = null;

				try {
					url = new URL(metaFileUrl);
					URLConnection conn = url.openConnection();

					// URLConnection gives -1 when no length is sent; that case uses a fixed scale
					// of 100 below.
					fileSize = conn.getContentLength();

					inputStream = conn.getInputStream();
					outputStream = new FileOutputStream(file);
					Log.d(TAG, "meta txt szie:" + fileSize);
					byte[] mp3buffer = new byte[256];
					int currentSize = 0;

					// Posts the maximum before any progress, e.g. 2000 for a 2000-byte file, so
					// the handler has a maximum to divide by.
					if (fileSize > 0) {
						HandlerMessenger.sendArg(3, fileSize, handler);
					} else {
						HandlerMessenger.sendArg(3, 100, handler);
					}
					int length = -1;
					// 下载文件
					while ((length = inputStream.read(mp3buffer)) != -1) {
						outputStream.write(mp3buffer, 0, length);
						{
							Log.d(TAG, new String(mp3buffer).trim());
						}
						// With a known size, each chunk of up to 256 bytes adds to a running byte
						// total, which is posted as the current count.
						if (fileSize > 0) {
							currentSize += length;
							HandlerMessenger.sendArg(4, currentSize, handler);
						}
					}

					// With an unknown size no per-chunk progress was sent, so one final count of
					// 100 fills the bar against the max of 100 posted above.
					if (fileSize < 0) {
						HandlerMessenger.sendArg(4, 100, handler);
					}

					outputStream.flush();
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
					HandlerMessenger.sendArg(5, -1, handler);
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Completion is posted only after both streams are closed, so the file is
					// fully written when the next screen opens it.
					if (success) {
						HandlerMessenger.sendObject(6, file.getAbsolutePath(),
								handler);
					}
					// Cleared last, after the completion or failure message is queued, so the
					// download button stays inert until then.
					downloading = false;
				}
			}
		});

		downloadMetaThread.start();
	}

	/**
	 * Binds views and copies the launch extras into fields, showing title, tags and description at
	 * once while the full detail loads. A missing id extra leaves templateId null, which makes
	 * loadTemplateDetail skip the request.
	 */
	private void initViews() {
		videoView = (MediaVideoView) findViewById(R.id.mediaView_layout);
		progressView = (RoundProgressView) findViewById(R.id.load_View);
		progressView.setText("我要制作");

		titleTextView = (TextView) findViewById(R.id.title_tv);
		tagsView = (TextView) findViewById(R.id.tags_tv);
		priceView = (TextView) findViewById(R.id.price_tv);
		renderTimesView = (TextView) findViewById(R.id.rendertime_tv);
		instructionView = (TextView) findViewById(R.id.instuction_tv);
		titleView = (TitleHeaderView) findViewById(R.id.title_layout);

		titleView.setTitle("模板详情");
		titleView.setBackgroundColor(Color.parseColor("#FFDA44"));
		titleView.setViewClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			templateId = intent.getStringExtra("id");
			coverUrl = intent.getStringExtra("cover");
			titleText = intent.getStringExtra("title");
			descText = intent.getStringExtra("desc");
			durationText = intent.getStringExtra("duration");
			tagsText = intent.getStringExtra("tags");
			tagsView.setText(tagsText);

			titleTextView.setText(titleText);
			instructionView.setText(descText);
		}
	}

	/**
	 * 下载模板文件按钮状态控制
	 */
	private void bindDownloadButton() {
		// Without a logged-in user id, the click pauses the preview and opens LoginActivity with
		// from=1 instead of downloading.
		progressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(AppConstants.userId)) {
					if (videoView.isPlaying()) {
						videoView.pauseIfPlaying();
					}
					Intent intent = new Intent(TemplateDetailActivity.this,
							LoginActivity.class);
					intent.putExtra("from", 1);
					startActivity(intent);
				} else {
					// Clicks are ignored while a download runs, and until the detail has loaded
					// and carries a non-empty template path.
					if (!downloading && detailLoaded && templateDetail != null
							&& templateDetail.getResult() != null) {
						if (!TextUtils.isEmpty(templateDetail.getResult()
								.getPath())) {
							progressView.setHighlighted(true);
							String templateDownloadUrl = templateDetail
									.getResult().getPath();
							// The local name is the template name, then the id, then .txt: name
							// "plane" and id "12" give plane12.txt in META_DIR, so each template
							// keeps its own file.
							String metaFileName = templateDetail.getResult()
									.getName()
									+ templateDetail.getResult().getId()
									+ ".txt";
							if (AppConstants.DEBUG) {
								Log.d(TAG, "meta txt :" + templateDownloadUrl);
							}

							metaFile = new File(AppConstants.META_DIR, metaFileName);
							if (AppConstants.DEBUG) {
								Log.d(TAG,
										"file name :"
												+ metaFile.getAbsolutePath());
							}
							// Deleted here as well as in the download thread, so no earlier copy
							// remains even before the thread starts.
							if (metaFile.exists()) {
								metaFile.delete();
							}

							progressView.setText("模板下载到0%");
							downloadMetaFile(templateDownloadUrl, metaFile);
						}
					}
				}
			}
		});
	}

	/**
	 * 根据获取模板详情,包含视频URL，封面URL，标签，标题，制作描述，渲染次数，积分值.
	 */
	private void loadTemplateDetail() {
		// An empty or null id sends no request, leaving the views with the intent values only.
		if (!TextUtils.isEmpty(templateId)) {
			String getDetailUrl = AppConstants.TEMPLATE_DETAIL_URL + templateId;
			if (AppConstants.DEBUG) {
				Log.d(TAG, "mcover url :" + getDetailUrl);
			}
			// Cleared before the request so the download button stays inert until this response
			// succeeds.
			detailLoaded = false;
			templateLoader.get(getDetailUrl, new ResponseCallback() {
				@Override
				public void onFailure(int statusCode, String errMsg,
						Throwable e) {
					if (AppConstants.DEBUG) {
						Log.d(TAG, "GetTemplateDetailURL onFailure");
					}
					videoView.hideLoading();
					videoView.showRetry();
					// A failed request clears the shared current template but keeps any
					// templateDetail from an earlier success.
					AppConstants.currentTemplate = null;
					detailLoaded = false;
				}

				@Override
				public void onStart() {
					if (AppConstants.DEBUG) {
						Log.d(TAG, "GetTemplateDetailURL onStart");
					}

					downloading = true;
				}

				@Override
				public void onFinish() {
					if (AppConstants.DEBUG) {
						Log.d(TAG, "GetTemplateDetailURL onFinish");
					}

					downloading = false;
				}

				@Override
				public void onSuccess(int statusCode, String responseString) {
					if (AppConstants.DEBUG) {
						Log.d(TAG, "GetTemplateDetailURL onSuccess");
					}
					Log.d(TAG, responseString);
					TemplateDetail templateDto = JsonUtils.fromJson(responseString,
							TemplateDetail.class);

					// Only code "0000" with a non-null result counts as success; any other reply
					// leaves the page and the earlier state unchanged.
					if (templateDto != null
							&& "0000".equals(templateDto.getCode())
							&& templateDto.getResult() != null) {
						detailLoaded = true;
						templateDetail = templateDto;
						AppConstants.currentTemplate = templateDto;
						if (AppConstants.DEBUG) {
							Log.d(TAG, "dto is not null :"
									+ templateDto.getResult().getCover());
						}
						templateDto.getResult().getDuration();
						tagsView.setText(templateDto.getResult().getTags());
						String pricestr = templateDto.getResult().getPrice();
						// Price arrives as a whole number of hundredths: "1250" becomes 12.5 and
						// shows as ￥12.5, while "0" shows nothing.
						float priceinteger = Integer.parseInt(pricestr) / 100.0F;
						String tempId = templateDto.getResult().getId();
						if (templateDto.getResult().getPrice().equals("0")) {
							priceView.setText("");
						} else {
							priceView.setText("￥" + priceinteger);
						}
						renderTimesView.setText(templateDto.getResult()
								.getRender_times());
						titleTextView.setText(templateDto.getResult()
								.getTitle());
						instructionView.setText(templateDto.getResult()
								.getDescription());
						templatePath = templateDto.getResult().getPath();
						previewUrl = templateDto.getResult().getPreview();

						// The cover is fetched to this file with empty callbacks. The QQ and Qzone
						// shares use the file when it exists and fall back otherwise.
						coverFilePath = AppConstants.IMAGE_DIR
								+ templateDetail.getResult().getId() + ".png";
						templateLoader.get(templateDetail.getResult().getCover(),
								new FileDownloadCallback(new File(coverFilePath)) {

									@Override
									public void onStart() {
									}

									@Override
									public void onFailure(int statusCode,
											String errMsg, Throwable e) {
									}

									@Override
									public void onFinish() {
									}
								});
						// Plays right away only when connected on a non-mobile network; mobile
						// data and no connection both take the other branch.
						if (!NetworkUtils
								.isMobileNetwork(TemplateDetailActivity.this)
								&& NetworkUtils
										.isNetworkConnected(TemplateDetailActivity.this)) {
							videoView.hideRetry();
							videoView.setVideoUrl(previewUrl);
							videoView.startPlayback();
						} else {
							// The confirmation is shown at most once per activity instance, and
							// later loads reuse the answer in playOnMobileData. Because onStart
							// sets that flag to false before each load, on later starts this
							// branch shows the retry control rather than playing.
							if (!mobileWarningShown) {
								mobileWarningShown = true;
								final ConfirmDialog playDialog = new ConfirmDialog(
										TemplateDetailActivity.this);
								playDialog.setMessage("当前是非WiFi网络，是否继续播放");
								playDialog.setPositiveText("是");
								playDialog.setNegativeText("否");
								playDialog.setCanceledOnTouchOutside(false);
								playDialog.setCancelable(false);

								playDialog
										.setPositiveListener(new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
												playOnMobileData = true;
												videoView.hideLoading();
												videoView.hideRetry();
												videoView
														.setVideoUrl(previewUrl);
												videoView.startPlayback();
												playDialog.dismiss();
											}
										});

								playDialog
										.setNegativeListener(new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Declining sets the path without starting playback
												// and shows the retry control instead.
												playOnMobileData = false;
												videoView
														.setVideoPath(previewUrl);
												videoView.hideLoading();
												videoView.showRetry();
												playDialog.dismiss();
											}
										});

								playDialog.show();
							} else {
								if (playOnMobileData) {

									videoView.hideLoading();
									videoView.hideRetry();
									videoView.setVideoUrl(previewUrl);
									videoView.startPlayback();
								} else {
									videoView.setVideoPath(previewUrl);
									videoView.hideLoading();
									videoView.showRetry();
								}
							}
						}
						// Writes the preview back to the shared current template, which here is
						// the same object as templateDto.
						AppConstants.currentTemplate.getResult().setPreview(previewUrl);
					}
				}
			});
		}
	}

	// 非WiFi网络下播放模板提示对话框是否已经显示
	private boolean mobileWarningShown = false;

	/**
	 * Called from onStart and onDismiss; it does nothing when the panel was never created or is
	 * already hidden.
	 */
	private void dismissSharePanel() {
		if (sharePanel != null && sharePanel.isShowing()) {
			sharePanel.dismiss();
		}
	}

	private IWXAPI wxApi;

	/**
	 * Builds a WeChat transaction id that changes each millisecond: "webpage" followed by the
	 * current millisecond count. A null prefix gives the count alone.
	 */
	private String appendTimestamp(String src) {
		if (src == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return src + System.currentTimeMillis();
		}
	}

	/**
	 * Shares the template as a web page to a WeChat chat (toSession true) or to Timeline (false).
	 * It runs on a new thread because the cover thumbnail is fetched over the network. It returns
	 * early when no detail is loaded, or with a toast when the WeChat app is not installed.
	 */
	private void shareToWeChat(final boolean toSession) {
		if (templateDetail == null)
			return;
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Detail fields are concatenated into the query string as they are, with an empty
				// videoAuthor at the end.
				String sharetartUrl = AppConstants.SHARE_BASE_URL
						+ "videoUrl="
						+ templateDetail.getResult().getPreview()
						+ "&videoName="
						+ templateDetail.getResult().getTitle()
						+ "&videoTag="
						+ templateDetail.getResult().getTags()
						+ "&videoDesc="
						+ templateDetail.getResult().getDescription()
						+ "&playTime="
						+ templateDetail.getResult().getRender_times()
						+ "&cost="
						+ templateDetail.getResult().getPrice()
						+ "&pageType=template"
						+ "&videoAuthor=";
				if (AppConstants.DEBUG) {
					Log.d(TAG, "weinxin share:" + sharetartUrl);
				}

				try {
					AppConstants.wxLoginFlag = false;
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = sharetartUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = templateDetail.getResult().getTitle();
					msg.description = templateDetail.getResult()
							.getDescription();
					// Any failure fetching or decoding the cover leaves thumb null, so the
					// launcher icon is used instead.
					Bitmap thumb = null;
					try {
						thumb = BitmapFactory.decodeStream(new URL(
								templateDetail.getResult().getCover())
								.openStream());
					} catch (Exception e) {
					}
					if (thumb == null) {
						thumb = BitmapFactory.decodeResource(getResources(),
								R.mipmap.ic_launcher);

					}
					// The thumbnail is always 100x100. The source bitmap is recycled right after
					// scaling, unless it is the thumbnail itself, and is not used again.
					Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 100,
							100, true);
					if (thumbBitmap != thumb) {
						thumb.recycle();
					}

					msg.thumbData = BitmapUtils.toByteArray(thumbBitmap, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = appendTimestamp("webpage");
					req.message = msg;
					req.scene = toSession ? SendMessageToWX.Req.WXSceneSession
							: SendMessageToWX.Req.WXSceneTimeline;
					wxApi.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
					if (AppConstants.DEBUG) {
						Log.d(TAG, "weixin error :" + e.getMessage());
					}
				}

			}
		}).start();

	}

	/**
	 * Shares to a QQ friend with the WeChat link, except that videoDesc comes from the qqtempdesc
	 * string resource. The image is picked in order: the cached cover file, then IMAGE_DIR
	 * default.png if present, then the remote cover URL. Results arrive through onComplete,
	 * onError or onCancel.
	 */
	private void shareToQQFriend() {
		if (templateDetail == null)
			return;
		File fileCover = new File(coverFilePath);
		String sharetartUrl = AppConstants.SHARE_BASE_URL
				+ "videoUrl="
				+ templateDetail.getResult().getPreview()
				+ "&videoName="
				+ templateDetail.getResult().getTitle()
				+ "&videoTag="
				+ templateDetail.getResult().getTags()
				+ "&videoDesc="
				+ getResources().getString(R.string.qqtempdesc)
				+ "&playTime="
				+ templateDetail.getResult().getRender_times()
				+ "&cost="
				+ templateDetail.getResult().getPrice()
				+ "&pageType=template"
				+ "&videoAuthor=";
		if (AppConstants.DEBUG) {
			Log.d(TAG, "shareToQQFriend sharetartUrl:" + sharetartUrl);
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", templateDetail
				.getResult().getTitle());// 标题
		params.putString("summary", templateDetail
				.getResult().getDescription());// 摘要
		params.putString("targetUrl", sharetartUrl);// 内容地址

		if (fileCover.exists()) {
			params.putString("imageUrl", coverFilePath);

		} else {
			if (AppConstants.DEBUG) {
				Log.d(TAG, "file not exis");
			}
			String filepath = AppConstants.IMAGE_DIR + "default.png";
			File df = new File(filepath);
			if (df.exists()) {
				params.putString("imageUrl", filepath);

			} else {
				params.putString("imageUrl",
						templateDetail.getResult().getCover());// 网络图片地址
			}

		}
		tencentApi.shareToQQ(TemplateDetailActivity.this, params, this);
	}

	/**
	 * Works like the QQ friend share but sends to Qzone, which takes the chosen image as a
	 * one-element list under imageUrl. The image is picked in the same order: cover file, then
	 * default, then remote.
	 */
	private void shareToQZone() {
		if (templateDetail == null)
			return;
		File fileCover = new File(coverFilePath);
		String title = templateDetail.getResult().getTitle();
		String videotag = templateDetail.getResult().getTags();
		String videodesc = getResources().getString(R.string.qqtempdesc);
		String sharetartUrl = AppConstants.SHARE_BASE_URL + "videoUrl="
				+ templateDetail.getResult().getPreview() + "&videoName="
				+ title + "&videoTag=" + videotag + "&videoDesc=" + videodesc
				+ "&playTime=" + templateDetail.getResult().getRender_times()
				+ "&cost=" + templateDetail.getResult().getPrice()
				+ "&pageType=template" + "&videoAuthor=";
		if (AppConstants.DEBUG) {
			Log.d(TAG, "shareToQZone sharetartUrl:" + sharetartUrl);
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", templateDetail
				.getResult().getTitle());// 标题
		params.putString("summary", templateDetail
				.getResult().getDescription());// 摘要
		params.putString("targetUrl", sharetartUrl);// 内容地址

		ArrayList<String> fileCovers = new ArrayList<String>();

		if (fileCover.exists()) {
			fileCovers.add(coverFilePath);

		} else {
			if (AppConstants.DEBUG) {
				Log.d(TAG, "file exist");
			}
			String filepath = AppConstants.IMAGE_DIR + "default.png";
			File df = new File(filepath);
			if (df.exists()) {
				fileCovers.add(filepath);

			} else {
				fileCovers.add(templateDetail.getResult().getCover());
			}

		}

		params.putStringArrayList("imageUrl", fileCovers);
		tencentApi.shareToQzone(TemplateDetailActivity.this, params, this);
	}

	@Override
	public void onDismiss() {
		dismissSharePanel();
	}

	/**
	 * Any value other than 1 to 4 does nothing.
	 */
	@Override
	public void onShareItemClick(int whichShowBtn) {
		// 1 QQ
		// 2 QQ Space
		// 3 Wechat Session
		// 4 Wechat Timeline
		switch (whichShowBtn) {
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
		}
	}

	/**
	 * Pauses the preview and shows the share dialog. The dialog is built on first use with this
	 * activity as its share listener, placed at the bottom at full width and wrapped height, and
	 * then reused.
	 */
	@Override
	public void showSharePanel() {
		if (videoView.isPlaying()) {
			videoView.pauseIfPlaying();
		}

		if (sharePanel == null) {
			sharePanel = new LoadingDialog(this, R.style.TransparentDialog);
			sharePanel.setShareListener(this);
			sharePanel.setCanceledOnTouchOutside(false);
			sharePanel.setCancelable(true);
			Window wind = sharePanel.getWindow();
			wind.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams wlp = wind.getAttributes();
			sharePanel.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			wind.setAttributes(wlp);
		}

		sharePanel.show();
	}

	/**
	 * Pauses the preview when the system closes dialogs because the home key was pressed; the
	 * recent-apps reason does nothing.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);

				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					videoView.pauseIfPlaying();
				} else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
					// 长按Home键
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands QQ activity results to the Tencent SDK so it can call this activity's onComplete,
		// onError or onCancel.
		Tencent.onActivityResultData(requestCode, resultCode, data, this);
	};

	@Override
	public void onCancel() {
		if (AppConstants.DEBUG) {
			Log.d(TAG, "qq onCancel:");
		}
	}

	@Override
	public void onComplete(Object response) {
		if (AppConstants.DEBUG) {
			Log.d(TAG, "qq onComplete:" + response.toString());
		}
	}

	/**
	 * Creates the QQ and WeChat API objects and the HTTP client, then binds the views and the
	 * download button. The detail request is sent in onStart, which runs after this and needs
	 * templateLoader and the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_templatedetail);
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
				AppConstants.WX_APP_ID, false);

		// 将该app注册到微信
		wxApi.registerApp(AppConstants.WX_APP_ID);
		NetworkUtils.initWindow(this);
		NetworkUtils.setWindowStyle(this, 0);
		templateLoader = HttpClient.getInstance(TemplateDetailActivity.this);

		initViews();

		bindDownloadButton();

		if (AppConstants.DEBUG) {
			Log.d(TAG, "onCreate");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onError(UiError error) {
		if (AppConstants.DEBUG) {
			Log.d(TAG, "qq onError:" + error.toString());
		}
	}

	/**
	 * Resets the button text, which can still show the last download percent, e.g. 100%, when the
	 * page comes back into view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		videoView.hideReplay();
		progressView.setText("我要制作");
	}

	/**
	 * Each start closes the share panel, resets the mobile-data play choice and requests the
	 * detail again, so the page is refreshed whenever it becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		dismissSharePanel();
		playOnMobileData = false;
		loadTemplateDetail();

		if (AppConstants.DEBUG) {
			Log.d(TAG, "onStart");
		}
	}

	/**
	 * Saves the playback position when the activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (AppConstants.DEBUG) {
			Log.d(TAG, "onStop");
		}
		videoView.savePosition();
	}
}
