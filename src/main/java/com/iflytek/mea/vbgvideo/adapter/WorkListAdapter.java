/*
 * Lists a user's rendered videos with cover, duration, creation date, name and order number, plus
 * a checkbox for delete mode and a rename button. The constructor registers the adapter with the
 * default EventBus, and the delete, select-all and cancel handlers run on the main thread,
 * changing the checkbox of the holder field, which is the holder of the row getView bound last.
 * Rename taps are sent as a Message to the Handler from setHandler, so it must be set before a
 * rename icon is tapped. setDeleteEnabled switches delete mode and redraws all rows.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.UserVideo;
import com.iflytek.mea.vbgvideo.event.CancelEvent;
import com.iflytek.mea.vbgvideo.event.DeleteEvent;
import com.iflytek.mea.vbgvideo.event.SelectAllEvent;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkListAdapter extends ArrayAdapter<UserVideo.Result.UserVideoDTO> {
    private static final String TAG = WorkListAdapter.class.getSimpleName();


    private LayoutInflater inflater;

    private SimpleDateFormat dateFormat;
    /**
     * Copied from the isshowselect flag of the item bound last.
     */
    boolean showSelect;
    /**
     * Cleared only when delete mode is turned off.
     */
    private SparseArray<Integer> selectedPositions;
    private boolean canDelete;
    /**
     * Set from the row whose rename icon was tapped.
     */
    private String lastName;
    private String lastId;
    /**
     * Holder of whichever row getView bound last; the event handlers and setDeleteEnabled change
     * only this row's views directly.
     */
    WorkViewHolder holder = null;



    /**
     * Item of the most recent getView call; the click listener uses its own final copy instead.
     */
    UserVideo.Result.UserVideoDTO currentItem = null;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private Handler handler;


    public WorkListAdapter(Context context, int resource, List<UserVideo.Result.UserVideoDTO> items) {
        super(context, resource, items);
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedPositions = new SparseArray<>();
        //注册接收订阅
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

    }

    @Override
    public int getItemViewType(int position) {
        UserVideo.Result.UserVideoDTO item = getItem(position);
        // A read_status of "0" maps to type 1, which shows the unread marker; any other value maps
        // to type 0.
        return item.getRead_status().equals("0") ? 1 : 0; //已读，未读
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);

        currentItem = getItem(position);
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.work_list_item, parent, false);
            holder = new WorkViewHolder();
            holder.bottomView = convertView.findViewById(R.id.view_bottom);
            holder.tagsView = (TextView) convertView.findViewById(R.id.tags_tv);
            holder.durationView = (TextView) convertView.findViewById(R.id.duration_tv);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description_tv);
            holder.renderTimeView = (TextView) convertView.findViewById(R.id.rendertime_tv);
            holder.orderNumView = (TextView) convertView.findViewById(R.id.order_num);
            holder.videoSizeView = (TextView) convertView.findViewById(R.id.video_size);
            holder.coverView = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.readstateView = convertView.findViewById(R.id.readstate_view);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_img);
            holder.renameImage = (ImageView) convertView.findViewById(R.id.renameImg);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);

            convertView.setTag(holder);
        } else {
            holder = (WorkViewHolder) convertView.getTag();
        }
        // The bottom spacer is shown only under the last row.
        if(position == getCount() - 1) {
            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
        }
        switch (viewType) {
            case 0:
                holder.readstateView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.readstateView.setVisibility(View.VISIBLE);
                break;
        }



        showSelect = currentItem.getIsshowselect();
        Log.d(TAG, "getView:isshowselect= " + showSelect);
        //删除按钮初始化
        if(showSelect) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteImage.setImageResource(R.drawable.order_check);
            holder.deleteImage.setVisibility(View.VISIBLE);

        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteImage.setImageResource(R.drawable.order_nocheck);

            holder.deleteImage.setVisibility(View.VISIBLE);

        }


        if(canDelete) {
            Log.d(TAG, "getView:canDelete= " + canDelete);
            Log.d(TAG, "getView:isSelected= " + currentItem.isSelected());
            if(currentItem.isSelected()) {
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.deleteImage.setImageResource(R.drawable.order_check);

                holder.deleteImage.setVisibility(View.VISIBLE);

            } else {
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.deleteImage.setImageResource(R.drawable.order_nocheck);

                holder.deleteImage.setVisibility(View.VISIBLE);

            }
        }else {
            holder.deleteLayout.setVisibility(View.GONE);
            holder.deleteImage.setVisibility(View.GONE);
        }



        holder.durationView.setText(TimeUtils.formatDuration(currentItem.getDuration()));

        // create_time is parsed as epoch milliseconds and shown as yyyy-MM-dd; a non-numeric value
        // throws NumberFormatException.
        holder.renderTimeView.setText(dateFormat.format(Long.parseLong(currentItem.getCreate_time())));
        holder.descriptionView.setText(currentItem.getName());
        holder.orderNumView.setText("订单号:" + currentItem.getId());
        lastId = currentItem.getId();
        String url = currentItem.getUrl();
        String tag = (String)holder.imageLayout.getTag();
        // The cover URL kept in imageLayout's tag avoids reloading when a recycled row already
        // shows this cover; otherwise Glide loads the bitmap without the memory cache, caching the
        // source on disk.
        if(currentItem.getCover().equals(tag)){
        }else{
            holder.imageLayout.setTag(null);
            com.bumptech.glide.Glide.with(AppUtils.getApplication()).load(currentItem.getCover()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.coverView);
            holder.imageLayout.setTag(currentItem.getCover());
        }

        updateHolder(holder, position);
        final WorkViewHolder finalHolder = holder;
        // Final copies let the listener use this row's item and position, not the shared fields
        // that later getView calls overwrite.
        final UserVideo.Result.UserVideoDTO rowItem = currentItem;

         holder.renameImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Log.d(TAG, "onClick: 发送handler");
                 String id = rowItem.getId();
                 lastName =rowItem.getName();
                 Message message = Message.obtain();
                 // The handler gets the name, id and list position in a Bundle as message.obj,
                 // with what set to 668443.
                 message.what= 668443;
                 String name = rowItem.getName();
                 Bundle bundle = new Bundle();
                 bundle.putString("name", name);
                 bundle.putString("id", id);
                 bundle.putInt("pos", position);
                 message.obj=bundle;
                 handler.sendMessage(message);

             }});




        return convertView;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DeleteEvent event) {
        Log.d(TAG, "onMoonEvent:接收消息删除作品 " );
        holder.deleteLayout.setVisibility(View.VISIBLE);
        holder.deleteImage.setVisibility(View.VISIBLE);
        holder.deleteImage.setImageResource(R.drawable.order_nocheck);


    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvenAllt(SelectAllEvent event) {
        Log.d(TAG, "onMoonEvent:全选作品 " );
        holder.deleteLayout.setVisibility(View.VISIBLE);
        holder.deleteImage.setVisibility(View.VISIBLE);
        holder.deleteImage.setImageResource(R.drawable.order_check);
        notifyDataSetChanged();


    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvenCancle(CancelEvent event) {
        Log.d(TAG, "onMoonEvent:取消 " );
        holder.deleteLayout.setVisibility(View.VISIBLE);
        holder.deleteImage.setVisibility(View.VISIBLE);
        holder.deleteImage.setImageResource(R.drawable.order_nocheck);
        notifyDataSetChanged();

    }

    private void updateHolder(WorkViewHolder holder, int position) {
    }

    /**
     * Enabling sets the flag and redraws so rows show checkboxes; disabling also clears
     * selectedPositions and unchecks the last bound holder before the redraw, after which getView
     * hides the checkboxes.
     */
    public void setDeleteEnabled(boolean enabled) {
        this.canDelete = enabled;
        if(!enabled) {
            selectedPositions.clear();
            if (holder != null && holder.deleteLayout != null) {
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.deleteImage.setVisibility(View.VISIBLE);
                holder.deleteImage.setImageResource(R.drawable.order_nocheck);
            }
        }
        notifyDataSetChanged();
        Log.d(TAG, "enableDelete: ");
    }

    /**
     * Keeps a row's views after one findViewById pass; stored in the row's tag and fetched again
     * when the row is recycled.
     */
    private static class WorkViewHolder {
        public TextView tagsView;
        public TextView durationView;
        public TextView descriptionView;
        public TextView renderTimeView;
        public TextView orderNumView;
        public TextView videoSizeView;
        public ImageView coverView;
        public View readstateView;
        public ImageView deleteImage;
        private View bottomView;
        private RelativeLayout deleteLayout;
        private ImageView renameImage;
        private RelativeLayout imageLayout;
    }

}
