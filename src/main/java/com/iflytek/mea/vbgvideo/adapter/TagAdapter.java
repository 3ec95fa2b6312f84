/*
 * Feeds tag names into a RecyclerView, with one inflated label row per entry and no more than
 * eight rows. An optional click listener, held in a field, is attached to each row's layout while
 * the row is bound, and it reports the row's current adapter position.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.TagsBean;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private List<TagsBean.ResultBean> tags;

    private Context context;

    public TagAdapter(Context context,List<TagsBean.ResultBean> tags) {
        this.context = context;
        this.tags=tags;
    }


    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_lable_item, parent, false);
        return new TagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        holder.labelText.setText(tags.get(position).getName());
        // The listener is checked at bind time, so setOnItemClickListener must be called before
        // rows are bound. Rows bound earlier get no click handler until they are bound again.
        if (listener != null) {
            holder.labelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows later insertions or removals. It can be RecyclerView.NO_POSITION if
                    // the row is no longer in the adapter.
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // at most 8 tags are shown
    @Override
    public int getItemCount() {
        // A null list gives 0 rows. With 12 tags the nested conditional yields 8, and with 5 tags
        // it yields 5.
        return tags ==null?0:tags.size()>8?8:tags.size();
    }



    class TagViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelText;
        private final LinearLayout labelLayout;

        public TagViewHolder(View view) {
            super(view);
            labelText = (TextView) view.findViewById(R.id.labletv);
            labelLayout = (LinearLayout) view.findViewById(R.id.lable_layout);
        }
    }
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        public void onItemClick(View view ,int postion);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }
}
