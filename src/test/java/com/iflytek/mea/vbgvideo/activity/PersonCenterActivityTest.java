package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.CommonDialog;
import com.iflytek.mea.vbgvideo.db.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonCenterActivityTest extends BackendTest {

    @Test
    public void loggingOutFromTheUserInfoScreenLeavesMineAsAGuest() throws Exception {
        login("13800000003");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.center_layout).performClick();
        View mine = activity.getSupportFragmentManager().findFragmentByTag("PersonCenterFragment").getView();
        TextView guest = (TextView) mine.findViewById(R.id.account_status_tv2);
        waitFor(() -> guest.getVisibility() == View.GONE);

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        mine.findViewById(R.id.personinfo_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonCenterActivity.class.getName(), next.getComponent().getClassName());
        PersonCenterActivity info = Robolectric.buildActivity(PersonCenterActivity.class, next).setup().get();
        assertEquals("13800000003", ((TextView) info.findViewById(R.id.nickname_tv)).getText().toString());
        assertEquals("已登录手机账号", ((TextView) info.findViewById(R.id.login_state_tv)).getText().toString());

        info.findViewById(R.id.loginout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nosave_tv).performClick();
        waitFor(info::isFinishing);
        assertNull(UserManager.getInstance(info).getCurrentUser());
        assertNull(AppConfig.lastPath);
        waitFor(() -> guest.getVisibility() == View.VISIBLE && "未登录".equals(guest.getText().toString()));
    }

    @Test
    public void aQqUserSeesTheirNameAndAvatarOnTheUserInfoScreen() {
        User user = new User();
        user.setUserId("qq-1");
        user.setNickName("小Q");
        user.setType("2");
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        AppConfig.lastPath = "qq-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class).putExtra("index", 0);
        PersonCenterActivity info = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
        assertEquals("小Q", ((TextView) info.findViewById(R.id.nickname_tv)).getText().toString());
        assertEquals("已登录QQ账号", ((TextView) info.findViewById(R.id.login_state_tv)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.thirdheader_img).getVisibility());
    }

    @Test
    public void theVersionCheckAnswersFromTheServerConfig() {
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class).putExtra("index", 4);
        PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class, settings).setup().get();
        TextView check = (TextView) activity.findViewById(R.id.verioncheck_tv);
        waitFor(() -> check.getText().length() > 0);
        assertEquals("已经是最新版本", check.getText().toString());
        assertEquals("版本号：V1.0", ((TextView) activity.findViewById(R.id.verion_tv)).getText().toString());
        assertTrue(AppConfig.shareUrl, AppConfig.shareUrl.endsWith("/page/share.html?"));

        backend.setLatestVersion("1.1", "1");
        AppConfig.baseDir = Environment.getExternalStorageDirectory() + "/wsxsp/"; // its first value was this JVM's first test's storage
        PersonCenterActivity newer = Robolectric.buildActivity(PersonCenterActivity.class, settings).setup().get();
        TextView offer = (TextView) newer.findViewById(R.id.verioncheck_tv);
        waitFor(() -> "立即更新".equals(offer.getText().toString()));
        offer.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nosave_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(newer).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
