/*
 * Hosts a BigMakerFragment for scene 2 in container_fragment and keeps it in step with
 * AppConfig.secondCategory. showCategory runs on every onStart and whenever this fragment is shown
 * again. It keeps the current child if its secondcategory argument equals
 * AppConfig.secondCategory; otherwise it hides that child and adds a new one carrying the current
 * value.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CustomMakeFragment extends Fragment {

    private static String TAG = CustomMakeFragment.class.getSimpleName();

    private View rootView;
    private LinearLayout container;
    private int defaultScene = 2;
    public static String secondCategory;
    private BigMakerFragment bigMakerFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom_make, container, false);

        this.container = (LinearLayout) rootView.findViewById(R.id.container_fragment);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a category changed while stopped gets its own BigMakerFragment.
        showCategory();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible after hide does not call onStart, so the category check is repeated
        // here.
        if (!hidden) {
            showCategory();
        }
    }

    private void showCategory() {
        List<Fragment> fragments = new ArrayList<>();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A fresh BigMakerFragment is built only when AppConfig.secondCategory names another category
        // than the one shown. The old one is hidden, not removed: a reply reaching a removed fragment
        // crashes it.
        if (bigMakerFragment == null) {
            // When the field is null, the fragment currently in container_fragment, if any, is
            // adopted.
            bigMakerFragment = (BigMakerFragment) getChildFragmentManager().findFragmentById(R.id.container_fragment);
        }
        if (bigMakerFragment != null) {
            // TextUtils.equals counts two nulls as equal, so null in both places also keeps the
            // current child.
            if (TextUtils.equals(AppConfig.secondCategory, bigMakerFragment.getArguments().getString("secondcategory"))) {
                return;
            }
            transaction.hide(bigMakerFragment);
        }
        BigMakerFragment fragment1 = new BigMakerFragment();
        Bundle bundle = new Bundle();
        // Scene is fixed at 2 here, regardless of BigMakerFragment's own default of 1.
        bundle.putInt("scene", 2);
        bundle.putString("secondcategory",AppConfig.secondCategory);
        Log.d(TAG, "onActivityCreated: secondcategory="+AppConfig.secondCategory);
        fragment1.setArguments(bundle);
        transaction.add(R.id.container_fragment, fragment1).commit();
        bigMakerFragment = fragment1;
    }


}
