package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static com.iflytek.mea.vbgvideo.fragment.CustomMakeFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonOrEnterpriseActivityTest extends BackendTest {

    private static List<String> cards(ViewPager pager, int page) {
        return pager.getAdapter() == null ? new ArrayList<String>()
                : texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView(), R.id.title_txt);
    }

    @Test
    public void theEnterpriseChipOpensThatScenesCatalogueWithItsBanners() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView chip = (TextView) main.findViewById(R.id.enterpricetv);
        waitFor(() -> chip.getText().length() > 0);
        chip.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonOrEnterpriseActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PersonOrEnterpriseActivity> controller = Robolectric.buildActivity(PersonOrEnterpriseActivity.class, intent).setup();
        PersonOrEnterpriseActivity scene = controller.get();
        assertEquals("企业场景", ((TextView) scene.findViewById(R.id.title)).getText().toString());
        TabLayout tabs = (TabLayout) scene.findViewById(R.id.tablayout_home);
        ViewPager pager = (ViewPager) scene.findViewById(R.id.fragmentviewpager);
        waitFor(() -> tabs.getTabCount() == 3 && cards(pager, 0).size() == 2
                && scene.findViewById(R.id.viewPager_recommend) != null
                && ((ViewPager) scene.findViewById(R.id.viewPager_recommend)).getChildCount() > 1);
        ViewPager banners = (ViewPager) scene.findViewById(R.id.viewPager_recommend);
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("产品推广", tabs.getTabAt(1).getText());
        assertEquals("店铺开业", tabs.getTabAt(2).getText());
        assertEquals("[开业大吉, 新品上市]", cards(pager, 0).toString());

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent next = shadowOf(scene).getNextStartedActivity();
            opened.add(next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("id") + " "
                    + next.getIntExtra("cataIndex", -1) + " " + next.getStringExtra("childCategoryName"));
        }
        assertEquals(true, opened.contains("TemplateDetailActivity 3 -1 null"));
        assertEquals(true, opened.contains("PersonOrEnterpriseActivity null 1 产品推广"));

        controller.newIntent(new Intent().putExtra("cataIndex", 1).putExtra("childCategoryName", "店铺开业"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void withTheBackendStoppedTheSceneOffersARetry() throws Exception {
        backend.stop();
        PersonOrEnterpriseActivity scene = Robolectric.buildActivity(PersonOrEnterpriseActivity.class,
                new Intent().putExtra("cataIndex", 0)).setup().get();
        View error = scene.findViewById(R.id.neterror);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        backend = Backend.start(2000);
        scene.findViewById(R.id.net_err_try_tv).performClick();
        TabLayout tabs = (TabLayout) scene.findViewById(R.id.tablayout_home);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
    }
}
