package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShowBigFragmentActivityTest extends BackendTest {

    private ViewPager openPersonalScene() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigFragmentActivity.class)
                .putExtra("IntentFlag", 2).putExtra("categoryflag", 1).putExtra("tvname", "个人场景");
        ShowBigFragmentActivity scene = Robolectric.buildActivity(ShowBigFragmentActivity.class, intent).setup().get();
        waitFor(() -> scene.findViewById(R.id.viewPager_recommend) != null
                && ((ViewPager) scene.findViewById(R.id.viewPager_recommend)).getAdapter() != null);
        return (ViewPager) scene.findViewById(R.id.viewPager_recommend);
    }

    @Test
    public void theVipBannerOfThePersonalSceneSendsAGuestToLogin() {
        ViewPager banners = openPersonalScene();
        ShowBigFragmentActivity scene = (ShowBigFragmentActivity) banners.getContext();
        // the personal banners: a template, then "开通会员"
        ((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
        Intent login = shadowOf(scene).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aGuestWhoLogsInGetsTheRecommendPageReloaded() {
        ViewPager banners = openPersonalScene();
        PagerAdapter before = banners.getAdapter();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        askCode(login, "13800000001");
        waitFor(() -> backend.lastSms("13800000001") != null);
        logIn(login, backend.lastSms("13800000001"));
        waitFor(() -> banners.getAdapter() != before);
    }
}
