/*
 * Shows the user's homework as a pull-to-refresh, paged list, with an empty-state container for
 * the loading, no-data and retry states. onCreateView reads the search type, builds the views and
 * asks the remote data manager for the current page. Results come back through onDataLoaded, which
 * merges them into the shared items list that HomeworkAdapter renders. pageIndex tracks the last
 * requested page: loadData sets it, load-more raises it first, and onDataLoaded steps it back when
 * a later page fails. A posted Message2 with code 24, or a retry tap, reloads page 1.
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

import com.jalvidor.base.common.entity.ExamResultList;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomeWorkDetailActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListFragment extends BaseFragment {
    /**
     * Set from the "search_type" argument in onCreateView. Only "homework" and "aready" make
     * loadData send a request, so any other value requests nothing.
     */
    private String searchType;

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * One-based index of the page most recently requested. While it is 1, the next response
     * replaces items instead of appending to them.
     */
    private int pageIndex=1;

    private HomeworkAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so onDataLoaded edits it in place and then
     * notifies the adapter rather than swapping lists.
     */
    private List<ExamResultList.ExamResult> items = new ArrayList<ExamResultList.ExamResult>();

    private void initViews(View rootView) {
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadData(1,false);
            }
        });
        // Starts in the loading style, which stays until onDataLoaded picks a normal, no-data or
        // retry style.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        listView = (XListView) rootView.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new HomeworkAdapter(items);
        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {

            }

            @Override
            public void onLoadMore() {
                // Pre-increment so the request asks for the next page, e.g. page 2 after the first
                // load; pageIndex is stepped back if that request fails.
                loadData(++pageIndex, false);
            }

            @Override
            public void onRefresh() {
                loadData(1, false);
            }
        });
    }
    /**
     * Stores the flag in the fragment arguments under "search_type", the key onCreateView reads;
     * arguments stay with the fragment when the framework recreates it.
     */
    public static HomeworkListFragment newInstance(String flag) {
        HomeworkListFragment searchResultFragment = new HomeworkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_type", flag);
        searchResultFragment.setArguments(bundle);
        return searchResultFragment;
    }

    /**
     * The loading check reads pageIndex before it is overwritten, so the overlay appears only when
     * the previous page was 1. For example, load-more has already raised pageIndex to 2 and shows
     * no overlay, and a refresh made while on page 3 resets to 1 without it.
     */
    private void loadData(int page,boolean isFirst) {
        if (1 == pageIndex) {

            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        }
        pageIndex = page;

        // Both recognised types send the same getMyWorkList request for the given page.
        if ("homework".equals(searchType)) {
            ((RemoteDataManager) appRuntime.getManager(3)).getMyWorkList(page);
        } else if ("aready".equals(searchType)) {
            ((RemoteDataManager) appRuntime.getManager(3)).getMyWorkList(page);
        }
    }

    /**
     * Handles one page response. A null result undoes a load-more step and shows retry, even when
     * rows are already listed. Otherwise page 1 first clears items. On success the page's rows are
     * appended and the no-more-data flag is set from their count. On failure the page step is
     * undone and retry shows only when nothing is listed, so earlier pages stay visible.
     */
    public void onDataLoaded(boolean success, ExamResultList result) {

        // Ends any pull-to-refresh animation before any branch, including the early return.
        listView.stopRefresh();
        if (result==null){
            // Undoes the pre-increment from onLoadMore so the next load-more asks for the same
            // page again; e.g. a failed request for page 3 leaves pageIndex at 2.
            if (pageIndex > 1) {
                pageIndex--;
            }
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            return;
        }




        List<ExamResultList.ExamResult>workInfo=result.getItems();
        // On page 1 the old rows are dropped before success is checked, so a failed refresh also
        // empties the list and then falls through to the retry style.
        if (1== pageIndex){
            items.clear();
            adapter.notifyDataSetChanged();
        }
        if(success){
            if (workInfo!=null){
                items.addAll(workInfo);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // Fewer than 20 rows marks the end of the data. For example, 13 rows sets
                // no-more-data to true, while exactly 20 leaves load-more possible, and the next
                // page may then come back empty.
                listView.setNoMoreData((workInfo.size()>= 20)?false:true);
            }else {
                // A null row list shows no-data only when nothing is listed on page 1; on later
                // pages the existing rows stay as they are.
                if (items.isEmpty()&&1== pageIndex){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        }else {
            // A failed page beyond the first rolls pageIndex back one step, as in the null-result
            // case.
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (items.isEmpty()){
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }

        }
    }

    /**
     * Reads the search type before initViews and loadData, since loadData chooses the request from
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString("search_type");
        }

        View rootView = inflater.inflate(R.layout.fragment_homework_listt, container, false);
        initViews(rootView);
        // Requests the current pageIndex, which is 1 on a fresh fragment but keeps its last value
        // if only the view is recreated.
        loadData(pageIndex, true);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is guarded because EventBus throws when a subscriber is registered
            // twice, and the view can be recreated while this fragment is still registered.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreateView, which is skipped when a recreated view finds
        // this fragment still registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only a Message2 with code 24 reloads from page 1. Any exception thrown by the reload is
     * caught and printed here, so it stops in this handler.
     */
    @Subscribe
    public void onEventMainThread(Message2 msg) {
        try {
            if (msg != null && msg.code == 24) {
                loadData(1,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each ExamResult into the homework_item layout: title, creation time, a status label
     * and, for graded work, a score. A tap on the row opens the detail screen.
     */
    public class HomeworkAdapter extends BaseListAdapter<ExamResultList.ExamResult> {
        public HomeworkAdapter(List<ExamResultList.ExamResult> list) {
            super(list);
            Fresco.newDraweeControllerBuilder().build();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.homework_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final ExamResultList.ExamResult result, int position) {

            final ExamResultList.ExamResult item = getItem(position);

            holder.getTextView(R.id.tv_work_name).setText(result.getTitle());
            // Status text, score text and status color are reset first, so values set for an
            // earlier item bound to this row don't carry over when the branches below leave them
            // untouched.
            holder.getTextView(R.id.tv_work_status).setText("");
            holder.getTextView(R.id.tv_work_score).setText("");
            holder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.z_1_a));



//            试卷状态 - 0:待提交；1：待批阅；2：已批阅, -1：待批改
            if(result.getStatus()==0){

                holder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_waitfor_sub));
                holder.getTextView(R.id.tv_work_score).setVisibility(View.GONE);


            }else if(result.getStatus()==1){
                holder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_waitfor_check));
                holder.getTextView(R.id.tv_work_score).setVisibility(View.GONE);

            }else if(result.getStatus()==-1){
                holder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_waitfor_checking));
                holder.getTextView(R.id.tv_work_score).setVisibility(View.GONE);

            }else if(result.getStatus()==2){
                // Graded work shows both labels. The status text stays empty if qualified is
                // neither "0" nor "1", and the score text stays empty for any score type other
                // than "score" or "eligible".
                holder.getTextView(R.id.tv_work_status).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_work_score).setVisibility(View.VISIBLE);

//                试卷类型 - score：考试（按照分数批阅）；eligible：作业（按照合格率批阅）
//                是否合格 - 0:否；1:是
                if("0".equals(result.getQualified())){

                    holder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_not_pass));

                    holder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.identify_info));


                }else if("1".equals(result.getQualified())){
                    holder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_pass));
                    holder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.sign_color));


                }

                        if("score".equals(result.getScore_type())){
                            // The score value is joined with the unit string exactly as the entity
                            // returns it, with no parsing.
                            holder.getTextView(R.id.tv_work_score).setText(result.getScore()+getString(R.string.score_unit));

                        }else   if("eligible".equals(result.getScore_type())){

                            // score – 考试卷使用分数值显示
                            // eligible – 作业卷使用字符串显示，分成5种情况
                            if("0".equals(result.getScore())){

                                // Each of "0" through "4" selects its own string resource; any
                                // other score leaves the score text empty from the reset above.
                                holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_zero));
                            }else if("1".equals(result.getScore())){
                                holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_one));

                            }else if("2".equals(result.getScore())){
                                holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_two));

                            }else if("3".equals(result.getScore())){
                                holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_three));

                            }else if("4".equals(result.getScore())){
                                holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_four));

                            }

                }



            }


            // Shown as the string the entity returns, without date formatting.
            holder.getTextView(R.id.tv_work_time).setText(result.getCreate_time());

            // Set on every bind, replacing the row's previous listener, so a reused row opens the
            // item it currently shows.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   // The numeric id is passed as a decimal string, e.g. 1024 becomes "1024".
                   HomeWorkDetailActivity.launcher(mActivity, Long.toString(result.getId()));
                }
            });
            if ("aready".equals(searchType)) {

            }



        }
    }


}
