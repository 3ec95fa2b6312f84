package com.iflytek.mea.vbgvideo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.mea.vbgvideo.view.TXPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserVideoDetailTest extends WorksTest {

    @Test
    public void doneWorkPlaysIsMarkedReadAndIsSavedAfterTheConfirm() throws Exception {
        String userId = login("13800000003");
        submitWork(userId, "新年快乐", true);
        Intent open = openFromOrders();
        UserVideoDetailActivity detail = Robolectric.buildActivity(UserVideoDetailActivity.class, open).setup().get();
        // Robolectric's network is mobile data, so the screen asks before it plays.
        clickInDialog("当前是非WiFi网络，是否继续播放", R.id.save_tv);
        assertTrue(((TXPlayerView) detail.findViewById(R.id.tx_player_view)).isPlaying());
        assertEquals("新年快乐", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(list(userId).contains("\"read_status\":\"1\""));

        detail.findViewById(R.id.sure_satisfaction).performClick();
        clickInDialog("确认满意后，您将可以保存和分享此作品，但不能再进行修改了喔~", R.id.nosave_tv);
        waitFor(() -> detail.findViewById(R.id.share_save_layout).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.toshare_tv).performClick();
        Intent save = shadowOf(detail).getNextStartedActivity();
        assertEquals(DownLoadingFileActivtiy.class.getName(), save.getComponent().getClassName());
        DownLoadingFileActivtiy saving = Robolectric.buildActivity(DownLoadingFileActivtiy.class, save).setup().get();
        waitFor(saving::isFinishing);
        assertEquals("已保存在手机视频中", ShadowToast.getTextOfLatestToast());
        File saved = new File(AppConfig.videosDir + "新春祝福" + open.getStringExtra("id") + ".mp4");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("work " + open.getStringExtra("id")));
    }

    @Test
    public void modifyTakesAFreeChangeToTheMakeScreenElseOffersVip() throws Exception {
        String userId = login("13800000004");
        submitWork(userId, "新年快乐", true);
        Intent open = openFromOrders();
        String orderId = open.getStringExtra("id");
        String zip = list(userId).replaceAll("(?s).*\"resource\":\"[^\"]*/([^/\"]+)\\.zip\".*", "$1");
        Intent make = takeFreeChange(open, zip);
        assertEquals(ViedoMakeActivity.class.getName(), make.getComponent().getClassName());
        assertEquals(1, make.getIntExtra("flag", 0));
        assertEquals(orderId, make.getStringExtra("orderId"));
        assertTrue(make.getStringExtra("dubbing").contains("TEXT_2"));
        assertTrue(new String(Files.readAllBytes(new File(make.getStringExtra("uploadtxtpath")).toPath()), "UTF-8").contains("新年快乐"));

        redoWork(userId, orderId, "万事如意");
        UserVideoDetailActivity detail = Robolectric.buildActivity(UserVideoDetailActivity.class, openFromOrders()).setup().get();
        TextView title = detail.findViewById(R.id.title_tv);
        waitFor(() -> "万事如意".equals(title.getText().toString()));
        detail.findViewById(R.id.alert_video).performClick();
        clickInDialog("您的免费修改次数已用完，开通VIP可以无限免费修改作品喔~", R.id.nosave_tv);
        assertEquals(VipActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneTapShareKeepsTheDetailOpenOnceItsDownloadsFinish() throws Exception {
        String userId = login("13800000006");
        submitWork(userId, "新年快乐", true);
        UserVideoDetailActivity detail = Robolectric.buildActivity(UserVideoDetailActivity.class, openFromOrders()).setup().get();
        clickInDialog("当前是非WiFi网络，是否继续播放", R.id.save_tv);
        detail.findViewById(R.id.sure_satisfaction).performClick();
        clickInDialog("确认满意后，您将可以保存和分享此作品，但不能再进行修改了喔~", R.id.nosave_tv);
        waitFor(() -> detail.findViewById(R.id.share_save_layout).getVisibility() == View.VISIBLE);
        // 一键转发 of a small video shows the steps; 确定 downloads the video and its cover for WeChat
        detail.findViewById(R.id.shareto_wx).performClick();
        clickInDialog("转发步骤", R.id.nosave_tv);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())).count() == 2);
        assertFalse(detail.isFinishing());
    }

    /** Taps the one done work in My orders; returns the intent that starts its detail screen. */
    static Intent openFromOrders() {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        GridView done = ((PullToRefreshGridView) orders.findViewById(R.id.mywork_gv)).getRefreshableView();
        waitFor(() -> done.getChildCount() == 1);
        done.performItemClick(done.getChildAt(0), 0, 0);
        return shadowOf(orders).getNextStartedActivity();
    }

    private static String list(String userId) throws Exception {
        return call("v13/uhome/uservideolist?userId=" + userId + "&pageIndex=1&pageSize=20");
    }

    /**
     * Opens the work's detail, waits for its upload record (zip: the upload's name), and takes the free change (修改);
     * returns the intent that starts the make screen.
     */
    static Intent takeFreeChange(Intent open, String zip) {
        UserVideoDetailActivity detail = Robolectric.buildActivity(UserVideoDetailActivity.class, open).setup().get();
        waitFor(() -> new File(AppConfig.cacheDir + zip + "/upload.txt").exists());
        detail.findViewById(R.id.alert_video).performClick();
        clickInDialog("您可以免费修改1次作品喔~", R.id.nosave_tv);
        return shadowOf(detail).getNextStartedActivity();
    }

    private static void clickInDialog(String title, int button) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }
}
