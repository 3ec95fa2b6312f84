/*
 * Registers two app-wide broadcast receivers, one for login and one for quit, and forwards each to
 * a subclass hook. The receivers are created and registered in onActivityCreated and unregistered
 * in onDestroyView, so they live only as long as the fragment's view. Subclasses keep isActive and
 * currentCategory up to date. A login broadcast calls onRefresh(currentCategory) only while
 * isActive is true, and a quit broadcast calls onQuit(currentCategory) only while it is false.
 */
package com.iflytek.mea.vbgvideo.fragment.mvpfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

public abstract class BaseFragment extends Fragment {
	protected OutReceiver outReceiver; // 退出广播
	/**
	 * Decides which hook a broadcast can reach: true lets a login broadcast refresh the fragment,
	 * false lets a quit broadcast reach onQuit.
	 */
	protected boolean isActive;
	/**
	 * Passed unchanged as the index argument of onRefresh and onQuit; this class never changes it
	 * after the default of 1.
	 */
	protected int currentCategory = 1; // 默认为1
	protected boolean isPaused;
	protected boolean isLoaded;
	protected LoginReceiver loginReceiver; // 登录广播

	private String logTag = "BaseFragment";
	/**
	 * 广播
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//注册登录广播
		loginReceiver = new LoginReceiver();
		// Both receivers are registered through getContext() here and unregistered through getContext() in onDestroyView(). Each
		// register needs its matching unregister.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.mea.video.ACTION_LOGIN_MESSAGE");
		getContext().registerReceiver(loginReceiver, filter);

		//注册退出广播
		outReceiver = new OutReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.iflytek.mea.video.ACTION_OUT_MESSAGE");
		getContext().registerReceiver(outReceiver, filter1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null checks let onDestroyView() run even when a receiver was never created.
		if (loginReceiver != null) {
			getContext().unregisterReceiver(loginReceiver);
		}
		if (outReceiver != null) {
			getContext().unregisterReceiver(outReceiver);
		}
	}

	/**
	 * Called by LoginReceiver with currentCategory when a login broadcast arrives while isActive
	 * is true.
	 */
	public abstract void onRefresh(int index);

	/**
	 * Called by OutReceiver with currentCategory when a quit broadcast arrives while isActive is
	 * false.
	 */
	public abstract void onQuit(int index);

	/**
	 * 登录广播接收器
	 *
	 */
	public class LoginReceiver extends BroadcastReceiver {

		/**
		 * An inner, non-static class, so it reads the enclosing fragment's isActive and
		 * currentCategory at the moment each broadcast arrives.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(logTag, "onReceive: login 推荐");
			if ("com.iflytek.mea.video.ACTION_LOGIN_MESSAGE".equals(intent.getAction())) {
				boolean login = intent.getBooleanExtra("login",false);
				// Only an active fragment refreshes; an inactive one logs the broadcast and
				// ignores it.
				if(isActive){
					Log.d(logTag, "onRefresh: 刷新模板大片界面");
					onRefresh(currentCategory);
				}
			}
		}
	}

	/**
	 * 退出广播接收器
	 *
	 */
	public class OutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d(logTag, "onReceive: quit 推荐");

			if ("com.iflytek.mea.video.ACTION_OUT_MESSAGE".equals(intent.getAction())) {
				boolean quit = intent.getBooleanExtra("quit",false);
				// The opposite test from LoginReceiver: only a fragment that is not active reacts
				// to the quit broadcast.
				if(!isActive){
					onQuit(currentCategory);
				}
			}
		}
	}

}
