package com.iflytek.mea.vbgvideo.net;

/**
 * HttpCallback for a file download, with no finish step and a cancel notice of its own.
 */
public abstract class DownloadCallback extends HttpCallback {

	public abstract void onCancel();

	@Override
	public void onFinish() {
	}
}
