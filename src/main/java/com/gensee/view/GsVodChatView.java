/*
 * Shows a recording's chat history one page at a time. onVodObject or a pull-to-refresh requests
 * page 1 through the player wrapper, and a pull-up requests index + 1. onChat merges the returned
 * page into mChatMsgList on the UI handler, enables load-more from hasMore and records the page
 * number. setPlayer must be called before onVodObject or a refresh, because load uses mPlayer
 * without a check.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.lib.thread.ThreadPool;
import com.gensee.R;
import com.gensee.entity.ChatMsg;
import com.gensee.util.TimeUtil;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.ArrayList;
import java.util.List;

public class GsVodChatView extends GsVodAbsView implements
        VodPlayerWrapper.OnChatHistoryListener {

    private VodChatAdapter mAdapter;
    private List<ChatMsg> mChatMsgList;
    /**
     * This is the page to continue from: onVodObject and onRefresh reset it to 1, and onChat sets
     * it to the page it delivered.
     */
    private int index = 1;
    private String vodId;
    private VodPlayerWrapper mPlayer;

    public GsVodChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public GsVodChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GsVodChatView(Context context) {
        super(context);
    }

    private void load(int index) {
        mPlayer.getChatHistory(vodId, index);
    }

    private class VodChatAdapter extends BaseAdapter {
        @Override
        public ChatMsg getItem(int position) {
            return mChatMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.chat_listitem_layout, parent, false);
                holder = new ChatViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }
            ChatMsg chatMsg = getItem(position);
            // Rows whose sender role has its lowest bit set get the icon_a tag and the msg_f name
            // colour; all other rows get icon_q and color_a.
            if ((chatMsg.getSenderRole() & 0x01) == 1) {
                holder.mImageTag.setImageResource(R.drawable.icon_a);
                holder.mTextUser.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.msg_f));
            } else {
                holder.mImageTag.setImageResource(R.drawable.icon_q);
                holder.mTextUser.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.color_a));
            }
            long timestamp = chatMsg.getTimeStamp();
            if (timestamp > 0) {
                // A timestamp of 0 or less shows no time; otherwise the first 11 characters of
                // TimeUtil.timeToNow's text are dropped and the rest is shown.
                holder.mTextTime.setText(TimeUtil.timeToNow(timestamp)
                        .substring(11));
            } else {
                holder.mTextTime.setText("");
            }
            holder.mTextContent.setRichText(chatMsg.getRichText());
            // The current user's own messages show the reply_me string in place of the sender
            // name.
            if (isMe(chatMsg.getSenderId())) {
                holder.mTextUser.setText(R.string.reply_me);
            } else {
                holder.mTextUser.setText(chatMsg.getSender());
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // A null list counts as 0 rows.
            if (mChatMsgList != null) {
                return mChatMsgList.size();
            }
            return 0;
        }

        class ChatViewHolder {
            ImageView mImageTag;
            TextView mTextUser;
            TextView mTextTime;
            MyTextViewEx mTextContent;

            ChatViewHolder(View view) {
                mImageTag = (ImageView) view.findViewById(R.id.iv_tag);
                mTextUser = (TextView) view.findViewById(R.id.txtUser);
                mTextTime = (TextView) view.findViewById(R.id.txtTime);
                mTextContent = (MyTextViewEx) view.findViewById(R.id.txtContent);
            }
        }
    }

    @Override
    public void onChat(String vodId, final List<ChatMsg> chatMsgs, final int pageIndex,
                       final boolean hasMore) {
        // The list change and the adapter notification are queued on the UI handler ahead of the
        // stopRefreshAndLoad post below, so the pull indicators end after the new rows are in.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {

            @Override
            public void run() {
                // The page is reset by checking the received page number, so for the first
                // page (index 1) old rows are cleared before new ones are added.
                if (pageIndex == 1) {
                    mChatMsgList.clear();
                }
                if (chatMsgs != null && !chatMsgs.isEmpty()) {
                    mChatMsgList.addAll(chatMsgs);
                }

                mAdapter.notifyDataSetChanged();
                // Pull-up loading stays enabled only while the reply reports more pages.
                mListView.setPullLoadEnable(hasMore);
                index = pageIndex;
            }
        });

        stopRefreshAndLoad();
    }

    @Override
    public void onVodErr(int errorCode) {
        // On an error, only the pull indicators end; index was never advanced, so a retry asks for
        // the same page again.
        stopRefreshAndLoad();
    }

    @Override
    public void onVodObject(String vodId) {
        this.vodId = vodId;
        this.index = 1;
        load(this.index);
    }

    public void setPlayer(VodPlayerWrapper mPlayer) {
        this.mPlayer = mPlayer;

    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, and the reply to that page replaces the list.
        index = 1;
        load(index);
    }

    @Override
    public void onLoadMore() {
        if (mPlayer != null) {
            // Asks for the next page; index only advances when onChat delivers it.
            load(index + 1);
        }
    }

    @Override
    public void initView() {
        // The list and the adapter are created together here, before the superclass constructor
        // calls getAdapter, so getAdapter does not return null at that point.
        mChatMsgList = new ArrayList<ChatMsg>();
        mAdapter = new VodChatAdapter();
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }
}
