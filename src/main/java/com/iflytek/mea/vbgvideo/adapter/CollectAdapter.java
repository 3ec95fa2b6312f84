/*
 * RecyclerView adapter that turns a list of favorited video templates into cards, each showing a
 * title, a tag badge, a cover image, price and discount lines, a play count, a duration and a
 * preview height that depends on the video's aspect ratio. onBindViewHolder hands all binding to
 * bindItem, which rewrites every view it touches because holders are recycled. The price text
 * depends on static AppConfig values: lastPath, selectedIndex, startTime, endTime and pageSize.
 * The fields currentItem and resolutionType are overwritten on each bind. setDeleteEnabled
 * switches rows between showing and hiding a check image and rebinds them all.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.FavoriteGetBean;
import com.iflytek.mea.vbgvideo.bean.MetaData;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.event.CancelEvent;
import com.iflytek.mea.vbgvideo.event.DeleteEvent;
import com.iflytek.mea.vbgvideo.event.SelectAllEvent;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.TimeUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.CollectViewHolder> {

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private Context context;
    private List<FavoriteGetBean.ResultBean.VideoTemplateListBean> items;
    /**
     * Recomputed on every bind: 1 for landscape or square previews, 2 for portrait.
     */
    private int resolutionType;
    /**
     * Holds the item most recently bound; bindItem sets it first and reads it again near the end
     * for the selection state.
     */
    FavoriteGetBean.ResultBean.VideoTemplateListBean currentItem;
    /**
     * Set only through setDeleteEnabled; while true, each bound row shows a checked or unchecked
     * image from its item's selection flag.
     */
    private boolean deleteEnabled;
    boolean showSelect;
    private View currentView;
    /**
     * Cleared whenever delete mode is switched off.
     */
    private SparseArray<Integer> checkedStates = new SparseArray<>();
    /**
     * When set, its click handler is installed after the item click handler, so it replaces that
     * handler on each row.
     */
    private OnHolderClickListener holderClickListener;

    public CollectAdapter(Context context, List<FavoriteGetBean.ResultBean.VideoTemplateListBean> items) {
        super();
        // Ids equal positions, so an item's id changes whenever an earlier item is inserted or
        // removed; they are therefore not declared stable.
        setHasStableIds(false);
        this.context = context;
        // Keeps the caller's list reference, not a copy, so later edits to that list show up once
        // the adapter is notified.
        this.items = items;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Inflates with the parent for layout params but does not attach (false), because RecyclerView
     * attaches the view itself; currentView keeps the last inflated row.
     */
    public CollectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(context).inflate(R.layout.collect_view_item, parent, false);
        return new CollectViewHolder(currentView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(final CollectViewHolder holder, final int position) {
        bindItem(holder, position);
    }


    /**
     * Fills one recycled holder for the item at position. Each visual property is set on every
     * path so nothing leaks from the item the holder showed before.
     */
    public void bindItem(final CollectViewHolder holder, final int position) {
        final int is_vip_template = items.get(position).getIs_vip_template();
        currentItem = items.get(position);

        String title = items.get(position).getTitle();
        holder.titleText.setText(title);
        // Prices arrive in hundredths and are scaled here, e.g. a raw price of 1990 becomes 19.9.
        float price = (float) (items.get(position).getPrice()) / 100;
        float active_price = (float) items.get(position).getActive_price() / 100;
        List<FavoriteGetBean.ResultBean.VideoTemplateListBean.TagDtoListBean> tagDtoList = items.get(position).getTagDtoList();

        // mutate() gives this row its own drawable state, so changing the badge colour does not
        // recolour other rows that share the same background resource.
        GradientDrawable tagBg = (GradientDrawable) holder.tagsText.getBackground().mutate();


        if (is_vip_template == 1) {
            //VIP作品
            holder.tagsText.setVisibility(View.GONE);
            holder.vipText.setVisibility(View.GONE);
            holder.vipText.setText("VIP");
            holder.vipImage.setVisibility(View.VISIBLE);
        } else {//普通作品
            holder.vipText.setVisibility(View.GONE);
            holder.vipImage.setVisibility(View.GONE);
            // The special-price badge needs an active price that is positive and lower than the
            // list price, e.g. 9.9 against 19.9; otherwise the first tag from the list is used.
            if (active_price < price && active_price > 0) {
                holder.tagsText.setText("限时特价");
                holder.tagsText.setVisibility(View.VISIBLE);
                tagBg.setColor(Color.parseColor("#ff2300"));

            } else if (tagDtoList != null && tagDtoList.size() > 0) {
                String color = tagDtoList.get(0).getColor();
                // Only a 7-character value (the #RRGGBB form) is passed to Color.parseColor; any
                // other length hides the badge.
                if (color.length() == 7) {
                    holder.tagsText.setVisibility(View.VISIBLE);
                    holder.tagsText.setText(tagDtoList.get(0).getDesc());
                    tagBg.setColor(Color.parseColor(color));
                } else {
                    holder.tagsText.setVisibility(View.GONE);
                }
            } else {
                holder.tagsText.setVisibility(View.GONE);
            }
        }


        // Loaded on every bind and given explicit bounds, because setCompoundDrawables draws a
        // drawable at its bounds and would draw nothing without them.
        final Drawable drawableLeft = context.getResources().getDrawable(
                R.drawable.vipsmalltag);

        //设定大小
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());


        //设置预览图
        final String cover = items.get(position).getCover();
        // The layout's tag records which cover URL was last requested for this holder, so
        // rebinding the same item skips a second Glide load.
        if (!cover.equals(holder.imageLayout.getTag())) {
            holder.imageLayout.setTag(null);
            // Bypasses Glide's memory cache but keeps the downloaded source on disk.
            Glide.with(AppUtils.getApplication())
                    .load(cover)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.previewImage);
            holder.imageLayout.setTag(cover);
        }

        int paySelect = AppConfig.selectedIndex;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Resets the default price colour and removes strike-through first, since an earlier bind
        // may have set orange text or struck the discount line.
        holder.priceText.setTextColor(holder.priceColors);
        holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // A non-empty AppConfig.lastPath selects the full pricing rules; an empty one uses the
        // simpler rules in the final else branch.
        if (!TextUtils.isEmpty(AppConfig.lastPath)) {

            if (is_vip_template == 1) {
                //VIP作品
                holder.priceText.setText("VIP专享");
                holder.priceText.setTextColor(Color.parseColor("#ff9d00"));
                // The original price is struck through only when it is non-zero; a zero price
                // hides the discount line.
                if (0 != price) {
                    holder.discountText.setVisibility(View.VISIBLE);
                    holder.discountText.setText("原价:" + decimalFormat.format(price));
                    holder.discountText.setTextColor(Color.parseColor("#888888"));
                    holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中间加一条删除线
                    holder.discountText.setCompoundDrawables(null, null, null, null);
                } else {
                    holder.discountText.setVisibility(View.GONE);
                }
            } else {
                // Scales pageSize by 1/100, e.g. 80 becomes 0.8.
                double double_pageSize = (double) AppConfig.pageSize / 100;
                long currentTimeMillis = System.currentTimeMillis();
                // With selectedIndex 0 every non-VIP item reads as free, with its non-zero
                // original price struck through.
                if (paySelect == 0) {
                    holder.discountText.setVisibility(View.GONE);
                    holder.priceText.setText("免费");
                    if (0 != price) {
                        holder.discountText.setVisibility(View.VISIBLE);
                        holder.discountText.setText("原价:" + decimalFormat.format(price));
                        holder.discountText.setTextColor(Color.parseColor("#888888"));
                        holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中间加一条删除线
                        holder.discountText.setCompoundDrawables(null, null, null, null);
                    } else {
                        holder.discountText.setVisibility(View.GONE);
                    }
                } else {
                    // The window is exclusive at both ends and is compared with the device clock
                    // in milliseconds.
                    if (currentTimeMillis > AppConfig.startTime && currentTimeMillis < AppConfig.endTime) {//活动时间内
                        if (active_price == 0) {
                            holder.discountText.setVisibility(View.GONE);
                            holder.priceText.setText("免费");
                            if (0 != price) {
                                holder.discountText.setVisibility(View.VISIBLE);
                                holder.discountText.setText("原价:" + decimalFormat.format(price));
                                holder.discountText.setTextColor(Color.parseColor("#888888"));
                                holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中间加一条删除线
                                holder.discountText.setCompoundDrawables(null, null, null, null);
                            } else {
                                holder.discountText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.discountText.setVisibility(View.VISIBLE);
                            // Uses the raw active price, e.g. 990 and selectedIndex 10: 990/1000 =
                            // 0.99, times 10 = 9.9, rounded up to 10, shown as 10/100 = "0.10".
                            double ceil = Math.ceil((items.get(position).getActive_price() / (1000.0)) * AppConfig.selectedIndex);
                            Log.d("ceil", "activityprice=: " + items.get(position).getActive_price());
                            Log.d("ceil", "ceil: " + ceil);
                            holder.priceText.setText(decimalFormat.format(ceil / 100) + "");
                            // A zero pageSize turns the discount line into the free label with the
                            // small VIP icon.
                            if (double_pageSize == 0) {
                                holder.discountText.setText("免费");
                                holder.discountText.setCompoundDrawables(drawableLeft, null, null, null);
                            } else {
                                // Multiplies the same base by pageSize/100/10, e.g. base 9.9 with
                                // pageSize 80: 9.9 × 0.08 = 0.792, rounded up to 1, shown as
                                // "0.01".
                                double math = Math.ceil(
                                        (items.get(position).getActive_price() / (1000.0) * AppConfig.selectedIndex) * (double_pageSize / 10)
                                );
                                Log.d("AAAAAA", "onBindViewHolder: math=" + math);
                                holder.discountText.setText(decimalFormat.format(math / 100) + "");
                                holder.discountText.setCompoundDrawables(drawableLeft, null, null, null);
                                // Clears strike-through, because this line is a second price and
                                // not a crossed-out original.
                                holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                        }
                    } else {//非活动时间内
                        if (active_price == 0) {
                            holder.discountText.setVisibility(View.GONE);
                            holder.priceText.setText("免费");
                            if (0 != price) {
                                holder.discountText.setVisibility(View.VISIBLE);
                                holder.discountText.setText("原价:" + decimalFormat.format(price));
                                holder.discountText.setTextColor(Color.parseColor("#888888"));
                                holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中间加一条删除线
                                holder.discountText.setCompoundDrawables(null, null, null, null);
                            } else {
                                holder.discountText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.discountText.setVisibility(View.VISIBLE);
                            // Outside the window the active price is shown unchanged, already
                            // scaled by 1/100.
                            holder.priceText.setText(decimalFormat.format(active_price) + "");
                            if (double_pageSize == 0) {
                                holder.discountText.setText("免费");
                                holder.discountText.setCompoundDrawables(drawableLeft, null, null, null);
                            } else {
                                // The raw active price times pageSize/100/10, e.g. 990 × 0.08 =
                                // 79.2, rounded up to 80, shown as "0.80".
                                double math = Math.ceil((items.get(position).getActive_price() * (double_pageSize / 10)));
                                holder.discountText.setText(decimalFormat.format(math / 100) + "");
                                holder.discountText.setCompoundDrawables(drawableLeft, null, null, null);
                                holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                            }
                        }
                    }

                }
            }
        } else {

            // The discount line starts hidden; only the VIP path and a free item with a non-zero
            // original price make it visible again.
            holder.discountText.setVisibility(View.GONE);
            if (is_vip_template == 1) {
                //VIP作品
                holder.priceText.setText("VIP专享");
                holder.priceText.setTextColor(Color.parseColor("#ff9d00"));
                holder.discountText.setVisibility(View.VISIBLE);
                // Unlike the lastPath branch, the struck original price is shown for VIP items
                // even when it is zero.
                holder.discountText.setText("原价:" + decimalFormat.format(price));
                holder.discountText.setTextColor(Color.parseColor("#888888"));
                holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中间加一条删除线
                holder.discountText.setCompoundDrawables(null, null, null, null);
            } else {
                //普通作品
                if (active_price == 0) {
                    //VIP值为0，展示原价
                    holder.priceText.setText("免费");
                    if (0 != price) {
                        holder.discountText.setVisibility(View.VISIBLE);
                        holder.discountText.setText("原价:" + decimalFormat.format(price));
                        holder.discountText.setTextColor(Color.parseColor("#888888"));
                        holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中间加一条删除线
                        holder.discountText.setCompoundDrawables(null, null, null, null);
                    } else {
                        holder.discountText.setVisibility(View.GONE);
                    }
                } else {//VIP价非0，展示VIP价格
                    holder.priceText.setText(decimalFormat.format(active_price) + "");
                }
            }

        }
        // The count shown is render_times plus 100. Below 10000 it prints as a plain number;
        // otherwise it is scaled to units of 10000, rounded half-up to two places, and trailing
        // zeros are dropped, e.g. 12345 gives 1.2445, then 1.24, shown as "1.24万次", and 19900
        // gives "2万次".
        int renderTimes = items.get(position).getRender_times();
        DecimalFormat df = new DecimalFormat("#######.##");
        if (renderTimes < 10000) {
            holder.renderTimeText.setText(renderTimes + 100 + "次");
        } else {
            String temp = df.format(new BigDecimal(((float)(renderTimes + 100) / 10000)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            holder.renderTimeText.setText(temp + "万次");
        }

        int duration;
        duration = items.get(position).getDuration();
        String durationStr = TimeUtils.formatDuration(duration);
        holder.durationText.setText(durationStr);
        String metadata = items.get(position).getMetadata();
        if (metadata != null) {
            MetaData metaData = (MetaData) JsonUtils.fromJson(metadata, MetaData.class);
            if (metaData != null) {
                String resolution = metaData.getResolution();
                if (resolution != null) {
                    // The resolution is expected as "W*H", split at the first '*', e.g. "720*1280"
                    // gives portrait type 2. Without a '*' the substring call throws, and
                    // non-numeric parts make parseInt throw.
                    String str1 = resolution.substring(0, resolution.indexOf("*"));
                    String str2 = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                    int width = Integer.parseInt(str1);
                    int height = Integer.parseInt(str2);
                    //横屏小竖屏大 :2   横屏大竖屏小：1
                    if (width > height || width == height) {
                        resolutionType = 1;
                    } else {
                        resolutionType = 2;
                    }
                } else {
                    resolutionType = 1;
                }
            } else {
                resolutionType = 1;
            }
        } else {
            // A missing metadata string, a failed parse or a missing resolution all fall back to
            // landscape type 1.
            resolutionType = 1;
        }

        // Changes the existing LayoutParams and sets them back so the view requests a new layout
        // at 117dp or 179dp.
        android.view.ViewGroup.LayoutParams layoutParams = holder.previewImage.getLayoutParams();
        if (resolutionType == 1) {
            //横版显示的图片高度
            layoutParams.height = dpToPx(context, 117);
        } else {
            //竖版显示的图片高度
            layoutParams.height = dpToPx(context, 179);
        }
        holder.previewImage.setLayoutParams(layoutParams);


        if (clickListener != null) {
            // Reads getAdapterPosition() at click time, so the reported position stays correct if
            // items move without a rebind.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view, holder.getAdapterPosition());
                    Log.d("ABC", "onClick:pos= " + holder.getAdapterPosition());
                }
            });
        }

        if (longClickListener != null) {
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onItemLongClick(view, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
        }
        if (holderClickListener != null) {
            // setOnClickListener keeps a single listener, so when both listeners exist this one
            // wins. It reports the position captured at bind time.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderClickListener.onHolderClick(holder, position);

                }
            });
        }

        showSelect = currentItem.getIsshowselect();
        Log.d("onMoonEvent", "canDelete: "+deleteEnabled);
        if (deleteEnabled) {
            Log.d("", "onMoonEvent:pos= " + position);
            Log.d("", "onMoonEvent:p:total= " + items.size());

            Log.d("onMoonEvent", "item.isSelect: " + currentItem.isSelected());
            //当前子项是否选中
            if (currentItem.isSelected()) {
                holder.deleteImage.setImageResource(R.drawable.order_check);
                holder.deleteImage.setVisibility(View.VISIBLE);
            } else {
                holder.deleteImage.setImageResource(R.drawable.order_nocheck);
                holder.deleteImage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }


    }

    /**
     * Each of these EventBus subscribers only logs on the main thread; deletion and selection are
     * not handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DeleteEvent event) {
        Log.d("", "onMoonEvent:接收消息删除作品 ");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvenAllt(SelectAllEvent event) {
        Log.d("", "onMoonEvent:全选作品 ");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvenCancle(CancelEvent event) {
        Log.d("", "onMoonEvent:取消 ");

    }


    /**
     * Looks up every child view once per inflated row. coverLayout and imageLayout both point to
     * the same image_layout view.
     */
    public class CollectViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public LinearLayout imageContainer;
        public TextView titleText, tagsText, rightTagsText, priceText, renderTimeText, durationText;
        private TextView vipText, discountText;
        public ImageView previewImage, defaultImage, deleteImage;
        private ImageView vipImage;
        public RelativeLayout imageLayout, coverLayout;
        private RelativeLayout contentLayout;
        private ColorStateList priceColors;


        public CollectViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.linearlayout_griditem);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageContainer = (LinearLayout) view.findViewById(R.id.imagelin);

            titleText = (TextView) view.findViewById(R.id.title_txt);
            tagsText = (TextView) view.findViewById(R.id.tags_tv);
            rightTagsText = (TextView) view.findViewById(R.id.righttags_tv);
            priceText = (TextView) view.findViewById(R.id.price_tv);
            // Captures the layout's default price colours so bindItem can restore them after
            // setting VIP orange.
            priceColors = priceText.getTextColors();
            renderTimeText = (TextView) view.findViewById(R.id.rendertime_tv);
            durationText = (TextView) view.findViewById(R.id.duration_tv);

            previewImage = (ImageView) view.findViewById(R.id.preview_img);
            defaultImage = (ImageView) view.findViewById(R.id.default_img);
            coverLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            contentLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_containt);
            vipText = (TextView) view.findViewById(R.id.vip_tv);
            discountText = (TextView) view.findViewById(R.id.discount_price);
            vipImage = (ImageView) view.findViewById(R.id.vip_imagetag);
            deleteImage = (ImageView) view.findViewById(R.id.delete_img);
        }
    }

    /**
     * Turning delete mode off also clears checkedStates. Either way every row is rebound so check
     * images appear or disappear.
     */
    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        if (!deleteEnabled) {
            checkedStates.clear();
            Log.d("CollectActivity", "enableDelete: 可以删除");
        }
        notifyItemRangeChanged (0, items.size());
        Log.d("", "enableDelete: "+items.size());
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 117dp at density 2.75 gives
     * 321.75 + 0.5, which truncates to 322.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Package-private, unlike the other two listener interfaces.
     */
    interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnHolderClickListener {
        void onHolderClick(CollectViewHolder holder, int position);
    }

}
