/*
 * Lists questions for one topic, page by page, from the remote data manager's search. `launch`
 * passes the topic text and a type; `onCreate` strips '#' from the topic, uses it as the title,
 * sets up the list and empty state, requests the next page and registers `qaCallback`. Page 1
 * replaces the list and later pages append to it, and an empty result shows the no-data state. The
 * callback also drops deleted questions, and `onActivityResult` copies updated view and answer
 * counts onto the matching item.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.qa.QaTopicListAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class QaTopicActivity extends TitlebarActivity implements XListView.IXListViewListener,EmptyEmbeddedContainer.EmptyInterface {

    /**
     * The `micro` type only swaps the empty-state image and hint text; any other value keeps the
     * defaults.
     */
    public static final String TYPE_QA    = "qa";
    public static final String TYPE_MICRO = "micro";

    private List<LGProblemEn> topicList;
    String        topicContent;
    private String        topicType;
    /**
     * Last page loaded, taken from the response; 0 before any load, and each request asks for this
     * plus one.
     */
    private int pageNumber;

    QaTopicListAdapter adapter;
    EmptyEmbeddedContainer emptyContainer;
    private        XListView         listView;
    public static void launch(Context context, String name, String type) {
        Intent intent = new Intent(context, QaTopicActivity.class);
        intent.putExtra("topicContent", name);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.topic_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // Removes every '#', for example "#food#" becomes "food"; the cleaned text is both the
            // title and the search term.
            topicContent = intent.getStringExtra("topicContent").replaceAll("#", "");
            topicType = intent.getStringExtra("type");
        } else {
            finish();
        }

        setTitle(topicContent);
        listView = (XListView) findViewById(R.id.xlist);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(this);
        if(TYPE_MICRO.equals(topicType)) {
            emptyContainer.setNoDataDefault(R.drawable.icon_no_micro_topic);
            emptyContainer.setNoDataDefault(getString(R.string.hint_topic));
        }
        topicList = new ArrayList<>();
        adapter = new QaTopicListAdapter(topicList, false);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        loadData();

        // Registered after `loadData` has issued the first request; removed in `onDestroy`.
        appRuntime.registerObserver(qaCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(qaCallback);
    }

    public void loadData() {

        // The loading style is used only while the list is empty, so a refresh over existing items
        // keeps them visible.
        if (topicList.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }

        ((RemoteDataManager) appRuntime.getManager(3)).searchCourseQa(pageNumber+1,topicContent);

    }

    private ApiResponseRouter qaCallback = new ApiResponseRouter() {


        @Override
        public void respDeleteQuestion(boolean success, long question_id) {

            if (success) {
                LGProblemEn bean ;
                // Removes only the first question whose id matches, then redraws the list.
                for (int i = 0; i < topicList.size(); i++) {
                    bean = topicList.get(i);
                    if (bean.getId() == question_id) {
                        topicList.remove(bean);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void respQaSearchCourse(boolean success, int pageNumber, String topic, ArrayList<LGProblemEn> records) {

            if (success) {
                // The page number comes from the response, so the next request follows on from
                // what actually arrived.
                QaTopicActivity.this.pageNumber = pageNumber;
                // Page 1 clears the old items, so a refresh replaces the list instead of appending
                // to it.
                if (pageNumber == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    topicList.clear();
                }
                if (records != null && records.size() > 0) {
                    topicList.addAll(records);
                    // Passes true when the page has fewer than 20 records or none, for example 13
                    // records give true and 20 give false.
                    listView.onLoadComplete(records.size() >= 20 ? false : true);
                } else {
                    listView.onLoadComplete(true);
                }
                // Checked after merging, so the no-data state appears only when the whole list is
                // empty.
                if (topicList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
            } else if (pageNumber == 1) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.onLoadComplete(true);
            }
        }



    };



    @Override
    public void doRetry() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes `loadData` ask for page 1, whose response clears the list.
        pageNumber = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Load-more and retry both fetch `pageNumber` + 1.
        loadData();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // A result for request code 12345 carries a question under "data_result"; its view and
            // answer counts are copied onto the first list item with the same id.
            case 12345:
                if (resultCode == RESULT_OK) {
                    if (data == null)
                        return;
                    LGProblemEn item = data.getParcelableExtra("data_result");

                    if (item != null) {
                        LGProblemEn memBean = null;
                        for (int i = 0; i < topicList.size(); i++) {
                            memBean = topicList.get(i);
                            if (memBean.id == item.id) {

                                memBean.view_cnt = item.view_cnt;
                                memBean.answer_cnt = item.answer_cnt;
                                adapter.notifyDataSetChanged();

                                break;
                            }

                        }

                    }
                }
                break;
        }
    }
}
