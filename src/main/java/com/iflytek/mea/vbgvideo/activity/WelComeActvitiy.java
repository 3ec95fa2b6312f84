/*
 * Splash screen that waits one second, then routes by a "isFirstRun" flag in the "share"
 * preferences. On first launch it opens the guide and stores false; on later launches it goes
 * straight to MainActivity. The splash closes itself either way. The delayed task is cancelled in
 * onDestroy.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.config.AppConfig;

public class WelComeActvitiy extends VBGBaseActivity {


    private boolean isFirstRun;
    private SharedPreferences.Editor editor;
    private Handler handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ImageView wel=(ImageView)findViewById(R.id.wel_image);

        // The two literals are equal and both channel branches set the same drawable, so the
        // splash always shows wsxspsplsh.
        if ("prod_wsxsp".equals("prod_wsxsp")){
            if (AppConfig.yingyongbaoChannel.equals("360")){
                wel.setImageResource(R.drawable.wsxspsplsh);
            }else{
                wel.setImageResource(R.drawable.wsxspsplsh);
            }
        }

        //设置有个sharedpreferences的对象

       SharedPreferences sp=getSharedPreferences("share",MODE_PRIVATE);
        //取得相应的值，是否第一次运行
        isFirstRun=sp.getBoolean("isFirstRun",true);
        //取出编辑器
        editor=sp.edit();

        handle=new Handler();
        // The 1000 ms delay keeps the splash visible before routing.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
                if(isFirstRun){//如果第一次运行

                    Log.d("debug","第一次运行");
                    Intent intent=new Intent(WelComeActvitiy.this,SecondWelComeActivity.class);
                    startActivity(intent);
                    finish();
                    //将第一次运行改为false
                    editor.putBoolean("isFirstRun",false);
                    //将编辑器提交
                    editor.commit();

                }else {
                    Log.d("debug","不是第一次运行");
                    //如果不是第一次运行跳转到首页,完成跳转

                    Intent intent=new Intent(WelComeActvitiy.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        },1000);



    }

    @Override
    protected void onDestroy() {
        // Removes the pending routing task, so a splash destroyed within the second does not start
        // another screen.
        handle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
