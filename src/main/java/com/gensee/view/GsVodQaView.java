/*
 * Shows a recording's question-and-answer history one page at a time. onVodObject and
 * pull-to-refresh request page 1, a pull-up advances index before requesting, and onQa merges each
 * page into mQAMsgList on the UI handler; onVodErr rolls back a failed advance. Each row shows
 * either its question block or its answer block, chosen by whether the entry has answer text.
 * mPlayer must be set through setPlayer before onVodObject or a refresh.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.lib.thread.ThreadPool;
import com.gensee.R;
import com.gensee.entity.QAMsg;
import com.gensee.util.TimeUtil;
import com.gensee.utils.StringUtil;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.ArrayList;
import java.util.List;

public class GsVodQaView extends GsVodAbsView implements
        VodPlayerWrapper.OnQaHistoryListener {
    private VodQaAdapter mAdapter;
    private List<QAMsg> mQAMsgList;
    /**
     * This is the current page number; while it is 1, the next onQa reply replaces the list
     * instead of extending it.
     */
    private int index = 1;
    private String vodId;
    private VodPlayerWrapper mPlayer;

    public GsVodQaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public GsVodQaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GsVodQaView(Context context) {
        super(context);
    }

    private class VodQaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mQAMsgList != null)
                return mQAMsgList.size();
            return 0;
        }

        @Override
        public QAMsg getItem(int position) {
            return mQAMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            QaViewHolder holder;
            if (converView == null) {
                converView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.gs_qa_item_layout, parent, false);
                holder = new QaViewHolder(converView);
                converView.setTag(holder);
            } else {
                holder = (QaViewHolder) converView.getTag();
            }
            QAMsg entry = getItem(position);
            if (entry != null) {
                // An entry with empty answer text is shown as an unanswered question: the question
                // block is visible and the answer block hidden.
                if (StringUtil.isEmpty(entry.getAnswer())) {
                    holder.relQuestionView.setVisibility(View.VISIBLE);
                    holder.relAnswerView.setVisibility(View.GONE);

                    holder.txtQContent.setRichText(entry.getQuestion());
                    // The current user's own questions show the qa_me string in place of the owner
                    // name.
                    if (isMe(entry.getQuestOwnerId()))
                        holder.txtQUser.setText(R.string.qa_me);
                    else
                        holder.txtQUser.setText(entry.getQuestOwnerName());
                    long timestamp = entry.getQuestTimgstamp();
                    if (timestamp > 0) {
                        // Here timestamps are multiplied by 1000 before formatting, unlike in the
                        // chat view, and the first 11 characters of the result are dropped; a
                        // timestamp of 0 or less shows no time.
                        holder.txtQTime.setText(TimeUtil.timeToNow(
                                timestamp * 1000).substring(11));
                    } else {
                        holder.txtQTime.setText("");
                    }
                } else {
                    holder.relQuestionView.setVisibility(View.GONE);
                    holder.relAnswerView.setVisibility(View.VISIBLE);
                    // An answered entry shows only the answer block: the answer text, the
                    // answerer, and whose question it replies to, with reply_me when that is the
                    // current user.
                    holder.txtAContent.setRichText(entry.getAnswer());
                    holder.txtAUser.setText(entry.getAnswerOwner());
                    if (isMe(entry.getQuestOwnerId())) {
                        holder.txtToQUser.setText(R.string.reply_me);
                    } else {
                        holder.txtToQUser.setText(entry.getQuestOwnerName());
                    }
                    long timestamp = entry.getAnswerTimestamp();
                    if (timestamp > 0) {
                        holder.txtATime.setText(TimeUtil.timeToNow(
                                timestamp * 1000).substring(11));
                    } else {
                        holder.txtATime.setText("");
                    }
                }
            }
            return converView;
        }

        class QaViewHolder {
            MyTextViewEx txtQContent;
            MyTextViewEx txtAContent;
            TextView txtQUser;
            TextView txtAUser;
            TextView txtQTime;
            TextView txtATime;
            View relAnswerView;
            View relQuestionView;
            TextView txtToQUser;

            QaViewHolder(View view) {
                txtQContent = (MyTextViewEx) view
                        .findViewById(R.id.txtQContent);
                txtAContent = (MyTextViewEx) view
                        .findViewById(R.id.txtAContent);
                txtQUser = (TextView) view.findViewById(R.id.txtQUser);
                txtAUser = (TextView) view.findViewById(R.id.txtAUser);
                txtQTime = (TextView) view.findViewById(R.id.txtQTime);
                txtATime = (TextView) view.findViewById(R.id.txtAime);
                relAnswerView = view.findViewById(R.id.relAnswer);
                relQuestionView = view.findViewById(R.id.relQuestion);
                txtToQUser = (TextView) view.findViewById(R.id.txtToQ);
            }
        }
    }

    private void load(int index) {
        mPlayer.getQaHistory(vodId, index);
    }

    @Override
    public void onVodObject(String vodId) {
        this.vodId = vodId;
        this.index = 1;
        // A new recording restarts at page 1, so the first onQa reply clears the rows of any
        // earlier one.
        load(this.index);
    }

    @Override
    public void onQa(String vodId, final List<QAMsg> qaMsgs,
                     final int pageIndex, final boolean hasTop) {
        ThreadPool.getUIHandler().post(new Runnable() {

            public void run() {
                // Clearing depends on the view's own index, not on the reply's pageIndex. So only
                // a reply that arrives while index is 1 (after onVodObject or onRefresh) wipes the
                // list.
                if (index == 1) {
                    mQAMsgList.clear();
                }
                if (qaMsgs != null && !qaMsgs.isEmpty()) {
                    mQAMsgList.addAll(qaMsgs);
                }

                mAdapter.notifyDataSetChanged();
                // hasTop decides whether pull-up loading stays enabled.
                mListView.setPullLoadEnable(hasTop);
                index = pageIndex;
            }
        });
        // This is queued after the update runnable on the same handler, so the indicators stop
        // once the rows are in.
        stopRefreshAndLoad();
    }

    @Override
    public void onVodErr(int errorCode) {
        // Undoes onLoadMore's advance. For example, index 3 after a failed request goes back to 2,
        // so the next pull-up asks for 3 again; index is never stepped below 1.
        if (index > 1) {
            index--;
        }
        stopRefreshAndLoad();
    }

    public void setPlayer(VodPlayerWrapper mPlayer) {
        this.mPlayer = mPlayer;
    }

    @Override
    public void onRefresh() {
        // Setting index to 1 before the request makes the reply replace the list.
        index = 1;
        load(index);
    }

    @Override
    public void onLoadMore() {
        if (mPlayer != null) {
            // Advanced before the reply arrives; onQa later replaces it with the server's
            // pageIndex, and onVodErr steps it back.
            index++;
            load(index);
        }
    }

    @Override
    public void initView() {
        // Runs inside the superclass constructor, before getAdapter is read there.
        mQAMsgList = new ArrayList<QAMsg>();
        mAdapter = new VodQaAdapter();
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }
}
