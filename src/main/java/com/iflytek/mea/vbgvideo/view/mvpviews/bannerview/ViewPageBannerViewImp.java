/*
 * Shows banner images in a ViewPager with dot indicators and acts as the view side of the banner
 * presenter. The owner calls loadBanners with a URL and a BannerListener. The presenter then calls
 * showBanners, showEmpty and onLoadFinished, which rebuild the pages and forward events to the
 * listener. Lists of two or more items use the looping adapter, and a handler tick advances one
 * page every 5000 ms while autoScroll is true. onBannerDestroy must be called to stop the tick,
 * because detaching from the window does not.
 */
package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.BannerBean;
import com.iflytek.mea.vbgvideo.manage.BannerJumpManager;
import com.iflytek.mea.vbgvideo.utils.DensityUtils;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ViewPageBannerViewImp extends RelativeLayout implements BannerView {
	
	private View rootView;
	private ViewPager viewPager;
    private LinearLayout tabLayout;
    /**
     * One dot per banner item, rebuilt in showBanners; index i stands for item i, whatever the
     * page count.
     */
    private ImageView[] indicators;
    /**
     * Pages handed to the adapters; it may hold each item twice, so its size can differ from
     * count.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private LoopBannerPagerAdapter loopAdapter;
    private BannerPresenter presenter;
    /**
     * Set true when banners are shown and false by showEmpty; only the handler reads it, to decide
     * whether a tick advances the page.
     */
    private boolean autoScroll;
    private BannerListener listener;
    /**
     * Number of banner items, not pages; onPageSelected uses it to map page positions back to
     * dots.
     */
    private int count;
    private RadioGroup radioGroup;
    /**
     * UI控件更新用消息
     */
    private Handler handler = new Handler()
    	{
                // Handles message 100, the auto-scroll tick, on the Looper of the thread that
                // constructed this view.
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    switch (msg.what)
                    {
                        //自动循环滚动消息
                        case 100:
                            if (autoScroll)
                            {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                            // Rescheduled whether or not autoScroll is set, so the tick keeps
                            // running after showEmpty until onBannerDestroy removes it; autoScroll
                            // only pauses movement.
                            handler.sendEmptyMessageDelayed(100, 5000);
                            break;
                    }
                }
            };
	/**
	 * Each constructor inflates the layout and creates the presenter through initView, so
	 * loadBanners can be called right after construction.
	 */
	public ViewPageBannerViewImp(Context context) {
		super(context);
		initView(context);
		
	}

	public ViewPageBannerViewImp(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}


	public ViewPageBannerViewImp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	 public void initView(Context context) {
	            rootView = View.inflate(context, R.layout.paly_banner_item, this);
	        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager_recommend);
	        tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_ll);
	 		radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_vp_recommend);
	        presenter = new BannerPresenterImp(context,this);
	        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
	        {
	            //这个方法会在屏幕滚动过程中不断被调用
	            @Override
	            public void onPageScrolled(int arg0, float arg1, int arg2)
	            {
	            }
	            //选中页面后更新指示点
	            @Override
	            public void onPageSelected(int arg0)
				{
	            	// Resets all dots to grey, then lights the dot for the position modulo count;
	            	// with three items doubled to six pages, position 47 lights dot 47 % 3 = 2,
	            	// and page 47 % 6 = 5 holds item 5 % 3 = 2.
	            	for (int i = 0; i < count; i++)
	                {
	                    indicators[i % count].setImageResource(R.drawable.greycircle);
	                }
	                indicators[arg0 % count].setImageResource(R.drawable.whitecircle);
	               
	            }
	            @Override
	            public void onPageScrollStateChanged(int arg0)
	            {
	            }
	        });
	        // The pager and the dot strip stay hidden until showBanners receives items; showEmpty
	        // never makes them visible.
	        tabLayout.setVisibility(GONE);
					 viewPager.setVisibility(GONE);
	        
	        
	    }
	
	public void loadBanners(String url,BannerListener listener) {
		this.listener = listener;
		if (presenter != null) {
			presenter.load(url);
		}
	}
	
	@Override
	public void showBanners(List<BannerBean.ResultItem.ParamValueItem> paramValue) {
		 // Rebuilds everything on each call: earlier pages and dots are discarded and a new
		 // adapter is set. The presenter calls this only with a non-empty list, and indicators[0]
		 // below relies on that.
		 imageViews.clear();
         autoScroll = true;
         tabLayout.setVisibility(VISIBLE);
       viewPager.setVisibility(VISIBLE);
         count = paramValue.size();
         indicators = new ImageView[count];
         tabLayout.removeAllViews();
         for (int i = 0; i < count; i++)
         {
             if (getContext() == null)
             {
                 Log.d("ViewPageBannerViewImp", "onResponse: getActivity()==null");
                 return;
             } else
             {
                 indicators[i] = new ImageView(getContext());
                 indicators[i].setImageResource(R.drawable.greycircle);
                 // Each dot is 15 by 15 raw pixels, while its margins are converted from 5 and 3
                 // dp.
                 LinearLayout.LayoutParams LayParam = new LinearLayout.LayoutParams(15, 15);
                 LayParam.bottomMargin = DensityUtils.dpToPx(getContext(),5);
                 LayParam.rightMargin = DensityUtils.dpToPx(getContext(),3);
                 indicators[i].setLayoutParams(LayParam);
                 tabLayout.addView(indicators[i]);
             }
         }
         // The first dot starts lit, matching the first item shown at the start positions set
         // below.
         if (getContext() != null)
              {
                  indicators[0].setImageResource(R.drawable.whitecircle);
                  
                  if (paramValue != null && paramValue.size() > 0)
                  {
                      // A single item uses the plain one-page adapter, so it cannot be swiped in a
                      // loop and no auto-scroll tick is scheduled here.
                      if (paramValue.size() == 1)
                      {
                          final BannerBean.ResultItem.ParamValueItem item = paramValue.get(0);
                          ImageView imageView = new ImageView(getContext());
                          imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                         loadImage(imageView, item);
                          imageView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								BannerJumpManager.openBanner(item,getContext(),bannerParams);
								
							}
						});
                          imageViews.add(imageView);
                          BannerPagerAdapter adapter = new BannerPagerAdapter(imageViews);
                          viewPager.setAdapter(adapter);
                          if (listener!=null)
                          {
                              listener.onBannersReady();
                          }
                      } else
                          {
                          // Two or three items are each added twice. The pager keeps neighbouring
                          // pages attached, and with two views positions p-1 and p+1 would map to
                          // one ImageView, which cannot sit in two places at once.
                          if (paramValue !=null && paramValue.size() < 4)
                          {
                              
                              // Three items give six pages holding items 0, 1, 2, 0, 1, 2.
                              for (int i = 0; i < paramValue.size() *2; i++)
                              {
                            	  final   BannerBean.ResultItem.ParamValueItem item = paramValue.get(i % paramValue.size());
                                  ImageView imageView = new ImageView(getContext());
                                  imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                  loadImage(imageView, item);
                                  imageView.setOnClickListener(new OnClickListener() {
  									
  									@Override
  									public void onClick(View v) {
  										BannerJumpManager.openBanner(item,getContext(),bannerParams);
  										
  									}
  								});
                                  imageViews.add(imageView);
                              }
                              loopAdapter = new LoopBannerPagerAdapter(imageViews);
                              viewPager .setAdapter(loopAdapter);
                              // Starts near 50 at a multiple of the page count, so item 0 shows
                              // first and there is room to swipe backwards: 6 pages give 50 - 2 =
                              // 48, and 5 pages give 50.
                              viewPager .setCurrentItem(50 - 50%
                                      imageViews.size());
                              // Clears any pending tick before scheduling, so repeated loads keep
                              // one 5000 ms timer instead of stacking several.
                              handler.removeMessages(100);
                              handler.sendEmptyMessageDelayed(100, 5000);
                              if (listener!=null)
                              {
                                  listener.onBannersReady();
                              }
                          } else
                              {
                                  Log.d("ViewPageBannerViewImp", "onResponse: size>4");
                                  for (int i = 0; i < paramValue .size(); i++)
                                  {
                                	  final BannerBean.ResultItem.ParamValueItem item = paramValue.get(i % paramValue .size());
                                      ImageView imageView = new ImageView(getContext());
                                      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                      loadImage(imageView, item);
                                      imageView.setOnClickListener(new OnClickListener() {
      									
      									@Override
      									public void onClick(View v) {
      										BannerJumpManager.openBanner(item,getContext(),bannerParams);
      										
      									}
      								});
                                      imageViews.add(imageView);
                                  }
                                  loopAdapter = new LoopBannerPagerAdapter(imageViews);
                                  viewPager.setAdapter(loopAdapter);
                                  viewPager.setCurrentItem(50 - 50 %
                                          imageViews.size());
                                  handler.removeMessages(100);
                                  handler.sendEmptyMessageDelayed(100, 5000);
                                  
                                  if (listener!=null)
                                  {
                                      listener.onBannersReady();
                                  }
                              }
                      }
                  }
              }
	}

	@Override
	public void onLoadFinished() {
 		if (listener !=null) {
 			listener.onLoadComplete();
 		}
		
	}
	
	/**
	 * Removes the pending tick and drops the handler so it posts nothing more, clears the
	 * listener, and makes the presenter drop its view and the model its callback, so late network
	 * results reach nothing.
	 */
	public void onBannerDestroy(){
		DebugLog.debug("ViewPageBannerViewImp", "----onBannerDestory");
		if (handler != null) {
			handler.removeMessages(100);
			handler = null;
		}
		
		listener = null;
		if (presenter!=null) {
			presenter.release();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DebugLog.debug("ViewPageBannerViewImp", "----onDetachedFromWindow");
	}

	@Override
	public void showEmpty() {
		autoScroll = false;
		if (listener!=null)
        {
            listener.onAutoScrollStop();
        }
	}
	
	private ArrayList<String> bannerParams = new ArrayList<>();
	/**
	 * Loads the item's cover through Glide's bitmap API into the given ImageView;
	 * skipMemoryCache(true) keeps these bitmaps out of Glide's memory cache.
	 */
	private void loadImage(final ImageView imageView, final BannerBean.ResultItem.ParamValueItem item) {
		com.bumptech.glide.Glide.with(getContext()).load(item.getCover()).asBitmap().skipMemoryCache(true).into((new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> bitmapGlideAnimation) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // A failed load hides the ImageView, so that page shows nothing instead of a
                // broken image.
                imageView.setVisibility(GONE);
            }
        }));
      
	}
}
