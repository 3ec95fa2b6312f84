package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.wxapi.WXEntryActivity;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackendTest {

    private static final String PHONE = "13800000001";

    private ActivityController<LoginActivity> controller;

    private LoginActivity openFromMine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("from", 0).putExtra("index", 3);
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void theTextedCodeLogsInFromMineAndMineShowsTheUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.center_layout).performClick();
        View mine = main.getSupportFragmentManager().findFragmentByTag("PersonCenterFragment").getView();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        mine.findViewById(R.id.personinfo_layout).performClick();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        askCode(activity, PHONE);
        waitFor(() -> backend.lastSms(PHONE) != null);
        logIn(activity, backend.lastSms(PHONE));
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(PHONE, UserManager.getInstance(activity).getCurrentUser().getNickName());
        assertEquals(UserManager.getInstance(activity).getUserId(), AppConfig.lastPath);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("index", -1));
        assertTrue(activity.isFinishing());
        TextView name = (TextView) mine.findViewById(R.id.aacount_tv);
        waitFor(() -> PHONE.equals(name.getText().toString()) && name.getVisibility() == View.VISIBLE);
        assertEquals("0", ((TextView) mine.findViewById(R.id.account_status_tv)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefusedAndNobodyIsLoggedIn() {
        LoginActivity activity = openFromMine();
        askCode(activity, PHONE);
        waitFor(() -> backend.lastSms(PHONE) != null);
        logIn(activity, backend.lastSms(PHONE).equals("000000") ? "111111" : "000000");
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(UserManager.getInstance(activity).getCurrentUser());
        assertNull(AppConfig.lastPath);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badPhoneNumbersAreRefusedBeforeAnyRequest() {
        LoginActivity activity = openFromMine();
        askCode(activity, "1380000");
        assertEquals("手机号错误~", ShadowToast.getTextOfLatestToast());
        askCode(activity, "23800000001");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        logIn(activity, "123456");
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastSms("1380000"));
        assertNull(backend.lastSms("23800000001"));
    }

    @Test
    public void weChatLoginNeedsWeChatAndItsAnswerIsHandedToTheLoginScreen() {
        LoginActivity activity = openFromMine();
        activity.findViewById(R.id.weixinlogin_img).performClick();
        assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        // WeChat answers a sign-in by starting the app's wxapi activity with the auth code.
        AppConfig.isWeixinLogin = true;
        Intent answer = new Intent().putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_sendauth_resp_token", "c0de");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent weixin = sent.get(sent.size() - 1);
        assertEquals("com.iflytek.mea.video.ACTION_WEIXIN", weixin.getAction());
        assertTrue(weixin.getStringExtra("weixinurl").contains("&code=c0de&"));
    }

    @Test
    public void aWeChatOkWithoutACodeClosesTheAnswerWithoutLoggingIn() {
        AppConfig.isWeixinLogin = true;
        Intent answer = new Intent().putExtra("_wxapi_baseresp_errcode", 0);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.iflytek.mea.video.ACTION_WEIXIN".equals(sent.getAction())));
    }
}
