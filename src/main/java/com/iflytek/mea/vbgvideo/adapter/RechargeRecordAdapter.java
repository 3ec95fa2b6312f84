/*
 * Lists recharge order records, one row per ItemOrdersBean, each with an amount line, a creation
 * time and a source label. The amount comes from parsing the record's item_effect text into an
 * EffectBean, the same way the package grid does. Its data is then compared with
 * item_active_price, and both are divided by 100 for display. The source label compares the
 * record's buyer and receiver ids with the id parsed from AppConfig.lastPath.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.EffectBean;
import com.iflytek.mea.vbgvideo.bean.RechargeRecordBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

    private static String TAG= RechargeRecordAdapter.class.getSimpleName();
    private List<RechargeRecordBean.ResultBean.ItemOrdersBean> records;
    private Context context;
    private LayoutInflater inflater;

    public RechargeRecordAdapter(Context context, List<RechargeRecordBean.ResultBean.ItemOrdersBean> records) {
        this.records = records;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeRecordViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recharge_record_item, parent, false);
            holder = new RechargeRecordViewHolder();
            holder.amountText = convertView.findViewById(R.id.recharge_tv);
            holder.timeText = convertView.findViewById(R.id.recharge_time);
            holder.typeText = convertView.findViewById(R.id.type_tv);
            convertView.setTag(holder);
        } else {
            holder = (RechargeRecordViewHolder) convertView.getTag();
        }
        String item_effect = records.get(position).getItem_effect();
        Log.d(TAG, "getView:effect ="+item_effect);
        // Strips backslashes and the quotes around an embedded "[{...}]" array, so the escaped
        // effect text parses as nested JSON instead of a plain string.
        String temp1 = item_effect.replace("\\", "");
        String json = temp1.replace("\"[{", "[{").replace("}]\"", "}]");
        EffectBean effectBean = (EffectBean) JsonUtils.fromJson(json, EffectBean.class);

        Double data = Double.valueOf(effectBean.getData());

        double active_price = records.get(position).getItem_active_price();
        double amt = data - active_price;
        // There are three outcomes. Paid with a bonus: active_price 5000 and data 6000 give
        // "充值50元赠送10元". Paid without a bonus, when data is not above the price: "充值50元". A grant
        // with no payment, when active_price is 0 and data is positive: data 2000 gives "赠送20元".
        if (active_price > 0) {
            if (data - active_price > 0) {
                holder.amountText.setText("充值" + formatPrice(active_price / 100) + "元赠送" + formatPrice(amt / 100) + "元");
            } else {
                holder.amountText.setText("充值" + formatPrice(active_price / 100) + "元");
            }
        } else if (active_price == 0) {
            if (data - active_price > 0) {
                holder.amountText.setText("赠送" + formatPrice(amt / 100) + "元");
            }
        }

        long l = records.get(position).getCreate_time();
        // create_time is treated as epoch milliseconds and formatted in the device's default time
        // zone.
        String time = formatDate("yyyy/MM/dd HH:mm", l);
        holder.timeText.setText(time);

        int buyer_id = records.get(position).getBuyer_id();
        int receiver_id = records.get(position).getReceiver_id();
        // AppConfig.lastPath must hold a decimal integer here. An empty or non-numeric value makes
        // parseInt throw while the row is bound.
        int qUserid = Integer.parseInt(AppConfig.lastPath);
        // "在线充值" appears only when the current user both bought and received the order. Every
        // other combination of ids is labelled "系统赠送".
        if (buyer_id==receiver_id&&buyer_id==qUserid){
            holder.typeText.setText("在线充值");
        }else {
            holder.typeText.setText("系统赠送");
        }
        return convertView;
    }
    private static String formatDate(String pattern, Long timestamp) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // rows.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(timestamp));
    }

    private String formatPrice(double price) {
        // Up to two decimals with trailing zeros dropped, e.g. 50.0 prints "50" and 0.5 prints
        // "0.5".
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(price);
    }

    private static class RechargeRecordViewHolder {
        TextView amountText, timeText, typeText;
    }
}
