/*
 * Lists the people who blessed the user for the date given in the "time" extra, paged by a cursor
 * of the last loaded id in pages of 10. onCreate registers birthdayListCallback, builds the views
 * in initView and sends the first request through initData. Every response lands in
 * onBlessmePersons: a response for cursor 0 replaces the list, other responses are appended, and
 * the id of the last entry becomes the next cursor. Pull-to-refresh and retry reset the cursor to
 * 0 before requesting again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.StaffInfo;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.helper.ImageControllerUtil;

/**
 * 生日详情列表
 */
public class BirthdayDetailListActivity extends TitlebarActivity
		implements XListView.IXListViewListener {

	private XListView listView;
	private BirthdayDetailAdapter adapter;
	private List<StaffInfo> itemList;
	private EmptyEmbeddedContainer emptyContainer;
	private String timeFilter;

	private View headerView;
	/**
	 * Paging cursor sent with each request: 0 asks for the first page, otherwise it holds the id
	 * of the last entry loaded so far.
	 */
	private long lastItemId = 0;

	private ResponseDispatcher birthdayListCallback = new ResponseDispatcher() {

		@Override
		public void onBlessmePersons(boolean success, String time, long lastId, List<StaffInfo> persons) {
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			if (success) {
				// The response echoes the cursor it was asked with, and 0 marks a first page whose
				// results replace the list.
				if (lastId == 0) {
					itemList.clear();
				}
				headerView.setVisibility(View.VISIBLE);
				if (persons != null) {
					// Pages hold 10 entries, so 7 returned pass true here and 10 pass false.
					listView.stopLoadMore(persons.size() < 10);
					itemList.addAll(persons);
					if (itemList.size() == 0) {
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					} else {
						// Advance the cursor so the next initData continues after the last entry
						// shown.
						lastItemId = itemList.get(itemList.size() - 1).id;
					}
					adapter.notifyDataSetChanged();
				} else {
					// 不是"加载更多", 返回页面空表示错误
					if (lastId == 0) {
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
					}
					listView.stopLoadMore(itemList.size() < 10);

				}
			} else {
				// A failed first page shows retry, while a failed later page keeps the rows
				// already shown.
				if (lastId == 0) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				}
				listView.stopLoadMore(false);

			}
		}
	};

	private void initView() {
		itemList = new ArrayList<StaffInfo>();
		headerView = View.inflate(this, R.layout.birth_list_header, null);
		listView = (XListView) findViewById(R.id.listview);
		listView.addHeaderView(headerView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new BirthdayDetailAdapter(itemList);
		listView.setAdapter(adapter);
		// 下拉刷新没有数据时不显示
		headerView.setVisibility(View.GONE);
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
			@Override
			public void doRetry() {
				lastItemId = 0;
				listView.setPullLoadEnable(false);
				headerView.setVisibility(View.GONE);
				initData();
			}
		});
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
	}

	public static void launch(Context context, String date) {

		if (null != context) {
			Intent intent = new Intent(context, BirthdayDetailListActivity.class);
			intent.putExtra("time", date);
			context.startActivity(intent);
		}
	}

	public void initData() {
		// The loading placeholder is shown only when nothing is loaded yet, so refreshes and later
		// pages do not cover existing rows.
		boolean firstInit = lastItemId == 0 && (itemList == null || itemList.size() == 0);
		if (firstInit) {
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
		}
		((UserRequestManager) appRuntime.getManager(1)).listBlessMePersons(timeFilter,
				lastItemId, 10);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birth_list_act);
		setTitle(getString(R.string.bless_detail));
		appRuntime.registerObserver(birthdayListCallback);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		appRuntime.unregisterObserver(birthdayListCallback);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		initData();
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor makes the response replace the list instead of adding to it.
		lastItemId = 0;
		listView.setPullLoadEnable(false);
		initData();
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		timeFilter = intent.getStringExtra("time");
	}

	@Override
	public void onStartPullDown() {
		listView.startPullDown();
	}

	/**
	 * Binds each staff entry's name, department and resized avatar into one cell.
	 */
	private static class BirthdayDetailAdapter extends BaseListAdapter<StaffInfo> {

		public BirthdayDetailAdapter(List<StaffInfo> data) {
			super(data);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.mn_birthday_layout_cell;
		}

		@Override
		protected void bindView(ViewHolder holder, StaffInfo item, int position) {
			holder.getTextView(R.id.name_tv).setText(item.staff_name);
			holder.getTextView(R.id.dept_tv).setText(item.dept_name);

			SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.head_iv);
			image.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.header_url)));

		}
	}
}
