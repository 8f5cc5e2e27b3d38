/*
 * Shows the staff whose birthday is today in a paged grid of three per row, and lets the user
 * bless each one or send a reward. onCreate registers birthdayCallback and rewardCallback, builds
 * the list and the empty container, then asks for the birthday index and the reward rules;
 * onDestroy removes both observers. The index response fills birthList, and each load-more page is
 * appended to it, with pageIndex tracking the page. BirthdayAdapter slices birthList into rows of
 * three, and each BirthdayItemView picks its button state from its staff entry and the cached
 * awardInfo.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlessingStaff;
import com.jalvidor.base.ui.entity.TodayInfo;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;
import app.helper.OnFeedbackClickListener;

/**
 * 生日祝福
 */
public class BirthdayActivity extends TitlebarActivity {

	private TextView tipTopText;
	private TextView tipBottomText;
	private String todayDate = "";
	private String lunarDate = "";
	private EmptyEmbeddedContainer emptyContainer;
	private ImageView noDataImage;
	/**
	 * Backing list shared by the callbacks and the adapter: the index response replaces it, later
	 * pages are appended to it, and the adapter reads it three entries per row.
	 */
	private List<BlessingStaff> birthList;
	private BirthdayAdapter adapter;
	private XListView listView;
	private MessageDialog rewardDialog;
	/**
	 * Reward rules from getRewardRules, null until that response succeeds; bind reads
	 * eachTimeLimit from it and passes it to AwardDialog.
	 */
	private GoldLimitRule awardInfo;
	/**
	 * Number of the last page requested; the index response counts as page 1, so the first
	 * loadMore asks for page 2.
	 */
	private int pageIndex = 1;

	private ResponseDispatcher birthdayCallback = new ResponseDispatcher() {

		@Override
		public void onBirthdayIndex(boolean success, TodayInfo result) {
			// Reset to the normal state first, so only the null-result and failure paths below
			// leave the retry state showing.
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			if (success) {
				if (result == null) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
					return;
				} else {
					updateTitlebarBlessIcon(result.isNew_bless());
					birthList = result.getBirth_list();
					todayDate = result.getNewDay();
					lunarDate = result.getLunarDate();
					tipTopText.setText(todayDate + "(" + getString(R.string.lunar) + lunarDate + ")");
					if (!(birthList == null || birthList.size() <= 0)) {
						tipBottomText.setVisibility(View.VISIBLE);
						noDataImage.setVisibility(View.GONE);

						// The index asks for 15 entries, so a shorter answer means no further page
						// is expected: 14 entries pass true here, 15 pass false.
						if (birthList.size() < 15) {
							listView.stopLoadMore(true);
						} else {
							listView.stopLoadMore(false);
						}
					} else {
						noDataImage.setVisibility(View.VISIBLE);
						tipBottomText.setVisibility(View.GONE);
						listView.stopLoadMore(true);
					}

					adapter.notifyDataSetChanged();
				}
			} else {
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
			}
		}

		@Override
		public void onBirthdayListToday(boolean success, ApiResponse<List<BlessingStaff>> response) {
			// response.data is read before success is checked, so this needs a non-null response
			// even when the call failed.
			List<BlessingStaff> stuList = response.data;

			if (success) {
				if (stuList != null && stuList.size() > 0) {
					if (stuList.size() < 15) {
						listView.stopLoadMore(true);
					} else {
						listView.stopLoadMore(false);
					}

					// Appended to the list set by the index response, so rows already shown keep
					// their positions.
					birthList.addAll(stuList);
				} else {
					listView.stopLoadMore(true);
				}
				adapter.notifyDataSetChanged();
			} else {
				// Undo the increment from loadMore so a retry asks for the same page: loadMore
				// moves 2 to 3, failure returns it to 2, and the next try asks for 3 again.
				pageIndex--;
				listView.stopLoadMore(false);
			}

		}

		@Override
		public void onBirthdayBless(boolean success) {

			if (success) {
				ToastUtil.showToast(BirthdayActivity.this, getString(R.string.bless) + getString(R.string.success));
			}
		}

		@Override
		public void onRewardRules(boolean success, GoldLimitRule info) {
			if (success) {
				// The adapter is not refreshed here, so cells already drawn keep their button
				// state until the next notifyDataSetChanged.
				awardInfo = info;
			}
		}
	};

	private ApiResponseRouter rewardCallback = new ApiResponseRouter() {
		@Override
		public void respGetAddReward(boolean success, GoldLimitRule info) {
			if (success) {
				if (rewardDialog != null) {
					rewardDialog.dismiss();
				}

				ToastUtil.showToast(currentActivity, R.string.tip_success);
				// 更新本地缓存
				if (awardInfo != null) {
					// Only the balance is copied into the cached rules, so the next AwardDialog
					// built from awardInfo sees the new currentGold.
					awardInfo.currentGold = info.currentGold;
				}
			}
		}
	};

	/**
	 * Builds one row of three equal cells, each (getScreenMin() - px2dip(20)) / 3 wide; if those
	 * return 1080 and 60, each cell is 340 wide. getView finds the cells again by the ids
	 * birth_list_item_0 to birth_list_item_2.
	 */
	private View createRowView() {
		LinearLayout view = new LinearLayout(this);

		int width = EnvironmentUtils.getScreenMin();
		int h = EnvironmentUtils.px2dip(20);
		int itemWidth = (width - h) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setOrientation(LinearLayout.HORIZONTAL);

		int px = EnvironmentUtils.px2dip(10);
		view.setPadding(px, px, px, px);
		view.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout item_1 = new LinearLayout(this);
		item_1.setOrientation(LinearLayout.VERTICAL);
		item_1.setPadding(5, 5, 5, 5);
		item_1.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout item_2 = new LinearLayout(this);
		item_2.setOrientation(LinearLayout.VERTICAL);
		item_2.setPadding(5, 5, 5, 5);
		item_2.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout item_3 = new LinearLayout(this);
		item_3.setOrientation(LinearLayout.VERTICAL);
		item_3.setPadding(5, 5, 5, 5);
		item_3.setGravity(Gravity.CENTER_HORIZONTAL);

		BirthdayItemView birthdayItemView = new BirthdayItemView(this, itemWidth, 0, 0);
		birthdayItemView.setId(R.id.birth_list_item_0);
		item_1.addView(birthdayItemView);

		birthdayItemView = new BirthdayItemView(this, itemWidth, 0, 0);
		birthdayItemView.setId(R.id.birth_list_item_1);
		item_2.addView(birthdayItemView);

		birthdayItemView = new BirthdayItemView(this, itemWidth, 0, 0);
		birthdayItemView.setId(R.id.birth_list_item_2);
		item_3.addView(birthdayItemView);

		view.addView(item_1, params);
		view.addView(item_2, params);
		view.addView(item_3, params);

		return view;
	}

	private void blessStaff(int staff_id) {
		((UserRequestManager) appRuntime.getManager(1)).sendBirthdayBless(staff_id);
	}

	private void requestBirthdayInfo() {
		((UserRequestManager) appRuntime.getManager(1)).getRewardRules();
	}

	/**
	 * Also used by the retry button of the empty container; the answer arrives in onBirthdayIndex.
	 */
	private void loadBirthdays() {
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
		((UserRequestManager) appRuntime.getManager(1)).getBirthdayIndex(15);
	}

	/**
	 * pageIndex is raised before the request is sent; onBirthdayListToday lowers it again if the
	 * request fails.
	 */
	private void loadMore() {
		pageIndex++;
		((UserRequestManager) appRuntime.getManager(1)).listBirthdayToday(pageIndex, 15);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.birthday_main);
		setTitle(R.string.birthday_bless);

		// Both observers are registered before loadBirthdays and requestBirthdayInfo send their
		// requests at the end of onCreate.
		appRuntime.registerObserver(birthdayCallback);
		appRuntime.registerObserver(rewardCallback);

		pageIndex = 1;
		updateTitlebarBlessIcon(false);

		listView = (XListView) findViewById(R.id.lv_birth);

		// Top View(Tips View)
		View headerView = getLayoutInflater().inflate(R.layout.birthday_header, null);
		tipTopText = (TextView) headerView.findViewById(R.id.birthday_main_tip_top_TV);
		tipBottomText = (TextView) headerView.findViewById(R.id.birthday_main_tip_bottom_TV);

		noDataImage = (ImageView) findViewById(R.id.iv_nodata);

		// Created before the adapter is attached, so getCount returns 0 until the index response
		// arrives.
		birthList = new ArrayList<BlessingStaff>();
		listView.addHeaderView(headerView);
		adapter = new BirthdayAdapter();
		listView.setAdapter(adapter);
		// Pull-to-refresh is off; paging comes only from onLoadMore calling loadMore.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onStartPullDown() {
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}

			@Override
			public void onRefresh() {
			}
		});

		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
			@Override
			public void doRetry() {
				loadBirthdays();
			}
		});

		loadBirthdays();
		requestBirthdayInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(birthdayCallback);
		appRuntime.unregisterObserver(rewardCallback);
	}

	public static void launch(Context context) {
		context.startActivity(new Intent(context, BirthdayActivity.class));
	}

	/**
	 * Holds the three cells of one row and is stored as the row view's tag, so a recycled row can
	 * skip findViewById.
	 */
	private static class BirthdayItemHolder {
		private BirthdayItemView firstItem;
		private BirthdayItemView secondItem;
		private BirthdayItemView thirdItem;
	}

	private class BirthdayAdapter extends BaseAdapter {

		@Override
		public List<BlessingStaff> getItem(int position) {
			List<BlessingStaff> item = new ArrayList<BlessingStaff>();
			int startPosition = position * 3;
			for (int i = 0; i < 3; i++) {
				if ((startPosition + i) >= birthList.size())
					break;

				item.add(birthList.get(startPosition + i));
			}

			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			List<BlessingStaff> items = getItem(position);
			BirthdayItemHolder holder;
			if (convertView == null) {
				holder = new BirthdayItemHolder();
				convertView = createRowView();
				holder.firstItem = (BirthdayItemView) convertView.findViewById(R.id.birth_list_item_0);
				holder.secondItem = (BirthdayItemView) convertView.findViewById(R.id.birth_list_item_1);
				holder.thirdItem = (BirthdayItemView) convertView.findViewById(R.id.birth_list_item_2);
			} else {
				holder = (BirthdayItemHolder) convertView.getTag();
			}

			// Unused cells are made INVISIBLE rather than GONE so the remaining cells keep their
			// column places. An empty slice never reaches this point, because getCount only counts
			// rows that hold at least one entry.
			if (items.size() == 1) {
				holder.firstItem.setVisibility(View.VISIBLE);
				holder.firstItem.bind(items.get(0));
				holder.secondItem.setVisibility(View.INVISIBLE);
				holder.thirdItem.setVisibility(View.INVISIBLE);
			} else if (items.size() == 2) {
				holder.firstItem.setVisibility(View.VISIBLE);
				holder.firstItem.bind(items.get(0));
				holder.secondItem.setVisibility(View.VISIBLE);
				holder.secondItem.bind(items.get(1));
				holder.thirdItem.setVisibility(View.INVISIBLE);
			} else if (items.size() == 3) {
				holder.firstItem.setVisibility(View.VISIBLE);
				holder.firstItem.bind(items.get(0));
				holder.secondItem.setVisibility(View.VISIBLE);
				holder.secondItem.bind(items.get(1));
				holder.thirdItem.setVisibility(View.VISIBLE);
				holder.thirdItem.bind(items.get(2));
			}

			// The tag is set on every call, so the holder is there when this view comes back as
			// convertView.
			convertView.setTag(holder);

			return convertView;
		}

		@Override
		public int getCount() {
			if (birthList == null || birthList.size() == 0) {
				return 0;
			}

			if (birthList.size() % 3 == 0) {
				return birthList.size() / 3;
			} else {
				return (birthList.size() / 3) + 1;
			}
		}
	}

	private class BirthdayItemView extends LinearLayout {

		private SimpleDraweeView avatarImage;
		private TextView nameText;
		private TextView deptText;
		private Button blessButton;
		private TextView blessCountText;
		private BlessingStaff item;

		public BirthdayItemView(Context context) {
			this(context, null);

		}

		public BirthdayItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public BirthdayItemView(Context context, int width, int def1, int def2) {
			this(context);

			View view = inflate(context, R.layout.birthday_item, this);

			avatarImage = (SimpleDraweeView) view.findViewById(R.id.flowview_item_image);
			blessCountText = (TextView) view.findViewById(R.id.tv_bless_count);
			nameText = (TextView) view.findViewById(R.id.flowview_item_text_name);
			deptText = (TextView) view.findViewById(R.id.flowview_item_text_departname);
			blessButton = (Button) view.findViewById(R.id.btn_bless);
		}

		/**
		 * A blessed staff member shows a done button with no click action when eachTimeLimit is 0.
		 * If eachTimeLimit is anything else, or awardInfo has not arrived yet, the cell shows a
		 * reward button instead. A staff member who has not been blessed shows the bless button.
		 */
		public void bind(final BlessingStaff staff) {
			item = staff;
			blessCountText.setText(staff.blessing_count + "");
			nameText.setText(staff.staff_name);
			deptText.setText(staff.dept_name);

			if (staff.has_blessed) {
				if (awardInfo != null && 0 == awardInfo.eachTimeLimit) {
					blessButton.setText(R.string.blessDone);
					blessButton.setBackgroundResource(R.drawable.wish_p);
					blessButton.setOnClickListener(null);
				} else {
					blessButton.setText(R.string.tip_award);
					blessButton.setBackgroundResource(R.drawable.icon_rewared);
					blessButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The staff id is compared as a string with the logged-in user's id so
							// the user cannot reward themselves.
							String verifyStaffId = UserInfo2.getInstance(currentActivity).user_id;
							if (Long.toString(staff.staff_id).equals(verifyStaffId)) {
								ToastUtil.showToast(currentActivity, R.string.not_award_yourself);
								return;
							}

							// The dialog is kept so that respGetAddReward can dismiss it when the
							// reward succeeds.
							rewardDialog = new AwardDialog().createAwardDialog(currentActivity, awardInfo, "birthday", 0L, staff.staff_id);
						}
					});
				}
			} else {
				blessButton.setText(R.string.bless);
				blessButton.setBackgroundResource(R.drawable.wish);
				blessButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The entry is marked blessed and its count raised at once, without
						// waiting for onBirthdayBless. The redraw then switches this cell to its
						// reward or done state.
						blessStaff(item.staff_id);

						item.has_blessed = true;
						item.blessing_count++;
						adapter.notifyDataSetChanged();
					}
				});
			}

			avatarImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.header_url)));
		}
	}

	/**
	 * Sets up title bar slot 2: the icon shows whether new blessings exist, and a click opens
	 * BirthdayTimeListActivity. If the new-message icon was showing, the click resets it to the
	 * plain icon after 250 ms. Each call replaces the listener, which captures hasNew.
	 */
	private void updateTitlebarBlessIcon(final boolean hasNew) {
		setTitlebarShowTextOrDrawable(2, 2);
		setTitlebarDrawable(2, hasNew ? R.drawable.birthday_new_message_icon : R.drawable.birthday_message_icon, 0);
		setTitlebarClickListener(2, new OnFeedbackClickListener() {

			@Override
			public boolean onFeedbackClick(View view) {
				BirthdayTimeListActivity.launch(BirthdayActivity.this);

				if (hasNew) {
					ThreadPool.getUIHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							updateTitlebarBlessIcon(false);
						}
					}, 250);
				}

				return true;
			}
		});
	}
}
