/*
 * Shows the tag names of a template detail in a RecyclerView, one label per item, and reports taps
 * on a label's layout through an optional OnItemClickListener. onCreateViewHolder and
 * onBindViewHolder delegate to createLabelViewHolder and bindLabelHolder. Rows bound before
 * setOnItemClickListener is called get no click handler.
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
import com.iflytek.mea.vbgvideo.bean.TemplateDetail;

import java.util.List;

public class TemplateLabelAdapter extends RecyclerView.Adapter<TemplateLabelAdapter.LabelViewHolder> {
    private Context context;
    private OnItemClickListener listener;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0:items.size();
    }


    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public TemplateLabelAdapter.LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        bindLabelHolder(holder, position);
    }

    List<TemplateDetail.ResultBean.VideoTagTemplateDtoListBean> items;

    public TemplateLabelAdapter(Context context, List<TemplateDetail.ResultBean.VideoTagTemplateDtoListBean> items) {
        this.context = context;
        this.items = items;
    }

    public LabelViewHolder createLabelViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.template_lable_item, parent, false);
        return new LabelViewHolder(view);
    }

    public void bindLabelHolder(final LabelViewHolder holder, final int position) {
        // Concatenating with "" shows a null tag name as the text "null" instead of throwing.
        holder.labelText.setText("" + items.get(position).getTagName());
        if(this.listener!=null) {

            holder.labelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the reported position follows
                    // items that moved after this row was bound.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    class  LabelViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelText;
        private final LinearLayout labelLayout;

        public LabelViewHolder(View view) {
            super(view);
            labelText = (TextView) view.findViewById(R.id.labletv);
            labelLayout = (LinearLayout) view.findViewById(R.id.lable_layout);
        }
    }
    /**
     * Rows already bound keep the handler they had until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener ) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
