/*
 * Compound view pairing an editable text with a play button that hands the text to an
 * EditController through beginEdit, swapping the button icon between the ttsplay and ttsstop
 * drawables. setDubbing must supply the controller before the button is tapped, since the click
 * handler reads it without a null check. The view identifies itself to the controller by its hash
 * code, so a controller shared by several views can tell which one owns the current edit. The view
 * also subscribes to PhoneStateHelper at construction and unsubscribes on detach, ending the
 * active edit when the phone rings.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;
import com.iflytek.mea.vbgvideo.utils.system.PhoneStateHelper;
import com.iflytek.mea.vbgvideo.view.a.EditActionListener;
import com.iflytek.mea.vbgvideo.view.a.EditController;

public class DubbingEditTxt extends LinearLayout{

    private Context context;

    private int dubbingId;
    private RelativeLayout container;
    private EditText editText;
    private EditController dubbingPlayer;
    private ImageView playButton;
    /**
     * Set to hashCode(), passed to beginEdit and compared with getCurEdit to decide whether the
     * controller's current edit belongs to this view.
     */
    private int viewId;
    private Handler handler = new Handler();
    private String pendingText = "";

    public DubbingEditTxt(Context context) {
        super(context);
        init(context);
    }

    public DubbingEditTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DubbingEditTxt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        viewId = hashCode();
        LayoutInflater.from(context).inflate(R.layout.layout_dubbing_edittxt, this, true);
        container = (RelativeLayout)findViewById(R.id.playvideo_view);
        editText = (EditText) findViewById(R.id.input);
        playButton = (ImageView) findViewById(R.id.playBtn);
        playButton.setOnClickListener(new PlayClickListener());
        // Subscribes at construction; the matching removal is in onDetachedFromWindow.
        PhoneStateHelper.getInstance().addListener(phoneListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PhoneStateHelper.getInstance().removeListener(phoneListener);
    }

    private PhoneStateHelper.PhoneActionListener phoneListener = new PhoneStateHelper.PhoneActionListener() {
        @Override
        public void onPhoneAction(PhoneStateHelper.PHONE_ACTION action) {
            DebugLog.info("DubbingEditTxt", "[Listener]电话:"+action);
            switch (action) {
                case RINGING:
                    // Without a controller there is no playback to stop. Only ringing stops
                    // playback; answering or hanging up changes nothing.
                    if (dubbingPlayer != null && dubbingPlayer.isEditing()) {
                        playButton.setImageResource(R.drawable.ttsplay);
                        dubbingPlayer.endEdit();
                    }
                    break;
            }
        }
    };

    public void setDubbingText(String text){
        editText.setText(text);
    }

    /**
     * false shrinks the container to 10dp on a white background and hides and disables the play
     * button; true makes it 25dp on the #EEEEEEEE background with the button shown and clickable.
     * Width is match_parent in both cases.
     */
    public void setCompact(boolean compact){
        ViewGroup.LayoutParams params = container.getLayoutParams();

        if(!compact){
            params.height = dpToPx(getContext(), 10);
            params.width = LayoutParams.MATCH_PARENT;
            container.setLayoutParams(params);
            container.setBackgroundColor(Color.parseColor("#ffffff"));
            playButton.setVisibility(View.GONE);
            playButton.setClickable(false);
        } else {
            params.height = dpToPx(getContext(), 25);
            params.width = LayoutParams.MATCH_PARENT;
            container.setLayoutParams(params);
            container.setBackgroundColor(Color.parseColor("#EEEEEEEE"));
            playButton.setVisibility(View.VISIBLE);
            playButton.setClickable(true);
        }

    }

    public static int dpToPx(Context context, float dp){
        // Rounds to the nearest pixel: at density 1.5, 25dp gives 37.5 + 0.5 = 38.0, cast to 38,
        // where plain truncation would give 37.
        return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public void setDubbing(int dubbingId, EditController dubbingPlayer){
        this.dubbingId = dubbingId;
        this.dubbingPlayer = dubbingPlayer;
    }

    public EditText getEditText() {
        return editText;
    }

    private void startPlayback(String text){

        // The callbacks only update the icon: onSave and onClose show the play icon, and onCancel
        // shows the stop icon.
        EditActionListener listener = new EditActionListener() {
            @Override
            public void onSave() {
                playButton.setImageResource(R.drawable.ttsplay);
            }
            @Override
            public void onCancel() {
                playButton.setImageResource(R.drawable.ttsstop);
            }

            @Override
            public void onClose() {
                playButton.setImageResource(R.drawable.ttsplay);
            }
        };

        // With a null controller no edit begins and the icon stays as it was.
        if(dubbingPlayer != null){
            dubbingPlayer.beginEdit(text, listener, viewId);
        }
    }

    private class PlayClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {

            DebugLog.debug("DubbingEditTxt", "PalyListener -----" + dubbingPlayer.getCurEdit() + "-----" + viewId + "---" + dubbingPlayer.isEditing());

            // Tapping while this view's own edit is active ends it; an active edit owned by
            // another view (getCurEdit differs) falls to the else branch, which ends that edit and
            // starts this one.
            if(dubbingPlayer.isEditing() && dubbingPlayer.getCurEdit() == viewId){
                DebugLog.debug("DubbingEditTxt", "PalyListener ---- ING");
                dubbingPlayer.endEdit();
                playButton.setImageResource(R.drawable.ttsplay);
            } else {
                DebugLog.debug("DubbingEditTxt", "PalyListener ---- NOT ING");
                // Empty text only shows a toast and leaves any other view's active edit running.
                if(TextUtils.isEmpty(editText.getText().toString()))
                    Toast.makeText(context, "输入内容为空", Toast.LENGTH_SHORT).show();
                else{
                    // Ends whatever edit the controller has running, possibly one started by
                    // another view, before beginning this view's text.
                    dubbingPlayer.endEdit();
                    startPlayback(editText.getText().toString());
                }
            }
        }
    }
}
