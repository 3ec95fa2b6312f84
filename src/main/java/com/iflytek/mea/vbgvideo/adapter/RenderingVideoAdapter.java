/*
 * Binds a user's videos to rows showing cover, date, order number and title, plus a status icon
 * and prompt that depend on the video's render state. getItemViewType maps render_status to 1 or
 * 2. Type 1 gets a spinning wait icon with "合成中"; type 2 gets a reset icon with "点击重试". On every
 * bind of either type, getView sends a message to the Handler given through setHandler, so
 * setHandler must be called before the list is shown. Whenever row 0 is bound, the
 * PopHintListener, if one is set, receives that row's status icon.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.UserVideo;
import com.iflytek.mea.vbgvideo.listener.PopHintListener;
import com.iflytek.mea.vbgvideo.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class RenderingVideoAdapter extends ArrayAdapter<UserVideo.Result.UserVideoDTO> {
    private LayoutInflater inflater;
    private RelativeLayout.LayoutParams wrapParams;
    /**
     * One LayoutParams instance shared by every row's status icon: a 19dp square converted to
     * pixels once in the constructor.
     */
    private RelativeLayout.LayoutParams iconParams;
    private float density;
    private SimpleDateFormat dateFormat;
    private Handler handler;
    /**
     * Holds only the animation most recently created or fetched in getView. Each row's icon keeps
     * its own running animation independently.
     */
    private Animation rotateAnimation;
    private PopHintListener listener;

    public void setPopHintListener(PopHintListener listener) {
        this.listener = listener;
    }

    public RenderingVideoAdapter(Context context, int mod, List<UserVideo.Result.UserVideoDTO> list) {
        super(context, mod, list);
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // Screen density, used to turn dp sizes into pixels. For example, 19 * 2.625 + 0.5 =
        // 50.375, which truncates to 50px; the added 0.5 makes the cast round to the nearest
        // pixel.
        density = this.getContext().getResources().getDisplayMetrics().density;
        wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams = new RelativeLayout.LayoutParams((int) (19 * density + 0.5f), (int) (19 * density + 0.5f));
    }

    @Override
    public int getItemViewType(int position) {
        // Status "1" or "2" maps to 1. Every other value, including "4", "5" and a null status,
        // maps to 2, so unknown states are drawn like failures.
        UserVideo.Result.UserVideoDTO item = getItem(position);
        String status = item.getRender_status();
        //渲染中
        if ("1".equals(status)||"2".equals(status)) {
            return 1;
            //渲染失败
        } else if ("4".equals(status) || "5".equals(status)) {
            return 2;
        }
        return 2;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final UserVideo.Result.UserVideoDTO item = getItem(position);
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        if (v == null) {
            v = inflater.inflate(R.layout.rendering_video_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.coverImg = (ImageView) v.findViewById(R.id.cover_img);
            viewHolder.timeTv = (TextView) v.findViewById(R.id.time_tv);
            viewHolder.titleTv = (TextView) v.findViewById(R.id.title_tv);
            viewHolder.orderTv = (TextView) v.findViewById(R.id.order_tv);
            viewHolder.remainTimeTv = (TextView) v.findViewById(R.id.remaintime_tv);
            viewHolder.editTv = (TextView) v.findViewById(R.id.edit_tv);
            viewHolder.renderingImage = (ImageView) v.findViewById(R.id.rendering_image);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        switch (type) {
            case 1:
                viewHolder.renderingImage.setLayoutParams(iconParams);
                viewHolder.renderingImage.setVisibility(View.VISIBLE);
                viewHolder.renderingImage.setBackgroundResource(R.drawable.wait);

                // A fresh rotation is built on each bind: one full turn about the icon's centre
                // every 500ms, repeating until cancelled.
                rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setDuration(500);
                rotateAnimation.setRepeatCount(Animation.INFINITE);

                viewHolder.renderingImage.startAnimation(rotateAnimation);
                viewHolder.editTv.setText("合成中");
                viewHolder.remainTimeTv.setVisibility(View.VISIBLE);
                viewHolder.remainTimeTv.setText("合成完成后有消息通知");

                setLeftDrawable(getContext(), R.drawable.time, viewHolder.remainTimeTv);
                if (item != null) {
                    // Message.obtain takes a message from the shared pool. Rendering rows set what
                    // to 668450 and failed rows use 668447, so the handler can tell the two apart.
                    // One message is sent on every bind, including repeated binds of the same row
                    // while scrolling.
                    Message msg = Message.obtain();
                    msg.what = 668450;
                    handler.sendMessage(msg);
                }
                break;
            case 2:
                viewHolder.renderingImage.setLayoutParams(iconParams);
                // A recycled row may still be spinning from a rendering item, so its running
                // animation is cancelled before the reset icon is shown.
                rotateAnimation = viewHolder.renderingImage.getAnimation();
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                }
                viewHolder.renderingImage.setBackgroundResource(R.drawable.reset);
                viewHolder.editTv.setText("点击重试");
                viewHolder.remainTimeTv.setVisibility(View.VISIBLE);
                setLeftDrawable(getContext(), R.drawable.resetting, viewHolder.remainTimeTv);
                viewHolder.remainTimeTv.setText("合成失败，请重试");
                // Only failed rows set this colour, so a recycled failed row keeps grey text if it
                // is later bound as a rendering row.
                viewHolder.remainTimeTv.setTextColor(getContext().getResources().getColor(R.color.Grey));

                if (item != null) {
                    Message msg = Message.obtain();
                    msg.what = 668447;
                    handler.sendMessage(msg);
                }
                break;

            default:
                break;
        }

        String cover = item.getCover();

        // Loads through the application context, so the request follows the application's
        // lifecycle rather than the activity's. DiskCacheStrategy.SOURCE keeps the original
        // downloaded data on disk.
        com.bumptech.glide.Glide.with(AppUtils.getApplication())
                .load(cover)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(viewHolder.coverImg);
        // create_time is a string of epoch milliseconds; Long.parseLong throws if it is not
        // numeric. It is formatted with the adapter's single yyyy/MM/dd formatter.
        viewHolder.timeTv.setText(dateFormat.format(Long.parseLong(item.getCreate_time())));
        viewHolder.orderTv.setText("订单号:" + item.getId());
        viewHolder.titleTv.setText(item.getName());

        // Fires each time row 0 is bound, which can happen many times as the list scrolls or its
        // data changes.
        if(position==0){
            if (listener!=null){
                listener.onPopHint( viewHolder.renderingImage);
            }
        }
        return v;
    }

    public void setLeftDrawable(Context context,int rid,TextView tv){
        Drawable drawable = context.getResources().getDrawable(rid);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable is first sized
        // to a 10dp square.
        drawable.setBounds(0, 0, (int) (10 * density + 0.5f), (int) (10 * density + 0.5f));
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Views found once at inflate time and kept as the row's tag.
     */
    private static class ViewHolder {
        public TextView timeTv;
        public TextView orderTv;
        public ImageView coverImg;
        public TextView remainTimeTv;
        public TextView titleTv;
        public TextView editTv;
        public ImageView renderingImage;
    }

}
