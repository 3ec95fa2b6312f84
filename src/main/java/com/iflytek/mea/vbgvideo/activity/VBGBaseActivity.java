/*
 * Base activity that records each live instance in ActivityCollector between onCreate and
 * onDestroy. While the activity is started, a broadcast receiver listens for the
 * rendering-completed action and shows RenderCompleteToast. Subclasses get this by calling the
 * super lifecycle methods.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.mea.vbgvideo.utils.ActivityCollector;
import com.iflytek.mea.vbgvideo.utils.RenderCompleteToast;

/**
 * 界面基类，监听渲染完成广播
 * 
 */
public class VBGBaseActivity extends Activity {

	private static final String TAG = VBGBaseActivity.class.getSimpleName();
	private RenderCompeleteRecevicer receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Activity act = this;
		// Paired with removeActivity in onDestroy, so the collector holds the activity only while
		// it exists.
		ActivityCollector.getInstance().addActivity(act);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// One receiver instance is kept and reused, so the same object is registered in onStart
		// and unregistered in onStop.
		if(receiver==null){
			receiver=new RenderCompeleteRecevicer();
		}
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED");
		// Registering in onStart and unregistering in onStop means the toast appears only while
		// this screen is started.
		registerReceiver(receiver,filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver!=null){
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.getInstance().removeActivity(this);
	}

	/**
	 * 渲染完成通知
	 */
	public void onRenderCompleted(){
		RenderCompleteToast.getInstance(this).show();
	}
	public class RenderCompeleteRecevicer extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG,"RenderCompeleteRecevicer:"+intent.getAction());
			// The action is checked again here, so only the rendering-completed broadcast triggers
			// the toast.
			if("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED".equals(intent.getAction())){
				onRenderCompleted();
			}

		}
	}

}
