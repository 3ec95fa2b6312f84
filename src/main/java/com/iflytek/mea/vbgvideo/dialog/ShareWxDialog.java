/*
 * Presents a styled prompt with a title, content text, a checkbox, and save and no-save actions,
 * all built once in the constructor. Callers fill in the texts and attach listeners through the
 * setters, which write straight to the views looked up in initView.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iflytek.friendVideo.R;

public class ShareWxDialog extends Dialog {
	
	private TextView titleView;
	private TextView contentView;
	private TextView saveView;
	private TextView noSaveView;
	private CheckBox checkBox;
	

	public ShareWxDialog(Context context) {
		super(context, R.style.WaitDialogStyle);
		initView();
	}
	
	private void initView(){
		View parentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sharewx, null);
		titleView = (TextView) parentView.findViewById(com.yalantis.ucrop.R.id.title);
		saveView = (TextView) parentView.findViewById(R.id.save_tv);
		noSaveView = (TextView) parentView.findViewById(R.id.nosave_tv);
		contentView = (TextView) parentView.findViewById(R.id.content_tv);
		checkBox = (CheckBox) parentView.findViewById(com.yalantis.ucrop.R.id.checkbox);
		// Calls super because this class overrides all three setContentView variants to do
		// nothing, so the layout set here cannot be replaced later.
		super.setContentView(parentView);
	}
	
	
	public void setTitleText(String title){
		if(TextUtils.isEmpty(contentView.getText().toString())){
		}
		titleView.setText(title);
	}
	
	/**
	 * Left empty so outside callers cannot swap out the inflated layout; the two overloads below
	 * do the same.
	 */
	@Override
	public void setContentView(int layoutResID) {
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	@Override
	public void setContentView(View view) {
	}

	
	public void setSaveText(String text){
		saveView.setText(text);
	}
	
	
	public void setNoSaveText(String text){
		noSaveView.setText(text);
	}
	
	
	/**
	 * The listener fires with the checkbox's new state whenever the user toggles it.
	 */
	public void setCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	
	public void setNoSaveClickListener(View.OnClickListener onClickListener){
		noSaveView.setOnClickListener(onClickListener);
	}
	
	public void setSaveClickListener(View.OnClickListener onClickListener){
		saveView.setOnClickListener(onClickListener);
	}
	

	
}
