/*
 * Lists anchors fetched from the server and plays a local audio file with a seek bar, stopping
 * when a call rings and resuming when the line goes idle. onCreate builds the views, starts the
 * network load and wires the listeners. The player, the timer and the fields seeking,
 * savedPosition and paused are shared between the play button, the seek bar listener and the phone
 * listener. Each resume goes through reset() then playAudio(), which prepares the file
 * asynchronously and seeks to savedPosition once started. onDestroy removes the phone
 * registration, cancels the timer and releases the player.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.AnchorListAdapter;
import com.iflytek.mea.vbgvideo.bean.AnchorBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class AnchorActivity extends Activity {
    private static final String TAG = AnchorActivity.class.getSimpleName();
    private EditText editText;
    private ListView listView;
    private TextView defaultAnchorView;
    private AnchorListAdapter adapter;
    /**
     * The adapter holds this same list instance, so loadAnchors appends to it and notifies the
     * adapter instead of replacing the list.
     */
    private List<AnchorBean.ResultBean.AnchorDtosBean> anchorList = new ArrayList<>();
    private MediaPlayer mediaPlayer;  //音乐播放器
    private TextView playButton;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar; the timer task skips progress updates then so the
     * thumb is not pulled away from the finger.
     */
    private boolean seeking;
    private Timer timer;
    /**
     * Playback position in milliseconds captured on stop, re-applied by seekTo after the next
     * prepare.
     */
    private int savedPosition;
    /**
     * Set only when a ringing call stopped playback, so the idle state resumes only playback that
     * the call interrupted.
     */
    private boolean paused;
    private PhoneCallListener phoneCallListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor);
        mediaPlayer = new MediaPlayer();//初始化播放器
        editText = (EditText) findViewById(R.id.edit);
        listView = (ListView) findViewById(R.id.listview);
        defaultAnchorView = (TextView) findViewById(R.id.default_anchor);
        playButton = (TextView) findViewById(R.id.palyanchor);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        adapter = new AnchorListAdapter(this, anchorList);
        listView.setAdapter(adapter);
        loadAnchors();
        bindDefaultAnchorClick();
        bindListeners();
    }

    private void bindListeners() {

        playButton.setOnClickListener(new PlayClickListener()); //播放按钮监听
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());  //状态条监听
        TelephonyManager phoneManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        //他需要一个PhoneStateListener对象来处理拔号状态,PhoneStateListener监听包含了所有的拔号状态。最主要的是listen()这个方法，该方法获取了原始的PhoneStateListener对象和listen标志。
        phoneCallListener = new PhoneCallListener();
        // LISTEN_CALL_STATE routes call-state changes to PhoneCallListener.onCallStateChanged
        // until onDestroy unregisters the same instance.
        phoneManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE); //监听
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TelephonyManager phoneManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Passing the same listener with LISTEN_NONE ends call-state callbacks once the activity
        // is gone.
        phoneManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        if(timer != null){
            timer.cancel();
        }
        // After release the player must not be used by any listener.
        mediaPlayer.release();
    }

    /**
     * 播放音频
     */
    private  void playAudio(){

        // Callers reset the player before calling this, because setDataSource needs the player in
        // its idle state.
        File mediaFile = new File(AppConfig.videosDir, "30004.mp3");
        Log.i(TAG, mediaFile.getAbsolutePath());
        if(mediaFile.exists()){  //音频文件存在
            try{
                //初始化
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(mediaFile.getAbsolutePath());
                // prepareAsync returns at once; the prepared listener set next starts playback
                // when preparation finishes.
                mediaPlayer.prepareAsync(); //异步缓冲
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // On a first play savedPosition is 0, so playback starts at the beginning;
                        // after a stop at 12000 ms it resumes from 12000 ms.
                        mediaPlayer.seekTo(savedPosition);  //start()之后做这一步
                        seekBar.setMax(AnchorActivity.this.mediaPlayer.getDuration()); //设置拖动条的最大值
                    }
                });
                // Any earlier timer is cancelled so only one task updates the bar, every 50 ms
                // from the start.
                if(timer != null){
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(!seeking){ //没有拖动进度条的时候
                            //设置拖动条的当前进度
                            seekBar.setProgress(AnchorActivity.this.mediaPlayer.getCurrentPosition());
                        }
                    }
                }, 0, 50);
                // While audio plays the button reads "播放"; PlayClickListener uses this text to
                // decide whether a click stops or restarts playback.
                playButton.setText("播放");
            }
            catch(Exception e){
                // Any failure while setting up the player shows a long toast and prints the
                // exception.
                Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                System.out.println(e);
            }
        }
        else{
            Toast.makeText(getApplicationContext(), "读文件失败", Toast.LENGTH_LONG).show();
        }
    }

    private void bindDefaultAnchorClick() {
        defaultAnchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AnchorActivity.this, "这是默认主播", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void loadAnchors() {
        // Requests the first page of twenty anchors by appending the query parameters to
        // AppConfig.anchorsPath.
        String url = AppConfig.anchorsPath + "pageIndex=1&pageSize=20";

        Log.d(TAG, "load: " + url);
        HttpManager.getInstance(this)
                .get(url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, Object response) {
                        handleResponse(call, (String) response);
                    }

                    public void handleResponse(Call call, String response) {
                        AnchorBean anchorBean = (AnchorBean) JsonUtils.fromJson(response, AnchorBean.class);
                        // If the JSON does not parse, nothing is added; otherwise the anchors are
                        // appended to the shared list and the adapter redraws.
                        if(anchorBean != null) {
                            List<AnchorBean.ResultBean.AnchorDtosBean> anchorDtos = anchorBean.getResult().getAnchorDtos();
                            anchorList.addAll(anchorDtos);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 自定义的拖动条监听器
     */
    public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;  //拖动过了
            // The progress is in milliseconds because the bar's max is set to getDuration, so it
            // can be passed straight to seekTo.
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }


    /**
     * 监听电话的内部类
     */
    private class PhoneCallListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch(state){
                case TelephonyManager.CALL_STATE_RINGING: //来电响铃
                    // Only acts when audio is playing: the position is saved, playback stops, the
                    // timer stops and paused marks the stop for resumption.
                    if(mediaPlayer.isPlaying()){
                        savedPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.stop();
                        paused = true;
                        playButton.setText("暂停");
                        timer.cancel();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:  //你自己打电话给别人，或者接通别人来电
                    break;
                case TelephonyManager.CALL_STATE_IDLE:  //空闲状态(挂机)
                    // reset returns the stopped player to idle so playAudio can set the data
                    // source and prepare again.
                    if(paused){
                        paused = false;
                        mediaPlayer.reset(); //重置状态
                        playAudio(); //再次播放方法
                    }
                    break;
            }
        }

    }
    private class PlayClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The label is the only play state: "播放" means playing, so a click saves the position
            // and stops; any other text restarts from savedPosition.
            String text = playButton.getText().toString(); //获得参数
            if(text.equals("播放")){
                savedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                playButton.setText("暂停");
                timer.cancel();
            }
            else{ //文字按钮是"暂停"
                mediaPlayer.reset();
                playAudio();
            }
        }
    }


}
