/*
 * Shows one homework's submissions as a paged pull-to-refresh list, in a "wait" or a "done" mode
 * taken from the arguments that newInstance builds. loadData records the requested page in
 * pageIndex and asks RemoteDataManager for it. showResult takes a reply and uses the same
 * pageIndex to choose between replacing and appending, and to step back after a failure. A
 * Message2 with CODE_REVIEW_SUCCES on EventBus reloads page one, and the adapter formats each row
 * differently for the two modes.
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

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.activity.HomeWorkReviewCheckActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.HomeworkReviewList;
import com.jalvidor.base.ui.entity.HomeworkReviewList.HomeworkReviewItem;
import com.jalvidor.ms.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业检查
 */
public class HomeworkReviewFragment extends BaseFragment {
    /**
     * "wait" or "done" selects which list is requested and how rows are drawn; any other value
     * makes loadData send no request.
     */
    private String searchType;
    private String homeworkId;
    private int pageIndex = 1;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private ReviewAdapter adapter;
    /**
     * Shared with the adapter, which draws from it, so showResult calls notifyDataSetChanged after
     * changing it.
     */
    private List<HomeworkReviewItem> items = new ArrayList<>();

    private void initViews(View view) {
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Retry and pull-to-refresh both restart from page one, which showResult turns
                // into a replacement of the list.
                loadData(1,false, homeworkId);
            }
        });
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        listView = (XListView) view.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new ReviewAdapter(items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is advanced before the request. showResult then reads it to decide
                // whether to append to the list or replace it, and steps it back on a failure.
                loadData(++pageIndex,false, homeworkId);
            }

            @Override
            public void onRefresh() {
                loadData(1,false, homeworkId);
            }

            @Override
            public void onStartPullDown() {

            }
        });
    }

    /**
     * Both values travel as fragment arguments, so they are kept when the system re-creates the
     * fragment; onCreateView reads them back under the same keys.
     */
    public static HomeworkReviewFragment newInstance(String type, String homeworkId) {
        Bundle args = new Bundle();
        args.putString("search_type", type);
        args.putString("homeworkid", homeworkId);
        HomeworkReviewFragment fragment = new HomeworkReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadData(int pageIndex, boolean isHistory, String homeworkId) {
        // This tests the field before it takes the new page number, so the loading state follows
        // the previous request's page: a reload of page one after page three leaves the current
        // list showing.
        if(1 == this.pageIndex){
            emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        }
        this.pageIndex = pageIndex;
        if ("wait".equals(searchType)) {//等待检查
            RemoteDataManager manager = (RemoteDataManager)appRuntime.getManager(3);
            // Long.parseLong throws NumberFormatException on a null or non-numeric id, so
            // homeworkId must be a decimal long before any load.
            manager.getWaitReviewList(Long.parseLong(homeworkId), pageIndex);
        } else if ("done".equals(searchType)) {//已经检查
            RemoteDataManager manager = (RemoteDataManager)appRuntime.getManager(3);
            manager.getAlreadyReviewList(Long.parseLong(homeworkId), pageIndex);
        }
    }

    public void showResult(boolean isOk,HomeworkReviewList list) {
        // A failed request delivers no list at all.
        List<HomeworkReviewItem> nlist = list != null ? list.getItems() : null;
        // Page one clears before isOk is checked, so a failed first-page request also empties the
        // list and ends in the retry state below.
        if(1 == pageIndex){
            items.clear();
        }
        if (isOk) {
            if (nlist != null) {
                items.addAll(nlist);
                if(items.isEmpty()){
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }else{
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                }
                // A page with fewer than 20 items, say 12, passes true to stopLoadMore; 20 or more
                // passes false.
                if (nlist.size() < 20) {
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore(false);
                }
            }else{
                // A successful reply without a list leaves the items as they are and shows no-data
                // only for an empty first page.
                if(items.isEmpty() && 1 == pageIndex){
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        }  else{
            adapter.notifyDataSetChanged();
            // Undoes the increment made in onLoadMore: a failed request for page 3 returns
            // pageIndex to 2, so the next pull asks for page 3 again; page one is never stepped
            // below one.
            if (pageIndex > 1) {
                pageIndex--;
            }
            if(items.isEmpty()){
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    public class ReviewAdapter extends BaseListAdapter<HomeworkReviewItem> {
        public ReviewAdapter(List<HomeworkReviewItem> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.homework_review_son_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final HomeworkReviewItem item, int pos) {
            // In "wait" mode the name is masked as "**" unless the item's show_name flag is set;
            // every other mode shows the name.
            if ("wait".equals(searchType)) {//等待检查
                if(item.isShow_name()){
                    holder.getTextView(R.id.tv_work_user_name).setText(item.getUser_name());
                }else{
                    holder.getTextView(R.id.tv_work_user_name).setText("**");
                }
            } else {//直接显示用户姓名
                holder.getTextView(R.id.tv_work_user_name).setText(item.getUser_name());
            }
            holder.getTextView(R.id.tv_course_time).setText(item.getSubmit_time() + " " +getString(R.string.submit));
            if(item.getBoutique() == 0){
                holder.getImageView(R.id.tv_work_isjing).setVisibility(View.GONE);
            }else{
                holder.getImageView(R.id.tv_work_isjing).setVisibility(View.VISIBLE);
            }

            if ("done".equals(searchType)) {// 已经检查
                holder.getTextView(R.id.iv_pic).setBackgroundResource(R.drawable.homework_review_icon_son_done_bg);
                holder.getTextView(R.id.iv_pic).setText(R.string.homework_done_check);
                holder.getTextView(R.id.iv_pic).setTextColor(0xFF70B603);

                // Only the "score" and "eligible" types write a score: "score" appends the unit
                // string, while "eligible" maps "0" to "4" to their own strings and leaves the
                // text untouched for any other value or a null score.
                if("score".equals(item.getScore_type())){
                    if(item.getScore() != null){
                        holder.getTextView(R.id.tv_work_score).setText(item.getScore() + getString(R.string.score_unit));
                    }
                }else if("eligible".equals(item.getScore_type())){
                    if(item.getScore() != null){
                        if("0".equals(item.getScore())){
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_zero));
                        }else if("1".equals(item.getScore())){
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_one));
                        }else if("2".equals(item.getScore())){
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_two));
                        }else if("3".equals(item.getScore())){
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_three));
                        }else if("4".equals(item.getScore())){
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_four));
                        }
                    }
                }

                // A null qualified value hides the status; "0" shows the fail text in red, and any
                // other value shows the homework_score_two text in green.
                if(item.getQualified() != null){
                    holder.getTextView(R.id.tv_work_status).setVisibility(View.VISIBLE);
                    if(item.getQualified().equals("0")){
                        holder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_not_pass));
                        holder.getTextView(R.id.tv_work_status).setTextColor(0xFFE62F17);
                    }else{
                        holder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_score_two));
                        holder.getTextView(R.id.tv_work_status).setTextColor(0xFF70B603);
                    }

                }else{
                    holder.getTextView(R.id.tv_work_status).setVisibility(View.GONE);
                }


            } else {
                holder.getTextView(R.id.iv_pic).setBackgroundResource(R.drawable.homework_review_icon_son_wait_bg);
                holder.getTextView(R.id.iv_pic).setText(R.string.homework_waitfor_check);
                holder.getTextView(R.id.iv_pic).setTextColor(0xFFE62F17);
                holder.getTextView(R.id.tv_work_status).setVisibility(View.GONE);
                holder.getTextView(R.id.tv_work_score).setVisibility(View.GONE);
            }
            // The listener is set on every bind, so a recycled row opens the check screen for the
            // item it now shows, passing the decimal form of its id.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeWorkReviewCheckActivity.launcher(mActivity, Long.toString(item.getId()));
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = this.getArguments();
        if (b != null) {
            searchType = b.getString("search_type");
            homeworkId = b.getString("homeworkid");
        }
        View v = inflater.inflate(R.layout.fragment_homework_listt, container, false);
        initViews(v);
        // Requests the page held in pageIndex, 1 for a new fragment, as soon as the view is built.
        loadData(pageIndex, true,homeworkId);
        // EventBus rejects a second registration of the same subscriber, and onCreateView can run
        // again while the fragment is still registered, hence the check; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Message2 msg) {
        // Any exception from the reload is printed here instead of reaching the EventBus poster.
        try {
            if (msg == null)
                return;
            switch (msg.code) {
                // A review success reloads from page one; other codes are ignored.
                case Message2.CODE_REVIEW_SUCCES:
                    loadData(1, false,homeworkId);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
