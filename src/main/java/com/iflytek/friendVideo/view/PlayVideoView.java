/*
 * Plays a network video on a SurfaceView through MediaPlayer, with a seek bar, a play/pause
 * button, a loading overlay and a retry overlay. The player is built when the surface is created,
 * or by VideoLoaderTask if it is null, and is released when the surface is destroyed. playVideo
 * stores the URL and prepares the source asynchronously on a new thread, and onPrepared then
 * starts playback and the ProgressTicker. The ticker sends message 2 once per second to the
 * handler, which copies the player position into the seek bar and time text. Playback pauses on
 * the button, on a ringing call and on the home or recent-apps system broadcast, whose receiver is
 * registered in every constructor and unregistered in onDetachedFromWindow.
 */
package com.iflytek.friendVideo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.dialog.ConfirmDialog;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.util.DateUtil;
import com.iflytek.friendVideo.util.NetworkUtils;

/**
 * 说明:自定义播放控件
 */
public class PlayVideoView extends LinearLayout {

	private static final String TAG = PlayVideoView.class.getSimpleName();
	private Context context;
	private SeekBar progressBar;
	private SurfaceView videoSurface;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private TextView currentTimeText;// 当前播放头对应的时间
	private TextView totalTimeText;
	private Button playButton;
	private TextView retryText;
	/**
	 * Set false when onPrepared throws or initPlayer fails; the retry click reloads only while it
	 * is true, and the retry touch handler acts only while it is false.
	 */
	private boolean hasVideo = true;
	/**
	 * Set by the error listener and not reset anywhere here; once true, onCompletion no longer
	 * rewinds the player.
	 */
	private boolean errorOccurred = false;

	/** 视频总时长 */
	private String totalTime;
	private ImageView replayImage;
	private String playUrl;

	private TextView loadingText;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;
	private ImageView loadImage;
	private boolean playing = false;
	private boolean buffering = false;// 由于媒体缓存是否为缓冲状态
	private boolean seeking = false;// 是否处于拖动播放器状态
	private String previewUrl;
	/**
	 * Created again in each initPlayer call, so the removeCallbacks calls only cancel posts of the
	 * current instance.
	 */
	private ProgressTicker progressTicker;

	public PlayVideoView(Context context) {
		super(context);
		this.context = context;
		// Registered per instance here and unregistered only in onDetachedFromWindow, so every
		// construction path pairs with one detach.
		context.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public PlayVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		context.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public PlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		context.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context.unregisterReceiver(homeKeyReceiver);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (AppConstants.DEBUG) {
			Log.d(TAG, "onFinishInflate");
		}
		listenPhoneState();
		initViews();
		setListeners();
	}

	private void initViews() {
		currentTimeText = (TextView) findViewById(R.id.currentTime_tv);
		totalTimeText = (TextView) findViewById(R.id.totalTime_tv);
		videoSurface = (SurfaceView) findViewById(R.id.videoview);
		progressBar = (SeekBar) findViewById(R.id.seekBar);
		loadImage = (ImageView) findViewById(R.id.load_img);
		loadingText = (TextView) findViewById(R.id.laod_tv);
		playButton = (Button) findViewById(R.id.playBtn);
		retryText = (TextView) findViewById(R.id.retry_tv);
		replayImage = (ImageView) findViewById(R.id.replay_img);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		retryLayout = (LinearLayout) findViewById(R.id.retry_layout);
		Glide.with(getContext()).load(R.mipmap.templatedetail_loading).asGif().into(loadImage);
	}

	private void setListeners() {
		// replay_img 点击重新播放
		replayImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resumes from where onCompletion left the player, at position 0, and restarts the
				// ticker; mediaPlayer must be non-null here.
				playing = true;
				handler.post(progressTicker);
				mediaPlayer.start();
				playButton.setBackgroundResource(R.mipmap.pause);
				replayImage.setVisibility(View.GONE);
			}
		});
		// 加载失败点击重试
		this.retryText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasVideo) {
					// Reloads directly only when a connection exists and it is not mobile data;
					// mobile data or no connection goes through the confirmation dialog first.
					if (!NetworkUtils.isMobileConnected(getContext()) && NetworkUtils.isNetworkConnected(getContext())) {
						Glide.with(getContext()).load(R.mipmap.templatedetail_loading).asGif().into(loadImage);
						showLoading();
						playVideo(playUrl);
						retryLayout.setVisibility(View.GONE);
					} else {
						final ConfirmDialog dialog = new ConfirmDialog(getContext());
						dialog.setMessage("当前是非WiFi网络，是否继续播放");
						dialog.setPositiveText("是");
						dialog.setNegativeText("否");
						dialog.setPositiveListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Glide.with(getContext()).load(R.mipmap.templatedetail_loading).asGif().into(loadImage);
								showLoading();
								playVideo(playUrl);
								retryLayout.setVisibility(View.GONE);
							}
						});
						dialog.setNegativeListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
			}
		});

		// While hasVideo is false, a press hides the retry layout and the release shows it again;
		// returning true on ACTION_DOWN is what lets ACTION_UP reach this listener.
		retryText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!hasVideo) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						retryLayout.setVisibility(View.GONE);
						return true;
					case MotionEvent.ACTION_UP:
						retryLayout.setVisibility(View.VISIBLE);
						return false;
					default:
						return false;
					}
				}
				return false;
			}
		});

		// The player's lifetime follows the surface, so leaving and returning to the screen builds
		// a new MediaPlayer through surfaceCreated.
		this.surfaceHolder = videoSurface.getHolder();
		videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		videoSurface.getHolder().setKeepScreenOn(true);
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// 当SurfaceView第一次变得可用,此时可以做一些必要的初始化工作
				initPlayer();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				releasePlayer();
			}
		});

		// 进度条监听
		this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek; the ticker's setProgress arrives with fromUser
				// false, so the periodic refresh never triggers a seek.
				if (fromUser) {
					mediaPlayer.seekTo(progress);
					currentTimeText.setText(DateUtil.formatTime(mediaPlayer.getCurrentPosition()));
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				final int position = seekBar.getProgress();
				// Seeks again to the final position only while playing; a paused player has
				// already been moved by onProgressChanged.
				if (isMediaPlaying()) {
					mediaPlayer.seekTo(position);
				}
			}
		});

		// 视频播放控制按钮
		this.playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayPause();
			}
		});

		loadImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!buffering && !seeking) {// 未缓冲且未拖动时显示加载
					showLoading();
				}
			}
		});
	}

	/**
	 * Controls stay disabled until onPrepared, which can only follow prepareVideo setting a source
	 * and calling prepareAsync; any exception while building the player marks hasVideo false.
	 */
	private void initPlayer() {
		try {
			this.progressBar.setEnabled(false);
			Log.d(TAG, "surface create");
			progressTicker = new ProgressTicker();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			playButton.setEnabled(false);
			/***************************************
			 * 准备好时调用
			 * 当使用setDataSource（）设置多媒体数据来源之后，以后就可以调用此函数，prepareAsync()执行结束后被调用
			 ***************************************************/
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer arg0) {
					// Duration is in milliseconds, the same unit the ticker writes as progress, so
					// the bar spans the whole video.
					progressBar.setMax(mediaPlayer.getDuration());
					playing = true;
					playButton.setEnabled(true);
					progressBar.setEnabled(true);
					Log.d(TAG, "mediaPlayer onPrepared");

					try {
						int w = mediaPlayer.getVideoWidth();
						int h = mediaPlayer.getVideoHeight();
						Log.e(TAG, "mediaPlayer onPrepared");
						// 异常情况判断是文件无法播放
						if (h != 0 && w != 0) {
							hasVideo = true;
							mediaPlayer.start();
							handler.post(progressTicker);
							if (replayImage.getVisibility() == View.VISIBLE) {
								replayImage.setVisibility(View.GONE);
							}
							playButton.setBackgroundResource(R.mipmap.pause);
						}
					} catch (Exception e) {
						currentTimeText.setText("00:00");
						Log.e("mediaPlayer onPrepared", "error", e);
						hasVideo = false;
						showRetry();
					}

					hideLoading();
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				/*
				 * 播放完毕
				 */
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.d(TAG, "onCompletion");
					// Skipped after an error so the retry layout stays shown; otherwise it rewinds
					// to 0 and shows the replay image that the replay click uses.
					if (!errorOccurred) { // 是否是异常情况
						replayImage.setVisibility(View.VISIBLE);
						playButton.setBackgroundResource(R.mipmap.splay);
						playing = false;
						mediaPlayer.pause();
						mediaPlayer.seekTo(0);
						progressBar.setProgress(0);
						currentTimeText.setText("00:00");
					}
				}
			});

			// 设置播放循环
			mediaPlayer.setLooping(true);
			// 设置错误处理
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					switch (what) {
					case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
						Log.d(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
						break;
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						Log.d(TAG, "MEDIA_ERROR_SERVER_DIED");
						break;
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						Log.d(TAG, "MEDIA_ERROR_UNKNOWN");
						break;
					case MediaPlayer.MEDIA_ERROR_IO:
						Log.d(TAG, "MEDIA_ERROR_IO");
						break;
					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						Log.d(TAG, "MEDIA_ERROR_MALFORMED");
						break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						Log.d(TAG, "MEDIA_ERROR_UNSUPPORTED");
						break;
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						Log.d(TAG, "MEDIA_ERROR_TIMED_OUT");
						break;
					}
					// Every error code ends here, listed or not; returning false tells MediaPlayer
					// the error was not handled, so it then calls the completion listener, which
					// errorOccurred, set first, makes skip the rewind.
					errorOccurred = true;
					showRetry();
					hideLoading();
					return false;
				}
			});
		} catch (Exception e) {
			hasVideo = false;
			this.currentTimeText.setText("00:00");
		}
	}

	/**
	 * 准备视频源
	 */
	private void prepareVideo() {
		// Runs on the worker thread started by playVideo; reset returns a reused player to idle so
		// a new source can be set, and prepareAsync returns at once, with onPrepared firing later.
		// Failures are only logged.
		try {
			Log.d(TAG, playUrl);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(playUrl);// throws IOException
			mediaPlayer.prepareAsync();// 异步准备
		} catch (Exception e) {
			Log.d(TAG, "setDataSource err:" + e.getMessage());
		}
	}

	/**
	 * 开始播放和停止播放
	 */
	private void togglePlayPause() {
		// Decides by the player's real state rather than the playing flag; starting posts the
		// ticker so the bar moves again, and pausing removes it so no further ticks are queued.
		if (!isMediaPlaying()) {
			playing = true;
			handler.post(progressTicker);
			mediaPlayer.start();
			playButton.setBackgroundResource(R.mipmap.pause);
			if (replayImage.getVisibility() == View.VISIBLE) {
				replayImage.setVisibility(View.GONE);
			}
		} else {
			playing = false;
			handler.removeCallbacks(progressTicker);
			mediaPlayer.pause();
			playButton.setBackgroundResource(R.mipmap.splay);
		}

	}

	// 监听电话状态
	private void listenPhoneState() {
		TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void releasePlayer() {
		// 及时取消回调，不再更新进度。
		handler.removeCallbacks(progressTicker);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Bound to the thread that creates the view, so messages run there; for what 2, a position of
	 * 65000 ms sets progress to 65000 and the text to DateUtil.formatTime(65000).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message what) {
			switch (what.what) {
			case 0: // 显示加载
				showLoading();
				break;
			case 2: // 更新播放进度
				if (mediaPlayer != null) {
					final int position = mediaPlayer.getCurrentPosition();
					progressBar.setProgress(position);
					currentTimeText.setText(DateUtil.formatTime(position));
				}
				break;
			}
		}
	};

	/**
	 * Each run queues one refresh and reschedules itself a second later only while playing, so
	 * after a pause or completion the chain ends on its own, with a final refresh showing the last
	 * position.
	 */
	private class ProgressTicker implements Runnable {
		public void run() {
			handler.sendEmptyMessage(2);
			if (isMediaPlaying()) {
				handler.postDelayed(progressTicker, 1000);
			}
		}
	}

	/**
	 * 设置播放地址，必要时初始化播放器，并在子线程中准备视频源
	 */
	private class VideoLoaderTask implements Runnable {
		/**
		 * The constructor runs on the caller's thread before Thread.start, so the URL is stored
		 * and a missing player is built there; only prepareVideo runs on the worker.
		 */
		public VideoLoaderTask(String playUrl) {
			PlayVideoView.this.playUrl = playUrl;
			if (mediaPlayer == null) {
				initPlayer();
			}
		}

		@Override
		public void run() {
			prepareVideo();
		}
	}

	/**
	 * 自定义电话状态监听器
	 */
	class PhoneCallListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			Log.i(TAG, "[Listener]电话号码:" + incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i(TAG, "[Listener]电话挂断:" + incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Only ringing pauses; idle and off-hook only log, so playback does not resume
				// after the call ends.
				pauseIfPlaying();
				Log.i(TAG, "[Listener]等待接电话:" + incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i(TAG, "[Listener]通话中:" + incomingNumber);
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
		// totalTime must be a decimal integer string; Integer.parseInt throws
		// NumberFormatException for anything else, including null.
		totalTimeText.setText(DateUtil.formatDuration(Integer.parseInt(this.totalTime)));
	}

	public void playVideo(String playUrl) {
		this.playUrl = playUrl;
		// Each call starts its own thread for the task.
		new Thread(new VideoLoaderTask(this.playUrl)).start();
	}

	public void setVideoInfo(String totalTime, String previewUrl) {
		this.totalTime = totalTime;
		this.previewUrl = previewUrl;
		totalTimeText.setText(DateUtil.formatDuration(Integer.parseInt(this.totalTime)));
		// A null or empty preview URL falls back to a fixed default address.
		if(TextUtils.isEmpty(this.previewUrl)){
			this.previewUrl = "http://203.0.113.84/mea_video_template/fast_airplane/imageResource/preview.png";
		}
		showLoading();
	}

	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void updateTotalTime(String totalTime) {
		this.totalTime = totalTime;
		totalTimeText.setText(DateUtil.formatDuration(Integer.parseInt(this.totalTime)));
	}

	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	public void showRetry() {
		retryLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 暂停播放并停止进度更新
	 */
	public void pausePlayback() {
		// Unlike pauseIfPlaying, this leaves the playing flag, button image and posted ticker as
		// they are and only drops queued refresh messages; a ticker that is already posted runs
		// once more and stops, since the player is paused.
		if (mediaPlayer != null && isMediaPlaying()) {
			mediaPlayer.pause();
		}
		// 及时取消回调
		handler.removeMessages(2);
	}

	/**
	 * 如果视频为播放状态，则暂停当前播放
	 */
	public void pauseIfPlaying() {
		if (isMediaPlaying()) {
			playing = false;
			handler.removeCallbacks(progressTicker);
			mediaPlayer.pause();
			playButton.setBackgroundResource(R.mipmap.splay);
		}
	}

	/***
	 * 判空防止由于程序没有初始化而调用报错
	 * 
	 * @return 是否处于播放（中）状态
	 */
	public boolean isMediaPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * The reason extra of the system-dialog-close broadcast tells the home key and the recent-apps
	 * key apart; both pause playback and any other reason is ignored.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		String reasonKey = "reason";
		String homeKeyValue = "homekey";
		String recentAppsValue = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "action:" + action);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				if (TextUtils.equals(reason, homeKeyValue)) {
					pauseIfPlaying();
				} else if (TextUtils.equals(reason, recentAppsValue)) {
					pauseIfPlaying();
				}
			}
		}
	};
}
