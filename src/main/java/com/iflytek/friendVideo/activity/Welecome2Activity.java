/*
 * Runs a three-page swipeable guide built from fixed images, with a row of dots marking the
 * current page. onCreate builds the page views and dot references before attaching the adapter and
 * listeners that read them. The page callback stores the index in currentPage, and the touch
 * listener opens MainActivity when a long left swipe ends on the last page.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.friendVideo.MainActivity;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class Welecome2Activity extends Activity {
	private static final String TAG=Welecome2Activity.class.getSimpleName();
	private List<ImageView> imageViews;
	private ViewPager viewPager;
	private ImageView[] indicators;
	private int currentPage;
	private int[] pageImageIds = { R.mipmap.start0201, R.mipmap.start0301,
			R.mipmap.start0401 };

	public void initIndicators() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_ll_id);
		// The hard-coded 3 matches the three page images only by coincidence; the two counts are
		// independent, and the dots are the first three children of layout_ll_id.
		indicators = new ImageView[3];
		for (int i = 0; i < 3; i++) {
			indicators[i] = (ImageView) linearLayout.getChildAt(i);
			if (i == 0) {
				indicators[i].setImageResource(R.mipmap.icon01);
			} else {
				indicators[i].setImageResource(R.mipmap.icon02);
			}
		}
	}

	public void initPages() {
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < pageImageIds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(pageImageIds[i]);
			imageViews.add(imageView);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welecome2);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Order matters: the pages must exist before setAdapter calls getCount, and the dots
		// before any page callback loops over them.
		initPages();
		initIndicators();
		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(imagePagerAdapter);
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			// the start position is kept between events, so the distance is measured from the press
			private float startX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stays true only for ACTION_DOWN; the fall-through into default clears it for
				// ACTION_UP, so every other action returns false.
				boolean pageEnd = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getRawX();
					break;

				case MotionEvent.ACTION_UP:
					float endX =event.getRawX();
					
					float dis= startX-endX;
					if(AppConstants.DEBUG)
					Log.d(TAG, "dis:"+dis);

					// Example: pressing at rawX 320 and releasing at 80 on the third page opens
					// MainActivity; a tap does not.
					if (!(dis > 100)) {
						pageEnd = false;
					}

					// Both checks are needed: a long left swipe on page 0 or 1 is left to the
					// pager, and a short move on page 2 does nothing.
					if (pageEnd && currentPage == 2) {
						Intent intent = new Intent(Welecome2Activity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
					// falls through: ACTION_UP is never consumed
				default:
					pageEnd = false;
					break;
				}

				return pageEnd;
			}
		});
		viewPager.a(new ViewPager.OnPageChangeListener() {

			@Override
			public void a(int index) {
				Log.d(TAG, "onPageSelected: "+index);
				// Highlights only the dot whose index equals the new page and resets the rest,
				// e.g. index 1 gives icon02, icon01, icon02.
				for (int i = 0; i < indicators.length; i++) {
					if (index == i) {
						indicators[i].setImageResource(R.mipmap.icon01);
					} else {
						indicators[i].setImageResource(R.mipmap.icon02);
					}
				}
				currentPage = index;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void b(int index) {
			}
		});

	}

	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return imageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position reuses its single prebuilt ImageView, which also serves as the key
			// object that isViewFromObject matches by identity.
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void a(ViewGroup container, int position, Object object) {
			container.removeView(imageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
