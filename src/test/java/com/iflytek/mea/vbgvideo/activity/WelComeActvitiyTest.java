package com.iflytek.mea.vbgvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelComeActvitiyTest {

    /** Starts the manifest's MAIN/LAUNCHER activity as a launcher does and returns what it starts a second later. */
    private static Intent launch() throws Exception {
        ActivityController<? extends Activity> welcome = launcher().setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(welcome.get()).getNextStartedActivity();
    }

    /** The manifest's MAIN/LAUNCHER activity, built with the intent a launcher sends. */
    private static ActivityController<? extends Activity> launcher() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
    }

    @Test
    public void firstRunLeadsThroughTheGuideLaterRunsGoStraightToMain() throws Exception {
        Intent guideIntent = launch();
        assertEquals(SecondWelComeActivity.class.getName(), guideIntent.getComponent().getClassName());

        SecondWelComeActivity guide = Robolectric.buildActivity(SecondWelComeActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        View start = guide.findViewById(R.id.start_image);
        assertNotEquals(View.VISIBLE, start.getVisibility());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashWithinItsSecondOpensNothingAndKeepsTheFirstRun() throws Exception {
        ActivityController<? extends Activity> welcome = launcher().setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        welcome.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());

        assertEquals(SecondWelComeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
