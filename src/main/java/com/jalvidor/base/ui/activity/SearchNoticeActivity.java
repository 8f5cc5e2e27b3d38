/*
 * Runs a keyword search over notices: a search box, a saved keyword history, a hot-keyword panel
 * and a paged result list. A search starts from the keyboard action, Enter, a history row or a hot
 * keyword. It validates the keyword, checks the network, puts the keyword at the head of a history
 * capped at five, and swaps the history area for the result holder. It then requests page
 * pageIndex. Replies arrive through three observers that are registered with appRuntime in
 * onCreate and onResume and removed in onDestroy. Every history change is written back through the
 * download manager, and setSearchMode switches between the empty container and the search frame
 * while resizing the drawer.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ClassificationAdapter;
import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.EventObserver;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;
import app.search.SearchFragment;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.SearchKeywordEn;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.NoticeEntity;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.CloudAtlasLogger;
import app.helper.MessageDialog;

/***
 * 
 * 终端公告搜索
 *
 */

public class SearchNoticeActivity extends SearchBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyRetryListener{
	/**
	 * Intent key for the flag that chooses the starting mode: true starts in mode 0 with the empty
	 * container shown, false starts in search mode 1.
	 */
	public static final String SHOW_CLASSIFICATION= "SHOW_CLASSIFICATION";
	/**
	 * Key for the topic id, used both in the launch intent and in saved instance state.
	 */
	public static final String TOPIC_ID= "TOPIC_ID";

	/**
	 * Shared by the history adapter, saveHistory, clearHistory, the delete button and both history
	 * callbacks, and kept newest first. It is edited in place so that the adapter, which reads
	 * this same list, only needs notifyDataSetChanged.
	 */
	private List<SearchKeywordEn> historyList = null;
	private HistoryAdapter historyAdapter = null;
	private TextView changeNextView;

	private String keyword;
	private EditText searchEdit;
	private ImageView deleteEditView;
	private TextView historyLabel;
	private ListView historyListView;
	private View cancelView;
	private LinearLayout hotKeyTitleLayout;
	/**
	 * Package-private so that HotKeywordHandler can rebuild its children.
	 */
	WordWrapView hotKeywordLayout;
	private List<SearchFragment> fragments = new ArrayList<>();
	private RelativeLayout searchRoot;
	private RelativeLayout searchHolder;
	private FrameLayout searchFrame = null;
	private LinearLayout classificationGroup = null;
	private EmptyEmbeddedContainer emptyContainer = null;
	private List<Classification> classifications = null;
	private RelativeLayout drawerLayout;
	private List<String> mulTabNames;
	private List<String> tabNames;
	private boolean showClassification;
    private XListView noticeListView;
	private MessageNoticeActivity.NoticeListAdapter noticeAdapter;
	private ArrayList<NoticeEntity> noticeList = new ArrayList<>();
	/**
	 * One-based page to request next. It goes back to 1 for a new keyword or a refresh, and rises
	 * by one after each successful page, so onLoadMore asks for the following page.
	 */
	private int pageIndex = 1;
	private View emptyNoTabView;
	private long topicId;
	private int selectTabIndex;

	public List<String> getTabS() {
		return tabNames;
	}

	public List<String> getMulS() {
		return mulTabNames;
	}

	public int getSelectTabIndex() {
		return selectTabIndex;
	}

	/**
	 * Binds every view and listener. It must run before loadHistory, init and setSearchMode,
	 * because those use the fields set here.
	 */
	private void initData() {
		historyList = new ArrayList<>();
		historyAdapter = new HistoryAdapter();

		deleteEditView = (ImageView) findViewById(R.id.imgDeleteEdit);
		deleteEditView.setOnClickListener(this);

		historyLabel = (TextView) findViewById(R.id.history_label);
		hotKeywordLayout = (WordWrapView) findViewById(R.id.layHotKeyword);
		hotKeyTitleLayout = (LinearLayout) findViewById(R.id.layHotKeyTitle);

		changeNextView = (TextView) findViewById(R.id.txtChangeNext);
		changeNextView.setOnClickListener(this);

		searchRoot = (RelativeLayout) findViewById(R.id.rl_search);
		searchHolder = (RelativeLayout) findViewById(R.id.ll_search_holder);
		searchEdit = (EditText) findViewById(R.id.search_edittext);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the send and done IME actions start a fresh search from page 1, and
				// returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					keyword = searchEdit.getText().toString();
					pageIndex = 1;
					search();
					return true;
				}
				return false;
			}
		});

		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of Enter is handled, so one key press starts one search; the
				// up event falls through and returns false.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					keyword = searchEdit.getText().toString();
					pageIndex = 1;
					search();
					return true;
				}
				return false;
			}
		});
		searchEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch switches to search mode 1. Returning false lets the EditText still
				// take focus and place the cursor.
				setSearchMode(1);
				return false;
			}
		});
		searchEdit.addTextChangedListener(new KeywordTextWatcher());
		searchEdit.setOnClickListener(this);

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				searchEdit.setCursorVisible(hasFocus);
			}
		});

		// The hint is drawn at 12 dip whatever the typed text size is.
		setHintTextSize(searchEdit, getResources().getString(R.string.notice_key), 12);

		cancelView = findViewById(R.id.txtCancel);
		cancelView.setOnClickListener(this);

		historyListView = (ListView) findViewById(R.id.list_history);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the history list is touched; returning false keeps
				// scrolling and row clicks working.
				closeInputMethod(SearchNoticeActivity.this);
				return false;
			}
		});
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// getItem returns null for the extra last row, so a null item means the
				// clear-history row, which asks for confirmation before clearing.
				SearchKeywordEn keyword = historyAdapter.getItem(position);
				if (keyword != null) {
					SearchNoticeActivity.this.keyword = keyword.keyword;
					searchEdit.setText(SearchNoticeActivity.this.keyword);
					int length = SearchNoticeActivity.this.keyword.length();
					// setText fires KeywordTextWatcher, which cuts text longer than 50 characters.
					// Capping the selection at 50 keeps the cursor inside the shortened text; a
					// 60-character keyword ends with the cursor at 50.
					searchEdit.setSelection(Math.min(length, 50));
					pageIndex = 1;
					search();
				} else {
					MessageDialog.showWithButtons(SearchNoticeActivity.this,
							getString(R.string.dlg_title),
							getString(R.string.clear_search_history3),
							getString(R.string.okay), new MessageDialog.ButtonClickListener() {
								@Override
								public void onClick(MessageDialog dialog, View v) {
									clearHistory();
								}
							}, getString(R.string.cancel), null);
				}
			}
		});

		emptyNoTabView = findViewById(R.id.empty_no_tab);
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		classifications = new ArrayList<>();
		new ClassificationAdapter(currentActivity, classifications);

		emptyContainer.setEmptyInterface(this);

		searchFrame = (FrameLayout) findViewById(R.id.fl_search);
		classificationGroup = (LinearLayout) findViewById(R.id.ll_classification_group);
		classificationGroup.setOnClickListener(this);

		noticeListView = (XListView) findViewById(R.id.listview);
		noticeAdapter = new MessageNoticeActivity.NoticeListAdapter(noticeList);
		noticeListView.setOnItemClickListener(itemClickListener);
		noticeListView.setAdapter(noticeAdapter);
		// Pull-down refresh is on and load-more starts off; noticeListCallback then reports each
		// finished load through onLoadComplete.
		noticeListView.setPullRefreshEnable(true);
		noticeListView.setPullLoadEnable(false);
		noticeListView.setXListViewListener(this);

		// The screen opens with the hot-keyword panel and history showing and the result holder
		// hidden.
		setHotKeywordVisible(false);
	}

	/**
	 * Empties the shared list in place, writes the empty list back and hides the history section.
	 */
	private void clearHistory() {
		historyList.clear();
		DownloadManager dmManager = (DownloadManager) appRuntime.getManager(6);
		dmManager.firePutNoticeSearchKeyword(historyList);
		historyAdapter.notifyDataSetChanged();
		setHistoryVisible(false);
	}

	@Override
	protected void init() {
		super.init();
		drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth()/2 * classifyContainer.getChildCount();
		drawerLayout.requestLayout();
		searchRoot.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
		searchRoot.requestLayout();
	}

	/**
	 * Only makes the drawer focusable in touch mode when the classification view was requested.
	 */
	private void applyFocusableInTouchMode(){
		if (showClassification){
			drawerLayout.setFocusableInTouchMode(true);
		}
	}
	private void initDrawerLayout() {
		drawerLayout = (RelativeLayout) findViewById(R.id.drawer_layout);
		StatusBarUtil.setTranslucent(this);
	}

	/**
	 * A null context is ignored and nothing is started.
	 */
	public static void launch(Context context, boolean showMulClassification) {
		if (null != context) {
			context.startActivity(new Intent(context, SearchNoticeActivity.class)
					.putExtra(SHOW_CLASSIFICATION, showMulClassification));
		}
	}
	public static void launch(Context context, boolean showMulClassification, long topicID) {
		if (null != context) {
			context.startActivity(new Intent(context, SearchNoticeActivity.class)
					.putExtra(SHOW_CLASSIFICATION, showMulClassification)
					.putExtra(TOPIC_ID, topicID)
			);
		}
	}
	private static class HistoryViewHolder {
		TextView contentText;
		ImageView deleteButton;
	}

	/**
	 * Shows the history keywords plus one trailing clear-history row. getCount returns size + 1,
	 * so 3 keywords give 4 rows with the clear row at position 3. An empty or null list gives 0,
	 * so the clear row never appears alone.
	 */
	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (historyList == null || historyList.size() == 0) {
				return 0;
			}
			return historyList.size() + 1;
		}

		@Override
		public SearchKeywordEn getItem(int position) {
			// Positions past the last keyword, which is only the trailing row, return null, and
			// getView and the row click both branch on that null.
			if (historyList != null && historyList.size() >= position + 1) {
				return historyList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryViewHolder holder = null;
			if (null == convertView) {
				holder = new SearchNoticeActivity.HistoryViewHolder();
				convertView = LayoutInflater.from(currentActivity).inflate(
						R.layout.sc_history_list_item, null);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.history_content_text);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.imgDelete);
			} else {
				holder = (SearchNoticeActivity.HistoryViewHolder) convertView
						.getTag();
			}
			// The holder is re-tagged on every call, so a recycled view always carries the holder
			// that was read or created.
			convertView.setTag(holder);
			SearchKeywordEn item = getItem(position);

			if (item != null) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				// The delete button carries its entry as a tag, so onClick can remove exactly that
				// keyword from historyList.
				holder.deleteButton.setTag(item);
				holder.deleteButton.setOnClickListener(SearchNoticeActivity.this);
				holder.contentText.setText(item.keyword);
				holder.contentText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
				holder.contentText.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
			} else {
				// The trailing row hides the delete button and icon and shows the clear-history
				// text centred.
				holder.deleteButton.setVisibility(View.GONE);
				holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				holder.contentText.setText(R.string.clear_search_history2);
				holder.contentText.setGravity(Gravity.CENTER);
			}
			return convertView;
		}

	}

	/**
	 * Asks for the stored notice keywords; they arrive through noticeSearchCallback, which fills
	 * historyList.
	 */
	private void loadHistory() {
		DownloadManager dmManager = (DownloadManager) appRuntime.getManager(6);
		dmManager.fireGetNoticeSearchData();
	}

	private void searchNotices() {
		UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
		requestManager.searchAnnouncements(pageIndex, keyword, "");
	}

	/**
	 * Moves the current keyword to the front. Any equal entry, as judged by
	 * SearchKeywordEn.equals, is removed and the new one is inserted at index 0. When the size
	 * passes five, the oldest is dropped, so five stored keywords plus a new one give six and the
	 * last goes. The result is then written back.
	 */
	private void saveHistory() {
		SearchKeywordEn holder = new SearchKeywordEn();
		holder.keyword = keyword;
		if (historyList == null) {
			historyList = new ArrayList<SearchKeywordEn>();
		}
		if (historyList.contains(holder)) {
			historyList.remove(holder);
		}
		historyList.add(0, holder);
		if (historyList.size() > 5) {
			historyList.remove(historyList.size() - 1);
		}
		historyAdapter.notifyDataSetChanged();
		DownloadManager downloadManager = (DownloadManager) appRuntime
				.getManager(6);
		downloadManager.firePutNoticeSearchKeyword(historyList);
	}

	private void setHistoryVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		historyLabel.setVisibility(visibility);
		historyListView.setVisibility(visibility);
	}
	/**
	 * Mode 0 shows the empty container, hides the search frame, re-runs init to restore the
	 * classification drawer width and hides the keyboard. Any other mode hides the container and
	 * sets the drawer to one screen width. The frame is shown only for mode 1.
	 */
	private void setSearchMode(int type) {
		if (0 == type){
			emptyContainer.setVisibility(View.VISIBLE);
		}else{
			emptyContainer.setVisibility(View.GONE);
		}
		searchFrame.setVisibility(1 == type ?  View.VISIBLE : View.GONE);
		if (0 == type) {
			this.init();
			closeInputMethod(SearchNoticeActivity.this);
			searchEdit.clearFocus();
		}else{
			drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
			drawerLayout.requestLayout();
		}
	}
	/**
	 * Shows either the result holder or the hot-keyword title's parent, never both.
	 */
	private void setHotKeywordVisible(boolean visible) {
		searchHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible){
			((View) hotKeyTitleLayout.getParent()).setVisibility(View.GONE);
		}else{
			((View) hotKeyTitleLayout.getParent()).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null, empty or whitespace-only keyword only shows a toast. With no network a toast is
	 * shown before anything is saved. Otherwise the analytics event is logged, the history is
	 * updated, the panels are switched and the trimmed keyword is requested.
	 */
	private void search() {
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
			ToastUtil.showLongToast(getApplicationContext(),
					R.string.please_input_keyword);
			return;
		}
		// Close the input method
		closeInputMethod(SearchNoticeActivity.this);
		if (!NetworkUtil.isNetworkConnected(this)) {
			ToastUtil.showLongToast(getApplicationContext(),
					R.string.error_network);
			return;
		}
		MobclickAgent.onEvent(this, "604");
		CloudAtlasLogger.onEvent("604");
		saveHistory();
		setHistoryVisible(false);
		setHotKeywordVisible(true);
		keyword = keyword.trim();

		searchNotices();
	}

    /**
     * Receives stored keyword lists. onCourseSearchDataInTopicList replaces historyList, while
     * onNoticeSearchData appends to what is already there. Null or empty data hides the history
     * section but leaves historyList as it was. Both methods read response.data without a null
     * check on response.
     */
    private EventObserver noticeSearchCallback = new EventObserver(){
		@Override
		public void onCourseSearchDataInTopicList(ApiResponse<List<SearchKeywordEn>> response) {
			List<SearchKeywordEn> list = response.data;
			if (list != null && !list.isEmpty()) {
				historyList.clear();
				historyList.addAll(list);
				historyAdapter.notifyDataSetChanged();
				setHistoryVisible(true);
			} else {
				setHistoryVisible(false);
			}
		}

		@Override
		public void onNoticeSearchData(ApiResponse<List<SearchKeywordEn>> response) {
			List<SearchKeywordEn> list = response.data;
			if (list != null && !list.isEmpty()) {
				historyList.addAll(list);
				historyAdapter.notifyDataSetChanged();
				setHistoryVisible(true);
			} else {
				setHistoryVisible(false);
			}
		}
	};
	private ResponseDispatcher noticeListCallback = new ResponseDispatcher(){
		@Override
		public void onAnnouncementSearch(boolean success, int pageIndex, ArrayList<NoticeEntity> dataList) {
			dismissProgress();
			if (success) {
				if (null == dataList) {
					dataList = new ArrayList<>();
				}

				if (pageIndex == 1){
					noticeList.clear();
				}

				noticeList.addAll(dataList);
				noticeAdapter.setEmptyMode(noticeList.isEmpty());
				noticeListView.onLoadComplete(!(dataList.size() >= 20));
				// Advances the activity field, not the parameter, so the next load asks for the
				// following page.
				SearchNoticeActivity.this.pageIndex ++;
			} else {
				if (noticeList.isEmpty()) {
					noticeAdapter.setEmptyMode(true);
					noticeListView.onLoadComplete(true);
				} else {
					noticeListView.onLoadComplete(true);
				}
			}
		}
	};

	/**
	 * The handler keeps a reference to this activity and writes straight into hotKeywordLayout.
	 */
	private ApiResponseRouter hotKeywordHandler = new HotKeywordHandler(this);

	private class KeywordTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (deleteEditView == null) {
				return;
			}
			// Clearing the text brings the history back and hides the results. Text over 50
			// characters shows a toast and is cut to 50 with the cursor at the end. That setText
			// re-enters this watcher with 50 characters, so the cut happens once.
			if (s != null && s.length() == 0) {
				deleteEditView.setVisibility(View.INVISIBLE);
				setHistoryVisible(true);
				setHotKeywordVisible(false);
			} else {
				deleteEditView.setVisibility(View.VISIBLE);
				if (s != null && s.length() > 50) {
					ToastUtil.showToast(SearchNoticeActivity.this, R.string.toast_keyword_less_than_50);
					searchEdit.setText(s.subSequence(0, 50));
					searchEdit.setSelection(searchEdit.getText().length());
				}
			}
		}
	}

	/**
	 * The size span covers the whole hint, and the true flag means textSize is read in dip rather
	 * than pixels.
	 */
	public static void setHintTextSize(EditText editText, String hint, int textSize) {
		SpannableString hintSs = new SpannableString(hint);
		AbsoluteSizeSpan
				textSizeSpan = new AbsoluteSizeSpan(textSize, true);
		hintSs.setSpan(textSizeSpan,0,hintSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(hintSs));
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id. All hot-keyword chips share txtHotKeyword and all history
		// delete buttons share imgDelete, so the tag or the text tells which one was pressed.
		switch (v.getId()) {
			case R.id.imgDeleteEdit:
				// Clearing the text also triggers KeywordTextWatcher, which applies the same
				// visibility changes.
				searchEdit.setText("");
				setHistoryVisible(true);
				setHotKeywordVisible(false);
				break;
			case R.id.txtCancel:
				this.finish();
				break;
			case R.id.search_edittext:
				searchEdit.setCursorVisible(true);
				searchEdit.setFocusable(true);
				searchEdit.setFocusableInTouchMode(true);
				break;
			case R.id.imgDelete:
				Object tagObject = v.getTag();
				if (tagObject instanceof SearchKeywordEn) {
					// Removes the tagged entry and writes back the remaining list, even when it is
					// now empty.
					historyList.remove(tagObject);
					historyAdapter.notifyDataSetChanged();
					if (historyList.size() == 0) {
						setHistoryVisible(false);
					}
					((DownloadManager) appRuntime.getManager(6)).firePutNoticeSearchKeyword(historyList);
				}
				break;
			case R.id.txtHotKeyword:
				String text = ((TextView) v).getText().toString();
				searchEdit.setText(text);
				keyword = text;
				pageIndex = 1;
				search();
				break;
			case R.id.ll_classification_group:
				// Toggles between the two modes according to whether the empty container is
				// currently visible.
				setSearchMode(emptyContainer.getVisibility() == View.VISIBLE ? 1 : 0);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.StyledCpsIndicators);
		setContentViewNoTitlebar(R.layout.activity_search_topic);
		appRuntime.registerObserver(noticeSearchCallback);
		appRuntime.registerObserver(hotKeywordHandler);
		appRuntime.registerObserver(noticeListCallback);

		initData();
		loadHistory();
		initDrawerLayout();
		init();
		setSearchMode(showClassification ? 0 : 1);
		applyFocusableInTouchMode();
	}



	@Override
	public boolean fixTransparentStatusBarWhiteTextColor(View titleBar, View statusBarBackground){
		// Passes the title bar's own status_bar_background view in place of the given
		// statusBarBackground.
		return super.fixTransparentStatusBarWhiteTextColor(titleBar, titleBar.findViewById(R.id.status_bar_background));
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		// Missing extras fall back to false for classification and 0 for the topic id.
		showClassification = intent.getBooleanExtra(SHOW_CLASSIFICATION, false);
		topicId = intent.getLongExtra(TOPIC_ID, 0);
	}

	@Override
	protected void onRestoreData(Bundle data) {
		topicId = data.getLong(TOPIC_ID, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		appRuntime.registerObserver(noticeSearchCallback);
		appRuntime.registerObserver(hotKeywordHandler);
		appRuntime.registerObserver(noticeListCallback);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveData(Bundle data) {
		data.putLong(TOPIC_ID, topicId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(noticeSearchCallback);
		appRuntime.unregisterObserver(hotKeywordHandler);
		appRuntime.unregisterObserver(noticeListCallback);
	}


	public List<SearchFragment> getFragments() {
		return fragments;
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		searchNotices();
	}

	@Override
	public void onLoadMore() {
		// Requests the pageIndex that the last successful reply already advanced.
		searchNotices();
	}

	@Override
	public void onStartPullDown() {
		noticeListView.calculateTime();
	}

	@Override
	public void doRetry() {
		// Repeats the request for the current pageIndex, which a failed reply leaves unchanged.
		searchNotices();
	}
    private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position - 1 skips the XListView header row, so the first notice at position 1 maps
            // to index 0. The item is marked read locally and redrawn before its detail page
            // opens.
            NoticeEntity item = noticeAdapter.getItem(position - 1);
            item.read_status = 1;
            noticeAdapter.notifyDataSetChanged();
            NoticeDetailWebActivity.launcher(currentActivity,Integer.toString(item.item_id));
        }
    };
}
