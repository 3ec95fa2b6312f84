/*
 * Lets the user edit the dubbing text, pick a voice (the template's default voice or one from a
 * horizontal list loaded from the server), turn the text into an mp3 and preview it before
 * returning the choice to the caller. initViews reads the launch extras and wires the text checks,
 * and loadAnchors fills the voice list and may reselect an earlier choice. Each selection calls
 * synthesizeSpeech, which posts the text to the voice's engine URL on a worker thread, saves the
 * reply under AppConfig.videosDir and reports to messageHandler, which draws the selection marks.
 * initPlayer wires the play button, seek bar and phone-call pausing, and playAudio finds the saved
 * file by rebuilding its name from the shared ttsTime and anchorId fields. The sure button and
 * back key hand the chosen dubbing JSON and text back through setResult.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.http.util.HttpUtil;
import com.iflytek.mea.vbgvideo.adapter.AnchorRecyclerAdapter;
import com.iflytek.mea.vbgvideo.bean.AnchorListBean;
import com.iflytek.mea.vbgvideo.bean.DubbingBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.manage.MyLinearLayoutManager;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.HashUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;
import com.iflytek.mea.vbgvideo.utils.system.PhoneStateHelper;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.FullHttpResponse;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;


/**
 * Selection state (clickPosition, defaultAnchorSelected, anchorId) and playback state
 * (pausePosition, pausedTime, ttsTime) live in fields shared by the UI thread, the synthesis
 * thread, the progress timer and the phone listener.
 */
public class DubbingActivity extends Activity {

    private RecyclerView anchorRecycler;
    private TextView sureTextView;
    private EditText dubbingEt;
    private TextView numberTextView;
    /**
     * Stays null until a list voice is clicked; sure and back then return it instead of
     * templateDubbing.
     */
    private String newDubbing;
    boolean playStarted = false;
    /**
     * Set by the synthesis thread just before its request, in milliseconds; it is the prefix of
     * the saved mp3 name, and playAudio reads it to find that file and to tell a resume from a
     * fresh load.
     */
    private long ttsTime;

    private MediaPlayer mediaPlayer;
    private String audioPath;
    private File audioFile;

    private RelativeLayout defaultAnchorLayout;
    private ImageView playImageView;
    private SeekBar seekBar;


    /**
     * Playback offset in milliseconds saved on a pause or an incoming call; the completion
     * listener resets it to 0 after a full play.
     */
    private int pausePosition;
    private int duration;
    /**
     * Holds the ttsTime of the file that was paused. When it still equals ttsTime, playAudio
     * resumes the prepared player instead of reloading.
     */
    private long pausedTime;
    /**
     * True only when a ringing call paused playback, so a hang-up restarts audio that this
     * listener paused and nothing else.
     */
    private boolean resumeAfterCall;
    private Timer progressTimer;
    /**
     * True while the user drags the seek bar, so the timer task does not move the thumb under the
     * finger.
     */
    private boolean seeking;

    private ImageView selectedImageView;
    private TitleHeaderView titleHeader;
    private String title;
    private String preview;




    private AnchorRecyclerAdapter anchorAdapter;
    private static final String TAG = DubbingActivity.class.getSimpleName();

    /**
     * True from the moment synthesis is requested until the worker finishes; the click handlers
     * refuse a new synthesis while it is set.
     */
    private boolean downloading = false;

    /**
     * Only one page of pageSize voices is requested; the index is set to 2 after a successful
     * load.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Index of the list voice the user picked, or -1 for none. It is returned to the caller and
     * comes back on the next launch so loadAnchors can reselect that item.
     */
    private int clickPosition = -1;
    /**
     * dubbingJson is the current dubbing and templateDubbing is the template's original. Both are
     * parsed into DubbingBean, and only the first clip's speed, anchor and engine URL are read.
     */
    private String dubbingJson;
    private String templateDubbing;

    /**
     * Parsed with Integer.parseInt, so the "max" and "min" extras must be numeric strings or
     * initViews and the text watcher throw NumberFormatException.
     */
    private String minLength;
    private String maxLength;

    List<AnchorListBean.ResultBean.AnchorDtosBean> anchorDtos;
    /**
     * The adapter keeps this exact list object, so loads replace its contents with clear/addAll
     * instead of assigning a new list.
     */
    private List<AnchorListBean.ResultBean.AnchorDtosBean> anchorList = new ArrayList<>();

    /**
     * Keeps the over-limit toast to one showing per overflow; it is cleared once the text is below
     * maxCount again.
     */
    private boolean overLimit = false;

    private String dubbingPath;

    private int initialPosition = 0;
    private String anchorId;

    private Intent intent;

    /**
     * Carried in Message.arg1. The worker's exception paths send an empty message whose arg1 is 0,
     * and the handler treats that as a failure because it is not SUCCESS_CODE.
     */
    private static int SUCCESS_CODE = 1;
    private static int FAILURE_CODE = -1;
    private String inputHint;

    private boolean dubbingCompleted = false;
    private String initialText;
    /**
     * A value of 1 marks a redo: loadAnchors restores the voice named in dubbingJson. Other values
     * with no click position make initViews synthesize at once.
     */
    private int flag;

    private String templateName;
    /**
     * Decides how a successful download is shown: a check image on the default-voice view when
     * true, a mark on the list item at msg.arg2 when false.
     */
    private boolean defaultAnchorSelected = false;
    private int maxCount ;

    /**
     * Created as a field, so it is bound to the main thread's looper and handleMessage may touch
     * views even though the messages come from the synthesis thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == SUCCESS_CODE) {
                Log.d(TAG, "handleMessage: 配音下载成功");
                // For the default voice, the loading GIF that Glide put into selectedImageView is
                // cleared before the static check drawable replaces it.
                if (defaultAnchorSelected == true){
                    Glide.clear(selectedImageView);
                    selectedImageView.setImageResource(R.drawable.anchor_check);
                    selectedImageView.setVisibility(View.VISIBLE);
                }
                else {
                    // arg2 is the list index that synthesizeSpeech was given. The default-voice
                    // paths pass 0, which is ignored here.
                    int pos = msg.arg2;
                    dubbingCompleted = true;
                    Toast.makeText(DubbingActivity.this, "配音下载成功", Toast.LENGTH_SHORT).show();
                    anchorAdapter.setShowSelection(dubbingCompleted);

                    Log.d(TAG, "handleMessage: iscom=" + dubbingCompleted);
                    // Marks only the item at pos and records it as the adapter's selected
                    // position. Every pass sets the same showSelection value.
                    for (int i = 0; i < anchorList.size(); i++) {
                        if (i == pos) {
                            Log.d(TAG, "handleMessage: pos=" + pos);
                            anchorAdapter.setShowSelection(dubbingCompleted);
                            anchorList.get(i).setShowGou(true);
                            anchorAdapter.setSelectedPosition(pos);
                        } else {
                            anchorAdapter.setShowSelection(dubbingCompleted);
                        }
                    }
                    anchorAdapter.notifyDataSetChanged();
                }


            } else {
                // Reached both for a null HTTP response (FAILURE_CODE) and for the worker's caught
                // exceptions (arg1 0).
                Toast.makeText(DubbingActivity.this, "配音下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Runs on the Timer's own thread every 50 ms. The seek bar max is the track duration in
     * milliseconds, so getCurrentPosition maps straight onto progress.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            if (!seeking && mediaPlayer.isPlaying()) {
                DebugLog.debug(TAG, "-------CurrentPosition:" + mediaPlayer.getCurrentPosition());
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }
    };

    /**
     * Used only through String.contains on a one-character string, so it acts as a plain set of
     * allowed characters; the square brackets and backslash in it are allowed too.
     */
    String punctuation = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    /**
     * Holds the most recently started synthesis thread, which onDestroy tries to stop.
     */
    Thread ttsThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing);

        initViews();
        loadAnchors();

        progressTimer = new Timer();
        // Starts the progress task right away and repeats it every 50 ms until onDestroy cancels
        // the timer.
        progressTimer.schedule(progressTask, 0, 50);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Hides the keyboard each time the activity becomes visible, even though the EditText may
        // already hold text.
        hideSoftKeyboard();
        Log.d(TAG, "onStart: ");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All teardown steps share one try, so a throw at any step skips the steps after it; the
        // phone listener removal after the catch still runs.
        try {
            progressTimer.cancel();
            progressTimer.purge();
            progressTask = null;
            progressTimer = null;
            mediaPlayer.release();
            ttsThread.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PhoneStateHelper.getInstance().removeListener(phoneStateListener);
    }

    private void hideSoftKeyboard() {
        // peekDecorView returns null before the window has a decor view, in which case there is no
        // window token and nothing is hidden.
        View inputView = getWindow().peekDecorView();
        if (inputView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    private void initViews() {
        // The player is created before any listener is set so that later handlers can always call
        // isPlaying on it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeader.setMenuText("");
        titleHeader.setTitle("配音标题");
        titleHeader.setBackgroundColor(Color.parseColor("#ff9144"));
        anchorRecycler = (RecyclerView) findViewById(R.id.anchor_recycleview);
        sureTextView = (TextView) findViewById(R.id.sure_tv);
        defaultAnchorLayout = (RelativeLayout) findViewById(R.id.defaultanchorview);
        playImageView = (ImageView) findViewById(R.id.palyanchor);
        selectedImageView = (ImageView) findViewById(R.id.anchorselected);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        dubbingEt = (EditText) findViewById(R.id.dubbing_et);
        numberTextView = (TextView) findViewById(R.id.numbertv);

        // All launch data arrive as extras; the int extras default to -1 when absent.
        intent = getIntent();
        if (intent != null) {
            initialText = intent.getStringExtra("edittext");
            dubbingJson = intent.getStringExtra("dubbing");
            templateDubbing = intent.getStringExtra("templatedubbing");
            Log.d(TAG, "initView:dubbing= " + dubbingJson);
            Log.d(TAG, "initView:templatedubbing= " + templateDubbing);
            dubbingPath = intent.getStringExtra("dubbingpath");
            Log.d(TAG, "initView:dubbingpath= " + dubbingPath);
            preview = intent.getStringExtra("preview");
            title = intent.getStringExtra("mtilte");
            templateName = intent.getStringExtra("name");
            maxLength = intent.getStringExtra("max");
            minLength = intent.getStringExtra("min");
            clickPosition = intent.getIntExtra("mClickPos",-1);
            flag = intent.getIntExtra("flag",-1);
            Log.d(TAG, "initView: flag=" + flag);
        }

        titleHeader.setTitle(title);
        if (initialText != null) {
            dubbingEt.setText(initialText);
        } else {
            dubbingEt.setHint(R.string.hintdubbing);
        }
        Log.d(TAG, "initView:mDubbingEt " + dubbingEt.getText().toString());

        // The counter reads "current length/max", for example "12/50".
        numberTextView.setText(dubbingEt.getText().toString().length() + "/" + maxLength);
        // Returning false lets the EditText still take focus and place the cursor after this
        // listener runs.
        dubbingEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "onTouch: ");
                    if (initialText == null) {
                        dubbingEt.setHint("输入要替换的配音文字");
                    }
                    // Typing is checked in the text watcher, but text set from the intent is not,
                    // so the first touch trims any preset text that is longer than maxCount.
                    limitInputLength();
                }
                return false;
            }
        });

        // A format string that receives the minimum and maximum lengths for the over-limit toast.
        inputHint = getResources().getString(R.string.inputhit);

        maxCount = Integer.parseInt(maxLength);
        dubbingEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing s inside afterTextChanged makes Android call this watcher again for the
                // shortened text. Example with maxCount 50: typing a 51st letter deletes it, shows
                // the toast once and sets overLimit; at exactly 50 the flag is left as it was.
                int enterCount = s.toString().length();
                int maxTextLength = Integer.parseInt(maxLength);
                // Both parsed values are used only for the toast text; the limit check itself uses
                // maxCount.
                int minTextLength = Integer.parseInt(minLength);

                if (enterCount > 0) {
                    // Drop the last character unless it is a digit, a letter or allowed punctuation
                    if (!(Character.isDigit(s.charAt(enterCount - 1)) || Character.isLetter(s.charAt(enterCount - 1)) || punctuation.contains(s.charAt(enterCount - 1) + ""))) {
                        s.delete(enterCount - 1, enterCount);
                        enterCount = s.length();
                    }
                    // enterCount is read again after the delete above. Here a text over maxCount
                    // loses its last character.
                    if (enterCount > maxCount) {
                        s.delete(enterCount - 1, enterCount);
                        if (overLimit == false) {
                            String inputOverTips = String.format(inputHint, minTextLength, maxTextLength);
                            Toast.makeText(DubbingActivity.this, inputOverTips, Toast.LENGTH_SHORT).show();
                        }
                        overLimit = true;
                    } else if (enterCount < maxCount) {
                        overLimit = false;
                    }
                } else {
                    overLimit = false;
                }
                // The counter is refreshed after any deletions above, so it shows the length that
                // was actually kept.
                numberTextView.setText(s.toString().length() + "/" + maxLength);
            }
        });


        // A horizontal layout, so the voices scroll sideways in one row.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        anchorRecycler.setLayoutManager(layoutManager);
        anchorAdapter = new AnchorRecyclerAdapter(this, anchorList);
        anchorRecycler.setAdapter(anchorAdapter);
        // The text used for any synthesis started here is read after the intent text has been put
        // in place.
        String editZipString = dubbingEt.getText().toString();

        Log.d(TAG, "initView:mClickPos= " + clickPosition);
        // With text present and no list position, a flag other than 1 starts the default voice
        // from dubbingJson right away. A redo (flag 1) and a saved list position wait for
        // loadAnchors, because they need the list.
        if (initialText != null && initialText.length() != 0) {
            if (clickPosition == -1) {
                if (flag != 1) {
                    Log.d(TAG, "initView:mClickPos == -1 ");
                    defaultAnchorSelected = true;
                    // An animated loading GIF sits in the default-voice check view until
                    // messageHandler swaps it for the check drawable.
                    Glide.with(this).load(Integer.valueOf(R.drawable.downloadanchor)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(selectedImageView);
                    DubbingBean dubbingBean = (DubbingBean) JsonUtils.fromJson(dubbingJson, DubbingBean.class);
                    Log.d(TAG, "dubbing: " + dubbingJson);
                    final String speed = dubbingBean.getClips().get(0).getSpeed();
                    anchorId = dubbingBean.getClips().get(0).getAnchor();
                    final String engineUrl = dubbingBean.getClips().get(0).getEngineUrl();
                    Log.d(TAG, "anchorId= " + anchorId);
                    try {
                        // Passes position 0 because messageHandler ignores arg2 while
                        // defaultAnchorSelected is true.
                        synthesizeSpeech(engineUrl, anchorId, speed, editZipString, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs while the worker may not yet have set ttsTime; that is harmless because
                    // playAudio reads ttsTime only when play is pressed.
                    initPlayer(anchorId);
                }

            } else {
                Log.d(TAG, "initView: mClickPos ！= -1");
            }

        } else {
            Toast.makeText(DubbingActivity.this, "配音文本不能为空", Toast.LENGTH_SHORT).show();
        }
        // Wired last, after the adapter and initial state exist.
        setupListeners();
    }
    public void setupListeners() {
        anchorAdapter.setItemClickListener(new AnchorRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Playback is stopped before a new voice is chosen, because the next synthesis
                // changes ttsTime and so the file playAudio will open; reset returns the player to
                // its idle state.
                if (mediaPlayer.isPlaying()) {
                    playImageView.setImageResource(R.drawable.ttsplay);
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    // purge only drops cancelled tasks from the timer queue. The progress task
                    // keeps running and stops moving the bar because isPlaying is now false.
                    progressTimer.purge();
                }
                seekBar.setProgress(0);
                // The seek bar is zeroed before this check, so a refused click still resets the
                // bar.
                if (downloading) {
                    Toast.makeText(DubbingActivity.this, "请等待当前下载完毕！", Toast.LENGTH_SHORT).show();
                } else {
                    String editZipString = dubbingEt.getText().toString();
                    if (TextUtils.isEmpty(editZipString)) {
                        Toast.makeText(DubbingActivity.this, "输入内容为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The click is recorded and the previous success state cleared before
                        // synthesis, so the list shows the new mark without the
                        // completed-selection state until messageHandler reports back.
                        clickPosition = position;
                        dubbingCompleted = false;
                        defaultAnchorSelected = false;
                        selectedImageView.setVisibility(View.GONE);
                        Log.d(TAG, "onItemClick: 点击了第" + position + "个主播");
                        for (int i = 0; i < anchorList.size(); i++) {

                            if (i == position) {
                                anchorList.get(i).setShowGou(true);
                                anchorAdapter.setShowSelection(dubbingCompleted);
                            } else {
                                anchorList.get(i).setShowGou(false);
                            }
                        }


                        anchorAdapter.notifyDataSetChanged();
                        // Speed, voice id and engine address come from the clicked list item
                        // rather than from the dubbing JSON.
                        final String speed = anchorList.get(position).getSpeed();
                        anchorId = anchorList.get(position).getAnchorId();
                        final String engineUrl = anchorList.get(position).getEnginAddress();
                        Log.d(TAG, "onItemClick:anchorId " + anchorId);
                        try {
                            Log.d(TAG, "testTTS: 去合成配音...");
                            synthesizeSpeech(engineUrl, anchorId, speed, editZipString, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initPlayer(anchorId);
                        // The returned JSON is dubbingJson with a background-music path built from
                        // templateName and the first clip's anchor replaced. For templateName "t1"
                        // the bgm is "t1/bgm.mp3" and bgmUrl is the bgmurl string plus
                        // "/t1/bgm.mp3". It is built whether or not synthesis succeeds.
                        DubbingBean dubbingBean = (DubbingBean) JsonUtils.fromJson(dubbingJson, DubbingBean.class);

                        dubbingBean.setBgm(templateName + "/bgm.mp3");
                        dubbingBean.setBgmUrl(getString(R.string.bgmurl) + "/" + templateName + "/bgm.mp3");
                        dubbingBean.getClips().get(0).setAnchor(anchorId);
                        newDubbing = JsonUtils.toJson(dubbingBean);
                        Log.d(TAG, "onItemClick:newdubbing= " + newDubbing);
                        Log.d(TAG, "onItemClick:mClickPos= " + clickPosition);

                    }
                }
            }


        });

        // Selects the template's own voice, taken from templateDubbing instead of dubbingJson. It
        // clears every list mark and shows the loading GIF before synthesizing.
        defaultAnchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editZipString = dubbingEt.getText().toString();
                // Unlike the list click, the player is only stopped here and not reset.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    progressTimer.purge();
                }

                // Empty text is checked before the download state here, the reverse of the
                // list-click order, so each refusal shows a different toast first.
                if (TextUtils.isEmpty(editZipString)) {
                    Toast.makeText(DubbingActivity.this, "输入内容为空！", Toast.LENGTH_SHORT).show();
                } else if (downloading) {
                    Toast.makeText(DubbingActivity.this, "请等待当前下载完毕！", Toast.LENGTH_SHORT).show();
                } else {
                    dubbingCompleted = false;
                    Log.d(TAG, "onItemClick: 点击了默认主播");
                    defaultAnchorSelected = true;
                    for (int i = 0; i < anchorList.size(); i++) {
                        anchorList.get(i).setShowGou(false);
                        anchorAdapter.setShowSelection(dubbingCompleted);
                    }

                    anchorAdapter.notifyDataSetChanged();
                    Glide.with(DubbingActivity.this).load(Integer.valueOf(R.drawable.downloadanchor)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(selectedImageView);
                    selectedImageView.setVisibility(View.VISIBLE);
                    Log.d(TAG, "onClick: dubbing=" + dubbingJson);

                    // When templateDubbing is absent, the list marks are still cleared and the GIF
                    // shown, but no synthesis starts.
                    if (templateDubbing != null) {
                        Log.d(TAG, "onClick: templatedubbing=" + templateDubbing);
                        DubbingBean dubbingBean = (DubbingBean) JsonUtils.fromJson(templateDubbing, DubbingBean.class);
                        final String speed = dubbingBean.getClips().get(0).getSpeed();
                        anchorId = dubbingBean.getClips().get(0).getAnchor();
                        Log.d(TAG, "onClick: 默认主播的anchorid=" + anchorId);
                        final String engineUrl = dubbingBean.getClips().get(0).getEngineUrl();
                        dubbingBean.getClips().get(0).getGains();
                        Log.d(TAG, "onClick: " + speed + "," + anchorId + "," + engineUrl);
                        try {
                            synthesizeSpeech(engineUrl, anchorId, speed, editZipString, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initPlayer(anchorId);
                    } else {
                        Log.d(TAG, "onClick: templatedubbing is null");

                    }

                }
            }
        });

        // Returns the result through the launch intent itself, so the extras it arrived with
        // travel back along with the ones written here.
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    progressTimer.purge();
                }
                // Falls back to the template dubbing when no list voice has been clicked in this
                // session.
                if (newDubbing == null) {
                    Log.d(TAG, "onClick:newdubbing==null ");
                    intent.putExtra("dubbtext", templateDubbing);
                } else {
                    intent.putExtra("dubbtext", newDubbing);
                }

                intent.putExtra("edittext", dubbingEt.getText().toString());
                intent.putExtra("mClickPos",clickPosition);
                intent.putExtra("flag",flag);
                Log.d(TAG, "sureonClick: mClickPos=" + clickPosition);
                // Result code 668443 tells the caller the user confirmed; onBackPressed uses
                // 668449 instead.
                setResult(668443, intent);
                finish();
            }
        });

    }
    /**
     * Example with maxCount 50: a 60-character text is cut to its first 50 characters and the
     * limit toast is shown; setText then fires the text watcher on the shortened text.
     */
    private void limitInputLength() {
        String inputString = dubbingEt.getText().toString();
        int enterCount = inputString.length();
        if ((enterCount != 0) && (enterCount > maxCount)) {
            String inputOverTips = String.format(inputHint, minLength, maxLength);
            inputString = inputString.substring(0, maxCount);
            dubbingEt.setText(inputString);
            Toast.makeText(this, inputOverTips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands back the same dubbing and text as the sure button, under a different result code. It
     * does not write mClickPos or flag itself.
     */
    @Override
    public void onBackPressed() {

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            progressTimer.purge();
        }
        if (newDubbing == null) {
            Log.d(TAG, "onClick:newdubbing==null ");
            intent.putExtra("dubbtext", templateDubbing);
        } else {
            intent.putExtra("dubbtext", newDubbing);
        }

        intent.putExtra("edittext", dubbingEt.getText().toString());
        setResult(668449, intent);
        finish();

    }
    /**
     * Synthesis runs on a new thread because getResponse blocks. The outcome is handed to
     * messageHandler rather than touching views here.
     */
    public void synthesizeSpeech(final String engineUrl, final String anchor, final String speed, final String text, final int pos) {

        // Set on the UI thread before the thread exists, so a second click between these steps is
        // already refused.
        downloading = true;
        ttsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The voice id and speed come from the caller, while volume 20, pitch 0 and gain 4
                // are fixed. The Accept header asks for mp3 data, and the body is the text encoded
                // as gbk, matching Synth-Encoding.
                Map<String, String> header = new HashMap<>();
                header.put("Synth-Param", "Vid=" + anchor + ";Volume=20;Speed=" + speed + ";Pitch=0;Gain=4");
                header.put("Accept", "tts/mp316k1c");
                header.put("Synth-Encoding", "gbk");
                Log.d(TAG, "testTTS: editString=" + text + "," + text.length());
                try {
                    byte[] data = text.getBytes("gbk");
                    long times = System.currentTimeMillis() / 1000;
                    String sid = HashUtils.md5(String.format("%s%s%s", 1, times, HashUtils.md5(text).toLowerCase()));
                    String sign = "md5 ts=" + times + ",sign=" + sid.toLowerCase();
                    //ttsTime[TTS]变量做个记录
                    ttsTime = System.currentTimeMillis();
                    // The saved file is videosDir + ttsTime + anchor + ".mp3"; with ttsTime 123
                    // and anchor "a" it is "123a.mp3". playAudio rebuilds the same name from
                    // ttsTime and anchorId, so both must still refer to this request when play is
                    // pressed.
                    final String filename = ttsTime + anchor + ".mp3";
                    Log.d(TAG, "testTTS: filename=" + filename);
                    // Blocks this worker until the engine answers; a null response is reported as
                    // a failure.
                    FullHttpResponse response = HttpUtil.postForFuture(new URI(engineUrl), "", header, data).getResponse();
                    Message msg = Message.obtain();
                    if (response != null) {
                        Log.d(TAG, "testTTS: 配音下载成功了");
                        ByteBuf byteBuf = response.content();
                        Log.d(TAG, "testTTS: content=" + byteBuf);
                        // Copies every readable byte starting at readerIndex without moving the
                        // buffer's indices.
                        byte[] bytes = new byte[byteBuf.readableBytes()];
                        byteBuf.getBytes(byteBuf.readerIndex(), bytes);
                        // The file is fully written before the success message is sent, so it
                        // exists by the time messageHandler marks the voice.
                        FileUtils.writeByteArrayToFile(new File(AppConfig.videosDir + filename), bytes);
                        msg.arg1 = SUCCESS_CODE;
                        msg.arg2 = pos;
                    } else {
                        msg.arg1 = FAILURE_CODE;
                    }
                    messageHandler.sendMessage(msg);
                    // Cleared only after the message is queued, so another synthesis cannot start
                    // before this result has been posted.
                    downloading = false;
                } catch (UnsupportedEncodingException e) {
                    // Each caught failure clears the download flag and posts an empty message,
                    // which the handler shows as a failed download.
                    e.printStackTrace();
                    downloading = false;
                    messageHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    downloading = false;
                    messageHandler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    downloading = false;
                    messageHandler.sendEmptyMessage(0);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    downloading = false;
                    messageHandler.sendEmptyMessage(0);
                }
            }
        });
        // The method returns right away; the outcome reaches the UI only through messageHandler.
        ttsThread.start();

    }

    private void loadAnchors() {
        Log.d(TAG, "loadAnchor: ");
        // With the defaults the query is "pageIndex=1&pageSize=20" appended to
        // AppConfig.anchorsPath.
        String url = AppConfig.anchorsPath + "pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        HttpManager.getInstance(this).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }


            @Override
            public void onResponse(Call call, Object response) {
                // The response is treated as the raw JSON body string.
                parseResponse(call, (String) response);
            }


            public void parseResponse(okhttp3.Call call, String msg) {
                // A result that fails to parse is skipped, leaving the list as it was.
                final AnchorListBean result = (AnchorListBean) JsonUtils.fromJson(msg, AnchorListBean.class);
                if (result != null) {
                    anchorDtos = result.getResult().getAnchorDtos();

                    String listStatus = result.getResult().getHasNextPage();
                    boolean hasNextPage = "0".equals(listStatus);
                    if (anchorDtos != null) {
                        pageIndex = 2;
                        // Replaces the list contents in place, so the adapter shown in the
                        // RecyclerView sees the new voices.
                        anchorList.clear();
                        anchorList.addAll(anchorDtos);
                        anchorAdapter.notifyDataSetChanged();
                        Log.d(TAG, "onResponse:totalanchorDtosBe.size= " + anchorList.size());

                        // Restoring an earlier choice happens here, after the list arrives,
                        // because list positions and anchor ids only exist once it is loaded.
                        if (initialText != null && initialText.length() != 0) {
                            if (clickPosition == -1) {
                                // Redo case: the anchor saved in dubbingJson is compared with the
                                // template's default anchor. A match marks the default view
                                // without synthesizing; otherwise the list is searched by anchor
                                // id.
                                if (flag == 1) {
                                    Log.d(TAG, "initView: flag==1");
                                    dubbingCompleted = false;
                                    Log.d(TAG, "onResponse: dubbing!=null");
                                    Log.d(TAG, "initView: 重做的dubbing=" + dubbingJson);
                                    DubbingBean dubbingBean = (DubbingBean) JsonUtils.fromJson(dubbingJson, DubbingBean.class);
                                    final String speed = dubbingBean.getClips().get(0).getSpeed();
                                    final String newAnchor = dubbingBean.getClips().get(0).getAnchor();
                                    Log.d(TAG, "initView:重做带过来的anchorid= " + newAnchor);
                                    final String engineUrl = dubbingBean.getClips().get(0).getEngineUrl();
                                    final String editZipString = dubbingEt.getText().toString();
                                    Log.d(TAG, "initView:editZipString= " + editZipString);
                                    Log.d(TAG, "initView: totalanchorDtosBe.size()=" + anchorList.size());
                                    final DubbingBean defaultAnchorDub = (DubbingBean) JsonUtils.fromJson(templateDubbing, DubbingBean.class);
                                    String defaultAnchor = defaultAnchorDub.getClips().get(0).getAnchor();
                                    if (newAnchor.equals(defaultAnchor)) {
                                        defaultAnchorSelected = true;
                                        selectedImageView.setVisibility(View.VISIBLE);
                                    } else {
                                        defaultAnchorSelected = false;
                                        selectedImageView.setVisibility(View.GONE);
                                        for (int i = 0; i < anchorList.size(); i++) {

                                            Log.d(TAG, "initView: i=" + i);
                                            String loadedAnchor = anchorList.get(i).getAnchorId();
                                            Log.d(TAG, "initView: 主播列表anchoris=" + loadedAnchor);
                                            // On a match, that item is marked and synthesized with
                                            // its list index, but with the speed and engine URL
                                            // from dubbingJson. If no item matches, nothing is
                                            // marked or synthesized.
                                            if (loadedAnchor.equals(newAnchor)) {
                                                Log.d(TAG, "initView:equals " + i);
                                                anchorList.get(i).setShowGou(true);
                                                anchorAdapter.notifyDataSetChanged();
                                                anchorId = newAnchor;
                                                try {
                                                    synthesizeSpeech(engineUrl, newAnchor, speed, editZipString, i);
                                                    initPlayer(newAnchor);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                anchorList.get(i).setShowGou(false);
                                            }
                                        }
                                    }
                                }

                            }

                            // Reselects the voice the caller passed back. clickPosition must fall
                            // inside the reloaded list, or get throws IndexOutOfBoundsException.
                            if (clickPosition != -1) {
                                Log.d(TAG, "onResponse: mClickPos != -1");
                                selectedImageView.setVisibility(View.GONE);
                                if (anchorList == null) {
                                    Log.d(TAG, "initView: totalanchorDtosBe==null");
                                } else {
                                    Log.d(TAG, "initView: totalanchorDtosBe!=null=" + anchorList.size());
                                }

                                anchorList.get(clickPosition).setShowGou(true);
                                anchorAdapter.notifyDataSetChanged();
                                final String speed = anchorList.get(clickPosition).getSpeed();
                                anchorId = anchorList.get(clickPosition).getAnchorId();
                                final String engineUrl = anchorList.get(clickPosition).getEnginAddress();
                                final String editZipString = dubbingEt.getText().toString();

                                try {
                                    // Synthesis is started again for the restored voice, so the
                                    // preview file always matches the current text.
                                    synthesizeSpeech(engineUrl, anchorId, speed, editZipString, clickPosition);

                                    initPlayer(anchorId);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    //PROGRESS HANDLE AND PLAY HANDLING

    private void  initPlayer(String anchor) {
        audioPath = AppConfig.videosDir + ttsTime + anchor + "mp3";

        // Called after each synthesis start; it installs fresh play, completion and seek listeners
        // on the shared player and views, replacing the ones set before.
        playImageView.setOnClickListener(new PlayButtonListener());
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion: 播放完成");
                playImageView.setImageResource(R.drawable.ttsplay);
                // At the end of playback the bar is moved to the full duration in milliseconds,
                // and the saved offset is reset so the next play starts from the beginning.
                seekBar.setProgress(mediaPlayer.getDuration());
                Log.d(TAG, "onCompletion:isstop= current=" + playStarted + "," + pausePosition);
                if (playStarted == true) {
                    Log.d(TAG, "onCompletion: current是0");
                    pausePosition = 0;
                } else {
                    pausePosition = pausePosition;
                }
            }
        });
        Log.d(TAG, "playTts:currentPosition= " + pausePosition);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        // Registers for call-state events so that a ringing phone pauses the preview; onDestroy
        // removes the registration.
        PhoneStateHelper.getInstance().addListener(phoneStateListener);

    }

    /**
     * Only RINGING and HANGUP matter. Ringing pauses and records the offset if audio is playing,
     * and hang-up restarts it only when this listener did the pausing.
     */
    private PhoneStateHelper.PhoneActionListener phoneStateListener = new PhoneStateHelper.PhoneActionListener() {
        @Override
        public void onPhoneAction(PhoneStateHelper.PHONE_ACTION action) {
            DebugLog.info(TAG, "[Listener]电话:" + action);
            switch (action) {
                case RINGING:
                    if (mediaPlayer.isPlaying()) {
                        pausePosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.pause();
                        resumeAfterCall = true;
                        progressTimer.purge();
                    }
                    break;
                case HANGUP:
                    if (resumeAfterCall) {
                        resumeAfterCall = false;
                        mediaPlayer.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Toggles between pause and play on the same view. Pausing copies ttsTime into pausedTime so
     * that the next press resumes the same file instead of reloading it.
     */
    private class PlayButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mediaPlayer.isPlaying()) {
                playImageView.setImageResource(R.drawable.ttsplay);
                // The offset and duration are read before pause, while the player is still in the
                // started state.
                pausePosition = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
                Log.d(TAG, "onClick:currentPosition= " + pausePosition);
                pausedTime = ttsTime;
                mediaPlayer.pause();
                playStarted = false;
                progressTimer.purge();
            } else {
                playStarted = true;
                Log.d(TAG, "onClick: else isplay=" + mediaPlayer.isPlaying());
                playImageView.setImageResource(R.drawable.ttsstop);
                // The stop icon is set before playAudio, so it stays even when the file is missing
                // and a toast is shown.
                playAudio();
            }
        }
    }

    private void playAudio() {
        // Uses the same name the synthesis thread writes. If that thread has not finished writing,
        // the file is missing and the "read failed" toast is shown.
        audioFile = new File(AppConfig.videosDir + ttsTime + anchorId + ".mp3");
        Log.d(TAG, "play:播放地址 " + AppConfig.videosDir + ttsTime + anchorId + ".mp3");
        if (audioFile.exists()) {
            try {
                // A different ttsTime means a new recording, or no earlier pause, because
                // pausedTime starts at 0. Example: pausing file T and pressing play resumes T;
                // after a new synthesis sets T2 the player is reset and T2 is prepared.
                if (pausedTime != ttsTime) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            DebugLog.debug(TAG, "-------DURATION:" + mediaPlayer.getDuration());
                            // The max is set to the duration in milliseconds, so progress values
                            // from the timer and from seekTo share one unit.
                            seekBar.setMax(mediaPlayer.getDuration());
                        }
                    });

                } else {//恢复播放
                    DebugLog.debug(TAG, "-----------resume play");
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                // Any failure during reset, setDataSource or start shows a play-failure toast
                // instead of crashing the activity.
                Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                System.out.println(e);

            }
        } else {
            Toast.makeText(getApplicationContext(), "读文件失败", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Progress changes while dragging are ignored; the player seeks only when the finger lifts.
     */
    public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            // The progress is in milliseconds because the bar's max is the track duration, so it
            // can be passed to seekTo unchanged.
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

}
