/*
 * Builds and shows a CommonDialog set up as a confirm prompt with a title, tips text and two
 * buttons, each tied to its own ItemClickListener.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.content.Context;

import com.iflytek.mea.vbgvideo.listener.ItemClickListener;

public class DialogHelper {
	
	public static void showConfirmDialog(Context context,String tips,String title,String confirmBtnText,String cancelBtnText,
			ItemClickListener confirmItemClickListener,ItemClickListener cancelItemClickListener){
		CommonDialog commonDialog = new CommonDialog(context, false);
		commonDialog.setTitle(title);
		// Touching outside the dialog does not dismiss it.
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setTipsText(tips);
		commonDialog.setConfirmButton(confirmBtnText, confirmItemClickListener);
		commonDialog.setCancelButton(cancelBtnText, cancelItemClickListener);
		commonDialog.alignTipsLeft();
		commonDialog.show();
	}
	

}
