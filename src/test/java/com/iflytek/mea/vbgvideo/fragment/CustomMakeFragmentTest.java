package com.iflytek.mea.vbgvideo.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.ShowBigFragmentActivity;
import com.iflytek.mea.vbgvideo.activity.TemplateDetailActivity;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.mea.vbgvideo.ui.AbSlidingPlayView;
import com.iflytek.mea.vbgvideo.ui.RecommedThirdCatagoryView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CustomMakeFragmentTest extends BackendTest {

    /** The texts of the views with this id under view, in layout order. */
    public static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        collect(view, id, found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        if (view instanceof TextView && view.getId() == id) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tabOneListsTheCustomMadeCategoriesTheirTemplatesAndBanners() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.custommake_layout).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag("CustomMakeFragment").getView();
        waitFor(() -> texts(tab, R.id.title_txt).contains("企业宣传片") && first(tab, AbSlidingPlayView.class) != null);

        TabLayout tabs = (TabLayout) tab.findViewById(R.id.tablayout_title);
        assertEquals(2, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("宣传片", tabs.getTabAt(1).getText());
        assertEquals("[宣传片]", texts(tab, R.id.catagory_title_tv).toString());
        assertEquals("[企业宣传片]", texts(first(tab, RecommedThirdCatagoryView.class), R.id.title_txt).toString());

        // the first banner opens its template, the second the personal scene's "生日祝福"
        ViewGroup pages = first(first(tab, AbSlidingPlayView.class), android.support.v4.view.ViewPager.class);
        pages.getChildAt(0).findViewById(R.id.mPlayImage).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));
        pages.getChildAt(1).findViewById(R.id.mPlayImage).performClick();
        Intent big = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowBigFragmentActivity.class.getName(), big.getComponent().getClassName());

        // there: the personal scene, on its "生日祝福" tab
        ShowBigFragmentActivity scene = Robolectric.buildActivity(ShowBigFragmentActivity.class, big).setup().get();
        View content = scene.findViewById(R.id.frament_contant);
        waitFor(() -> texts(content, R.id.title_txt).contains("生日快乐"));
        assertEquals("个人场景", ((TextView) content.findViewById(R.id.title_tv)).getText().toString());
        TabLayout sceneTabs = (TabLayout) content.findViewById(R.id.tablayout_title);
        assertEquals("生日祝福", sceneTabs.getTabAt(sceneTabs.getSelectedTabPosition()).getText());

        // its 推荐, which the pager detached, shows the first page again; after a pull-down 生日快乐 still opens 生日快乐
        sceneTabs.getTabAt(0).select();
        RecommendFragment recommend = (RecommendFragment) ((FragmentPagerAdapter) ((ViewPager) content.findViewById(R.id.vp)).getAdapter()).getItem(0);
        waitFor(() -> recommend.getView() != null && !texts(recommend.getView(), R.id.title_txt).isEmpty());
        assertEquals("新春祝福", texts(recommend.getView(), R.id.title_txt).get(0));
        ViewPager banner = (ViewPager) recommend.getView().findViewById(R.id.viewPager_recommend);
        PagerAdapter before = banner.getAdapter();
        recommend.onRefresh();
        waitFor(() -> banner.getAdapter() != before);
        PullToRefreshRecyclerView list = first(recommend.getView(), PullToRefreshRecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.title_txt).equals(Arrays.asList("生日快乐"))) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals("生日快乐", shadowOf(scene).getNextStartedActivity().getStringExtra("title"));
    }
}
