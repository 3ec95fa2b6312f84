// Stand-in for the Tencent player: no decoder or renderer here. It keeps the URL and the play state and
// reports begin, progress once a second and end, with the length read from the media where it can be.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

public class TXLivePlayer {

	public static final int PLAY_EVT_PLAY_BEGIN = 2004;
	public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
	public static final int PLAY_EVT_PLAY_END = 2006;
	public static final int PLAY_ERR_NET_DISCONNECT = -2301;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ITXLivePlayListener listener;
	private String url;
	private boolean playing;
	/** In seconds; duration is 0 when the media does not tell it. */
	private int position;
	private int duration;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			position++;
			if (duration > 0 && position >= duration) {
				position = duration;
				report(PLAY_EVT_PLAY_PROGRESS, "");
				report(PLAY_EVT_PLAY_END, "play end");
			} else {
				report(PLAY_EVT_PLAY_PROGRESS, "");
				handler.postDelayed(this, 1000);
			}
		}
	};

	public TXLivePlayer(Context context) {
	}

	public void setConfig(TXLivePlayConfig config) {
	}

	public void setPlayerView(TXCloudVideoView view) {
	}

	public void setRenderRotation(int rotation) {
	}

	public void setRenderMode(int mode) {
	}

	public void setPlayListener(ITXLivePlayListener listener) {
		this.listener = listener;
	}

	public int startPlay(String playUrl, int playType) {
		if (TextUtils.isEmpty(playUrl)) {
			return -1;
		}
		stopPlay(true);
		url = playUrl;
		duration = readDuration(playUrl);
		if (duration < 0) {
			duration = 0;
			handler.post(() -> report(PLAY_ERR_NET_DISCONNECT, "cannot open " + url));
			return 0;
		}
		playing = true;
		handler.post(() -> {
			report(PLAY_EVT_PLAY_BEGIN, "play begin");
			report(PLAY_EVT_PLAY_PROGRESS, "");
		});
		handler.postDelayed(tick, 1000);
		return 0;
	}

	public void pause() {
		handler.removeCallbacks(tick);
	}

	public void resume() {
		if (playing) {
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, 1000);
		}
	}

	public void seek(int seconds) {
		position = duration > 0 ? Math.min(seconds, duration) : seconds;
	}

	public int stopPlay(boolean clearLastFrame) {
		playing = false;
		position = 0;
		handler.removeCallbacksAndMessages(null);
		return 0;
	}

	private void report(int event, String description) {
		if (listener != null) {
			Bundle param = new Bundle();
			param.putInt("EVT_PLAY_PROGRESS", position);
			param.putInt("EVT_PLAY_DURATION", duration);
			param.putString("EVT_DESCRIPTION", description);
			listener.onPlayEvent(event, param);
		}
	}

	/** The length in seconds, 0 if the media does not tell it, -1 if it cannot be opened. */
	private static int readDuration(String url) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (url.startsWith("http")) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
		} catch (RuntimeException e) {
			return -1;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}
}
