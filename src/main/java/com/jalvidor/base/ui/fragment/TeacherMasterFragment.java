/*
 * Lists the current user's teaching tasks in pages of 20, numbered from 1, using the page field as
 * shared state. Refresh and resume reset page to 1 so the next response replaces the list, and
 * load-more increments it so the next response appends. After each list response, the host
 * activity, cast to ListSizeListener in onAttach, is told the current count, and the empty
 * container switches between normal, no-data and retry states. A long press on a row asks for
 * confirmation and then removes the apprenticeship, and a successful removal clears the list and
 * reloads page 1.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import com.jalvidor.base.common.entity.BaseEntity;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.helper.MessageDialog;
import app.helper.OnceClickListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherMasterFragment extends BaseFragment implements XListView.IXListViewListener {
	public static final String TAG = TeacherMasterFragment.class.getName();

	private XListView listView;
	private ArrayList<TeachingTaskEn> tasks = new ArrayList<TeachingTaskEn>();
	private TeachingTaskAdapter adapter;
	private EmptyEmbeddedContainer emptyContainer;
	/**
	 * Set in onAttach from the host activity, which must implement ListSizeListener or the cast
	 * fails.
	 */
	private ListSizeListener listener;

	/**
	 * The 1-based page number of the next or current request. A response applies to page 1 by
	 * clearing first, and to any other page by appending.
	 */
	private int page;
	private ApiResponseRouter callback = new ApiResponseRouter() {

		@Override
		public void respGetTeachingLearnerTaskList(boolean success, ArrayList<TeachingTaskEn> data) {
			// A successful call with null data changes the view only when nothing is listed yet,
			// and then the retry state is shown.
			if (success) { // 返回成功
				if (data != null) { // 有数据
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

					if (page == 1) {
						tasks.clear();
					}
					tasks.addAll(data);
					adapter.notifyDataSetChanged();
					// Load-more is stopped when the page holds fewer than 20 items.
					listView.stopLoadMore(data.size() < 20); // 载入完成

					if (tasks.isEmpty()) {
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					}

					listener.sendListSize(tasks.size());
				} else { // 无数据
					if (tasks.isEmpty()) {
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

						listener.sendListSize(0);
					}
				}
			} else { // 返回失败
				if (tasks.isEmpty()) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
					listener.sendListSize(0);
				} else {
					listener.sendListSize(tasks.size());
				}

				listView.stopLoadMore(true); // 载入完成
			}
		}

		@Override
		public void respGetTrainDetail(boolean success, TrainingCourseEn entity, boolean unbind, String message) {
			// Reloads page 1 when the train-detail response reports an unbind, whether or not the
			// call succeeded.
			if (unbind) {
				onRefresh();
			}
		}

		@Override
		public void respPostUnBindTeachRelationShip(boolean success, BaseEntity data) {
			if (success) { // 解绑成功刷新任务列表
				// Cleared at once so removed tasks disappear before the reload answers.
				tasks.clear();
				adapter.notifyDataSetChanged();

				onRefresh();
			}
		}

	};

	public TeacherMasterFragment() {
		page = 1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		listener = (ListSizeListener) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_master, container, false);

		initViews(view);

		appRuntime.registerObserver(callback);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(callback);
	}

	private void initViews(View view) {
		page = 1;

		listView = (XListView) view.findViewById(R.id.lv_master_list);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more is off, so only pull-to-refresh and onResume drive requests unless it is
		// enabled elsewhere.
		listView.setPullLoadEnable(false);
		adapter = new TeachingTaskAdapter(tasks);
		listView.setAdapter(adapter);

		emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

			@Override
			public void doRetry() {
				// Retry asks again for the current page without resetting it.
				requestTaskList();
			}

		});
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
		emptyContainer.setNoDataDefault(getString(R.string.empty_task_tip));
	}

	private void requestTaskList() {
		RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
		dataManager.getLearnerTaskList(page, 20);
	}

	private void unbindRelation(String masterId, String teacherId) {
		RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
		dataManager.removeApprenticeship(masterId, teacherId);
	}

	@Override
	public void onLoadMore() {
		++page;

		requestTaskList();
	}

	@Override
	public void onRefresh() {
		page = 1;

		requestTaskList();
	}

	@Override
	public void onStartPullDown() {
		listView.startPullDown();
	}

	@Override
	public void onResume() {
		super.onResume();

		// With rows already shown, page is reset to 1 so the reload on each resume replaces the
		// list instead of appending a duplicate.
		if (tasks != null && tasks.size() > 0) {
			page = 1;

			adapter.notifyDataSetChanged();
		}

		requestTaskList();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	class TeachingTaskAdapter extends BaseListAdapter<TeachingTaskEn> implements OnceClickListener.Callback2, View.OnClickListener, View.OnLongClickListener {

		public TeachingTaskAdapter(List<TeachingTaskEn> data) {
			super(data);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.master_list_item;
		}

		@Override
		protected void bindView(ViewHolder holder, TeachingTaskEn data, int position) {
			LinearLayout taskLayout = (LinearLayout) holder.getView(R.id.ll_task_item);
			taskLayout.setOnClickListener(this);
			taskLayout.setOnLongClickListener(this);
			// The row carries its task as a tag, and the click and long-click handlers read it
			// back.
			taskLayout.setTag(data);

			holder.getTextView(R.id.tv_task_title).setText(data.getName());
			holder.getTextView(R.id.tv_user_name).setText(data.getUser_name());
			holder.getTextView(R.id.tv_task_statue).setText(data.getStatus());
		}

		@Override
		public void onSelected(String rets) {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_task_item:
					TeachingTaskEn task = (TeachingTaskEn) v.getTag();
					MasterTaskDetailActivity.launch(getContext(), task.getCreate_by(), String.valueOf(task.getUser_id()), String.valueOf(task.getPlan_id()),
							"learner");
					break;
			}
		}

		@Override
		public boolean onLongClick(final View v) {
			switch (v.getId()) {
				case R.id.ll_task_item:
					MessageDialog.showWithButtons(getActivity(), null, getString(R.string.unbind_dialog_tip), getString(R.string.commit), new MessageDialog.ButtonClickListener() {

						@Override
						public void onClick(MessageDialog dialog, View button) {
							TeachingTaskEn task = (TeachingTaskEn) v.getTag();
							// The task's user id is sent as the master id and its creator id as
							// the teacher id, in that order.
							unbindRelation(String.valueOf(task.getUser_id()), String.valueOf(task.getCreate_by()));
						}

					}, getString(R.string.cancel), null).setCanceledOnTouchOutside(false);
					break;
			}
			// Returns true so the long press is consumed and no click follows it.
			return true;
		}

	}

	/**
	 * Implemented by the host activity. It gets the listed task count after each list response,
	 * and 0 when a failed or empty load leaves nothing shown.
	 */
	public static interface ListSizeListener {
		public void sendListSize(int size);
	}

}
