/*
 * Shows a paged, pull-to-refresh list of exam attempts for one quiz within a plan, and lets the
 * user submit a best score and then view a rank report. onCreate reads the intent extras,
 * registers two observers with appRuntime and requests page 1. Results come back asynchronously
 * through examCallback, which ignores responses whose plan or exam extras do not match this
 * screen. Submitting a score starts a chain: confirm dialog, postBestScore, respPostBestScore,
 * then a refresh plus getExamRank, and finally showExamRank. Both observers are unregistered in
 * onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.ExamRecordAdapter;
import app.exam.report.ExamReportView;
import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;
import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.ExamRankResult;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.ScoreRecordEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;

import app.runtime.ApiResponse;

public class ExamRecordActivity extends ReportDisplayActivity implements View.OnClickListener, OnFeedbackClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,EmptyEmbeddedContainer.EmptyInterface {

    /**
     * Used both as the request size and as the end-of-list test: a page with fewer records than
     * this (for example 7 of 20) stops load-more.
     */
    public static final int PAGE_SIZE = 20;

    private String quizId;

    private String solutionId;

    private String examName;

    private String planId;

    private String planName;

    private String examSourceName;

    private ExamRecordAdapter adapter;

    private boolean canSubmitBestScore;

    private XListView listView;
    /**
     * One-based page number: onCreate and onRefresh set it to 1, and onLoadMore increments it
     * before requesting.
     */
    private int pageIndex;

    private ApiResponseRouter examCallback = new ApiResponseRouter() {

        @Override
        public void respGetExamRecord(boolean isSuccess, ApiResponse<ExamResult> result) {
            // Records for another plan or quiz can reach this observer, so any response whose
            // extras differ from this screen's ids is dropped before it touches the list.
            String planId = result.extras.getString("plan");
            String quizId = result.extras.getString("exam");
            if (!planId.equals(String.valueOf(ExamRecordActivity.this.planId)) || !quizId.equals(ExamRecordActivity.this.quizId)) {
                return;
            }
            if (isSuccess) {
                ExamResult entity = result.data;
                canSubmitBestScore = entity.can_submit_best_score;
                ArrayList<ScoreRecordEn> list = entity.records;
                if (list != null && list.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Rows are clickable only when the result says attempts are reviewable;
                    // onItemClick relies on this.
                    if (entity.reviewable) {
                        listView.setOnItemClickListener(ExamRecordActivity.this);
                    } else {
                        listView.setOnItemClickListener(null);
                    }

                    // A full page of 20 may have more behind it, while 12 records means this was
                    // the last page.
                    if (entity.records.size() < PAGE_SIZE) {
                        listView.stopLoadMore(true);
                    } else {
                        listView.stopLoadMore(false);
                    }
                    // Only page 1 is passed as a reset, so a refresh starts the adapter over and
                    // later pages do not.
                    boolean reset = pageIndex > 1 ? false : true;

                    adapter.updateRecords(reset, entity);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page after earlier pages keeps the existing rows; the no-data view
                    // and hidden submit text apply only when nothing was ever loaded.
                    if (adapter.getCount() == 0) {
                        rightText.setVisibility(View.GONE);
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    listView.stopLoadMore(true);
                }
                listView.stopLoadMore();
            } else {
                // The retry view calls doRetry, which reloads from page 1.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.stopLoadMore();
                listView.stopLoadMore(true);
            }
        }

        @Override
        public void respGetExamRank(boolean isSuccess, ApiResponse<ExamRankResult> result) {
            dismissProgress();
            // awaitingRank is set only by getExamRank, so rank responses this screen did not
            // request are ignored; the progress shown by postBestScore is dismissed either way.
            if (!awaitingRank) {
                return;
            }

            final String planId = result.extras.getString("plan");
            final String examId = result.extras.getString("exam");

            // The flag is cleared before the id and success checks, so a mismatched or failed
            // response still ends the wait.
            awaitingRank = false;
            if (!planId.equals(ExamRecordActivity.this.planId) || !examId.equals(ExamRecordActivity.this.quizId) || !isSuccess || result.data == null) {
                return;
            }

            ExamRankResult entity = result.data;
            // The report view gets exam, plan and source names from this activity rather than from
            // the rank response.
            entity.examName = ExamRecordActivity.this.examName;
            entity.planName = ExamRecordActivity.this.planName;
            entity.examSourceName = ExamRecordActivity.this.examSourceName;
            showExamRank(entity);
        }

        @Override
        public void respPostBestScore(boolean isSuccess, ApiResponse result) {
            final String planId = result.extras.getString("plan"),
                    examId = result.extras.getString("exam");
            // A response for another plan or exam does nothing in this chain, but the task detail
            // reload at the end still runs for every best-score response.
            if (!planId.equals(ExamRecordActivity.this.planId) || !examId.equals(ExamRecordActivity.this.quizId)) {
            } else if (isSuccess) {
                // On success the submit text is hidden, page 1 is reloaded and the rank is
                // requested; the progress dialog then stays until respGetExamRank dismisses it.
                rightText.setVisibility(View.GONE);
                ((DownloadManager) appRuntime.getManager(6)).onBestScorePosted(ExamRecordActivity.this.planId, solutionId, ExamRecordActivity.this.quizId);
                onRefresh();
                getExamRank();
            } else {
                dismissProgress();
            }

            ((RemoteDataManager) appRuntime.getManager(3)).loadTaskDetail(ExamRecordActivity.this.planId);
        }

        @Override
        public void respGetCertTemp(boolean success, ApiResponse<CertificateResponse> result) {
            // The certificate dialog is always built when data arrives but shown here only if
            // reportClose is already set.
            if (success && result != null && result.data != null) {
                CertDialog cd = new CertDialog();
                certDialog = cd.create(ExamRecordActivity.this, result.data.content);
                if (reportClose && certDialog != null) {
                    certDialog.show();
                }
            }
        }
    };

    private MomentResponseObserver momentCallback = new MomentResponseObserver() {
        @Override
        public void onBlogPosted(boolean isSuccess, MomentEn momentEn, BlogCommentResponse result) {
            // Passes the blog post outcome to the rank report, only when a report has been
            // created.
            if (rankPresenter != null) {
                rankPresenter.closeAndGoCommunity(isSuccess);
            }
        }
    };
    private ExamReportView rankPresenter;
    /**
     * True between getExamRank and the next rank response.
     */
    private boolean awaitingRank = false;
    EmptyEmbeddedContainer emptyContainer;

    /**
     * Extra keys must match those read in onCreate; hasPostBestScore false makes onCreate add the
     * submit-score title button.
     */
    public static void launch(Context c, String solutionId, String examId, String examName, String planId,
                              String planName, String examSourceName, boolean hasPostBestScore, int showMyScore) {
        Intent i = new Intent(c, ExamRecordActivity.class);
        i.putExtra("quiz_id", examId);
        i.putExtra("solution_id", solutionId);
        i.putExtra("exam_name", examName);
        i.putExtra("exam_source_name", examSourceName);
        i.putExtra("plan_id", planId);
        i.putExtra("plan_name", planName);
        i.putExtra("has_post_best_score", hasPostBestScore);
        i.putExtra("show_score", showMyScore);
        c.startActivity(i);
    }

    /**
     * Asynchronous; the result arrives in respGetExamRecord.
     */
    private void loadRecords(String examId, int pageIndex, int pageSize) {
        //获取资源成绩回复记录列表 API
        ((RemoteDataManager) appRuntime.getManager(3)).loadQuizRecord(planId, solutionId, examId, pageIndex, pageSize);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_record_activity);
        setTitle(R.string.exam_record);
        appRuntime.registerObserver(examCallback);
        appRuntime.registerObserver(momentCallback);

        quizId = getIntent().getStringExtra("quiz_id");
        solutionId = getIntent().getStringExtra("solution_id");
        examName = getIntent().getStringExtra("exam_name");
        planId = getIntent().getStringExtra("plan_id");
        planName = getIntent().getStringExtra("plan_name");
        examSourceName = getIntent().getStringExtra("exam_source_name");
        // The default of true means a missing extra shows no submit button.
        if(!getIntent().getBooleanExtra("has_post_best_score", true)) {
            setTitlebarShowTextOrDrawable(2, 1);
            setTitlebarTextColor(2, getResources().getColor(R.color.link_text_color));
            setTitlebarText(2, R.string.title_post_score);
            setTitlebarClickListener(2, this);
        }

        // Without a quiz id the screen closes before any view setup; observers are already
        // registered and are removed in onDestroy.
        if (quizId == null || quizId.length() == 0) {
            this.finish();
            return;
        }
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.layout_empty);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        emptyContainer.setEmptyInterface(this);
        listView = (XListView) findViewById(R.id.list);
        // Load-more starts disabled, and the record responses control it through stopLoadMore.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.stopLoadMore(false);
        // show_score defaults to 0 and is passed to both the adapter and the rank report.
        adapter = new ExamRecordAdapter(this, getIntent().getIntExtra("show_score", 0));
        listView.setAdapter(adapter);

        pageIndex = 1;
        loadRecords(quizId, pageIndex, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(examCallback);
        appRuntime.unregisterObserver(momentCallback);
    }

    @Override
    public boolean onFeedbackClick(View view) {
        // With no attempts listed there is nothing to submit; true is returned in every branch.
        if (adapter.isEmpty()) {
            return true;
        }

        // canSubmitBestScore comes from the latest successful record response and stays false
        // until one arrives.
        if (!canSubmitBestScore) {
            ToastUtil.showToast(this, getString(R.string.exam_post_hint));
        } else {
            MessageDialog.createWithMessage(
                    this,
                    view.getContext().getString(R.string.dlg_title),
                    view.getContext().getString(R.string.confirm_not_exam_commit_best_grade),
                    view.getContext().getString(R.string.confirm_commit),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View button) {
                            dialog.dismiss();
                            postBestScore();
                        }
                    },
                    view.getContext().getString(R.string.cancel),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View button) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The record is read from the row's tag, so it depends on the adapter tagging each row
        // view.
        ScoreRecordEn record = (ScoreRecordEn) view.getTag();
        ExamWebActivity.launch(ExamRecordActivity.this, planId, solutionId, quizId, Long.toString(record.record_id), true);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment, so after page 1 the next request is for page 2.
        loadRecords(quizId, ++pageIndex, PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // pageIndex is reset before the request so the response is treated as a reset.
        loadRecords(quizId, 1, PAGE_SIZE);
    }

    public void getExamRank() {
        awaitingRank = true;
        ((RemoteDataManager) appRuntime.getManager(3)).loadQuizRank(planId, solutionId, quizId, "5");
    }

    private void showExamRank(ExamRankResult rank) {
        // Created once and reused for later rank responses and blog post results.
        if (rankPresenter == null) {
            rankPresenter = new ExamReportView();
        }
        rankPresenter.show(this, rank, getIntent().getIntExtra("show_score", 0));
    }

    public void postBestScore() {
        // The progress is dismissed in respPostBestScore on failure, or in respGetExamRank
        // otherwise.
        showProgress(getString(R.string.loading_data));
        ((RemoteDataManager) appRuntime.getManager(3)).optimizeExercise(planId, solutionId, quizId);
    }

    @Override
    public void doRetry() {
        // Retry reloads from the first page, discarding the page count.
        onRefresh();
    }

    @Override
    public void onStartPullDown() {

    }
}
