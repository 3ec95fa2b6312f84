package com.iflytek.mea.vbgvideo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends BackendTest {

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static final List<String> TABS = Arrays.asList("HomeFragment", "CustomMakeFragment", "ZbsqFragment", "PersonCenterFragment");

    /** The tag of the one tab fragment not hidden. */
    private static String shownTab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = notHidden(main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> TABS.contains(f.getTag())).collect(Collectors.toList()));
        return shown == null ? null : shown.getTag();
    }

    /** The one fragment of these not hidden, or null. */
    private static Fragment notHidden(List<Fragment> fragments) {
        Fragment shown = null;
        for (Fragment f : fragments) {
            if (!f.isHidden()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    private static Dialog popup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.start_img) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void eachTabOfTheBottomBarOpensItsScreen() {
        MainActivity main = start(null);
        assertEquals("HomeFragment", shownTab(main));
        int[] tabs = {R.id.custommake_layout, R.id.ms_layout, R.id.center_layout, R.id.draftbox_layout};
        String[] screens = {"CustomMakeFragment", "ZbsqFragment", "PersonCenterFragment", "HomeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(screens[i], shownTab(main));
        }
    }

    @Test
    public void aRecreatedMainScreenKeepsItsTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.custommake_layout).performClick();
        assertEquals("CustomMakeFragment", shownTab(controller.get()));
        // the tabs' requests answer first: a reply reaching a fragment the recreate took away crashes it
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);
        controller.recreate();
        assertEquals("CustomMakeFragment", shownTab(controller.get()));
    }

    @Test
    public void aChildCategoryAskedForByIntentOpensTabOneOnce() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", 1).putExtra("childCategoryName", "推荐"));
        assertEquals("CustomMakeFragment", shownTab(main));
        assertEquals("推荐", AppConfig.secondCategory);
        assertEquals("推荐", selectedCategory(main));
        main.findViewById(R.id.center_layout).performClick();
        assertEquals("PersonCenterFragment", shownTab(main));
        // asked of the running screen (singleTask), as a home banner of type 5 does
        main.onNewIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", 1).putExtra("childCategoryName", "宣传片"));
        assertEquals("CustomMakeFragment", shownTab(main));
        assertEquals("宣传片", AppConfig.secondCategory);
        assertEquals("宣传片", selectedCategory(main));
    }

    /** The category selected in the big maker tab 1 shows, once its categories are in. */
    private static String selectedCategory(MainActivity main) {
        TabLayout[] tabs = new TabLayout[1];
        waitFor(() -> {
            Fragment shown = notHidden(main.getSupportFragmentManager().findFragmentByTag("CustomMakeFragment").getChildFragmentManager().getFragments());
            tabs[0] = shown == null || shown.getView() == null ? null : (TabLayout) shown.getView().findViewById(R.id.tablayout_title);
            return tabs[0] != null && tabs[0].getTabCount() > 0;
        });
        return tabs[0].getTabAt(tabs[0].getSelectedTabPosition()).getText().toString();
    }

    @Test
    public void theFirstBackPressOnlyWarns() {
        MainActivity main = start(null);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(false, main.isFinishing());
    }

    @Test
    public void thePopupAndTheHomeBannersGoWhereTheySay() {
        MainActivity main = start(null);
        waitFor(() -> popup() != null);
        Dialog popup = popup();
        popup.findViewById(R.id.start_img).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:2000/meav/files/page/activity.html", browser.getDataString());
        assertEquals(false, popup.isShowing());

        waitFor(() -> main.findViewById(R.id.viewPager_recommend) != null
                && ((ViewPager) main.findViewById(R.id.viewPager_recommend)).getChildCount() > 1);
        ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager_recommend);
        Set<String> opened = new TreeSet<>();
        for (int page = 0; page < 5; page++) {
            for (int i = 0; i < banners.getChildCount(); i++) {
                banners.getChildAt(i).performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                opened.add(next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName().replaceAll(".*\\.", "")
                        + " " + next.getStringExtra("id") + " " + next.getIntExtra("from", -1) + " "
                        + next.getIntExtra("index", -1) + " " + next.getStringExtra("childCategoryName"));
            }
            banners.setCurrentItem(banners.getCurrentItem() + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[LoginActivity null 3 3 null, MainActivity null -1 1 宣传片, MainActivity null -1 2 null, "
                + "TemplateDetailActivity 2 -1 -1 null, http://127.0.0.1:2000/meav/files/page/activity.html]", opened.toString());
    }
}
