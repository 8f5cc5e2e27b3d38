/*
 * Loads the tutor's tasks page by page into a pull-to-refresh list. onResume and pull-down reset
 * page to 1, load-more increments it, and retry reuses it; each then calls requestTaskList. The
 * answer arrives later through the registered callback. The callback reads page to decide whether
 * to replace or append rows in the tasks list that the adapter shares, then sets the empty view.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

/**
 * The tutor's page of the teaching screen: the teaching tasks the tutor runs for the apprentices,
 * 20 a page; a row opens the task detail as the tutor.
 */
public class ApprenticeshipFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView listView;
	private EmptyEmbeddedContainer emptyContainer;
	private final ArrayList<TeachingTaskEn> tasks = new ArrayList<TeachingTaskEn>();
	private TutorTaskAdapter adapter;
	/**
	 * A 1-based page number. The callback reads it when the answer arrives, so it must still hold
	 * the page that was requested.
	 */
	private int page = 1;

	private ApiResponseRouter callback = new ApiResponseRouter() {

		@Override
		public void respGetTeachingTutorTaskList(boolean success, ArrayList<TeachingTaskEn> data) {
			if (success && data != null) {
				// A first page replaces the rows, so a refresh doesn't duplicate them.
				if (page == 1) {
					tasks.clear();
				}
				tasks.addAll(data);
				adapter.notifyDataSetChanged();
				// Passes whether the page came back short of the 20 requested: 13 rows give true,
				// a full 20 give false.
				listView.stopLoadMore(data.size() < 20);
				emptyContainer.setType(tasks.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
						: EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			} else {
				// On failure, rows already shown stay; the retry view appears only when there are
				// none.
				if (tasks.isEmpty()) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				}
				listView.stopLoadMore(true);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_master, container, false);
		// The fragment can outlive its view, so paging restarts whenever the view is rebuilt.
		page = 1;
		listView = (XListView) view.findViewById(R.id.lv_master_list);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// The adapter holds the same tasks list, so the callback's changes show after
		// notifyDataSetChanged.
		adapter = new TutorTaskAdapter(tasks);
		listView.setAdapter(adapter);

		emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

			@Override
			public void doRetry() {
				requestTaskList();
			}
		});
		emptyContainer.setNoDataDefault(getString(R.string.empty_task_tip));
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

		// Registered only after the views exist, because the callback touches listView, adapter
		// and emptyContainer. It is removed in onDestroy.
		appRuntime.registerObserver(callback);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(callback);
	}

	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		// The first request is made here rather than in onCreateView, and every return to the page
		// reloads page 1.
		requestTaskList();
	}

	/**
	 * The size 20 must match the short-page test in the callback.
	 */
	private void requestTaskList() {
		((RemoteDataManager) appRuntime.getManager(3)).getTutorTaskList(page, 20);
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestTaskList();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request, so the callback appends rather than clears.
		++page;
		requestTaskList();
	}

	@Override
	public void onStartPullDown() {
		listView.startPullDown();
	}

	class TutorTaskAdapter extends BaseListAdapter<TeachingTaskEn> {

		TutorTaskAdapter(List<TeachingTaskEn> data) {
			super(data);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.master_list_item;
		}

		@Override
		protected void bindView(ViewHolder holder, final TeachingTaskEn data, int position) {
			holder.getTextView(R.id.tv_task_title).setText(data.getName());
			holder.getTextView(R.id.tv_user_name).setText(data.getUser_name());
			holder.getTextView(R.id.tv_task_statue).setText(data.getStatus());
			holder.getView(R.id.ll_task_item).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The ids are passed as strings, with "tutor" as the role argument.
					MasterTaskDetailActivity.launch(getContext(), data.getCreate_by(), String.valueOf(data.getUser_id()),
							String.valueOf(data.getPlan_id()), "tutor");
				}
			});
		}
	}
}
