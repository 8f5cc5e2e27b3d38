/*
 * Provides the shared frame for search result lists: a list with a load-more footer, a progress
 * overlay, and a no-data panel linking to a new search or to asking a question. Subclasses supply
 * the adapter and loadData. onCreateView builds the views and attaches the adapter, and the show
 * and hide methods switch between list, no-data, progress and footer states as results arrive.
 * Loading more starts from the footer's retry button or when scrolling stops with the footer fully
 * in view; both paths end in loadData. highlightText is a static helper that trims text and
 * colours the matched key.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.QuestionCreateActivity;
import com.jalvidor.base.ui.activity.QuestionSearchActivity;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;

public abstract class SearchResultBaseFragment extends BaseFragment {
    private View noDataView;

    private View progressView;

    public ListView listView;

    /**
     * Handles only the search-again and create-question views. The hint view is also given this
     * listener, but no case matches its id, so its clicks do nothing.
     */
    private View.OnClickListener noDataClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.module_lg_search_result_nodata_tv02:
                QuestionSearchActivity.launch(mActivity);
                getActivity().finish();
                break;
            case R.id.module_lg_search_result_nodata_tv03:
                QuestionCreateActivity.launch(mActivity);
                break;
            }
        }
    };

    private TextView noDataHintView;

    private TextView noDataSearchView;

    private TextView noDataCreateView;

    private View footerView;

    private View footerProgress;

    private View footerLoadingView;

    private View footerRetryView;

    private TextView loadingText;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 0 is the idle scroll state. The check runs only once scrolling stops and the
            // footer is showing.
            if (scrollState == 0 && footerView != null
                    && footerView.getVisibility() == View.VISIBLE) {
                // Loads only when the footer's bottom meets the list's bottom edge and the last
                // row is visible. Stopping anywhere else puts the footer back to the retry button.
                if (footerView.getBottom() == view.getHeight()
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    showFooterLoading();
                    // loadData is posted through ThreadPool instead of being called inside the
                    // scroll callback.
                    ThreadPool.post(new com.jalvidor.lib.thread.Runnable("pullUp",
                            2) {
                        public void run() {
                            loadData();
                        }
                    });
                } else {
                    showFooterRetry();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    };

    public static SpannableString highlightText(Context context,
            String sourceString, String key, int color) {
        // Returns null when either the text or the key is empty, so callers must handle null.
        if (TextUtils.isEmpty(sourceString) || TextUtils.isEmpty(key)) {
            return null;
        }
        int index = sourceString.toLowerCase().indexOf(key.toLowerCase());
        StringBuilder sb = new StringBuilder();
        if (index >= 0) {
            // Keeps at most 40 characters before the first case-insensitive match, marking the cut
            // with "...". For example, with a 100-character source and the key at 60, the result
            // is "..." plus characters 20 to 99. A missing key keeps the whole text.
            if (index > 40) {
                sb.append("...");
                sb.append(sourceString.substring(index - 40, index));
            } else {
                sb.append(sourceString.substring(0, index));
            }
            sb.append(sourceString.substring(index, sourceString.length()));
        } else {
            sb.append(sourceString);
        }
        SpannableString s = new SpannableString(sb);
        // Searches again in the trimmed text because the prefix moved the match. In the example
        // above p becomes 43. p is -1 when the key is absent, so no span is set.
        int p = sb.toString().toLowerCase().indexOf(key.toLowerCase());
        int pLength = key.toLowerCase().length() + p;
        if (p >= 0)
            s.setSpan(new ForegroundColorSpan(context.getResources()
                    .getColor(color)), p, pLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public abstract BaseAdapter createAdapter();

    /**
     * Has no null check, unlike showList and showNoData, so it may only be called after
     * onCreateView.
     */
    protected void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public void showFooterLoading() {
        footerView.setVisibility(View.VISIBLE);
        footerLoadingView.setVisibility(View.VISIBLE);
        footerRetryView.setVisibility(View.GONE);
    }

    protected abstract void loadData();

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    protected void showList() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public void showFooterRetry() {
        footerView.setVisibility(View.VISIBLE);
        footerLoadingView.setVisibility(View.GONE);
        footerRetryView.setVisibility(View.VISIBLE);
    }

    protected void showNoData() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    protected void showProgress(String info) {
        progressView.setVisibility(View.VISIBLE);
        loadingText.setText(info);
    }

    /**
     * Only switches the views to the loading state. Subclasses reset their own paging and list
     * state after calling this.
     */
    public void startSearch(String keyword) {
        showList();
        hideFooter();
        showProgress(getString(R.string.data_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent and returned as the fragment's root.
        View v = inflater.inflate(R.layout.fragment_search_result_base, null);
        listView = (ListView) v
                .findViewById(R.id.module_lg_search_result_listView);
        noDataView = v.findViewById(R.id.module_lg_search_result_nodataLL);
        noDataHintView = (TextView) v
                .findViewById(R.id.module_lg_search_result_nodata_tv01);
        noDataSearchView = (TextView) v
                .findViewById(R.id.module_lg_search_result_nodata_tv02);
        noDataCreateView = (TextView) v
                .findViewById(R.id.module_lg_search_result_nodata_tv03);
        noDataHintView.setOnClickListener(noDataClickListener);
        noDataSearchView.setOnClickListener(noDataClickListener);
        noDataCreateView.setOnClickListener(noDataClickListener);
        progressView = v.findViewById(R.id.progressBarRL);
        loadingText = (TextView) v.findViewById(R.id.loading_text);
        footerView = inflater.inflate(
                R.layout.loadmore_list_footer_layout, null);
        footerProgress = footerView
                .findViewById(R.id.loadmore_list_footer_layout_load_progress);
        TextView footerTextView = (TextView) footerView
                .findViewById(R.id.loadmore_list_footer_layout_load_titleTV);
        footerLoadingView = footerView
                .findViewById(R.id.loadmore_list_footer_layout_progressLL);
        footerRetryView = footerView
                .findViewById(R.id.loadmore_list_footer_layout_btn);
        // The footer stays hidden until a result handler decides that more pages may exist.
        hideFooter();
        footerRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFooterLoading();
                loadData();
            }
        });
        // The footer is added as a non-selectable row, so it is not treated as a list item when
        // tapped.
        listView.addFooterView(footerView, Boolean.valueOf(false),
                false);
        listView.setOnScrollListener(scrollListener);
        hideFooter();
        // createAdapter runs here, so a subclass's list and adapter exist only after the view is
        // created.
        BaseAdapter adapter = createAdapter();
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        String keyType = "";
        // Picks the quoted pair of other result types named in the no-data hint. For this search
        // fragment, the answer and people strings are joined by "、" and wrapped in quotes.
        if (this instanceof AnswerSearchFragment) {
            keyType = "\"" + this.getString(R.string.answer) + "、"
                    + this.getString(R.string.people) + "\"";
        } else if (this instanceof QuestionListFragment) {
            keyType = "\"" + this.getString(R.string.question) + "、"
                    + this.getString(R.string.people) + "\"";
        } else if (this instanceof StaffListFragment) {
            keyType = "\"" + this.getString(R.string.answer) + "、"
                    + this.getString(R.string.question) + "\"";
        }
        noDataHintView.setText(getString(R.string.hint_search_result_1,
                keyType));
        noDataSearchView.setText(R.string.hint_search_result_2);
        // The search-again and ask texts are appended as link-coloured spans after their plain
        // lead-in strings.
        SpannableString ss = new SpannableString(
                getString(R.string.hint_search_result_3));
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(
                R.color.link_text_color)), 0, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataSearchView.append(ss);
        noDataCreateView.setText(R.string.hint_search_result_4);
        SpannableString ss2 = new SpannableString(getString(R.string.ask));
        ss2.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(
                R.color.link_text_color)), 0, ss2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataCreateView.append(ss2);
        noDataCreateView.append(getString(R.string.hint_search_result_5));
        return v;
    }
}
