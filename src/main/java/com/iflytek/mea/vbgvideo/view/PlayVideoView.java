/*
 * A composite video player: it binds a VideoView, seek bar, time labels, play/pause button and
 * loading, retry and replay overlays from its inflated children, then drives playback from a URL
 * set by the caller. Playback starts through startPlayback, which loads the path and shows the
 * loading overlay until the player's prepared, info or error callbacks hide it. A ProgressUpdater
 * posted on a shared Handler copies the position in whole seconds into the seek bar and time label
 * once a second while playing. A broadcast receiver for system-dialog closes and a phone-state
 * listener pause playback when the Home key, recent apps or an incoming call interrupts. Callers
 * should call setDuration in seconds and setVideoPlayUrl before startPlayback.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.CustomDialog;
import com.iflytek.mea.vbgvideo.listener.DismissListener;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.TimeUtils;

public class PlayVideoView extends LinearLayout {

    private VideoView videoView;
    private SeekBar progressBar;
    private ImageView pauseButton;

    private String videoUrl;
    /**
     * Gates the retry overlay: when true, tapping retry reloads or replays; when false, the retry
     * text only hides its layout while pressed.
     */
    private boolean haveVideo = true;
    /**
     * Written by the prepared, completion, error and pause paths, but isPlaying asks the VideoView
     * directly, so this field does not decide any branch shown here.
     */
    private boolean playing = false;

    private static final String LOG_TAG = PlayVideoView.class.getSimpleName();

    private Context context;


    /**
     * Pauses playback when the system closes dialogs because Home was pressed or recent apps was
     * opened; other reasons, or a missing reason, are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey"; // home
        String SYSTEM_RECENT_APPS = "recentapps"; // long home

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (AppConfig.DEBUG) {
                Log.d(LOG_TAG, "action:" + action);
            }
            // The receiver is only registered with a filter for this one action.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // 短按Home键
                    pauseVideo();
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                    // 长按Home键
                    pauseVideo();
                }
            }
        }
    };

    /**
     * Each constructor registers the Home-key receiver once for this instance; it is unregistered
     * in onDetachedFromWindow.
     */
    public PlayVideoView(Context context) {
        super(context);

        this.context = context;

        context.registerReceiver(this.homeKeyReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        context.registerReceiver(this.homeKeyReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }


    public PlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        context.registerReceiver(this.homeKeyReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }


    private DismissListener retryListener;

    /**
     * 重试的设置
     *
     * @param listener
     */
    public void setOnRetryListener(DismissListener listener
    ) {
        this.retryListener = listener;
    }

    /**
     * 设置是否有视频
     *
     * @param haveVideo
     */
    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (AppConfig.DEBUG) {
            Log.d(LOG_TAG, "onFinishInflate");
        }
        bindViews();

        setListeners();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerPhoneListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(this.homeKeyReceiver);
        // Passing LISTEN_NONE with the same listener object stops the call-state callbacks that
        // registerPhoneListener started.
        TelephonyManager tManager = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        tManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
    }

    private TextView currentTimeText;
    private TextView totalTimeText;

    /**
     * Every id must exist in the inflated child layout, otherwise the field stays null and the
     * later listener setup or overlay calls fail.
     */
    private void bindViews() {
        currentTimeText = findViewById(R.id.currentTime_tv);
        totalTimeText = findViewById(R.id.totalTime_tv);

        videoView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.mediacontroller_progress);
        loadingImage = findViewById(R.id.load_img);
        loadingText = findViewById(R.id.laod_tv);
        pauseButton = findViewById(R.id.pause);
        retryText = findViewById(R.id.retry_tv);
        replayImage = findViewById(R.id.replay_img);
        loadingLayout = findViewById(R.id.loading_layout);
        retryLayout = findViewById(R.id.retry_layout);

    }


    /**
     * Posted to and removed from the same Handler by play, pause, completion and error, so only
     * one repeating update chain should be queued at a time.
     */
    private ProgressUpdater progressUpdater = new ProgressUpdater();

    private Handler handler = new Handler();


    private TextView loadingText;
    private ImageView loadingImage;

    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private TextView retryText;
    private ImageView replayImage;


    private void setListeners() {
        // After completion the video has been rewound to 0 and paused, so this restarts it from
        // the beginning and restarts the progress updates.
        replayImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_pause);
                replayImage.setVisibility(GONE);
                handler.post(progressUpdater);
            }
        });


        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing here when there is no video; the touch listener below handles
                // that case.
                if (haveVideo) {
                    // Only a connected, non-mobile network retries at once; a mobile or
                    // disconnected network goes to the confirmation dialog, and startPlayback then
                    // reports the disconnected case itself.
                    if (!AppUtils.isMobileNetwork(getContext()) && AppUtils.isNetworkConnected(getContext())) {
                        // An empty URL means the video was never obtained, so the owner is asked
                        // to fetch it again through onRetry instead of replaying.
                        if (TextUtils.isEmpty(videoUrl)) {
                            if (retryListener != null) {
                                retryListener.onRetry();
                            }
                        } else {
                            startPlayback();
                        }
                        retryLayout.setVisibility(GONE);
                    } else {

                        final CustomDialog dialog1 = new CustomDialog(getContext());
                        dialog1.setTitleText("当前是非WiFi网络，是否继续播放");
                        dialog1.setConfirmText("是");
                        dialog1.setCancelText("否");
                        dialog1.setConfirmClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();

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
                        dialog1.setCancelClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog1.dismiss();

                            }
                        });
                        dialog1.show();
                    }
                }
            }
        });

        // With no video, ACTION_DOWN is consumed and hides the retry layout, and ACTION_UP shows
        // it again, so it only vanishes while pressed; with a video, false lets the click listener
        // run.
        retryText.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean consume = false;
                if (!haveVideo) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            retryLayout.setVisibility(GONE);
                            consume = true;
                            break;
                        case MotionEvent.ACTION_UP:

                            retryLayout.setVisibility(VISIBLE);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                }
                return consume;
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is in seconds while seekTo takes milliseconds: dragging to 30 seeks
                    // to 30000 ms.
                    videoView.seekTo(progress * 1000);
                    currentTimeText.setText(TimeUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int pos = seekBar.getProgress();
                // Seeks once more to the final thumb position, but only while playing; a paused
                // video keeps the seeks already made in onProgressChanged.
                if (isPlaying()) {
                    videoView.seekTo(pos * 1000);
                }
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (AppConfig.DEBUG) {
                    Log.d(LOG_TAG, "onPrepared");
                }


                // Preparation ends the loading state started in startPlayback, and progress
                // restarts at zero with the first update posted right away.
                hideLoading();

                playing = true;
                progressBar.setProgress(0);
                currentTimeText.setText("00:00");
                handler.post(progressUpdater);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                hideLoading();
                playing = false;
                // The replay image is the restart path: startPlayback returns early while it is
                // visible, so only its click listener starts the video again.
                replayImage.setVisibility(View.VISIBLE);
                pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_play);
                videoView.seekTo(0);
                progressBar.setProgress(0);
                currentTimeText.setText("00:00");
                videoView.pause();
                handler.removeCallbacks(progressUpdater);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any player error replaces the loading overlay with the retry overlay and stops
                // the progress chain.
                Log.d(LOG_TAG, "onError:" + what);
                hideLoading();
                showRetryLayout();
                playing = false;
                currentTimeText.setText("00:00");
                handler.removeCallbacks(progressUpdater);
                // Returning true marks the error as handled, so VideoView skips its default error
                // handling.
                return true;
            }
        });
        // setOnInfoListener is only available from API 17, so older devices get no info callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // A buffering start hides both the loading and retry overlays; returning false
                    // leaves the info unhandled.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        hideLoading();
                        hideRetryLayout();
                    }
                    Log.d(LOG_TAG, "onInfo:" + what);
                    return false;
                }
            });
        }
    }

    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        // Loads the loading animation as a GIF with the application context, so the request is
        // bound to the application's lifecycle rather than this view's context.
        Glide.with(AppUtils.getApplication()).load(R.drawable.templatedetail_loading).asGif().into(loadingImage);

    }

    public void hideLoading() {
        loadingLayout.setVisibility(GONE);
    }


    public void showRetryLayout() {
        retryLayout.setVisibility(VISIBLE);
    }

    public void hideRetryLayout() {
        retryLayout.setVisibility(GONE);
    }

    private void togglePlayPause() {

        // The updater is posted before start but runs only after this click handler returns, by
        // which time the player reports playing and the chain keeps reposting.
        if (!isPlaying()) {
            handler.post(progressUpdater);
            videoView.start();
            pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_pause);
            if (replayImage.getVisibility() == VISIBLE) {
                replayImage.setVisibility(GONE);
            }

        } else {
            handler.removeCallbacks(progressUpdater);
            videoView.pause();
            pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_play);
        }
        // Flips the field after either branch, so it follows the button state, not the player's
        // own.
        playing = !playing;
    }

    /**
     * No-op when already paused; it is the shared entry for the Home-key receiver and an incoming
     * call.
     */
    public void pauseVideo() {
        if (isPlaying()) {
            playing = false;
            handler.removeCallbacks(progressUpdater);
            videoView.pause();
            pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_play);
        }
    }

    /**
     * Reports the VideoView's live state, which can differ from the playing field while preparing.
     */
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setVideoPlayUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Checks run in order: no network shows a toast and the retry overlay, an empty URL just
     * clears loading, and a visible replay image blocks a restart after completion.
     */
    public void startPlayback() {

        if (!AppUtils.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), "网络有问题", Toast.LENGTH_SHORT).show();
            hideLoading();
            showRetryLayout();
            return;
        }

        if (TextUtils.isEmpty(videoUrl)) {
            hideLoading();
            return;
        }
        if (replayImage.getVisibility() == VISIBLE) {
            return;
        }
        playing = true;

        hideRetryLayout();

        showLoading();


        pauseButton.setBackgroundResource(R.mipmap.vvc_ic_media_pause);

        // The loading overlay stays up until onPrepared, onInfo buffering or onError hides it.
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }

    /**
     * Duration is in whole seconds, the same unit as the seek bar progress and ProgressUpdater
     * positions, so a duration of 125 lets the thumb move from 0 to 125.
     */
    public void setDuration(int duration) {
        totalTimeText.setText(TimeUtils.formatDuration(duration));
        progressBar.setMax(duration);
        Log.d(LOG_TAG, "duration:" + TimeUtils.formatDuration(duration) + "," + duration);
    }

    /**
     * Reposts itself on the view's Handler; togglePlayPause, the replay click and onPrepared start
     * it, while pause, completion and error remove it.
     */
    private class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            // Position is kept in whole seconds, the unit of setDuration and formatDuration: 65400 ms
            // becomes 65. The runnable reposts itself every 1000 ms only while the player is
            // playing, so it stops on its own after a pause or the end.
            int pos = videoView.getCurrentPosition() / 1000;
            progressBar.setProgress(pos);
            currentTimeText.setText(TimeUtils.formatDuration(pos));
            Log.d(LOG_TAG, "pos:" + pos);
            if (isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    }


    /**
     * Only a ringing call pauses the video; hang-up and off-hook states are logged, and playback
     * is not resumed when the call ends.
     */
    class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.i(LOG_TAG, "[Listener]电话号码:" + incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {// 电话挂断
                    Log.i(LOG_TAG, "[Listener]电话挂断:" + incomingNumber);
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {// 等待接电话
                    pauseVideo();
                    Log.i(LOG_TAG, "[Listener]等待接电话:" + incomingNumber);
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {// 通话中
                    Log.i(LOG_TAG, "[Listener]通话中:" + incomingNumber);
                    break;
                }
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * A single final instance, so the same object registered in registerPhoneListener is the one
     * passed with LISTEN_NONE on detach.
     */
    private final PhoneCallListener phoneCallListener = new PhoneCallListener();

    /**
     * 监听电话状态
     */
    private void registerPhoneListener() {
        // Asks the telephony service for call-state callbacks only; they arrive on
        // phoneCallListener until onDetachedFromWindow stops them.
        TelephonyManager tManager = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        tManager
                .listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
