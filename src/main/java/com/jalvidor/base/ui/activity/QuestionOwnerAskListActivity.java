/*
 * Lists the questions asked by one user, whose id and display name arrive as intent extras from
 * launch. Requests go through RemoteDataManager, and results come back asynchronously to
 * qaResponseListener, which onCreate registers before the first request and onDestroy unregisters.
 * The adapter and the paging code share dataList. refreshData asks for the first page and the
 * response replaces the list. loadMoreData pages from the last loaded question_id and the response
 * appends. When a detail screen returns updated counts, onActivityResult patches the matching row
 * in place instead of reloading.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.helper.ContentSpanFormatter;

/**
 * 个人资料-提问
 */

public class QuestionOwnerAskListActivity extends TitlebarActivity implements
        XListView.IXListViewListener {

    /**
     * These extra keys are read back in onCreate: the user id becomes the query argument and the
     * name becomes the title.
     */
    public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";
    public static final String EXTRA_INTENT_UNAME = "EXTRA_INTENT_UNAME";

    XListView listView;
    EmptyEmbeddedContainer emptyContainer;
    ArrayList<LGLastestSujectEn> dataList;
    SubjectAdapter adapter;
    String userId;

    public static void launch(Context context, String userid,String username) {
        Intent it = new Intent();
        it.setClass(context, QuestionOwnerAskListActivity.class);
        it.putExtra(INTENT_EXTRA_USERID, userid);
        it.putExtra(EXTRA_INTENT_UNAME,username);
        context.startActivity(it);
    }

    /**
     * Pull-to-refresh is on and pull-to-load starts off. The first page is requested at once, so
     * initViews must already have set listView and emptyContainer.
     */
    private void initList() {
        dataList = new ArrayList();
        adapter = new SubjectAdapter(dataList);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        refreshData();
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.subject_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                refreshData();
            }
        });
        initList();
    }

    private void loadMoreData() {
        // With no rows there is no last question_id to page from, and dataList.get(size - 1) would
        // throw, so nothing is requested.
        if (dataList.size() <= 0) {
            return;
        }
        RemoteDataManager manager = (RemoteDataManager)appRuntime.getManager(3);
        // Passes the question_id of the last loaded row as the second argument, where refreshData
        // passes 0.
        manager.loadQuestionsByAuthor(userId, dataList.get(dataList.size() - 1).question_id);
    }

    private void refreshData() {
        // The loading style is shown only when the list is empty, so a pull-to-refresh over
        // existing rows keeps them on screen.
        if (dataList.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        RemoteDataManager manager = (RemoteDataManager)appRuntime.getManager(3);
        manager.loadQuestionsByAuthor(userId, 0L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 12345) {
                if (data == null) {
                    return;
                }
                LGProblemEn probleEn = (LGProblemEn)data.getParcelableExtra("data_result");
                // Copies view_cnt and answer_cnt into the matching entry. The data stays correct
                // even when the row is off screen, and the next bindView shows the new answer
                // count.
                if (probleEn != null) {
                    int begin = listView.getFirstVisiblePosition();
                    for (int index = 0; index < dataList.size(); index++) {
                        LGLastestSujectEn en = dataList.get(index);
                        if (en.question_id.longValue() == probleEn.id) {
                            en.view_cnt = probleEn.view_cnt;
                            en.answer_cnt = probleEn.answer_cnt;
                            // Maps the data index to a child of the visible list: +1 skips the
                            // header at position 0, and begin subtracts the rows scrolled away.
                            // Example: index 5 with first visible position 3 gives child 3.
                            int pos = index + 1 - begin;//0-headerview
                            // When the row is off screen, getChildAt returns null and
                            // refreshItemCounts returns without touching any view.
                            View view = listView.getChildAt(pos);
                            adapter.refreshItemCounts(view, index);
                            break;
                        }
                    }
                }
            }
        }
    }

    public class SubjectAdapter extends BaseListAdapter<LGLastestSujectEn> {
        public SubjectAdapter(List<LGLastestSujectEn> lgSubject) {
            super(lgSubject);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_usersubject_item;
        }

        @Override
        protected void bindView(ViewHolder holder, LGLastestSujectEn item, int position) {
            EllipsizingTextView content = (EllipsizingTextView) holder.getView(R.id.subject_content);
            content.setIsQaContent(true);
            content.setIsHot(item .isHot());
            content.setIsTop(item.isTop());
            content.setText(ContentSpanFormatter.formatLGText(content.getContext(),
                    item .getContent(), true, item.isTop(), item.isHot(), false));

            TextView textView = holder.getTextView(R.id.subject_answer);
            int answerCount = item .answer_cnt;
            textView.setText(content.getContext().getResources()
                    .getQuantityString(R.plurals.answer_the_question,
                            answerCount,
                            NumberUtils.format(answerCount)));
            textView = holder.getTextView(R.id.subject_follow);
            int viewCount = item .follow_cnt;
            textView.setText(content.getContext().getResources()
                    .getQuantityString(R.plurals.follow_the_question,
                            viewCount,
                            NumberUtils.format(viewCount)));
            holder.getRootView().setOnClickListener(itemClickListener);
            holder.getRootView().setTag(R.id.layout_root, item);
            content.setTag(R.id.subject_content, item);
        }

        /**
         * Rewrites only the two count labels of a row that is already bound, without notifying the
         * whole adapter. Any exception is logged and swallowed.
         */
        public void refreshItemCounts(View view, int index) {
            if (view == null) {
                return;
            }
            try {
                TextView textView = (TextView) view.findViewById(R.id.subject_answer);
                textView.setText(view.getResources().getQuantityString(
                        R.plurals.answer_the_question,
                        items.get(index).answer_cnt,
                        NumberUtils.format("" + items.get(index).answer_cnt)));
                textView = (TextView) view.findViewById(R.id.subject_follow);
                textView.setText(view.getResources().getQuantityString(
                        R.plurals.follow_the_question,
                        items.get(index).follow_cnt,
                        NumberUtils.format("" + items.get(index).follow_cnt)));
            } catch (Exception e) {
                FLog.e("SubjectAdapter.java", "notifyDataSetChangedAt error:" 
                        + e.getMessage());
            }
        }

        private View.OnClickListener itemClickListener =
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the tag stored under the clicked view's own id, so the item is found
                    // when that id is R.id.layout_root, the key bindView uses. A missing tag gives
                    // null and nothing opens.
                    LGLastestSujectEn lgSubject = (LGLastestSujectEn)
                            v.getTag(v.getId());
                    if (lgSubject != null) {
                        // The detail screen receives only the id and content; no other field is
                        // set here.
                        LGProblemEn problemEn = new LGProblemEn();
                        problemEn.setId(lgSubject.question_id);
                        problemEn.setContent(lgSubject.getContent());
                        QaDetailActivity.launch(QuestionOwnerAskListActivity.this,
                                problemEn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private ApiResponseRouter qaResponseListener = new ApiResponseRouter() {
        @Override
        public void respGetPersonalQaAsk(boolean success, String error,
                long catId, ArrayList<LGLastestSujectEn> lgSubjects) {
            // The loading style is cleared on every response, and the branches below then pick the
            // no-data or retry style where needed.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                if (lgSubjects != null) {
                    // A catId of 0 clears the old rows, so the response replaces the list; any
                    // other value appends after them.
                    if (catId == 0) {
                        dataList.clear();
                    }
                    dataList.addAll(lgSubjects);
                    adapter.notifyDataSetChanged();
                    if (dataList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    // Passes true when fewer than 20 rows came back: 12 rows gives true and 20
                    // gives false.
                    listView.stopLoadMore(lgSubjects.size() < 20);
                } else {
                    // A successful reply with a null list is handled like a failure. Paging stops
                    // with false, an empty list offers retry, and rows already shown stay.
                    listView.stopLoadMore(false);
                    if (dataList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                listView.stopLoadMore(false);
                if (dataList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_owner_ask_list);
        // Registered before initViews issues the first request, so the response has a listener to
        // reach.
        appRuntime.registerObserver(qaResponseListener);
        userId = getIntent().getStringExtra(INTENT_EXTRA_USERID);
        setTitle(getIntent().getStringExtra(EXTRA_INTENT_UNAME));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks from reaching this activity's views after it is destroyed.
        appRuntime.unregisterObserver(qaResponseListener);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMore() {
        loadMoreData();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

}
