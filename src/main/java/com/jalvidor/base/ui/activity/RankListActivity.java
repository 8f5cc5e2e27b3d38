/*
 * Shows the ranking for one quiz in one plan, with an optional header summarising the current
 * user's score and rank. onCreate registers rankCallback, builds the list and requests the
 * ranking. If the reply matches this screen's plan and quiz, it switches the embedded empty
 * container between loading, retry, no-data and normal states and hands the entries to the
 * adapter. The retry state calls loadRank again with the same ids.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import app.adapter.RankListAdapter;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExamRankResult;
import com.jalvidor.base.ui.entity.RankEntry;
import com.jalvidor.ms.R;

import java.util.ArrayList;

import app.runtime.ApiResponse;

public class RankListActivity extends TitlebarActivity {
    private TextView myScoreView;
    private TextView myRankView;
    private LinearLayout bottomLayout;
    private RankListAdapter rankAdapter;
    private ListView examList;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * The adapter is built over this list in initView; new replies reach it through updateRanking.
     */
    private ArrayList<RankEntry> rankData = new ArrayList<RankEntry>();
    private String quizId;
    private String planId;
    private String solutionId;
    /**
     * Starts attached and visible. Its visibility later doubles as the record of whether it is
     * currently attached to the list.
     */
    private View headerView;

    private void initView() {
        examList = (ListView)this.findViewById(R.id.lv_exam_list);
        myScoreView = (TextView)this.findViewById(R.id.txtMyScore);
        myRankView = (TextView)this.findViewById(R.id.txtMyRank);
        bottomLayout = (LinearLayout)this.findViewById(R.id.ll_exam_list_bottom);
        headerView = View.inflate(currentActivity, R.layout.exam_list_head_layout, null);
        headerView.setVisibility(View.VISIBLE);
        examList.addHeaderView(headerView);
        // The show_score extra, set by launch as scoreFormatType, is read once here and defaults
        // to 0.
        rankAdapter = new RankListAdapter(currentActivity, rankData, getIntent().getIntExtra("show_score", 0));
        examList.setAdapter(rankAdapter);
        emptyContainer = (EmptyEmbeddedContainer)findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {
                // Retries with the ids stored in onCreate, which are set before the retry state
                // can ever be shown.
                loadRank(quizId, planId);
            }
        });
    }

    public static void launch(Context cxt, String quizId, String planId, String solutionId, int scoreFormatType) {
        Intent intent = new Intent(cxt, RankListActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("show_score", scoreFormatType);
        cxt.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rank_list_activity);
        // Registering before loadRank ensures the reply cannot arrive unobserved.
        appRuntime.registerObserver(rankCallback);
        initView();
        this.quizId = getIntent().getStringExtra("quiz_id");
        this.planId = getIntent().getStringExtra("plan_id");
        this.solutionId = getIntent().getStringExtra("solution_id");
        loadRank(quizId, planId);
        setTitle(R.string.rank_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(rankCallback);
    }

    /**
     * Shows the loading state, then requests the ranking with the ids in the order plan, solution,
     * quiz. The reply arrives asynchronously in rankCallback.
     */
    private void loadRank(String quizId, String planId) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        dataManager.loadQuizRank(planId, solutionId, quizId, "10");
    }

    private ApiResponseRouter rankCallback = new ApiResponseRouter() {
        @Override
        public void respGetExamRank(boolean status, ApiResponse<ExamRankResult> resp) {
            // The reply carries the plan and exam ids it was requested for. Replies for another
            // plan or quiz are ignored, so another request cannot overwrite this list.
            String actPlanId = resp.extras.getString("plan");
            String actQuizId = resp.extras.getString("exam");
            ExamRankResult data = resp.data;
            if (!actPlanId.equals(String.valueOf(planId)) || !actQuizId.equals(quizId)) {
                return;
            }
            // A failure or missing data shows the retry state; an empty entry list shows the
            // no-data state instead.
            if (!status || data == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            ArrayList<RankEntry> rankList = data.rank_data;

            if (rankList == null || rankList.size() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                return;
            }

            boolean isMeOutSide = false;
            String myId = UserInfo2.getInstance(currentActivity).staff_id;
            int myRank = data.my_rank;
            // The flag is false only when myRank is greater than 10. A rank of 15 gives false, so
            // the header is attached and filled; a rank of 3, or 0, gives true, which removes the
            // header and hides the bottom layout.
            isMeOutSide = (myRank > 0 && myRank > 10) ? false : true;
            if (!isMeOutSide) {
                // Because visibility tracks attachment, the header is added only when it is not
                // already in the list, so the list never gets a second header.
                if (headerView.getVisibility() != View.VISIBLE) {
                    examList.addHeaderView(headerView);
                    headerView.setVisibility(View.VISIBLE);
                }
                // A pass_type of 0 labels the value as a score with the score unit; any other
                // value labels it as a right rate followed by "%". The text is the label, two
                // spaces, the highlighted best score, then the unit.
                myScoreView.setText(data.pass_type == 0 ? getString(R.string.score) : getString(R.string.right_rate));
                myScoreView.append("  ");
                String myScoreStr = data.getBestScore();
                SpannableString myScoreSpannableString = new SpannableString(myScoreStr);
                ForegroundColorSpan myScoreSpan = new ForegroundColorSpan(Color.rgb(254, 66, 15));
                myScoreSpannableString.setSpan(myScoreSpan, 0, myScoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                myScoreView.append(myScoreSpannableString);
                myScoreView.append(data.pass_type == 0 ? getString(R.string.score_unit) : "%");

                myRankView.setText(getString(R.string.rank));
                myRankView.append("  ");
                String myRankStr = Integer.toString(data.my_rank);
                SpannableString rankSpannableString = new SpannableString(myRankStr);
                ForegroundColorSpan myRankSpan = new ForegroundColorSpan(Color.rgb(254, 66, 15));
                rankSpannableString.setSpan(myRankSpan, 0, myRankStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                myRankView.append(rankSpannableString);
                // The plural form of the rank unit is chosen by my_rank itself.
                myRankView.append(getResources().getQuantityString(R.plurals.rank_unit, data.my_rank));
            } else {
                if (headerView.getVisibility() != View.GONE) {
                    examList.removeHeaderView(headerView);
                    headerView.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.GONE);
            }
            // Reached only with a non-empty list. The adapter receives pass_type with the entries,
            // and the normal state is set only after that update.
            rankAdapter.updateRanking(data.pass_type, data.rank_data);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    };
}
