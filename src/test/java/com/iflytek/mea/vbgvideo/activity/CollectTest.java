package com.iflytek.mea.vbgvideo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectTest extends BackendTest {

    private static String titleAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.title_txt)).getText().toString();
    }

    @Test
    public void heartAddsTheTemplateTheCollectScreenListsItAndDeletesIt() throws Exception {
        String user = login("13800000003");
        TemplateDetailActivity detail = TemplateDetailTest.open("1");
        detail.findViewById(R.id.collect_view).performClick();
        waitFor(() -> favourites(user).contains("\"id\":\"1\""));

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.pulltorecycleview_collect);
        waitFor(() -> "新春祝福".equals(titleAt(list, 1)));

        collect.findViewById(R.id.share_tv).performClick();
        waitFor(() -> "新春祝福".equals(titleAt(list, 1)));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("删除(1)", ((TextView) collect.findViewById(R.id.textView2)).getText().toString());
        collect.findViewById(R.id.delete_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nosave_tv).performClick();

        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, collect.findViewById(R.id.empty_layout).getVisibility());
        assertFalse(favourites(user).contains("\"id\""));
    }

    @Test
    public void thirdFavouriteAsksToRateTheApp() throws Exception {
        String user = login("13800000004");
        call("v16/favorite/add?userId=" + user + "&templateId=2");
        call("v16/favorite/add?userId=" + user + "&templateId=4");
        TemplateDetailActivity detail = TemplateDetailTest.open("1");
        detail.findViewById(R.id.collect_view).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().contains("评个分"));
        dialog.findViewById(R.id.nosave_tv).performClick();
        Intent market = shadowOf(detail).getNextStartedActivity();
        while (market != null && market.getData() == null) {
            market = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.iflytek.friendVideo", String.valueOf(market.getData()));
    }

    private static String favourites(String user) {
        try {
            return call("v16/favorite/get?userId=" + user + "&pageIndex=1&pageSize=20");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
