// Stand-in for the Tencent player: its cache settings, which the stand-in player has no use for.
package com.tencent.rtmp;

public class TXLivePlayConfig {

	public void setAutoAdjustCacheTime(boolean autoAdjust) {
	}

	public void setMaxAutoAdjustCacheTime(float seconds) {
	}

	public void setMinAutoAdjustCacheTime(float seconds) {
	}
}
