package com.iflytek.mea.vbgvideo.net;

/**
 * onProgress is optional. It reports progress out of max and does nothing unless overridden.
 */
public abstract class HttpCallback {

	public abstract void onStart();

	public abstract void onError(int errorCode, String errorMsg, Throwable t);

	public abstract void onFinish();
	
	public void onProgress(int progress,int max){
		
	}

}
