package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.fragment.SearchTabFragment;

/**
 * Templates of one category (tagflag "1") or one tag (tagflag "2"), hottest and newest.
 */
public class SearchCataResultActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cata_result);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title_tv)).setText(intent.getStringExtra("tempname"));
        findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SearchTabFragment fragment = new SearchTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", intent.getStringExtra("categoryId"));
        bundle.putString("tagflag", intent.getStringExtra("tagflag"));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.result_container, fragment).commit();
    }
}
