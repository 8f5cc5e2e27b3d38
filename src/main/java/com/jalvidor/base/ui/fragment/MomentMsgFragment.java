/*
 * Lists MomentNotice entries fetched through MomentManager's at-notice calls, each of which may
 * carry a MomentEn post, with pull-to-refresh and paging by notify id. refreshMoments asks for the
 * newest notices, and loadMoreMoments asks for those after a given notify id. onDataLoaded
 * replaces the shared moments list with a result and onMoreDataLoaded appends to it. Like, comment
 * and other post events patch the matching notice's post in place, and onActivityResult applies
 * returned results to the list. onCreateView runs initViews before setupList, since the list setup
 * uses the views initViews finds.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.view.ListDialog;
import app.adapter.AtMessageAdapter;
import app.remote.MomentManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;

public class MomentMsgFragment extends BaseFragment implements XListView.IXListViewListener,AtMessageAdapter.OnCommentActionListener{
    private XListView listView;
    private AtMessageAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Shared with AtMessageAdapter, which reads from it, so changes here are followed by
     * notifyDataSetChanged; it is null until setupList runs.
     */
    private ArrayList<MomentNotice> moments;
    private boolean hasLoaded = false;
    /**
     * The post picked for a reply in onAction, kept so a successful reply result can raise its
     * comment count.
     */
    private MomentEn selectedMoment = null;

    public static MomentMsgFragment newInstance() {
        return new MomentMsgFragment();
    }

    private void loadMoreMoments(long last_notify_id) {
        MomentManager manager = (MomentManager) appRuntime.getManager(2);
        manager.getAtNotices(last_notify_id);
    }

    @Override
    public void onStartPullDown(){
        listView.startPullDown();
    }

    @Override
    public void onRefresh() {
        refreshMoments();
    }

    @Override
    public void onLoadMore() {
        // The last notice's notify id is the paging cursor, so this needs at least one notice in
        // the list.
        long lastid = moments.get(moments.size() - 1).getNotifyId();
        loadMoreMoments(lastid);
    }

    @Override
    public void onAction(View v, final MomentEn moment, final MomentComment com) {
        // No dialog opens without both a post and a comment, or while the fragment is not visible.
        if (moment==null || com==null){
            return;
        }
        if (!isVisible()){
            return;
        }
        final long blogId = moment.getBlogId();
        final String blogUserId = moment.getAuthorId();

        final long commentId = com.getCommentId();
        final String commentUserId = com.getUserId();
        final String commentUserName = com.getUserName();

        ArrayList<String> items = new ArrayList<>();
        items.add(getActivity().getString(R.string.reply));
        items.add(getActivity().getString(R.string.look_weibo));

        // The order of items fixes the meaning of the clicked position: 0 is reply, 1 is view
        // post.
        final ListDialog dialog = ListDialog.newInstance(
                getActivity().getString(R.string.opt), items);

        dialog.setOnItemClickListener(new ListDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
                if(position == 0){
                    // The post is stored before the reply screen opens; onActivityResult, on
                    // requestCode 3 with RESULT_OK, adds one to selectedMoment's comment count,
                    // and 3 is the value passed to the reply launch here.
                    MomentMsgFragment.this.selectedMoment = moment;
                    WeiboReplyActivity.launch(MomentMsgFragment.this.getActivity(), blogId, blogUserId, commentId, commentUserId,
                            commentUserName,moment, 3);
                }else if(position == 1){
                    WeiboDetailActivity.launch(MomentMsgFragment.this.getActivity(),moment);
                }

            }
        });
        dialog.show(getChildFragmentManager(), "dialog");
    }

    private void refreshMoments() {
        MomentManager manager = (MomentManager) appRuntime.getManager(2);
        manager.getNewestAtNotices(false);
    }

    private void refreshMomentItem(MomentEn newItem){
        if (newItem == null){
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Rows are matched by blog_id and only the first match is patched. The child index turns
        // the data position into a view index using the first visible position plus one: with p =
        // 5 and head = 3 the row is child 3, and getChildAt gives null for a row not on screen.
        int head = listView.getFirstVisiblePosition();
        int cnt = moments.size();
        for (int p = 0; p < cnt; p++) {
            MomentEn moment = moments.get(p).getMomentEntity();
            if (moment!=null && moment.blog_id == newItem.blog_id) {
                moment.setCommentCount(newItem.getCommentCount());
                moment.setLikeCount(newItem.getLikeCount());
                moment.setIsLiked(newItem.isIsLiked());

                View convertView = listView.getChildAt(p + 1 - head);
                adapter.updateItemView(convertView, p);
                break;
            }
        }
    }

    public void onMomentLiked(boolean result, MomentEn newItem) {
        // The adapter hears every result, success or not; the list entry is patched only on
        // success.
        if (adapter != null){
            adapter.onLikeResult(result, newItem);
        }
        if (result) {
            refreshMomentItem(newItem);
        }
    }

    public void onMomentCommented(boolean result, MomentEn newItem) {
        if (adapter != null){
            adapter.onCommentResult(result, newItem);
        }
        if (result){
            refreshMomentItem(newItem);
        }
    }

    public void onMomentEvent(boolean result, MomentEn newItem,
                              BlogCommentResponse response) {
        // Only a successful event that carries a post patches the list.
        if (!result || newItem == null) {
            return;
        }
        refreshMomentItem(newItem);
    }

    public void onDataLoaded(boolean result, ArrayList<MomentNotice> nlist) {
        // A null container means initViews has not run yet, so a result arriving before the view
        // exists is dropped.
        if(emptyContainer == null){
            return;
        }
        listView.stopRefresh();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (result) {
            if (nlist != null) {
                // cnt is taken before zero-id notices are removed, so the paging test counts them
                // too: 20 received with 2 of id 0 leaves 18 listed but still passes false.
                int cnt = nlist.size();
                // drop notices without a notify id; backwards so removal keeps indices valid
                for (int i = cnt - 1; i >= 0; i--) {
                    if (nlist.get(i).getNotifyId() == 0) {
                        nlist.remove(i);
                    }
                }
                // A fresh load replaces the whole list, unlike onMoreDataLoaded which appends.
                moments.clear();
                moments.addAll(nlist);

                if (cnt < 20) {
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore(false);
                }
                adapter.notifyDataSetChanged();
                if(moments.size()  == 0){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                // A success without a list keeps the current notices and only ends the load-more
                // state.
                listView.stopLoadMore(false);
            }
        }else{
            // A failure keeps any notices already shown and switches to retry only when there are
            // none.
            if(moments.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    public void onMoreDataLoaded(boolean result, ArrayList<MomentNotice> nlist) {
        if (result) {
            if (nlist != null) {
                int cnt = nlist.size();
                // drop notices without a notify id; backwards so removal keeps indices valid
                for (int i = cnt - 1; i >= 0; i--) {
                    if (nlist.get(i).getNotifyId() == 0) {
                        nlist.remove(i);
                    }
                }
                // New notices go to the end, so the last entry is the cursor for the next
                // onLoadMore.
                moments.addAll(nlist);

                if (cnt < 20) {
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                listView.stopLoadMore(false);
            }
        }else{
            listView.stopLoadMore(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 3){
            if(resultCode == Activity.RESULT_OK){
                if(selectedMoment!=null){
                    selectedMoment.setCommentCount(selectedMoment.getCommentCount()+1);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), R.string.commit_success);
                }
            }
        }else if(requestCode == 4){
            if(resultCode == Activity.RESULT_OK){
                // Result code 4 counts a reply onto the post of the first adapter item when that
                // notice has one; the toast shows even when it has none.
                if(adapter!=null && adapter.getCount()>0){
                    MomentEn moment = adapter.getItem(0).momentEntity;
                    if(moment!=null){
                        moment.setCommentCount(moment.getCommentCount()+1);
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtil.showToast(getActivity(), R.string.commit_success);
                }
            }
        }

        if (resultCode == Activity.RESULT_OK && 1000 == requestCode) {
            // Without usable data the list is fetched again from the newest notices instead of
            // being patched.
            if (data == null) {
                refreshMoments();
                return;
            }
            MomentEn returnedMoment = data.getParcelableExtra("RESULT_DATA");
            // -1 is the default when RESULT_WHATDO is absent, which leads to a full refresh below;
            // 1 removes, 2 replaces, and other values change nothing.
            int whatDo = data.getIntExtra("RESULT_WHATDO", -1);
            if (returnedMoment == null || whatDo == -1) {
                refreshMoments();
                return;
            }
            if (1 == whatDo) {// 删除数据,从列表中删除
                removeOrUpdateMoment(returnedMoment, true);
            }else if (2 == whatDo) {
                removeOrUpdateMoment(returnedMoment, false);
            }
        }
    }

    private void removeOrUpdateMoment(MomentEn data, boolean isdel) {
        if (data != null) {
            if (moments == null || moments.isEmpty()) {
                return;
            }
            // Only the first notice whose post has the same blog id is changed, and notices
            // without a post are skipped; the break right after a removal means no index is
            // skipped by the shifted list.
            for (int i = 0; i < moments.size(); i++) {
                MomentNotice notice = moments.get(i);
                long blogid = data.getBlogId();
                if (notice.getMomentEntity()==null || blogid != notice.getMomentEntity().getBlogId()) {
                    continue;
                }
                if(isdel) {
                    moments.remove(i);
                    if(moments.size()  == 0){
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                }else {
                    moments.get(i).setMomentEntity(data);
                }
                break;
            }
            // Refreshes the adapter whether or not a match was found.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs listView and emptyContainer from initViews; load-more starts disabled and the
     * container shows loading until a result arrives.
     */
    void setupList() {
        moments = new ArrayList<>();
        adapter = new AtMessageAdapter(moments);
        adapter.setOnActionListener(this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    void initViews(View v) {
        listView = (XListView) v.findViewById(R.id.moments_list);
        emptyContainer = (EmptyEmbeddedContainer) v.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                refreshMoments();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!hasLoaded) {
                hasLoaded = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.moment_msgfragment, container,
                false);

        initViews(v);
        setupList();
        // Starts the first fetch right after setup, so the loading state set in setupList shows
        // until results come in.
        refreshMoments();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
