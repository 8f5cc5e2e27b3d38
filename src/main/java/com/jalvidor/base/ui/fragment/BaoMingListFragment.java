/*
 * Shows a paged list of enrollment entries that are either waiting or already enrolled, chosen by
 * the "search_type" argument. loadPage records the requested page in pageIndex and asks
 * RemoteDataManager for 20 entries; the response comes back through the public handleResult, which
 * uses that same pageIndex to replace or extend the shared items list and to pick the empty-state
 * style. Pull-to-refresh, the retry button and an EventBus Message2 all restart from page 1.
 * BaoMingListAdapter renders each entry's countdown, signup count and status badge, and opens the
 * detail screen on tap.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.common.entity.EnrollmentPage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.BaoMingDetailActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.event.Message2;
import app.remote.RemoteDataManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class BaoMingListFragment extends BaseFragment {

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    /**
     * The page number of the request in flight, starting at 1; handleResult reads it to decide
     * between replacing and appending, so it must match the page that loadPage last sent.
     */
    private int pageIndex = 1;
    private String searchType;
    private BaoMingListAdapter adapter;
    /**
     * The adapter is built over this list, and handleResult edits this same list in place before
     * calling notifyDataSetChanged.
     */
    private List<EnrollmentPage.EnrollmentItem> items = new ArrayList<EnrollmentPage.EnrollmentItem>();

    public BaoMingListFragment() {
    }


    /**
     * Must run after searchType is read and before any loadPage call, because loadPage and
     * handleResult use emptyContainer and listView.
     */
    private void initViews(View view) {
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        // Retry asks for page 1 again, which resets pageIndex, so a failed first load can be
        // repeated from the empty view.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadPage(1, false);
            }
        });

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        listView = (XListView) view.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new BaoMingListAdapter(items);
        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {
            }

            @Override
            public void onRefresh() {
                loadPage(1, false);
            }

            @Override
            public void onLoadMore() {
                // The index is bumped before the call, and loadPage stores that same value. A
                // failed load steps it back in handleResult, so the next pull asks for it again.
                loadPage(++pageIndex, false);
            }
        });
    }

    /**
     * The argument is stored under "search_type", the key that onCreateView reads; only "wait" and
     * "aready" lead to a request.
     */
    public static BaoMingListFragment newInstance(String from) {
        BaoMingListFragment detailFragment = new BaoMingListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("search_type", from);
        detailFragment.setArguments(bundle);

        return detailFragment;
    }

    /**
     * The loading style is chosen from the previous pageIndex, before it is overwritten with the
     * new page, and the fromCache flag is not read here.
     */
    private void loadPage(int page, boolean fromCache) {
        if (1 == pageIndex) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }

        pageIndex = page;
        // The page size 20 sent here is the same 20 that handleResult uses to detect the last
        // page; with any other searchType no request is sent.
        if ("wait".equals(searchType)) {
            ((RemoteDataManager) appRuntime.getManager(3)).getWaitEnrollList(page, 20L);
        } else if ("aready".equals(searchType)) {
            ((RemoteDataManager) appRuntime.getManager(3)).getEnrolledList(page, 20L);
        }
    }

    /**
     * On success, page 1 replaces the list and later pages append. For example, if page 1 returns
     * 7 items, the list is cleared, 7 are added, the normal view is shown, and no-more-data is set
     * because 7 < 20.
     */
    public void handleResult(boolean success, EnrollmentPage pageObj) {
        // Stops the refresh indicator on both success and failure, so a pull never stays spinning.
        listView.stopRefresh();
        if (success) {
            List<EnrollmentPage.EnrollmentItem> list = pageObj.getItems();
            if (1 == pageIndex) {
                items.clear();
            }

            if (list != null) {
                items.addAll(list);
                // Checked after addAll, so a later page that returns an empty list still shows the
                // normal view when earlier items exist.
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }

                // a page shorter than 20 items is the last one
                listView.setNoMoreData(list.size() >= 20 ? false : true);
            } else if (items.isEmpty() && 1 == pageIndex) {
                // A null item list only shows the no-data view when nothing is loaded and this was
                // the first page; otherwise the current rows are kept.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }

            adapter.notifyDataSetChanged();
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            // A failure shows the retry view only when there is nothing to display, so existing
            // rows stay on screen after a failed load-more.
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // searchType has to be set here, before initViews and loadPage, because loadPage uses it
        // to pick which request to send.
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString("search_type");
        }

        View view = inflater.inflate(R.layout.fragment_baoming_listt, container, false);
        initViews(view);
        loadPage(pageIndex, true);
        // onCreateView can run again for the same fragment when its view is recreated, and
        // EventBus throws if a subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than with the view, so the subscription lasts as long
        // as the fragment instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Message2 msg) {
        try {
            // Only the CODE_BAOMING_SUCCES code reloads the list from page 1; any other code, or
            // null, is ignored.
            if (msg != null && msg.code == Message2.CODE_BAOMING_SUCCES) {
                loadPage(1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so it can read the outer searchType and mActivity while binding rows.
     */
    public class BaoMingListAdapter extends BaseListAdapter<EnrollmentPage.EnrollmentItem> {

        private DraweeController controller = Fresco.newDraweeControllerBuilder().build();

        public BaoMingListAdapter(List<EnrollmentPage.EnrollmentItem> models) {
            super(models);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.baoming_info_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final EnrollmentPage.EnrollmentItem enrollment, int pos) {
            EnrollmentPage.EnrollmentItem item = getItem(pos);
            holder.getTextView(R.id.tv_name).setText(enrollment.getEnrollName());
            // A new controller is built for each bound row, so a recycled row loads the picture
            // URL of its current entry.
            controller = Fresco.newDraweeControllerBuilder().setUri(enrollment.getPictureUrl()).setAutoPlayAnimations(true).build();
            ((SimpleDraweeView) holder.getView(R.id.iv_pic)).setController(controller);

            // setText resets the countdown text before the appends, so a recycled row does not
            // keep the previous entry's text.
            holder.getTextView(R.id.tv_baoming_dayoff).setText(mActivity.getString(R.string.still_have));
            // With days above 0 the row shows only the coloured day count, for example 3 days;
            // otherwise it shows coloured hours followed by coloured minutes.
            if (enrollment.getDays() > 0) {
                SpannableString span = new SpannableString("" + enrollment.getDays());
                span.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.getTextView(R.id.tv_baoming_dayoff).append(span);
                holder.getTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.day));
            } else {
                SpannableString span = new SpannableString("" + enrollment.getHours());
                span.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.getTextView(R.id.tv_baoming_dayoff).append(span);
                holder.getTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.hour));

                SpannableString span1 = new SpannableString("" + enrollment.getMinutes());
                span1.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.getTextView(R.id.tv_baoming_dayoff).append(span1);
                holder.getTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.minute));
            }
            // The closing text is appended in both branches, after the day or hour-and-minute
            // part.
            holder.getTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.task_ends));

            // Built the same way as the countdown: plain prefix, coloured user count, then plain
            // suffix.
            holder.getTextView(R.id.tv_baoming_count).setText(mActivity.getString(R.string.sigunup_aready_have));
            SpannableString span = new SpannableString("" + enrollment.getUsers());
            span.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.getTextView(R.id.tv_baoming_count).append(span);
            holder.getTextView(R.id.tv_baoming_count).append(mActivity.getString(R.string.sigunup_aready_have_people));

            // Status 0 shows the signing badge and the countdown, and any status above 0 shows the
            // ended badge and hides the countdown.
            if (enrollment.getStatus() == 0) {
                holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_signing));
                holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_signing);
                holder.getTextView(R.id.tv_baoming_dayoff).setVisibility(View.VISIBLE);

            } else if (enrollment.getStatus() > 0) {
                holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_end));
                holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_end);
                holder.getTextView(R.id.tv_baoming_dayoff).setVisibility(View.GONE);

            }

            // The detail screen receives the entry id as a decimal string.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaoMingDetailActivity.launcher(mActivity, Long.toString(enrollment.getId()));
                }
            });

            // In the enrolled list, the user's own enrollment status replaces the badge text set
            // above: 0 is waiting for review, 1 is not passed, 2 is passed, and any other value
            // hides the badge.
            if ("aready".equals(searchType)) {
                if (enrollment.getUserEnrollStatus() == 0) {
                    holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_wait_check_for_list));
                    holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_signing);

                } else if (enrollment.getUserEnrollStatus() == 1) {
                    holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_not_pass_for_list));
                    holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_end);


                } else if (enrollment.getUserEnrollStatus() == 2) {
                    holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_pass_for_list));
                    holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_pass);
                } else {
                    holder.getTextView(R.id.tv_time_status).setVisibility(View.GONE);
                }
            }
        }
    }
}
