/*
 * Shows one order list, chosen by the "myorder" extra: 1 shows completed works under the "已完成"
 * title, and 2 shows works still rendering under "待制作". The title bar has its menu text cleared
 * and an orange background.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.LinearLayout;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.fragment.RenderingVideoFragment;
import com.iflytek.mea.vbgvideo.fragment.CompletedWorkFragment;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;

public class ShowMyOrderActivity extends FragmentActivity {
	private static final String TAG = ShowMyOrderActivity.class.getSimpleName();
	private LinearLayout contentLayout;
	private int orderType;
	private TitleHeaderView titleHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_my_order);
		Log.d(TAG, "onCreate: ");
		contentLayout = (LinearLayout) findViewById(R.id.frament_contant);
		titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
		titleHeader.setMenuText("");
		titleHeader.setBackgroundColor(Color.parseColor("#ff9144"));
		Intent intent = getIntent();
		// The default of -1 falls through to the default branch. The transaction is then never
		// committed, so the container and title stay empty.
		orderType = intent.getIntExtra("myorder", -1);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Each case commits its own replace, so exactly one fragment is committed for type 1 or 2.
		switch (orderType) {
			case 1:
				titleHeader.setTitle("已完成");
				transaction.replace(R.id.frament_contant, new CompletedWorkFragment())
						.commit();
				break;
			case 2:
				titleHeader.setTitle("待制作");
				transaction.replace(R.id.frament_contant, new RenderingVideoFragment())
						.commit();
				break;

			default:
				break;
		}

	}

}
