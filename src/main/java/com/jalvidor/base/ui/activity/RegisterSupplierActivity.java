/*
 * Lets the user pick one supplier from a paged, searchable list and returns the choice to the
 * calling activity. Each page is requested through the remote data manager with the current
 * keyword and page index. The reply arrives later in the registered router callback, which
 * replaces the list on page 1 or appends to it otherwise, then updates the empty-state container.
 * Search, pull-to-refresh, retry and load-more all set searchKeyword and pageIndex and then call
 * loadData. The selection lives in selectId and selectName, which the adapter reads on each bind
 * and changes on row clicks, and the commit button returns it.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.MenuNodeEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.helper.OnFeedbackClickListener;

/**
 * desc   :  注册供应商
 */
public class RegisterSupplierActivity extends TitlebarActivity implements XListView.IXListViewListener{

    public static final String  KEY_TITLE   = "title";
    public static final String  KEY_ID      = "selectID";
    public static final String  KEY_DATA     = "selectName";
    public static final int     PAGE_SIZE   = 20;

    private XListView  listView;
    /**
     * 1-based page number sent with each request; reset to 1 for a new search, refresh or retry,
     * and incremented by load-more.
     */
    private int pageIndex = 1;
    private EmptyEmbeddedContainer      emptyContainer;
    private List<MenuNodeEn> supplierList;
    /**
     * Keyword sent with every page request; it starts empty and the clear button empties it again.
     */
    private String searchKeyword = "";

    /**
     * Replaced in onCreate by the intent value, with "0" substituted when that is absent; "0" is
     * how the commit button detects that nothing is chosen.
     */
    private String selectId = "-1";
    private String selectName ;
    private SupplierAdapter adapter;
    private int clickedPosition;
    /**
     * Receives the page replies for requests made by loadData; it is registered in initData and
     * unregistered in onDestroy, so replies stop reaching this activity once it is destroyed.
     */
    private ApiResponseRouter postTreeCallback = new ApiResponseRouter() {
        @Override
        public void respGetPostTree(boolean successful, ArrayList<MenuNodeEn> data) {
            if (successful) {
                if (null != data) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // The first page replaces earlier contents, so a new search or refresh never
                    // appends to stale rows; later pages append.
                    if (RegisterSupplierActivity.this.pageIndex == 1) {
                        RegisterSupplierActivity.this.supplierList.clear();
                    }
                    RegisterSupplierActivity.this.supplierList.addAll(data);
                    // The adapter is created on the first successful reply, built over
                    // supplierList, and later replies only notify it.
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }else {
                            adapter = new SupplierAdapter(supplierList);
                        RegisterSupplierActivity.this.listView.setAdapter(adapter);
                    }

                    // a page shorter than PAGE_SIZE means there is no more data
                    RegisterSupplierActivity.this.listView.stopLoadMore(data.size() >= PAGE_SIZE ? false : true);
                    // Checked after appending, so NODATA shows only when the whole list is empty;
                    // for example, page 2 returning 0 rows keeps the page 1 rows visible.
                    if (RegisterSupplierActivity.this.supplierList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                } else {
                    // A null list on success keeps any rows already shown and offers retry only
                    // when there are none.
                    if (RegisterSupplierActivity.this.supplierList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }

            }else {
                // On failure, load-more is stopped as if no data remained.
                if (RegisterSupplierActivity.this.supplierList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                RegisterSupplierActivity.this.listView.stopLoadMore(true);

            }
        }
    };


    /**
     * 初始化数据
     */
    private void initData(){
        // Registered before the first request, so the reply to the loadData call in onCreate is
        // received.
        appRuntime.registerObserver(this.postTreeCallback);
        supplierList = new ArrayList<>();
    }


    /**
     * 初始化搜索栏
     */
    private void initSearch(){
        final EditText searchInput = (EditText) findViewById(R.id.et_search);
        final ImageView clearView = (ImageView) findViewById(R.id.iv_clear);
        final RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.rl_search);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send or Done on the soft keyboard starts a new search from page 1; unlike the
                // Enter-key path below, the request is made even with an empty keyword, and the
                // toast is shown as well.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchKeyword = searchInput.getText().toString();
                    closeInputMethod(RegisterSupplierActivity.this);
                    pageIndex = 1;

                    loadData();
                    if (StringUtils.isEmpty(searchKeyword)) {
                        ToastUtil.showToast(RegisterSupplierActivity.this, R.string.input_the_search_keyword);
                    }
                    return true;
                }
                return false;
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press does not search twice, once on
                // down and once on up.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
                    searchKeyword = searchInput.getText().toString();
                    closeInputMethod(RegisterSupplierActivity.this);
                    pageIndex = 1;

                    if (StringUtils.isEmpty(searchKeyword)) {
                        ToastUtil.showToast(RegisterSupplierActivity.this, R.string.input_the_search_keyword);
                    } else {
                        loadData();
                    }
                    return true;
                }
                return false;
            }
        });


        // Clears the box and reloads; pageIndex returns to 1 only when a keyword was active,
        // otherwise the current page index is requested again.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                if (!StringUtils.isEmpty(searchKeyword)) {
                    searchKeyword = "";
                    pageIndex = 1;
                }
                loadData();
            }
        });

        // Tapping the search area searches with the typed text, but only when that text is not
        // empty.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyword = searchInput.getText().toString();
                if (StringUtils.isEmpty(searchKeyword)) {
                    ToastUtil.showToast(RegisterSupplierActivity.this, R.string.input_the_search_keyword);
                } else {
                    closeInputMethod(RegisterSupplierActivity.this);
                    pageIndex = 1;
                    loadData();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView(){
        listView = (XListView) findViewById(R.id.lv_supplier);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);  //刷新功能开启
        listView.setPullLoadEnable(true);  //加载功能开启

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_activity_info));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Retry restarts from page 1, so the reply replaces the list.
                pageIndex = 1;
                loadData();
            }
        });
        initSearch();
    }

    /**
     * 启动注册供应商页面
     */
    public static void launch(Activity activity, String title, String selectId , String selectName) {
        Intent intent = new Intent(activity, RegisterSupplierActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, selectId);
        intent.putExtra(KEY_DATA,selectName);

        // The caller gets the result for this request code, with the name under "data" and the id
        // under "int_data", as set by the commit handler.
        activity.startActivityForResult(intent,10001);
    }
    /**
     *获取经销商
     */
    private void loadData(){
        // The reply arrives later through postTreeCallback, not as a return value; emptyContainer
        // must already exist, so this runs only after initView.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((RemoteDataManager) appRuntime.getManager(3)).loadTenantPostTree("CF365",searchKeyword,pageIndex,PAGE_SIZE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_supplier);
        final String title = getIntent().getStringExtra(KEY_TITLE);
        selectId = getIntent().getStringExtra(KEY_ID);
        selectName = getIntent().getStringExtra(KEY_DATA);
        if(!StringUtils.isEmpty(title)) {
            setTitle(title);
        }

        // A missing id becomes "0", which the commit button treats as no selection.
        if (TextUtils.isEmpty(selectId)) {
            selectId = "0";
        }

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(1, R.string.back);
        setTitlebarText(2, R.string.commit);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // With nothing chosen, a toast joins the prompt string with the page title and the
                // activity stays open.
                if (selectId.equals("0")) { //如果未选择经销商
                    String msg =  getString(R.string.toast_register_provider) +title;
                    ToastUtil.showToast(RegisterSupplierActivity.this, msg);
                } else {
                    // Refreshes selectName from any loaded row with the selected id; if none
                    // matches, the name passed in the intent is kept.
                    for (MenuNodeEn menuNodeEn : supplierList){
                        if(menuNodeEn.id.equals(selectId)){
                            selectName = menuNodeEn.name;
                        }
                    }
                    Intent data = new Intent();
                    data.putExtra("data",selectName);
                    data.putExtra("int_data",selectId);
                    setResult(RESULT_OK, data);
                    finish();
                }
                return true;
            }
        });
        // The order matters: initData creates supplierList and registers the callback, initView
        // finds listView and emptyContainer, and loadData uses both.
        initData();
        initView();
        loadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(this.postTreeCallback);
    }

    @Override
    public void onRefresh() {
        this.pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, whose rows the callback appends because pageIndex is no longer
        // 1.
        this.pageIndex++;
        loadData();
    }

    @Override
    public void onStartPullDown() {

    }

    /**
     * Renders each MenuNodeEn as a row: level-0 nodes become unclickable headers, and other nodes
     * become indented, selectable rows.
     */
    class SupplierAdapter extends BaseListAdapter<MenuNodeEn> {

        public SupplierAdapter(List<MenuNodeEn> dataList) {
            super(dataList);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_register_post;
        }

        @Override
        protected void bindView(final ViewHolder holder, final MenuNodeEn entity, final int position) {
            TextView nameText = holder.getTextView(R.id.tv_name);
            nameText.setText(entity.name);
            ImageView checkImg = holder.getImageView(R.id.iv_check);
            View divider = holder.getView(R.id.divider);
            RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            RelativeLayout.LayoutParams paramsDivider = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            // Both branches set the margins and the click listener, in case this row view was
            // bound earlier as the other kind of row.
            if (entity.level == 0) {    //第一级父节点，不显示
                checkImg.setVisibility(View.GONE);
                holder.getRootView().setOnClickListener(null);
                paramsText.leftMargin = 0;

                paramsDivider.leftMargin = 0;
            } else {
                // The check flag is recomputed from selectId on every bind, so only the row with
                // the selected id shows the mark, including rows loaded later.
                if(entity.id.equals(selectId)) {
                    entity.check = true;
                } else {
                    entity.check = false;
                }
                checkImg.setVisibility(entity.check ? View.VISIBLE : View.INVISIBLE);
                // Selectable rows and their dividers are indented by 20dp, while headers stay
                // flush left.
                paramsText.leftMargin = EnvironmentUtils.dip2px(20);
                paramsDivider.leftMargin =  EnvironmentUtils.dip2px(20);

                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click stores this row's id and name as the selection and sets check
                        // on that index only; notifyDataSetChanged then rebinds every row, which
                        // reads selectId again.
                        clickedPosition = position;
                        for (int i = 0; i < getCount(); i++) {
                            supplierList.get(i).check = i == position ? true : false;
                            if(i == position) {
                                selectId = supplierList.get(i).id;
                                selectName = supplierList.get(i).name;
                            }
                        }

                        notifyDataSetChanged();
                    }
                });

            }
            // Reassigning the params applies the margin changes to the views.
            nameText.setLayoutParams(paramsText);
            divider.setLayoutParams(paramsDivider);
        }
    }
}
