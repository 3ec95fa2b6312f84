package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.iflytek.mea.vbgvideo.activity.HomeSearchActivityTest.page;
import static org.junit.Assert.assertEquals;

public class SearchCataResultActivityTest extends BackendTest {

    @Test
    public void aTagOfATemplateListsTheTagsTemplatesHottestAndNewest() {
        TemplateDetailActivity detail = TemplateDetailTest.open("2");
        RecyclerView labels = (RecyclerView) detail.findViewById(R.id.lable_recycleview);
        labels.getChildAt(0).findViewById(R.id.lable_layout).performClick();
        Intent intent = TemplateDetailTest.started(detail, SearchCataResultActivity.class);

        SearchCataResultActivity result = Robolectric.buildActivity(SearchCataResultActivity.class, intent).setup().get();
        assertEquals("节日", ((TextView) result.findViewById(R.id.title_tv)).getText().toString());
        TabLayout tabs = (TabLayout) result.findViewById(R.id.tablayout_home);
        assertEquals("最热", tabs.getTabAt(0).getText());
        assertEquals("最新", tabs.getTabAt(1).getText());
        waitFor(() -> page(result, 0).equals("[新春祝福, 生日快乐]") && page(result, 1).equals("[生日快乐, 新春祝福]"));
    }
}
