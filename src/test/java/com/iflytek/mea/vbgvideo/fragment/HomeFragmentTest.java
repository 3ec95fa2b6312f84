package com.iflytek.mea.vbgvideo.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.TemplateDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends BackendTest {

    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView();
    }

    /** The titles of the template cards a list page shows. */
    private static List<String> cards(ViewPager pager, int page) {
        return CustomMakeFragmentTest.texts(page(pager, page), R.id.title_txt);
    }

    private static View page(ViewPager pager, int page) {
        return pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static View card(View view, String title) {
        if (view instanceof TextView && view.getId() == R.id.title_txt && title.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = card(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHomeTabListsTheCategoriesAndTheirTemplates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout_home);
        ViewPager pager = (ViewPager) home.findViewById(R.id.fragmentviewpager);
        waitFor(() -> tabs.getTabCount() == 3 && cards(pager, 0).size() == 3);
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("节日祝福", tabs.getTabAt(1).getText());
        assertEquals("产品推广", tabs.getTabAt(2).getText());
        assertEquals("个人视频", ((TextView) home.findViewById(R.id.persontv)).getText().toString());
        assertEquals("企业视频", ((TextView) home.findViewById(R.id.enterpricetv)).getText().toString());
        assertEquals("[新春祝福, 生日快乐, 开业大吉]", cards(pager, 0).toString());

        tabs.getTabAt(2).select();
        waitFor(() -> page(pager, 2) != null && cards(pager, 2).size() == 1);
        assertEquals("[新品上市]", cards(pager, 2).toString());

        // 节日祝福 holds more than a page: coming to rest at the end of the list brings the next page
        tabs.getTabAt(1).select();
        waitFor(() -> page(pager, 1) != null && cards(pager, 1).contains("新春祝福"));
        RecyclerView list = (RecyclerView) page(pager, 1).findViewById(R.id.biamake_recommend);
        waitFor(() -> {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            return cards(pager, 1).contains("节日贺卡20");
        });

        View item = card(page(pager, 0), "生日快乐");
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals(2, detail.getIntExtra("reoslutionIndex", 0));
    }

    @Test
    public void withTheBackendStoppedTheHomeTabOffersARetry() throws Exception {
        backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        View error = home.findViewById(R.id.neterror);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        backend = Backend.start(2000);
        home.findViewById(R.id.net_err_try_tv).performClick();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout_home);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
    }
}
