/*
 * A four-tab bottom bar: tapping a tab swaps its icon to the selected drawable, restores the icon
 * of the tab that was highlighted before, and reports the new tab index to a ValueListener. The
 * indices are fixed: 0 draftbox, 1 custommake, 2 ms and 3 center. lastIndex remembers which tab to
 * restore; it starts at -1, meaning there is nothing to restore. The child views are looked up in
 * onFinishInflate, so clicks and setCurrentFragmentIndex work only after the layout has been
 * inflated.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.ValueListener;

public class FragmentIndicator extends LinearLayout implements OnClickListener {
    private final static String TAG = FragmentIndicator.class.getSimpleName();
    /**
     * -1 means no tab is highlighted yet; setLastFragmentIndex can override it from outside.
     */
    private int lastIndex = -1;
    private int currentIndex = 0;
    //显示
    private ImageView msImage;
    private ImageView draftboxImage;
    private ImageView custommakeImage;
    private ImageView centerImage;

    //点击事件
    private LinearLayout msLayout;
    private LinearLayout draftboxLayout;
    private LinearLayout custommakeLayout;
    private LinearLayout centerLayout;

    private ValueListener indicatorChangerListener;

    /**
     * The constructors do no setup, because the children exist only once inflation finishes.
     */
    public FragmentIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //点击事件
        msLayout = (LinearLayout) this.findViewById(R.id.ms_layout);
        draftboxLayout = (LinearLayout) this.findViewById(R.id.draftbox_layout);
        custommakeLayout = (LinearLayout) this.findViewById(R.id.custommake_layout);
        centerLayout = (LinearLayout) this.findViewById(R.id.center_layout);

        //  显示
        msImage = (ImageView) this.findViewById(R.id.ms_image);
        draftboxImage = (ImageView) this.findViewById(R.id.draftbox_image);
        custommakeImage = (ImageView) this.findViewById(R.id.custommake_image);
        centerImage = (ImageView) this.findViewById(R.id.center_image);
        // Every tab layout routes to this class's onClick, which tells the tabs apart by view id.
        bindClickListeners();
    }


    /**
     * 与指示器绑定点击监听
     */
    public void bindClickListeners() {
        //4个底部导航栏的监听
        msLayout.setOnClickListener(this);
        draftboxLayout.setOnClickListener(this);
        custommakeLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
    }


    /**
     * Example: with draftbox highlighted (lastIndex 0), a tap on ms restores bigmaker, sets
     * currentIndex to 2, shows zbsqselected, stores 2 in lastIndex and reports 2. An id outside
     * the four leaves currentIndex unchanged, so the old index is reported again.
     */
    @Override
    public void onClick(View v) {

        switch (lastIndex) {
            case 0:
                draftboxImage.setBackgroundResource(R.drawable.bigmaker);
                break;
            case 1:
                custommakeImage.setBackgroundResource(R.drawable.custommake);
                break;
            case 2:
                msImage.setBackgroundResource(R.drawable.zbsq);
                break;
            case 3:
                centerImage.setBackgroundResource(R.drawable.mycenter);
                break;
            default:
                break;
        }
        switch (v.getId()) {
            case R.id.center_layout:
                currentIndex = 3;

                centerImage.setBackgroundResource(R.drawable.mycenterselected);
                break;
            case R.id.draftbox_layout:
                currentIndex = 0;
                draftboxImage.setBackgroundResource(R.drawable.bigmakerselected);
                break;
            case R.id.custommake_layout:
                currentIndex = 1;
                custommakeImage.setBackgroundResource(R.drawable.custommakeselect);
                break;


            case R.id.ms_layout:
                currentIndex = 2;
                msImage.setBackgroundResource(R.drawable.zbsqselected);


                break;
            default:
                break;


        }
        Log.d(TAG, "mlastIndex:" + lastIndex + ",mCurIndex:" + currentIndex);
        // Recorded after highlighting so that the next switch knows which icon to restore.
        lastIndex = currentIndex;

        if (indicatorChangerListener != null) {
            indicatorChangerListener.onIndicatorChange(currentIndex);
        }

    }

    /**
     * Selects a tab by index without a tap and notifies the listener just as a click would. An
     * index outside 0 to 3 highlights nothing but is still stored and reported.
     */
    public void setCurrentFragmentIndex(int index) {
        currentIndex = index;
        switch (lastIndex) {
            case 0:
                draftboxImage.setBackgroundResource(R.drawable.bigmaker);
                break;
            case 1:
                custommakeImage.setBackgroundResource(R.drawable.custommake);
                break;
            case 2:
                msImage.setBackgroundResource(R.drawable.zbsq);
                break;

            case 3:
                centerImage.setBackgroundResource(R.drawable.mycenter);
                break;

            default:
                break;
        }
        switch (currentIndex) {
            case 0:
                draftboxImage.setBackgroundResource(R.drawable.bigmakerselected);
                break;

            case 1:
                custommakeImage.setBackgroundResource(R.drawable.custommakeselect);
                break;

            case 2:
                msImage.setBackgroundResource(R.drawable.zbsqselected);
                break;

            case 3:
                centerImage.setBackgroundResource(R.drawable.mycenterselected);
                break;

            default:
                break;
        }
        lastIndex = currentIndex;
        if (indicatorChangerListener != null) {
            indicatorChangerListener.onIndicatorChange(currentIndex);
        }
    }

    /**
     * Changes only the remembered index and leaves the icons alone; the next switch restores the
     * plain icon of this index.
     */
    public void setLastFragmentIndex(int index) {
        lastIndex = index;
    }


    public void setIndicatorChangerListener(ValueListener listener) {
        this.indicatorChangerListener = listener;
    }

}
