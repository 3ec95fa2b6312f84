/*
 * Wraps a ShareView inflated from share_layout in a title-less dialog and forwards a share
 * IndexListener to it.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.IndexListener;
import com.iflytek.mea.vbgvideo.view.ShareView;

public class ShareDialog extends Dialog {
	
	private ShareView shareView;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		initView();
	}

	
	public void setShareListener(IndexListener shareListener){
		if(shareView != null){
			shareView.setShareListener(shareListener);
		}
	}
	
	private void initView(){
		// Must come before the content is set, because Android rejects window feature requests
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareView = (ShareView) LayoutInflater.from(getContext()).inflate(R.layout.share_layout, null);
		super.setContentView(shareView);
	}
}
