/*
 * Full-screen first-run guide. It shows the four guide images in a ViewPager and a row of dot
 * indicators that track the current page. initPages builds every page view up front, and
 * WelcomePagerAdapter just adds and removes those same views. On the last page a start image
 * appears; tapping it opens MainActivity and closes the guide.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SecondWelComeActivity extends AppCompatActivity{

    private static final String TAG = SecondWelComeActivity.class.getSimpleName();
    private List<View> views;
    private ViewPager viewPager;
    private LayoutInflater inflater;
    /**
     * Four images, matching the four indicator dots that initIndicators takes from the layout, so
     * page positions 0 to 3 line up with indicators 0 to 3.
     */
    private int[] pageImages = new int[] { R.drawable.start1, R.drawable.start2, R.drawable.start3,
            R.drawable.start5 };
    private ImageView startImage;//启动首页

    private ImageView[] indicators;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; requesting it afterwards
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去状态栏
        setContentView(R.layout.activity_welcome2);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        startImage = (ImageView) findViewById(R.id.start_image);
        //初始化引导页
        initPages();
        //初始化下面的指示点缩略图
        initIndicators();
        WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter();
        viewPager.setAdapter(pagerAdapter);   //相当于给ViewPager填充数据（将页面添加进去）

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                // The focus dot goes on the selected position and every other dot is reset. For
                // example, position 2 lights indicators[2] and dims 0, 1 and 3.
                for (int i = 0; i < indicators.length; i++) {
                    if (position == i) {
                        indicators[i].setImageResource(R.drawable.starticon); //焦点图片
                    } else {
                        indicators[i].setImageResource(R.drawable.icon02); //非焦点图片
                    }

                    // The start button shows only when the last page is selected (position 3 with
                    // four dots). INVISIBLE hides it but keeps its layout space.
                    if(indicators.length-1==position){
                        startImage.setVisibility(View.VISIBLE);
                        startImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(SecondWelComeActivity.this,MainActivity.class);
                                startActivity(intent);
                                // The guide is finished, so Back from MainActivity does not return
                                // here.
                                finish();
                            }
                        });

                    }else {
                        startImage.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });

    }
    /**
     * 初始化指示器
     */
    public void initIndicators() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_ll_id);
        // The size is fixed at four, so the indicator layout needs at least four ImageView
        // children, one for each entry in pageImages.
        indicators = new ImageView[4];

        for (int i = 0; i < 4; i++) {
            indicators[i] = (ImageView) linearLayout.getChildAt(i);
            if (i == 0) {
                // Page 0 is shown first, so only its dot starts in focus.
                indicators[i].setImageResource(R.drawable.starticon);
            } else {
                indicators[i].setImageResource(R.drawable.icon02);
            }
        }

    }


    public void initPages() {
        views = new ArrayList<View>();

        inflater = LayoutInflater.from(getApplicationContext());  //可以获取一个布局转换器(具备把布局文件转化成View对象的功能)
        for (int i = 0; i < pageImages.length; i++) {
            // The page is inflated with no parent; the adapter attaches it to the pager later in
            // instantiateItem.
            View view = inflater.inflate(R.layout.start_layout, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image_start);
            imageView.setImageResource(pageImages[i]); //显示引导图片

            views.add(view);

        }

    }

    /**
     * Serves the prebuilt page views. Each view is its own key object, so isViewFromObject can
     * compare by identity.
     */
    public class WelcomePagerAdapter extends PagerAdapter {  //为ViewPager提供引导页面

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { //将位置为position的页面添加到容器中
            container.addView(views.get(position));
            // The view is returned as the page key; isViewFromObject depends on it being the same
            // instance that was added.
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {  //从容器中移除位置为position的页面
            // Only detaches the view; it stays in the views list and is reused if the page comes
            // back.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
