package com.iflytek.mea.vbgvideo.net;

/**
 * onSuccess gets the code and body; onError and onProgress (progress out of max) are optional and do
 * nothing unless overridden.
 */
public abstract class HttpCallback {

	public abstract void onStart();

	public abstract void onSuccess(int code, String result);

	public void onError(int errorCode, String errorMsg, Throwable t) {
	}

	public abstract void onFinish();
	
	public void onProgress(int progress,int max){
		
	}

}
