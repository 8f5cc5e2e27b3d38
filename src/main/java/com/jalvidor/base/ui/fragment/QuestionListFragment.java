/*
 * Shows paged question-and-answer search results in the list provided by the base search fragment.
 * startSearch resets the keyword, the page and the item list; loadData requests the current page;
 * and replies come in through onProblemListLoaded or onSearchResult, which append items, advance
 * the page and choose the footer state. onParticiplesLoaded passes highlight words to the adapter
 * before requesting results. questionItems is the adapter's backing list, so adding to it or
 * clearing it followed by notifyDataSetChanged updates the view.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.qa.SearchAnswerAdapter;
import app.runtime.ApiResponse;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.ProblemAndAnswerEntity;
import com.jalvidor.base.common.entity.WordSegmentEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends SearchResultBaseFragment {
    private List<ProblemAndAnswerEn> questionItems;
    /**
     * Zero-based page to request next; it advances only after a reply with at least one item.
     */
    private int pageIndex = 0;
    private String keyword;
    private SearchAnswerAdapter adapter;


    /**
     * Asks the remote manager for one page of answers matching search; the reply comes back
     * asynchronously.
     */
    private void requestQuestions(String search, int page) {
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.searchGlobalAnswers(page, search, "");
    }

    /**
     * Creates the backing list and the adapter only once, so later appends and clears always reach
     * the list the adapter shows.
     */
    @Override
    public BaseAdapter createAdapter() {
        if (questionItems == null) {
            questionItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new SearchAnswerAdapter(getActivity(), questionItems);
        }
        return adapter;
    }

    @Override
    protected void loadData() {
        requestQuestions(keyword, pageIndex);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView.setBackgroundResource(R.drawable.transparent);
        return view;
    }

    /**
     * On success the segmented words become the adapter's highlight keywords and then the current
     * page is requested; a failed reply requests nothing.
     */
    public void onParticiplesLoaded(boolean isSuccess, ApiResponse<WordSegmentEn> response) {
        if (isSuccess) {
            if (response.data != null && response.data.participles != null) {
                adapter.setKeywords(response.data.participles.answer);
            }
            requestQuestions(keyword, pageIndex);
        }

    }

    /**
     * A full page keeps the retry footer: 20 items leave canLoadMore true, while 12 items set it
     * false and hide the footer. An empty page adds nothing and does not advance pageIndex, and
     * earlier results stay on screen with the footer hidden. The size check runs only once
     * listView exists.
     */
    public void onProblemListLoaded(boolean isSuccess, ApiResponse<ProblemAndAnswerEntity> wrapper) {
        hideProgress();
        if (isSuccess) {
            if (wrapper.data != null) {
                boolean canLoadMore = false;
                List<ProblemAndAnswerEn> items = wrapper.data.getItems();
                if ((null != items) && (!items.isEmpty())) {
                    canLoadMore = true;
                    for (ProblemAndAnswerEn item : items) {
                        questionItems.add(item);
                        adapter.notifyDataSetChanged();
                        if (listView != null) {
                            // A short page means there is nothing more to load
                            if (items.size() < 20) {
                                canLoadMore = false;
                            }
                        }
                    }
                    pageIndex++;
                }
                if ((null == questionItems) || (questionItems.isEmpty())) {
                    showNoData();
                } else {
                    if (canLoadMore) {
                        showFooterRetry();
                    } else {
                        hideFooter();
                    }
                    showList();
                }

            } else {
                showNoData();
            }
        }
    }

    /**
     * Unlike onProblemListLoaded, canLoadMore starts true, so an empty or null reply after earlier
     * results still shows the retry footer. The parameter hides the field, which is why the field
     * is reached through this.
     */
    public void onSearchResult(boolean isSuccess, ArrayList<ProblemAndAnswerEn> questionItems) {
        hideProgress();
        if (isSuccess) {
            boolean canLoadMore = true;
            if ((null != questionItems) && (!questionItems.isEmpty())) {
                canLoadMore = true;
                for (ProblemAndAnswerEn item : questionItems) {
                    this.questionItems.add(item);
                    adapter.notifyDataSetChanged();
                    if (listView != null) {
                        if (questionItems.size() < 20) {
                            canLoadMore = false;
                        }
                    }
                }
                pageIndex++;
            }
            if ((null == this.questionItems) || (this.questionItems.isEmpty())) {
                showNoData();
            } else {
                if (canLoadMore) {
                    showFooterRetry();
                } else {
                    hideFooter();
                }
                showList();
            }
        }
    }

    @Override
    public void startSearch(String keyword) {
        super.startSearch(keyword);
        pageIndex = 0;
        this.keyword = keyword;
        if (adapter != null) {
            adapter.setQuery(keyword);
        }
        if (questionItems != null) {
            questionItems.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
