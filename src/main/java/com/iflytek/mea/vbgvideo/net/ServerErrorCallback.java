package com.iflytek.mea.vbgvideo.net;

/**
 * Adds onFailure with a result code and description, separate from onError's error code and
 * throwable.
 */
public abstract class ServerErrorCallback extends HttpCallback {
	
	public abstract void onFailure(int resultCode,String desc);

}
