/*
 * Runs a keyword search over knowledge resources and shows the results as a paged list. Pressing
 * Enter in the search field stores the trimmed keyword and requests page 1 through the remote data
 * manager. Results come back later through knowledgeListener, which is registered in onCreate and
 * removed in onDestroy. pageIndex is shared by the request methods and that callback: a new search
 * or a refresh resets it to 1, and it moves forward only after a response that leaves the list
 * non-empty. The empty container switches between loading, no-data and retry states.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.ResourceListResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.adapter.KnowledgeListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class SearchKnowledgeActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener{
    private View  cancelView;
    private ImageView deleteImageView;
    private EditText searchEditText;
    /**
     * Keyword used by every request and by highlighting in the adapter; it stays "" until the
     * first search, so a refresh before that sends an empty keyword.
     */
    private String keyword = "";

    private XListView listView;
    private KnowledgeListAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Backing list shared with the adapter; the callback replaces it on page 1 and appends to it
     * on later pages.
     */
    private ArrayList<ResourceListResult.ResourceItem> knowledgeItems = new ArrayList<>();

    /**
     * Next page to request, starting at 1.
     */
    private int pageIndex = 1;

    private void initViews() {
        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(this);
        deleteImageView = (ImageView) findViewById(R.id.imgDeleteEdit);
        deleteImageView.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field, including through the delete icon, also ends up here and
                // hides the icon again.
                if (s.length() > 0) {
                    deleteImageView.setVisibility(View.VISIBLE);
                } else {
                    deleteImageView.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String kw = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(kw)) {
                        // Text made only of spaces passes the isEmpty check above, but trims to
                        // "", so it is rejected below and the field is emptied.
                        keyword = kw.trim();
                        if (TextUtils.isEmpty(keyword)) {
                            ToastUtil.showToast(currentActivity, R.string.input_the_search_keyword);
                            searchEditText.setText("");
                            return true;
                        }
                        // A new keyword always starts from page 1 so the callback replaces the old
                        // results instead of appending to them.
                        pageIndex = 1;
                        loadKnowledgeList(pageIndex);
                        if (emptyContainer != null) {
                            // The loading state is set only after the request is issued; the
                            // callback later replaces it with normal, no-data or retry.
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                        }
                        closeInputMethod(SearchKnowledgeActivity.this);
                    } else {
                        ToastUtil.showToast(currentActivity, R.string.input_the_search_keyword);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public static void closeInputMethod(BaseActivity activity) {
        // The window token comes from the focused view, so with nothing focused there is nothing
        // to hide and the method returns.
        if (null == activity || null == activity.getCurrentFocus()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SearchKnowledgeActivity.class));
    }
    /**
     * Always sends the keyword field rather than taking it as an argument, so a page fetch uses
     * whatever search was entered last.
     */
    private void loadKnowledgeList(int pageIndex) {
        ((RemoteDataManager) appRuntime.getManager(3)).loadKnowledgeList(pageIndex, "", "newest", ResourceListResult.SortOrder.desc.name(), keyword, 1);
    }

    private void initList() {
        listView = (XListView) findViewById(R.id.list);
        listView.setXListViewListener(this);
        adapter = new KnowledgeListAdapter(this, knowledgeItems, true);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Paging starts switched off; the callback calls stopLoadMore after each response.
        listView.setPullLoadEnable(false);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {
                // A retry requests the current pageIndex, which is still 1 after a failed first
                // page because it only advances on success.
                loadKnowledgeList(pageIndex);
            }
        });
        emptyContainer.setNoDataDefault(R.drawable.icon_knowledge_base_empty);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }



    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View customTitleBar, View statusView) {
        return super.fixTransparentStatusBarWhiteTextColor(customTitleBar,
                customTitleBar.findViewById(R.id.status_bar_background));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgDeleteEdit) {
            // Only the text is cleared; the shown results and the stored keyword are kept until
            // the next search.
            searchEditText.setText("");
        } else if (id == R.id.txtCancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_search_knowledge);
        // Registered before the views are built, so a response can only arrive after initList has
        // created the adapter and list.
        appRuntime.registerObserver(knowledgeListener);
        initViews();
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(knowledgeListener);
    }

    ApiResponseRouter knowledgeListener = new ApiResponseRouter() {
        @Override
        public void respKnowledgeList(boolean ret, ApiResponse<ResourceListResult> entry) {
            if (ret) {
                List<ResourceListResult.ResourceItem> items = entry.data.items;
                if (items != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // The response is assumed to match pageIndex, since the request does not carry
                    // its page number back.
                    if (pageIndex == 1) {
                        knowledgeItems.clear();
                    }
                    knowledgeItems.addAll(items);
                    adapter.setSearchKeyword(keyword);
                    adapter.notifyDataSetChanged();
                    if (pageIndex == 1 && listView != null && (!knowledgeItems.isEmpty())) {
                        listView.setSelection(0);
                    }
                    // fewer than a full page of 20 means there is nothing more to load
                    listView.stopLoadMore(items.size() >= 20 ? false : true);
                    // An empty list after merging, for example page 1 with zero items, shows the
                    // no-data state and leaves pageIndex unchanged.
                    if (knowledgeItems.isEmpty()) {
                        adapter.setSearchKeyword("");
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // Example: page 1 returns 20 items, so pageIndex becomes 2 and the next
                        // onLoadMore asks for page 2.
                        pageIndex++;
                    }
                } else {
                    // A success without items shows retry only when nothing is listed; results
                    // already shown stay visible.
                    if (knowledgeItems.isEmpty()) {
                        adapter.setSearchKeyword("");
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (knowledgeItems.isEmpty()) {
                    adapter.setSearchKeyword("");
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                // After a failure, stopLoadMore gets true, the same value that a short last page
                // gives it.
                listView.stopLoadMore(true);
            }
        }

    };

    /**
     * Restarts at page 1 with the current keyword; the old list is cleared only when the response
     * arrives.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadKnowledgeList(pageIndex);
    }

    @Override
    public void onLoadMore() {
        loadKnowledgeList(pageIndex);
    }

    @Override
    public void onStartPullDown() {

    }
}
