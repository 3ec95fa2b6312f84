package com.iflytek.mea.vbgvideo.manage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayoutManager extends LinearLayoutManager{
    private static final String TAG = MyLinearLayoutManager.class.getSimpleName();
    /**
     * Holds the result of each measureChild call: [0] is the width and [1] is the height, both
     * including margins.
     */
    private int[] childSize = new int[2];  //measureChild之后child的尺寸
    public MyLinearLayoutManager(Context context){
        super(context);
    }
    public MyLinearLayoutManager(Context context,int orientation,boolean reverseLayout){
        super(context, orientation, reverseLayout);
    }
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();

        // In the VERTICAL branch, child heights are added up and the width comes from the first
        // child. Otherwise widths are added up and the height comes from the first child. Example:
        // three 100x40 children stacked vertically give 100x120.
        for (int index = 0; index < count; index++){
            measureChild(recycler, index,
                    View.MeasureSpec.makeMeasureSpec(index, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(index, View.MeasureSpec.UNSPECIFIED), childSize);

            if (getOrientation() == LinearLayoutManager.VERTICAL){
                height = height + childSize[1];
                if (index == 0){
                    width = childSize[0];
                }
            }else{
                width = width + childSize[0];
                if (index == 0){
                    height = childSize[1];
                }
            }
        }
        // EXACTLY falls through to break, so only EXACTLY replaces the summed size. AT_MOST and
        // UNSPECIFIED keep the sum, even when it is larger than the spec size.
        switch (widthMode){
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        switch (heightMode){
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        setMeasuredDimension(width, height);
    }
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] childDimensions) {
        try {
            View child = recycler.getViewForPosition(position);
            if (child != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,getPaddingLeft() + getPaddingRight() + 0, p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,getPaddingTop() + getPaddingBottom() + 0, p.height);
                child.measure(childWidthSpec, childHeightSpec);

                // Margins are added so the totals cover the full space each child takes.
                childDimensions[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                childDimensions[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                // Returns the view to the recycler so it can be reused during layout.
                recycler.recycleView(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
