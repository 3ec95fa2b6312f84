/*
 * Adapts a list of search-result templates to a ListView, showing only each item's title. getView
 * inflates fuzzy_search_item only when no recycled row is given and keeps its three text views in
 * a holder stored in the row's tag.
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

public class FuzzySearchAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	List<SortSearchBean.ResultBean.TemplateListBean> items;



	private static class FuzzySearchViewHolder {
		public TextView columnView;
		public TextView nameView;
		public TextView numView;
	}


	public FuzzySearchAdapter(Context context, List<SortSearchBean.ResultBean.TemplateListBean> items) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}



	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FuzzySearchViewHolder holder;
		if(convertView == null) {
			holder = new FuzzySearchViewHolder();
			convertView = inflater.inflate(R.layout.fuzzy_search_item, parent, false);
			holder.columnView = (TextView) convertView.findViewById(R.id.column_tv);
			holder.nameView = (TextView) convertView.findViewById(R.id.srearch_nametv);
			holder.numView = (TextView) convertView.findViewById(R.id.template_numtv);
			convertView.setTag(holder);
		} else {
			holder = (FuzzySearchViewHolder) convertView.getTag();
		}
		String title = items.get(position).getTitle();
		holder.nameView.setText(title);
		// The column and count views are hidden on every bind, so a recycled row shows neither;
		// only the name is filled.
		holder.columnView.setVisibility(View.GONE);
		holder.numView.setVisibility(View.GONE);
		return convertView;
	}
}
