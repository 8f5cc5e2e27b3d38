/*
 * Loads one homework by id from the remote data manager and binds the answer into the detail
 * views, while the embedded empty container shows loading, normal or retry. homeworkId comes from
 * the intent or from saved state and is written back on save. bindDetail builds the attachment
 * rows. It then shows either the text box for handing in, or the work already handed in with its
 * score text, its comment and a viewer chosen by the first attachment's type. A successful
 * submission reloads the detail, so the page switches to the handed-in view.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.ApiResult;
import com.jalvidor.base.ui.entity.HomeworkDetail;
import com.jalvidor.base.ui.entity.HomeworkSubmitEntity;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.event.Message2;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

/**
 * The learner's page of one homework (my homework list): the requirement and its attachments, the
 * work handed in with its review, and, while the homework waits for a submission (status 0), a
 * text box to hand the work in. A successful submission posts event 24 so the homework lists
 * reload.
 */
public class HomeWorkDetailActivity extends TitlebarActivity {
    /**
     * The key for the homework id, used both in the launching intent and in the saved instance
     * state.
     */
    public static final String ID = "id";

    private String homeworkId;
    private EmptyEmbeddedContainer emptyContainer;
    private TextView workNameView, submitTimeView, requireView;
    private LinearLayout attachmentLayout, submittedLayout;
    private TextView workContentView, submittedTimeView, judgeScoreView, judgeCommentView;
    private NineGridlayout picsGrid;
    private RelativeLayout videoLayout, audioLayout;
    private EditText workContentEdit;
    private Button submitButton;

    public static void launcher(Context context, String id) {
        Intent intent = new Intent(context, HomeWorkDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        setTitle(R.string.homework_detail);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // A retry repeats the same request; the callback then sets the container to normal
                // or retry.
                requestData();
            }
        });
        workNameView = (TextView) findViewById(R.id.tv_work_name);
        submitTimeView = (TextView) findViewById(R.id.tv_work_subtime);
        requireView = (TextView) findViewById(R.id.tv_work_require);
        workContentView = (TextView) findViewById(R.id.tv_show_work_content);
        attachmentLayout = (LinearLayout) findViewById(R.id.layout_attchment_content);
        submittedLayout = (LinearLayout) findViewById(R.id.layout_submited_status);
        submittedTimeView = (TextView) findViewById(R.id.tv_submited_time);
        judgeScoreView = (TextView) findViewById(R.id.tv_work_judge_score);
        judgeCommentView = (TextView) findViewById(R.id.tv_allinfo_jude_comment);
        picsGrid = (NineGridlayout) findViewById(R.id.gr_pics);
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video);
        audioLayout = (RelativeLayout) findViewById(R.id.layout_audio);
        workContentEdit = (EditText) findViewById(R.id.et_work_content);
        submitButton = (Button) findViewById(R.id.btn_submit_work);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWork();
            }
        });

        // apiListener is set by a field initialiser, so it already exists here even though it is
        // declared further down.
        appRuntime.registerObserver(apiListener);
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(apiListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        homeworkId = intent.getStringExtra(ID);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        homeworkId = savedInstanceState.getString(ID);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putString(ID, homeworkId);
    }

    private void requestData() {
        // homeworkId must be a decimal number, because Long.parseLong throws otherwise. The
        // loading state stays until respGetHomeWorkItemDetail sets normal or retry.
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        ((RemoteDataManager) appRuntime.getManager(3)).getHomeworkInfo(Long.parseLong(homeworkId));
    }

    private void submitWork() {
        String content = workContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.homework_content_empty);
            return;
        }
        HomeworkSubmitEntity entity = new HomeworkSubmitEntity();
        entity.setContent(content);
        // An empty attachment list is sent rather than none; only the text is handed in from this
        // screen.
        entity.setSubmitAttachmentList(new ArrayList<HomeworkSubmitEntity.SubmitAttachmentEn>());
        // The button stays disabled until respPostMyHomeWork answers, so a second tap cannot send
        // the work twice.
        submitButton.setEnabled(false);
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        ((RemoteDataManager) appRuntime.getManager(3)).submitHomework(Long.parseLong(homeworkId), entity);
    }

    private void bindDetail(HomeworkDetail detail) {
        workNameView.setText(detail.getTitle());
        submitTimeView.setText(detail.getRequire_submit_time());
        requireView.setText(detail.getRequire());

        // One numbered row per homework attachment; a tap opens it by its type.
        attachmentLayout.removeAllViews();
        // The rows were cleared because a reload after a submission binds into the same layout
        // again. A null list leaves no rows.
        if (detail.getAttachments() != null) {
            // i is used and then incremented, so the rows read 1, 2, 3 in list order.
            int i = 1;
            for (HomeworkDetail.HomeworkAttachment attachment : detail.getAttachments()) {
                View row = LayoutInflater.from(this).inflate(R.layout.attchment_item, attachmentLayout, false);
                ((TextView) row.findViewById(R.id.tv_atacch_no)).setText(getString(R.string.homework_attachment) + " " + i++);
                TextView name = (TextView) row.findViewById(R.id.tv_atacch_name);
                name.setText(attachment.getAttachment_name());
                name.setOnClickListener(new AttachmentClickListener(this, attachment));
                attachmentLayout.addView(row);
            }
        }

        // Status 0 means the homework waits for a submission, so only the text box and the button
        // show. Any other status hides them and shows the handed-in part.
        boolean waiting = detail.getStatus() == 0;
        workContentEdit.setVisibility(waiting ? View.VISIBLE : View.GONE);
        submitButton.setVisibility(waiting ? View.VISIBLE : View.GONE);
        // The button is enabled again on every bind, so a reload after a submission leaves it
        // usable.
        submitButton.setEnabled(true);
        submittedLayout.setVisibility(waiting ? View.GONE : View.VISIBLE);
        if (waiting) {
            return;
        }
        workContentView.setText(detail.getHomework_content());
        submittedTimeView.setText(detail.getSubmit_time());
        judgeScoreView.setText(scoreText(detail));
        judgeCommentView.setText(detail.getComment() != null ? detail.getComment() : "");

        // The type of the first handed-in attachment decides which viewer is shown.
        picsGrid.setVisibility(View.GONE);
        // All three viewers are hidden first, so a rebind leaves at most one visible. An unknown
        // first type leaves none.
        videoLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        List<HomeworkDetail.HomeworkAttachment> submitted = detail.getSubmit_attachments();
        if (submitted != null && submitted.size() > 0) {
            String type = submitted.get(0).getAttachment_type();
            if ("image".equals(type)) {
                picsGrid.setVisibility(View.VISIBLE);
                List<String> urls = new ArrayList<String>();
                // Every handed-in URL goes to the grid, whatever the type of the later
                // attachments.
                for (HomeworkDetail.HomeworkAttachment temp : submitted) {
                    urls.add(temp.getAttachment_url());
                }
                picsGrid.setResourceList(urls);
            } else if ("video".equals(type)) {
                videoLayout.setVisibility(View.VISIBLE);
                videoLayout.setOnClickListener(new SubmitFirstAttachmentClickListener(this, detail));
            } else if ("audio".equals(type)) {
                audioLayout.setVisibility(View.VISIBLE);
                audioLayout.setOnClickListener(new SubmitFirstAttachmentClickListener2(this, detail));
            }
        }
    }

    /**
     * An unreviewed work shows its state; "score" shows the points, "eligible" the level 0 to 4.
     */
    private String scoreText(HomeworkDetail detail) {
        // Anything other than status 2 with a score gives a state text: status -1 gives the
        // checking text and every other status gives the waiting text.
        if (detail.getStatus() != 2 || detail.getScore() == null) {
            return getString(detail.getStatus() == -1 ? R.string.homework_waitfor_checking : R.string.homework_waitfor_check);
        }
        // Example: score type "score" with score 85 shows 85 followed by the score unit.
        if ("score".equals(detail.getScore_type())) {
            return detail.getScore() + getString(R.string.score_unit);
        }
        int[] levels = {R.string.homework_score_zero, R.string.homework_score_one, R.string.homework_score_two,
                R.string.homework_score_three, R.string.homework_score_four};
        // The score is matched against each index as text. Type "eligible" with score 3 shows
        // homework_score_three; a score of 7 or a non-digit has no level and is shown unchanged.
        for (int i = 0; i < levels.length; i++) {
            if (String.valueOf(i).equals(detail.getScore())) {
                return getString(levels[i]);
            }
        }
        return detail.getScore();
    }

    /**
     * Not private, so other classes in this package can open the gallery through this activity.
     */
    final void showGallery(String url) {
        // A one-image list in preview mode: the URL is both the image shown and the whole list.
        List<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.parse(url));
        GalleryDialog dialog = new GalleryDialog(this);
        dialog.setPreviewMode(true);
        dialog.showImages(uris.get(0), uris, null);
    }

    final void launchPdfNotice(String type, String title, String url) {
        // The type moves to the last argument of PdfNoticeActivity.launch.
        PdfNoticeActivity.launch(this, title, url, type);
    }

    private ApiResponseRouter apiListener = new ApiResponseRouter() {

        @Override
        public void respGetHomeWorkItemDetail(boolean isSuccess, HomeworkDetail detail) {
            // A success with no detail counts as a failure and offers a retry.
            if (isSuccess && detail != null) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                bindDetail(detail);
            } else {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostMyHomeWork(boolean isSuccess, ApiResult apiResult) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            submitButton.setEnabled(true);
            // Success needs both the transport flag and the result's own flag. Event 24 is posted
            // with false, then the detail reloads so the page shows the handed-in state.
            if (isSuccess && apiResult != null && apiResult.isIs_success()) {
                ToastUtil.showToast(HomeWorkDetailActivity.this, R.string.commit_success);
                EventBus.getDefault().post(new Message2<>(24, Boolean.FALSE));
                requestData();
            } else {
                ToastUtil.showToast(HomeWorkDetailActivity.this, R.string.commit_fail);
            }
        }
    };
}
