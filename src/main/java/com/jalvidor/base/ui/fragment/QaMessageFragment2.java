/*
 * Shows personal Q&A notifications of one type, chosen through newInstance's argument, and fetches
 * them through the RemoteDataManager from appRuntime.getManager(3). Requests start from cursor 0
 * and page on with the id of the last message. Every result arrives in onMessagesLoaded, where a
 * pageIndex of 0 clears the list before adding. The inner adapter draws each notification by its
 * type code and routes taps. Author views open the home page, content opens the question detail,
 * and hashtags open a topic page.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.QaNotification;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ContentSpanFormatter;
import app.helper.DateFormatUtils;
import app.helper.OnceClickListener;
import app.helper.TextLinkHelper;

import java.util.ArrayList;
import java.util.List;

public class QaMessageFragment2 extends BaseFragment implements XListView.IXListViewListener{

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Shared in place with the adapter, which is given this same list.
     */
    private ArrayList<QaNotification> messages = new ArrayList<QaNotification>();
    /**
     * Read from the arguments in onCreateView, with -1 when absent, and passed on every request.
     */
    private int showType;

    /**
     * Receives hashtag selections through onSelected and taps on row views through onClick.
     */
    class QaMessageAdapter extends BaseListAdapter<QaNotification> implements  OnceClickListener.Callback2, View.OnClickListener{
        public QaMessageAdapter(List<QaNotification> items) {
            super(items);
        }

        @Override
        protected void bindView(ViewHolder holder, QaNotification item, int position) {
            SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.iv_author_header);
            if (!TextUtils.isEmpty(item.getStaff_header_url())) {
                avatar.setImageURI(Uri.parse(item.getStaff_header_url() + ""));
            } else {
                // A missing avatar URL clears the image instead of leaving the old one.
                avatar.setImageURI((Uri) null);
            }

            String author = item.getStaff_name();
            // Example: with account_num 3 the name gets "..." followed by the et_al string. With 1
            // the name is shown alone.
            if (item.getAccount_num() > 1) {
                author += "..." + getString(R.string.et_al);
            }
            holder.getTextView(R.id.txt_author_name).setText(author);
            String department = item.getStaff_org();
            holder.getTextView(R.id.txt_department).setText(department);
            avatar.setOnClickListener(this);
            // Each clickable view carries its notification as the tag, so onClick can read it
            // without a position.
            avatar.setTag(item);
            TextView authorView = holder.getTextView(R.id.txt_author_name);
            authorView.setOnClickListener(this);
            authorView.setTag(item);
            TextView departmentView = holder.getTextView(R.id.txt_department);
            departmentView.setOnClickListener(this);
            departmentView.setTag(item);
            holder.getTextView(R.id.txt_time).setText(DateFormatUtils.formatRelativeTime(item.getCreate_time()));

            TextView contentTextView = holder.getTextView(R.id.msg_content);
            // Reset on every bind, because types 3 and 5 switch deleted items to color_c, and a
            // reused row could otherwise keep that color.
            contentTextView.setTextColor(contentTextView.getResources().getColor(R.color.color_a));
            int qaType = item.getType();
            // Types 1 and 4 show the question, 2 shows the answer, 3 shows the answer or a deleted
            // hint, and 5 shows a formatted answer comment or a deleted hint. Any other code sets
            // no text here.
            switch (qaType) {
                case 1:
                case 4:
                    contentTextView.setText(TextLinkHelper.highlightHashtags(item.getQuestion_content(), this));
                    break;
                case 2:
                    contentTextView.setText(TextLinkHelper.highlightHashtags(item.getAnswer_content(), this));
                    break;
                case 3:
                    if (item.isDelete()) {
                        contentTextView.setTextColor(contentTextView.getResources().getColor(R.color.color_c));
                        contentTextView.setText(R.string.hint_answer_delete);
                    } else {
                        contentTextView.setText(TextLinkHelper.highlightHashtags(item.getAnswer_content(), this));
                    }
                    break;
                case 5:
                    if (item.isDelete()) {
                        contentTextView.setTextColor(contentTextView.getResources().getColor(R.color.color_c));
                        contentTextView.setText(R.string.hint_answer_delete);
                    } else {
                        // Formats only when the item holds no formatted content yet. The next line
                        // then shows whatever the item holds.
                        if (TextUtils.isEmpty(item.getAnswerCommentFormatContent())) {
                            ContentSpanFormatter.formatLGAnswerComment(contentTextView.getContext(), item);
                        }
                        contentTextView.setText(item.getAnswerCommentFormatContent());
                    }
                    break;
            }

            contentTextView.setTag(item);
            contentTextView.setOnClickListener(this);
            View contentParent = (View)contentTextView.getParent();
            contentParent.setOnClickListener(this);
            holder.getRootView().setOnClickListener(this);

            // Types 3 and 5 share the comment label. Any other code leaves the tag text unchanged.
            setTagText(holder.getTextView(R.id.txt_tag), item.getAccount_num(), qaType);
        }

        private void setTagText(TextView view, int authorCnt, int type) {
            switch (type) {
                case 1:
                    view.setText("" + getString(R.string.answer_the_question));
                    break;
                case 2:
                    view.setText("" + getString(R.string.zan_your_answer));
                    break;
                case 4:
                    view.setText("" + getString(R.string.invite_you_answer_question));
                    break;
                case 3:
                case 5:
                    view.setText("" + getString(R.string.comment_your_answer));
                    break;
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.qa_message_list_item;
        }

        @Override
        public void onSelected(String s) {
            QaTopicActivity.launch(getActivity(), s, "qa");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.qa_msg_list_item:
                    // The row's tag is cast to its ViewHolder, and the click is replayed on the
                    // content view, so tapping the row opens the question detail.
                    TextView contentTextView = ((ViewHolder)v.getTag()).getTextView(R.id.msg_content);
                    onClick(contentTextView);
                    break;
                case R.id.iv_author_header:
                case R.id.txt_author_name:
                case R.id.txt_department:
                    QaNotification en = (QaNotification) v.getTag();
                    // The numeric notifier account id is passed on as a string.
                    HomePageActivity.launch(getActivity(), Integer.toString(en.getNotifier_account_id()), en.getStaff_name(), en.getStaff_header_url());
                    break;
                case R.id.msg_content:
                    QaNotification msgEn = (QaNotification) v.getTag();
                    // Builds a minimal question entity holding only the id and the content for the
                    // detail screen.
                    LGProblemEn problemEn = new LGProblemEn();
                    problemEn.setId(msgEn.getQuestion_id());
                    problemEn.setContent(msgEn.getQuestion_content());
                    QaDetailActivity.launch(getActivity(), problemEn);
                    break;
            }
        }
    }

    public static QaMessageFragment2 newInstance(int type) {
        Bundle arguments = new Bundle();
        QaMessageFragment2 fragment = new QaMessageFragment2();
        arguments.putInt("EXTRA_SHOW_TYPE", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The cursor is the id of the last listed message, so the list must not be empty.
     */
    private void loadMore() {
        ((RemoteDataManager)appRuntime.getManager(3)).listPersonalMessages(showType, messages.get(messages.size() - 1).getId(), false);
    }

    /**
     * 0L is the starting cursor. A pageIndex of 0 in onMessagesLoaded clears the list before
     * adding.
     */
    private void requestMessages() {
        ((RemoteDataManager)appRuntime.getManager(3)).listPersonalMessages(showType, 0L, false);
    }

    /**
     * Example: pageIndex 0 with 20 items clears the list, adds 20 and calls stopLoadMore(false). A
     * later page of 5 items appends and calls stopLoadMore(true). A null list or a failure keeps
     * the items, judges the end by the total and shows RETRY only when nothing is listed.
     */
    public void onMessagesLoaded(boolean result, long pageIndex, List<QaNotification> selectCourseEnEns) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (result) {
            if (selectCourseEnEns != null) {
                if (pageIndex == 0) {
                    messages.clear();
                }
                messages.addAll(selectCourseEnEns);
                adapter.notifyDataSetChanged();
                if (messages.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                listView.stopLoadMore(selectCourseEnEns.size() < 20);
            } else {
                listView.stopLoadMore(messages.size() < 20);
                if (messages.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            listView.stopLoadMore(messages.size() < 20);
            if (messages.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    private QaMessageAdapter adapter;

    private void initView(View rootView) {
        listView = (XListView) rootView.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        adapter = new QaMessageAdapter(messages);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestMessages();
            }
        });
        // The loading state and the first request start as soon as the views are built.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        requestMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qa_message, container, false);
        showType = getArguments().getInt("EXTRA_SHOW_TYPE", -1);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onRefresh() {
        requestMessages();
    }

    @Override
    public void onStartPullDown() {

    }

}
