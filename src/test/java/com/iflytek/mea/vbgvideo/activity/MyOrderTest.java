package com.iflytek.mea.vbgvideo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.dialog.RenameDialog;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshSwipeMemuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderTest extends WorksTest {

    @Test
    public void pagesShowDoneAndRenderingWorksAndAFinishedRenderMovesOver() throws Exception {
        String userId = login("13800000001");
        submitWork(userId, "新年快乐", true);
        submitWork(userId, "万事如意", false);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        GridView done = ((PullToRefreshGridView) activity.findViewById(R.id.mywork_gv)).getRefreshableView();
        ListView making = ((PullToRefreshSwipeMemuListView) activity.findViewById(R.id.rendering_lv)).getRefreshableView();
        waitFor(() -> done.getCount() == 1 && making.getCount() == 2);
        assertEquals("新年快乐", name(done, 0));
        assertEquals("合成中", ((TextView) making.getAdapter().getView(1, null, making).findViewById(R.id.edit_tv)).getText());

        backend.setRenderMillis(0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED"));
        waitFor(() -> done.getCount() == 2 && making.getCount() == 1);
        assertEquals("万事如意", name(done, 0));
        assertTrue(text(ShadowToast.getLatestToast().getView(), "您的视频已制作完成，快去看看吧") != null);
    }

    @Test
    public void renameThenDeleteADoneWork() throws Exception {
        String userId = login("13800000002");
        submitWork(userId, "新年快乐", true);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        GridView done = ((PullToRefreshGridView) activity.findViewById(R.id.mywork_gv)).getRefreshableView();
        waitFor(() -> done.getCount() == 1 && done.getChildCount() == 1);

        done.getChildAt(0).findViewById(R.id.renameImg).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RenameDialog);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText field = rename.findViewById(R.id.rename_et);
        assertEquals("新年快乐", field.getText().toString());
        field.setText("");
        rename.findViewById(R.id.sure_tv).performClick();
        assertEquals("作品名不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        field.setText("全家福");
        rename.findViewById(R.id.sure_tv).performClick();
        waitFor(() -> !rename.isShowing() && "全家福".equals(name(done, 0)));
        assertTrue(call("v13/uhome/uservideolist?userId=" + userId + "&pageIndex=1&pageSize=20").contains("\"name\":\"全家福\""));

        activity.findViewById(R.id.share_tv).performClick();
        View bar = activity.findViewById(R.id.delete_linearlayout);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        done.performItemClick(done.getChildAt(0), 0, 0);
        assertEquals("删除(1)", ((TextView) activity.findViewById(R.id.textView2)).getText());
        activity.findViewById(R.id.delete_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nosave_tv).performClick();
        waitFor(() -> done.getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertFalse(call("v13/uhome/uservideolist?userId=" + userId + "&pageIndex=1&pageSize=20").contains("\"id\""));
    }

    @Test
    public void leavingTheDonePageEndsEditingSoTheNextMenuTapStartsItAgain() throws Exception {
        submitWork(login("13800000003"), "新年快乐", true);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        View bar = activity.findViewById(R.id.delete_linearlayout);
        activity.findViewById(R.id.share_tv).performClick();
        waitFor(() -> bar.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.ismake_tv).performClick();
        activity.findViewById(R.id.commpled_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.share_tv)).getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
        activity.findViewById(R.id.share_tv).performClick();
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedDeleteLeavesNothingPicked() throws Exception {
        submitWork(login("13800000004"), "新年快乐", true);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        GridView done = ((PullToRefreshGridView) activity.findViewById(R.id.mywork_gv)).getRefreshableView();
        TextView counter = activity.findViewById(R.id.textView2);
        waitFor(() -> done.getCount() == 1 && done.getChildCount() == 1);
        activity.findViewById(R.id.share_tv).performClick();
        waitFor(() -> activity.findViewById(R.id.delete_linearlayout).getVisibility() == View.VISIBLE);
        done.performItemClick(done.getChildAt(0), 0, 0);
        assertEquals("删除(1)", counter.getText().toString());

        backend.stop();
        activity.findViewById(R.id.delete_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nosave_tv).performClick();
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除", counter.getText().toString());
        done.performItemClick(done.getChildAt(0), 0, 0);
        assertEquals("删除(1)", counter.getText().toString());
    }

    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.description_tv)).getText().toString();
    }
}
