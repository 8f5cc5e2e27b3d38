/*
 * Shows a pull-to-refresh list of like notices for moments. onCreateView binds the views, sets up
 * an empty list with its adapter and asks the MomentManager for the newest notices.
 * showRefreshResult then replaces the list with those results, and showLoadMoreResult appends
 * older pages. The moments list is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged. The empty container switches between loading, normal, no-data and retry
 * states, and its retry action reloads from scratch.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.ms.R;

import app.adapter.MomentLikeAdapter;
import app.remote.MomentManager;

import java.util.ArrayList;

public class MomentMessageFragment3 extends BaseFragment implements XListView.IXListViewListener {

	private XListView listView;
	private EmptyEmbeddedContainer emptyContainer;
	private boolean dataLoaded = false;

	private ArrayList<MomentNotice> moments;
	private MomentLikeAdapter adapter;

	public static MomentMessageFragment3 newInstance() {
		MomentMessageFragment3 result = new MomentMessageFragment3();

		return result;
	}

	/**
	 * 加载指定动态id之前的动态信息
	 *
	 * @param lastNotifyId 最后一条的动态id
	 */
	private void loadMomentsBefore(long lastNotifyId) {
		((MomentManager) appRuntime.getManager(2))
				.getLikeNotices(lastNotifyId);
	}

	/**
	 * 重新加载最新的数据
	 */
	private void reloadMoments() {
		((MomentManager) appRuntime.getManager(2))
				.getNewestLikeNotices(false);
	}

	/**
	 * 更新动态状态，用于查看详情后的返回
	 *
	 * @param moment   更新的动态信息
	 * @param isRemove 是否要前端移除这个项
	 */
	private void updateMoment(MomentEn moment, boolean isRemove) {
		if (moment == null || moments == null || moments.isEmpty())
			return;

		// Matches on the blog id of each notice's reply comment, and notices without one are
		// skipped. Only the first match is changed, and the loop breaks right after a removal, so
		// the shifted index is never read.
		for (int i = 0; i < moments.size(); i++) {
			MomentNotice notice = moments.get(i);
			long curBlogId = moment.getBlogId();
			boolean isEqual = notice.getReplyComment() != null
					&& curBlogId == notice.getReplyComment().getBlogId();
			if (isEqual) {
				if (isRemove) {
					moments.remove(i);
					if (moments.size() == 0) {
						emptyContainer
								.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					}
				} else {
					notice.setMomentEntity(moment);
				}

				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	void initList() {
		// The adapter gets this same list object, so later clear and addAll calls appear once
		// notifyDataSetChanged runs.
		moments = new ArrayList<MomentNotice>();
		adapter = new MomentLikeAdapter(moments);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
	}

	void bindViews(View v) {
		listView = (XListView) v.findViewById(R.id.moments_list);
		emptyContainer = (EmptyEmbeddedContainer) v
				.findViewById(R.id.empty_container);
		emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
		emptyContainer.setEmptyInterface(new EmptyRetryListener() {
			@Override
			public void doRetry() {
				reloadMoments();
			}
		});
	}

	public void showRefreshResult(boolean success,
								  ArrayList<MomentNotice> momentNotices) {
		// Results can arrive before onCreateView has bound the views, and in that case they are
		// dropped.
		if (emptyContainer == null)
			return;

		listView.stopRefresh();
		emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);

		if (success) {
			if (momentNotices != null) {
				int count = momentNotices.size();
				// Removes notices whose notify id is 0. The index only advances when nothing was
				// removed, so runs of them are all cleared: ids 5,0,0,3 become 5,3.
				int i = 0;
				while (i < momentNotices.size()) {
					if (momentNotices.get(i).getNotifyId() == 0)
						momentNotices.remove(i);
					else
						i++;
				}

				moments.clear();
				moments.addAll(momentNotices);
				// count was taken before filtering, so a page of 20 that held zero-id entries is
				// still treated as a full page.
				listView.stopLoadMore(count < 20);
				adapter.notifyDataSetChanged();
				if (moments.size() == 0) {
					emptyContainer
							.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
				}
			} else
				listView.stopLoadMore(false);
		} else if (moments.isEmpty()) {
			emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
		}
	}

	public void showLoadMoreResult(boolean success,
								   ArrayList<MomentNotice> momentNotices) {
		if (success) {
			if (momentNotices != null) {
				int count = momentNotices.size();
				int i = 0;
				while (i < momentNotices.size()) {
					if (momentNotices.get(i).getNotifyId() == 0)
						momentNotices.remove(i);
					else
						i++;
				}

				// Older pages are appended after the current items. onLoadMore requests them using
				// the last item's notify id.
				moments.addAll(momentNotices);
				listView.stopLoadMore(count < 20);
				adapter.notifyDataSetChanged();
			} else
				listView.stopLoadMore(false);
		} else {
			listView.stopLoadMore(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_WHATDO of 1 removes the matching notice and 2 replaces its moment, while any
		// other value changes nothing. If the data, the moment or the action is missing, the whole
		// list is reloaded instead.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1000) {
			if (data == null) {
				reloadMoments();
			} else {
				MomentEn moment = data
						.getParcelableExtra("RESULT_DATA");
				int whatDo = data
						.getIntExtra("RESULT_WHATDO",
								-1);
				if (moment != null && whatDo != -1) {
					if (whatDo == 1) {
						updateMoment(moment, true);
					} else if (whatDo == 2) {
						updateMoment(moment, false);
					}
				} else {
					reloadMoments();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.moment_msgfragment, container, false);
		bindViews(v);
		initList();
		// This is the first fetch. The container stays in the loading state set by initList until
		// showRefreshResult runs.
		reloadMoments();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onLoadMore() {
		// The notify id of the last item is the paging cursor passed to loadMomentsBefore.
		long lastId = moments.get(moments.size() - 1).getNotifyId();
		loadMomentsBefore(lastId);
	}

	@Override
	public void onRefresh() {
		reloadMoments();
	}

	@Override
	public void onStartPullDown() {
		listView.startPullDown();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !dataLoaded) {
			dataLoaded = true;

		}
	}

}
