package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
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

    @Test
    public void theVipBannerOfThePersonalSceneSendsAGuestToLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigFragmentActivity.class)
                .putExtra("IntentFlag", 2).putExtra("categoryflag", 1).putExtra("tvname", "个人场景");
        ShowBigFragmentActivity scene = Robolectric.buildActivity(ShowBigFragmentActivity.class, intent).setup().get();
        waitFor(() -> scene.findViewById(R.id.viewPager_recommend) != null
                && ((ViewPager) scene.findViewById(R.id.viewPager_recommend)).getAdapter() != null);
        ViewPager banners = (ViewPager) scene.findViewById(R.id.viewPager_recommend);
        // the personal banners: a template, then "开通会员"
        ((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
        Intent login = shadowOf(scene).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
