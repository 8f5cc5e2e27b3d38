/*
 * Shows a paged, pull-to-refresh list of knowledge items that can be filtered by class and ordered
 * by one of two sort keys, both picked from dropdowns. The two dropdowns share one overlay list.
 * choiceMode records which one is open, so a tap updates sortIndex or typeIndex, resets to page 1
 * and reloads. Requests go through manager 3. Results come back through knowledgeCallback,
 * registered in initData and unregistered in onDestroy: one callback fills the class labels, the
 * other merges pages into knowledgeItems and sets the empty-state view. pageIndex is the next page
 * to fetch.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.DropdownAdapter;
import app.adapter.KnowledgeListAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.KnowledgeClassEntity;
import com.jalvidor.base.common.entity.ResourceListResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;
import app.helper.OnFeedbackClickListener;

import app.runtime.ApiResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity for knowledge base.
 *
 */
public class KnowledgeBaseActivity extends TitlebarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DropdownAdapter.OnEmptyAreaClickListener, XListView.IXListViewListener{

    /**
     * Labels for the class dropdown, kept index-aligned with classList so sortIndex picks both the
     * label and the class id.
     */
    private LinkedList<String> sortLabels = new LinkedList<>();
    /**
     * Labels for the order dropdown, filled from R.array.knowledge_order; typeIndex indexes both
     * this list and sortOrders.
     */
    private LinkedList<String> typeLabels = new LinkedList<>();

    private XListView knowledgeListView;
    private KnowledgeListAdapter knowledgeAdapter;

    private ArrayList<KnowledgeClassEntity.KnowledgeClass> classList = new ArrayList<>();
    /**
     * Sort keys sent to the server, chosen by typeIndex, so typeIndex must stay 0 or 1.
     */
    private String[] sortOrders = {"newest", "mostViewed"};
    private ArrayList<ResourceListResult.ResourceItem> knowledgeItems = new ArrayList<>();

    private RelativeLayout sortLayout;
    private TextView sortDropdown;
    private RelativeLayout typeLayout;
    private TextView typeDropdown;
    private View choiceLayout;
    private XListView choiceListView;
    private DropdownAdapter choiceAdapter;

    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Next page to request; starts at 1, is reset to 1 on refresh or a new filter, and grows by
     * one after each load that leaves items shown.
     */
    private int pageIndex = 1;

    /**
     * 0 while the class dropdown is open, 1 while the order dropdown is open; onItemClick uses it
     * to decide which selection to change.
     */
    private int choiceMode;
    private int sortIndex;  //classification
    private int typeIndex; // order type

    private ApiResponseRouter knowledgeCallback = new ApiResponseRouter(){

        @Override
        public void respGetKnowledgeClassType(boolean success, ApiResponse<KnowledgeClassEntity> response) {
            if (success) {
                List<KnowledgeClassEntity.KnowledgeClass> items = response.data.items;
                if (items != null && items.size() > 0) {
                    classList.addAll(items);
                    for (KnowledgeClassEntity.KnowledgeClass knowledgeClass : classList) {
                        sortLabels.add(knowledgeClass.getName());
                    }
                }

                // The all-classes entry with id 0 is inserted at the front of both lists, even
                // when no classes came back, so index 0 means no class filter; requestList sends
                // an empty category id for id 0.
                KnowledgeClassEntity.KnowledgeClass allClass = new KnowledgeClassEntity.KnowledgeClass(0, getString(R.string.knowledge_classification));
                classList.add(0, allClass);
                sortLabels.add(0, getString(R.string.knowledge_classification));
                choiceAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void respKnowledgeList(boolean success, ApiResponse<ResourceListResult> response) {
            // A response with code 1 is dropped without touching the list, the empty view or the
            // loading state.
            if (response.code == 1) {
                return;
            }
            if (success) {
                List<ResourceListResult.ResourceItem> items = response.data.items;
                if (items != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Page 1 replaces the current items; later pages append.
                    if (pageIndex == 1) {
                        knowledgeItems.clear();
                    }
                    knowledgeItems.addAll(items);
                    knowledgeAdapter.notifyDataSetChanged();
                    if (pageIndex == 1 && knowledgeListView != null && !(knowledgeItems.isEmpty())) {
                        knowledgeListView.setSelection(0);
                    }
                    // Fewer than 20 items is passed as true, e.g. 13 items on page 3 give true,
                    // while exactly 20 give false.
                    knowledgeListView.stopLoadMore(items.size() < 20 ? true : false);
                    // pageIndex advances only when items are shown, so an empty first page shows
                    // the no-data view and a later request asks for page 1 again.
                    if (knowledgeItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else pageIndex++;
                } else {
                    // A success without an item list, like a failure, offers retry only when
                    // nothing is shown yet; items already loaded stay visible.
                    if (knowledgeItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (knowledgeItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                // A failed request ends the load-more state with true, the same value a short page
                // passes.
                knowledgeListView.stopLoadMore(true);
            }
        }
    };

    private void initListView() {
        knowledgeListView = (XListView) findViewById(R.id.list);
        knowledgeAdapter = new KnowledgeListAdapter(this, knowledgeItems, false);
        knowledgeListView.setAdapter(knowledgeAdapter);
        knowledgeListView.setPullRefreshEnable(true);
        knowledgeListView.setPullLoadEnable(false);
        knowledgeListView.setXListViewListener(this);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                // Retry asks again for the current pageIndex, which is 1 until a page with items
                // has loaded.
                requestList(pageIndex);
            }
        });
        emptyContainer.setNoDataDefault(R.drawable.icon_knowledge_base_empty);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        // The loading style stays until the first list response sets another style.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    private void showChoiceList(View v) {
        choiceLayout.setVisibility(View.VISIBLE);

        // Show sort list
        if (v == sortLayout) {
            choiceMode = 0;
            // The adapter receives the current index along with the labels so the active choice
            // can be marked.
            choiceAdapter.setItems(sortLabels, sortIndex);
        } else if (v == typeLayout) {
            choiceMode = 1;
            choiceAdapter.setItems(typeLabels, typeIndex);
        }
        choiceAdapter.notifyDataSetChanged();
    }

    private void initData() {
        appRuntime.registerObserver(knowledgeCallback);
        // The first list request goes out before classes arrive; with classList still empty,
        // requestList sends an empty category id.
        requestList(1);
        ((RemoteDataManager) appRuntime.getManager(3)).getKnowledgeClasses();
    }

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, KnowledgeBaseActivity.class);
        activity.startActivity(intent);
    }

    private void toggleDropdown(View v) {
        // The selected state is read before hideDropdowns clears it, so tapping the open dropdown
        // just closes it and tapping a closed one opens it in place of the other.
        boolean state = v.isSelected();
        hideDropdowns();
        if (!state ) {
            v.setSelected(true);
            showChoiceList(v);
        }
        // When sortLayout's layout-param width differs from its measured width, both layouts get
        // their measured widths written into their params; typeLayout is adjusted only in that
        // case.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sortLayout.getLayoutParams();
        if (params.width != sortLayout.getWidth()) {
            params.width = sortLayout.getWidth();
            params = (LinearLayout.LayoutParams) typeLayout.getLayoutParams();
            params.width = typeLayout.getWidth();
        }
    }

    private void requestList(int pageNo) {
        String catId = "";
        // The size check covers the time before classes have loaded; an id of 0, the all-classes
        // entry, also leaves catId empty, while e.g. sortIndex 2 holding id 15 sends "15".
        if (classList.size() > sortIndex) {
            int id = classList.get(sortIndex).getId();
            if (id != 0) {
                catId = String.valueOf(id);
            }
        }
        ((RemoteDataManager) appRuntime.getManager(3)).loadKnowledgeList(pageNo,
                String.valueOf(catId), sortOrders[typeIndex], ResourceListResult.SortOrder.desc.name(), "", 0);
    }

    private void hideDropdowns() {
        // Clears selection on both headers and hides the overlay, giving the closed state that
        // toggleDropdown and onBackPressed test for.
        if (sortLayout.isSelected()) {
            sortLayout.setSelected(false);
        }
        if (typeLayout.isSelected()) {
            typeLayout.setSelected(false);
        }
        if (choiceLayout.getVisibility() == View.VISIBLE) {
            choiceLayout.setVisibility(View.GONE);
        }
    }

    private void initFilterViews() {
        sortLayout = (RelativeLayout) findViewById(R.id.layoutSort);
        sortDropdown = (TextView) findViewById(R.id.sort_dropdown);
        sortLayout.setOnClickListener(this);
        typeLayout = (RelativeLayout) findViewById(R.id.layoutType);
        typeDropdown = (TextView) findViewById(R.id.type_dropdown);
        typeLayout.setOnClickListener(this);
        choiceLayout = findViewById(R.id.layoutChoiceOrFilter);
        choiceLayout.setOnClickListener(this);
        choiceListView = (XListView) findViewById(R.id.listChoiceOrFilter);
        choiceListView.setOnItemClickListener(this);
        choiceListView.setPullRefreshEnable(false);
        choiceAdapter = new DropdownAdapter();
        choiceAdapter.setOnEmptyAreaClickListener(this);
        choiceListView.setAdapter(choiceAdapter);

        String[] typeArray = getResources().getStringArray(R.array.knowledge_order);
        for (String str : typeArray) {
            typeLabels.add(str);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dropdown overlay and leaves the screen only when none is
        // shown.
        if (choiceLayout != null && choiceLayout.getVisibility() != View.GONE) {
            hideDropdowns();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSort:
                toggleDropdown(v);
                // The overlay list never offers load-more, whichever dropdown was tapped.
                choiceListView.setPullLoadEnable(false);
                break;
            case R.id.layoutType:
                toggleDropdown(v);
                choiceListView.setPullLoadEnable(false);
                break;
            case R.id.layoutChoiceOrFilter:
                hideDropdowns();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base);
        setTitle(R.string.knowledge_base);

        // Title bar slot 2 shows a search icon whose click opens SearchKnowledgeActivity.
        setTitlebarDrawable(2, R.drawable.icon_elective_filter_search,
                0);
        setTitlebarClickListener(2,
                new OnFeedbackClickListener() {
                    @Override
                    public boolean onFeedbackClick(View v) {
                        SearchKnowledgeActivity.launch(currentActivity);
                        return true;
                    }
                });

        // Filter views and the list must exist before initData, because its responses update
        // choiceAdapter, knowledgeListView and emptyContainer.
        initFilterViews();
        initListView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(knowledgeCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen index comes from the tag stored under R.id.tv_position on the row view, not
        // from position; a missing or non-Integer tag falls back to 0, the first entry.
        Object pObj = view.getTag(R.id.tv_position);
        int selectedIndex = 0;
        if (pObj instanceof Integer) {
            selectedIndex = (Integer) pObj;
        }
        if (choiceMode == 0) {
            sortIndex = selectedIndex;
            sortDropdown.setText(sortLabels.get(selectedIndex));
        } else if (choiceMode == 1) {
            typeIndex = selectedIndex;
            typeDropdown.setText(typeLabels.get(selectedIndex));
        }
        // Any new choice restarts from page 1 so the first response replaces the old items.
        pageIndex = 1;
        requestList(pageIndex);
        hideDropdowns();
    }

    @Override
    public void onEmptyAreaClick() {
        hideDropdowns();
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        // Pull-down refresh reloads page 1, which clears the existing items when its response
        // arrives.
        pageIndex = 1;
        requestList(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // pageIndex already points past the last loaded page, e.g. 2 after a full first page, so
        // no increment is needed here.
        requestList(pageIndex);
    }

}
