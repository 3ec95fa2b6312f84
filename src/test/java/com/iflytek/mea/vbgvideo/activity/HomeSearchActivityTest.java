package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.iflytek.mea.vbgvideo.fragment.CustomMakeFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeSearchActivityTest extends BackendTest {

    /** The template titles on page i of a result screen. */
    static String page(SearchCataResultActivity result, int i) {
        ViewPager pager = (ViewPager) result.findViewById(R.id.fragmentviewpager);
        if (pager == null || pager.getAdapter() == null) {
            return "[]";
        }
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return view == null ? "[]" : texts(view, R.id.title_txt).toString();
    }

    @Test
    public void aWordShowsItsCategoriesAndTemplatesThenACategoryItsTemplatesAndTheWordIsKept() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.homesearch_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeSearchActivity.class.getName(), open.getComponent().getClassName());
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, open).setup().get();
        View page = search.findViewById(android.R.id.content);
        waitFor(() -> texts(page, R.id.labletv).size() == 3);
        assertEquals("[节日, 商务, 亲友]", texts(page, R.id.labletv).toString());

        ((EditText) search.findViewById(R.id.search_et)).setText("祝福");
        waitFor(() -> search.findViewById(R.id.fuzzy_layout).getVisibility() == View.VISIBLE);
        assertEquals("[节日祝福, 生日祝福, 新春祝福, 生日快乐]", texts(page, R.id.srearch_nametv).toString());
        assertEquals("[21个模板, 1个模板]", texts(search.findViewById(R.id.category_lv), R.id.template_numtv).toString());
        ListView found = (ListView) search.findViewById(R.id.fuzzy_lv);
        found.performItemClick(found.getChildAt(1), 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals(TemplateDetailActivity.class.getName(), detail.getComponent().getClassName());

        ListView categories = (ListView) search.findViewById(R.id.category_lv);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals("生日祝福", result.getStringExtra("tempname"));
        assertEquals("103", result.getStringExtra("categoryId"));
        assertEquals("1", result.getStringExtra("tagflag"));
        SearchCataResultActivity list = Robolectric.buildActivity(SearchCataResultActivity.class, result).setup().get();
        waitFor(() -> page(list, 0).equals("[生日快乐]") && page(list, 1).equals("[生日快乐]"));

        // an empty box shows the records again, the word among them, and keeps it for the next search
        ((EditText) search.findViewById(R.id.search_et)).setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.record_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.fuzzy_layout).getVisibility());
        HomeSearchActivity again = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        assertEquals("[祝福]", texts(again.findViewById(R.id.record_lv), R.id.record_tv).toString());
    }
}
