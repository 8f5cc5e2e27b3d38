package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.adapter.MomentListAdapter;
import app.helper.OnFeedbackClickListener;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNoticeSummary;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The colleague circle: the moments of the company, 20 a page, newest first. The title bar posts
 * a new moment; the list header opens the moment messages (with the unread count) and the
 * followed departments.
 */
public class WeiboListActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener {
    private static final int PAGE_SIZE = 20;

    private final ArrayList<MomentEn> moments = new ArrayList<>();
    private MomentListAdapter adapter;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private TextView messageView;
    /** Id of the last moment asked for: 0 is a refresh, whose page replaces the list. */
    private long requestedLastId;

    private final MomentResponseObserver momentCallback = new MomentResponseObserver() {
        @Override
        public void onBlogsLoaded(boolean success, List<MomentEn> list) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success && list != null) {
                if (requestedLastId == 0) {
                    moments.clear();
                }
                moments.addAll(list);
                adapter.notifyDataSetChanged();
                listView.stopLoadMore(list.size() < PAGE_SIZE);
                if (moments.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.stopLoadMore(false);
                if (moments.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void onBlogPosted(boolean success, MomentEn blog, BlogCommentResponse response) {
            if (success && blog != null) {
                moments.add(0, blog);
                adapter.notifyDataSetChanged();
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }
        }

        @Override
        public void onLikeAdded(boolean success, MomentEn blog) {
            adapter.updatePraise(success, blog);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLikeDeleted(boolean success, MomentEn blog) {
            adapter.updatePraise(success, blog);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCommentAdded(boolean success, MomentEn blog, BlogCommentResponse response) {
            adapter.updateComment(success, blog);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onBlogDeleted(boolean success, long blogId) {
            if (success) {
                removeMoment(blogId);
            }
        }

        @Override
        public void onNewNoticesLoaded(boolean success, MomentNoticeSummary summary) {
            if (success && summary != null) {
                int count = summary.un_read_at_notice_count + summary.un_read_comment_notice_count
                        + summary.un_read_like_notice_count;
                messageView.setText(count > 0 ? getString(R.string.weibo_message_count, count) : getString(R.string.msg_list));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_page_weibo);
        setTitle(R.string.text_community_microblog);
        setTitlebarVisibility(LOC_RIGHT, View.VISIBLE);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.weibo_publish);
        setTitlebarClickListener(LOC_RIGHT, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                PushWeiboActivity.launch(WeiboListActivity.this);
                return true;
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                onRefresh();
            }
        });
        listView = (XListView) findViewById(R.id.moments_list);
        View header = getLayoutInflater().inflate(R.layout.weibo_list_header, listView, false);
        messageView = (TextView) header.findViewById(R.id.tv_weibo_message);
        messageView.setOnClickListener(this);
        header.findViewById(R.id.tv_focus_department).setOnClickListener(this);
        listView.addHeaderView(header);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new MomentListAdapter(moments);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        appRuntime.registerObserver(momentCallback);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MomentManager) appRuntime.getManager(2)).getNewNoticeSummary();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(momentCallback);
        super.onDestroy();
    }

    private void loadMoments(long lastId) {
        requestedLastId = lastId;
        ((MomentManager) appRuntime.getManager(2)).listBlogs(lastId, 0);
    }

    private void removeMoment(long blogId) {
        for (Iterator<MomentEn> it = moments.iterator(); it.hasNext(); ) {
            if (it.next().getBlogId() == blogId) {
                it.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_weibo_message) {
            WeiboMessageActivity.launch(this);
        } else if (v.getId() == R.id.tv_focus_department) {
            MyFocusedDepartmentActivity.launch(this);
        }
    }

    /** The moment detail reports a deleted or changed moment back to the list. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WeiboDetailActivity.REQUEST_DETAIL && resultCode == RESULT_OK && data != null) {
            MomentEn moment = data.getParcelableExtra(WeiboDetailActivity.RESULT_DATA);
            int whatDo = data.getIntExtra(WeiboDetailActivity.RESULT_WHATDO, -1);
            if (moment == null) {
                return;
            }
            if (whatDo == WeiboDetailActivity.DO_DELETE) {
                removeMoment(moment.getBlogId());
            } else if (whatDo == WeiboDetailActivity.DO_UPDATE) {
                adapter.updatePraise(true, moment);
                adapter.updateComment(true, moment);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        loadMoments(0);
    }

    @Override
    public void onLoadMore() {
        loadMoments(moments.isEmpty() ? 0 : moments.get(moments.size() - 1).getBlogId());
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }
}
