/*
 * Wraps a video view with a loading overlay, a retry panel and a replay button, and pauses
 * playback when the user leaves through the Home key or the recent-apps list. After inflation,
 * initViews runs and then setListeners; the player's prepared, error and completion callbacks then
 * switch those overlays. A receiver for system-dialog close broadcasts exists from construction
 * and is tied to attach and detach through a flag. Callers set a path or URL before startPlayback.
 * Retrying on anything other than plain Wi-Fi first asks for confirmation.
 */
package com.iflytek.friendVideo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.dialog.ConfirmDialog;
import com.iflytek.friendVideo.media.MediaController;
import com.iflytek.friendVideo.media.VideoView;
import com.iflytek.friendVideo.util.NetworkUtil;

public class MediaVideoView extends LinearLayout {
	private static final String TAG = MediaVideoView.class.getSimpleName();
	private ImageView loadImg;
	private VideoView videoView;
	private TextView retryTv;
	private LinearLayout retryLayout;
	private ImageView replayImg;
	private LinearLayout loadingLayout;
	private MediaController mediaController;
	private Context context;
	/**
	 * When false, retry taps do nothing, and the touch listener instead hides the retry panel
	 * while it is pressed.
	 */
	private boolean haveVideo = true;
	private int savedPosition;
	private String videoPath;
	private boolean hasError = false;
	/**
	 * True only between a detach and the next attach; it stops the same receiver from being
	 * unregistered or registered twice.
	 */
	private boolean receiverUnregistered = false;
	private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(AppConstants.DEBUG){
				Log.d(TAG, "action:"+action);
			}
			// Only the Home and recent-apps reasons pause playback; any other reason for closing
			// system dialogs is ignored.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// Home键
					if (isPlaying()) {
						mediaController.pause();
					}

				} else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
					// 最近任务列表
					if (isPlaying()) {
						mediaController.pause();
					}
				}
			}
		}
	};
	
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Swaps the loading overlay for the retry panel, so the user can restart through the
			// retry label.
			hasError = true;
			showRetry();
			hideLoading();
			return false;
		}
	};
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			replayImg.setVisibility(View.VISIBLE);
			// Rewinds to the start so the next play begins from zero, and keeps the controller
			// visible alongside the replay button.
			videoView.seekTo(0);
			mediaController.show();
		}
	};

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Clears both overlays and starts playing as soon as the source is ready, so no
			// separate start call is needed after preparation.
			hideRetry();
			hideLoading();
			replayImg.setVisibility(View.GONE);
			videoView.start();
			mediaController.show();
		}
	};
	public MediaVideoView(Context context) {
		super(context);
		this.context = context;
		// Registered once per instance. Reattaching the view after a detach registers it again in
		// onAttachedToWindow.
		context.registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
	
	public MediaVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		context.registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public MediaVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		context.registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	private void initViews() {
		// The controller is created here rather than in a constructor, so it and videoView are
		// null until inflation finishes.
		mediaController = new MediaController(getContext());
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(mediaController);
		
		loadImg = (ImageView) findViewById(R.id.load_img);
		retryTv = (TextView) findViewById(R.id.retry_tv);
		replayImg = (ImageView) findViewById(R.id.replay_img);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		retryLayout = (LinearLayout) findViewById(R.id.retry_layout);
		Glide.with(getContext()).load(R.mipmap.templatedetail_loading).asGif().into(loadImg);
	}

	private void setListeners() {
		
		videoView.setOnErrorListener(errorListener);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(completionListener);
		replayImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				replayImg.setVisibility(View.GONE);
				mediaController.pause();
				mediaController.show();
			}
		});

		/**
		 * 重试播放，非WiFi网络下先弹窗确认
		 */
		retryTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (haveVideo) {
					// Plays directly only when Wi-Fi is connected and mobile data is not. Any
					// other state, including no connection, goes through the confirmation dialog.
					if (!NetworkUtil.isMobileConnected(getContext())&&NetworkUtil
							.isWifiConnected(getContext())) {
						Glide.with(getContext()).load(R.mipmap.templatedetail_loading).asGif().into(loadImg);
						showLoading();
						startPlayback();
						retryLayout.setVisibility(View.GONE);
					} else {
						final ConfirmDialog dialog = new ConfirmDialog(getContext());
						dialog.setMessage("当前是非WiFi网络，是否继续播放");
						dialog.setPositiveText("是");
						dialog.setNegativeText("否");
						dialog.setPositiveListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The loading animation is reloaded before the overlay is shown
								// again, as in the direct Wi-Fi branch.
								Glide.with(getContext()).load(R.mipmap.templatedetail_loading).asGif().into(loadImg);
								showLoading();
								startPlayback();
								retryLayout.setVisibility(View.GONE);
							}
						});

						
						dialog.setNegativeListener(new View.OnClickListener() {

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
		// With a video, returning false lets the click listener handle the tap. Without one, the
		// retry panel hides on press and reappears on release.
		retryTv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (haveVideo) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					retryLayout.setVisibility(View.GONE);
					return true;
				case MotionEvent.ACTION_UP:
					retryLayout.setVisibility(View.VISIBLE);
					return false;
				}
				return false;
			}
		});
		mediaController.setPauseListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				replayImg.setVisibility(View.GONE);
				mediaController.pause();
				mediaController.show();
			}
		});
	}

	public void startPlayback() {
		// Does nothing while videoPath is null or empty, so setVideoPath or setVideoUrl has to be
		// called first.
		if(!TextUtils.isEmpty(videoPath)){
			videoView.setVideoPath(videoPath);
			videoView.start();
		}
	}
	
	public void pauseIfPlaying() {
		if (isPlaying()) {
			mediaController.pause();
		}
	}
	
	
	
	
	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}
	
	public void showRetry() {
		retryLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideRetry(){
		retryLayout.setVisibility(View.GONE);
	}
	
	public boolean isPlaying(){
		return videoView.isPlaying();
	}
	
	public void savePosition() {
		savedPosition=videoView.getCurrentPosition();
	}
	
	public void hideReplay(){
		replayImg.setVisibility(View.GONE);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skips the first attach: the constructor has already registered the receiver, and the
		// flag starts false.
		if (homeReceiver != null && receiverUnregistered) {
			getContext().registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			receiverUnregistered = false;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The flag guards against a repeated detach; unregistering a receiver that is no longer
		// registered would throw.
		if (homeReceiver != null && !receiverUnregistered) {
			getContext().unregisterReceiver(homeReceiver);
			receiverUnregistered = true;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		setListeners();
	}
	
	public void setHaveVideo(boolean haveVideo) {
		this.haveVideo = haveVideo;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	
	public void setVideoUrl(String videoUrl) {
		// Unlike setVideoPath, this hands the URI to the video view at once, so inflation must
		// already have run; videoPath is kept so startPlayback can load it again.
		videoPath = videoUrl;
		videoView.setVideoURI(Uri.parse(videoUrl));
	}
}
