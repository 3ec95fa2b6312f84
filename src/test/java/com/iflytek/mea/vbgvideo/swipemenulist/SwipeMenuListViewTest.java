package com.iflytek.mea.vbgvideo.swipemenulist;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuListViewTest {

    @Test
    public void swipeOpensTheRowMenuAndItsClickReachesTheListener() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setSwipeDirection(1);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                deleteItem.setTitle("删除");
                deleteItem.setWidth(100);
                menu.addMenuItem(deleteItem);
            }
        });
        final int[] clicked = {-1, -1};
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicked[0] = position;
                clicked[1] = index;
                return false;
            }
        });
        // Like the draft box: the row still composing (here the last) cannot be swiped.
        list.setAdapter(new SwipeMenuAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")) {
            @Override
            public boolean isSwipeEnabled(int position) {
                return position != 2;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int rowHeight = list.getChildAt(0).getHeight();

        swipeLeft(list, 2.5f * rowHeight);
        assertEquals(0, list.getChildAt(2).getScrollX());

        swipeLeft(list, 1.5f * rowHeight);
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        assertEquals(100, row.getScrollX());

        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(0, clicked[1]);
    }

    private static void swipeLeft(ViewGroup list, float y) {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 50, y, 0));
    }
}
