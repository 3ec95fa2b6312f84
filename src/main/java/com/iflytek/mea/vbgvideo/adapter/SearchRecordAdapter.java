/*
 * Shows saved search strings, at most the first ten, each with a delete icon. Tapping the icon
 * reports the icon's view id and the row position to the SizeListener given at construction; this
 * adapter does not change the list itself.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.SizeListener;

import java.util.ArrayList;

/**
 * 搜索记录适配器
 */

public class SearchRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference; a removal made by the listener shows once the adapter is told the data
     * changed.
     */
    private ArrayList<String> items;
    private SizeListener deleteListener;

    public SearchRecordAdapter(Context context,ArrayList<String> items,SizeListener listener){
        inflater=LayoutInflater.from(context);
        this.context=context;
        this.items=items;
        this.deleteListener=listener;
    }

    @Override
    public int getCount() {
        int number;
        if (items==null){
            number=0;
        }else {
            // Example: 14 records give 10 rows and 3 records give 3; entries past the tenth are
            // never shown.
            if (items.size()>=10){
                number=10;
            }else {
                number = items.size();
            }

        }
        return number;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchRecordViewHolder holder;
        if (convertView==null) {
            holder = new SearchRecordViewHolder();
            convertView= inflater.inflate(R.layout.searchrecord_item, parent, false);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_record);
            holder.recordText = (TextView) convertView.findViewById(R.id.record_tv);
            convertView.setTag(holder);
        }else {
            holder=(SearchRecordViewHolder)convertView.getTag();
        }
        // A new listener on each bind captures the current position, so a recycled row reports its
        // new index rather than the one it was first built for.
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // Only the delete icon gets this listener, so the switch has one case.
                    case R.id.delete_record:
                        deleteListener.onItemClick(v.getId(), position);
                        break;
                }

            }

        };
        String record = items.get(position);
        holder.recordText.setText(record);
        holder.deleteImage.setOnClickListener(listener);

        return convertView;
    }


    /**
     * Caches the row's two child views so that rebinding skips findViewById.
     */
    private static class SearchRecordViewHolder{
        public TextView recordText;
        public ImageView deleteImage;
    }
}
