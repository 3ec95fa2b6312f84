package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.mea.vbgvideo.bean.TemplateData;

import java.util.List;

/**
 * RecyclerView form of the template cards: each card is the one TemplateAdapter3 makes for the
 * same list. Click positions are the holder's layout position in the list, so rows the list puts
 * ahead of the cards count too.
 */
public class TemplateAdapter2 extends RecyclerView.Adapter<TemplateAdapter2.CardHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<TemplateData.ResultBean.TemplateDTOsBean> templates;
    private TemplateAdapter3 cards;
    private OnItemClickListener listener;

    public TemplateAdapter2(Context context, List<TemplateData.ResultBean.TemplateDTOsBean> templates) {
        this.templates = templates;
        cards = new TemplateAdapter3(context, templates);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CardHolder holder = new CardHolder(new FrameLayout(parent.getContext()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        View card = cards.getView(position, frame.getChildAt(0), frame);
        if (frame.getChildCount() == 0) {
            frame.addView(card);
        }
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(View itemView) {
            super(itemView);
        }
    }
}
