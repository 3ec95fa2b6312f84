/*
 * Hosts one full-screen fragment, chosen by the "IntentFlag" extra. Flag 1 shows the ringtone web
 * fragment, 2 shows the maker fragment set up from the category extras, and 3 shows the
 * custom-make fragment. The public helpers open MainActivity or LoginActivity with index extras.
 * Back does not close this screen; it sends the user to MainActivity.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.fragment.BigMakerFragment;
import com.iflytek.mea.vbgvideo.fragment.CustomMakeFragment;
import com.iflytek.mea.vbgvideo.fragment.RingtoneWebFragment;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;

public class ShowBigFragmentActivity extends FragmentActivity {
	private int flag;
	private int categoryFlag;
	private int firstCategoryIndex;
	private LinearLayout contentLayout;
	private String tvName;
	private String secondCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_bigfragment);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			StatusBarUtil.setStatusBarColor2(this, R.color.white);
		}
		contentLayout = (LinearLayout) findViewById(R.id.frament_contant);
		//获得上一层Activity传下来的Intent的flag
		Intent fromIntent=this.getIntent();
		// A missing extra gives 0, which reaches the default branch, so no fragment is added and
		// the container stays empty.
		flag = fromIntent.getIntExtra("IntentFlag", 0);
		categoryFlag = fromIntent.getIntExtra("categoryflag", 0);
		firstCategoryIndex = fromIntent.getIntExtra("firstcategoryindex", 0);
		tvName = fromIntent.getStringExtra("tvname");
		secondCategory = fromIntent.getStringExtra("secondcategory");
		Log.d("AAA","onCreate:secondcategory= "+secondCategory);
		// The fragment replaces whatever is in the container, so only one fragment is shown at a
		// time.
		switch (flag) {
			case 1:
				RingtoneWebFragment ringtoneFrag = new RingtoneWebFragment();
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.frament_contant, ringtoneFrag);
				transaction.commit();
				break;
			case 2:
				BigMakerFragment bigMakerFrag = new BigMakerFragment();
				// The fields are set before the transaction, so the fragment already has them when
				// it is attached.
				bigMakerFrag.mode = categoryFlag;
				bigMakerFrag.title = tvName;
				bigMakerFrag.selectedIndex = firstCategoryIndex;
				// The field is assigned only when the extra exists, so without it the fragment
				// keeps its own default.
				if (secondCategory!=null){
					Log.d("AAA","onCreate: secondcategory!=null");
					bigMakerFrag.secondCategory=secondCategory;
				}
				FragmentTransaction transaction1 = getSupportFragmentManager()
						.beginTransaction();
				transaction1.replace(R.id.frament_contant, bigMakerFrag);
				transaction1.commit();
				break;
			case 3:
				CustomMakeFragment customMakeFrag = new CustomMakeFragment();
				FragmentTransaction transactionCustom = getSupportFragmentManager()
						.beginTransaction();
				transactionCustom.replace(R.id.frament_contant, customMakeFrag);
				transactionCustom.commit();
				break;

			default:
				break;
		}
	}

	/**
	 * Opens MainActivity with both the tab index and a child category name.
	 */
	public void startMainWithChildCategory(int index, String name) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("childCategoryName", name);
		startActivity(intent);

	}

	public void startMainWithIndex(int index) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	/**
	 * Opens login with "from" set to 0 and the index passed through.
	 */
	public void openLoginActivity(int index) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("from", 0);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	/**
	 * super is not called, so the default finish does not happen and this activity stays in the
	 * back stack. Flag 2 returns to index 0, flag 3 to index 1, and any other flag starts
	 * MainActivity with no index extra.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		if (flag == 2) {
			intent.putExtra("index", 0);
		} else if (flag == 3) {
			intent.putExtra("index", 1);
		}
		startActivity(intent);
	}

}
