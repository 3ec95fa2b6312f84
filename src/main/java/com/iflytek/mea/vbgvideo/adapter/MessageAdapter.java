package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.UserMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Rows of the user's messages: icon, title, content, time, and a dot until the message is read
 * (read_status "0", which MyNewsActivity sets on a tap).
 */
public class MessageAdapter extends ArrayAdapter<UserMessage.Result.UserMsgDTO> {
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public MessageAdapter(Context context, int resource, ArrayList<UserMessage.Result.UserMsgDTO> messages) {
        super(context, resource, messages);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_list_item, parent, false);
            holder = new MessageViewHolder();
            holder.iconImage = (ImageView) convertView.findViewById(R.id.msg_icon_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.msg_title_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.msg_content_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.msg_time_tv);
            holder.unreadView = convertView.findViewById(R.id.msg_unread_view);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        UserMessage.Result.UserMsgDTO message = getItem(position);
        holder.titleText.setText(message.getTitle());
        holder.contentText.setText(message.getContent());
        // create_time is an epoch-millisecond string.
        holder.timeText.setText(dateFormat.format(Long.parseLong(message.getCreate_time())));
        holder.unreadView.setVisibility("0".equals(message.getRead_status()) ? View.GONE : View.VISIBLE);
        Glide.with(getContext()).load(message.getIcon()).into(holder.iconImage);
        return convertView;
    }

    private static class MessageViewHolder {
        ImageView iconImage;
        TextView titleText, contentText, timeText;
        View unreadView;
    }
}
