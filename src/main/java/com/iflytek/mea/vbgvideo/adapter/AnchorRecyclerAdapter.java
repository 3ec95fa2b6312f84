/*
 * Binds each anchor's name, head image and check mark into a recycled item, and forwards item taps
 * and long presses to listeners set from outside. The check mark has two sources: an animated
 * download mark when the anchor's getShowGou flag is set, and a static selected mark at
 * selectedPosition when showSelection is on, which wins over the first. The selection setters
 * trigger no redraw, so callers must notify the adapter after calling them.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.AnchorListBean;
import com.iflytek.mea.vbgvideo.utils.AppUtils;

import java.util.List;

public class AnchorRecyclerAdapter extends RecyclerView.Adapter {
    private static final String TAG = AnchorRecyclerAdapter.class.getSimpleName();
    private Context context;
    private List<AnchorListBean.ResultBean.AnchorDtosBean> anchors;
    /**
     * Defaults to 0, so turning on showSelection without setting a position marks the first item.
     */
    private int selectedPosition;
    private boolean showSelection;

    public AnchorRecyclerAdapter(Context context,List<AnchorListBean.ResultBean.AnchorDtosBean> anchors) {
        this.context = context;
        this.anchors = anchors;
    }

    public AnchorRecyclerViewHolder createAnchorHolder(ViewGroup parent, int viewType){
        //把item布局文件实例化成view对象
        View view = LayoutInflater.from(context).inflate(R.layout.anchor_item, parent, false);
        return new AnchorRecyclerViewHolder(view);
    }

    public void bindAnchor(final AnchorRecyclerViewHolder holder, final int position){
        final String name = anchors.get(position).getName();
        holder.nameView.setText(name);

        final String imgUrl = anchors.get(position).getImg();

        // Glide.clear cancels a load still pending from the holder's previous item, so a recycled
        // view cannot later show another anchor's image.
        if(imgUrl != null){
            com.bumptech.glide.Glide.with(AppUtils.getApplication())
                    .load(imgUrl)
                    .placeholder(R.drawable.default_anchor)
                    .into(holder.anchorImage);
        }else {
            com.bumptech.glide.Glide.clear(holder.anchorImage);
            holder.anchorImage.setImageResource(R.drawable.default_anchor);
        }
        // Visibility is set on both branches because holders are reused and would otherwise keep
        // the previous item's state.
        if(anchors.get(position).getShowGou()){
            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.drawable.downloadanchor)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.checkImage);
            holder.checkImage.setVisibility(View.VISIBLE);
        }else {
            holder.checkImage.setVisibility(View.GONE);
        }
        // Clearing first stops a running or pending GIF load from replacing the static mark after
        // it is set.
        if(showSelection && position==selectedPosition){
            com.bumptech.glide.Glide.clear(holder.checkImage);
            holder.checkImage.setImageResource(R.drawable.anchor_check);
            holder.checkImage.setVisibility(View.VISIBLE);
        }


        // A listener set after items are bound reaches only items bound later, so set it before
        // the list is shown.
        if(itemClickListener != null){//给itemView设置监听器，在绑定的时候
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is read at tap time rather than the bound position, so
                    // it stays right after moves; it is NO_POSITION (-1) while a removed item is
                    // still animating out.
                    itemClickListener.onItemClick(view,holder.getAdapterPosition());
                }
            });
        }
        if(itemLongClickListener!=null) {
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAnchorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates this holder type.
        bindAnchor((AnchorRecyclerViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an anchor's id changes if the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind happens and bindAnchor never sees it.
        return anchors == null ? 0 : anchors.size();
    }

    class AnchorRecyclerViewHolder extends RecyclerView.ViewHolder{
        private ImageView anchorImage;
        private TextView nameView;
        private RelativeLayout itemLayout;
        private ImageView checkImage;

        public AnchorRecyclerViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.anchoritem);
            anchorImage = (ImageView) itemView.findViewById(R.id.anchor_img);
            checkImage = (ImageView) itemView.findViewById(R.id.anchorselected);
            nameView = (TextView) itemView.findViewById(R.id.anchor_name);

        }
    }

        //定义item的点击事件
    public static interface OnItemClickListener{
        void onItemClick(View itemView, int position);
    }
    interface OnItemLongClickListener{
        void onItemLongClick(View itemView,int position);
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    //定义一个方法，在为我们的元素设置的时候调用，实现监听的绑定
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
    }
}
