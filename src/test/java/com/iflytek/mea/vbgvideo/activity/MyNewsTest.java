package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshSwipeMemuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyNewsTest extends WorksTest {

    @Test
    public void messagesListDeleteBySwipeAndOpenTheirWork() throws Exception {
        String userId = login("13800000005");
        submitWork(userId, "新年快乐", true);
        submitWork(userId, "万事如意", true);
        MyNewsActivity activity = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        ListView list = ((PullToRefreshSwipeMemuListView) activity.findViewById(R.id.mynews_lv)).getRefreshableView();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("您的作品《万事如意》已制作完成", content(list.getChildAt(1)));
        assertEquals("您的作品《新年快乐》已制作完成", content(list.getChildAt(2)));

        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 50, y, 0));
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        waitFor(() -> list.getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        String left = call("v13/uhome/usermsg?userId=" + userId + "&pageIndex=1&pageSize=20&payFirst=1");
        assertFalse(left.contains("万事如意"));
        assertTrue(left.contains("新年快乐"));

        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserVideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(call("v13/uhome/uservideolist?userId=" + userId + "&pageIndex=1&pageSize=20")
                .contains("\"id\":\"" + open.getStringExtra("id") + "\",\"user_id\":\"" + userId + "\",\"name\":\"新年快乐\""));
        Robolectric.buildActivity(UserVideoDetailActivity.class, open).setup();
        waitFor(() -> {
            try {
                return call("v13/uhome/usermsg?userId=" + userId + "&pageIndex=1&pageSize=20&payFirst=1").contains("\"read_status\":\"0\"");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static String content(View row) {
        return ((TextView) row.findViewById(R.id.msg_content_tv)).getText().toString();
    }
}
