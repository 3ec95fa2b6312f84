package com.iflytek.mea.vbgvideo.manage;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.http.util.HttpUtil;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.utils.message.MainThreadExecutor;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;
import com.iflytek.mea.vbgvideo.view.a.EditActionListener;
import com.iflytek.mea.vbgvideo.view.a.EditStateListener;

import io.netty.handler.codec.http.FullHttpResponse;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class DubbingPlayer {

    private static String TAG = "DubbingDownloadManager";
    /**
     * lastTask and lastText are set only after a synthesis succeeds while not stopped. Repeating
     * the same text and task then replays without a new request.
     */
    private DubbingTaskManager.DubbingTask lastTask;
    private MediaPlayer player;
    private Thread synthThread;
    private EditActionListener listener;
    /**
     * Overwritten by every cached synthesis. It names the most recently cached file under
     * AppConfig.videosDir.
     */
    String fileName;
    private boolean stopped;
    private String lastText;
    /**
     * These volatile flags are written by the synthesis thread and by player callbacks, and read
     * from callers.
     */
    private volatile boolean interrupted;
    private volatile boolean playing;
    private int speed;
    private volatile boolean synthesizing;
    private boolean viewVisible;
    public DubbingPlayer(){
        initPlayer();
    }
        public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }


        public void speak(Context _context, String sentence, boolean resoultion,
                          EditActionListener listener1, EditStateListener l,
                          DubbingTaskManager.DubbingTask task, int mSpeed) {

            DebugLog.debug(TAG, "ttsPreview   ------" + mSpeed + "------" + synthesizing);
            // Cleared on every speak, so an earlier interrupt does not block new playback.
            interrupted = false;
            speed = mSpeed;
            if (TextUtils.isEmpty(sentence) || task == null) {
                return;
            } else {
                // Cache hit: resumes the already loaded file with startPlayback and reports the
                // last fileName, without re-preparing.
                if (lastText != null && lastText.equals(sentence) && lastTask != null && lastTask.equals(task)) {
                    startPlayback(listener1);
                    if (l != null && !stopped) {
                        l.onEditDone(true, AppConfig.videosDir + fileName);
                    }
                } else {
                    try {
                        // A request that arrives while synthesis is running is dropped with a
                        // toast, not queued.
                        if(synthesizing||task==null){
                            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(_context, "正在合成，请稍后...", Toast.LENGTH_SHORT).show();
                                }
                            }, 0);
                        }else{
                            DebugLog.debug(TAG, "download  ------");
                            // Set here before the thread starts and cleared in the thread's
                            // finally block.
                            synthesizing =true;
                            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(_context, "合成中...", Toast.LENGTH_SHORT).show();
                                }
                            }, 0);
                            synthesize(task, sentence, resoultion, listener1, l);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void synthesize(final DubbingTaskManager.DubbingTask task, final String editString, final boolean resolutionIndex,
                                final EditActionListener editActionListener, EditStateListener l) {


            if (l != null) {
                l.onEditStart();
            }
            //在语音合成前先关闭其他的dialog
            if (this.listener != null) {
                this.listener.onClose();
            }
            this.listener = editActionListener;
            pausePlayback();

            synthThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    Map<String, String> map = new HashMap<String, String>();
                    // Vid takes task.getUrl() and Speed takes task.getName(). Volume, Pitch and
                    // Gain are fixed. Example: url "x" and name "50" give
                    // "Vid=x;Volume=20;Speed=50;Pitch=0;Gain=4".
                    map.put("Synth-Param", "Vid=" + task.getUrl() + ";" + "Volume=" + 20 + ";" + "Speed=" + task.getName() + ";" + "Pitch=" + 0 + ";" + "Gain=" + 4);
                    // 音频格式
                    map.put("Accept", "tts/mp316k1c");
                    // 文本的编码方式
                    map.put("Synth-Encoding", "gbk");
                    Log.d(TAG, "testTTS: editString=" + editString+","+editString.length());

                    try {
                        // The text is sent as GBK bytes to match the Synth-Encoding header.
                        byte[] text = editString.getBytes("gbk");
                        long timeMillis = System.currentTimeMillis();
                        // The name is the current time in milliseconds followed by the url.
                        // Example: 123 and "x" give "123x.mp3".
                        String name = timeMillis+task.getUrl()+".mp3";

                        // The request target comes from task.getLocalPath(). A null response
                        // leaves result false.
                        FullHttpResponse response = HttpUtil.postForFuture(new URI(task.getLocalPath()), "", map, text).getResponse();
                        if (response != null) {
                            byte[] body = io.netty.buffer.ByteBufUtil.getBytes(response.content());
                            org.apache.commons.io.FileUtils.writeByteArrayToFile(new File(AppConfig.videosDir+name),body);
                            result = true;
                        }

                        // stopped is checked after the download. When stopped, the file is still
                        // written but is neither cached nor played.
                        if (result&&!stopped) {
                            lastTask = task;
                            lastText = editString;
                            fileName = name;
                            DebugLog.debug(TAG, "下载成功,view 可见？---"+viewVisible);
                            playFile(new File(AppConfig.videosDir +name), editActionListener);

                        }
                        if (l != null && !stopped) l.onEditDone(result, AppConfig.videosDir+name);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (l != null && !stopped) l.onEditDone(false, AppConfig.videosDir+fileName);
                    } finally {
                        // Cleared even when synthesis fails, so a later speak can try again.
                        synthesizing =false;
                    }
                }
            });
            synthThread.start();
        }



    private void initPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void playFile(File file,final EditActionListener listener) {
        try {
            if (file.exists()) {
                player.reset();
                player.setDataSource(file.getAbsolutePath());
                // Preparation is asynchronous, and playback starts only in onPrepared. When
                // interrupted, the prepared listener is cleared, so the file loads but does not
                // start.
                DebugLog.debug(TAG, "isShouldInterrupt------"+interrupted);
                if(!interrupted){
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.d(TAG, "onCompletion: 播放完成");
                            playing = false;
                            if (listener != null&&!stopped) {
                                listener.onSave();
                            }
                        }
                    });
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (interrupted) {
                                return;
                            }
                            if (listener != null&&!stopped) {
                                listener.onCancel();
                            }
                            DebugLog.debug(TAG, "-------DURATION:" + player.getDuration()+interrupted);
                            mp.start();
                            playing = true;
                        }
                    });
                }else{
                    player.setOnPreparedListener(null);
                }
                player.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the player to already hold a prepared file, as left by an earlier playFile.
     */
    public void startPlayback(final EditActionListener listener) {
        if (listener != null) {
            listener.onCancel();
        }

        player.start();
        playing = true;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion: 播放完成");
                playing = false;
                // Called whether or not stopped is set.
                if (listener != null ) {
                    listener.onSave();
                }

            }
        });

    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getSpeed() {
        return speed;
    }


    public void pausePlayback() {
        if(player.isPlaying()){
            player.pause();
        }
    }

    public void setViewVisible(boolean viewVisible) {
        this.viewVisible = viewVisible;
    }

    /**
     * interrupted stays true until the next speak. The player is paused only while playing, which
     * is set when playback starts and cleared on completion.
     */
    public void interrupt(){
        interrupted = true;
        if(playing){
            DebugLog.debug(TAG, "正在播放需停止");
            player.pause();
            if(listener != null){
                try {
                    listener.onClose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
