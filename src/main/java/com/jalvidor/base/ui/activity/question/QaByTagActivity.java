/*
 * Shows a paged list of questions for one tag passed in the intent. Requests go out through the
 * remote data manager, and responses arrive asynchronously on listener, an ApiResponseRouter that
 * initView registers with appRuntime and onDestroy unregisters. That listener changes problemList,
 * switches the empty-state container between no data, retry and normal, and tells the list whether
 * more pages remain. pageNum is the shared paging cursor: refresh resets it to 0, load-more
 * increments it, and a failed later page rolls it back. New answers and detail-screen results
 * patch loaded items in place, while added or deleted questions also trigger a reload from page 0.
 */
package com.jalvidor.base.ui.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.ProblemPagedResult;
import com.jalvidor.base.common.entity.StringListResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import app.adapter.QaProblemAdapter;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import java.util.ArrayList;
import java.util.List;

public class QaByTagActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Intent extra key for the tag. launcher writes it and initData reads it, so both must use
     * this constant.
     */
    public final static String TAG_NAME = "tag_name";

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    /**
     * Zero-based page index sent with each request. The search response checks it to decide
     * whether to replace the list or append to it.
     */
    private int pageNum;
    /**
     * Backing list shared with the adapter. It is changed in place, and each change is followed by
     * notifyDataSetChanged so the adapter sees it.
     */
    private ArrayList<LGProblemEn> problemList = new ArrayList<>();
    private QaProblemAdapter adapter;
    private FrameLayout headerContainer;
    private String tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_by_tag);
        // initData must run first, because initView uses tagName for the header, the title and the
        // first request.
        initData();
        initView();
    }

    private void initData() {
        tagName = getIntent().getStringExtra(TAG_NAME);
    }


    private void initView() {
        // The observer is registered before the first loadData so that request's response reaches
        // listener; onDestroy removes it.
        appRuntime.registerObserver(listener);
        emptyContainer = findViewById(R.id.empty_container);
        listView = findViewById(R.id.listview);
        // Load-more starts disabled. In this class only the respQuestionList failure branch, when
        // items are already present, turns it back on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        // Retrying from the empty state shows loading and requests the current pageNum again.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                loadData();
            }
        });
        adapter = new QaProblemAdapter(problemList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        // tag_header sits in the activity layout, separate from the list header inflated below.
        // Both show the tag name, and updateQaCount writes to both.
        headerContainer = findViewById(R.id.tag_header);
        ((TextView) headerContainer.findViewById(R.id.tv_tag_name)).setText(tagName);
        FrameLayout headerLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout
                .header_qa_by_tag, null);
        listView.addHeaderView(headerLayout);
        setupHeader(headerLayout);
        setTitle(tagName);
        loadData();
    }

    public static void launcher(Context context, String tagName) {
        Intent intent = new Intent();
        intent.putExtra(TAG_NAME, tagName);
        intent.setClass(context, QaByTagActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadData() {
        ((RemoteDataManager) appRuntime.getManager(3)).selectByTagName(pageNum, tagName);
    }

    private void setupHeader(FrameLayout headerView) {
        View tagCover = headerView.findViewById(R.id.ll_header_qa_tag);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                tagCover.getLayoutParams();
        // The height scales with screen width at 600 per 1125. For example, a 1080px-wide screen
        // gives 1080 / 1125 * 600 = 576px, truncated to int.
        layoutParams.height = (int) (EnvironmentUtils.getScreenWidth() / 1125.0f * (600));
        headerView.setLayoutParams(layoutParams);
        ((TextView) headerView.findViewById(R.id.tv_tag_name)).setText(tagName);
    }

    private void updateQaCount(int count) {
        // The same formatted count goes to the fixed header and to the copy inside the list
        // header, which listView.findViewById reaches through the added header view.
        TextView qaCount = headerContainer.findViewById(R.id.tv_qa_count);
        qaCount.setText(String.format(getString(R.string.tag_qa_count), count));
        qaCount = listView.findViewById(R.id.tv_qa_count);
        qaCount.setText(String.format(getString(R.string.tag_qa_count), count));
    }

    @Override
    protected void fixTransparentStatusBar(View line_tv) {
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the search response clear the old list before adding the first
        // page.
        pageNum = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The index advances before the request. If that page fails, respPostSearchQuestionByTag
        // steps it back, so the next pull asks for the same page again.
        pageNum++;
        loadData();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps later responses away from this destroyed activity's views.
        appRuntime.unregisterObserver(listener);
    }


    public String getTagName() {
        return tagName;
    }

    private ApiResponseRouter listener = new ApiResponseRouter() {
        @Override
        public void respQuestionList(boolean success, long errno, boolean is_add, List<LGProblemEn> list) {
            if (success) {
                if (is_add) {
                    problemList.clear();
                }
                int size = 0;
                if (list != null) {
                    problemList.addAll(list);
                    size = list.size();
                }
                if (problemList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();

                // stopLoadMore receives true for an empty page or one with fewer than 20 items,
                // and false for a full page. For example, 7 items gives true and 20 gives false.
                if (size == 0) {
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore((size < 20)); // 确定是否有更多项目
                }

            } else {
                // On failure, an errno of 0 passes true to stopLoadMore and any other errno passes
                // false.
                if (errno == 0) {
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore(false);
                }
                if(problemList.size() == 0){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    listView.setPullLoadEnable(true);
                }
            }
        }

        @Override
        public void respPostSearchQuestionByTag(boolean success, ProblemPagedResult result) {
            if (success) {
                if (pageNum == 0) {
                    problemList.clear();
                }
                List<LGProblemEn> problems = new ArrayList<LGProblemEn>();
                if (result != null) {
                    // When result is non-null, getItems must also be non-null, or addAll throws
                    // NullPointerException.
                    problems.addAll(result.getItems());
                    if (result.getPageInfoEn() != null) {
                        // The count shown is the page info's total size, not the number of items
                        // loaded so far.
                        updateQaCount(result.getPageInfoEn().getTotal_size());
                    }
                }
                problemList.addAll(problems);

                int size = problems.size();
                // The fixed tag header is visible only while the list is empty. Once items exist
                // it is hidden, and the list's own header shows the tag.
                if (problemList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    headerContainer.setVisibility(View.VISIBLE);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    headerContainer.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

                if (size == 0) {
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore((size < 20)); // 确定是否有更多项目
                }

            } else {
                // A failed first page clears the list so it falls to the retry state; a failed
                // later page keeps what is already loaded and is asked for again on the next pull.
                if (pageNum == 0) {
                    problemList.clear();
                    listView.stopLoadMore(true);
                } else {
                    pageNum--;
                    listView.stopLoadMore(false);
                }
                if(problemList.size() == 0){
                    headerContainer.setVisibility(View.VISIBLE);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
            }
        }

        @Override
        public void respAddAnswer(boolean success, LGAnswerEn answerEn, ListResultEn error) {
            if (success && error == null) {
                if (answerEn != null) {
                    for (int i = 0; i < problemList.size(); i++) {
                        LGProblemEn item = problemList.get(i);
                        if (item.getId() == answerEn.getQuestion_id()) {
                            item.answer_cnt++;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void respAddQuestion(boolean success, StringListResult error, LGProblemEn problemEn) {
            // A newly added question triggers a full reload from page 0 rather than being inserted
            // locally.
            if (success) {
                if (problemEn != null) {
                    onRefresh();
                }
            }
        }

        @Override
        public void respDeleteQuestion(boolean success, long id) {
            if (success) {
                for (int i = 0; i < problemList.size(); i++) {
                    LGProblemEn item = problemList.get(i);
                    if (item.getId() == id) {
                        problemList.remove(item);
                        break;
                    }
                }
                if (problemList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    headerContainer.setVisibility(View.VISIBLE);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    headerContainer.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                onRefresh();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12345 with RESULT_OK is handled. The returned question's view and
        // answer counts are copied onto the loaded item with the same id, and best_answer is
        // copied only when ShouldRereshAnswer is true.
        if (resultCode == RESULT_OK && requestCode == 12345) {
            // 用返回的问题数据更新列表中的对应项
            if (data == null) {
                return;
            }
            LGProblemEn problemEn = data.getParcelableExtra("data_result");
            boolean shouldRefresh = data.getBooleanExtra("ShouldRereshAnswer", false);
            if (null != problemEn) {
                for (int i = 0; i < problemList.size(); i++) {
                    LGProblemEn item = problemList.get(i);
                    if (item.id == problemEn.id) {
                        item.view_cnt = problemEn.view_cnt;
                        item.answer_cnt = problemEn.answer_cnt;
                        if (shouldRefresh) {
                            item.best_answer = problemEn.best_answer;
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
