/*
 * Wraps a Tencent TXLivePlayer in a widget that has a seek bar, time labels, a play/pause button,
 * a loading overlay, a replay icon and a retry panel. onFinishInflate must run first, because it
 * creates and configures the player and binds the controls. The host calls setVideoPlayUrl and
 * then startPlayback. The SDK answers through onPlayEvent, which drives the overlays and the
 * progress display. The playing and inBackground flags are shared by the click handlers, the event
 * callback and the lifecycle methods. A phone-state listener pauses playback when a call rings.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.VBGApplication;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.CustomDialog;
import com.iflytek.mea.vbgvideo.listener.DismissListener;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;
import com.iflytek.mea.vbgvideo.utils.system.PhoneStateHelper;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXPlayerView extends LinearLayout implements ITXLivePlayListener {
	private static final String logTag = TXPlayerView.class.getSimpleName();

	private TextView currentTimeText;
	private TextView	     totalTimeText;
	private TXCloudVideoView videoView;
	private SeekBar          progressBar;
	private ImageView        pauseButton;
	private LinearLayout     loadingLayout;
	private ImageView loadingImage;
	private ImageView        replayImage;
	private LinearLayout     retryLayout;
	private TextView         retryText;
	private DismissListener  retryListener;
	private String           videoUrl;
	private int              playType;
	private TXLivePlayConfig playConfig;
	/**
	 * True while the user drags the thumb. Progress events are ignored during the drag so they
	 * cannot pull the thumb away from the finger.
	 */
	private boolean          seeking             = false;
	/**
	 * Wall-clock time in milliseconds when the last drag was released. Progress events that arrive
	 * within 500 ms of it are dropped.
	 */
	private long             lastSeekTime        = 0;
	/**
	 * Records the user's intent as shown by the pause button. resumePlayback only resumes the
	 * player when this is true.
	 */
	private boolean playing = false;
	/**
	 * Return code of the last startPlay call. It stays -1 until playback is started and is used
	 * only in debug logs.
	 */
	private int playResult = -1;
	/**
	 * Set by pausePlayback and cleared by resumePlayback. A start event that arrives while this is
	 * true pauses the stream again.
	 */
	private boolean inBackground =false;
	private TXLivePlayer livePlayer = null;

	public TXPlayerView(Context context) {
		super(context);
	}

	public TXPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TXPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnRetryListener(DismissListener listener) {
		this.retryListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		// The phone listener added here is removed in onDetachedFromWindow.
		registerPhoneListener();
		if (livePlayer == null) {
			livePlayer = new TXLivePlayer(getContext());
		}
		playConfig = new TXLivePlayConfig();
		currentTimeText = (TextView) findViewById(R.id.currentTime_tv);
		totalTimeText = (TextView) findViewById(R.id.totalTime_tv);
		videoView = (TXCloudVideoView) findViewById(R.id.video_view);
		progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		pauseButton = (ImageView) findViewById(R.id.pause);
		replayImage = (ImageView) findViewById(R.id.replay_img);
		loadingImage = (ImageView) findViewById(R.id.load_img);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		retryText = (TextView) findViewById(R.id.retry_tv);
		retryLayout = (LinearLayout) findViewById(R.id.retry_layout);
		videoView.disableLog(true);
		// on-demand MP4 playback
		playType = 4;
		// Both auto-adjust bounds are set to the same value, so the adjustable cache time is
		// pinned to one setting.
		playConfig.setAutoAdjustCacheTime(true);
		playConfig.setMaxAutoAdjustCacheTime(1);
		playConfig.setMinAutoAdjustCacheTime(1);
		livePlayer.setRenderRotation(0);
		livePlayer.setRenderMode(1);
		livePlayer.setConfig(playConfig);
		// Video frames render into videoView, so it must be found before this call.
		livePlayer.setPlayerView(videoView);
		bindListeners();
		playing = false;
	}

	private void bindListeners() {
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar,
										  int progress,
										  boolean fromUser) {
				// Progress is in seconds and is shown as minutes and seconds. For example, 125
				// becomes 02:05. Minutes are not wrapped into hours, so 3725 shows 62:05.
				currentTimeText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (livePlayer != null) {
					// The seek uses the thumb position in the same seconds unit that progress
					// events use for the bar's max.
					livePlayer.seek(seekBar.getProgress());
				}
				// Recording the release time lets onPlayEvent skip stale progress reports made
				// before the seek took effect.
				lastSeekTime = System.currentTimeMillis();
				seeking = false;
			}
		});
		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between resume and pause based on the local flag rather than querying
				// the player. The icon shows the action the next tap will take.
				if (!playing) {
					livePlayer.resume();
					pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_pause);
				} else {
					livePlayer.pause();
					pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_play);
				}
				playing = !playing;
			}
		});
		replayImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startPlayback();
				replayImage.setVisibility(GONE);
			}
		});
		retryText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are three paths. On a connected non-mobile network, the retry happens at
				// once. With no connection, a toast is shown. On mobile data, a confirm dialog
				// must be accepted first.
				if (!AppUtils.isMobileNetwork(getContext())
						&& AppUtils.isNetworkConnected(getContext())) {
					// When no URL has been set yet, the host is asked through onRetry to supply
					// one instead of starting playback.
					if (TextUtils.isEmpty(videoUrl)) {
						if (retryListener != null) {
							retryListener.onRetry();
						}
					} else {
						startPlayback();
					}
					retryLayout.setVisibility(GONE);
					return;
				}
				if (!AppUtils.isNetworkConnected(getContext())) {
					Toast.makeText(getContext(), "网络有问题", Toast.LENGTH_SHORT).show();
				} else {
					final CustomDialog dialog = new CustomDialog(getContext());
					dialog.setTitleText("当前是非WiFi网络，是否继续播放");
					dialog.setConfirmText("是");
					dialog.setCancelText("否");
					dialog.setConfirmClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (TextUtils.isEmpty(videoUrl)) {
								if (retryListener != null) {
									retryListener.onRetry();
								}
							} else {
								startPlayback();
							}
							retryLayout.setVisibility(GONE);
						}
					});
					dialog.setCancelClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
	}

	public void showLoading() {
		loadingLayout.setVisibility(VISIBLE);
		// The loading GIF is loaded again each time the overlay is shown, using the application
		// context and skipping the memory cache.
		Glide.with (VBGApplication.getContext ()).load (R.drawable.templatedetail_loading).asGif().skipMemoryCache(true).into (loadingImage);
	}

	public void hideLoading() {
		loadingLayout.setVisibility(GONE);
	}

	private void hideLoadingView() {
		loadingLayout.setVisibility(GONE);
	}

	public void showRetry() {
		retryLayout.setVisibility(VISIBLE);
	}

	public void hideRetry() {
		retryLayout.setVisibility(GONE);
	}

	public void setVideoPlayUrl(String url) {
		videoUrl = url;
	}

	@Override
	public void onPlayEvent(int event,
							Bundle param) {
		if (event == 2004) { // playback started
			hideLoadingView();
			hideRetry();
			pauseButton.setEnabled(true);
			progressBar.setEnabled(true);
			// If the host went to the background while the stream was starting, the start event
			// pauses it at once so it does not play unseen.
			if (inBackground) {
				if (livePlayer != null) {
					livePlayer.pause();
				}
				if (videoView != null) {
					videoView.onPause();
				}
			}
		} else if (event == 2005) { // progress update
			if (!seeking) {
				int progress = param.getInt("EVT_PLAY_PROGRESS");
				int duration = param.getInt("EVT_PLAY_DURATION");
				// For example, if a drag is released at time t, progress events up to t plus 500
				// ms are skipped. This keeps a position from before the seek from moving the thumb
				// back.
				if (Math.abs(System.currentTimeMillis() - lastSeekTime) < 500) {
					return;
				}
				if (progressBar != null) {
					progressBar.setProgress(progress);
				}
				if (currentTimeText != null) {
					currentTimeText.setText(String.format(
							"%02d:%02d",
							progress / 60,
							progress % 60));
				}
				if (totalTimeText != null) {
					totalTimeText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
				}
				if (progressBar != null) {
					progressBar.setMax(duration);
				}
			}
			// Progress events return here, so they never reach the generic retry handling below.
			return;
		} else if (event == 2006) { // playback finished
			// The player is rewound to 0 and left paused. The replay icon then restarts it through
			// startPlayback.
			livePlayer.pause();
			livePlayer.seek(0);
			replayImage.setVisibility(VISIBLE);
			playing = false;
			if (currentTimeText != null) {
				currentTimeText.setText("00:00");
			}
			if (progressBar != null) {
				progressBar.setProgress(0);
			}
			pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_play);
		}
		else if (event == 2007) { // buffering
			showLoading();
			hideRetry();
		}
		else if (event == -2301) { // network disconnected
			if (AppConfig.DEBUG) {
				Log.d(logTag, "PLAY_ERR_NET_DISCONNECT");
			}
			hideLoadingView();
			showRetry();
			// stopPlayback also detaches this view as the play listener, so later events for this
			// stream are not delivered.
			stopPlayback();
			playing = false;
			if (currentTimeText != null) {
				currentTimeText.setText("00:00");
			}
			if (progressBar != null) {
				progressBar.setProgress(0);
			}
		}

		param.getString("EVT_DESCRIPTION");
		// Fallback after the specific branches: any negative event shows the retry panel, and any
		// other event that reaches here hides it.
		if (event < 0) {
			hideLoadingView();
			showRetry();
		} else {
			hideRetry();
		}
	}

	@Override
	public void onNetStatus(Bundle status) {}

	/**
	 * Final teardown. It stops the player and destroys the video view, and nothing here recreates
	 * them.
	 */
	public void release() {
		if (AppConfig.DEBUG) {
			Log.d(logTag, "onDestroy:" + playResult);
		}
		if (livePlayer !=null) {
			livePlayer.stopPlay(true);
		}
		if (videoView != null) {
			videoView.onDestroy();
		}
	}

	/**
	 * Leaves playing unchanged so that resumePlayback can tell whether to resume. It also sets
	 * inBackground so that a start event arriving later pauses again.
	 */
	public void pausePlayback(){
		if (AppConfig.DEBUG) {
		Log.d(logTag, "onStop:"+playResult);
		}
		inBackground = true;
		if (livePlayer !=null) {
			livePlayer.pause();
		}
		if (videoView !=null) {
			videoView.onPause();
		}
	}

	public void resumePlayback() {
		if (AppConfig.DEBUG) {
			Log.d(logTag, "onResume:"+playResult);
		}
		inBackground = false;
		// A user pause or a call pause clears playing, so only video that was running before the
		// host paused is resumed.
		if (playing && livePlayer !=null) {
			if (AppConfig.DEBUG) {
			Log.d(logTag, "onResume:mLivePlayer"+playResult);
			}
			livePlayer.resume();
		}
		if (videoView != null) {
			if (AppConfig.DEBUG) {
			Log.d(logTag, "onResume:mPlayerView"+playResult);
			}
			videoView.onResume();
		}
	}

	/**
	 * Without network, this shows retry, disables the controls and returns. With an empty URL it
	 * returns silently. Otherwise it sets playing before the start event arrives. It disables the
	 * pause button until event 2004 enables it, and registers this view as the SDK listener.
	 */
	public void startPlayback() {
		if (!AppUtils.isNetworkConnected(getContext ())) {
			Toast.makeText(getContext(), "网络有问题", Toast.LENGTH_SHORT).show();
			showRetry();
			hideLoadingView();
			pauseButton.setEnabled(false);
			progressBar.setEnabled(false);
			return;
		}
		if (TextUtils.isEmpty(videoUrl)) {
			return;
		}
		playing = true;
		if (replayImage.getVisibility() == VISIBLE) {
			replayImage.setVisibility(GONE);
		}
		hideRetry();
		showLoading();
		pauseButton.setEnabled(false);
		pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_pause);
		livePlayer.setPlayListener(this);
		playResult = livePlayer.startPlay(videoUrl,playType);
	}

	/**
	 * Detaches the listener before stopping, so onPlayEvent hears nothing until startPlayback
	 * registers it again.
	 */
	public void stopPlayback() {
		playing = false;
		hideLoadingView();
		pauseButton.setEnabled(false);
		pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_play);
		if (livePlayer != null) {
			livePlayer.setPlayListener(null);
			livePlayer.stopPlay(true);
		}
	}

	public boolean isPlaying(){
		return playing;
	}

	/**
	 * Clears playing, so a later resumePlayback does not restart the video. The user has to tap
	 * the play button.
	 */
	public void pauseForCall() {
		playing =false;
		livePlayer.pause();
		pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_play);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		PhoneStateHelper.getInstance().removeListener(phoneStateListener);
	}

	private void registerPhoneListener() {
		PhoneStateHelper.getInstance().addListener(phoneStateListener);
	}

	/**
	 * Only RINGING is acted on. Every other phone action is just logged.
	 */
	private PhoneStateHelper.PhoneActionListener phoneStateListener = new PhoneStateHelper.PhoneActionListener() {

		@Override
		public void onPhoneAction(PhoneStateHelper.PHONE_ACTION phone_action) {
			DebugLog.info(logTag, "[Listener]电话:"+phone_action);
			switch (phone_action) {
			case RINGING:
					pauseForCall();
				break;


			}
		}
	};



}
