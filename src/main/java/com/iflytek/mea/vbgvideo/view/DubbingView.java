/*
 * Shows a horizontal list of voice anchors next to a default-anchor tile, and lets the user pick
 * one to hear a short synthesized greeting in that voice. setData parses the original and current
 * dubbing JSON, seeds voiceConfig from the current dubbing's first clip, and starts an HTTP fetch
 * of one page of anchors. The response is parked in fetchedAnchors, then refreshAnchorList copies
 * it into the adapter's list on the handler's thread and marks the selection. A click sets
 * selectedIndex and voiceConfig and calls beginEdit, which hands the text and config to
 * DubbingPlayer; the player's start and done callbacks redraw the selection through
 * updateSelection. The synthesizing flag refuses a new synthesis until the running one reports
 * done, and window attach, detach and visibility changes switch the player's stopped and visible
 * state.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.VBGApplication;
import com.iflytek.mea.vbgvideo.adapter.AnchorRecyclerAdapter;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.bean.AnchorListBean;
import com.iflytek.mea.vbgvideo.bean.DubbingBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.CustomDialog;
import com.iflytek.mea.vbgvideo.manage.DubbingPlayer;
import com.iflytek.mea.vbgvideo.manage.DubbingTaskManager;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;
import com.iflytek.mea.vbgvideo.view.a.EditActionListener;
import com.iflytek.mea.vbgvideo.view.a.EditController;
import com.iflytek.mea.vbgvideo.view.a.EditStateListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DubbingView extends LinearLayout implements EditController {


    private Context context;
    /**
     * Created once in init and never replaced; refreshAnchorList reads its stopped flag, which the
     * attach and detach callbacks set.
     */
    private DubbingPlayer dubbingManager;

    private RecyclerView recyclerView;
    private AnchorRecyclerAdapter anchorAdapter;
    private RelativeLayout defaultAnchorView;
    private ImageView anchorSelectedImage;
    /**
     * The same list instance is handed to the adapter, so refreshAnchorList clears and refills it
     * in place rather than assigning a new list.
     */
    private List<AnchorListBean.ResultBean.AnchorDtosBean> anchorList = new ArrayList<>();
    //暂存加载到的主播
    List<AnchorListBean.ResultBean.AnchorDtosBean> fetchedAnchors = new ArrayList<>();
    //选中的位置
    private int selectedIndex = -1;

    //语音合成是否正在进行
    private boolean synthesizing;
    //当前使用的语音合成配置
    private DubbingTaskManager.DubbingTask voiceConfig;
    //原始配音对象
    private DubbingBean originalDubbing;
    //当前配音
    private DubbingBean currentDubbing;

    private boolean loading = false;
    private CustomDialog vipDialog;
    /**
     * Handler() binds to the looper of the thread that builds this view, so the network and
     * synthesis callbacks post their view updates onto that thread.
     */
    private Handler handler = new Handler();

    /**
     * Sent as the page query in loadAnchors; refreshAnchorList sets it to 2 after each refresh, so
     * a later loadAnchors call would request the second page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set through setFrom; init only logs when it equals 1.
     */
    int from;

    /**
     * Called by every constructor: it inflates the layout, sets up the horizontal anchor list and
     * the player, and wires the two click paths (list item and default tile), which both end in
     * beginEdit.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.dubbing_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.anchor_recycleview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        anchorAdapter = new AnchorRecyclerAdapter(context, anchorList);
        recyclerView.setAdapter(anchorAdapter);

        dubbingManager = new DubbingPlayer();


        // Captured once when init runs, so every later click compares this moment, not the click
        // time, against the VIP window in AppConfig.
        final long currentTime = System.currentTimeMillis();
        anchorAdapter.setItemClickListener(new AnchorRecyclerAdapter.OnItemClickListener() {
            // VIP counts as active only when lastTitle is set and currentTime lies between
            // lastUpdateTime and elapsedTime, both ends included; otherwise the upgrade dialog
            // opens and nothing is selected.
            @Override
            public void onItemClick(View view, int position) {
                //判断是不是VIP已经过期
                if ((AppConfig.lastTitle == null) || (currentTime < AppConfig.lastUpdateTime) ||
                        (currentTime > AppConfig.elapsedTime)) {
                    Log.d("DubbingView", "onItemClick: vipid=null");
                    showVipDialog();
                } else {
                    Log.d("DubbingView", "onItemClick: vipid=" + AppConfig.lastTitle);
                    // A click while a synthesis is running only shows a toast and leaves the
                    // current selection alone.
                    if (synthesizing) {
                        Toast.makeText(context, "正在合成，请稍后...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stored before synthesis starts because the start and done callbacks read
                        // selectedIndex to decide which item to highlight.
                        selectedIndex = position;
                        Intent intent = new Intent();
                        intent.setAction("com.iflytek.mea.video.ACTION_CLICK_ANCHOR");
                        intent.putExtra("msg", "点击了主播");
                        context.sendBroadcast(intent);
                        //隐藏输入法
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard of this view's window before the greeting plays.
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        if (selectedIndex < anchorList.size()) {
                            // The new voice takes the clicked anchor's speed, id and engine
                            // address, and is used by the beginEdit call that follows.
                            voiceConfig = new DubbingTaskManager.DubbingTask(anchorList.get(selectedIndex).getSpeed(), anchorList.get(selectedIndex).getAnchorId(), anchorList.get(selectedIndex).getEnginAddress());
                        }
                        //修改朗读的文字信息拼接主播的名字
                        beginEdit("你好,我是" + anchorList.get(position).getName(), null, -1);
                    }
                }
            }
        });
        defaultAnchorView = (RelativeLayout) findViewById(R.id.defaultanchorview);
        anchorSelectedImage = (ImageView) findViewById(R.id.anchorselected);


        // When from is not 1 and a current dubbing exists, the voice is seeded from its first
        // clip; from == 1 leaves voiceConfig as it is.
        if (getFrom() == 1) {
            Log.d("DubbingView", "initView: 保存的替换的主播");
        } else if (currentDubbing != null) {
            voiceConfig = new DubbingTaskManager.DubbingTask(currentDubbing.getClips().get(0).getSpeed(), currentDubbing.getClips().get(0).getAnchor(), currentDubbing.getClips().get(0).getEngineUrl());
        }

        // The default tile uses selectedIndex -1, which updateSelection reads as "highlight the
        // default tile instead of a list item".
        defaultAnchorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (synthesizing) {
                    Toast.makeText(context, "正在合成，请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    selectedIndex = -1;

                    Intent intent = new Intent();
                    intent.setAction("com.iflytek.mea.video.ACTION_CLICK_ANCHOR");
                    intent.putExtra("msg", "点击了主播");
                    context.sendBroadcast(intent);
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    if (currentDubbing != null) {
                        // The default voice is rebuilt from the current dubbing's first clip each
                        // time the tile is tapped, replacing any anchor chosen earlier.
                        voiceConfig = new DubbingTaskManager.DubbingTask(currentDubbing.getClips().get(0).getSpeed(), currentDubbing.getClips().get(0).getAnchor(), currentDubbing.getClips().get(0).getEngineUrl());
                        Log.d("DubbingView", "onClick: 默认主播id=" + currentDubbing.getClips().get(0).getSpeed());
                    }
                    beginEdit("你好,我是默认主播", null, -1);
                }
            }
        });


    }

    /**
     * The dialog is created on first use and reused; its texts and listeners are set again on
     * every call. The confirm button only dismisses it, while the cancel button dismisses it and
     * opens VipActivity.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new CustomDialog(getContext());
        }
        vipDialog.setImageResource(R.drawable.vipdialog);
        vipDialog.setTitleText("客官，这是VIP专享主播喔，快去点亮VIP，享受更多至尊特权吧！");
        vipDialog.setConfirmText("取消");
        vipDialog.setCancelText("去点亮");
        vipDialog.setConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vipDialog.dismiss();
            }
        });
        vipDialog.setCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vipDialog.dismiss();
                Intent intent = new Intent(getContext(), VipActivity.class);
                getContext().startActivity(intent);
            }
        });


        // Guards against a second show() when the user taps another anchor while the dialog is
        // already open.
        if (!vipDialog.isShowing()) {
            vipDialog.show();
        }
    }

    /**
     * Returns the URL held by the current voice config, or null before any config has been set.
     */
    public String getAnrhorId() {
        return voiceConfig != null ? voiceConfig.getUrl() : null;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public DubbingView(Context context) {
        super(context);
        init(context);
    }

    public DubbingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DubbingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Either JSON string may parse to null; a non-null current dubbing must have at least one
     * clip, since get(0) is read directly.
     */
    public void setData(String originalJson, String currentJson) {
        originalDubbing = JsonUtils.fromJson(originalJson, DubbingBean.class);
        currentDubbing = JsonUtils.fromJson(currentJson, DubbingBean.class);
        if (currentDubbing != null) {
            voiceConfig = new DubbingTaskManager.DubbingTask(currentDubbing.getClips().get(0).getSpeed(), currentDubbing.getClips().get(0).getAnchor(), currentDubbing.getClips().get(0).getEngineUrl());
        }
        // The anchor list is fetched only after both dubbings are parsed, because
        // refreshAnchorList compares their first-clip anchors.
        loadAnchors();
    }

    /**
     * Posted to the handler so that list and view changes run on its thread; it returns early once
     * the view has been detached, which sets the player's stopped flag.
     */
    public void refreshAnchorList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dubbingManager == null || dubbingManager.isStopped()) {
                    return;
                }

                // True only when both dubbings exist and their first-clip anchors differ. For
                // example, original "x" and current "y" give true, and the list item for "x" is
                // highlighted; equal anchors give false, and the default tile's mark is shown
                // instead.
                boolean usingOriginal = originalDubbing != null && currentDubbing != null &&
                        !originalDubbing.getClips().get(0).getAnchor().equals(currentDubbing.getClips().get(0).getAnchor());

                // After a failed request or a response that did not parse, fetchedAnchors still
                // holds the previous result, which starts as an empty list, so the list is
                // refilled from that.
                if (fetchedAnchors != null) {
                    pageIndex = 2;
                    anchorList.clear();
                    anchorList.addAll(fetchedAnchors);
                    Log.d("DubbingView", "size= " + anchorList.size());
                }
                if (usingOriginal) {
                    anchorSelectedImage.setVisibility(View.INVISIBLE);
                    // The first item whose id matches wins; if none matches, selectedIndex keeps
                    // its earlier value.
                    for (int i = 0; i < anchorList.size(); i++) {
                        Log.d("DubbingView", "initView: i=" + i);
                        String anchorid = anchorList.get(i).getAnchorId();
                        Log.d("DubbingView", "initView: 主播列表anchoris=" + anchorid);
                        if (anchorid.equals(originalDubbing.getClips().get(0).getAnchor())) {
                            Log.d("DubbingView", "initView:equals " + i);
                            anchorAdapter.setSelectedPosition(i);
                            selectedIndex = i;
                            break;
                        }

                    }
                    anchorAdapter.setShowSelection(true);
                    // Only builds a voice config when the index points inside the refreshed list.
                    if (selectedIndex < anchorList.size() && selectedIndex != -1)
                        voiceConfig = new DubbingTaskManager.DubbingTask(anchorList.get(selectedIndex).getSpeed(), anchorList.get(selectedIndex).getAnchorId(), anchorList.get(selectedIndex).getEnginAddress());
                } else {
                    anchorSelectedImage.setVisibility(View.VISIBLE);
                }

                anchorAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hiding the window marks the player invisible and interrupts playback; becoming visible again
     * only marks it visible and does not resume anything.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {

        super.onWindowVisibilityChanged(visibility);
        DebugLog.debug("DubbingView", "onWindowVisibilityChanged " + visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            dubbingManager.setViewVisible(false);
            pauseDubbing();
        }
        if (visibility == VISIBLE) {
            dubbingManager.setViewVisible(true);
        }
    }

    /**
     * 配音View从窗口移除时触发
     */
    @Override
    protected void onDetachedFromWindow() {
        // Setting stopped here makes any refreshAnchorList runnable still pending return without
        // touching the views.
        super.onDetachedFromWindow();
        dubbingManager.setStopped(true);
    }

    /**
     * 配音View绑定到窗口时触发
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dubbingManager.setStopped(false);
    }

    /**
     * The query is appended directly to AppConfig.anchorsPath: with the defaults,
     * "pageIndex=1&pageSize=20". Both the success and the error callbacks end in
     * refreshAnchorList, so the list is redrawn either way.
     */
    private void loadAnchors() {
        Log.d("DubbingView", "loadAnchor: ");


        String url = AppConfig.anchorsPath + "pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        Log.d("DubbingView", "loadAnchor:url =" + url);


        HttpManager manager = HttpManager.getInstance(VBGApplication.getContext());
        manager.get(url, new StringCallback() {

            @Override
            public void onResponse(Call call, String response) {
                Log.d("DubbingView", "onResponse: " + response);
                // A response that does not parse leaves fetchedAnchors unchanged.
                AnchorListBean anchorListBean = JsonUtils.fromJson(response, AnchorListBean.class);
                if (anchorListBean != null) {
                    fetchedAnchors = anchorListBean.getResult().getAnchorDtos();
                    boolean hasNext = "0".equals(anchorListBean.getResult().getHasNextPage());
                }
                refreshAnchorList();


            }

            @Override
            public void onError(Call call, Exception e) {

                refreshAnchorList();
            }
        });


    }


    /**
     * With index -1 every item mark is cleared and the default tile's image shows: a GIF while
     * synthesis runs (anchorinfo false) and a static check once it is done. Otherwise only the
     * chosen item is marked. Example: after a click on item 3, onEditStart calls (3, false) and
     * item 3 gets its showGou mark; onEditDone calls (3, true), which clears showGou and turns on
     * the adapter's selection display.
     */
    private void updateSelection(int index, boolean anchorinfo) {
        if (index == -1) {
            for (int i = 0; i < anchorList.size(); i++) {
                anchorList.get(i).setShowGou(false);
            }

            anchorAdapter.setShowSelection(false);
            anchorAdapter.notifyDataSetChanged();

            anchorSelectedImage.setVisibility(View.VISIBLE);
            if (anchorinfo) {
                // Clearing the Glide target cancels a GIF load that may still be running, so it
                // cannot overwrite the static check.
                Glide.clear(anchorSelectedImage);
                anchorSelectedImage.setImageResource(R.drawable.anchor_check);
            } else {
                Glide.with(context).load(Integer.valueOf(R.drawable.downloadanchor)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(anchorSelectedImage);
            }


        } else {
            for (int i = 0; i < anchorList.size(); i++) {
                if (i == index) {
                    anchorAdapter.setSelectedPosition(index);

                    if (anchorinfo) {
                        anchorList.get(i).setShowGou(false);
                        anchorAdapter.setShowSelection(true);
                    } else {
                        anchorList.get(i).setShowGou(true);
                        anchorAdapter.setShowSelection(false);
                    }

                } else {
                    anchorList.get(i).setShowGou(false);
                }


            }
            anchorSelectedImage.setVisibility(View.INVISIBLE);
            anchorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beginEdit(String content, EditActionListener listener, int speed) {
        // synthesizing is set before speak and cleared only in onEditDone, so exactly one
        // synthesis runs at a time.
        if (synthesizing) {
            Toast.makeText(this.context, "正在合成，请稍后...", Toast.LENGTH_SHORT).show();
        } else {
            synthesizing = true;
            dubbingManager.speak(context, content, false, listener, new EditStateListener() {
                @Override
                public void onEditStart() {
                    // Both callbacks post to the handler because updateSelection changes views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateSelection(selectedIndex, false);
                        }
                    });
                }

                @Override
                public void onEditDone(boolean hasContent, String content) {
                    // Cleared before the post, so a new click is accepted as soon as the done
                    // callback fires, even before the highlight is redrawn.
                    synthesizing = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateSelection(selectedIndex, true);
                        }
                    });
                }
            }, voiceConfig, speed);
        }
    }

    @Override
    public void endEdit() {
        // Ends an edit only by pausing playback; isEditing reports true while the player is
        // playing.
        if (dubbingManager != null) dubbingManager.pausePlayback();
    }

    @Override
    public boolean isEditing() {
        return dubbingManager != null && dubbingManager.isPlaying();
    }

    @Override
    public int getCurEdit() {
        // Reports the player's speed, or -1 when there is no player.
        return dubbingManager != null ? dubbingManager.getSpeed() : -1;
    }

    public void pauseDubbing() {
        if (dubbingManager != null) {
            // Called when the window is hidden, and also usable from outside to stop the current
            // playback.
            dubbingManager.interrupt();
        }
    }

}
