/*
 * Runs a topic search screen with two panels: a classification drawer and a search panel holding
 * keyword history, hot keywords and a pull-to-refresh topic list. Keywords come from the edit box,
 * a history row or a hot-keyword chip; each path sets keyword and calls search(), which records
 * the history, then asks the remote manager for topics of topicId. Two observers registered with
 * appRuntime feed results back: resultListener fills the history list, and TopicResponseHandler
 * fills topics, topicAdapter and hot keywords through package-private fields. The drawer width is
 * recomputed whenever the panel changes, so init() and switchPanel() depend on views found in
 * initData() and initDrawerLayout().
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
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
import app.adapter.TopicAdapter;
import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.EventObserver;
import app.remote.RemoteDataManager;
import app.search.SearchFragment;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.SearchKeywordEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import app.helper.CloudAtlasLogger;
import app.helper.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class SearchTopicActivity extends SearchBaseActivity implements OnClickListener, XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyInterface {
    /**
     * Intent extra key read by onResolveIntent to pick which panel opens first.
     */
    public final static String SHOW_CLASSIFICATION = "SHOW_CLASSIFICATION";
    public static final String TOPIC_ID = "TOPIC_ID";
    /**
     * Analytics event id sent to both trackers on every search that passes validation.
     */
    private static final String EVENT_ID = "604";
    private static final int PANEL_CLASSIFICATION = 0;
    private static final int PANEL_SEARCH = 1;
    private RelativeLayout drawerLayout;
    private RelativeLayout searchRoot;
    private RelativeLayout searchHolder;
    private EditText searchEdit;
    private TextView historyLabel;
    private ListView historyList;
    /**
     * Package-private so TopicResponseHandler can fill it with hot-keyword chips.
     */
    WordWrapView hotKeywordLayout;
    private LinearLayout hotKeyTitleLayout;
    private TextView changeNextView;
    private String keyword;
    private View cancelView;
    private ImageView deleteEditView;

    /**
     * Newest first, capped at 10 by saveHistoryKeyword; created in initData, which must run before
     * any history response arrives.
     */
    private List<SearchKeywordEn> historyItems = null;

    private SearchTopicActivity.HistoryAdapter historyAdapter = null;
    private List<SearchFragment> fragments = new ArrayList<SearchFragment>();
    private FrameLayout searchFrame = null;
    private LinearLayout classificationGroup = null;
    private EmptyEmbeddedContainer emptyContainer = null;
    private View emptyView;

    private List<String> tabTitles;
    private List<String> multiSelectTitles;
    private int selectTabIndex;

    private List<Classification> classifications = null;

    private boolean showClassification = false;

    /**
     * Shows each history keyword plus one extra trailing row that clears the whole history.
     */
    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // An empty history shows no rows at all, not even the clear row.
            if (historyItems == null || historyItems.size() == 0) {
                return 0;
            }
            // One more than the keyword count; for 3 keywords the count is 4 and position 3 is the
            // clear row.
            return historyItems.size() + 1;
        }

        @Override
        public SearchKeywordEn getItem(int position) {
            // Returns null for the trailing clear row, which getView and the item click handler
            // both use to tell it apart.
            if (historyItems == null || historyItems.size() < position + 1) {
                return null;
            }
            return historyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchTopicActivity.ViewHolder holder;
            if (convertView == null) {
                holder = new SearchTopicActivity.ViewHolder();
                convertView = LayoutInflater.from(currentActivity).inflate(R.layout.sc_history_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.history_content_text);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imgDelete);
            } else {
                holder = (SearchTopicActivity.ViewHolder) convertView.getTag();
            }
            // The tag is set again on reused views too, which keeps it in place either way.
            convertView.setTag(holder);
            SearchKeywordEn item = getItem(position);
            if (item != null) {
                holder.iconView.setVisibility(View.VISIBLE);
                // The delete icon carries its keyword so onClick can remove that exact entry.
                holder.iconView.setTag(item);
                holder.iconView.setOnClickListener(SearchTopicActivity.this);
                holder.titleView.setText(item.keyword);
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
                holder.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                // The clear row has no delete icon and no leading clock drawable, and its text is
                // centred.
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.titleView.setText(R.string.clear_search_history2);
                holder.titleView.setGravity(Gravity.CENTER);
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }

    private EventObserver resultListener = new EventObserver() {

        // Appends the received keywords to the current list rather than replacing them; an empty
        // or null reply only hides the history views.
        @Override
        public void onCourseSearchData(ApiResponse<List<SearchKeywordEn>> resp) {
            List<SearchKeywordEn> keywords = resp.data;
            if (keywords != null && !keywords.isEmpty()) {
                historyItems.addAll(keywords);
                historyAdapter.notifyDataSetChanged();
                setResultsVisible(true);
            } else {
                setResultsVisible(false);
            }
        }

        @Override
        public void onCourseSearchDataInTopicList(ApiResponse<List<SearchKeywordEn>> resp) {
            List<SearchKeywordEn> keywords = resp.data;
            if (keywords == null || keywords.isEmpty()) {
                setResultsVisible(false);
                return;
            }
            historyItems.clear();
            historyItems.addAll(keywords);
            historyAdapter.notifyDataSetChanged();
            setResultsVisible(true);
        }
    };

    /**
     * Empties the list, hands the empty list to the download manager so the stored copy matches,
     * then hides the history views.
     */
    private void clearHistory() {
        historyItems.clear();
        ((DownloadManager) appRuntime.getManager(6)).firePutSearchCourseKeywordInTopicList(historyItems);
        historyAdapter.notifyDataSetChanged();
        setResultsVisible(false);
    }

    private void updateDrawerFocus() {
        // Only runs when the activity opened on the classification panel.
        if (showClassification) {
            drawerLayout.setFocusableInTouchMode(true);
        }
    }

    /**
     * Created with this activity as its outer instance; its callbacks read and write the topic
     * fields below.
     */
    private ApiResponseRouter responseListener = new TopicResponseHandler(this);

    /**
     * Must run before loadHistory, init and switchPanel, since they use the adapter, the list and
     * the views found here.
     */
    private void initData() {
        historyItems = new ArrayList<SearchKeywordEn>();
        historyAdapter = new SearchTopicActivity.HistoryAdapter();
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
                // SEND and DONE both start a search; returning true consumes the action so the
                // keyboard does not also handle it.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    keyword = searchEdit.getText().toString();
                    search();
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press searches once, not once for down
                // and once for up.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEdit.getText().toString();
                    search();
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the box moves to the search panel; returning false lets the
                // EditText still handle the touch itself.
                switchPanel(PANEL_SEARCH);
                return false;
            }
        });
        searchEdit.addTextChangedListener(new KeywordWatcher());
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown only while the box has focus.
                searchEdit.setCursorVisible(hasFocus);
            }
        });

        //设置提示语的字体大小
        setHintTextSize(searchEdit, getResources().getString(R.string.topic_search_hit), 12);

        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(this);

        historyList = (ListView) findViewById(R.id.list_history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the history list hides the keyboard; returning false keeps
                // scrolling and item clicks working.
                BaseActivity.closeInputMethod(SearchTopicActivity.this);
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchKeywordEn item = historyAdapter.getItem(position);
                if (item != null) {
                    keyword = item.keyword;
                    // setText runs KeywordWatcher, which truncates text over 50 characters, so the
                    // cursor position is capped at 50 to stay in range.
                    searchEdit.setText(keyword);
                    int len = keyword.length();
                    searchEdit.setSelection(Math.min(len, 50));
                    search();
                } else {
                    // A null item is the trailing clear row; history is cleared only after the
                    // user confirms.
                    MessageDialog.showWithButtons(SearchTopicActivity.this, getString(R.string.dlg_title), getString(R.string.clear_search_history3), getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View v) {
                            clearHistory();
                        }
                    }, getString(R.string.cancel), null);
                }
            }
        });

        emptyView = findViewById(R.id.empty_no_tab);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        classifications = new ArrayList<>();
        new ClassificationAdapter(currentActivity, classifications);
        emptyContainer.setEmptyInterface(this);
        searchFrame = (FrameLayout) findViewById(R.id.fl_search);
        classificationGroup = (LinearLayout) findViewById(R.id.ll_classification_group);
        classificationGroup.setOnClickListener(this);
        // Topics are paged by pull-down refresh only; loading more at the bottom starts disabled.
        listView = (XListView) findViewById(R.id.listview);
        topicAdapter = new TopicAdapter(this, topics);
        listView.setAdapter(topicAdapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        // Starts with the hot-keyword area shown and the search result header hidden.
        setSearchHeaderVisible(false);
    }

    private void loadHistory() {
        ((DownloadManager) appRuntime.getManager(6)).fireGetSearchCourseDataInTopicList();
    }

    private void initDrawerLayout() {
        drawerLayout = (RelativeLayout) findViewById(R.id.drawer_layout);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledCpsIndicators);
        setContentViewNoTitlebar(R.layout.activity_search_topic);
        //注册结果监听器
        appRuntime.registerObserver(resultListener);
        appRuntime.registerObserver(responseListener);
        initData();
        loadHistory();
        initDrawerLayout();
        init();

        // Opens on the classification panel only when the launch extra asked for it, otherwise on
        // the search panel.
        switchPanel(showClassification ? PANEL_CLASSIFICATION : PANEL_SEARCH);
        updateDrawerFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both observers are removed so they stop receiving results after the activity is gone.
        super.onDestroy();
        //移除结果监听器
        appRuntime.unregisterObserver(resultListener);
        appRuntime.unregisterObserver(responseListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the same two observers again each time the activity resumes.
        appRuntime.registerObserver(resultListener);
        appRuntime.registerObserver(responseListener);
    }

    /**
     * 保存历史搜索关键字
     */
    private void saveHistoryKeyword() {
        // A new entry for the current keyword; contains and remove below match by SearchKeywordEn
        // equality.
        SearchKeywordEn newSearchKeyword = new SearchKeywordEn();
        newSearchKeyword.keyword = keyword;
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        // A repeated keyword is removed and reinserted at the front, so it moves up rather than
        // appearing twice.
        if (historyItems.contains(newSearchKeyword)) {
            historyItems.remove(newSearchKeyword);
        }
        historyItems.add(0, newSearchKeyword);
        // Keeps at most 10 entries: with 10 stored and one new keyword the list reaches 11 and the
        // last, oldest, entry is dropped.
        if (historyItems.size() > 10) {
            historyItems.remove(historyItems.size() - 1);
        }
        historyAdapter.notifyDataSetChanged();
        ((DownloadManager) appRuntime.getManager(6)).firePutSearchCourseKeywordInTopicList(historyItems);
    }

    /**
     * bid 0 asks for the first page; onLoadMore passes the id of the last loaded topic as the
     * cursor for the next page.
     */
    private void requestTopics(long bid) {
        RemoteDataManager dm = (RemoteDataManager) appRuntime.getManager(3);
        dm.getTopicInfoByScreen(topicId, bid, keyword);
    }

    /**
     * Shows or hides the history label and list together.
     */
    private void setResultsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        historyLabel.setVisibility(visibility);
        historyList.setVisibility(visibility);
    }

    private void switchPanel(int type) {
        // The two panels are exclusive: classification shows emptyContainer, search shows
        // searchFrame.
        emptyContainer.setVisibility(type == PANEL_CLASSIFICATION ? View.VISIBLE : View.GONE);
        searchFrame.setVisibility(type == PANEL_SEARCH ? View.VISIBLE : View.GONE);
        if (type == PANEL_CLASSIFICATION) {
            // init() recomputes the drawer width from the classification page count, then the
            // keyboard and focus are dropped so typing does not continue behind the drawer.
            init();
            BaseActivity.closeInputMethod(this);
            searchEdit.clearFocus();
        } else {
            // On the search panel the drawer is shrunk to exactly one screen width, for example
            // 1080 px on a 1080 px wide screen.
            drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
            drawerLayout.requestLayout();
        }
    }

    /**
     * The search result header and the hot-keyword area, the parent of hotKeyTitleLayout, are
     * always shown one at a time.
     */
    private void setSearchHeaderVisible(boolean visible) {
        searchHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            ((View) hotKeyTitleLayout.getParent()).setVisibility(View.GONE);
        } else {
            ((View) hotKeyTitleLayout.getParent()).setVisibility(View.VISIBLE);
        }
    }

    private void search() {
        // Null, empty and whitespace-only keywords are all rejected with a toast before any other
        // step.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.please_input_keyword);
            return;
        }
        BaseActivity.closeInputMethod(this);
        // Offline, only a toast is shown; history, analytics and the request are all skipped.
        if (!NetworkUtil.isNetworkConnected(SearchTopicActivity.this)) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.error_network);
        } else {
            MobclickAgent.onEvent(this, EVENT_ID);
            CloudAtlasLogger.onEvent(EVENT_ID);
            // History is saved before the keyword is trimmed on the next lines.
            saveHistoryKeyword();
            setResultsVisible(false);
            setSearchHeaderVisible(true);
            // Trimmed before requestTopics, which sends keyword to the server.
            keyword = keyword.trim();
            requestTopics(0);
        }
    }

    public static void setHintTextSize(EditText input, String value, int size) {

        SpannableString ss = new SpannableString(value);
        // The true flag makes the size dp, not px, so 12 means 12 dp; the span covers the whole
        // hint text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        input.setHint(new SpannedString(ss));

    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View tintView) {
        // Passes the status_bar_background view from the root instead of the tintView argument.
        return super.fixTransparentStatusBarWhiteTextColor(rootView, rootView.findViewById(R.id.status_bar_background));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtHotKeyword:
                // This local shadows the field, so the field is set through this.keyword before
                // searching.
                String keyword = ((TextView) v).getText().toString();
                searchEdit.setText(keyword);
                this.keyword = keyword;
                search();
                break;
            case R.id.imgDeleteEdit:
                // Clearing the text also runs KeywordWatcher with an empty string, which already
                // shows the history and hides the header.
                searchEdit.setText("");
                setResultsVisible(true);
                setSearchHeaderVisible(false);
                break;
            case R.id.ll_classification_group:
                // Toggles the panel: if classification is showing it switches to search, otherwise
                // to classification.
                switchPanel(emptyContainer.getVisibility() == View.VISIBLE ? PANEL_SEARCH : PANEL_CLASSIFICATION);
                break;
            case R.id.txtCancel:
                finish();
                break;
            case R.id.imgDelete:
                Object obj = v.getTag();
                if (obj instanceof SearchKeywordEn) {
                    // Removes the entry by the tagged instance. The list is always refreshed, and
                    // when it becomes empty the history views are also hidden.
                    historyItems.remove(obj);
                    historyAdapter.notifyDataSetChanged();
                    if (historyItems.size() == 0) {
                        setResultsVisible(false);
                    }
                    ((DownloadManager) appRuntime.getManager(6)).firePutSearchCourseKeywordInTopicList(historyItems);
                }
                break;
            case R.id.search_edittext:
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                break;
        }
    }

    @Override
    protected void init() {
        super.init();

        // 抽屉宽度按每页半屏计算
        drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth() / 2 * classifyContainer.getChildCount();
        drawerLayout.requestLayout();
        searchRoot.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
        searchRoot.requestLayout();
    }

    public List<SearchFragment> getFragments() {
        return fragments;
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // showClassification defaults to false and topicId to 0 when the extras are absent.
        showClassification = intent.getBooleanExtra(SHOW_CLASSIFICATION, false);
        topicId = intent.getLongExtra(TOPIC_ID, 0);
    }

    @Override
    protected void onSaveData(Bundle out) {
        // topicId is saved and restored so the search keeps its topic after the activity is
        // recreated.
        out.putLong(TOPIC_ID, topicId);
    }

    @Override
    protected void onRestoreData(Bundle in) {
        topicId = in.getLong(TOPIC_ID, 0);
    }

    public List<String> getTabS() {
        return this.tabTitles;
    }

    public List<String> getMulS() {
        return this.multiSelectTitles;
    }

    public int getSelectTabIndex() {
        return selectTabIndex;
    }

    /**
     * Keeps the clear icon, the history and the result header in step with the text, and caps the
     * keyword at 50 characters.
     */
    private class KeywordWatcher implements TextWatcher {
        public void afterTextChanged(Editable s) {
            if (deleteEditView != null) {
                // An empty box hides the clear icon with INVISIBLE, so its layout space is kept,
                // and returns to the history view.
                if (s != null && s.length() == 0) {
                    deleteEditView.setVisibility(View.INVISIBLE);
                    setResultsVisible(true);
                    setSearchHeaderVisible(false);
                } else {
                    deleteEditView.setVisibility(View.VISIBLE);
                    // A 51 character paste is cut to its first 50 characters; setText runs this
                    // watcher again, but at length 50 nothing more happens.
                    if (s != null && s.length() > 50) {
                        ToastUtil.showToast(SearchTopicActivity.this, R.string.toast_keyword_less_than_50);
                        searchEdit.setText(s.subSequence(0, 50));
                        // The cursor goes to the end of the truncated text, since setText would
                        // otherwise reset it.
                        searchEdit.setSelection(searchEdit.getText().length());
                    }
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Package-private state shared with TopicResponseHandler: topicId filters responses, topics
     * holds the loaded pages and topicAdapter and listView display them.
     */
    long topicId;
    List<TopicEn> topics = new ArrayList<>();
    TopicAdapter topicAdapter;
    XListView listView;

    /**
     * A null context is ignored; no TOPIC_ID extra is added, so onResolveIntent reads topicId as
     * 0.
     */
    public static void launch(Context context, boolean showNav) {
        if (context != null) {
            Intent intent = new Intent(context, SearchTopicActivity.class);
            intent.putExtra(SHOW_CLASSIFICATION, showNav);
            context.startActivity(intent);
        }
    }

    public static void launch(Context context, boolean showNav, long topicId) {
        if (context != null) {
            Intent intent = new Intent(context, SearchTopicActivity.class);
            intent.putExtra(SHOW_CLASSIFICATION, showNav);
            intent.putExtra(TOPIC_ID, topicId);
            context.startActivity(intent);
        }
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onRefresh() {
        // Refresh reloads the first page; the handler clears topics when the response marks a
        // first page.
        requestTopics(0);
    }

    @Override
    public void onLoadMore() {
        // Uses the last loaded topic's id as the paging cursor for the next request.
        int size = topics.size();
        requestTopics(topics.get(size - 1).getTopicId());
    }

    @Override
    public void doRetry() {
        // Retry from the empty view reloads the first page, the same as a refresh.
        requestTopics(0);
    }
}
