/*
 * PopupWindow showing the firststartcommose layout at its wrapped size; the view is inflated with
 * the context from Global.getContext(), and the constructor's context only goes to the PopupWindow
 * superclass.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.iflytek.friendVideo.R;

public class FirstStartPopup extends PopupWindow {
	
	public FirstStartPopup(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		Context context = com.tencent.open.utils.Global.getContext();
		View popupView = LayoutInflater.from(context).inflate(R.layout.firststartcommose, null);
		setContentView(popupView);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	}

}
