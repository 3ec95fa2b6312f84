/*
 * Keeps one lazily created toast that shows a rendering-complete hint in a custom layout near the
 * bottom-left of the screen; the first context passed to getInstance builds it, and later contexts
 * are ignored.
 */
package com.iflytek.mea.vbgvideo.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;

public class RenderCompleteToast {  
	private static RenderCompleteToast instance=null;
    private Toast toast; 

    
    /**
     * Creates the instance on the first call only; the context given then is the one the toast
     * keeps.
     */
    public static RenderCompleteToast getInstance(Context context){
    	  if(instance==null){
    		  instance=new RenderCompleteToast(context);
    	  }
    	 return instance;
    }
    
    public void show(){
    	toast.show();
    	
    }
    public RenderCompleteToast(Context context) {  
        toast = new Toast(context);  
        // Offsets the toast 50 px from the left edge and 150 px from the bottom.
        toast.setGravity(Gravity.BOTTOM|Gravity.LEFT, 50, 150);  
        LayoutInflater inflate = (LayoutInflater) context   
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View v = inflate.inflate(R.layout.rendercomplete_toast_layout, null);  
        TextView tv = (TextView) v.findViewById(R.id.toast_hint_tv);  
        tv.setText(context.getResources().getString(R.string.renderingcompletehint));
        toast.setView(v);  
        // Duration 1 equals Toast.LENGTH_LONG.
        toast.setDuration(1);
    }  

}
