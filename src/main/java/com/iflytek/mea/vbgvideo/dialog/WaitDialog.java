/*
 * Shows a spinning image with an optional message as a busy indicator. The spin starts in the
 * constructor and can be stopped and restarted with the same animation object.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;

public class WaitDialog extends Dialog {


	private ImageView waitImage;
	private TextView waitText;
	private Animation rotateAnimation;

	public WaitDialog(Context context) {
		super(context, R.style.WaitDialogStyle);
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_wait, null);
		waitImage = (ImageView) contentView.findViewById(R.id.waiting_img);
		waitText = (TextView) contentView.findViewById(R.id.wait_tv);
		// Rotates a full turn about the image's own center, since both pivots are 0.5 relative to
		// itself; each turn takes 500 ms and repeats forever from 0 degrees.
		rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setDuration(500);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		waitImage.startAnimation(rotateAnimation);
		// Has to come before setContentView, or Android throws once content is present.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(contentView);
		// The back key cancels the dialog, but taps outside do not.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
	}
	
	
	public void startAnimation() {
		waitImage.startAnimation(rotateAnimation);
	}
	
	
	/**
	 * 有时候我们要根据当前环境，修改WaitDialog的
	 * 提示语
	 * @param message
	 */
	public void setMessage(String message){
		waitText.setText(message);
		waitText.setVisibility(View.VISIBLE);
	}
	
	
	public void showCompressing(){
		waitText.setText("正在压缩");
		waitText.setVisibility(View.VISIBLE);
	}
	

	public void stopAnimation() {
		rotateAnimation.cancel();
	}
}
