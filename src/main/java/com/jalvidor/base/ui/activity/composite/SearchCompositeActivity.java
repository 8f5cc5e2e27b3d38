/*
 * A search screen that combines a keyword box, a saved history list, hot keywords, a tabbed result
 * pager and a classification page. Typing, tapping a history row or tapping a hot keyword sets
 * keyword and calls search(). If the pager exists, search() refreshes the existing tab fragments.
 * Otherwise it requests the tab configuration through loadCpsTabs(true), and SearchCallback then
 * calls setupTabs, which builds the pager and runs search() again. History is held in memory,
 * newest first, capped at 10, and passed to the download manager after each change. Observers are
 * registered in onCreate and onResume, and unregistered in onPause and onDestroy.
 */
package com.jalvidor.base.ui.activity.composite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.EventObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.SearchKeywordEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.activity.SearchBaseActivity;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import app.adapter.ClassificationAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.search.SearchFragment;

import app.cps.search.SearchTabAdapter;

import app.helper.CloudAtlasLogger;
import app.helper.MessageDialog;
import app.helper.StatisticsReporter;

import registry.SearchFragmentRegistry;

public class SearchCompositeActivity extends SearchBaseActivity implements View.OnClickListener, XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyInterface {
    /**
     * Intent extra key read in onResolveIntent to choose the starting page.
     */
    public static final String SHOW_CLASSIFICATION = "SHOW_CLASSIFICATION";
    private LinearLayout searchHolder;
    private TextView historyLabel;
    private ListView historyList;
    private LinearLayout hotKeywordTitle;
    private TextView changeHotKeywordButton;
    private EditText searchEdit;
    private ImageView clearButton;
    private View cancelButton;

    /**
     * Newest keyword first, and after saveHistory the list holds no more than 10 entries.
     */
    private List<SearchKeywordEn> history = null;
    private HistoryAdapter historyAdapter = null;

    /**
     * Rebuilt by setupTabs in the order of the tab keys, and handed to the tab adapter and to
     * callers of getFragments.
     */
    private List<SearchFragment> fragments = new ArrayList<>();

    private FrameLayout searchContainer = null;

    private LinearLayout classificationGroup = null;

    // 空视图
    private EmptyEmbeddedContainer emptyContainer = null;

    private List<Classification> classifications = null;

    private ImageView filterButton;

    /**
     * When true, onCreate opens on the classification page (page 0). When false, it opens on the
     * search page (page 1).
     */
    private boolean showClassification = false;


    /**
     * To skip classification directly, just pass the `false` to classificationVisible
     *
     * @param context
     * @param classificationVisible pass `false` to skip classification
     */
    public static void launch(Context context, boolean classificationVisible) {
        // A null context is ignored and nothing is launched.
        if (context != null) {
            Intent intent = new Intent(context, SearchCompositeActivity.class);
            intent.putExtra(SHOW_CLASSIFICATION, classificationVisible);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // If the extra is missing, the value is false and the screen opens directly on search.
        showClassification = intent.getBooleanExtra(SHOW_CLASSIFICATION, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledCpsIndicators);
        setContentViewNoTitlebar(R.layout.activity_search_composite);

        // The observers are registered before the requests below are fired, so the responses have
        // a receiver.
        appRuntime.registerObserver(dataListener);
        appRuntime.registerObserver(tabListener);

        // initData must run first because later steps use the views it looks up and the history
        // adapter it creates.
        initData();

        loadHotKeywords();

        // initStatusBar assigns drawerLayout, which init() resizes, so it has to come before
        // init().
        initStatusBar();

        init();

        // Showing page 0 also calls init() again, closes the keyboard and clears focus from the
        // edit box.
        showPage(showClassification ? 0 : 1);

        loadCpsTabs(false);
        changeHotKeywords();

        applyFocusableTouch();
    }

    private void applyFocusableTouch() {
        if (showClassification) {
            drawerLayout.setFocusableInTouchMode(true);
        }
    }

    private static class HistoryViewHolder {
        ImageView deleteButton;
        TextView titleView;
    }

    /**
     * Moves the current keyword to the front of the history and persists the list.
     */
    private void saveHistory() {
        SearchKeywordEn keywordEn = new SearchKeywordEn();
        keywordEn.keyword = keyword;
        if (history == null) {
            history = new ArrayList<SearchKeywordEn>();
        }
        // Any entry the list reports as equal is removed first, so a repeated keyword moves to the
        // front instead of appearing twice.
        if (history.contains(keywordEn)) {
            history.remove(keywordEn);
        }

        history.add(0, keywordEn);

        // Only one entry is added per call, so one removal keeps the cap, for example 10 entries
        // plus a new one gives 11 and the oldest is dropped.
        if (history.size() > 10) {
            history.remove(history.size() - 1);
        }
        historyAdapter.notifyDataSetChanged();

        ((DownloadManager) appRuntime.getManager(6)).firePutSearchCourseKeyword(history);
    }

    private void clearHistory() {
        history.clear();
        ((DownloadManager) appRuntime.getManager(6)).firePutSearchCourseKeyword(history);
        historyAdapter.notifyDataSetChanged();
        setHistoryVisible(false);
    }

    private class HistoryAdapter extends BaseAdapter {
        @Override
        public SearchKeywordEn getItem(int position) {
            // A position equal to the history size returns null, and that null marks the extra
            // "clear history" row.
            return (history != null && history.size() >= position + 1) ? history.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // One extra row is counted for the clear button, for example 3 keywords give 4 rows.
            // An empty history gives 0 rows, so the clear row is not shown either.
            return (history != null && history.size() != 0) ? history.size() + 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new HistoryViewHolder();
                convertView = LayoutInflater.from(currentActivity).inflate(R.layout.sc_history_list_item, null);

                viewHolder.titleView = (TextView) convertView.findViewById(R.id.history_content_text);
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            } else {
                // Reused rows carry their holder in the tag, which is set below for both new and
                // reused rows.
                viewHolder = (HistoryViewHolder) convertView.getTag();
            }

            convertView.setTag(viewHolder);

            SearchKeywordEn search = getItem(position);

            if (search != null) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                // The entry is stored on the delete button so onClick's imgDelete case knows which
                // keyword to remove.
                viewHolder.deleteButton.setTag(search);
                viewHolder.deleteButton.setOnClickListener(SearchCompositeActivity.this);

                viewHolder.titleView.setText(search.keyword);

                viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
                viewHolder.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);

                viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                viewHolder.titleView.setText(R.string.clear_search_history2);
                viewHolder.titleView.setGravity(Gravity.CENTER);
            }

            return convertView;
        }
    }

    // &&&&&======================Observers===================
    private EventObserver dataListener = new EventObserver() {
        @Override
        public void onCourseSearchData(ApiResponse<List<SearchKeywordEn>> resp) {
            // Delivers the stored keyword list requested by loadHotKeywords. resp itself is
            // dereferenced without a null check.
            List<SearchKeywordEn> result = resp.data;

            if (result != null && !result.isEmpty()) {
                // The loaded keywords are appended to the list created in initData, after any
                // keywords already in it.
                history.addAll(result);
                historyAdapter.notifyDataSetChanged();
                setHistoryVisible(true);
            } else {
                setHistoryVisible(false);
            }
        }
    };

    private ApiResponseRouter tabListener = new SearchCallback(this);

    /**
     * Set by search() and cleared by SearchCallback when the count response arrives, and it
     * decides whether all page counts are replaced.
     */
    boolean searching;
    /**
     * The pager page recorded at search time and on each page change, exposed through
     * getSelectTabIndex.
     */
    private int selectedTab;
    private boolean noTabs;
    private View emptyTab;
    List<String> tabs;
    List<String> mulTabs;
    TabPageIndicator tabIndicator;
    SearchTabAdapter tabAdapter;

    ViewPager tabPager;
    RelativeLayout tabContainer;

    WordWrapView hotKeywordLayout;

    /**
     * Holds the searchAfter flag across the asynchronous tab request until SearchCallback passes
     * it to setupTabs.
     */
    boolean pendingSearch;

    /**
     * Records whether a search should follow, then requests the tab configuration, whose response
     * reaches SearchCallback.respCpsTab.
     */
    private void loadCpsTabs(boolean searchAfter){
        pendingSearch = searchAfter;
        ((RemoteDataManager)appRuntime.getManager(3)).getGlobalSearchType();
    }

    private void setHistoryVisible(boolean visible) {
        int mode = visible ? View.VISIBLE : View.GONE;
        historyLabel.setVisibility(mode);
        historyList.setVisibility(mode);
    }

    final void setHotKeywordVisible(boolean visible) {
        // Without any keyword views, the section stays hidden even when visible is true.
        boolean show = hotKeywordLayout.getChildCount() > 0 && visible;

        int mode = show ? View.VISIBLE : View.GONE;
        hotKeywordTitle.setVisibility(mode);
        hotKeywordLayout.setVisibility(mode);
    }

    private RelativeLayout drawerLayout;
    private RelativeLayout searchLayout;

    /**
     * Page 0 is the classification page shown in emptyContainer. Page 1 is the search container,
     * and showing it widens the drawer to the full screen width.
     */
    private void showPage(int page) {
        emptyContainer.setVisibility(0 == page ? View.VISIBLE : View.GONE);
        searchContainer.setVisibility(1 == page ? View.VISIBLE : View.GONE);

        if (0 == page) {
            // init() resizes the drawer to half a screen per classification column, replacing the
            // full width set for page 1.
            init();
            closeInputMethod(this);
            searchEdit.clearFocus();
        } else {
            drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
            drawerLayout.requestLayout();
        }
    }

    private void setSearchHolderVisible(boolean visible) {
        searchHolder.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Showing the results hides the whole hot keyword section (the title's parent), and hiding
        // them shows it again.
        if(visible) ((View)hotKeywordTitle.getParent()).setVisibility(View.GONE);
        else ((View)hotKeywordTitle.getParent()).setVisibility(View.VISIBLE);
    }

    private void initData() {
        history = new ArrayList<SearchKeywordEn>();
        historyAdapter = new HistoryAdapter();

        clearButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        clearButton.setOnClickListener(this);

        historyLabel = (TextView) findViewById(R.id.history_label);
        hotKeywordLayout = (WordWrapView) findViewById(R.id.layHotKeyword);
        hotKeywordTitle = (LinearLayout) findViewById(R.id.layHotKeyTitle);

        changeHotKeywordButton = (TextView) findViewById(R.id.txtChangeNext);
        changeHotKeywordButton.setOnClickListener(this);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);

        searchHolder = (LinearLayout) findViewById(R.id.ll_search_holder);

        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the send and done keyboard actions start a search, and the event is
                // consumed so the editor takes no further action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    keyword = searchEdit.getText().toString();
                    search();
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so the key-up does not search
                // a second time.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEdit.getText().toString();
                    search();
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box switches to the search page. Returning false lets the normal
                // focus and cursor handling go on.
                showPage(1);
                return false;
            }
        });

        searchEdit.addTextChangedListener(new KeywordTextWatcher());
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown only while the box has focus.
                searchEdit.setCursorVisible(hasFocus);
            }
        });

        cancelButton = findViewById(R.id.txtCancel);
        cancelButton.setOnClickListener(this);

        historyList = (ListView) findViewById(R.id.list_history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when the history list is touched. Returning false keeps
                // scrolling and item clicks working.
                closeInputMethod(SearchCompositeActivity.this);
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SearchKeywordEn search = historyAdapter.getItem(position);
                // A null item is the clear row, which asks for confirmation before clearing
                // everything.
                if (search != null) {
                    keyword = search.keyword;
                    searchEdit.setText(keyword);
                    int len = keyword.length();
                    // The cursor position is capped at 50, the length the text watcher allows.
                    searchEdit.setSelection(Math.min(len, 50));

                    search();
                } else {
                    MessageDialog.showWithButtons(SearchCompositeActivity.this,
                            getString(R.string.dlg_title),
                            getString(R.string.clear_search_history3),
                            getString(R.string.okay),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View v) {
                                    clearHistory();
                                }
                            },
                            getString(R.string.cancel),
                            null);
                }
            }
        });

        emptyTab = findViewById(R.id.empty_no_tab);
        // 空视图
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        classifications = new ArrayList<Classification>();
        new ClassificationAdapter(currentActivity, classifications);
        emptyContainer.setEmptyInterface(this);

        // 结果列表
        searchContainer = (FrameLayout) findViewById(R.id.fl_search);

        classificationGroup = (LinearLayout) findViewById(R.id.ll_classification_group);
        classificationGroup.setOnClickListener(this);

        filterButton = (ImageView) findViewById(R.id.iv_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and the cursor only if a view has focus and the input method
                // is active.
                if (getCurrentFocus() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        searchEdit.setCursorVisible(false);
                    }
                }

            }
        });
    }

    private void initStatusBar() {
        drawerLayout = (RelativeLayout) findViewById(R.id.drawer_layout);
        StatusBarUtil.setTranslucent(this);
    }

    private void search() {
        // An empty or whitespace-only keyword only shows a prompt toast.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.please_input_keyword);

        } else {
            StatisticsReporter.sendMaidianLog(1, keyword, 0, "", "");
            closeInputMethod(this);

            // When there is no network, the method returns before searching is set or the keyword
            // is saved, so history and visibility stay as they were.
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastUtil.showLongToast(getApplicationContext(), R.string.error_network);
                return;
            }

            searching = true;
            MobclickAgent.onEvent(this, "604");
            CloudAtlasLogger.onEvent("604");
            // Without a pager, the tabs are loaded first. setupTabs then calls search() again,
            // that second pass takes this branch, and saveHistory runs once in each pass.
            if (tabPager != null && tabAdapter != null) {
                selectedTab = tabPager.getCurrentItem();

                // The trimmed keyword is written back into the box, so the tab adapter and the
                // history get the same text.
                keyword = keyword.trim();
                searchEdit.setText(keyword);
                searchEdit.setSelection(Math.min(keyword.length(), 50)); // 当前关键词 放入输入框

                // Clearing the loaded flag on every fragment lets each page load again for the new
                // keyword.
                for (SearchFragment fragment : fragments) {
                    fragment.setLoaded(false);
                }

                if (tabAdapter != null) {
                    tabAdapter.setKeyword(keyword);
                    tabAdapter.notifyDataSetChanged();
                }
            } else{
                loadCpsTabs(true);
            }

            saveHistory();
            setHistoryVisible(false);

            setHotKeywordVisible(false);

            // The result area replaces the hot keyword section until the text is cleared.
            setSearchHolderVisible(true);
        }
    }

    private String keyword;

    private void loadHotKeywords() {
        ((DownloadManager) appRuntime.getManager(6)).fireGetSearchCourseData();
    }

    final void setupTabs(boolean searchAfter) {
        // A null or empty tab list shows the no-tab view and the no-data empty style, and no pager
        // is created. A search waiting on the tabs is then dropped.
        noTabs = tabs== null || tabs.isEmpty();
        emptyTab.setVisibility(noTabs? View.VISIBLE: View.GONE);
        if(noTabs){
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        } else {
            List<SearchFragment> allFragments = SearchFragmentRegistry.getSearchFragments();
            fragments.clear();
            // Fragments follow the order of the server's tab keys. Keys with no registered
            // fragment are skipped, and every fragment whose type key matches a key is added.
            for(String t: tabs) {
                for (SearchFragment f : allFragments) {
                    if (TextUtils.equals(t, f.getTypeKey())) fragments.add(f);
                }
            }

            tabContainer = (RelativeLayout) findViewById(R.id.rl_tab);
            tabAdapter = new SearchTabAdapter(getSupportFragmentManager(),
                    SearchCompositeActivity.this, fragments);
            tabPager = (ViewPager) findViewById(R.id.tab_pager);
            tabPager.setAdapter(tabAdapter);
            // Keeps up to 8 pages on each side of the current one alive, so switching tabs does
            // not rebuild them.
            tabPager.setOffscreenPageLimit(8);
            tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    selectedTab = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
            tabIndicator.setHasMaxWidth(false);

            // This is the second pass of a search that was waiting for the tabs.
            if(searchAfter)
                search();
        }

    }

    private void changeHotKeywords() {
        ((RemoteDataManager) appRuntime.getManager(3)).getHotKeywords();
    }

    private class KeywordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (clearButton != null) {
                // Clearing the text brings back the history and hot keywords and hides the result
                // area.
                if (s != null && s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    setHistoryVisible(true);

                    setHotKeywordVisible(true);
                    setSearchHolderVisible(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);

                    // Longer input is cut to 50 characters, for example a 60-character paste
                    // becomes 50. That setText runs this watcher again, and the second run takes
                    // the else branch without a toast.
                    if (s != null && s.length() > 50) {
                        ToastUtil.showToast(SearchCompositeActivity.this, R.string.toast_keyword_less_than_50);
                        searchEdit.setText(s.subSequence(0, 50));
                        searchEdit.setSelection(searchEdit.getText().length());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgDeleteEdit:
                // Setting empty text also triggers the watcher, which makes the same visibility
                // changes.
                searchEdit.setText("");
                setHotKeywordVisible(true);
                setHistoryVisible(true);
                setSearchHolderVisible(false);
                break;
            case R.id.txtCancel:
                finish();
                break;
            // Each hot keyword view carries this id, so the text of the tapped view becomes the
            // search keyword.
            case R.id.txtHotKeyword:
                String hotKeywordText = ((TextView) v).getText().toString();
                searchEdit.setText(hotKeywordText);
                keyword = hotKeywordText;
                search();
                break;
            case R.id.search_edittext:
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                break;
            case R.id.imgDelete:
                Object tag = v.getTag();

                if (tag instanceof SearchKeywordEn) {
                    // The list is always refreshed, and when it becomes empty the section is
                    // also hidden. The updated history is saved right away.
                    history.remove(tag);
                    ((DownloadManager) appRuntime.getManager(6)).firePutSearchCourseKeyword(history);
                    historyAdapter.notifyDataSetChanged();

                    if (history.size() == 0) {
                        setHistoryVisible(false);
                    }
                }
                break;
            case R.id.txtChangeNext:
                changeHotKeywords();
                break;
            case R.id.ll_classification_group:
                // View.VISIBLE is 0, so a visible classification page switches to search, and
                // otherwise the classification page is shown.
                showPage(0 == emptyContainer.getVisibility() ? 1 : 0 );
                break;
            default:
                break;
        }
    }

    // &&&&&======================EmptyInterface============
    @Override
    public void doRetry() {
        // 服务器故障的点击回调
        loadSearchResults();
    }

    public List<String> getTabS() {
        return tabs;
    }

    public List<String> getMulS() {
        return mulTabs;
    }

    public int getSelectTabIndex() {
        return selectedTab;
    }

    public List<SearchFragment> getFragments() {
        return fragments;
    }

    private void loadSearchResults() {
        // Shows the loading state over the classification page, then requests the classification
        // tree, the same request used for retry and load-more.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((RemoteDataManager) appRuntime.getManager(3)).getClassificationTree(1);
    }

    // &&&&&======================OnLoadMoreListener===========
    @Override
    public void onLoadMore() {
        loadSearchResults();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again after onPause restores the response delivery that onPause removed.
        appRuntime.registerObserver(dataListener);
        appRuntime.registerObserver(tabListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Observers are removed while the screen is paused, so a response that arrives then is not
        // delivered to this activity.
        appRuntime.unregisterObserver(dataListener);
        appRuntime.unregisterObserver(tabListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
        appRuntime.unregisterObserver(tabListener);
    }

    @Override
    protected void init() {
        // Sets the drawer to half a screen per classifyContainer child: the screen width is halved
        // first with integer division, for example 1080 gives 540 and 3 children give 1620px,
        // while the search layout keeps the full screen width.
        super.init();

        // 过滤器容器的宽度
        drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth() / 2 * classifyContainer.getChildCount();
        drawerLayout.requestLayout();

        searchLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
        searchLayout.requestLayout();
    }

    // &&&&&======================自定义========================
    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View window, View statusBarBackground) {
        // The status bar background found inside the given window view is passed on in place of
        // the view supplied by the caller.
        View more = window.findViewById(R.id.status_bar_background);
        return super.fixTransparentStatusBarWhiteTextColor(window, more);
    }
}
