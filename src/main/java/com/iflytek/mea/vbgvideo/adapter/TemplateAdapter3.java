/*
 * Fills a grid of template cards, one per TemplateDTOsBean, showing title, cover, a corner tag, a
 * two-line price area, a render count and a duration. The corner shows a VIP image, a red sale tag
 * when the active price is below the list price, or the first server-supplied tag. The price texts
 * depend on several values: whether AppConfig.lastPath is empty, the template's VIP flag,
 * AppConfig.selectedIndex, whether the current time lies between AppConfig.startTime and endTime,
 * and AppConfig.pageCount. These are read fresh on each bind, so changes show only after the grid
 * rebinds. Prices arrive in hundredths and are divided by 100 before display.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.TimeUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class TemplateAdapter3 extends BaseAdapter
{
	private List<TemplateData.ResultBean.TemplateDTOsBean> templates;
	private static final String TAG = TemplateAdapter3.class.getSimpleName();
	private LayoutInflater inflater;
	private Context context;


	public TemplateAdapter3(Context context, List<TemplateData.ResultBean.TemplateDTOsBean> templates) {
		this.context = context;
		this.templates = templates;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cards.
		return templates == null ? 0 : templates.size();
	}

	@Override
	public Object getItem(int position) {
		return templates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateViewHolder holder;
		if (convertView == null) {
			holder = new TemplateViewHolder();
			convertView = inflater.inflate(R.layout.grid_item2, parent, false);
			TextView titleTv = convertView.findViewById(R.id.title_txt);
			TextView tagtv = convertView.findViewById(R.id.tags_tv);
			TextView righttagtv = convertView.findViewById(R.id.righttags_tv);
			TextView pricetv = convertView.findViewById(R.id.price_tv);
			TextView rendertime = convertView.findViewById(R.id.rendertime_tv);
			TextView durationtv = convertView.findViewById(R.id.duration_tv);
			ImageView priviewimg = convertView.findViewById(R.id.preview_img);
			ImageView default_img = convertView.findViewById(R.id.default_img );
			RelativeLayout images_frame=convertView.findViewById(R.id.image_layout);
			TextView viptv =  convertView.findViewById(R.id.vip_tv);
			TextView discountPriceTv = convertView.findViewById(R.id.discount_price);
			ImageView viptagimg = convertView.findViewById(R.id.vip_imagetag);

			holder.titleTv = titleTv;
			holder.tagsTv = tagtv;
			holder.rightTagsTv = righttagtv;
			holder.priceTv = pricetv;
			// Captures the layout's original price colours at inflate time. They are restored on
			// every bind, so an orange or red colour set for an earlier item does not stay on a
			// recycled card.
			holder.priceColors = pricetv.getTextColors();
			holder.renderTimeTv = rendertime;
			holder.durationTv = durationtv;
			holder.previewImg = priviewimg;
			holder.vipTv = viptv;
			holder.discountPriceTv = discountPriceTv;
			holder.vipImageTag = viptagimg;

			convertView.setTag(holder);
		} else {
			holder = (TemplateViewHolder) convertView.getTag();
		}
		int isvip = templates.get(position).getIs_vip_template();
		String title = templates.get(position).getTitle();
		holder.titleTv.setText(title);
		// Prices come in hundredths, so 1990 becomes 19.9, which the "0.00" format below prints as
		// "19.90".
		float originprice = templates.get(position).getPrice()/100.0f;
		float activityprice = templates.get(position).getActive_price()/100.0f;
		List<TemplateData.ResultBean.TemplateDTOsBean.TagDtoListBean> tagsbeans = templates.get(position).getTagDtoList();
		// mutate gives this card its own copy of the tag background, so setColor does not recolour
		// other cards that share the same drawable.
		GradientDrawable bgShape = (GradientDrawable) holder.tagsTv.getBackground().mutate();
		// Only the value 1 counts as VIP. VIP cards show just the VIP image tag, with the text tag
		// and vipTv hidden.
		if (isvip == 1){
			holder.tagsTv.setVisibility(View.GONE);
			holder.vipTv.setVisibility(View.GONE);
			holder.vipTv.setText("VIP");
			holder.vipImageTag.setVisibility(View.VISIBLE);

		}else {
			holder.vipTv.setVisibility(View.GONE);
			holder.vipImageTag.setVisibility(View.GONE);
			// A sale tag needs an active price above zero and below the list price. A zero active
			// price falls through to the server tag.
			if (activityprice<originprice&&activityprice>0) {
				holder.tagsTv.setText("限时特价");
				holder.tagsTv.setVisibility(View.VISIBLE);
				bgShape.setColor(Color.parseColor("#ff2300"));

			}
			else {
				if (tagsbeans != null && tagsbeans.size() > 0) {
					String color = tagsbeans.get(0).getColor();
					int size = color.length();
					// Only a 7-character colour string such as "#ff2300" is used; any other length
					// hides the tag.
					if (size == 7) {
						holder.tagsTv.setVisibility(View.VISIBLE);
						holder.tagsTv.setText(tagsbeans.get(0).getDesc());
						bgShape.setColor(Color.parseColor(color));
					} else {
						holder.tagsTv.setVisibility(View.GONE);
					}
				} else {
					holder.tagsTv.setVisibility(View.GONE);
				}
			}
			}


//字体后面增加图标

		Drawable drawable = context.getResources().getDrawable(R.drawable.vipsmalltag);
		// setCompoundDrawables ignores drawables without bounds, so the icon is sized to its
		// intrinsic minimum before being attached to discountPriceTv in the branches below.
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());

		String cover = templates.get(position).getCover();
		// skipMemoryCache makes each bind decode again from the disk cache, which holds the
		// original downloaded data.
		com.bumptech.glide.Glide.with(AppUtils.getApplication())
				.load(cover)
				.asBitmap()
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(holder.previewImg);


		int selectIndex= AppConfig.selectedIndex;
		DecimalFormat df2 = new DecimalFormat("0.00");
		// Resetting the colour first lets the branches below override it only where they need a
		// different colour.
		holder.priceTv.setTextColor(holder.priceColors);
		// In this branch the second line appears only as a struck-through "原价" when the list price
		// is nonzero. VIP cards show "VIP专享", a zero active price shows "免费", and otherwise the
		// active price is shown as is.
		if (TextUtils.isEmpty(AppConfig.lastPath))//未登录
		{
			holder.discountPriceTv.setVisibility(View.GONE);
			if (isvip==1){
				holder.priceTv.setText("VIP专享");
				holder.priceTv.setTextColor(Color.parseColor("#ff9d00"));
				if (0.0f != originprice){
					holder.discountPriceTv.setVisibility(View.VISIBLE);
					holder.discountPriceTv.setText("原价:"+df2.format(originprice));
					holder.discountPriceTv.setTextColor(Color.parseColor("#888888"));
					holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
					holder.discountPriceTv.setCompoundDrawables(null, null, null, null);
				}else {
					holder.discountPriceTv.setVisibility(View.GONE);
				}

			}else {
				if(activityprice==0.0){
					holder.priceTv.setText("免费");
					if (0.0f != originprice){
						holder.discountPriceTv.setVisibility(View.VISIBLE);
						holder.discountPriceTv.setText("原价:"+df2.format(originprice));
						holder.discountPriceTv.setTextColor(Color.parseColor("#888888"));
						holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
						holder.discountPriceTv.setCompoundDrawables(null, null, null, null);
					}else {
						holder.discountPriceTv.setVisibility(View.GONE);
					}
				}else {
					holder.priceTv.setText(""+df2.format(activityprice));
				}
			}

		}else {//已登录
			if (isvip==1){
				holder.priceTv.setText("VIP专享");
				holder.priceTv.setTextColor(Color.parseColor("#ff9d00"));
				if (0.0f != originprice){
					holder.discountPriceTv.setVisibility(View.VISIBLE);
					holder.discountPriceTv.setText("原价:"+df2.format(originprice));
					holder.discountPriceTv.setTextColor(Color.parseColor("#888888"));
					holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
					holder.discountPriceTv.setCompoundDrawables(null, null, null, null);
				}else {
					holder.discountPriceTv.setVisibility(View.GONE);
				}

			}else {
				// pageCount is divided by 100 here and by 10 again where it is used, so pageCount
				// 80 becomes a factor of 0.08.
				double pageDis = AppConfig.pageCount/100.0;
				long time = System.currentTimeMillis();
				// selectedIndex 0 shows every non-VIP template as "免费" in red regardless of its
				// prices. The list price is struck through beneath it when nonzero.
				if (selectIndex==0){
					holder.discountPriceTv.setVisibility(View.GONE);
					holder.priceTv.setText("免费");
					holder.priceTv.setTextColor(Color.parseColor("#e60012"));
					if (0.0f != originprice){
						holder.discountPriceTv.setVisibility(View.VISIBLE);
						holder.discountPriceTv.setText("原价:"+df2.format(originprice));
						holder.discountPriceTv.setTextColor(Color.parseColor("#888888"));
						holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
						holder.discountPriceTv.setCompoundDrawables(null, null, null, null);
					}else {
						holder.discountPriceTv.setVisibility(View.GONE);
					}
				}else {
					// Both bounds are exclusive: a current time equal to startTime or endTime
					// counts as outside the window.
					if (time>AppConfig.startTime && time<AppConfig.endTime) {
						if (activityprice==0.0){
							holder.discountPriceTv.setVisibility(View.GONE);
							holder.priceTv.setText("免费");
							if (0.0f != originprice){
								holder.discountPriceTv.setVisibility(View.VISIBLE);
								holder.discountPriceTv.setText("原价:"+df2.format(originprice));
								holder.discountPriceTv.setTextColor(Color.parseColor("#888888"));
								holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
								holder.discountPriceTv.setCompoundDrawables(null, null, null, null);
							}else {
								holder.discountPriceTv.setVisibility(View.GONE);
							}
						}else {
							holder.discountPriceTv.setVisibility(View.VISIBLE);
							// Inside the window the active price is scaled by selectedIndex / 1000
							// and rounded up to whole hundredths. For example, active_price 990
							// and selectedIndex 8 give 7.92, ceil 8, shown as "0.08".
							double ceil= Math.ceil(templates.get(position).getActive_price() / 1000.0 * AppConfig.selectedIndex);
							Log.d("ceil", "activityprice=: "+templates.get(position).getActive_price());
							Log.d("ceil", "ceil: "+ceil);
							holder.priceTv.setText(""+df2.format(ceil/100.0));
							// A zero page factor shows "免费" with the icon on the second line. The
							// strike-through is cleared because a recycled card may still have it
							// from an earlier "原价" line.
							if(pageDis==0){
								holder.discountPriceTv.setText("免费");
								holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG); //取消划线
								//添加标
								holder.discountPriceTv.setCompoundDrawables(drawable, null, null, null);
							}else {
								// Same scaling, times the page factor. With 990, selectedIndex 8
								// and pageCount 50: 7.92 * 0.05 = 0.396, ceil 1, shown as "0.01".
								double math=Math.ceil(templates.get(position).getActive_price() / 1000.0 * AppConfig.selectedIndex *(pageDis / 10.0));
								Log.d("AAAAAA", "onBindViewvh: math=" +math);
								holder.discountPriceTv.setText(""+df2.format(math/100.0));
								//添加标签
								holder.discountPriceTv.setCompoundDrawables(drawable, null, null, null);
								holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG); //取消划线
							}
						}
					}else {
						if (activityprice==0.0){
							holder.discountPriceTv.setVisibility(View.GONE);
							holder.priceTv.setText("免费");
							if (0.0f != originprice){
								holder.discountPriceTv.setVisibility(View.VISIBLE);
								holder.discountPriceTv.setText("原价:"+df2.format(originprice));
								holder.discountPriceTv.setTextColor(Color.parseColor("#888888"));
								holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
								holder.discountPriceTv.setCompoundDrawables(null, null, null, null);
							}else {
								holder.discountPriceTv.setVisibility(View.GONE);
							}
						}else {
							holder.discountPriceTv.setVisibility(View.VISIBLE);
							// Outside the window the first line shows the active price unscaled.
							holder.priceTv.setText(""+df2.format(activityprice));
							if(pageDis==0){
								holder.discountPriceTv.setText("免费");
								holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG); //取消划线
								//添加标
								holder.discountPriceTv.setCompoundDrawables(drawable, null, null, null);
							}else {
								// Only the page factor applies here. For example, active_price 990
								// with pageCount 80 gives 990 * 0.08 = 79.2, ceil 80, shown as
								// "0.80".
								double math=Math.ceil(templates.get(position).getActive_price()*(pageDis/10.0));
								holder.discountPriceTv.setText(""+df2.format(math/100.0));
								//添加标签
								holder.discountPriceTv.setCompoundDrawables(drawable, null, null, null);
								holder.discountPriceTv.setPaintFlags(holder.discountPriceTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG); //取消划线
							}
						}
					}
				}
			}
		}

		//渲染次数
		int rendertimes = templates.get(position).getRender_times();

		// Prints at most two decimals and drops trailing zeros.
		DecimalFormat df1= new DecimalFormat("#######.##");

		// The threshold is checked before 100 is added, so 9950 shows "10050次". From 10000 up, the
		// count is shown in units of ten thousand: 15000 becomes 15100, then 1.51, shown as
		// "1.51万次".
		if(rendertimes<10000){
			rendertimes = rendertimes+100;
			holder.renderTimeTv.setText(rendertimes+"次");
		}else {
			rendertimes = rendertimes+100;
			// Divides as float, then rounds half-up to two decimal places through BigDecimal.
			double v = new BigDecimal(((float) rendertimes) / 10000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String times = df1.format(v);
			holder.renderTimeTv.setText(times+"万次");
		}

		//时长
		int durationtime = templates.get(position).getDuration();

		// getDuration's value is passed unchanged to TimeUtils.formatDuration, which produces the
		// displayed text.
		holder.durationTv.setText(TimeUtils.formatDuration(durationtime));
		return convertView;
	}



	//优化布局时少使用findViewById方法
	class TemplateViewHolder{
		public TextView titleTv;
		public TextView tagsTv;
		public TextView rightTagsTv;
		public TextView priceTv;
		public ColorStateList priceColors;
		public TextView renderTimeTv;
		public TextView durationTv;
		public ImageView previewImg;
		public TextView vipTv;
		public TextView discountPriceTv;
		private ImageView vipImageTag;
	}
}
