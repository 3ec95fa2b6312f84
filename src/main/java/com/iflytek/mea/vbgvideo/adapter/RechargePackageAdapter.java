/*
 * Feeds a grid of recharge packages, one cell per ReChargeBean.ResultBean, with one cell
 * highlighted. Each bind parses the package's effect text into an EffectBean. For effects of type
 * "1" it shows the paid price and any bonus, where the bonus is data minus active_price and both
 * are divided by 100 for display. Callers move the highlight with setSelectedPosition, which
 * rebinds the visible cells. A view holder caches the three views found when a cell is inflated.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.EffectBean;
import com.iflytek.mea.vbgvideo.bean.ReChargeBean;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;

import java.text.DecimalFormat;
import java.util.List;

public class RechargePackageAdapter extends BaseAdapter  {
    /**
     * Index of the highlighted cell. It starts at 0, so the first package is selected before any
     * call to setSelectedPosition. A value outside the list simply matches no position and
     * highlights nothing.
     */
    private int selectedPosition = 0;
    private static String TAG = RechargePackageAdapter.class.getSimpleName();
    private  List<ReChargeBean.ResultBean> packages;
    private Context context;
    private LayoutInflater inflater;
    private GridView gridView;


    public RechargePackageAdapter(List<ReChargeBean.ResultBean> packages, Context context,GridView gridView) {
        this.packages = packages;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gridView = gridView;
    }

    /**
     * 设置选中位置
     *
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinding through notifyDataSetChanged repaints both the old and the new selected cell.
        // Setting the field alone would leave the old highlight on screen until the grid next
        // rebinds.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargePackageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recharge_package_item, parent, false);
            holder = new RechargePackageViewHolder();
            holder.priceText = convertView.findViewById(R.id.packagetv);
            holder.container = convertView.findViewById(R.id.recharge_package_item);
            holder.complimentText = convertView.findViewById(R.id.compliment_away);
            convertView.setTag(holder);
        } else {
            holder = (RechargePackageViewHolder) convertView.getTag();
        }

        // 设置选中状态
        if (position == selectedPosition) {
            // Both branches set the background and both text colours, because a recycled cell may
            // still carry the other state from its previous position.
            holder.container.setBackgroundResource(R.drawable.rechargepackageselet);
            holder.priceText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.complimentText.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.container.setBackgroundResource(R.drawable.rechargepackage);
            holder.priceText.setTextColor(Color.parseColor("#333333"));
            holder.complimentText.setTextColor(Color.parseColor("#333333"));
        }
        String effect = packages.get(position).getEffect();
        Log.d(TAG, "getView:effect ="+effect);
        // The effect value arrives as escaped text. All backslashes are removed first; then the
        // quotes wrapping an embedded "[{ ... }]" array are dropped, so the array parses as nested
        // JSON rather than as a string.
        String temp1 = effect.replace("\\", "");
        String json = temp1.replace("\"[{", "[{").replace("}]\"", "}]");
        EffectBean effectBean = (EffectBean) JsonUtils.fromJson(json, EffectBean.class);

        String type = effectBean.getType();
        // The effect's data is parsed as a number in the same units as active_price. A non-numeric
        // value makes Double.valueOf throw during the bind.
        Double data = Double.valueOf(effectBean.getData());
        double active_price = packages.get(position).getActive_price();
        Log.d(TAG, "getView: data="+data+",active_price="+active_price+",pos="+position);
        // Bonus amount. For example, data 11000 and active_price 10000 give amt 1000, shown as
        // price "100元" and bonus "赠送10元".
        double amt = data-active_price;

        if (type.equals("1")) {
            // Texts change only for type "1" effects with both amounts above zero. When data
            // equals the price, the bonus line is hidden.
            if (data > 0 && active_price > 0) {
                if (data - active_price > 0) {
                    holder.priceText.setText(formatPrice(active_price / 100) + "元");
                    holder.complimentText.setVisibility(View.VISIBLE);
                    holder.complimentText.setText("赠送" + formatPrice(amt / 100) + "元");
                } else if (data - active_price == 0) {
                    holder.priceText.setText(formatPrice(active_price / 100) + "元");
                    holder.complimentText.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
    private String formatPrice(double price) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 100.0 prints "100" and
        // 12.5 prints "12.5".
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(price);
    }



    /**
     * Holds the views looked up once at inflate time, stored as the cell's tag so rebinds skip
     * findViewById.
     */
    private static class RechargePackageViewHolder {
        TextView priceText,complimentText;
        RelativeLayout container;
    }


}
