/*
 * Shows the questions a given user follows, loaded in batches from the remote data manager, and
 * opens the question detail screen for a tapped row. The user id and the title come from the
 * launch intent. refreshData asks for the first batch with lastId 0, and loadNextPage asks for the
 * batch after the last loaded item's id. Replies arrive through responseListener, registered on
 * appRuntime in onCreate and removed in onDestroy, which merges them into followList, the list
 * handed to FollowAdapter. When a result comes back with request code 12345, onActivityResult
 * updates the matching item's counts and redraws only that row.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.helper.ContentSpanFormatter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class FollowOwnerListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";
    public static final String EXTRA_INTENT_UNAME = "EXTRA_INTENT_UNAME";

    XListView listView;
    EmptyEmbeddedContainer emptyContainer;
    /**
     * Created in initList, so it and the adapter exist only after initViews has run.
     */
    ArrayList<LGQuestionFollowEn> followList;
    FollowAdapter adapter;
    String userId;

    public static void launch(Context context, String userId, String userName) {
        Intent intent = new Intent();
        intent.setClass(context, FollowOwnerListActivity.class);
        intent.putExtra(INTENT_EXTRA_USERID, userId);
        intent.putExtra(EXTRA_INTENT_UNAME, userName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_owner_ask_list);

        // Registered before initViews, whose initList sends the first request, so that reply can
        // be delivered.
        appRuntime.registerObserver(responseListener);
        userId = getIntent().getStringExtra(INTENT_EXTRA_USERID);
        setTitle(getIntent().getStringExtra(EXTRA_INTENT_UNAME));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    void initViews() {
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

    void initList() {
        followList = new ArrayList<>();
        adapter = new FollowAdapter(followList);
        // Pull-up loading is off and pull-down refresh is on, so reloads start from onRefresh or
        // from the empty view's retry.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        refreshData();

    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private void loadNextPage() {
        // With no items there is no last id to continue from, so no request is sent.
        if (followList.size() <= 0) {
            return;
        }
        ((RemoteDataManager) appRuntime.getManager(3)).loadFollowedQuestions(userId, followList.get(followList.size() - 1).getId());
    }

    private void refreshData() {
        // The loading state appears only on an empty list; when rows are present they stay visible
        // during the reload.
        if (followList.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((RemoteDataManager) appRuntime.getManager(3)).loadFollowedQuestions(userId, 0L);
    }


    private ApiResponseRouter responseListener = new ApiResponseRouter() {
        @Override
        public void respGetPersonalQaFollow(boolean successful, String errorInfo, long lastId, ArrayList<LGQuestionFollowEn> followEns) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (successful) {
                if (followEns != null) {
                    // A lastId of 0 marks the first batch, which replaces the list; any other
                    // value appends.
                    if (lastId == 0) {
                        followList.clear();
                    }
                    followList.addAll(followEns);

                    adapter.notifyDataSetChanged();
                    if (followList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    // Passes true when the batch holds fewer than 20 items. For example, 7 items
                    // give true and 20 give false.
                    listView.stopLoadMore(followEns.size() < 20);
                } else {
                    // A success without a list is handled like a failure: the indicator stops, and
                    // retry appears only when nothing is loaded.
                    listView.stopLoadMore(false);
                    if (followList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                listView.stopLoadMore(false);
                if (followList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

    /**
     * A non-static inner class, so its click listener can launch the detail screen from this
     * activity.
     */
    private class FollowAdapter extends BaseListAdapter<LGQuestionFollowEn> {

        public FollowAdapter(List<LGQuestionFollowEn> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_usersubject_item;
        }

        @Override
        protected void bindView(ViewHolder holder, LGQuestionFollowEn item, int position) {
            EllipsizingTextView content = (EllipsizingTextView) holder.getView(R.id.subject_content);
            // The hot and top flags are set on the view and also passed to formatLGText, which
            // builds the displayed text.
            content.setIsQaContent(true);
            content.setIsHot(item.isHot());
            content.setIsTop(item.isTop());
            content.setText(ContentSpanFormatter.formatLGText(content.getContext(), item.getContent(), true, item.isTop(), item.isHot(), false));
            // Each count string is parsed as an int to choose the plural form and also passed to
            // NumberUtils.format for the shown number. parseInt throws NumberFormatException for a
            // string that is not a plain integer.
            holder.getTextView(R.id.subject_answer).setText(content.getContext().getResources().
                    getQuantityString(R.plurals.answer_the_question, Integer.parseInt(item.getAnswerCnt()),
                            NumberUtils.format(item.getAnswerCnt())));

            holder.getTextView(R.id.subject_follow).setText(content.getContext().getResources().
                    getQuantityString(R.plurals.follow_the_question, Integer.parseInt(item.getFollowCnt()),
                            NumberUtils.format(item.getFollowCnt())));

            // One shared listener serves all rows; the item it opens comes from the tag set on the
            // next line.
            holder.getRootView().setOnClickListener(itemClickListener);
            holder.getRootView().setTag(R.id.layout_root, item);
            content.setTag(R.id.subject_content, item);
        }



        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is looked up under the clicked view's own id. The item is found only
                // when the root view's id is R.id.layout_root, the key used in bindView; otherwise
                // item is null and nothing happens.
                LGQuestionFollowEn item = (LGQuestionFollowEn) v.getTag(v.getId());
                if (item != null) {
                    // The detail screen receives a new problem object that carries only the
                    // question id and content.
                    LGProblemEn problem = new LGProblemEn();
                    problem.setId(item.getQuestionId());
                    problem.setContent(item.getContent());
                    QaDetailActivity.launch(FollowOwnerListActivity.this,problem);
                }
            }
        };



        /**
         * Redraws the answer and follow counts of one row in place, reading them from the
         * adapter's items at position, instead of rebinding the whole list.
         */
        public void refreshCounts(View view, int position) {
            // Any exception, such as a stale position or an unparsable count, is logged and the
            // row is left as it was.
            try {
                if (null != view) {
                    ((TextView) view.findViewById(R.id.subject_answer)).setText(view.getResources().
                            getQuantityString(R.plurals.answer_the_question, Integer.parseInt(items.get(position).getAnswerCnt()),
                                    NumberUtils.format(items.get(position).getAnswerCnt())));
                    ((TextView) view.findViewById(R.id.subject_follow)).setText(view.getResources().
                            getQuantityString(R.plurals.follow_the_question, Integer.parseInt(items.get(position).getFollowCnt()),
                                    NumberUtils.format(items.get(position).getFollowCnt())));
                }
            } catch (Exception e) {
                FLog.e("FollowAdapter.java","notifyDataSetChangedAt error:"+e.getMessage());
            }

        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Only a successful result with request code 12345 is handled; any other result only
        // reaches the superclass.
        if (RESULT_OK == resultCode && 12345 == requestCode) {
            if (returnedIntent == null) {
                return;
            }
            LGProblemEn item = (LGProblemEn) returnedIntent.getParcelableExtra("data_result");
            if (item == null) {
                return;
            }
            int indexFirst = listView.getFirstVisiblePosition();
            for (int i = 0; i < followList.size(); i++) {
                LGQuestionFollowEn listItem = followList.get(i);
                // The first item with the returned question id takes the new view and answer
                // counts, stored as strings. Its follow count is redrawn from its existing value.
                if (listItem.getQuestionId() == item.id) {
                    listItem.setView_cnt(String.valueOf(item.view_cnt));
                    listItem.setAnswerCnt(String.valueOf(item.answer_cnt));

                    // Data index i maps to child i + 1 minus the first visible position, one
                    // further than the index because of the leading row. For example, first
                    // visible 3 and i of 5 give child 3. If the row is off screen, getChildAt
                    // returns null and refreshCounts skips it.
                    View target = listView.getChildAt(i + 1 - indexFirst);
                    adapter.refreshCounts(target, i);
                    break;
                }
            }

        }
    }
}
