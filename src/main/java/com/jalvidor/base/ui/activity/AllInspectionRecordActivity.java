/*
 * Shows inspection records in two tabs, "sponsor" (meeting) and "other" (open). Each tab has its
 * own XListView, adapter, backing list and empty-state container. currentTab holds the key of the
 * selected tab. Tab clicks swap colours and visibility and may request records of that type from
 * RemoteDataManager. Replies arrive in recordsListener, which uses the type carried in the reply
 * to choose which list to replace. onCreate selects the meeting tab through performClick, and that
 * click triggers the first load.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.InspectionRecordAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.InspectionList;
import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class AllInspectionRecordActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

	private TextView meetingTab;
	private TextView openTab;
	private ImageView meetingIndicator;
	private ImageView openIndicator;

	private XListView meetingList;
	private XListView openList;
	private EmptyEmbeddedContainer meetingEmptyContainer;
	private EmptyEmbeddedContainer openEmptyContainer;

	private InspectionRecordAdapter meetingAdapter;
	private InspectionRecordAdapter openAdapter;

	/**
	 * These lists are shared with their adapters and only changed in place with clear and addAll,
	 * so the adapters see each update.
	 */
	private List<InspectionRecord> meetingRecords;
	private List<InspectionRecord> openRecords;

	/**
	 * Null until the first tab click, then "sponsor" or "other", the same strings used as request
	 * and reply types.
	 */
	private String currentTab = null;

	/**
	 * Assigned in onCreate before performClick, because that click already makes a request.
	 */
	private RemoteDataManager inspectionManager;

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, AllInspectionRecordActivity.class));
	}

	/**
	 * The container shows a loading state until the reply sets another style.
	 */
	private void loadOpenRecords() {
		inspectionManager.getInspectionRecordsByType("other");
		openEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
	}

	private void loadMeetingRecords() {
		inspectionManager.getInspectionRecordsByType("sponsor");
		meetingEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
	}

	@Override
	public void onClick(View v) {
		Resources res = getResources();
		switch (v.getId()) {
		case R.id.txt_meeting:
			// Clicking the tab that is already selected does nothing.
			if ("sponsor".equals(currentTab)) {
				return;
			}
			currentTab = "sponsor";
			meetingEmptyContainer.setVisibility(View.VISIBLE);
			openEmptyContainer.setVisibility(View.GONE);

			meetingTab.setTextColor(res.getColor(R.color.msg_list_select));
			meetingIndicator.setBackgroundResource(R.color.msg_list_select);
			openTab.setTextColor(res.getColor(R.color.z_2_b));
			openIndicator.setBackgroundResource(R.color.line_1_d);

			// Loads only while the adapter is selectable. A successful reply sets it to false, so
			// switching back after a success shows the records already held without a new request,
			// though pull-to-refresh still reloads.
			if (meetingAdapter.isSelectable()) {
				loadMeetingRecords();
			}
			break;
		case R.id.txt_open:
			if ("other".equals(currentTab)) {
				return;
			}
			currentTab = "other";
			meetingEmptyContainer.setVisibility(View.GONE);
			openEmptyContainer.setVisibility(View.VISIBLE);

			meetingTab.setTextColor(res.getColor(R.color.z_2_b));
			meetingIndicator.setBackgroundResource(R.color.line_1_d);
			openTab.setTextColor(res.getColor(R.color.msg_list_select));
			openIndicator.setBackgroundResource(R.color.msg_list_select);

			if (openAdapter.isSelectable()) {
				loadOpenRecords();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_record);
		setTitle(R.string.inspection_record);

		// 公开/会议 头部控制
		meetingTab = (TextView) findViewById(R.id.txt_meeting);
		meetingTab.setOnClickListener(this);
		openTab = (TextView) findViewById(R.id.txt_open);
		openTab.setOnClickListener(this);
		meetingIndicator = (ImageView) findViewById(R.id.img_meeting);
		openIndicator = (ImageView) findViewById(R.id.img_open);

		// 会议内容
		meetingList = (XListView) findViewById(R.id.list_live_meeting);
		meetingList.setPullRefreshEnable(true);
		meetingList.setXListViewListener(this);
		meetingRecords = new ArrayList<InspectionRecord>();
		meetingAdapter = new InspectionRecordAdapter(this, meetingRecords);
		meetingList.setAdapter(meetingAdapter);
		meetingEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.live_meeting_empty_container);

		// 公开内容
		openList = (XListView) findViewById(R.id.list_live_open);
		openList.setPullRefreshEnable(true);
		openList.setXListViewListener(this);
		openRecords = new ArrayList<InspectionRecord>();
		openAdapter = new InspectionRecordAdapter(this, openRecords);
		openList.setAdapter(openAdapter);
		openEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.live_open_empty_container);

		// Registered before the first tab click so the first reply is received.
		appRuntime.registerObserver(recordsListener);

		inspectionManager = (RemoteDataManager) appRuntime.getManager(3);
		
		// Because currentTab is still null, this click selects "sponsor" and starts loading
		// meeting records.
		meetingTab.performClick();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		appRuntime.unregisterObserver(recordsListener);
	}

	/**
	 * Load-more and refresh both request the full list for the current tab again; no page or
	 * offset is sent.
	 */
	@Override
	public void onLoadMore() {
		if ("sponsor".equals(currentTab)) {
			loadMeetingRecords();
		} else if ("other".equals(currentTab)) {
			loadOpenRecords();
		}
	}

	@Override
	public void onRefresh() {
		if ("sponsor".equals(currentTab)) {
			loadMeetingRecords();
		} else if ("other".equals(currentTab)) {
			loadOpenRecords();
		}
	}

	@Override
	public void onStartPullDown() {

	}

	/**
	 * Replaces the list of the tab named by the reply's type. A type that matches neither tab is
	 * ignored.
	 */
	private ApiResponseRouter recordsListener = new ApiResponseRouter() {

		@Override
		public void respInspectionRecords(boolean success, InspectionList records) {
			// A null response (a failed load) carries no type, so the shown tab's list stops loading.
			if (records == null) {
				("sponsor".equals(currentTab) ? meetingList : openList).stopLoadMore(true);
				return;
			}

			EmptyEmbeddedContainer.EmptyStyle emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL;
			List<InspectionRecord> list = records.list;
			// Each branch clears the list first, so a failed reply leaves it empty and shows
			// NODATA. On success, 0 items give NODATA and 3 items give NORMAL.
			if ("sponsor".equals(records.type)) {
				meetingRecords.clear();
				if (success && list != null) {
					meetingAdapter.setSelectable(false);
					meetingRecords.addAll(list);
					meetingAdapter.notifyDataSetChanged();
					meetingList.stopLoadMore(true);
					emptyStyle = meetingAdapter.getCount() == 0 ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL;
				} else {
					meetingAdapter.notifyDataSetChanged();
					meetingList.stopLoadMore(true);
					emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
				}
				meetingEmptyContainer.setType(emptyStyle);
			} else if ("other".equals(records.type)) {
				openRecords.clear();
				if (success && list != null) {
					openAdapter.setSelectable(false);
					openRecords.addAll(list);
					openAdapter.notifyDataSetChanged();
					openList.stopLoadMore(true);
					emptyStyle = openAdapter.getCount() == 0 ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL;
				} else {
					openAdapter.notifyDataSetChanged();
					openList.stopLoadMore(true);
					emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
				}
				openEmptyContainer.setType(emptyStyle);
			}
		}
	};
}
