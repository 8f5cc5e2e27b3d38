/*
 * Shows the review tasks as a pull-to-refresh, paged list, with an empty-state container for the
 * loading, no-data and retry states. onCreateView reads the search type, builds the views and
 * sends getReviewList for the current page. onDataLoaded merges each response into the items list
 * that ReviewAdapter renders. pageIndex holds the last requested page; load-more raises it and a
 * failed page lowers it again. A Message2 with code 24, or a retry tap, reloads page 1.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.event.Message2;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.ReviewListResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomeWorkReviewDetailActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ReviewListFragment extends BaseFragment {
    /**
     * Set from the "search_type" argument. Only "homework" and "aready" make loadData send a
     * request, and both send the same one.
     */
    private String searchType;

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * One-based page last requested; while it is 1 the next response replaces items.
     */
    private int pageIndex=1;

    private ReviewAdapter adapter;
    /**
     * Shared with the adapter and edited in place by onDataLoaded, which then notifies the
     * adapter.
     */
    private List<ReviewListResult.ReviewTask> items = new ArrayList<ReviewListResult.ReviewTask>();

    private void initViews(View rootView) {
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Retry restarts from page 1, so the response replaces any rows still listed.
                loadData(1,false);
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        listView = (XListView) rootView.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new ReviewAdapter(items);
        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {

            }

            @Override
            public void onLoadMore() {

                // Pre-increment requests the next page; pageIndex is stepped back if the request
                // fails.
                loadData(++pageIndex, false);
            }

            @Override
            public void onRefresh() {
                loadData(1, false);
            }
        });
    }

    /**
     * Stores the flag under "search_type", the key onCreateView reads back.
     */
    public static ReviewListFragment newInstance(String flag) {
        ReviewListFragment searchResultFragment = new ReviewListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_type", flag);
        searchResultFragment.setArguments(bundle);
        return searchResultFragment;
    }

    /**
     * The loading style is chosen from pageIndex before it is replaced by page, so it appears only
     * when the previous page was 1. For example, load-more has already raised pageIndex to 2 and
     * shows no overlay.
     */
    private void loadData(int page,boolean isFirst) {
        if (1 == pageIndex) {

            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        }
        pageIndex = page;

        if ("homework".equals(searchType)) {
            ((RemoteDataManager) appRuntime.getManager(3)).getReviewList(page);
        } else if ("aready".equals(searchType)) {
            ((RemoteDataManager) appRuntime.getManager(3)).getReviewList(page);
        }
    }

    /**
     * A null result steps back a load-more and shows retry. Otherwise page 1 is emptied and a
     * successful page is appended, setting the no-more-data flag. A failed page is stepped back,
     * with retry shown only over an empty list.
     */
    public void onDataLoaded(boolean success, ReviewListResult result) {

        // Stops the refresh indicator on every path, including the early return.
        listView.stopRefresh();
        if (result == null) {
            // For example, a failed request for page 4 leaves pageIndex at 3, so the next
            // load-more asks for page 4 again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            return;
        }
        // Cleared before the success check, so a failed refresh empties the list and shows retry;
        // the adapter is told at once, as in the homework list.
        if (1 == pageIndex) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        List<ReviewListResult.ReviewTask> workInfo = result.getItems();
        if (success) {
            if (workInfo != null) {
                items.addAll(workInfo);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // A page with fewer than 20 rows ends paging; e.g. 7 rows sets no-more-data to
                // true, while 20 rows keeps it false.
                listView.setNoMoreData((workInfo.size() >= 20) ? false : true);
            } else {
                // A null row list keeps the current state unless nothing is listed on page 1, in
                // which case no-data shows.
                if (items.isEmpty() && 1 == pageIndex) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            // Rows already listed stay after a failed later page; retry replaces the list only
            // when it is empty.
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString("search_type");
        }

        View rootView = inflater.inflate(R.layout.fragment_homework_listt, container, false);
        initViews(rootView);
        // pageIndex is 1 on a fresh fragment; on a recreated view it keeps its last value, so that
        // page is requested.
        loadData(pageIndex, true);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because EventBus throws when the same subscriber is registered twice, which
            // would happen if the view were recreated before onDestroy.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription opened in onCreateView, so no Message2 reaches this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Message2 msg) {
        try {
            // Only code 24 reloads from page 1; exceptions from the reload are caught and printed.
            if (msg != null && msg.code == 24) {
                loadData(1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one ReviewTask per row of homework_review_item: the title, the pending-review count,
     * and a tap that opens the review detail screen.
     */
    public class ReviewAdapter extends BaseListAdapter<ReviewListResult.ReviewTask> {
        public ReviewAdapter(List<ReviewListResult.ReviewTask> list) {
            super(list);
            Fresco.newDraweeControllerBuilder().build();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.homework_review_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final ReviewListResult.ReviewTask result, int position) {

            final ReviewListResult.ReviewTask item = getItem(position);

            holder.getTextView(R.id.tv_work_name).setText(result.getTitle());

            // Zero pending reviews colors the count and status label with one color, and any other
            // count uses the other. Text and colors are set in both branches, so a reused row
            // keeps nothing from before.
            if (result.getWait_review_count() == 0) {

                // The count becomes text by concatenation, e.g. 3 becomes "3".
                holder.getTextView(R.id.tv_work_score).setText("" + result.getWait_review_count());
                holder.getTextView(R.id.tv_work_score).setTextColor(getResources().getColor(R.color.color_82c650));
                holder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.color_82c650));
            } else {
                holder.getTextView(R.id.tv_work_score).setText("" + result.getWait_review_count());
                holder.getTextView(R.id.tv_work_score).setTextColor(getResources().getColor(R.color.color_9a4826));
                holder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.color_9a4826));
            }


            // Set on each bind, replacing the previous listener, so a reused row opens the task it
            // now shows.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the id as a decimal string together with the title.
                    HomeWorkReviewDetailActivity.launcher(mActivity, Long.toString(result.getId()), result.getTitle());
                }
            });
            if ("aready".equals(searchType)) {

            }


        }
    }


}
