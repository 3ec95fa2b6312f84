/*
 * Hosts one TemplateCategoryFragment whose arguments depend on the "cataIndex" extra: index 1 gets
 * its own title and banner index 2, while 0 or any other value gets the index-0 title and banner
 * index 1. The intent's cataIndex and showIndex, the derived banner index and a fixed scene of 1
 * are passed to the fragment as arguments. An optional "childCategoryName" extra is handed to the
 * fragment's selectTab 100 ms later on the main thread. On a new intent the fragment is replaced
 * only when cataIndex differs from the stored one, but a tab name is applied either way.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.fragment.TemplateCategoryFragment;
import com.iflytek.mea.vbgvideo.fragment.tab.BaseTabFragment;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.utils.message.MainThreadExecutor;

public class PersonOrEnterpriseActivity extends AppCompatActivity {
    private TextView titleView;
    /**
     * cataIndex is kept so onNewIntent can tell whether the scene changed; showIndex is only
     * forwarded to the fragment.
     */
    private int cataIndex, showIndex;
    /**
     * Derived from cataIndex: 2 for index 1, otherwise 1.
     */
    private int bannerIndex;
    /**
     * Never reassigned here, so every fragment gets scene 1.
     */
    private int scene = 1;
    private String childCategoryName;
    /**
     * The delayed runnables read this field when they run, so they reach whichever fragment is
     * current at that moment, including one just swapped in by onNewIntent.
     */
    BaseTabFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_enterprise);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(this);
        }
        // Must follow setContentView, because setupFragment looks up the title view and the
        // fragment container in that layout.
        setupFragment();
    }

    private void setupFragment() {
        titleView = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        // Missing extras default to 0, so an intent without "cataIndex" opens the index-0 scene.
        cataIndex = intent.getIntExtra("cataIndex", 0);
        showIndex = intent.getIntExtra("showIndex", 0);
        childCategoryName = intent.getStringExtra("childCategoryName");
        // Example: cataIndex 1 gives banner 2 with the second title; cataIndex 5 falls to the else
        // branch and is treated like 0, with banner 1.
        if (cataIndex == 0) {
            bannerIndex = 1;
            titleView.setText("个人场景");
        } else if (cataIndex == 1) {
            titleView.setText("企业场景");
            bannerIndex = 2;
        } else {
            bannerIndex = 1;
            titleView.setText("个人场景");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("cataIndex", cataIndex);
        bundle.putInt("bannerIndex", bannerIndex);
        bundle.putInt("scene", scene);
        bundle.putInt("showIndex", showIndex);
        fragment = new TemplateCategoryFragment();
        fragment.setArguments(bundle);

        // commit() only schedules the add, so the fragment is not yet attached when this method
        // returns.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(R.id.framgment_containter, fragment);
        ft.show(fragment).commit();
        // Tab selection is posted 100 ms later rather than called directly, after the scheduled
        // transaction; a null name skips it.
        if (childCategoryName != null) {
            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.selectTab(childCategoryName);
                }
            }, 100L);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as 0, so such an intent switches back to the index-0 scene if
        // another is showing.
        int
                tempcataIndex = intent.getIntExtra("cataIndex", 0);
        // Overwritten on every new intent, so a name from an earlier intent is not selected again;
        // absent means null.
        childCategoryName = intent.getStringExtra("childCategoryName");
        // With an unchanged cataIndex the current fragment stays, and showIndex from the new
        // intent is ignored.
        if (cataIndex != tempcataIndex) {
            cataIndex = tempcataIndex;
            if (cataIndex == 0) {
                bannerIndex = 1;
                titleView.setText("个人场景");
            } else if (cataIndex == 1) {
                titleView.setText("企业场景");
                bannerIndex = 2;
            } else {
                bannerIndex = 1;
                titleView.setText("个人场景");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("cataIndex", cataIndex);
            bundle.putInt("bannerIndex", bannerIndex);
            bundle.putInt("scene", scene);
            // showIndex is read from the new intent, so the rebuilt fragment opens at its position.
            showIndex = intent.getIntExtra("showIndex", 0);
            bundle.putInt("showIndex", showIndex);
            fragment = new TemplateCategoryFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace removes the fragment currently in the container before adding the new one.
            ft.replace(R.id.framgment_containter, fragment);
            ft.commit();
        }
        // Runs whether or not the fragment was replaced, so a new tab name also works within the
        // same scene.
        if (childCategoryName != null) {
            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.selectTab(childCategoryName);
                }
            }, 100L);
        }
    }

}
