/*
 * Binds template entries to list rows for a ListView-style BaseAdapter, reusing each row's views
 * through a holder stored in the row's tag. For every position, getView sets the title, a colored
 * badge, the cover image loaded by Glide, a price line and a secondary price line, the render
 * count and the duration. The price text depends on the template's VIP flag and on its price and
 * active price in cents. It also depends on static AppConfig state read on every bind: lastPath,
 * selectedIndex, pageSize and the startTime..endTime window. Because rows are recycled, each bind
 * resets the price color and strike-through before choosing a case.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.TimeUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class TemplateAdapter extends BaseAdapter {

    private static final String TAG = TemplateAdapter.class.getSimpleName();
    private Context context;
    /**
     * The template list is shared with the caller, and getCount treats a null list as empty.
     */
    private List<TemplateData.ResultBean.TemplateDTOsBean> templates;
    private LayoutInflater inflater;


    public TemplateAdapter(Context context, List<TemplateData.ResultBean.TemplateDTOsBean> templates) {
        this.context = context;
        this.templates = templates;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        TemplateViewHolder templateViewHolder;
        // Views are looked up only when a row is first inflated. The holder is then kept in the
        // row's tag and reused when convertView comes back recycled.
        if (convertView == null) {
            templateViewHolder = new TemplateViewHolder();
            convertView = inflater.inflate(R.layout.like_item, parent, false);
            TextView titleTxt = (TextView) convertView.findViewById(R.id.title_txt);
            TextView tagsTv = (TextView) convertView.findViewById(R.id.tags_tv);
            TextView righttags_tv = (TextView) convertView.findViewById(R.id.righttags_tv);
            TextView priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            TextView renderTimesTv = (TextView) convertView.findViewById(R.id.rendertime_tv);
            TextView durationTv = (TextView) convertView.findViewById(R.id.duration_tv);
            ImageView productImg = (ImageView) convertView.findViewById(R.id.preview_img);
            ImageView imgage_tag = (ImageView) convertView.findViewById(R.id.default_img);
            RelativeLayout image_layout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
            TextView vip_tv = (TextView) convertView.findViewById(R.id.vip_tv);
            TextView discount_price = (TextView) convertView.findViewById(R.id.discount_price);
            ImageView vip_imagetag = (ImageView) convertView.findViewById(R.id.vip_imagetag);
            templateViewHolder.title = titleTxt;
            templateViewHolder.tags = tagsTv;
            templateViewHolder.rightTags = righttags_tv;
            templateViewHolder.price = priceTv;
            // The layout's original price colors are saved here so that each bind can restore them
            // after a case that recolored the price.
            templateViewHolder.defaultPriceColors = priceTv.getTextColors();
            templateViewHolder.renderTimes = renderTimesTv;
            templateViewHolder.duration = durationTv;
            templateViewHolder.previewImage = productImg;
            templateViewHolder.vipTag = vip_tv;
            templateViewHolder.discountPrice = discount_price;
            templateViewHolder.vipImageTag = vip_imagetag;
            convertView.setTag(templateViewHolder);
        } else {
            templateViewHolder = (TemplateViewHolder) convertView.getTag();
        }
        // A VIP flag of 1 hides the badge and shows the VIP image tag. Any other value is priced
        // as a normal template.
        int is_vip_template = templates.get(position).getIs_vip_template();
        String title = templates.get(position).getTitle();
        templateViewHolder.title.setText(title);
        // prices come in cents
        float price = templates.get(position).getPrice() / 100f;
        // The active price is converted the same way, so 990 gives 9.9 and a getPrice of 1990
        // gives 19.9. Both floats are compared below: 0 means free, and a value below price marks
        // a discount.
        float activeprice = templates.get(position).getActive_price() / 100f;

        List<TemplateData.ResultBean.TemplateDTOsBean.TagDtoListBean> tagList = templates.get(position).getTagDtoList();
        // mutate() gives this row its own copy of the badge background, so setting its color does
        // not recolor other views that share the same drawable.
        GradientDrawable drawable = (GradientDrawable) templateViewHolder.tags.getBackground().mutate();
        if (is_vip_template == 1) {//会员模板
            templateViewHolder.tags.setVisibility(View.GONE);
            templateViewHolder.vipTag.setVisibility(View.GONE);
            templateViewHolder.vipTag.setText("VIP");
            templateViewHolder.vipImageTag.setVisibility(View.VISIBLE);
        } else {
            templateViewHolder.vipTag.setVisibility(View.GONE);
            templateViewHolder.vipImageTag.setVisibility(View.GONE);
            // A discount is a positive active price below the list price, e.g. 990 against 1990.
            // It takes priority over the first server tag.
            if (activeprice < price && activeprice > 0) {//限时特价
                templateViewHolder.tags.setText("限时特价");
                templateViewHolder.tags.setVisibility(View.VISIBLE);
                drawable.setColor(Color.parseColor("#ff2300"));
            } else if (tagList != null && tagList.size() > 0) {// 其他标签
                String color = tagList.get(0).getColor();
                // Only the first tag is used, and only when its color string has seven characters,
                // the #rrggbb form that Color.parseColor accepts. Any other length hides the
                // badge.
                if (color.length() == 7) {
                    templateViewHolder.tags.setVisibility(View.VISIBLE);
                    templateViewHolder.tags.setText(tagList.get(0).getDesc());
                    drawable.setColor(Color.parseColor(color));
                } else {
                    templateViewHolder.tags.setVisibility(View.GONE);
                }
            } else {
                templateViewHolder.tags.setVisibility(View.GONE);
            }
        }
        // setCompoundDrawables uses the drawable's existing bounds, so the small VIP icon is given
        // its minimum size here before it is placed left of the secondary price text.
        Drawable drawable1 = context.getResources().getDrawable(R.drawable.vipsmalltag);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        String imgUrl = templates.get(position).getCover();
        // The cover is loaded as a bitmap through the application context. Glide's memory cache is
        // bypassed and the downloaded source is kept on disk.
        Glide.with(AppUtils.getApplication())
                .load(imgUrl)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(templateViewHolder.previewImage);


        int selectedIndex = AppConfig.selectedIndex;
        // The pattern "0.00" always prints two decimals: 19.9 becomes "19.90" and 0 becomes
        // "0.00".
        DecimalFormat df = new DecimalFormat("0.00");
        // Recycled rows may carry the orange VIP color or a strike-through from an earlier bind,
        // so both are reset before the branches below.
        templateViewHolder.price.setTextColor(templateViewHolder.defaultPriceColors);
        templateViewHolder.discountPrice.setPaintFlags(templateViewHolder.discountPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);


        // A non-empty AppConfig.lastPath selects pricing that takes selectedIndex, pageSize and
        // the time window into account. Otherwise, the branch at the end uses only the VIP flag
        // and the active price.
        if (!TextUtils.isEmpty(AppConfig.lastPath)) {
            if (is_vip_template == 1) {//会员模板
                templateViewHolder.price.setText("VIP专享");
                templateViewHolder.price.setTextColor(Color.parseColor("#ff9d00"));
                templateViewHolder.discountPrice.setVisibility(View.VISIBLE);
                templateViewHolder.discountPrice.setText("原价:" + df.format(price));
                templateViewHolder.discountPrice.setTextColor(Color.parseColor("#888888"));
                // Strike-through is added to the paint's flags; the others (anti-aliasing) stay.
                templateViewHolder.discountPrice.setPaintFlags(templateViewHolder.discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                templateViewHolder.discountPrice.setCompoundDrawables(null, null, null, null);
            } else {
                // pageSize is read in hundredths, so 80 gives 0.8, and pagePrice / 10 gives the
                // 0.08 factor used below.
                double pagePrice = AppConfig.pageSize / 100.0;
                long timeOn = System.currentTimeMillis();
                // With selectedIndex 0, every non-VIP row shows the free label whatever its active
                // price. The struck-through original price appears only when the list price is
                // non-zero.
                if (selectedIndex == 0) {
                    templateViewHolder.discountPrice.setVisibility(View.GONE);
                    templateViewHolder.price.setText("免费");
                    templateViewHolder.price.setTextColor(Color.parseColor("#e60012"));
                    if (0 != price) {
                        templateViewHolder.discountPrice.setVisibility(View.VISIBLE);
                        templateViewHolder.discountPrice.setText("原价:" + df.format(price));
                        templateViewHolder.discountPrice.setTextColor(Color.parseColor("#888888"));
                        templateViewHolder.discountPrice.setPaintFlags(templateViewHolder.discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        templateViewHolder.discountPrice.setCompoundDrawables(null, null, null, null);
                    } else {
                        templateViewHolder.discountPrice.setVisibility(View.GONE);
                    }
                } else {
                    // inside the startTime..endTime period
                    if (timeOn > AppConfig.startTime && timeOn < AppConfig.endTime) {
                        // Both bounds of the window are exclusive, so at exactly startTime or
                        // endTime the outside branch runs. An active price of 0 is shown as free,
                        // as in the other branches.
                        if (activeprice == 0) {
                            templateViewHolder.discountPrice.setVisibility(View.GONE);
                            templateViewHolder.price.setText("免费");
                            if (0 != price) {
                                templateViewHolder.discountPrice.setVisibility(View.VISIBLE);
                                templateViewHolder.discountPrice.setText("原价:" + df.format(price));
                                templateViewHolder.discountPrice.setTextColor(Color.parseColor("#888888"));
                                templateViewHolder.discountPrice.setPaintFlags(templateViewHolder.discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                templateViewHolder.discountPrice.setCompoundDrawables(null, null, null, null);
                            } else {
                                templateViewHolder.discountPrice.setVisibility(View.GONE);
                            }

                        } else {
                            templateViewHolder.discountPrice.setVisibility(View.VISIBLE);
                            // Scales the active price in cents by selectedIndex / 1000 and rounds
                            // up to whole cents. For example, active 1990 with selectedIndex 30
                            // gives 1.99 * 30 = 59.7, ceil 60, shown as "0.60".
                            double allPrice1 = Math.ceil(templates.get(position).getActive_price() / 1000.0 * AppConfig.selectedIndex);
                            Log.d("ceil", "activityprice=: " + templates.get(position).getActive_price());
                            Log.d("ceil", "ceil: " + allPrice1);
                            templateViewHolder.price.setText("" + df.format(allPrice1 / 100.0));

                            // A zero pageSize shows the free label beside the VIP icon instead of
                            // a computed amount.
                            if (pagePrice == 0) {
                                templateViewHolder.discountPrice.setText("免费");
                                templateViewHolder.discountPrice.setCompoundDrawables(drawable1, null, null, null);
                            } else {
                                // Adds the pagePrice / 10 factor to the same scaling. For example,
                                // 1990 with selectedIndex 30 and pageSize 80 gives 59.7 * 0.08 =
                                // 4.776, ceil 5, shown as "0.05".
                                double allPrice2 = Math.ceil(templates.get(position).getActive_price() / 1000.0 * AppConfig.selectedIndex * (pagePrice / 10));
                                Log.d("AAAAAA", "onBindViewvh: math=" + allPrice2);
                                templateViewHolder.discountPrice.setText("" + df.format(allPrice2 / 100.0));
                                templateViewHolder.discountPrice.setCompoundDrawables(drawable1, null, null, null);
                            }
                        }
                    } else {
                        if (activeprice == 0) {
                            templateViewHolder.discountPrice.setVisibility(View.GONE);
                            templateViewHolder.price.setText("免费");
                            if (0 != price) {
                                templateViewHolder.discountPrice.setVisibility(View.VISIBLE);
                                templateViewHolder.discountPrice.setText("原价:" + df.format(price));
                                templateViewHolder.discountPrice.setTextColor(Color.parseColor("#888888"));
                                templateViewHolder.discountPrice.setPaintFlags(templateViewHolder.discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                templateViewHolder.discountPrice.setCompoundDrawables(null, null, null, null);
                            } else {
                                templateViewHolder.discountPrice.setVisibility(View.GONE);
                            }


                        } else {

                            templateViewHolder.discountPrice.setVisibility(View.VISIBLE);
                            // Outside the window the active price is shown unscaled, e.g. 990 as
                            // "9.90".
                            templateViewHolder.price.setText("" + df.format(activeprice));

                            if (pagePrice == 0) {
                                templateViewHolder.discountPrice.setText("免费");
                                templateViewHolder.discountPrice.setCompoundDrawables(drawable1, null, null, null);
                            } else {
                                // Here only the pagePrice factor applies. For example, active 990
                                // with pageSize 80 gives 990 * 0.08 = 79.2, ceil 80, shown as
                                // "0.80".
                                double allPrice3 = Math.ceil(templates.get(position).getActive_price() * (pagePrice / 10));
                                templateViewHolder.discountPrice.setText("" + df.format(allPrice3 / 100.0));
                                templateViewHolder.discountPrice.setCompoundDrawables(drawable1, null, null, null);
                            }
                        }
                    }
                }
            }
        } else {
            // The secondary line is hidden first so that a paid non-VIP row shows only its price.
            // The VIP and free cases below turn it back on.
            templateViewHolder.discountPrice.setVisibility(View.GONE);
            if (is_vip_template == 1) {//会员模板
                templateViewHolder.price.setText("VIP专享");
                templateViewHolder.price.setTextColor(Color.parseColor("#ff9d00"));
                templateViewHolder.discountPrice.setVisibility(View.VISIBLE);
                templateViewHolder.discountPrice.setText("原价:" + df.format(price));
                templateViewHolder.discountPrice.setTextColor(Color.parseColor("#888888"));
                templateViewHolder.discountPrice.setPaintFlags(templateViewHolder.discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                templateViewHolder.discountPrice.setCompoundDrawables(null, null, null, null);
            } else {
                if (activeprice == 0) {// 活动价格为0
                    templateViewHolder.price.setText("免费");
                    if (0 != price) {
                        templateViewHolder.discountPrice.setVisibility(View.VISIBLE);
                        templateViewHolder.discountPrice.setText("原价:" + df.format(price));
                        templateViewHolder.discountPrice.setTextColor(Color.parseColor("#888888"));
                        templateViewHolder.discountPrice.setPaintFlags(templateViewHolder.discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        templateViewHolder.discountPrice.setCompoundDrawables(null, null, null, null);
                    } else {
                        templateViewHolder.discountPrice.setVisibility(View.GONE);
                    }

                } else {
                    // A non-zero active price is shown alone, without the original price, e.g. 990
                    // as "9.90".
                    templateViewHolder.price.setText("" + df.format(activeprice));
                }

            }
        }

        int render_times = templates.get(position).getRender_times();
        DecimalFormat df_wan = new DecimalFormat("#######.##");
        // Counts below 10000 are shown whole with a "次" suffix. Larger counts are shown in units
        // of 10000 with "万次".
        if (render_times < 10000) {
            templateViewHolder.renderTimes.setText(render_times + "次");
        } else {
            float f = (float) render_times / 10000f;
            // Rounds half-up to two decimals, then the "#######.##" pattern drops trailing zeros.
            // For example, 12345 gives "1.23", 15000 gives "1.5" and 20000 gives "2".
            double dw = new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            String dw_render = df_wan.format(dw);
            templateViewHolder.renderTimes.setText(dw_render + "万次");
        }
        int duration = templates.get(position).getDuration();
        templateViewHolder.duration.setText(TimeUtils.formatDuration(duration));

        return convertView;

    }

    /**
     * The holder is kept in each row's tag. Its fields, including the saved default price colors,
     * are filled once at inflation and reused on every bind.
     */
    class TemplateViewHolder {
        public TextView title;
        public TextView tags;
        public TextView rightTags;
        public TextView price;
        public TextView renderTimes;
        public TextView duration;
        public ImageView previewImage;
        public TextView vipTag;
        public TextView discountPrice;
        private ImageView vipImageTag;
        public ColorStateList defaultPriceColors;
    }

}
