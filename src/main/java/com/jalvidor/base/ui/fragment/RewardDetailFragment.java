/*
 * Shows one of two reward screens in a pull-to-refresh list: a credit view or a coin view, picked
 * by the "TYPE_TYPE" argument that newInstance stores. onCreateView registers the response
 * observer, builds the header for the chosen type and asks for the first page. requestPage then
 * sends two requests: a summary, which fills the header, and a list page of 20, which fills the
 * adapter. The dispatcher callbacks drop any response for the other type. Paging uses the last
 * item's id as the cursor, and a response whose startTime is 0 replaces the list instead of
 * appending to it.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.RewardRuleActivity;
import com.jalvidor.base.ui.entity.CreditCount;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.GoldItem;
import com.jalvidor.base.ui.entity.GoldRecordSummary;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import app.adapter.GoldDetailAdapter;
import app.adapter.RewardDetailAdapter;
import app.runtime.ApiResponse;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The view fields for one type stay null when the other type is shown, so each one is only touched
 * behind a type check or from a callback that checks type.
 */
public class RewardDetailFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

	private TextView totalCoinView;
	private TextView gainCoinView;
	private TextView costCoinView;
	private TextView overdueView;
	private LinearLayout overdueLayout;
	private TextView totalCreditView;
	private TextView timeView;
	private TextView currentCreditView;
	private TextView weekCreditView;
	private TextView monthCreditView;
	private TextView creditNoteView;
	private XListView listView;
	private List<GoldItem> coinItems = new ArrayList<GoldItem>();
	private List<CreditItem> creditItems = new ArrayList<CreditItem>();
	private GoldDetailAdapter coinAdapter;
	private RewardDetailAdapter creditAdapter;
	/**
	 * Built by setCollapsibleText and swapped by onClick. The note view's selected state tells
	 * which text is showing: selected means the collapsed text.
	 */
	private SpannableString collapsedText, expandedText;
	private View loadingView;
	/**
	 * Starts as TYPE_CREDIT but is overwritten in onCreateView from the arguments. Bundle.getInt
	 * returns 0 for a missing key, which also gives the credit type.
	 */
	public int type = TYPE_CREDIT;
	private final static int TYPE_CREDIT = 0;
	private final static int TYPE_COIN = 1;

	public static RewardDetailFragment newInstance(int type) {
		RewardDetailFragment reward = new RewardDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE_TYPE", type);
		reward.setArguments(bundle);
		return reward;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// The type must be set before initViews and loadData, because both branch on it.
		type = bundle.getInt("TYPE_TYPE");
		// The observer is registered before loadData so the responses to the first requests reach
		// dataCallback. onDestroy removes it.
		appRuntime.registerObserver(dataCallback);
		View view = inflater.inflate(R.layout.fragment_reward_detail, container, false);
		loadingView = view.findViewById(R.id.loading_status);
		initViews(view);
		loadData();
		return view;
	}

	@Override
	public void onDestroy() {
		appRuntime.unregisterObserver(dataCallback);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.tv_more_credit:
				RewardRuleActivity.launch(getActivity(), 1);
				break;
			case R.id.tv_credit_note:
				// Selected means the collapsed text is showing, so a tap expands it. The selected
				// flag is flipped on each tap to match the text now shown.
				if (view.isSelected()) {
					creditNoteView.setText(expandedText);
					creditNoteView.setSelected(false);
				} else {
					creditNoteView.setText(collapsedText);
					creditNoteView.setSelected(true);
				}
				break;
			case R.id.tv_more_coin:
				RewardRuleActivity.launch(getActivity(), 0);
				break;
			default:
				break;
		}
	}

	private String formatNumber(double value) {
		// Keeps at most one decimal and drops a trailing zero, for example 12.34 gives "12.3" and
		// 5.0 gives "5".
		DecimalFormat format = new DecimalFormat("#.#");
		return format.format(value);
	}

	private SpannableString highlightText(String str) {
		// Empty or null input is shown as "0", so a missing count still gets the highlight.
		if (TextUtils.isEmpty(str)) {
			str = "0";
		}
		SpannableString spanStr = new SpannableString(str);
		spanStr.setSpan(new ForegroundColorSpan(0xfffdb32e), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStr;
	}

	private void setCollapsibleText(TextView textView, int limitLines, String string) {
		TextPaint paint = textView.getPaint();
		// Measures the text at screen width minus 17dp on each side, which must match the real
		// text view width or the line count will be off.
		int paddingLeft = EnvironmentUtils.dip2px(17), width = EnvironmentUtils.getScreenWidth() - 2 * paddingLeft;
		StaticLayout layout = new StaticLayout(string, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		int size = layout.getLineCount();
		// Text that fits in limitLines lines is set plain and has its click listener removed, so
		// it can't be toggled.
		if (size > limitLines) {
			expandedText = new SpannableString(string + mActivity.getResources().getString(R.string.fold));// 折叠
			expandedText.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")),
					expandedText.length() - mActivity.getResources().getString(R.string.fold).length(), expandedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The cut ends just before the first character of line limitLines + 1 (a zero-based
			// index), less room for ".." and the unfold label. Say that line starts at 120 and the
			// label has 2 characters: the cut is 120-1-2-2 = 115, and 115 + 2 + 2 = 119 characters
			// fit in the allowed lines.
			String sb = string.substring(0, layout.getLineStart(limitLines) - 1 - 2 - mActivity.getResources().getString(R.string.unfold).length()) + ".."
					+ mActivity.getResources().getString(R.string.unfold);
			collapsedText = new SpannableString(sb);// 展开
			collapsedText.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")), collapsedText.length() - mActivity.getResources().getString(R.string.unfold).length(),
					collapsedText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(collapsedText);
			textView.setOnClickListener(this);
			textView.setSelected(true);
		} else {
			textView.setText(string);
			textView.setOnClickListener(null);
		}
	}

	private void loadData() {
		showLoading(true, "");
		// Cursor 0 asks for the first page, and its response clears the list before filling it.
		requestPage(0);
	}

	private void initViews(View view) {
		listView = (XListView) view.findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		// Both headers are inflated so their "more" links get listeners, but only the header
		// matching type is added to the list.
		View creditHeader = View.inflate(getActivity(), R.layout.reward_credit_header, null);
		creditHeader.findViewById(R.id.tv_more_credit).setOnClickListener(this);
		View coinHeader = View.inflate(getActivity(), R.layout.reward_coin_header, null);
		coinHeader.findViewById(R.id.tv_more_coin).setOnClickListener(this);

		if (type == TYPE_CREDIT) {
			listView.addHeaderView(creditHeader);
			currentCreditView = (TextView) creditHeader.findViewById(R.id.tv_current_credit);
			creditNoteView = (TextView) creditHeader.findViewById(R.id.tv_credit_note);
			timeView = (TextView) creditHeader.findViewById(R.id.tv_time);
			totalCreditView = (TextView) creditHeader.findViewById(R.id.tv_total_credit);
			weekCreditView = (TextView) creditHeader.findViewById(R.id.tv_week_credit);
			monthCreditView = (TextView) creditHeader.findViewById(R.id.tv_month_credit);
			creditAdapter = new RewardDetailAdapter(getActivity(), creditItems);
			listView.setAdapter(creditAdapter);
		} else if (type == TYPE_COIN) {
			listView.addHeaderView(coinHeader);
			totalCoinView = (TextView) coinHeader.findViewById(R.id.tv_total_coin);
			gainCoinView = (TextView) coinHeader.findViewById(R.id.tv_gain_coin);
			costCoinView = (TextView) coinHeader.findViewById(R.id.tv_cost_coin);
			overdueView = (TextView) coinHeader.findViewById(R.id.tv_overdue);
			overdueLayout = (LinearLayout) coinHeader.findViewById(R.id.ll_over_coin);
			coinAdapter = new GoldDetailAdapter(getActivity(), coinItems);
			listView.setAdapter(coinAdapter);
		}
		// Set before any data arrives. It is updated again after each list response.
		listView.onLoadComplete(true);
	}

	private void requestPage(long item_id) {
		// Each call fires two requests. Their answers come back separately through dataCallback:
		// the summary goes to the header and the list page goes to the adapter.
		UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
		if (type == TYPE_CREDIT) {
			manager.getCreditCount();
			// The credit cursor is cut down to int, while the coin cursor stays long. The page
			// size of 20 here matches the full-page test in the list callbacks.
			manager.getCreditList((int) item_id, 20);
		} else if (type == TYPE_COIN) {
			manager.getGoldGainCost();
			manager.getGoldList(item_id, 20);
		}
	}

	/**
	 * Every callback checks type first, since a credit fragment and a coin fragment can both be
	 * registered and both receive each response.
	 */
	private ResponseDispatcher dataCallback = new ResponseDispatcher() {

		@Override
		public void onCreditCount(boolean success, ApiResponse<CreditCount> response) {
			if (success && type == TYPE_CREDIT) {
				CreditCount count = response.data;
				if (count != null) {
					bindCreditInfo(count);
				}
			}
		}

		@Override
		public void onCreditList(boolean success, ApiResponse<List<CreditItem>> response) {
			if (type != TYPE_CREDIT) {
				return;
			}
			// The loading view is hidden on any list response for this type, whether it worked or
			// failed.
			showLoading(false, "");
			List<CreditItem> items = response.data;
			if (success && items != null && type == TYPE_CREDIT) {
				int item_id = (int) response.startTime;
				// A startTime of 0 marks the first page, from load or refresh, so old rows are
				// dropped. Any other cursor appends.
				if (item_id == 0) {
					creditItems.clear();
				}
				creditItems.addAll(items);
				creditAdapter.notifyDataSetChanged();
				// The flag is false only for a full page of 20. A short page, such as 12 items,
				// passes true.
				listView.onLoadComplete(items.size() >= 20 ? false : true);
			} else {
				// On failure, the flag is true when nothing is loaded yet and false when earlier
				// rows exist.
				if (creditItems.isEmpty()) {
					listView.onLoadComplete(true);
				} else {
					listView.onLoadComplete(false);
				}
			}
		}

		@Override
		public void onGoldList(boolean success, ApiResponse<List<GoldItem>> response) {
			if (type != TYPE_COIN) {
				return;
			}
			showLoading(false, "");
			List<GoldItem> items = response.data;
			if (success && items != null && type == TYPE_COIN) {
				long item_id = response.startTime;
				if (item_id == 0) {
					coinItems.clear();
				}
				coinItems.addAll(items);
				coinAdapter.notifyDataSetChanged();
				listView.onLoadComplete(items.size() >= 20 ? false : true);
			} else {
				if (coinItems.isEmpty()) {
					listView.onLoadComplete(true);
				} else {
					listView.onLoadComplete(false);
				}
			}
		}

		@Override
		public void onGoldGainCost(boolean success, ApiResponse<GoldRecordSummary> response) {
			if (success && type == TYPE_COIN) {
				GoldRecordSummary data = response.data;
				if (data != null) {
					bindCoinInfo(data);
				}
			}
		}
	};

	private void bindCoinInfo(GoldRecordSummary data) {
		totalCoinView.setText(data.getTotal_count());
		gainCoinView.setText(mActivity.getString(R.string.total_has_reward));
		gainCoinView.append(highlightText(data.getGain_count()));
		gainCoinView.append(mActivity.getString(R.string.text_gold));
		costCoinView.setText(mActivity.getString(R.string.my_has_cost));
		String costCoin = data.getCost_count();
		String invalidCoin = data.getInvalid_gold_info();
		// The overdue row is hidden unless the summary flags invalid coins. A missing invalid date
		// is filled with an empty string.
		if (!data.isIs_exit_invalid_info()) {
			overdueLayout.setVisibility(View.GONE);
		} else {
			overdueLayout.setVisibility(View.VISIBLE);
			overdueView.setText(String.format(getActivity().getResources().getString(R.string.coin_invalid_info), data.getInvalid_gold(),
					TextUtils.isEmpty(data.getInvalid_date()) ? "" : data.getInvalid_date()));
		}
		// Removes the first character when the count contains a minus sign, so "-35" is shown as
		// "35" after the "cost" label.
		if (costCoin.contains("-")) {
			costCoin = costCoin.substring(1);
		}
		costCoinView.append(highlightText(costCoin));
		costCoinView.append(mActivity.getString(R.string.text_gold));
	}

	private void bindCreditInfo(CreditCount data) {
		if (!TextUtils.isEmpty(data.getDescription())) {
			creditNoteView.setVisibility(View.VISIBLE);
			// Longer notes are cut to three lines and can be expanded by tapping.
			setCollapsibleText(creditNoteView, 3, data.getDescription());// 设置显示三行
		} else {
			creditNoteView.setVisibility(View.GONE);
		}
		totalCreditView.setText(formatNumber(data.getTotal_credit()));
		// The cycle line and the current-cycle credit are shown only when the cycle credit is
		// positive. The current view is set INVISIBLE rather than GONE, so it keeps its space in
		// the layout.
		if (data.getCycle_credit() > 0) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(data.getCycle_date_str() + " " + mActivity.getString(R.string.current_credit_require) + " " + formatNumber(data.getCycle_credit()) + "分");
		} else {
			timeView.setVisibility(View.GONE);
		}
		if (data.getCycle_credit() > 0) {
			currentCreditView.setVisibility(View.VISIBLE);
			String currentCreditText = mActivity.getString(R.string.current_cycle_credit) + formatNumber(data.getCurrent_cycle_credit());
			SpannableString currentCreditString = new SpannableString(currentCreditText);
			// Colours only the trailing number. For example, the label plus "8.5" colours the last
			// 3 characters.
			currentCreditString.setSpan(new ForegroundColorSpan(0xfffdb32e), currentCreditString.length() - formatNumber(data.getCurrent_cycle_credit()).length(),
					currentCreditText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			currentCreditView.setText(currentCreditString);
		} else {
			currentCreditView.setVisibility(View.INVISIBLE);
		}
		// The week and month lines use the same trailing-number highlight, sized by the formatted
		// number's length.
		int weekCreditLength = formatNumber(data.getWeek_credit()).length();
		SpannableString weekCreditString = new SpannableString(mActivity.getString(R.string.week_credit) + formatNumber(data.getWeek_credit()));
		weekCreditString.setSpan(new ForegroundColorSpan(0xfffdb32e), weekCreditString.length() - weekCreditLength, weekCreditString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		weekCreditView.setText(weekCreditString);
		int monthCreditLength = formatNumber(data.getMonth_credit()).length();
		SpannableString monthCreditString = new SpannableString(mActivity.getString(R.string.month_credit) + formatNumber(data.getMonth_credit()));
		monthCreditString.setSpan(new ForegroundColorSpan(0xfffdb32e), monthCreditString.length() - monthCreditLength, monthCreditString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		monthCreditView.setText(monthCreditString);
	}

	private void showLoading(boolean status, String message) {
		// An empty message keeps whatever text the loading view already shows.
		if (!TextUtils.isEmpty(message)) {
			((TextView) loadingView.findViewById(R.id.loading_message)).setText(message);
		}
		loadingView.setVisibility(status ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh() {
		// Cursor 0 makes the responses replace both the header and the list.
		requestPage(0);
	}

	@Override
	public void onLoadMore() {
		if (type == TYPE_CREDIT) {
			int size = creditItems.size();
			// With no rows there is no cursor, so nothing is requested. The coin id is a string
			// and is parsed to long, while the credit id is passed as it is.
			if (size > 0) {
				requestPage(creditItems.get(size - 1).getItem_id());
			}
		} else if (type == TYPE_COIN) {
			int size = coinItems.size();
			if (size > 0) {
				requestPage(Long.parseLong(coinItems.get(size - 1).getItem_id()));
			}
		}
	}

	@Override
	public void onStartPullDown() {
	}

}
