/*
 * Lists comment notices on moments, with pull-to-refresh and paging through the manager from
 * appRuntime.getManager(2). onMomentsRefreshed replaces the list with the newest notices and
 * onMomentsLoaded appends older ones. The moments list is shared in place with the adapter.
 * Tapping a comment opens a dialog to reply or to view the moment. A successful reply result
 * (request code 3) raises the comment count of the moment remembered in pendingMoment. A result
 * with request code 1000 deletes or updates the matching notice.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.view.ListDialog;

import app.adapter.MomentCommentAdapter;
import app.remote.MomentManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 微博/点点通 消息Fragment
 *
 */
public class MomentMessageFragment2 extends BaseFragment implements XListView.IXListViewListener, MomentCommentAdapter.CommentClickListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Created in initList and handed to the adapter. Every later change is made in place so the
     * adapter sees it.
     */
    private ArrayList<MomentNotice> moments;

    private MomentCommentAdapter adapter;
    private boolean loaded = false;

    public static MomentMessageFragment2 newInstance() {
        return new MomentMessageFragment2();
    }

    /**
     * Pages from lastId, which onLoadMore takes from the last listed notice.
     */
    private void fetchMoments(long lastId) {
        ((MomentManager)appRuntime.getManager(2)).getCommentNotices(lastId);
    }

    /**
     * Requests the newest notices. Used at start, on refresh and on retry.
     */
    private void fetchLatestMoments() {
        ((MomentManager)appRuntime.getManager(2)).getNewestCommentNotices(false);
    }

    /**
     * Finds the first notice whose moment has the same blog id. Only deletion changes the list; an
     * update puts the returned moment in place of the listed one and redraws.
     */
    private void updateMoment(MomentEn moment, boolean del) {
        if ((moment == null)) {
            return;
        }
        if (moments == null || moments.isEmpty()) {
            return;
        }
        // findIndex goes up for every visited notice, so when the loop breaks it holds the
        // matching index. Example: if the match is the third notice, findIndex ends at 2. Notices
        // without a moment entity never match.
        int findIndex = -1;
        boolean find = false;
        for (Iterator iterator = moments.iterator(); iterator.hasNext();) {
            MomentNotice momentNotice = (MomentNotice) iterator.next();
            findIndex++;
            long beUpdateId = moment.getBlogId();
            boolean isBeUpdateMoment = (momentNotice.getMomentEntity() == null ? false : beUpdateId == momentNotice.getMomentEntity().getBlogId());
            if (!isBeUpdateMoment) {
                continue;
            }
            find = true;
            break;
        }
        if (find) {
            if (del) {
                moments.remove(findIndex);
                // Removing the last notice switches the empty view to NODATA.
                if (moments.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                moments.get(findIndex).setMomentEntity(moment);
            }
        }
        // Redraws even when no notice matched.
        adapter.notifyDataSetChanged();
    }

    /**
     * The moment whose comment is being answered. It is kept so onActivityResult can raise its
     * comment count when the reply returns.
     */
    private MomentEn pendingMoment = null;

    @Override
    public void onCommentClick(View v, final MomentEn moment, MomentComment comment) {
        if ((moment == null || comment == null)) {
            return;
        }

        final long blogId = moment.getBlogId();
        final String blogAuthorStaffId = moment.getAuthorId();
        final long commentId = comment.getCommentId();
        final String commentUserId = comment.getUserId();
        final String commentUserStaffName = comment.getUserName();

        ArrayList<String> titleList = new ArrayList<String>();
        final int REPLY_COMMENT = 0;
        final int LOOK_MOMENT = 1;
        titleList.add(mActivity.getString(R.string.reply));
        titleList.add(mActivity.getString(R.string.look_weibo));

        final ListDialog dialog = ListDialog.newInstance(mActivity.getString(R.string.opt), titleList);
        dialog.setOnItemClickListener(new ListDialog.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                dialog.dismiss();
                if (index == REPLY_COMMENT) {
                    // Stored before the launch so that the result handler can find the moment.
                    pendingMoment = moment;
                    // Request code 3 links this launch to the first check in onActivityResult.
                    WeiboReplyActivity.launch(getActivity(), blogId, blogAuthorStaffId, commentId, commentUserId, commentUserStaffName, moment, 3);
                } else if (index == LOOK_MOMENT) {
                    WeiboDetailActivity.launch(mActivity, moment);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "dialog");
    }

    void initList() {
        moments = new ArrayList<MomentNotice>();
        adapter = new MomentCommentAdapter(moments);
        adapter.setCommentListener(this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // Shows the loading state until the first refresh result arrives.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    void initView(View rootView) {
        listView = (XListView) rootView.findViewById(R.id.moments_list);
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                fetchLatestMoments();
            }
        });
    }

    /**
     * Returns at once if the views are not built yet. On success with a list, it replaces every
     * item; fewer than 20 items ends load-more, and an empty list shows NODATA. A successful null
     * list leaves the items untouched. On failure the items are kept and RETRY is shown only when
     * nothing is listed.
     */
    public void onMomentsRefreshed(boolean result, ArrayList<MomentNotice> momentsList) {
        if (emptyContainer == null) {
            return;
        }
        listView.stopRefresh();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        if (result) {
            if (momentsList != null) {
                int count = momentsList.size();
                moments.clear();
                moments.addAll(momentsList);
                listView.stopLoadMore(count < 20);
                adapter.notifyDataSetChanged();
                if (moments.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.stopLoadMore(false);
            }
        } else {
            if (moments.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Appends an older page; fewer than 20 items marks the end. On failure or a null list the
     * items are unchanged, and stopLoadMore(false) keeps load-more possible.
     */
    public void onMomentsLoaded(boolean result, ArrayList<MomentNotice> momentsList) {
        if (result) {
            if (momentsList != null) {
                int count = momentsList.size();
                moments.addAll(momentsList);
                listView.stopLoadMore(count < 20);
                adapter.notifyDataSetChanged();
            } else {
                listView.stopLoadMore(false);
            }
        } else {
            listView.stopLoadMore(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled apart from the switch below, which has no case for request code 3.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (pendingMoment != null) {
                    pendingMoment.setCommentCount(pendingMoment.getCommentCount() + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Everything after this point needs RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000:
                // Missing data, a missing moment or a missing action code falls back to refetching
                // the newest list.
                if (data == null) {
                    fetchLatestMoments();
                    return;
                }
                MomentEn momentEn = data.getParcelableExtra("RESULT_DATA");
                int whatdo = data.getIntExtra("RESULT_WHATDO", -1);
                if (momentEn == null || whatdo == -1) {
                    fetchLatestMoments();
                    return;
                }
                // 1: moment deleted, 2: moment updated
                if (whatdo == 1) {
                    updateMoment(momentEn, true);
                } else if (whatdo == 2) {
                    updateMoment(momentEn, false);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.moment_msgfragment, container, false);
        initView(rootView);
        initList();
        fetchLatestMoments();
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // Uses the last notice's notify id as the paging cursor, so at least one notice must be
        // listed.
        fetchMoments(moments.get(moments.size() - 1).getNotifyId());
    }

    @Override
    public void onRefresh() {
        fetchLatestMoments();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (loaded) {
                return;
            }
            loaded = true;

        }
    }
}
