/*
 * Drives a course search screen: a search box with saved history and hot keywords, two result tabs
 * (study arrangement and elective), and a right-side drawer with a classification tree that
 * filters those tabs. onCreate registers two observers and wires the views. It then asks for
 * stored history, builds the tabs and drawer, and picks the starting panel from the intent flag. A
 * search saves the keyword, sends a paged search to each tab fragment, and sends an all-study
 * request. SearchResponseHandler handles the all-study reply and fills studyArrangeItems,
 * electiveItems and classificationNodes. Tree clicks and the reset button then redraw both tabs
 * from those cached lists without a new request.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.ViewPager;

import app.remote.ApiResponseRouter;
import app.remote.EventObserver;
import app.remote.RemoteDataManager;
import app.remote.DownloadManager;
import app.runtime.ApiResponse;
import app.adapter.ClassificationAdapter;
import app.adapter.TabPagerAdapter;
import app.course.study.ArrangeIdUtils;
import app.helper.CloudAtlasLogger;
import app.helper.MessageDialog;
import com.jalvidor.base.view.treelistview.ClassificationNode;
import com.jalvidor.base.view.treelistview.holder.TreeItemHolder;
import com.jalvidor.base.view.treelistview.ClassificationWidget;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.common.entity.CourseItemEn;
import com.jalvidor.base.common.entity.SearchKeywordEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.CourseSearchResultFragment;
import com.jalvidor.base.view.treelistview.view.TreeListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseActivity extends SearchBaseActivity implements View.OnClickListener, XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyRetryListener{

    private ImageView clearEditButton;
    private RelativeLayout searchLayout;
    private LinearLayout searchHolder;
    private EditText searchEdit;
    private View cancelView;
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    /**
     * Saved keywords, newest first and capped at 10 by saveHistory; the history adapter reads this
     * list directly and adds one extra clear-all row after it.
     */
    private List<SearchKeywordEn> historyItems = null;
    private String keyword;
    private TextView historyLabel;
    WordWrapView hotKeywordLayout;
    private TextView changeHotKeywordText;
    private LinearLayout hotKeyTitleLayout;
    private FrameLayout searchFrame = null;
    private LinearLayout classificationGroup = null;
    private EmptyEmbeddedContainer emptyContainer = null;
    private XListView classificationList = null;
    private ClassificationAdapter classificationAdapter = null;
    private List<Classification> classificationItems = null;


    TabPagerAdapter tabAdapter;
    TabPageIndicator tabIndicator;
    ViewPager tabPager;
    private String[] tabTitles;
    /**
     * Index 0 is the study-arrangement fragment and index 1 the elective one; every loop that
     * picks studyArrangeItems when i == 0 depends on this order, set in setupTabs.
     */
    List<CourseSearchResultFragment> courseFragments = new ArrayList<CourseSearchResultFragment>(2);
    //初始选中的tab索引
    private int initialTab = 0;
    private CourseSearchResultFragment studyFragment = null;
    private CourseSearchResultFragment electiveFragment = null;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView filterButton;
    private TreeListView classificationTree;
    private TextView resetButton;
    private RelativeLayout filterContainer;
    private TextView emptyText;
    /**
     * Unfiltered results from the last all-study reply; the tree filter and the reset button both
     * rebuild the tabs from these, so they must keep the full lists rather than filtered ones.
     */
    List<CourseItemEn> studyArrangeItems = new ArrayList<CourseItemEn>();
    List<CourseItemEn> electiveItems = new ArrayList<CourseItemEn>();
    /**
     * Classification list from the last all-study reply, passed to ArrangeIdUtils.filterCourses
     * together with the clicked node id.
     */
    List<CourseClassification> classificationNodes;
    /**
     * Intent extra key for the boolean that launch writes and onResolveIntent reads.
     */
    public static final String SHOW_CLASSIFICATION = "SHOW_CLASSIFICATION";
    /**
     * When true, onCreate starts on panel 0 (emptyContainer) instead of the search frame, and the
     * drawer is made focusable in touch mode.
     */
    private boolean showClassification = false;

    /**
     * Moves the current keyword to the front of the history. contains and remove use
     * SearchKeywordEn.equals, so a repeated keyword is taken out and re-inserted at index 0 with
     * the size unchanged. Example: with 10 saved entries and a new keyword the list grows to 11,
     * and the last, oldest entry is dropped, leaving 10. The whole list is then handed to the
     * download manager to persist.
     */
    private void saveHistory() {
        SearchKeywordEn keywordEn = new SearchKeywordEn();
        keywordEn.keyword = keyword;
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        if (historyItems.contains(keywordEn)) {
            historyItems.remove(keywordEn);
        }
        historyItems.add(0, keywordEn);
        if (historyItems.size() > 10) {
            historyItems.remove(historyItems.size() - 1);
        }
        historyAdapter.notifyDataSetChanged();
        ((DownloadManager) appRuntime.getManager(6)).firePutSearchCourseKeyword(historyItems);
    }

    /**
     * The reply arrives in SearchResponseHandler.respGetHotKeyword, which rebuilds the chips; the
     * change-next link calls this again to fetch another set.
     */
    private void requestHotKeyword() {
        ((RemoteDataManager) appRuntime.getManager(3)).getHotKeywords();
    }

    private void setHistoryVisible(boolean visible) {
        int visibleValue = visible ? View.VISIBLE : View.GONE;
        historyLabel.setVisibility(visibleValue);
        historyList.setVisibility(visibleValue);
    }

    /**
     * Package-private so SearchResponseHandler can show or hide the hot keyword title and chips.
     */
    final void setHotKeywordVisible(boolean visible) {
        int visibleValue = visible ? View.VISIBLE : View.GONE;
        hotKeyTitleLayout.setVisibility(visibleValue);
        hotKeywordLayout.setVisibility(visibleValue);
    }

    /**
     * Panel 0 shows emptyContainer and hides searchFrame; any other value hides emptyContainer,
     * and only 1 shows searchFrame. Panel 0 re-runs init to resize the drawer and search bar, then
     * drops the keyboard and focus. Panel 1 widens the drawer to the full screen width. Both
     * branches need drawerLayout, so setupDrawer must have run first.
     */
    private void switchPanel(int currentPanel) {
        emptyContainer.setVisibility(currentPanel == 0 ? View.VISIBLE : View.GONE);
        searchFrame.setVisibility(1 == currentPanel ? View.VISIBLE : View.GONE);
        if (currentPanel == 0) {
            init();
            closeInputMethod(this);
            searchEdit.clearFocus();
        } else {

            drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
            drawerLayout.requestLayout();
        }
    }

    /**
     * In search mode the result holder and the filter button appear and the hot keyword section's
     * parent container is hidden; leaving search mode reverses all three.
     */
    private void setSearchMode(boolean searching) {
        searchHolder.setVisibility(searching ? View.VISIBLE : View.GONE);
        filterButton.setVisibility(searching ? View.VISIBLE : View.GONE);

        if (searching) {
            ((View) hotKeyTitleLayout.getParent()).setVisibility(View.GONE);
        } else {
            ((View) hotKeyTitleLayout.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds and wires the search screen's views. It must run after the content view is set, and
     * before switchPanel, which uses emptyContainer, searchFrame and searchEdit set here.
     */
    private void initData() {
        historyItems = new ArrayList<>();
        historyAdapter = new HistoryAdapter();

        clearEditButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        clearEditButton.setOnClickListener(this);

        historyLabel = (TextView) findViewById(R.id.history_label);
        hotKeywordLayout = (WordWrapView) findViewById(R.id.layHotKeyword);
        hotKeyTitleLayout = (LinearLayout) findViewById(R.id.layHotKeyTitle);
        changeHotKeywordText = (TextView) findViewById(R.id.txtChangeNext);
        changeHotKeywordText.setOnClickListener(this);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchHolder = (LinearLayout) findViewById(R.id.ll_search_holder);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done and Send IME actions start a search; returning true consumes them,
                // and other actions fall through to default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_SEND:
                        keyword = searchEdit.getText().toString();
                        search();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hardware Enter is handled only on key down, so the matching key-up does not
                // start a second search.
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
                // Any touch on the box moves to the search panel; returning false lets the field
                // still take focus and place the cursor.
                switchPanel(1);
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor shows only while the field has focus, so clearing focus in
                // switchPanel also hides it.
                searchEdit.setCursorVisible(hasFocus);
            }
        });

        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(this);

        historyList = (ListView) findViewById(R.id.list_history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the history hides the keyboard; returning false keeps scrolling and
                // item clicks working.
                closeInputMethod(SearchCourseActivity.this);
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for the extra last row, so a null entry means the clear-all
                // row was tapped, and a confirmation dialog is shown instead of a search.
                SearchKeywordEn entry = historyAdapter.getItem(position);
                if (entry != null) {
                    keyword = entry.keyword;
                    searchEdit.setText(keyword);
                    int len = keyword.length();
                    // Puts the cursor after the last character of the restored keyword.
                    searchEdit.setSelection(len);
                    search();
                } else {
                    MessageDialog.showWithButtons(SearchCourseActivity.this, getString(R.string.dlg_title), getString(R.string.clear_search_history3), getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View view) {
                            clearHistory();
                        }
                    }, getString(R.string.cancel), null);
                }

            }
        });
        emptyContainer=(EmptyEmbeddedContainer)findViewById(R.id.empty_container);
        classificationList=(XListView)findViewById(R.id.lv_classification);
        classificationItems=new ArrayList<>();
        classificationAdapter=new ClassificationAdapter(currentActivity,classificationItems);
        classificationList.setAdapter(classificationAdapter);
        emptyContainer.setEmptyInterface(this);
        classificationList.setXListViewListener(this);
        classificationList.setPullLoadEnable(true);
        classificationList.setPullRefreshEnable(false);
        searchFrame=(FrameLayout)findViewById(R.id.fl_search);
        classificationGroup=(LinearLayout)findViewById(R.id.ll_classification_group);
        classificationGroup.setOnClickListener(this);
        classificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing the adapter, so list
                // position 1 maps to the first classification.
                Classification classification = (Classification) classificationAdapter.getItem(position - 1);
                if(classification!=null){
                    SearchCourseByClassificationActivity.launch(currentActivity,classification);
                }
            }
        });
        emptyText=(TextView)findViewById(R.id.tv_no_data);
        filterButton = (ImageView) findViewById(R.id.iv_filter);



        RelativeLayout filterLayout=(RelativeLayout)findViewById(R.id.rl_classification_filter);
        filterButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The filter button toggles the right drawer; it is visible only in search mode
                // and when the last tree was non-empty.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                // The keyboard is hidden only when some view has focus, since that view's window
                // token is needed.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);//隐藏软键盘
                        searchEdit.setCursorVisible(false);
                    }
                }
            }
        });
        setupResetButton();
    }

    /**
     * A null context is ignored and nothing is started; showLevelTree is stored under
     * SHOW_CLASSIFICATION and decides the starting panel.
     */
    public static void launch(Context context, boolean showLevelTree) {
        if (context != null) {
            Intent intent = new Intent(context, SearchCourseActivity.class);
            intent.putExtra(SHOW_CLASSIFICATION, showLevelTree);

            context.startActivity(intent);
        }
    }

    @Override
    public void onStartPullDown(){

    }

    /**
     * Stored on each row with setTag so recycled rows skip findViewById.
     */
    private static class HistoryViewHolder {
        TextView title;
        ImageView deleteButton;
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public SearchKeywordEn getItem(int position) {
            // Returns null when position equals the list size, which is the clear-all row; e.g.
            // with 3 keywords, positions 0 to 2 return them and position 3 returns null.
            return (historyItems != null && historyItems.size() >= (position + 1)) ? historyItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // One extra clear-all row follows the keywords, but only when at least one keyword
            // exists; an empty or null list yields no rows at all.
            return (historyItems == null || historyItems.size() == 0) ? 0 : historyItems.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder = null;
            if (convertView == null) {
                holder = new HistoryViewHolder();
                convertView = LayoutInflater.from(currentActivity).inflate(R.layout.sc_history_list_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.history_content_text);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);
            SearchKeywordEn entry = getItem(position);
            if (entry != null) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                // The entry is stored as the delete icon's tag so the activity's onClick knows
                // which keyword to remove.
                holder.deleteButton.setTag(entry);
                holder.deleteButton.setOnClickListener(SearchCourseActivity.this);
                holder.title.setText(entry.keyword);
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
                holder.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                // The clear-all row hides the delete icon, drops the clock icon and centres its
                // text; each branch must set all of these because rows are recycled between both
                // kinds.
                holder.deleteButton.setVisibility(View.GONE);
                holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.title.setText(R.string.clear_search_history2);
                holder.title.setGravity(Gravity.CENTER);
            }
            return convertView;
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (clearEditButton != null) {
                if (s != null && s.length() == 0) {
                    // INVISIBLE keeps the button's space, so the layout does not shift as text is
                    // typed or cleared.
                    clearEditButton.setVisibility(View.INVISIBLE);

                    //如果清空的时候要，显示热门搜索列表和搜索的列表
                    setHistoryVisible(true);
                    setHotKeywordVisible(true);
                    //设置是否是搜索模式
                    setSearchMode(false);

                } else {
                    clearEditButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void search() {
        // A null, empty or whitespace-only keyword only shows a toast and sends nothing.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
            MobclickAgent.onEvent(this, "602");
            CloudAtlasLogger.onEvent("602");
            closeInputMethod(this);
            // The keyword is saved untrimmed, exactly as typed.
            saveHistory();
            setHistoryVisible(false);
            setHotKeywordVisible(false);
            setSearchMode(true);
            //发送搜索请求
            for (CourseSearchResultFragment fragment : courseFragments) {
                // Each fragment gets page 1 of the keyword search, answered in respSearchCourse.
                // The all-study request that follows refills the cached lists and the
                // classification tree used by the drawer filter.
                fragment.search(keyword, 1, true);
            }

            ((RemoteDataManager) appRuntime.getManager(3)).searchAllStudy(keyword);

        } else {
            ToastUtil.showLongToast(getApplicationContext(), R.string.please_input_keyword);
        }
    }

    /**
     * Empties the history, persists the empty list and hides the label and list; runs after the
     * user confirms the clear-all dialog.
     */
    private void clearHistory() {
        historyItems.clear();
        ((DownloadManager) appRuntime.getManager(6)).firePutSearchCourseKeyword(historyItems);
        historyAdapter.notifyDataSetChanged();
        setHistoryVisible(false);
    }

    @Override
    protected void init() {
        // Base setup runs first, then the drawer width described below: with 2 children on a
        // 1081-pixel screen, integer division gives 540 * 2 = 1080 pixels.
        super.init();
        // The drawer width is half the screen width for each child in classifyContainer.
        drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth() / 2 * classifyContainer.getChildCount();
        drawerLayout.requestLayout();
        searchLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
        searchLayout.requestLayout();
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View layoutChild, View v) {
        // The passed view v is ignored; the status bar background view found inside layoutChild is
        // used instead.
        return super.fixTransparentStatusBarWhiteTextColor(layoutChild, layoutChild.findViewById(R.id.status_bar_background));
    }

    //-----------------------------------------------------界面分割线-----------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Shared handler for the clear-text button, cancel, history delete icons, hot keyword
        // chips, the change-next link, the classification group and the search box.
        switch (v.getId()) {
            case R.id.imgDeleteEdit:
                // Clearing the text also fires SearchTextWatcher, which applies the same
                // visibility changes.
                searchEdit.setText("");
                setHotKeywordVisible(true);
                setHistoryVisible(true);
                setSearchMode(false);
                break;
            case R.id.txtCancel:
                finish();
                break;
            case R.id.imgDelete: {
                Object tag = v.getTag();
                if (tag instanceof SearchKeywordEn) {
                    // The list is always refreshed, and when the last entry is removed it is
                    // also hidden. The updated history is saved right away.
                    historyItems.remove(tag);
                    ((DownloadManager) appRuntime.getManager(6)).firePutSearchCourseKeyword(historyItems);
                    historyAdapter.notifyDataSetChanged();
                    if (historyItems.size() == 0) {
                        setHistoryVisible(false);
                    }
                }
                break;
            }
            case R.id.txtHotKeyword:
                // Hot keyword chips get this id and this activity as listener in
                // SearchResponseHandler; the chip's text becomes the search keyword.
                String keyword = ((TextView) v).getText().toString();
                searchEdit.setText(keyword);
                // The local variable shadows the field, so this. is needed to set the keyword that
                // search reads.
                this.keyword = keyword;
                search();
                break;
            case R.id.txtChangeNext:
                requestHotKeyword();
                break;
            case R.id.ll_classification_group:
                // Toggles panels: if the empty container is showing, move to the search panel,
                // otherwise go back to panel 0.
                switchPanel(emptyContainer.getVisibility()==View.VISIBLE?1:0);
                break;
            case R.id.search_edittext:
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledIndicators);
        setContentViewNoTitlebar(R.layout.activity_search_course);
        // Observers are registered before the history and hot keyword requests below, so their
        // replies are not missed.
        appRuntime.registerObserver(searchCourseListener);
        appRuntime.registerObserver(hotKeywordListener);
        initData();
        loadSearchHistory();
        setupTabs();
        setupDrawer();
        // Must follow setupDrawer, because both panels use drawerLayout; showClassification true
        // opens on panel 0.
        switchPanel(showClassification?0:1);
        requestHotKeyword();
        restoreFocusableMode();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void doRetry() {
    }
    @Override
    public void onRefresh() {

    }
    //搜索课程历史记录
    private EventObserver searchCourseListener = new EventObserver() {
        @Override
        public void onCourseSearchData(ApiResponse<List<SearchKeywordEn>> resp) {
            // Stored keywords are appended to whatever historyItems already holds; an empty or
            // missing list hides the history section.
            List<SearchKeywordEn> list = resp.data;
            if (list != null && !list.isEmpty()) {
                historyItems.addAll(list);
                historyAdapter.notifyDataSetChanged();
                setHistoryVisible(true);
            } else {
                setHistoryVisible(false);
            }
        }
    };
    /**
     * Handles the hot keyword, paged search and all-study replies, writing straight into this
     * activity's fields.
     */
    private ApiResponseRouter hotKeywordListener = new SearchResponseHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both observers are removed so the runtime stops calling into this destroyed activity.
        appRuntime.unregisterObserver(searchCourseListener);
        appRuntime.unregisterObserver(hotKeywordListener);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Any menu item, including the home toggle, opens or closes the right drawer, and the
        // event is always reported as handled.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }

        return true;
    }

    /**
     * Replaces every run of digits in the tab title with the count, e.g. "Elective(0)" with count
     * 7 becomes "Elective(7)"; any other digits in a title would be replaced too.
     */
    final void updateTabCount(int index, int count) {
        String title = tabAdapter.getTitleAt(index);
        title = title.replaceAll("\\d+", Integer.toString(count));
        tabAdapter.setPageTitle(index, title);
        tabIndicator.notifyDataSetChanged();
    }
    @Override
    protected void onResolveIntent(Intent data) {
        // A missing extra defaults to false, which starts on the search panel.
        showClassification = data.getBooleanExtra(SHOW_CLASSIFICATION, false);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    private void restoreFocusableMode() {
        if (showClassification) {
            drawerLayout.setFocusableInTouchMode(true);
        }
    }

    private void setupTabs() {
        studyFragment = CourseSearchResultFragment.newInstance("study_arrange");
        electiveFragment = CourseSearchResultFragment.newInstance("elective");
        courseFragments.add(studyFragment);
        courseFragments.add(electiveFragment);
        // Titles start with "(0)" so updateTabCount always has a digit run to replace.
        tabTitles = new String[]{getString(R.string.study_plan)+"(0)", getString(R.string.elective)+"(0)"};
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, null, courseFragments);
        tabPager = (ViewPager) findViewById(R.id.tab_pager);
        tabPager.setAdapter(tabAdapter);
        // The offscreen limit equals the tab count, keeping both fragments alive so each can take
        // results while not shown.
        tabPager.setOffscreenPageLimit(tabTitles.length);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(tabPager);
        tabIndicator.setCurrentItem(initialTab);
    }

    /**
     * Called by SearchResponseHandler after each all-study reply. A null or empty tree hides the
     * filter button and shows the no-data text. The tree view is rebuilt each time, replaces
     * whatever filterContainer held, and is fully expanded. Node clicks go to treeNodeListener
     * instead of collapsing or expanding nodes.
     */
    final void setupClassificationTree(List<CourseClassification> tree) {

        filterButton.setVisibility((tree==null||tree.size()==0)?View.GONE:View.VISIBLE);
        emptyText.setVisibility((tree==null||tree.size()==0)?View.VISIBLE:View.GONE);
        classificationTree = new TreeListView(this, new ArrangeIdUtils().buildTree(tree));
        classificationTree.setNodeViewClass(TreeItemHolder.class);
        classificationTree.setAnimationEnabled(false);
        classificationTree.setDefaultStyle(0, R.style.TreeNodeStyleItem);
        classificationTree.setNodeClickListener(treeNodeListener);
        classificationTree.setToggleOnClick(false);
        filterContainer = (RelativeLayout) findViewById(R.id.container_filter);
        filterContainer.removeAllViews();
        filterContainer.addView(classificationTree.getView());
        classificationTree.expandAll();
        classificationTree = null;
    }

    private void setupDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts locked closed, so it cannot be swiped open; it opens only from the
        // filter button or the options menu.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The toggle is created once, so a repeat call keeps the existing listener.
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_image_border,
                    R.string.app_name, R.string.app_name) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Relocking on close restores the no-swipe-open rule.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // While open, the drawer is unlocked so a swipe can close it.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

            };
            drawerLayout.setDrawerListener(drawerToggle);
        }


        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);

    }

    //用户选择了树中某一课程分类
    private ClassificationWidget.ClassificationNodeClickListener treeNodeListener = new ClassificationWidget.ClassificationNodeClickListener() {
        @Override
        public void onNodeClick(ClassificationWidget widget, Object node) {
            // Each tab is filtered from the cached unfiltered lists, so picking another node never
            // narrows an already filtered result. The tab counts become the filtered sizes, reset
            // is enabled, and the drawer closes.
            ClassificationNode en = (ClassificationNode) node;
            long id = en.id;
            for (int i = 0; i < courseFragments.size(); i++) {
                CourseSearchResultFragment tab = courseFragments.get(i);
                List<CourseItemEn> filteredResult = ArrangeIdUtils.filterCourses(id, i == 0 ? studyArrangeItems : electiveItems, classificationNodes);
                tab.onCourseListResult(true, filteredResult);
                updateTabCount(i, filteredResult.size());
            }

            resetButton.setEnabled(true);
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    };

    //加载搜索历史
    private void loadSearchHistory() {
        ((DownloadManager) appRuntime.getManager(6)).fireGetSearchCourseData();
    }

    //初始化重置按钮
    private void setupResetButton() {
        // Reset shows the cached full lists again and restores their counts, then disables itself
        // until a tree node is chosen.
        resetButton = (TextView) findViewById(R.id.tv_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < courseFragments.size(); i++) {
                    CourseSearchResultFragment tab = courseFragments.get(i);
                    List<CourseItemEn> result = i == 0 ? studyArrangeItems : electiveItems;
                    //显示该tab下的所有课程
                    tab.onCourseListResult(true, result);
                    updateTabCount(i, result.size());
                }

                resetButton.setEnabled(false);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

}
