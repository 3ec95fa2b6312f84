package com.iflytek.mea.vbgvideo.pulltorefreshrecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.listener.RefreshListener;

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
public class PullToRefreshRecyclerViewTest {

    @Test
    public void pullPastTheLimitRefreshesAndRestingAtTheEndLoadsMoreOncePerLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerView list = new PullToRefreshRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        list.setRefreshLimitHeight(100);
        final List<String> calls = new ArrayList<String>();
        list.setPullToRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        activity.setContentView(list);
        idle();

        drag(list, 10, 60);
        idle();
        assertEquals(new ArrayList<String>(), calls);
        drag(list, 10, 400);
        assertEquals(Arrays.asList("refresh"), calls);
        list.setRefreshComplete();
        idle();

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        drag(list, 400, 300);
        idle();
        drag(list, 400, 300);
        idle();
        assertEquals(Arrays.asList("refresh", "more"), calls);
        list.setLoadMoreComplete();
        drag(list, 400, 300);
        idle();
        assertEquals(Arrays.asList("refresh", "more", "more"), calls);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Slow enough that the list does not fling.
     */
    private static void drag(ViewGroup view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1500, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
