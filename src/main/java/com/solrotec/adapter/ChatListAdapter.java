/*
 * Feeds a ListView with chat messages and draws each one with one of two row layouts, chosen by
 * the message's sender type. The constructor keeps the caller's list without copying it, so
 * getCount, getItemViewType and getView all read the caller's current entries. getItemViewType and
 * getViewTypeCount tell the list which recycled rows fit a position. getView relies on that when
 * it casts a recycled row's tag to the matching holder class. Each row shows the message text and
 * its time, formatted with the shared pattern.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.model.ChatMessage;
import com.norvalia.model.UserType;
import com.solrotec.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatListAdapter extends BaseAdapter {

    private ArrayList<ChatMessage> chatMessages;
    private Context context;
    /**
     * One instance is shared by every adapter and row. The pattern gives day-month-year, then
     * 24-hour time with seconds, using the device's default locale.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
            Locale.getDefault());

    public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
        this.chatMessages = chatMessages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it only identifies a row until messages are inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage chatMessage = chatMessages.get(position);
        // The enum ordinal is used as the view type, so it must stay below getViewTypeCount.
        // ListView then passes getView only recycled rows that were inflated for the same type.
        return chatMessage.getUserType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage chatMessage = chatMessages.get(position);

        if (chatMessage.getUserType() == UserType.SELF) {
            final ViewHolder1 holder1;
            // A null convertView means no recycled row of this type is available. A new row is
            // inflated, its two text views are looked up once, and the holder is stored in the tag
            // so later reuses skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);
                holder1 = new ViewHolder1();
                convertView.setTag(holder1);
                holder1.messageTextView = (TextView) convertView.findViewById(R.id.message_text);
                holder1.timeTextView = (TextView) convertView.findViewById(R.id.time_text);

            } else {
                // This cast holds because the list only recycles rows of the same view type, and
                // those rows were built with a ViewHolder1 tag.
                holder1 = (ViewHolder1) convertView.getTag();
            }
            holder1.messageTextView.setText(chatMessage.getMessageText());
            holder1.timeTextView.setText(SIMPLE_DATE_FORMAT.format(chatMessage.getMessageTime()));
            return convertView;
        } else if (chatMessage.getUserType() == UserType.OTHER) {

            final ViewHolder2 holder2;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_user2_item, null, false);
                holder2 = new ViewHolder2();
                convertView.setTag(holder2);
                holder2.messageTextView = (TextView) convertView.findViewById(R.id.message_text);
                holder2.timeTextView = (TextView) convertView.findViewById(R.id.time_text);

            } else {
                // As with the first branch, rows of the OTHER type always carry a ViewHolder2 tag.
                holder2 = (ViewHolder2) convertView.getTag();
            }
            holder2.messageTextView.setText(chatMessage.getMessageText());
            holder2.timeTextView.setText(SIMPLE_DATE_FORMAT.format(chatMessage.getMessageTime()));
            return convertView;
        }
        return null;
    }

    private class ViewHolder1 {
        public TextView messageTextView;
        public TextView timeTextView;

    }

    private class ViewHolder2 {
        public TextView messageTextView;
        public TextView timeTextView;


    }
}
