/*
 * Backs a list of category rows, each showing a category's name and its template count with the
 * suffix 个模板, read from the list passed at construction. getView inflates the row layout only for
 * a new view and caches its text views in a holder stored as the view's tag, so a recycled row
 * only has its text updated.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.SortSearchBean;

import java.util.List;

/**
 * 分类适配器
 */

public class CategoryListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, so changes the caller makes show after notifyDataSetChanged.
     */
    List<SortSearchBean.ResultBean.CategoryListBean> categories;

    public CategoryListAdapter(Context context,List<SortSearchBean.ResultBean.CategoryListBean> categories){
        inflater=LayoutInflater.from(context);
        this.context=context;
        this.categories=categories;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, so the list view never asks getItem or getView for an
        // entry.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder ;
        if (convertView==null){
            holder = new CategoryViewHolder();
            convertView=inflater.inflate(R.layout.fuzzy_search_item,parent,false);

            holder.columnText=(TextView)convertView.findViewById(R.id.column_tv);
            holder.nameText=(TextView)convertView.findViewById(R.id.srearch_nametv);
            holder.templateCountText=(TextView)convertView.findViewById(R.id.template_numtv);

            convertView.setTag(holder);
        }else {
            holder=(CategoryViewHolder)  convertView.getTag();
        }

        SortSearchBean.ResultBean.CategoryListBean categoryListBean = categories.get(position);
        String name= categoryListBean.getName();
        holder.nameText.setText(name);
        int templateCount = categoryListBean.getTemplateCount();
        // Example: a count of 12 shows 12个模板.
        holder.templateCountText.setText(templateCount+"个模板");
        return convertView;
    }

    private static class CategoryViewHolder {
        public TextView columnText,nameText,templateCountText;

    }
}
