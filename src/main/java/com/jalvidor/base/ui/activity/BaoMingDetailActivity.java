/*
 * Shows the detail of one enrollment item. The item id comes from an intent extra or from saved
 * state. requestData asks the remote manager for the detail, and the registered ApiResponseRouter
 * stores the reply in the static enRollDetailEn and calls fillDetail to render it. fillDetail
 * draws the cover, the remaining time, the head counts and each sign-up condition, then picks the
 * sign-up button or a status line from the user's status. Course and exam conditions become links
 * that set needRefresh, so onResume reloads the detail. Cancelling goes through a confirmation
 * dialog; a successful cancel posts an event and closes the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import app.event.Message2;

import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CancelEnrollResultEn;
import com.jalvidor.base.ui.entity.EnrollDetail;
import com.jalvidor.base.ui.fragment.TrainingClassFragment;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import org.greenrobot.eventbus.EventBus;

import app.helper.MessageDialog;

/**
 * The activity is its own click listener for the sign-up button and the cancel text, and it is the
 * scroll view's listener, whose refresh callback reloads the detail.
 */
public class BaoMingDetailActivity extends TitlebarActivity implements XScrollView.IXScrollViewListener, View.OnClickListener {

    public static final String TAG = "BaoMingDetailActivity.java";
    /**
     * Key for the enrollment id, used both for the launch intent extra and for the saved-state
     * bundle.
     */
    public static final String ID = "id";
    /**
     * Extra key under which the four-argument launcher stores the check time.
     */
    public static final String CHECKTIME = "checkTime";
    /**
     * Request code that onActivityResult matches before reloading; its value is 10 * 1024 = 10240.
     */
    public static final int GET_DETAIL = 1024 * 10;
    private String enrollId;
    private EmptyEmbeddedContainer emptyContainer;
    private XScrollView scrollView;
    private Button goToSignupButton = null;
    private TrainingClassFragment pictureFragment;
    /**
     * Static, so it is shared by every instance of this screen. It holds the last detail that any
     * instance loaded successfully and is overwritten on each successful load.
     */
    public static EnrollDetail enRollDetailEn;
    private TextView limitSignupNumLabel;
    private TextView registerNumLabel;
    private TextView approvedNumLabel;
    private TextView infoNameView;
    private DraweeController draweeController;
    private SimpleDraweeView courseImageView;
    private TextView infoDayoffView;
    private TextView infoDescriptionView;
    private TextView cfbmLabel;
    private TextView bmxzLabel;
    private TextView jbzsLabel;
    private TextView tgksLabel;
    private TextView xfyqLabel;
    private TextView yykcLabel;
    private TextView statusLabel;
    private TextView cancelSignupView;
    private LinearLayout jbzsLayout;
    private LinearLayout yykcLayout;
    private LinearLayout tgksLayout;
    private LinearLayout cfbmLayout;
    private LinearLayout bmxzLayout;
    private LinearLayout xfyqLayout;
    private TextView noNeedView;
    /**
     * Set when a course or exam link opens another screen, so that onResume reloads the detail
     * once on return.
     */
    private boolean needRefresh = false;

    /**
     * Returns true when less than 600 ms have passed since the last accepted call. A rejected call
     * does not update the stamp, so a burst of taps is measured against the first tap. Example:
     * accepted at 1000, a call at 1400 gives 400 and is rejected, and a call at 1700 gives 700, is
     * accepted and records 1700. A difference of 0 (same millisecond) is treated as not fast.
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
     * Starts at 0, so the first call's difference is the whole current time and is always
     * accepted.
     */
    public static long lastClickTime_sign;

    /**
     * Receives both the detail and the cancel replies. It is registered in initView and
     * unregistered in onDestroy.
     */
    private ApiResponseRouter enrollCallback = new ApiResponseRouter() {

        @Override
        public void respGetEnroledlItemDetail(boolean success, EnrollDetail enrollDetailEn) {
            super.respGetEnroledlItemDetail(success, enrollDetailEn);
            // On success the detail is kept in the shared static field before rendering, because
            // fillDetail reads it from there rather than from the parameter.
            if (success) {
                enRollDetailEn = enrollDetailEn;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                fillDetail();
            } else {
                // The retry style shows the empty container's retry action, whose listener set in
                // initView calls requestData again.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respGetEnrollItemCancel(boolean success, CancelEnrollResultEn cancelEnrollResultEn) {
            // Clears the loading state that the cancel dialog's confirm button set, whatever the
            // outcome.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                // A transport success can still carry a rejected cancel, so the flag inside the
                // result decides between the success dialog and the failure toast.
                if (cancelEnrollResultEn.isIsSuccess()) {
                    // Broadcasts on the default EventBus that the enrollment state changed, with
                    // FALSE as the payload, so other screens can react to the cancel.
                    EventBus.getDefault().post(new Message2<>(Message2.CODE_BAOMING_SUCCES, Boolean.FALSE));
                    MessageDialog.showWithButtons(BaoMingDetailActivity.this,
                            getString(R.string.dlg_title),
                            getString(R.string.signup_cancel_enroll_sucess),
                            getString(R.string.confirm),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View v) {
                                    finish();
                                }
                            }, null, null)
                            .setCancelable(false);
                } else {
                    ToastUtil.showToast(currentActivity, R.string.commit_fail);
                }
            } else {
                ToastUtil.showToast(currentActivity, R.string.commit_fail);
            }
        }
    };

    private void initView() {
        // Registered before any request is made, so the reply to the requestData call at the end
        // of this method has a receiver.
        appRuntime.registerObserver(enrollCallback);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestData();
            }
        });

        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Pull-to-load and pull-to-refresh are both turned off, so the scroll view only scrolls;
        // setting the listener still wires onRefresh to requestData.
        scrollView.setPullLoadEnable(false);
        scrollView.setPullRefreshEnable(false);
        scrollView.setIXScrollViewListener(this);

        goToSignupButton = (Button) findViewById(R.id.btn_goto_baoming);
        goToSignupButton.setOnClickListener(this);
        FrameLayout coustomeLayout = (FrameLayout) findViewById(R.id.layout_register);
        LinearLayout custom_train_layout = (LinearLayout) findViewById(R.id.ll_train_layout);
        Button insertPictureButton = (Button) findViewById(R.id.btn_insert_picture);

        limitSignupNumLabel = (TextView) findViewById(R.id.limit_signup_num_label);
        registerNumLabel = (TextView) findViewById(R.id.register_num_label);
        approvedNumLabel = (TextView) findViewById(R.id.approved_num_label);
        infoNameView = (TextView) findViewById(R.id.tv_bm_info_name);
        courseImageView = (SimpleDraweeView) findViewById(R.id.iv_course_image);
        // Starts in the normal state; requestData at the end of this method switches it to loading
        // straight away.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        infoDayoffView = (TextView) findViewById(R.id.tv_bm_info_dayoff);
        infoDescriptionView = (TextView) findViewById(R.id.tv_bm_info_info);

        cfbmLabel = (TextView) findViewById(R.id.tv_info_cfbm);
        bmxzLabel = (TextView) findViewById(R.id.tv_info_bmxz);
        jbzsLabel = (TextView) findViewById(R.id.tv_info_jbzs);
        tgksLabel = (TextView) findViewById(R.id.tv_info_tgks);
        statusLabel = (TextView) findViewById(R.id.tv_info_bmqk);
        cancelSignupView = (TextView) findViewById(R.id.tv_signup_cancel);
        cancelSignupView.setOnClickListener(this);
        xfyqLabel = (TextView) findViewById(R.id.tv_info_xfyq);

        jbzsLayout = (LinearLayout) findViewById(R.id.layout_jbzs);
        yykcLayout = (LinearLayout) findViewById(R.id.layout_yykc);
        yykcLabel = (TextView) findViewById(R.id.tv_info_yykc);
        tgksLayout = (LinearLayout) findViewById(R.id.layout_tgks);
        cfbmLayout = (LinearLayout) findViewById(R.id.layout_cfbm);
        bmxzLayout = (LinearLayout) findViewById(R.id.layout_bmxz);
        xfyqLayout = (LinearLayout) findViewById(R.id.layout_xfyq);

        noNeedView = (TextView) findViewById(R.id.tv_baoming_noneed);
        // Fetches with the enrollId filled in by onResolveIntent or onRestoreData.
        requestData();
    }

    /**
     * Opens the screen for the given id with the qrcode extra false.
     */
    public static void launcher(Context context, String categoryId) {
        launcher(context, categoryId, false);
    }

    /**
     * Starts the screen without the double-tap guard, putting the id and the qrcode flag into the
     * intent.
     */
    public static void launcher(Context context, String categoryId, boolean qrcode) {
        Intent intent = new Intent(context, BaoMingDetailActivity.class);
        intent.putExtra(ID, categoryId);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * The only launcher behind the 600 ms guard. A second call within that window returns without
     * starting anything.
     */
    public static void launcher(Context context, String categoryId, String checkTime, boolean qrcode) {
        if (isFastDoubleClick_ForSign()) {  // 防止重复点击
            return;
        }
        Intent intent = new Intent(context, BaoMingDetailActivity.class);
        intent.putExtra(ID, categoryId);
        intent.putExtra(CHECKTIME, checkTime);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * Appends content to target as one link over the whole text. Type 0 opens an exam from planId,
     * quizId and solutionId; type 1 opens a course from planId and courseId. The unused ids are
     * passed as 0 by the callers.
     */
    private void appendClickableText(TextView target, String content,
                                     int type, final long planId, final long courseId, final long quizId, final long solutionId) {
        SpannableString ss = new SpannableString(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (type == 0) { // type == 0 为考试
                    // A zero plan or quiz id means the exam cannot be opened, so a toast is shown
                    // and nothing launches.
                    if (quizId == 0 || planId == 0) {
                        ToastUtil.showToast(currentActivity, R.string.enroll_center_askfor_not_right);
                        return;
                    }
                    // Set before launching so the detail is reloaded when the user comes back,
                    // since passing the exam or course may change the condition's state.
                    needRefresh = true;
                    ExamDetailActivity.launch(currentActivity, quizId+"", solutionId+"", planId);
                } else if (type == 1) { // type == 1 为课程
                    if (courseId == 0 || planId == 0) {
                        ToastUtil.showToast(currentActivity, R.string.enroll_center_askfor_course_not_right);
                        return;
                    }
                    needRefresh = true;
                    CourseDetailActivity.launch(BaoMingDetailActivity.this, planId, courseId);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link and removes the default underline, so it looks like coloured
                // text rather than a standard link.
                ds.setColor(getResources().getColor(R.color.bottom_pressed_color));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the full string from 0 to its length, so any tap on the name triggers
        // onClick.
        ss.setSpan(clickableSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.append(ss);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would not respond.
        target.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Appends the condition-not-passed text in red right after the item it refers to.
     */
    private void appendFailedHint(TextView target) {
        SpannableString ss = new SpannableString(getString(R.string.condition_not_pass));
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.append(ss);
    }

    /**
     * Shows the loading state, then asks manager 3 for the detail. The reply arrives through
     * enrollCallback.respGetEnroledlItemDetail.
     */
    private void requestData() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getEnrollDetail(enrollId);
    }

    /**
     * Sends the cancel request; its reply arrives through enrollCallback.respGetEnrollItemCancel.
     */
    private void cancelEnroll(String enrollId) {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.cancelEnroll(enrollId);
    }

    /**
     * Renders enRollDetailEn into the views. Labels are reset with setText before their parts are
     * appended, so a reload does not duplicate text.
     */
    private void fillDetail() {
        // With no detail, only the sign-up button is disabled and every other view keeps its
        // current content.
        if (enRollDetailEn == null) {
            goToSignupButton.setEnabled(false);
            return;
        }
        // Loads the cover through Fresco; auto-playing animations lets an animated cover run
        // without further calls.
        draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(enRollDetailEn.getCoverUrl())
                .setAutoPlayAnimations(true)
                .build();
        courseImageView.setController(draweeController);
        // The title, remaining time and description are all skipped when the survey part is
        // missing.
        if (enRollDetailEn.getSurveyVo() != null) {
            if (!TextUtils.isEmpty(enRollDetailEn.getSurveyVo().getTitle())) {
                infoNameView.setText(enRollDetailEn.getSurveyVo().getTitle());
            }
            // setText resets the line before the time parts are appended, so a repeated fill
            // starts from scratch.
            infoDayoffView.setText(getString(R.string.still_have));

            // Shows whole days when any remain, otherwise hours and minutes. Example: 3 days gives
            // still_have, a coloured "3", then day. 0 days with 5 hours and 20 minutes gives "5"
            // hour "20" minute. task_ends is appended after either form.
            if (enRollDetailEn.getSurveyVo() != null && enRollDetailEn.getSurveyVo().getDays() > 0) {
                SpannableString ss = new SpannableString(enRollDetailEn.getSurveyVo().getDays() + "");
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoDayoffView.append(ss);
                infoDayoffView.append(getString(R.string.day));
            } else {
                if (enRollDetailEn.getSurveyVo() != null) {
                    SpannableString ss = new SpannableString(enRollDetailEn.getSurveyVo().getHours() + "");
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoDayoffView.append(ss);
                    infoDayoffView.append(getString(R.string.hour));
                }
                if (enRollDetailEn.getSurveyVo() != null) {
                    SpannableString ss = new SpannableString(enRollDetailEn.getSurveyVo().getMinutes() + "");
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoDayoffView.append(ss);
                    infoDayoffView.append(getString(R.string.minute));
                }
            }
            infoDayoffView.append(getString(R.string.task_ends));

            if (!TextUtils.isEmpty(enRollDetailEn.getSurveyVo().getDescription())) {
                final String description = enRollDetailEn.getSurveyVo().getDescription();
                infoDescriptionView.setText(description);
                // The ellipsis is applied in a pre-draw listener because by then the view has been
                // laid out and its width is known.
                infoDescriptionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removes itself first, so the ellipsis is applied once and not on every
                        // frame.
                        infoDescriptionView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Truncates the description to 4 lines. Returning true lets the pending
                        // draw go ahead.
                        NDTextUtil.setEllipsize(currentActivity, infoDescriptionView, description, 4);
                        return true;
                    }
                });

            }
        }
        if (enRollDetailEn.getPersonnelSurveyVo() != null) {
            // Each count picks its plural form from its own value and also fills it into the text.
            limitSignupNumLabel.setText(getResources().getQuantityString(R.plurals.limit_signup, enRollDetailEn.getPersonnelSurveyVo().getUserMax(), enRollDetailEn.getPersonnelSurveyVo().getUserMax()));
            registerNumLabel.setText(getResources().getQuantityString(R.plurals.register_num, enRollDetailEn.getPersonnelSurveyVo().getEnrollCount(), enRollDetailEn.getPersonnelSurveyVo().getEnrollCount()));
            approvedNumLabel.setText(getResources().getQuantityString(R.plurals.approved_num, enRollDetailEn.getPersonnelSurveyVo().getAuditorsCount(), enRollDetailEn.getPersonnelSurveyVo().getAuditorsCount()));
        }
        // A limit of 0 means no limit, so the numeric text just set is replaced by the no-limit
        // string.
        if (enRollDetailEn.getPersonnelSurveyVo() != null && enRollDetailEn.getPersonnelSurveyVo().getUserMax() == 0) {
            limitSignupNumLabel.setText(getString(R.string.signup_people_count_nolimit));
        }
        // The "no requirements" note starts visible, and each condition that is shown hides it.
        // When no condition section applies, the note stays.
        noNeedView.setVisibility(View.VISIBLE);

        if (enRollDetailEn.getPrivateDemandVo() != null) {

            // The single-sign-up row appears only when its status flag is true; otherwise the
            // whole row is hidden.
            if (enRollDetailEn.getPrivateDemandVo().getNeedSingleStatus() == true) {
                cfbmLabel.setText(getResources().getString(R.string.baoming_notice_head_cfbm));
                // needSingle 0 shows the no-limit text; any other value shows the no-sign text.
                if (enRollDetailEn.getPrivateDemandVo().getNeedSingle() == 0) {
                    cfbmLabel.append(getResources().getString(R.string.bm_notice_nolimit));
                } else {
                    cfbmLabel.append(getResources().getString(R.string.cfbm_notice_no_sign));
                    if (!enRollDetailEn.getPrivateDemandVo().getNeedSingleStatus()) {
                        appendFailedHint(cfbmLabel);
                    }
                }
                noNeedView.setVisibility(View.GONE);
            } else {
                cfbmLayout.setVisibility(View.GONE);
            }

            // A non-zero department maximum shows the limit with the number coloured.
            if (enRollDetailEn.getPrivateDemandVo().getUserDeptMax() != 0) { // 部门要求
                bmxzLabel.setText(getResources().getString(R.string.baoming_notice_head_bmxz));
                SpannableString ss = new SpannableString(enRollDetailEn.getPrivateDemandVo().getUserDeptMax() + "");
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bmxzLabel.append(ss);
                bmxzLabel.append(getString(R.string.baoming_notice_end_bmxz));
                // The condition counts as failed once the count from getHashUserDept reaches the
                // maximum. Example: maximum 2 and count 2 gives 2 >= 2, so the red hint is added.
                if (enRollDetailEn.getPrivateDemandVo().getHashUserDept() >= enRollDetailEn.getPrivateDemandVo().getUserDeptMax()) {
                    appendFailedHint(bmxzLabel);
                }
                noNeedView.setVisibility(View.GONE);
            } else {
                bmxzLayout.setVisibility(View.GONE);
            }

            // Certificate names are listed separated by commas, each unpassed one followed by the
            // red hint. A null list leaves the label empty but still shows the row.
            if (enRollDetailEn.getPrivateDemandVo().isPreconditionCertificate()) { // 证书限制
                jbzsLabel.setText("");
                if (enRollDetailEn.getPrivateDemandVo().getCertificates() != null) {
                    for (int i = 0; i < enRollDetailEn.getPrivateDemandVo().getCertificates().size(); i++) {
                        jbzsLabel.append(enRollDetailEn.getPrivateDemandVo().getCertificates().get(i).getName());
                        if (!enRollDetailEn.getPrivateDemandVo().getCertificates().get(i).isPass()) {
                            appendFailedHint(jbzsLabel);
                        }
                        // A comma goes after every entry except the last, so three items give
                        // "a,b,c".
                        if (i < enRollDetailEn.getPrivateDemandVo().getCertificates().size() - 1) {
                            jbzsLabel.append(",");
                        }
                    }
                }
                noNeedView.setVisibility(View.GONE);
            } else {
                jbzsLayout.setVisibility(View.GONE);
            }

            // Required courses are listed as links of type 1, with the quiz and solution ids
            // passed as 0.
            if (enRollDetailEn.getPrivateDemandVo().isPreconditionCourse()) { // 课程限制
                yykcLabel.setText("");
                if (enRollDetailEn.getPrivateDemandVo().getCourses() != null) {
                    for (int i = 0; i < enRollDetailEn.getPrivateDemandVo().getCourses().size(); i++) {
                        // The text is reset before appending, so links from an earlier fill are
                        // not kept.
                        appendClickableText(yykcLabel, enRollDetailEn.getPrivateDemandVo().getCourses().get(i).getName()
                                , 1, enRollDetailEn.getPrivateDemandVo().getCourses().get(i).getPlanId(), enRollDetailEn.getPrivateDemandVo().getCourses().get(i).getCourseId(), 0, 0);
                        if (!enRollDetailEn.getPrivateDemandVo().getCourses().get(i).isPass()) {
                            appendFailedHint(yykcLabel);
                        }
                        if (i < enRollDetailEn.getPrivateDemandVo().getCourses().size() - 1) {
                            yykcLabel.append(",");
                        }
                    }
                }
                noNeedView.setVisibility(View.GONE);
            } else {
                yykcLayout.setVisibility(View.GONE);
            }

            // Required exams are listed as links of type 0, with the course id passed as 0.
            if (enRollDetailEn.getPrivateDemandVo().isPreconditionExam()) { // 考试限制
                tgksLabel.setText("");
                if (enRollDetailEn.getPrivateDemandVo().getExaminations() != null) {
                    for (int i = 0; i < enRollDetailEn.getPrivateDemandVo().getExaminations().size(); i++) {
                        appendClickableText(tgksLabel, enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).getName(),
                                0, enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).getPlanId(), 0,
                                enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).getQuizId(),
                                enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).getSolutionId());
                        if (!enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).isPass()) {
                            appendFailedHint(tgksLabel);
                        }
                        if (i < enRollDetailEn.getPrivateDemandVo().getExaminations().size() - 1) {
                            tgksLabel.append(",");
                        }
                    }
                }
                noNeedView.setVisibility(View.GONE);
            } else {
                tgksLayout.setVisibility(View.GONE);
            }

            // The credit row shows the needed amount: a positive value uses the "bigger" wording
            // and a negative one shows its absolute value with the "lesser" wording.
            if (enRollDetailEn.getPrivateDemandVo().isPreconditionCredit()) { // 学分限制
                xfyqLabel.setText("");
                if (enRollDetailEn.getPrivateDemandVo().getNeedCredit() > 0) {
                    SpannableString ss = new SpannableString(enRollDetailEn.getPrivateDemandVo().getNeedCredit() + "");
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    xfyqLabel.append(ss);
                    xfyqLabel.append(getResources().getString(R.string.credit_bigger));
                    noNeedView.setVisibility(View.GONE);
                } else if (enRollDetailEn.getPrivateDemandVo().getNeedCredit() < 0) {
                    SpannableString ss = new SpannableString(Math.abs(enRollDetailEn.getPrivateDemandVo().getNeedCredit()) + "");
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    xfyqLabel.append(ss);
                    xfyqLabel.append(getResources().getString(R.string.credit_lesser));
                    noNeedView.setVisibility(View.GONE);
                } else if (enRollDetailEn.getPrivateDemandVo().getNeedCredit() == 0) {
                    xfyqLayout.setVisibility(View.GONE);
                }
                // The red hint follows the matching flag alone, not the sign of the needed credit.
                if (!enRollDetailEn.getPrivateDemandVo().isMatchingCredit()) {
                    appendFailedHint(xfyqLabel);
                }
            } else {
                xfyqLayout.setVisibility(View.GONE);
            }
        }


        // The sign-up button is enabled only when the detail reports that the checks passed.
        if (enRollDetailEn.isIsPassCheck()) {
            goToSignupButton.setEnabled(true);
        } else {
            goToSignupButton.setEnabled(false);
        }

        // The user's status decides which control shows. The value -2 shows the sign-up button.
        // Statuses 0, 1 and 2 hide it and show a status line. Any other value leaves visibility as
        // the layout set it.
        if (enRollDetailEn.getBaseInfoVo() != null) {
            // Status 0 is the only one that also shows the cancel-sign-up text.
            if (enRollDetailEn.getBaseInfoVo().getUserStatus() == 0) {
                goToSignupButton.setVisibility(View.GONE);
                statusLabel.setVisibility(View.VISIBLE);
                cancelSignupView.setVisibility(View.VISIBLE);
                statusLabel.setText(getString(R.string.sign_up_success) + "-" +
                        getString(R.string.signup_status_wait_check));
            }
            // Status 1 shows the status line without the cancel option.
            if (enRollDetailEn.getBaseInfoVo().getUserStatus() == 1) {
                goToSignupButton.setVisibility(View.GONE);
                statusLabel.setVisibility(View.VISIBLE);
                cancelSignupView.setVisibility(View.GONE);
                statusLabel.setText(getString(R.string.sign_up_success) + "-" +
                        getString(R.string.signup_status_not_pass));
            }
            // Status 2 also shows the status line without the cancel option; only the status
            // string differs from status 1.
            if (enRollDetailEn.getBaseInfoVo().getUserStatus() == 2) {
                goToSignupButton.setVisibility(View.GONE);
                statusLabel.setVisibility(View.VISIBLE);
                cancelSignupView.setVisibility(View.GONE);
                statusLabel.setText(getString(R.string.sign_up_success) + "-" +
                        getString(R.string.signup_status_pass));
            }
            // Status -2 shows the sign-up button and hides both the status line and the cancel
            // text.
            if (enRollDetailEn.getBaseInfoVo().getUserStatus() == -2) {
                goToSignupButton.setVisibility(View.VISIBLE);
                statusLabel.setVisibility(View.GONE);
                cancelSignupView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the GET_DETAIL request code with RESULT_OK; other results are ignored.
        if (requestCode == GET_DETAIL && resultCode == RESULT_OK) {
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two views that registered this listener in
        // initView.
        if (v == goToSignupButton) {
            BaoMingInfoCenterActivity.launch(currentActivity);
        } else if (v == cancelSignupView) {
            // The confirm button starts the cancel; the back button and a null listener just close
            // the dialog.
            MessageDialog.showWithButtons(this,
                    getString(R.string.dlg_title),
                    getString(R.string.signup_confirm_cancel),
                    getString(R.string.confirm),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View v) {
                            // Loading is shown before the request and cleared by
                            // respGetEnrollItemCancel.
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                            cancelEnroll(enrollId);
                        }
                    }, getString(R.string.back), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view by id.
        setContentView(R.layout.activity_baoming_detail);

        setTitle(getString(R.string.sigunup_detail));
        getSupportFragmentManager();

        initView();

        PreferUtil.initPref(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the router from calling back into this finished activity and its
        // views.
        appRuntime.unregisterObserver(enrollCallback);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both of the first two results must be granted before the picture fragment's sign flow
        // starts; fewer results or any denial shows the permission tip.
        if (requestCode == 0x111) {
            // an interrupted request delivers empty result arrays
            if (grantResults.length > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // The null check keeps a result that arrives with no fragment attached from
                // failing.
                if (pictureFragment != null) {
                    pictureFragment.startSign(pictureFragment.selectedItem);
                }
            } else {
                MessageDialog.showMessage(currentActivity, currentActivity.getString(R.string.dlg_title),
                        currentActivity.getString(R.string.permission_tips), currentActivity.getString(R.string.okay));
            }
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Reads the enrollment id that the launchers put under ID.
        enrollId = intent.getStringExtra(ID);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        // Restores the id that onSaveData stored, so a recreated screen can reload the same item.
        enrollId = data.getString(ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so returning from the opened screen triggers one
        // fetch.
        if (needRefresh) {
            needRefresh = false;
            requestData();
        }
    }

    @Override
    protected void onSaveData(Bundle data) {
        // Keeps the id under the same ID key that onRestoreData reads.
        data.putString(ID, enrollId);
    }

    /**
     * true shows the loading-with-view style; false returns to the normal state.
     */
    public void onShowLoading(boolean show) {
        if (show) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }
}
