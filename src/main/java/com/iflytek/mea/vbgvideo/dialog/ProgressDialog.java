/*
 * Dialog showing a round progress view, a hint text, a failure image and a cancel text. Callers
 * set the maximum, advance the current value and switch between the progress and failure states.
 * They also attach their own cancel handler, since a tap on the cancel text does not dismiss the
 * dialog by itself.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.view.RoundProgressView;

public class ProgressDialog extends Dialog {
	
	private TextView cancelView;
	private TextView hintView;
	private RoundProgressView progressView;
	private ImageView failImage;

	public ProgressDialog(Context context) {
		super(context, R.style.WaitDialogStyle);
		initView();
	}
	
	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_compos_progress,null);
		
		cancelView = (TextView) contentView.findViewById(R.id.cancel_tv);
		hintView = (TextView) contentView.findViewById(R.id.submitorder_hint_tv);
		failImage = (ImageView) contentView.findViewById(R.id.fail_img);
		progressView = (RoundProgressView) contentView.findViewById(R.id.progress_view);
		progressView.setBackGroundColor(getContext().getResources().getColor(R.color.compose_progress_bg));
		progressView.setProgressColor(getContext().getResources().getColor(R.color.dimyellow));
		// Requested before super.setContentView, the order Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(contentView);
	}

	public void setCancelClickListener(android.view.View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
	}
	
	/**
	 * Both values go straight to RoundProgressView, which decides how max and current combine into
	 * what is drawn.
	 */
	public void setMaxProgress(float max) {
		progressView.setMaxCount(max);
	}
	
	public void setCurrentProgress(float current) {
		progressView.setCurrentCount(current);
	}
	
	public void setCancelText(String cancelText) {
		cancelView.setText(cancelText);
	}
	public void showFailure() {
		hintView.setVisibility(View.GONE);
		// The failure path closes the dialog and shows a short toast saying the submission failed;
		// the failure image is not shown here.
		dismiss();
		Toast.makeText(getContext(), "提交失败~", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Restores the progress state: progress view shown, failure image hidden, hint shown, and the
	 * cancel label reset to "取消" (Cancel).
	 */
	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
		failImage.setVisibility(View.GONE);
		hintView.setVisibility(View.VISIBLE);
		setCancelText("取消");
	}
}
