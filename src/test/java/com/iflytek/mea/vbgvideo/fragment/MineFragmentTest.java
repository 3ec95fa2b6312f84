package com.iflytek.mea.vbgvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.AccountBalanceActivity;
import com.iflytek.mea.vbgvideo.activity.CollectActivity;
import com.iflytek.mea.vbgvideo.activity.ContectServiceActivity;
import com.iflytek.mea.vbgvideo.activity.DraftBoxActvitiy;
import com.iflytek.mea.vbgvideo.activity.FeedBackActivity;
import com.iflytek.mea.vbgvideo.activity.LoginActivity;
import com.iflytek.mea.vbgvideo.activity.MyNewsActivity;
import com.iflytek.mea.vbgvideo.activity.MyOrderActivity;
import com.iflytek.mea.vbgvideo.activity.PersonCenterActivity;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends BackendTest {

    private MainActivity activity;
    private View mine;

    private void openMineTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.center_layout).performClick();
        mine = activity.getSupportFragmentManager().findFragmentByTag("PersonCenterFragment").getView();
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
            // what the start itself opened
        }
    }

    private TextView text(int id) {
        return (TextView) mine.findViewById(id);
    }

    /** Clicks the row and returns the screen it opened, checking its class. */
    private Intent click(int row, Class<? extends Activity> expected) {
        mine.findViewById(row).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aGuestIsSentToLoginExceptForFeedbackSettingsServiceAndSharing() {
        openMineTab();
        waitFor(() -> "未登录".equals(text(R.id.account_status_tv2).getText().toString()));
        assertEquals(View.GONE, text(R.id.aacount_tv).getVisibility());
        assertEquals("0", text(R.id.account_status_tv).getText().toString());

        for (int row : new int[]{R.id.personinfo_layout, R.id.mywork_layout, R.id.accountBalance_layout, R.id.dragbox_layout,
                R.id.complate_layout, R.id.ismaking_layout, R.id.vip_layout, R.id.mynews_layout, R.id.collect_layout}) {
            Intent login = click(row, LoginActivity.class);
            assertEquals(0, login.getIntExtra("from", -1));
            assertEquals(3, login.getIntExtra("index", -1));
        }
        click(R.id.feedback_layout, FeedBackActivity.class);
        assertEquals(4, click(R.id.settings_layout, PersonCenterActivity.class).getIntExtra("index", -1));
        click(R.id.contact_customservice, ContectServiceActivity.class);
        mine.findViewById(R.id.recommendto_friend).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void aUserSeesTheAccountAndEachRowOpensItsScreen() throws Exception {
        login("13800000002");
        openMineTab();
        waitFor(() -> text(R.id.aacount_tv).getVisibility() == View.VISIBLE);
        assertEquals("13800000002", text(R.id.aacount_tv).getText().toString());
        assertEquals(View.GONE, text(R.id.account_status_tv2).getVisibility());
        assertEquals("0", text(R.id.account_status_tv).getText().toString());

        assertEquals(0, click(R.id.personinfo_layout, PersonCenterActivity.class).getIntExtra("index", -1));
        click(R.id.mywork_layout, MyOrderActivity.class);
        click(R.id.accountBalance_layout, AccountBalanceActivity.class);
        click(R.id.dragbox_layout, DraftBoxActvitiy.class);
        assertEquals(1, click(R.id.complate_layout, MyOrderActivity.class).getIntExtra("myorder", -1));
        assertEquals(2, click(R.id.ismaking_layout, MyOrderActivity.class).getIntExtra("myorder", -1));
        click(R.id.vip_layout, VipActivity.class);
        click(R.id.mynews_layout, MyNewsActivity.class);
        click(R.id.collect_layout, CollectActivity.class);
    }

    @Test
    public void aClosedMainScreenLeavesNoMineTabForLoginsToCall() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.center_layout).performClick();
        main.pause().stop().destroy();
        assertNull(UserManager.getInstance(main.get()).getLoginListener());
    }
}
