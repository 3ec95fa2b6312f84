package com.iflytek.mea.vbgvideo.pulltorefresh.library;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshBaseTest {

    @Test
    public void pullPastTheHintRefreshesAndPullUpAtTheEndLoadsMoreAsTheModeAllows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshSwipeMemuListView view = new PullToRefreshSwipeMemuListView(activity);
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final List<String> calls = new ArrayList<String>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                calls.add("up");
            }
        });
        view.setMode(PullToRefreshBase.Mode.BOTH);
        float hint = 60 * activity.getResources().getDisplayMetrics().density;

        drag(view, 20, 20 + hint);
        assertEquals(new ArrayList<String>(), calls);
        drag(view, 20, 20 + 3 * hint);
        drag(view, 20, 20 + 3 * hint);
        assertEquals(Arrays.asList("down"), calls);

        view.onRefreshComplete();
        drag(view, 300, 300 - 3 * hint);
        assertEquals(Arrays.asList("down", "up"), calls);

        view.onRefreshComplete();
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(view, 300, 300 - 3 * hint);
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(view, 20, 20 + 3 * hint);
        assertEquals(Arrays.asList("down", "up"), calls);
    }

    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
