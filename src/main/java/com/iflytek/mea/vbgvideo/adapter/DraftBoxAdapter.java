/*
 * List adapter for draft videos that groups each item by its isDone status: 0 unfinished, 1
 * composing, anything else failed. getView uses the matching icon, labels and animation for each
 * group. Rows reuse a holder stored in the view's tag, and the cover, title, duration and compose
 * time are filled for every group. isSwipeEnabled uses the same view type to block the swipe menu
 * on rows that are still composing. The animation field is shared across rows and holds whichever
 * animation the last bind touched.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.DraftBoxItem;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuAdapter;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.TimeUtils;

import java.util.List;

public class DraftBoxAdapter extends SwipeMenuAdapter<DraftBoxItem> {
    private final static String TAG = DraftBoxAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    /**
     * Screen density, used to convert the 19dp icon size into pixels.
     */
    private float density;
    private Animation animation;
    /**
     * Both LayoutParams are created once and reused for every row's status icon.
     */
    private RelativeLayout.LayoutParams iconParams, wrapParams;

    public DraftBoxAdapter(Context context, int resource, List<DraftBoxItem> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        density = getContext().getResources().getDisplayMetrics().density;
        wrapParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // 19dp rounded to the nearest pixel, e.g. density 3 gives 57 + 0.5, which truncates to
        // 57px.
        iconParams = new RelativeLayout.LayoutParams(
                (int) (19f * density + 0.5f),
                (int) (19f * density + 0.5f)
        );
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        // -1 occurs only for an empty adapter; for any real position the result is 0, 1 or 2, and
        // any isDone value other than 0 or 1 counts as failed.
        if (getCount() == 0) {
            type = -1; // 没有条目
        } else {
            DraftBoxItem item = getItem(position);
            if (item.getIsDone() == 0) { // 0-未完成
                type = 0;
            } else if (item.getIsDone() == 1) { // 1-合成中
                type = 1;
            } else {    // 2-失败
                type = 2;
            }
        }

        return type; // -1-没有条目，0-未完成，1-合成中，2-失败
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DraftViewHolder holder = null;
        int viewType = getItemViewType(position);
        DraftBoxItem item = getItem(position);
        // Inflates and looks up children only for a fresh row; recycled rows take their holder
        // back from the tag.
        if (convertView == null) {
            holder = new DraftViewHolder();
            convertView = inflater.inflate(R.layout.draftbox_list_item, parent, false);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.composeTimeText = (TextView) convertView.findViewById(R.id.composetime_tv);
            holder.hintText = (TextView) convertView.findViewById(R.id.hint_tv);
            holder.editImage = (ImageView) convertView.findViewById(R.id.edit_image);
            holder.renderingImage = (ImageView) convertView.findViewById(R.id.rendering_image);
            holder.editText = (TextView) convertView.findViewById(R.id.edit_tv);
            holder.tagsText = (TextView) convertView.findViewById(R.id.tags_tv);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration_tv);
            convertView.setTag(holder);
        } else {
            holder = (DraftViewHolder) convertView.getTag();
        }

        switch (viewType) {
            case 0: // 未完成
                // A recycled row may still carry the spinning animation from a composing item, so
                // it is cancelled before the edit icon is shown at its natural size.
                animation = holder.renderingImage.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                holder.renderingImage.setLayoutParams(wrapParams);
                holder.renderingImage.setBackgroundResource(R.drawable.edit);
                holder.editText.setText("编辑");
                holder.hintText.setText("未完成");
                Glide.with(AppUtils.getApplication())
                        .load(item.getCover())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.coverImage);
                break;
            case 1: // 合成中
                holder.renderingImage.setLayoutParams(iconParams);
                holder.renderingImage.setVisibility(View.VISIBLE);
                holder.renderingImage.setBackgroundResource(R.drawable.wait);
                // Spins the icon about its own centre, one turn every 500ms, restarting forever
                // until a later bind cancels it.
                animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setRepeatMode(Animation.RESTART);
                animation.setDuration(500);
                animation.setRepeatCount(Animation.INFINITE);
                holder.renderingImage.startAnimation(animation);
                holder.editText.setText("合成中");
                holder.hintText.setText("合成中,完成后有消息通知");
                Glide.with(AppUtils.getApplication())
                        .load(item.getCover())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.coverImage);
                break;
            case 2: // 失败
                // Failed rows use the fixed 19dp size and cancel any spin left from a composing
                // item before showing the retry icon.
                holder.renderingImage.setLayoutParams(iconParams);
                animation = holder.renderingImage.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                holder.renderingImage.setBackgroundResource(R.drawable.reset);
                holder.editText.setText("重试");
                holder.hintText.setText("合成失败");
                Glide.with(AppUtils.getApplication())
                        .load(item.getCover())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.coverImage);
                break;
            default:
                break;
        }

        holder.titleText.setText(item.getTilte());
        // The duration is stored as a string; parseInt throws NumberFormatException if it is null
        // or not an integer.
        int duration = Integer.parseInt(item.getDuration());
        holder.durationText.setText(TimeUtils.formatDuration(duration));
        holder.composeTimeText.setText(item.getComposeTime());
        // Called last, after all standard fields are bound; its body is empty.
        bindExtras(holder, position);

        return convertView;
    }

    private void bindExtras(DraftViewHolder holder, int position) {
    }

    /**
     * Only composing rows (type 1) refuse the swipe menu; unfinished and failed rows can be
     * swiped.
     */
    @Override
    public boolean isSwipeEnabled(int position) {
        int currentType = getItemViewType(position);
        return currentType != 1;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; editImage and tagsText are
     * looked up but not used in binding.
     */
    private static class DraftViewHolder {
        public ImageView coverImage, editImage, renderingImage;
        public TextView titleText, composeTimeText, hintText, editText, tagsText, durationText;
    }
}
