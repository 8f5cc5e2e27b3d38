/*
 * Review screen for a single submitted homework: it loads the submission by id, shows its content,
 * attachments and any earlier review, and lets the reviewer grade, comment, submit and toggle the
 * elite (boutique) flag. onCreate calls initView, which registers apiListener and sends the detail
 * request, and then bindListeners wires the grading controls. Server answers arrive through the
 * apiListener callbacks. The detail callback stores the static workDetailItemEn and calls
 * bindWorkDetail, which clears the grading state and picks the visible sections by status. The
 * level buttons and ScoreTextWatcher share the score and commentResult fields with submitReview,
 * and suppressEliteEvent keeps programmatic changes to the switch from sending boutique requests.
 * Inherited picker hooks and onActivityResult handle local image, video, audio and camera results.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.event.Message2;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.camera.FileLengthUtil;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.ApiResult;
import com.jalvidor.base.ui.entity.CancelEnrollResultEn;
import com.jalvidor.base.ui.entity.FileUploadResult;
import com.jalvidor.base.ui.entity.HomeworkDetail;
import com.jalvidor.base.ui.entity.HomeworkSubmitEntity;
import com.jalvidor.base.ui.entity.ReviewSubmitEntity;
import com.jalvidor.base.ui.entity.ReviewSubmitResult;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.InputFilterMinMax;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.runtime.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import app.helper.MessageDialog;
import app.helper.MessageDialog.ButtonClickListener;
import app.helper.ScreenAdjustHelper;
import app.helper.VideoCaptureHelper;

public class HomeWorkReviewCheckActivity extends CameraPictureActivity implements XScrollView.IXScrollViewListener, View.OnClickListener {
    /**
     * Log tag used by the FLog calls in the picker hooks and the camera result branch.
     */
    public static final String TAG = "BaoMingDetailActivity.java";
    /**
     * Intent extra key under which the four-argument launcher stores its title argument.
     */
    public static final String CHECKTIME = "checkTime";
    /**
     * Used both as the intent extra key and as the saved-state key for homeworkId, so launch and
     * restore read the same name.
     */
    public static final String ID = "id";
    /**
     * Image grid for submitted image attachments; fillDetail hides it and shows it again only when
     * the first attachment is an image.
     */
    NineGridlayout picsGrid;
    /**
     * Found from the same layout id as videoContainer, so both fields refer to the same view.
     */
    RelativeLayout videoLayout;
    /**
     * Found from the same layout id as audioContainer, so both fields refer to the same view.
     */
    RelativeLayout audioLayout;
    private RelativeLayout videoContainer;
    private RelativeLayout audioContainer;
    /**
     * Id of the homework under review. It is read from the intent or the saved state and replaced
     * when the reviewer moves to the next homework. Every request passes it through
     * Long.parseLong, so it must be a decimal long.
     */
    private String homeworkId;
    private EmptyEmbeddedContainer emptyContainer;
    private XScrollView scrollView;
    private TextView cancelButton;
    private TextView workNameView;
    private TextView workPlanNameView;
    private TextView workContentView;
    private TextView userNameView;
    private EditText inputInfoEdit;
    private TextView scoreLevelOneView;
    private TextView scoreLevelTwoView;
    private TextView scoreLevelThreeView;
    private TextView scoreLevelFourView;
    private TextView scoreLevelFiveView;
    private TextView levelResultView;
    private LinearLayout submittedInfoLayout;
    private LinearLayout switchLayout;
    private DynImageLayout imagesLayout;
    private EditText workContentEdit;
    /**
     * Request code for a detail screen; a RESULT_OK result with this code reloads the homework.
     */
    public static final int GET_DETAIL = 10240;
    public static final int REQUEST_FROM_TOPIC_GROUP_DETAIL = 666;
    private ImageView videoThumbView, audioThumbView;
    /**
     * Path of the picked local video. It is cleared to "" when the clip breaks the duration or
     * size limit, and the thumbnail click reads it when clicked.
     */
    String videoPath = "";
    /**
     * Path of the picked local audio file, cleared to "" when the file is over the size limit.
     */
    String audioPath = "";
    private Button submitButton = null;
    /**
     * Static, so all instances share one 600 ms double-click window through
     * isFastDoubleClick_ForSign.
     */
    public static long lastClickTime_sign;
    private LinearLayout judgeLayout;
    private LinearLayout scoreGetLayout;
    private LinearLayout scoreLevelLayout;
    private TextView judgeScoreView;
    private TextView scoreResultView;
    private TextView checkManView;
    private TextView reviewTimeView;
    private TextView homeworkScoreLevelView;
    /**
     * Permission request codes matched in onRequestPermissionsResult.
     */
    public static final int VIDEO_PERMISSON = 275;
    public static final int AUDIO_PERMISSON = 276;
    public static final int CAMERA_PERMISSON = 274;
    public static final int QES_CODE_LOCATION = 444;
    private TextView judgeCommentView;
    private Switch eliteSwitch;
    private boolean isSubmitting;
    /**
     * One-shot flag. When true, the next change event from eliteSwitch is consumed and reset
     * instead of sending a boutique request, so programmatic setChecked calls do not reach the
     * server.
     */
    boolean suppressEliteEvent = false;
    /**
     * Appended to the title in onCreate before the detail arrives; bindWorkDetail later replaces
     * the title with the user name or "**".
     */
    String titleSuffix = "";
    /**
     * Grows by one entry for each successful file upload response.
     */
    List<HomeworkSubmitEntity.SubmitAttachmentEn> attachmentList = new ArrayList<HomeworkSubmitEntity.SubmitAttachmentEn>();
    /**
     * Review comment, read from workContentEdit only when submitReview runs.
     */
    String comment = "";
    /**
     * Score sent with the review. Level buttons set "0" to "4", the score field sets the typed
     * number, and "" blocks submission.
     */
    String score = "";
    /**
     * Pass flag sent with the review: 1 for pass and 0 for not pass, set by the level buttons or
     * by comparing the typed score with the eligible score.
     */
    int commentResult = 0;
    /**
     * Confirmation dialog built on the first submit click and reused afterwards.
     */
    private MessageDialog confirmDialog = null;
    /**
     * Static, so it outlives the activity and is shared by instances. The score watcher, the elite
     * list link and bindWorkDetail read it, and the detail callback replaces it.
     */
    public static HomeworkDetail workDetailItemEn;

    /**
     * Sends the cancel request through the RemoteDataManager; the outcome arrives in
     * respGetEnrollItemCancel.
     */
    private void cancelEnroll(String trainID) {
        RemoteDataManager remote = (RemoteDataManager) appRuntime.getManager(3);
        remote.cancelEnroll(trainID);
    }

    /**
     * Finds the views, sets up the scroll view and empty container, and ends by requesting the
     * detail. It must run after setContentView and before bindListeners, which uses the views
     * assigned here.
     */
    private void initView() {
        // Registered before the first request so the detail response is not missed; onDestroy
        // unregisters it.
        appRuntime.registerObserver(apiListener);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // The retry state of the empty container runs the detail request again, for example after
        // respGetHomeWorkItemDetail reported failure.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener(){

            @Override
            public void doRetry() {
                requestData();

            }
        });
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Pull-to-refresh and load-more are both off, so onRefresh and onLoadMore are not
        // triggered from the scroll view's gestures.
        scrollView.setPullLoadEnable(false); // 关闭加载更多
        scrollView.setPullRefreshEnable(false);
        scrollView.setIXScrollViewListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit_work);
        FrameLayout layout_register = (FrameLayout) findViewById(R.id.layout_register);
        LinearLayout ll_train_layout = (LinearLayout) findViewById(R.id.ll_train_layout);
        Button btn_insert_picture = (Button) findViewById(R.id.btn_insert_picture);
        TextView limit_signup_num_label = (TextView) findViewById(R.id.limit_signup_num_label);
        TextView register_num_label = (TextView) findViewById(R.id.register_num_label);
        TextView approved_num_label = (TextView) findViewById(R.id.approved_num_label);
        TextView tv_bm_info_name = (TextView) findViewById(R.id.tv_bm_info_name);
        SimpleDraweeView iv_course_image = (SimpleDraweeView) findViewById(R.id.iv_course_image);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        TextView tv_bm_info_dayoff = (TextView) findViewById(R.id.tv_bm_info_dayoff);
        TextView tv_bm_info_info = (TextView) findViewById(R.id.tv_bm_info_info);
        TextView tv_info_cfbm = (TextView) findViewById(R.id.tv_info_cfbm);
        TextView tv_info_bmxz = (TextView) findViewById(R.id.tv_info_bmxz);
        TextView tv_info_jbzs = (TextView) findViewById(R.id.tv_info_jbzs);
        TextView tv_info_tgks = (TextView) findViewById(R.id.tv_info_tgks);
        TextView tv_info_bmqk = (TextView) findViewById(R.id.tv_info_bmqk);
        TextView tv_info_xfyq = (TextView) findViewById(R.id.tv_info_xfyq);
        LinearLayout layout_jbzs = (LinearLayout) findViewById(R.id.layout_jbzs);
        LinearLayout layout_yykc = (LinearLayout) findViewById(R.id.layout_yykc);
        TextView tv_info_yykc = (TextView) findViewById(R.id.tv_info_yykc);
        LinearLayout layout_tgks = (LinearLayout) findViewById(R.id.layout_tgks);
        LinearLayout layout_cfbm = (LinearLayout) findViewById(R.id.layout_cfbm);
        LinearLayout layout_bmxz = (LinearLayout) findViewById(R.id.layout_bmxz);
        LinearLayout layout_xfyq = (LinearLayout) findViewById(R.id.layout_xfyq);
        TextView tv_baoming_noneed = (TextView) findViewById(R.id.tv_baoming_noneed);
        workNameView = (TextView) findViewById(R.id.tv_work_name);
        workPlanNameView = (TextView) findViewById(R.id.tv_work_plan_name);
        TextView workSubtimeView = (TextView) findViewById(R.id.tv_work_subtime);
        workContentView = (TextView) findViewById(R.id.tv_show_work_content);
        userNameView = (TextView) findViewById(R.id.tv_work_name_user);
        inputInfoEdit = (EditText) findViewById(R.id.et_input_info);
        scoreLevelOneView = (TextView) findViewById(R.id.tv_score_level_one);
        scoreLevelTwoView = (TextView) findViewById(R.id.tv_score_level_two);
        scoreLevelThreeView = (TextView) findViewById(R.id.tv_score_level_three);
        scoreLevelFourView = (TextView) findViewById(R.id.tv_score_level_four);
        scoreLevelFiveView = (TextView) findViewById(R.id.tv_score_level_five);
        levelResultView = (TextView) findViewById(R.id.tv_level_result);
        submittedInfoLayout = (LinearLayout) findViewById(R.id.layout_submited_all_info);
        ImageView img_show_choose = (ImageView) findViewById(R.id.img_show_choose);
        ImageView img_video_close = (ImageView) findViewById(R.id.img_video_close);
        videoContainer = (RelativeLayout) findViewById(R.id.layout_video);
        videoThumbView = (ImageView) findViewById(R.id.img_video_temp);
        audioThumbView = (ImageView) findViewById(R.id.img_audio_temp);
        ImageView img_audio_close = (ImageView) findViewById(R.id.img_audio_close);
        audioContainer = (RelativeLayout) findViewById(R.id.layout_audio);
        homeworkScoreLevelView = (TextView) findViewById(R.id.tv_homework_score_levle_h);

        imagesLayout = (DynImageLayout) findViewById(R.id.dil_images);
        workContentEdit = (EditText) findViewById(R.id.et_work_content);
        LinearLayout submitedStatusLayout = (LinearLayout) findViewById(R.id.layout_submited_status);
        TextView submitedTimeView = (TextView) findViewById(R.id.tv_submited_time);
        TextView submitedWaitView = (TextView) findViewById(R.id.tv_submited_wait);
        judgeLayout = (LinearLayout) findViewById(R.id.layout_work_judge);
        scoreGetLayout = (LinearLayout) findViewById(R.id.layout_score_get);
        scoreLevelLayout = (LinearLayout) findViewById(R.id.layout_score_level);
        judgeScoreView = (TextView) findViewById(R.id.tv_work_judge_score);
        TextView workJudgeView = (TextView) findViewById(R.id.tv_work_judge);
        TextView scoreLevelView = (TextView) findViewById(R.id.tv_score_level);
        scoreResultView = (TextView) findViewById(R.id.tv_score_result);
        TextView scoreGetView = (TextView) findViewById(R.id.tv_score_get);
        TextView submitedCheckManView = (TextView) findViewById(R.id.tv_submited_check_man);
        TextView showEliteWorkView = (TextView) findViewById(R.id.tv_show_elite_work);
        // opens the elite works of this homework
        showEliteWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the publish id from the loaded detail, so it relies on
                // respGetHomeWorkItemDetail having set workDetailItemEn before the click.
                HomeWorkEliteListActivity.launcher(HomeWorkReviewCheckActivity.this, String.valueOf(workDetailItemEn.getHomework_publish_id()));
            }
        });
        LinearLayout attachment_aftersub_layout = (LinearLayout) findViewById(R.id.layout_attchment_aftersub);
        LinearLayout attachment_content_layout = (LinearLayout) findViewById(R.id.layout_attchment_content);
        picsGrid = (NineGridlayout) findViewById(R.id.gr_pics);
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video);
        audioLayout = (RelativeLayout) findViewById(R.id.layout_audio);
        switchLayout = (LinearLayout) findViewById(R.id.layout_switch);
        judgeCommentView = (TextView) findViewById(R.id.tv_allinfo_jude_comment);
        checkManView = (TextView) findViewById(R.id.tv_submited_check_man_allinfo);
        reviewTimeView = (TextView) findViewById(R.id.tv_review_time);
        eliteSwitch = (Switch) findViewById(R.id.sw_elite);
// 设为精品作业

        requestData();
    }


    /**
     * Turns the typed numeric score into score and commentResult and shows pass or not pass
     * against the detail's eligible score.
     */
    private class ScoreTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Strips leading zeros, for example "07" becomes "7". The setText call fires this
            // watcher again with the new text. Input that is not an integer, such as "0.5", throws
            // NumberFormatException, which is caught, so the text stays as typed.
            if (s != null && s.length() > 1 && s.charAt(0) == '0') {
                // remove '0'
                try {
                    Integer num = Integer.valueOf(s.toString());
                    inputInfoEdit.setText(num.toString());
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if(s != null && s.toString().length()>0){
                // Float parsing accepts decimals such as "0.5", which the integer check above
                // could not.
                float curScore =  Float.parseFloat(s.toString());
                score = s.toString();
                if(workDetailItemEn!=null){
                    // Compares with the eligible score. With an eligible score of 60, "75" gives
                    // pass and commentResult 1, and "59" gives not pass and commentResult 0.
                    // Without a loaded detail the score is stored but commentResult keeps its
                    // value.
                    if(curScore>=workDetailItemEn.getEligible_score()){
                        levelResultView.setText(R.string.homework_pass);
                        levelResultView.setTextColor(HomeWorkReviewCheckActivity.this.getResources().getColor(R.color.color_i));
                        commentResult=1;
                    }else{
                        levelResultView.setText(R.string.homework_not_pass);
                        levelResultView.setTextColor(HomeWorkReviewCheckActivity.this.getResources().getColor(R.color.color_n));
                        commentResult=0;
                    }
                }
            }else{
                // An empty field clears the score, so the submit button shows the empty-score
                // toast until a level or number is given.
                score = "";
            }
        }

    }

    /**
     * Returns true when less than 600 ms have passed since the last accepted call. For example,
     * with the last accepted call at 1000 ms, a call at 1400 ms is rejected and the stored time
     * stays 1000, while a call at 1700 ms is accepted and stored. A zero or negative gap counts as
     * accepted.
     */
    public static boolean isFastDoubleClick_ForSign() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime_sign;
        if (0 < timeD && timeD < 600) {
            return true;
        }
        lastClickTime_sign = time;
        return false;
    }

    /**
     * Package-visible so the preview runnables can call it. It wraps the single URL in a list and
     * opens GalleryDialog in preview mode starting on that image.
     */
    final void previewImage(String item) {
        List<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.parse(item));

        if (uris.size() > 0) {
            GalleryDialog dialog = new GalleryDialog(this);
            dialog.setPreviewMode(true);
            dialog.showImages(uris.get(0), uris, null);
        }
    }

    /**
     * Resets the grading inputs and shared score state, fills the texts and limits from
     * workDetailItemEn, then chooses the sections by status. It does nothing while no detail is
     * loaded.
     */
    private void bindWorkDetail() {
        if (workDetailItemEn != null) {
            comment = "";
            score = "";
            commentResult=0;
            workContentEdit.setText("");
            inputInfoEdit.setText("");
            // Clears any level button highlighted for the previous homework, which matters when
            // the next homework is loaded into the same screen.
            resetLevelButtons();
            levelResultView.setText("");

            workNameView.setText(workDetailItemEn.getTitle());
            workPlanNameView.setText("");
            // Status 2 always shows the submitter's name. Other statuses show it only when
            // show_name is set and otherwise show "**".
            if(workDetailItemEn.getStatus() == 2){
                setTitle(getString(R.string.review_homework) +"-"+workDetailItemEn.getUser_name());
                userNameView.setText(workDetailItemEn.getUser_name() + getString(R.string.homework_yu)
                        + workDetailItemEn.getSubmit_time() + getString(R.string.submit));
            }else{
                if (workDetailItemEn.isShow_name()) {
                    setTitle(getString(R.string.review_homework) +"-"+workDetailItemEn.getUser_name());
                    userNameView.setText(workDetailItemEn.getUser_name() + getString(R.string.homework_yu)
                            + workDetailItemEn.getSubmit_time() + getString(R.string.submit));
                } else {
                    setTitle(getString(R.string.review_homework) +"-"+ "**");
                    userNameView.setText("**" + getString(R.string.homework_yu)
                            + workDetailItemEn.getSubmit_time() + getString(R.string.submit));
                }
            }

            // The hint shows the full mark and the pass mark, and the filter keeps typed values
            // between 0 and the full mark.
            inputInfoEdit.setHint(getString(R.string.homework_fullscore)
                    + workDetailItemEn.getFull_mark() + "  "
                    + getString(R.string.homework_score_two)
                    + workDetailItemEn.getEligible_score());
            inputInfoEdit.setFilters(new InputFilter[] { new InputFilterMinMax("0",  String
                    .valueOf(workDetailItemEn.getFull_mark())) });
            if ("score".equals(workDetailItemEn.getScore_type())) {
                homeworkScoreLevelView.setText(getString(R.string.work_judge_score) + ":");
            } else {
                homeworkScoreLevelView.setText(getString(R.string.work_judge_level) + ":");
            }
            // Binds content, earlier review and attachments before the status branches below set
            // which sections are visible.
            fillDetail(workDetailItemEn);
            // Statuses 1 and -1 open the same editable grading form. Score-type homework shows the
            // numeric score input, and other types show the level buttons.
            if (workDetailItemEn.getStatus() == 1) {
                submitButton.setVisibility(View.VISIBLE);
                submittedInfoLayout.setVisibility(View.GONE);
                workContentEdit.setVisibility(View.VISIBLE);
                scoreLevelLayout.setVisibility(View.VISIBLE);
                if ("score".equals(workDetailItemEn.getScore_type())) {
                    judgeLayout.setVisibility(View.VISIBLE);
                    scoreGetLayout.setVisibility(View.GONE);
                } else {
                    judgeLayout.setVisibility(View.GONE);
                    scoreGetLayout.setVisibility(View.VISIBLE);
                }
                workContentView.setVisibility(View.VISIBLE);
            }
            if (workDetailItemEn.getStatus() == -1) {
                submitButton.setVisibility(View.VISIBLE);
                submittedInfoLayout.setVisibility(View.GONE);
                workContentEdit.setVisibility(View.VISIBLE);
                scoreLevelLayout.setVisibility(View.VISIBLE);
                if ("score".equals(workDetailItemEn.getScore_type())) {
                    judgeLayout.setVisibility(View.VISIBLE);
                    scoreGetLayout.setVisibility(View.GONE);
                } else {
                    judgeLayout.setVisibility(View.GONE);
                    scoreGetLayout.setVisibility(View.VISIBLE);
                }
                workContentView.setVisibility(View.VISIBLE);
            } else if (workDetailItemEn.getStatus() == 2) {
                workContentEdit.setVisibility(View.GONE);
                judgeLayout.setVisibility(View.GONE);
                scoreGetLayout.setVisibility(View.GONE);
                scoreLevelLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                submittedInfoLayout.setVisibility(View.VISIBLE);
                switchLayout.setVisibility(View.VISIBLE);
                workContentView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Maps the five level buttons to score "4" down to "0". The first three set pass
     * (commentResult 1) and the last two set not pass (0). For example, tapping level three sends
     * score "2" as a pass.
     */
    private void bindListeners() { // 评成绩
        scoreLevelOneView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unhighlights every level first so only the tapped one stays marked.
                resetLevelButtons();
                scoreLevelOneView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_f));
                scoreLevelOneView.setBackgroundResource(R.drawable.homework_review_level_bg);
                levelResultView.setText(R.string.homework_pass);
                levelResultView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_i));
                commentResult = 1;//评级为1表示合格所以为1
                score = "4";
            }
        });
        scoreLevelTwoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                resetLevelButtons();
                scoreLevelTwoView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_f));
                scoreLevelTwoView.setBackgroundResource(R.drawable.homework_review_level_bg);
                levelResultView.setText(R.string.homework_pass);
                levelResultView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_i));
                commentResult = 1;
                score = "3";
            }
        });
        scoreLevelThreeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                resetLevelButtons();
                scoreLevelThreeView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_f));
                scoreLevelThreeView.setBackgroundResource(R.drawable.homework_review_level_bg);
                levelResultView.setText(R.string.homework_pass);
                levelResultView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_i));
                commentResult = 1;
                score = "2";
            }
        });
        scoreLevelFourView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                resetLevelButtons();
                scoreLevelFourView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_f));
                scoreLevelFourView.setBackgroundResource(R.drawable.homework_review_level_bg);
                levelResultView.setText(R.string.homework_not_pass);
                levelResultView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_n));
                commentResult = 0;
                score = "1";
            }
        });
        scoreLevelFiveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                resetLevelButtons();
                scoreLevelFiveView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_f));
                scoreLevelFiveView.setBackgroundResource(R.drawable.homework_review_level_bg);
                levelResultView.setText(R.string.homework_not_pass);
                levelResultView.setTextColor(HomeWorkReviewCheckActivity.this.getResources()
                        .getColor(R.color.color_n));
                commentResult = 0;
                score = "0";
            }
        });

       // Typing a score overrides whatever score a level button set, and a later level tap
       // overrides the typed one.
       inputInfoEdit.addTextChangedListener(new ScoreTextWatcher());

        // Submission needs a loaded detail and a non-empty score. The first click builds the
        // confirmation dialog, and later clicks show the cached dialog again if it is hidden. Its
        // confirm button calls submitReview.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(workDetailItemEn!=null){
                    if(TextUtils.isEmpty(score)){
                        ToastUtil.showToast(currentActivity, R.string.homework_check_score_info_empty);
                        return;
                    }
                    if(confirmDialog==null){
                        String infoStr = getResources().getString(R.string.homework_check_notict_info);
                        confirmDialog = MessageDialog.showWithButtons(currentActivity,
                                null,
                                infoStr,
                                getResources().getString(R.string.sure),
                                new ButtonClickListener() {
                                    @Override
                                    public void onClick(
                                            MessageDialog dlg,
                                            View v) {
                                        submitReview();
                                    }
                                },getResources().getString(R.string.cancel), null);
                    }else if(!confirmDialog.isShowing()){
                        confirmDialog.show();
                }
                }
            }
        });

//设为精品作业
        eliteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                // Consumes the event caused by a programmatic setChecked and resets the flag so
                // the next user toggle is handled.
                if (suppressEliteEvent) {
                    suppressEliteEvent = false;

                    return;
                }
                if (!checked) { // 取消精品
                    emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
                    ((RemoteDataManager) appRuntime.getManager(3)).cancelBoutique(Long
                            .parseLong(homeworkId));
                } else {
                    // 设置精品
                    emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
                    ((RemoteDataManager) appRuntime.getManager(3)).setHomeworkBoutique(Long
                            .parseLong(homeworkId));
                }
            }
        });

    }

    /**
     * Puts all five level buttons back to the normal text color and background.
     */
    private void resetLevelButtons() {
        scoreLevelOneView.setTextColor(getResources().getColor(R.color.z_1_a));
        scoreLevelOneView.setBackgroundResource(R.drawable.homework_review_level_bg_normal);

        scoreLevelTwoView.setTextColor(getResources().getColor(R.color.z_1_a));
        scoreLevelTwoView.setBackgroundResource(R.drawable.homework_review_level_bg_normal);

        scoreLevelThreeView.setTextColor(getResources().getColor(R.color.z_1_a));
        scoreLevelThreeView.setBackgroundResource(R.drawable.homework_review_level_bg_normal);

        scoreLevelFourView.setTextColor(getResources().getColor(R.color.z_1_a));
        scoreLevelFourView.setBackgroundResource(R.drawable.homework_review_level_bg_normal);

        scoreLevelFiveView.setTextColor(getResources().getColor(R.color.z_1_a));
        scoreLevelFiveView.setBackgroundResource(R.drawable.homework_review_level_bg_normal);
    }

    /**
     * Fills the content, earlier comment, score, result, reviewer, review time, elite switch and
     * attachment views from a detail.
     */
    private void fillDetail(HomeworkDetail detail) {
        workContentView.setText(detail.getHomework_content() == null ? "" : detail
                .getHomework_content());
        judgeCommentView.setText(detail.getComment() != null ? detail.getComment() : "");
        // The raw score is shown first and is replaced below only for known score types and level
        // codes. Any other value stays as received.
        judgeScoreView.setText(detail.getScore());
        if ("score".equals(detail.getScore_type())) {
            if(detail.getScore()!=null){
                judgeScoreView.setText(detail.getScore() + getString(R.string.score_unit));
            }
        } else if ("eligible".equals(detail.getScore_type())) {
            if(detail.getScore()!=null){
                if("0".equals(detail.getScore())){
                    judgeScoreView.setText(getString(R.string.homework_score_zero));
                }else if("1".equals(detail.getScore())){
                    judgeScoreView.setText(getString(R.string.homework_score_one));
                }else if("2".equals(detail.getScore())){
                    judgeScoreView.setText(getString(R.string.homework_score_two));
                }else if("3".equals(detail.getScore())){
                    judgeScoreView.setText(getString(R.string.homework_score_three));
                }else if("4".equals(detail.getScore())){
                    judgeScoreView.setText(getString(R.string.homework_score_four));
                }
            }
        }
        // A received result of "1" shows pass and "2" shows not pass. Any other value leaves the
        // text as it was.
        if(detail.getComment_result()!=null){
            if("1".equals(detail.getComment_result())){
                scoreResultView.setText(getString(R.string.homework_pass));
                scoreResultView.setTextColor(getResources().getColor(R.color.color_i));
            }else if("2".equals(detail.getComment_result())){
                scoreResultView.setText(R.string.homework_not_pass);
                scoreResultView.setTextColor(getResources().getColor(R.color.color_n));
            }
        }


        checkManView.setText(detail.getReview_name());
        reviewTimeView.setText(detail.getLecturer_time());
        if (1 == detail.getBoutique()) {
            // setChecked(true) on a switch that is already checked fires no change event. The flag
            // is set only when the switch is unchecked, so it consumes exactly the one event this
            // call causes and does not swallow a later user toggle.
            suppressEliteEvent = !eliteSwitch.isChecked();
            eliteSwitch.setChecked(true);
        } else {
            eliteSwitch.setChecked(false);
        }
         // Hides all three attachment views before choosing one, so a detail without attachments
         // shows none.
         picsGrid.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        if (detail.getSubmit_attachments() != null && detail.getSubmit_attachments().size() > 0) {
            // The kind is judged only from the first attachment. For images, every attachment URL
            // goes into the grid whatever its own type.
            if ("image".equals(detail.getSubmit_attachments().get(0).getAttachment_type())) {
             picsGrid.setVisibility(View.VISIBLE);
               List<String> list = new ArrayList<>();
                for(HomeworkDetail.HomeworkAttachment temp : detail.getSubmit_attachments()){
                    list.add(temp.getAttachment_url());
                }
                picsGrid.setResourceList(list);
            } if ("video".equals(detail.getSubmit_attachments().get(0).getAttachment_type())) {
                videoLayout.setVisibility(View.VISIBLE);
                videoLayout.setOnClickListener(new VideoAttachmentClickListener(this,detail));
            } if ("audio".equals(detail.getSubmit_attachments().get(0).getAttachment_type())) {
                audioLayout.setVisibility(View.VISIBLE);
                audioLayout.setOnClickListener(new AudioAttachmentClickListener(this,detail));
            }
        }

    }

    /**
     * Sends the comment as typed at this moment, together with the score and commentResult set
     * earlier. The result arrives in respPostHomeWorkReviewSubmit.
     */
    private void submitReview(){
        comment = workContentEdit.getText().toString();
        ReviewSubmitEntity cont = new ReviewSubmitEntity();
        cont.setComment(comment);
        cont.setScore(score);
        cont.setComment_result(commentResult);
        this.emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        ((RemoteDataManager) appRuntime.getManager(3))
                .submitHomeworkReview(Long.parseLong(homeworkId), cont);
    }

    /**
     * Shows the loading state and requests the detail for homeworkId. respGetHomeWorkItemDetail
     * then switches to the normal or retry state.
     */
    private void requestData() {
        this.emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        ((RemoteDataManager) appRuntime.getManager(3))
                .getHomeworkInfo(Long.parseLong(homeworkId));
    }
    /**
     * Opens the system audio picker with request code 333 and returns false only when the storage
     * check reports no space. A failure to start the picker is caught and shown as a toast, and
     * true is still returned.
     */
    @Override
    protected boolean isAudioReady() {
        FLog.d(TAG, ">>>>>>>> getLocalAudio() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            Intent videoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            videoIntent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
            startActivityForResult(videoIntent, 333);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    /**
     * Opens the system video picker with request code 222, using the same storage check and return
     * rules as the audio picker.
     */
    @Override
    protected boolean isVideoReady() {
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            Intent videoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            videoIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(videoIntent, 222);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    /**
     * Starts PhotoClassifyActivity with the paths of the images already selected, so the picker
     * can show them, under request code 111.
     */
    @Override
    protected boolean getLocalImage() {
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
 Set<Uri>   selectImage = imagesLayout.getSelectedImages();
            ArrayList<String> selectImagePath = new ArrayList<String>();
            for(Uri temp : selectImage) {
                selectImagePath.add(temp.getPath());
            }
            PhotoClassifyActivity.launch(this, selectImagePath, 111, 9);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Replaces the selected image set with the returned list and shows the image layout
            // only when the list is non-empty. The result code is not checked here.
            case 111:// get library image
            {
                 if (null != data) {
                    ArrayList<String> selectedImage = data.getStringArrayListExtra("image_urls");

                    if (selectedImage != null) {
                        imagesLayout.setImagePaths(selectedImage);
                        if (selectedImage.size() > 0) {
                            imagesLayout.setVisibility(View.VISIBLE);
                        } else {
                            imagesLayout.setVisibility(View.GONE);
                        }
                    }
                 }
                break;
            }
            case 222:// get library video
            {
                // If the cursor is empty or the path column is missing, the call
                // throws, because nothing checks for that.
                if (resultCode == RESULT_OK && data != null) {
                    // Resolves the content URI to a file path through the DATA column of the media
                    // store.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Video.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    cursor.moveToFirst();
                    videoPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                    cursor.close();
                } else {
                    break;
                }

                // Clips longer than 60 seconds are rejected. For example, a 75-second clip shows
                // the limit toast, clears videoPath and returns before the container is shown.
                int duration = VideoCaptureHelper.getVideoDurationSeconds(videoPath);
                if (duration > 60) {
                    ToastUtil.showToast(this, getString(R.string.video_duration_limit, 60));
                    videoPath = "";
                    return;
                }
                try {
                    File file = new File(videoPath);
                    long size = FileLengthUtil.getFileLength(file);
                    // 50 * 1024 * 1024 is 52,428,800 bytes. If reading the size throws, the
                    // exception is only printed and the video is accepted.
                    if (size > 50 * 1024 * 1024) {
                        ToastUtil.showToast(this, getString(R.string.video_size_limit, 50));
                        videoPath = "";
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                videoContainer.setVisibility(View.VISIBLE);
                // The listener reads videoPath when clicked, so it plays whichever video was
                // picked last.
                videoThumbView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VideoPlayNoticeActivity.launcher(HomeWorkReviewCheckActivity.this, "",
                                videoPath, false);
                    }
                });
                break;
            }
            case 333:// get library Audio
            {
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // The video DATA constant is the shared media-store column name, so the same
                    // query works for audio. Audio has no duration check, only the 50 MB size
                    // limit with the video size toast.
                    String[] proj = {MediaStore.Video.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    cursor.moveToFirst();
                    audioPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                    cursor.close();
                } else {
                    break;
                }

                try {
                    File file = new File(audioPath);
                    long size = FileLengthUtil.getFileLength(file);

                    if (size > 50 * 1024 * 1024) {
                        ToastUtil.showToast(this, getString(R.string.video_size_limit, 50));
                        audioPath = "";
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                audioContainer.setVisibility(View.VISIBLE);
                audioThumbView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same player screen as the video, with the last argument set to true for
                        // audio.
                        VideoPlayNoticeActivity.launcher(HomeWorkReviewCheckActivity.this, "",
                                audioPath, true);
                    }
                });
                break;
            }
            case GET_DETAIL:
            {
                if(resultCode==RESULT_OK){
                    requestData();
                }
                break;
            }
            // Result from the camera capture into cameraFile. An empty file means nothing was
            // captured, so it is deleted and ignored.
            case 21043:{
                if(cameraFile!=null && cameraFile.exists()){
                    if (cameraFile.length() <= 0) {
                        cameraFile.delete();
                        return;
                    }
                    try {
                        // The scaled and rotated file replaces cameraFile before its path is added
                        // to the image layout.
                        cameraFile = ImageUtil.scaleAndRotateImage(this,cameraFile);
                        imagesLayout.addImagePath(cameraFile.getAbsolutePath());
                        if (imagesLayout.getSelectedImages().size() > 0) {
                            imagesLayout.setVisibility(View.VISIBLE);
                        } else {
                            imagesLayout.setVisibility(View.GONE);
                        }
                    } catch (IOException e) {
                        FLog.e(TAG,e,"ImageUtil.scaleAndRotateImage(this, mImageFile);");
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v == submitButton){
            BaoMingInfoCenterActivity.launch(currentActivity);
        }else if(v ==cancelButton){
            MessageDialog.showWithButtons(HomeWorkReviewCheckActivity.this,
                    getString(R.string.dlg_title), getString(R.string.signup_confirm_cancel),
                    getString(R.string.confirm), new ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dlg, View v) {
                            emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
                            cancelEnroll(homeworkId);
                        }
                    }, getString(R.string.back), null);

        }
    }

    /**
     * initView sends the detail request at once, so homeworkId must already be set by
     * onResolveIntent or onRestoreData. bindListeners runs after initView because it uses the
     * views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_review_check_detail);
        this.setTitle(getString(R.string.review_homework) +"-"+ titleSuffix);

        initView();
        bindListeners();
        PreferUtil.initPref(this);
        ScreenAdjustHelper.attach(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the runtime from delivering responses to this activity's listener after it is
        // destroyed.
        appRuntime.unregisterObserver(apiListener);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Reloads the homework detail.
     */
    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSON:
                // Expects three results for camera permissions and two for the video and audio
                // requests. If fewer results come back, for example because the request was
                // cancelled, the permission tips are shown instead.
                if (grantResults.length >= 3 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // Each granted result goes on to the matching picker step. Audio calls
                    // isAudioReady directly, while camera and video go through the inherited
                    // afterCameraGranted and afterVideoGranted hooks.
                    afterCameraGranted();
                } else {
                    MessageDialog.showMessage(currentActivity,
                            currentActivity.getString(R.string.dlg_title),
                            currentActivity.getString(R.string.permission_tips),
                            currentActivity.getString(R.string.okay));
                }
                break;
            case VIDEO_PERMISSON:
                if (grantResults.length >= 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    afterVideoGranted();
                } else {
                    MessageDialog.showMessage(currentActivity,
                            currentActivity.getString(R.string.dlg_title),
                            currentActivity.getString(R.string.permission_tips),
                            currentActivity.getString(R.string.okay));
                }
                break;
            case AUDIO_PERMISSON:
                if (grantResults.length >= 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    isAudioReady();
                } else {
                    MessageDialog.showMessage(currentActivity,
                            currentActivity.getString(R.string.dlg_title),
                            currentActivity.getString(R.string.permission_tips),
                            currentActivity.getString(R.string.okay));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Id of the homework to review, put in the intent by the launcher methods under ID.
        homeworkId = intent.getStringExtra(ID);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Restores the id saved by onSaveData so the reload asks for the same homework.
        homeworkId = savedInstanceState.getString(ID);

    }


    @Override
    protected void onSaveData(Bundle outState) {
        outState.putString(ID, homeworkId);
    }

    /**
     * Switches the empty container between the loading overlay that keeps the content visible and
     * the normal state.
     */
    public void onShowLoading(boolean show) {
        if (show) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        } else {
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        }
    }

    /**
     * Receives the server answers for this screen after it registers in initView. Each callback
     * resets the loading state it started and updates the UI.
     */
    private ApiResponseRouter apiListener = new ApiResponseRouter() {


        @Override
        public void respPostHomeWorkReviewSubmit(boolean isSuccess, ReviewSubmitResult result) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            dismissProgress();
            // On success it posts the review-success event and shows a full-screen dialog.
            // "Finish" closes the screen. "Next" loads the returned next homework id into this
            // same activity, and bindWorkDetail then clears the previous grading input.
            if(isSuccess){

                EventBus.getDefault().post(new Message2<>(Message2.CODE_REVIEW_SUCCES, Boolean.FALSE));
                ToastUtil.showToast(HomeWorkReviewCheckActivity.this,R.string.commit_success);

                if (result != null && !TextUtils.isEmpty(result.getNextHomeworkId())) {
                    final Dialog nextReviewDialog = new Dialog(HomeWorkReviewCheckActivity.this, R.style.dialog_full_screen);
                    nextReviewDialog.setContentView(R.layout.dialog_homework_next_layout);
                    nextReviewDialog.findViewById(R.id.btn_finish_review).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextReviewDialog.dismiss();
                            HomeWorkReviewCheckActivity.this.finish();
                        }
                    });
                    nextReviewDialog.findViewById(R.id.btn_finish_review_next).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextReviewDialog.dismiss();
                            HomeWorkReviewCheckActivity.this.homeworkId = result.getNextHomeworkId();
                            HomeWorkReviewCheckActivity.this.requestData();
                        }
                    });
                    nextReviewDialog.show();
                } else {
                    // Without a next id, only the finish button works; the next button is
                    // disabled.
                    final Dialog nextReviewDialog = new Dialog(HomeWorkReviewCheckActivity.this, R.style.dialog_full_screen);
                    nextReviewDialog.setContentView(R.layout.dialog_homework_next_layout);
                    nextReviewDialog.findViewById(R.id.btn_finish_review).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextReviewDialog.dismiss();
                            HomeWorkReviewCheckActivity.this.finish();
                        }
                    });
                    nextReviewDialog.findViewById(R.id.btn_finish_review_next).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextReviewDialog.dismiss();
                            HomeWorkReviewCheckActivity.this.homeworkId = result.getNextHomeworkId();
                            HomeWorkReviewCheckActivity.this.requestData();
                        }
                    });
                    nextReviewDialog.findViewById(R.id.btn_finish_review_next).setEnabled(false);
                    nextReviewDialog.show();
                }

            }else{
                ToastUtil.showToast(HomeWorkReviewCheckActivity.this,R.string.commit_fail);
            }
        }
        @Override
        public void respGetEnrollItemCancel(boolean isSuccess,
                                            CancelEnrollResultEn resultBean) {
            HomeWorkReviewCheckActivity.this.emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            if (isSuccess) {
                // Only a success flag inside the result body counts as cancelled. That case posts
                // event 24 and shows a dialog that cannot be cancelled and whose confirm button
                // finishes the screen.
                if (resultBean.isIsSuccess()) {
                    EventBus.getDefault().post(new Message2<>(24, Boolean.FALSE));
                    MessageDialog.showWithButtons(HomeWorkReviewCheckActivity.this,
                            getString(R.string.dlg_title),
                            getString(R.string.signup_cancel_enroll_sucess),
                            getString(R.string.confirm), new ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dlg, View v) {

                                    HomeWorkReviewCheckActivity.this.finish();
                                }
                            }, null, null).setCancelable(false);

                } else { // (!resultBean.isIsSuccess())
                    ToastUtil.showToast(currentActivity,
                            R.string.commit_fail);
                }
            } else { // error
                ToastUtil.showToast(currentActivity,
                        R.string.commit_fail);
            }

        }

        @Override
        public void respGetHomeWorkItemDetail(boolean isSuccess, HomeworkDetail userdetail) {
            if (isSuccess) {
                // Stored in the static field first, because bindWorkDetail and the score watcher
                // read the detail from there.
                workDetailItemEn = userdetail;
                HomeWorkReviewCheckActivity.this.emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                bindWorkDetail();
            } else {
                // The retry state lets the user send the detail request again through doRetry.
                HomeWorkReviewCheckActivity.this.emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);

            }

        }

        @Override
        public void respPostHomeWorkFile(boolean isSuccess, ApiResponse<FileUploadResult> apiResult) {
            if (isSuccess) {
                // The file type comes from the response value and the name and path from the
                // upload result. Each success adds one entry to attachmentList.
                FileUploadResult result = apiResult.data;
                String file_type = apiResult.value;
                HomeworkSubmitEntity.SubmitAttachmentEn temp = new HomeworkSubmitEntity.SubmitAttachmentEn();
                temp.setAttachment_name(result.getFilename());
                temp.setAttachment_type(file_type);
                temp.setAttachment_url(result.getFilepath());
                attachmentList.add(temp);
                HomeWorkReviewCheckActivity.this.emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            } else {
                HomeWorkReviewCheckActivity.this.emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);

            }

        }

        @Override
        public void respPostMyHomeWork(boolean isSuccess, ApiResult apiResult) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            dismissProgress();
            isSubmitting = false;
            if (isSuccess) {
                if (apiResult != null && apiResult.isIs_success()) {
                    ToastUtil.showToast(HomeWorkReviewCheckActivity.this,R.string.commit_success);
                } else {
                    ToastUtil.showToast(HomeWorkReviewCheckActivity.this,R.string.commit_fail);

                    // A failed post makes the content field editable again so the text can be
                    // changed and sent again.
                    workContentEdit.setEnabled(true);
                }
                 HomeWorkReviewCheckActivity.this.emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            } else {
                ToastUtil.showToast(HomeWorkReviewCheckActivity.this,R.string.commit_fail);
                 workContentEdit.setEnabled(true);
             }

        }

        @Override
        public void respPostMyHomeWorkCancelBoutique(boolean isSuccess, final ApiResult apiResult) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            dismissProgress();
            if (isSuccess) {
                // Success posts event 25 and leaves the switch unchecked.
                EventBus.getDefault().post(new Message2<>(25, Boolean.FALSE));
            } else {
                // On failure the switch is set back to checked. The flag is set first so this
                // change does not send another cancel request.
                suppressEliteEvent = true;
                eliteSwitch.setChecked(true);
            }

        }

        @Override
        public void respPostMyHomeWorkSetBoutique(boolean isSuccess, ApiResult apiResult) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            dismissProgress();
            if (isSuccess) {
                // Success posts the same event 25 as cancelling, and the switch stays checked.
                EventBus.getDefault().post(new Message2<>(25, Boolean.FALSE));
            } else {
                // On failure the switch is set back to unchecked, and the flag keeps that change
                // from sending a cancel request.
                suppressEliteEvent = true;
                eliteSwitch.setChecked(false);
            }

        }
    };

    /**
     * Opens the screen with the qrcode flag false and without the double-click guard.
     */
    public static void launcher(Context context, String id) {
        launcher(context, id, false);
    }

    /**
     * Ignores calls made within 600 ms of the last accepted launch through this method, then
     * passes the id, the title under CHECKTIME and the qrcode flag.
     */
    public static void launcher(Context context, String id, String title, boolean ifFromIntent) {
        if (isFastDoubleClick_ForSign()) {
            return;
        }
        Intent intent = new Intent(context, HomeWorkReviewCheckActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(CHECKTIME, title);
        intent.putExtra("qrcode", ifFromIntent);
        context.startActivity(intent);
    }

    /**
     * Opens the screen without the double-click guard, passing only the id and the qrcode flag.
     */
    public static void launcher(Context context, String id, boolean ifFromIntent) {
        Intent intent = new Intent(context, HomeWorkReviewCheckActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra("qrcode", ifFromIntent);
        context.startActivity(intent);
    }
}
