/*
 * Shows a tutor's scoring sheet for one teaching task and lets the tutor score questions, attach
 * photos, save a draft or submit the result. loadIntentData restores the launch extras, registers
 * two observers and requests the sheet; tutorAuditListener then flattens every series into the
 * shared questions list, binds it to the adapter and sets which buttons show. The save button and
 * the submit dialog both upload all attached photos as one ordered set, and uploadListener sends
 * the returned ids to a draft or final request, depending on isSubmitMode. The isSubmitting flag
 * locks input and back navigation from the start of an upload until a save or submit response, or
 * a failed upload, arrives.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.AssessQuestionDetail;
import com.jalvidor.base.ui.teacher.AssessAnswer;
import com.jalvidor.base.ui.teacher.EvaluateAuditInfo;
import com.jalvidor.base.ui.teacher.EvaluateSeriesItem;
import com.jalvidor.base.ui.teacher.StaffTaskAssessResult;
import com.jalvidor.base.ui.teacher.TaskAssessResult;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.TutorScoreAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.runtime.ApiResponse;

public class TutorAuditActivity extends TitlebarActivity {

    public static final String TAG = "TutorAuditActivity";

    /**
     * Extra keys written by launch and read back in loadIntentData. Both sides must agree on the
     * key and the value type, because a read with the wrong getter returns its default (false, 0
     * or null) instead of failing.
     */
    public static final String IS_TUTOR = "is_tutor";
    public static final String PLANTEACHINGSTAFFSCOPEID = "planteachingstaffscopeid";
    public static final String TASK_ID = "task_id";
    public static final String COMMENTATOR = "commentator";
    public static final String TEMP_ID = "temp_id";
    public static final String IS_FINISHED = "is_finished";
    /**
     * Request codes matched in onActivityResult: gallery results carry "image_urls" and
     * "multiple_choose_item_pos", and camera results rely on the file and row stored earlier by
     * setDataFromCapture.
     */
    public static final int GET_LOCAL_IMAGE_REQUEST_CODE = 1001;
    public static final int TAKE_PHOTO_REQUEST_CODE = 1002;
    public static final String HEADER_URL = "header_url";
    public static final String NAME = "name";
    public static final String VALID_TIME_END = "valid_time_end";
    public static final String PLAN_ID = "plan_id";
    public static final String PLAN_IS_FINISHED = "plan_is_finished";
    public static final String IS_EVALUATE = "is_evaluate";

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private TextView editButton;
    private TextView saveButton;
    private TextView submitButton;
    private LinearLayout bottomLayout;

    private boolean isTutor;
    private boolean isFinished;
    private long planTeachingId;
    private int taskId;
    private long commentator;
    private String headerUrl;
    private String userName;
    private long tempId;
    private long planId;

    private TutorScoreAdapter adapter;
    private String type;
    /**
     * Comes from the loaded sheet and is compared with totalScore to fill is_pass in both outgoing
     * requests.
     */
    private int passScore;
    private boolean isDataLoaded;
    /**
     * isEditing becomes true automatically on a first, unsubmitted fill, or when the edit button
     * is pressed. isSubmitting stays true while an upload or a save or submit request is pending.
     */
    private boolean isEditing;
    private boolean isSubmitting;
    private boolean isOverdue;
    private String validTimeEnd;
    boolean isEvaluate;
    /**
     * Server-side submit count: 0 turns on edit mode automatically, and 1 enables the edit button
     * and lengthens the submit confirmation text.
     */
    private int submitCount;
    /**
     * Decides which request follows an image upload: true (from the save button) leads to
     * submitStaffAnswers, false (from the submit dialog) leads to submitAnswers.
     */
    private boolean isSubmitMode;

    /**
     * All questions of all series, in series order, handed to the adapter. Each question's images
     * holds local file paths not yet uploaded.
     */
    private List<AssessQuestionDetail> questions = new ArrayList<AssessQuestionDetail>();
    /**
     * The camera output file and the target question row, recorded before the camera starts and
     * used once its result returns.
     */
    private File captureFile;
    private int itemPosition;
    private int totalScore;

    /**
     * Puts every argument into an extra under its key. planTeachingStaffScopeId is stored under
     * PLANTEACHINGSTAFFSCOPEID and read back into planTeachingId.
     */
    public static void launch(Context context, boolean isTutor, long planTeachingStaffScopeId, int taskId, long commentator,
                              boolean isFinished, String headerUrl, String name, String validTimeEnd, long planId, boolean isPlanFinished, boolean isEvaluate) {
        Intent intent = new Intent(context, TutorAuditActivity.class);
        intent.putExtra(IS_TUTOR, isTutor);
        intent.putExtra(PLANTEACHINGSTAFFSCOPEID, planTeachingStaffScopeId);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(COMMENTATOR, commentator);
        intent.putExtra(IS_FINISHED, isFinished);
        intent.putExtra(HEADER_URL, headerUrl);
        intent.putExtra(NAME, name);
        intent.putExtra(VALID_TIME_END, validTimeEnd);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(PLAN_IS_FINISHED, isPlanFinished);
        intent.putExtra(IS_EVALUATE, isEvaluate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_audit);
        setTitle(R.string.tutor_audit);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_audit);
        editButton = (TextView) findViewById(R.id.tv_edit);
        saveButton = (TextView) findViewById(R.id.tv_save);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        // The views are bound above before loadIntentData issues the request, because the response
        // handler writes to listView, bottomLayout and emptyContainer.
        loadIntentData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both observers registered in loadIntentData, so responses that arrive after
        // destruction no longer reach this screen's views.
        appRuntime.unregisterObserver(tutorAuditListener);
        appRuntime.unregisterObserver(uploadListener);
    }

    private void loadIntentData() {
        // A missing extra falls back to false, 0 or null, so a bare launch behaves like a
        // non-tutor, unfinished view with id 0.
        isTutor = getIntent().getBooleanExtra(IS_TUTOR, false);
        planId = getIntent().getLongExtra(PLAN_ID, 0);
        taskId = getIntent().getIntExtra(TASK_ID, 0);
        isFinished = getIntent().getBooleanExtra(IS_FINISHED, false);
        commentator = getIntent().getLongExtra(COMMENTATOR, 0);
        headerUrl = getIntent().getStringExtra(HEADER_URL);
        userName = getIntent().getStringExtra(NAME);
        planTeachingId = getIntent().getLongExtra(PLANTEACHINGSTAFFSCOPEID, 0);
        validTimeEnd = getIntent().getStringExtra(VALID_TIME_END);
        getIntent().getBooleanExtra(PLAN_IS_FINISHED, false);
        isEvaluate = getIntent().getBooleanExtra(IS_EVALUATE, false);

        // Both observers are registered before the detail request is sent, so its response and any
        // later upload results have a receiver.
        appRuntime.registerObserver(tutorAuditListener);
        appRuntime.registerObserver(uploadListener);

        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);

        TaskAssessResult assessResult = new TaskAssessResult();
        // is_teaching is inverted from isTutor: a tutor sends 0 and anyone else sends 1. The same
        // mapping is repeated in both submit builders.
        assessResult.is_teaching = isTutor ? 0 : 1;
        assessResult.is_finished = isFinished;
        assessResult.plan_teaching_id = planTeachingId;
        assessResult.task_id = taskId;
        assessResult.temp_type = "teach";
        assessResult.valid_time_end = validTimeEnd;
        assessResult.plan_id = planId;

        manager.loadTeachingEvaluateDetail(assessResult);
    }

    private void initView() {
        // The bottom save and submit bar appears only for a tutor on an unfinished task. The edit
        // button's handler can show it again later.
        if (isTutor) {
            if (isFinished) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        listView.stopLoadMore(true);

        // A 280dp blank footer is added in the same case that shows the bottom bar, so the list
        // ends with extra empty space.
        View view = new View(currentActivity);
        view.setBackgroundColor(getResources().getColor(R.color.b_2_g));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EnvironmentUtils.dip2px(280));
        view.setLayoutParams(params);
        if (isTutor && !isFinished) {
            listView.addFooterView(view);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                // Save is refused only when all three groups are true. First: the task was already
                // submitted, it is an evaluation, or nothing is scored. Second: there are no
                // photos, remarks or scores, or the sheet is not in edit mode. Third: it is not a
                // finished, single-submit edit. Example: submitCount 0, isEvaluate false and one
                // scored question make the first group false, so the save goes ahead.
                if ((submitCount != 0 || isEvaluate || collectScores().size() <= 0) && ((!hasImages() && collectRemarks().size() <= 0 && collectScores().size() <= 0) || !isEditing) &&
                        !(isFinished && isEditing && submitCount == 1 && !isEvaluate)) {
                    ToastUtil.showToast(currentActivity, R.string.no_data);
                    return;
                }
                // isSubmitMode is set before the upload starts, because uploadListener reads it
                // when the ids come back.
                isSubmitMode = true;
                uploadImagesAndSave();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSubmitting) {
                    ToastUtil.showToast(TutorAuditActivity.this, getString(R.string.committing_wait));
                }

                // Java evaluates collectScores() before questionCount is read, and that call
                // resets questionCount to questions.size(). Submission therefore needs a
                // non-negative score on every question; for example, 4 scores out of 5 questions
                // shows the toast.
                if (collectScores().size() < questionCount) {
                    ToastUtil.showToast(currentActivity, R.string.toast_check_all_question);
                } else {
                    // The confirmation shows the current total from calculateTotalScore and adds
                    // an extra notice when submitCount is 1.
                    MessageDialog.showWithButtons(currentActivity, currentActivity.getResources().getString(R.string.dlg_title),
                            currentActivity.getString(R.string.total_sum) + calculateTotalScore() + currentActivity.getString(R.string.score_commit_confirm)
                                    + (submitCount == 1 ? getString(R.string.submit_map_assessment_score_append) : ""),
                            currentActivity.getResources().getString(R.string.okay),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View v) {
                                    if (isFastDoubleClick()) {
                                        return;
                                    }
                                    isSubmitMode = false;
                                    uploadImagesAndCommit();
                                }
                            }, currentActivity.getResources().getString(R.string.cancel), null).show();
                }
            }
        });
    }

    /**
     * Saves a draft. Input is disabled and the rows redrawn so answers cannot change while photos
     * upload and the draft request runs; the save response or a failed upload turns input back on.
     */
    private void uploadImagesAndSave() {
        showProgress(getString(R.string.save_wait));
        if (null != adapter) {
            adapter.setInputEnabled(false);
            listView.invalidateViews();
        }
        isSubmitting = true;

        // The LinkedHashSet drops repeated paths but keeps first-seen order. buildAnswerList
        // rebuilds the same set in the same order to map the returned ids back to paths.
        Set<Uri> uriSet = new LinkedHashSet<Uri>();
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; j < questions.get(i).images.size(); j++) {
                uriSet.add(Uri.fromFile(new File(questions.get(i).images.get(j))));
            }
        }
        // With no photos, no upload is made and the request is sent at once with null ids, so each
        // question keeps only ids it already had on the server.
        if (uriSet.size() > 0) {
            MomentManager momentService = (MomentManager) appRuntime.getManager(2);
            momentService.uploadImages(uriSet);
        } else {
            submitStaffAnswers(null);
        }
    }

    /**
     * Same flow as uploadImagesAndSave, but without photos it goes straight to the final submit
     * request instead of the draft one.
     */
    private void uploadImagesAndCommit() {
        showProgress(getString(R.string.committing_wait));
        if (null != adapter) {
            adapter.setInputEnabled(false);
            listView.invalidateViews();
        }
        isSubmitting = true;

        Set<Uri> uriSet = new LinkedHashSet<Uri>();
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; j < questions.get(i).images.size(); j++) {
                uriSet.add(Uri.fromFile(new File(questions.get(i).images.get(j))));
            }
        }
        if (uriSet.size() > 0) {
            MomentManager momentService = (MomentManager) appRuntime.getManager(2);
            momentService.uploadImages(uriSet);
        } else {
            submitAnswers(null);
        }
    }

    /**
     * Handles the three responses this screen asked for: loading the sheet, the final submit, and
     * the draft save.
     */
    private ApiResponseRouter tutorAuditListener = new ApiResponseRouter() {
        @Override
        public void respGetTutorAudit(boolean successful, final ApiResponse<EvaluateAuditInfo> res) {

            EvaluateAuditInfo tutorAuditInfo = res.data;
            if (successful) {
                // On success with a missing list, nothing changes on screen beyond isDataLoaded;
                // only a present list picks between filled and no-data states.
                isDataLoaded = true;
                if (null != tutorAuditInfo) {
                    if (null != tutorAuditInfo.evaluate_answer_series_list) {
                        if (tutorAuditInfo.evaluate_answer_series_list.size() > 0) {
                            type = tutorAuditInfo.type;
                            passScore = tutorAuditInfo.pass_score;
                            tempId = tutorAuditInfo.id;
                            isOverdue = tutorAuditInfo.is_overdue;
                            submitCount = tutorAuditInfo.submit_count;

                            // Each series' name is written onto its first question, then all
                            // questions are appended to the shared list in series order.
                            for (EvaluateSeriesItem series : tutorAuditInfo.evaluate_answer_series_list) {
                                series.question_list.get(0).name = series.name;
                                questions.addAll(series.question_list);
                            }


                            // Input is enabled only for a tutor whose task is neither finished nor
                            // overdue.
                            adapter = new TutorScoreAdapter(currentActivity, questions, isTutor && (!isFinished && !isOverdue));
                            listView.setAdapter(adapter);

                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                            // The header is inflated into the list, so its name and avatar views
                            // are found through listView.findViewById.
                            listView.addHeaderView(getLayoutInflater().inflate(R.layout.layout_tutor_header, null));

                            ((TextView) listView.findViewById(R.id.tv_name)).setText(userName);
                            ((SimpleDraweeView) listView.findViewById(R.id.civ_user)).setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(headerUrl)));
                            // The edit button appears only for a tutor with exactly one prior
                            // submit, on a task that is not overdue and not an evaluation.
                            if (isEvaluate || submitCount != 1 || !isTutor || isOverdue) {
                                editButton.setVisibility(View.GONE);
                            } else {
                                editButton.setVisibility(View.VISIBLE);
                            }

                            // A tutor's first fill of an open, on-time task starts in edit mode
                            // without pressing edit.
                            if (submitCount == 0 && isTutor && !isFinished && !isOverdue) {
                                isEditing = true;
                                adapter.setEditable(true);
                            }

                            // Pressing edit re-enables input, enters edit mode, hides itself and
                            // shows the save and submit bar.
                            editButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    adapter.setInputEnabled(true);
                                    isEditing = true;
                                    adapter.setEditable(true);
                                    editButton.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // An empty series list hides the bar and shows the no-data state.
                            bottomLayout.setVisibility(View.GONE);
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                        listView.stopLoadMore(true);
                    }
                }
            } else {
                // A failed load hides the bar and shows the retry state. isDataLoaded stays false,
                // so back simply closes the screen.
                isDataLoaded = false;
                bottomLayout.setVisibility(View.GONE);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostAddTutorAudit(boolean successful, ApiResponse<Void> res) {
            // Both responses undo the lock set in uploadImagesAndSave or uploadImagesAndCommit
            // before any result toast.
            isSubmitting = false;
            if (null != adapter) {
                adapter.setInputEnabled(true);
                listView.invalidateViews();
            }
            dismissProgress();
            if (successful) {
                ToastUtil.showToast(TutorAuditActivity.this.currentActivity, R.string.commit_success);
                // A successful final submit closes the screen; a successful draft save below
                // leaves it open for more edits.
                finish();
            } else {
                ToastUtil.showToast(TutorAuditActivity.this.currentActivity, R.string.feedback_submit_failure);
            }
        }

        @Override
        public void respPostSaveAddTutorAudit(boolean successful, ApiResponse<Void> res) {
            isSubmitting = false;
            if (null != adapter) {
                adapter.setInputEnabled(true);
                listView.invalidateViews();
            }
            dismissProgress();
            if (successful) {
                ToastUtil.showToast(TutorAuditActivity.this.currentActivity, R.string.signature_success);
            } else {
                ToastUtil.showToast(TutorAuditActivity.this.currentActivity, R.string.save_fail);
            }
        }
    };


    /**
     * Receives the photo upload result started by either button and continues to the matching
     * request.
     */
    private MomentResponseObserver uploadListener = new MomentResponseObserver() {

        @Override
        public void onImageUploaded(boolean run, ApiResponse<List<UploadPhoto>> res) {
            if (run) {
                // Ids are collected in response order. buildAnswerList assumes this order matches
                // the order of the uploaded set.
                List<Long> fileStoreIds = new ArrayList<Long>();
                if (res.data != null) {
                    for (int i = 0; i < res.data.size(); i++) {
                        fileStoreIds.add(res.data.get(i).file_store_id);
                    }
                    if (isSubmitMode) {
                        submitStaffAnswers(fileStoreIds);
                    } else {
                        submitAnswers(fileStoreIds);
                    }
                }
            } else {
                // A failed upload only releases the lock and hides progress; no save or submit
                // request is sent.
                isSubmitting = false;
                if (null != adapter) {
                    adapter.setInputEnabled(true);
                    listView.invalidateViews();
                }
                dismissProgress();
            }
        }
    };

    /**
     * Builds and sends the final result. totalScore is recomputed first, because is_pass and total
     * read the field.
     */
    private void submitAnswers(List<Long> fileStoreIds) {
        calculateTotalScore();

        TaskAssessResult assessResult = new TaskAssessResult();
        assessResult.is_teaching = isTutor ? 0 : 1;
        assessResult.is_finished = isFinished;
        assessResult.plan_teaching_id = planTeachingId;
        assessResult.task_id = taskId;
        assessResult.temp_type = "teach";
        assessResult.commentator = commentator;
        assessResult.temp_id = tempId;
        assessResult.answer_list = buildAnswerList(fileStoreIds);
        // is_pass is 0 when the total reaches the pass mark; for example, passScore 60 with a
        // total of 75 sends 0, and 59 sends 1.
        assessResult.is_pass = totalScore >= passScore ? 0 : 1;
        assessResult.total = totalScore;
        assessResult.valid_time_end = validTimeEnd;
        assessResult.plan_id = planId;

        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.addTeachingEvaluate(assessResult);
    }

    /**
     * Builds and sends the draft. It matches submitAnswers except for the payload type, which uses
     * staff_task_id instead of task_id, and the manager call.
     */
    private void submitStaffAnswers(List<Long> fileStoreIds) {
        calculateTotalScore();
        StaffTaskAssessResult staffResult = new StaffTaskAssessResult();
        staffResult.is_teaching = isTutor ? 0 : 1;
        staffResult.is_finished = isFinished;
        staffResult.plan_teaching_id = planTeachingId;
        staffResult.staff_task_id = taskId;
        staffResult.temp_type = "teach";
        staffResult.commentator = commentator;
        staffResult.temp_id = tempId;
        staffResult.answer_list = buildAnswerList(fileStoreIds);
        staffResult.is_pass = totalScore >= passScore ? 0 : 1;
        staffResult.total = totalScore;
        staffResult.valid_time_end = validTimeEnd;
        staffResult.plan_id = planId;

        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.addTeachingEvaluateTemp(staffResult);
    }

    /**
     * Must be called before the camera starts, because the TAKE_PHOTO_REQUEST_CODE branch reads
     * both stored values. cameraType is not stored.
     */
    public void setDataFromCapture(File captureFile, int cameraType, int cameraItemPos) {
        this.captureFile = captureFile;
        this.itemPosition = cameraItemPos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_LOCAL_IMAGE_REQUEST_CODE:        //从相册获取的图片
                if (null != data) {
                    // The picked paths are compared with the question's current images before
                    // being added; a missing position defaults to row 0.
                    List<String> imageUrls = (List<String>) data.getStringArrayListExtra("image_urls");
                    int itemPos = data.getIntExtra("multiple_choose_item_pos", 0);
                    if (null != questions.get(itemPos).images && questions.get(itemPos).images.size() > 0) {
                        // With one existing image, every picked path equal to it is removed and a
                        // toast is shown.
                        if (questions.get(itemPos).images.size() == 1) {
                            for (int i = 0; i < imageUrls.size(); i++) {
                                if (questions.get(itemPos).images.get(0).equals(imageUrls.get(i))) {
                                    imageUrls.remove(i);
                                    ToastUtil.showToast(TutorAuditActivity.this, getString(R.string.the_images_selected));
                                }
                            }
                        } else if (questions.get(itemPos).images.size() == 2) {
                            // With two existing images, only the first picked path is compared
                            // with each of them.
                            for (int i = 0; i < questions.get(itemPos).images.size(); i++) {
                                if (null != imageUrls && imageUrls.size() > 0) {
                                    if (questions.get(itemPos).images.get(i).equals(imageUrls.get(0))) {
                                        imageUrls.remove(0);
                                        ToastUtil.showToast(TutorAuditActivity.this, getString(R.string.the_image_selected));
                                    }
                                }
                            }
                        }
                    }
                    // The remaining picks are appended to the row's images, and the adapter is
                    // refreshed to show them.
                    questions.get(itemPos).images.addAll(imageUrls);
                    adapter.setSelectable(true);
                    adapter.notifyDataSetChanged();
                }
                break;
            case TAKE_PHOTO_REQUEST_CODE:             //拍照获取的图片
                // A missing capture file (camera cancelled or never started) makes this branch do
                // nothing.
                if (null == captureFile || !captureFile.exists()) {
                    return;
                }
                // A zero-length capture is deleted and ignored.
                if (captureFile.length() <= 0) {
                    captureFile.delete();
                    return;
                }
                try {
                    // The scaled and rotated file replaces captureFile, and its absolute path is
                    // what gets uploaded later.
                    captureFile = ImageUtil.scaleAndRotateImage(TutorAuditActivity.this, captureFile);
                    questions.get(itemPosition).images.add(captureFile.getAbsolutePath());
                    adapter.setSelectable(true);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Set to questions.size() only as a side effect of hasImages, collectRemarks and
     * collectScores. It stays 0 until one of them runs.
     */
    private int questionCount = 0;

    /**
     * Uploaded ids are matched to local images by path, in the order in which uriSet was built, so
     * a path attached to several questions reuses its id and the upload result must keep that
     * order. For example, ids [11,12,13]
     * with two images on question 0 and one on question 1 give "11,12" and "13".
     */
    private List<AssessAnswer> buildAnswerList(List<Long> fileStoreIds) {
        List<Long> fileStoreIdsCurrent = new ArrayList<Long>();
        List<AssessAnswer> answerList = new ArrayList<>();
        Set<Uri> uriSet = new LinkedHashSet<Uri>();
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; j < questions.get(i).images.size(); j++) {
                uriSet.add(Uri.fromFile(new File(questions.get(i).images.get(j))));
            }
        }
        // A list view of the ordered set lets indexOf give each path's position, which is also its
        // index into fileStoreIds.
        List<Uri> uploadedUris = new ArrayList<Uri>(uriSet);
        for (int i = 0; i < questions.size(); i++) {
            AssessQuestionDetail detail = questions.get(i);
            // One buffer is reused for every question, so it is cleared before collecting that
            // question's new ids.
            fileStoreIdsCurrent.clear();
            // When fileStoreIds is null, as on the no-image path, the question gets no new ids.
            if (null != detail.images && null != fileStoreIds) {
                try {
                    for (int j = 0; j < detail.images.size(); j++) {
                        // If a lookup fails, for example because fileStoreIds is shorter than the
                        // set, collection stops for this question, and the ids gathered before the
                        // failure are kept.
                        fileStoreIdsCurrent.add(fileStoreIds.get(uploadedUris.indexOf(Uri.fromFile(new File(detail.images.get(j))))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AssessAnswer answerList1 = new AssessAnswer();
            answerList1.question_id = detail.id;
            // A question the server already answered keeps its score and remark, and its new photo
            // ids are appended after its stored ones.
            if (null != questions.get(i).teaching_answer_list && questions.get(i).teaching_answer_list.size() > 0) {

                if (!TextUtils.isEmpty(questions.get(i).teaching_answer_list.get(0).file_store_ids)) {
                    if (TextUtils.isEmpty(joinIds(fileStoreIdsCurrent))) {             //照片都已经之前提交过了
                        answerList1.file_store_ids = questions.get(i).teaching_answer_list.get(0).file_store_ids;
                    } else {             //有即将提交的照片
                        // For example, stored ids "5,6" plus new ids [11] give "5,6,11".
                        answerList1.file_store_ids = questions.get(i).teaching_answer_list.get(0).file_store_ids + "," + joinIds(fileStoreIdsCurrent);
                    }
                } else {
                    answerList1.file_store_ids = joinIds(fileStoreIdsCurrent);
                }

                // The stored score is cast to int before sending.
                answerList1.score = (int) detail.teaching_answer_list.get(0).score;
                answerList1.remark = TextUtils.isEmpty(detail.teaching_answer_list.get(0).remark) ? "" : detail.teaching_answer_list.get(0).remark;
            } else {
                // An unanswered question is sent with score -1, and only the ids of newly uploaded
                // photos.
                answerList1.score = -1;
                answerList1.file_store_ids = joinIds(fileStoreIdsCurrent);
            }
            answerList.add(answerList1);
        }
        return answerList;
    }

    /**
     * Joins ids with commas and no trailing comma; for example, [11,12] gives "11,12" and an empty
     * list gives "".
     */
    private String joinIds(List<Long> fileStoreIds) {
        StringBuilder builder = new StringBuilder();
        for (Long id : fileStoreIds) {
            builder.append(id.toString()).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Sums each answered question's first score into the totalScore field and also returns it.
     * Questions with no answer list add nothing.
     */
    private int calculateTotalScore() {
        totalScore = 0;
        for (int i = 0; i < questions.size(); i++) {
            AssessQuestionDetail question = questions.get(i);
            if (null != question.teaching_answer_list && question.teaching_answer_list.size() > 0) {
                // Any negative score adds -1; for example, scores 8, -1 and 4 give 11.
                totalScore += question.teaching_answer_list.get(0).score >= 0 ? question.teaching_answer_list.get(0).score : -1;
            }
        }
        return totalScore;
    }

    @Override
    public void onBackPressed() {
        // While a request is pending, back only shows a wait toast. In every other case the screen
        // finishes.
        if (isSubmitting) {
            ToastUtil.showToast(TutorAuditActivity.this, R.string.committing_wait);
        } else {
            if (isDataLoaded == false) {
                finish();
                return;
            }
            if (isOverdue) {
                finish();
                return;
            }
            if (isFinished && submitCount == 0) {
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Returns true on the first question with a local photo or with attachments on its stored
     * answer, and false otherwise.
     */
    private boolean hasImages() {
        List<String> remarkList = new ArrayList<>();
        for (AssessQuestionDetail detail : questions) {
            questionCount = questions.size();
            if (null != detail.images && detail.images.size() > 0) {
                return true;
            }

            if (null != detail.teaching_answer_list && detail.teaching_answer_list.size() > 0) {
                if (null != detail.teaching_answer_list.get(0).attachments && detail.teaching_answer_list.get(0).attachments.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gathers the non-empty remarks of the stored answers. The save button checks only whether
     * this list is empty.
     */
    private List<String> collectRemarks() {
        List<String> remarkList = new ArrayList<>();
        for (AssessQuestionDetail detail : questions) {
            questionCount = questions.size();
            if (null != detail.teaching_answer_list && detail.teaching_answer_list.size() > 0) {
                if (!TextUtils.isEmpty(detail.teaching_answer_list.get(0).remark)) {
                    remarkList.add(detail.teaching_answer_list.get(0).remark);
                }
            }
        }
        return remarkList;
    }

    /**
     * Gathers the non-negative scores, so an unanswered -1 is left out. Its size is compared with
     * questionCount to tell whether every question is scored.
     */
    private List<Integer> collectScores() {
        List<Integer> remarkList = new ArrayList<>();
        for (AssessQuestionDetail detail : questions) {
            questionCount = questions.size();
            if (null != detail.teaching_answer_list && detail.teaching_answer_list.size() > 0) {
                if (detail.teaching_answer_list.get(0).score >= 0) {
                    remarkList.add((int) detail.teaching_answer_list.get(0).score);
                }
            }
        }
        return remarkList;
    }
}
