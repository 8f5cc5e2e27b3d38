/*
 * Shows one training course: it requests the course detail and its study certificate, then builds
 * the child fragments and a bottom action button from the course's status fields. Replies arrive
 * through two observers that initView registers and onDestroy removes. Each reply handler checks
 * the reply's id against this screen's courseId or plan_id and ignores replies for other courses.
 * The action button's tag carries an integer action code, set while the bottom bar is built and
 * read back in onClick. When opened from a QR code, each successful detail load submits a QR
 * sign-in until a matching sign reply clears the flag.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.common.entity.ItemListResult;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.remote.ApiResponseRouter;
import app.remote.EventObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserScore2;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.LayoutFragment;
import com.jalvidor.base.ui.fragment.StaffRegisterFragment;
import com.jalvidor.base.ui.fragment.TrainingClassFragment;
import com.jalvidor.base.ui.fragment.TrainingContactFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseIntroFragment;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.List;

import app.runtime.ApiResponse;

import app.helper.DateFormatUtils;
import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;
import app.helper.StatisticsReporter;

/**
 * Serves as the pull-to-refresh listener of the scroll view, as the content source that the child
 * fragments query through queryData, and as the click handler of actionButton.
 */
public class TrainingCourseDetailActivity extends TitlebarActivity implements XScrollView.IXScrollViewListener, LayoutFragment.ContentListener<TrainingCourseEn>, View.OnClickListener {

    public final static String TAG = "TrainingCourseDetailActivity.java";
    /**
     * Intent and bundle key for the course id; the QR flag uses the literal key "qrcode" in both
     * places.
     */
    public final static String ID = "id";
    public final static String CHECKTIME = "checkTime";
    private EmptyEmbeddedContainer emptyContainer;
    private XScrollView scrollView;
    private String courseId;
    private String checkTime;
    /**
     * Stays null until the first detail reply, unless it is restored from a bundle; initData and
     * the bottom-bar code read its fields directly, so they run only once it is non-null.
     */
    private TrainingCourseEn course;
    private FragmentManager fragmentManager4;
    private TrainingCourseIntroFragment introduceFragment;
    private TrainingContactFragment contactFragment;
    private StaffRegisterFragment registerFragment;
    private TrainingClassFragment courseListFragment;
    private boolean fromQrcode = false;
    /**
     * Its tag holds the action code, 0 to 8, that onClick switches on.
     */
    private Button actionButton = null;

    private FrameLayout registerLayout = null;
    private LinearLayout trainLayout = null;

    /**
     * Static, so one timestamp is shared by every launch in the process, whatever activity calls
     * the guarded launcher.
     */
    public static long lastClickTime_sign;
    /**
     * Kept from the last successful certificate reply and handed to the contact fragment on the
     * next initData.
     */
    private ApiResponse<ItemListResult> certData;

    /**
     * Ensures at most one statistics report per activity instance, and only for plan_type 0 or 1.
     */
    private boolean statisticsSent = false;
    private Button insertPictureButton;
    private Button gotoTopicButton;

    // true when called again within 600 ms of the last accepted call
    public static boolean isFastDoubleClick_ForSign() {
        // Example: last accepted at 1000 ms, call at 1400 gives 400, so true and the timestamp is
        // kept; a call at 1700 gives 700, so false and 1700 is stored. A gap of 0 or below also
        // counts as accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime_sign;
        if (0 < timeD && timeD < 600) {
            return true;
        }
        lastClickTime_sign = time;
        return false;
    }

    /**
     * Starts the screen with no checkTime extra, so checkTime resolves to null and a QR sign would
     * send a null check time.
     */
    public static void launcher(Context context, String course_id) {
        launcher(context, course_id, false);
    }

    public static void launcher(Context context, String course_id, boolean fromQrcode) {
        Intent intent = new Intent(context, TrainingCourseDetailActivity.class);
        intent.putExtra(ID, course_id);
        intent.putExtra("qrcode", fromQrcode);
        context.startActivity(intent);
    }

    /**
     * The only overload guarded against repeat taps: a second call within 600 ms of the last
     * accepted one starts nothing.
     */
    public static void launcher(Context context, String course_id, String checkTime, boolean fromQrcode) {
        if (isFastDoubleClick_ForSign()) { return; }
        Intent intent = new Intent(context, TrainingCourseDetailActivity.class);
        intent.putExtra(ID, course_id);
        intent.putExtra(CHECKTIME, checkTime);
        intent.putExtra("qrcode", fromQrcode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_course_detail_elective);
        setTitle(getString(R.string.title_training_detail));
        // Must be set before initView, because initView can call initData, which commits fragment
        // transactions through it.
        fragmentManager4 = getSupportFragmentManager();
        initView();
        PreferUtil.initPref(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registrations in initView, so replies stop reaching this finished
        // screen.
        appRuntime.unregisterObserver(trainingCallback);
        appRuntime.unregisterObserver(auditListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // A missing extra gives null for the id and check time, and false for the QR flag.
        courseId = intent.getStringExtra(ID);
        checkTime = intent.getStringExtra(CHECKTIME);
        fromQrcode = intent.getBooleanExtra("qrcode", false);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        // When this restores a non-null course before initView runs, initView builds the page from
        // it without waiting for a network reply.
        this.course = data.getParcelable("data");
        this.courseId = data.getString(ID);
        this.checkTime = data.getString(CHECKTIME);
        this.fromQrcode = data.getBoolean("qrcode", false);
    }

    @Override
    protected void onSaveData(Bundle outData) {
        outData.putParcelable("data", course);
        outData.putString(ID, courseId);
        outData.putString(CHECKTIME, checkTime);
        outData.putBoolean("qrcode", fromQrcode);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefreshView() {
        // Pull-to-refresh, successful apply and cancel replies, a QR sign success and new
        // evaluations all end here and in onRefresh, which both lead to requestData.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onShowLoading(boolean show) {
        if (show) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }

    @Override
    public TrainingCourseEn queryData() {
        return course;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 273 must match the request code used when the course list fragment asks for permissions.
        // The grant check reads indexes 0 and 1, so that request must ask for at least two
        // permissions; an empty result (a cancelled request) counts as denied. Both must be
        // granted before the sign-in is retried on the fragment's selected item.
        if (requestCode == 273) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (courseListFragment != null) {
                    courseListFragment.startSign(courseListFragment.selectedItem);
                }
            } else {
                MessageDialog.showMessage(currentActivity, currentActivity.getString(R.string.dlg_title), currentActivity.getString(R.string.permission_tips), currentActivity.getString(R.string.okay));
            }
        }
    }

    /**
     * Sends two independent requests whose replies come back through trainingCallback as
     * respGetTrainDetail and respPostCert. Their order is not fixed, so certificate data reaches
     * the contact fragment only when its reply arrived before the initData that a detail reply
     * triggers.
     */
    private void requestData() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.loadTrainingClassDetail(courseId);
        manager.getStudyCertificate(Integer.parseInt(courseId));
    }

    private void initData() {
        // A reply can arrive after the screen is closing; building fragments then is skipped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Runs on the first build and on every later successful reload: existing fragments are
        // refreshed rather than created again.
        showIntroduce();
        showContactFragment();
        showRegisterFragment();
        showCourseList();
        updateBottomBar();
        setupPictureButton();
    }

    private void initView() {
        // Registered before the first requestData below, so its replies have a receiver.
        appRuntime.registerObserver(trainingCallback);
        appRuntime.registerObserver(auditListener);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestData();
            }
        });

        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Only pull-to-refresh is used; onLoadMore stays a no-op.
        scrollView.setPullLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(this);
        actionButton = (Button) findViewById(R.id.view_train_btn);
        actionButton.setOnClickListener(this);
        registerLayout = (FrameLayout) findViewById(R.id.layout_register);
        trainLayout = (LinearLayout) findViewById(R.id.ll_train_layout);
        insertPictureButton = findViewById(R.id.btn_insert_picture);
        gotoTopicButton = findViewById(R.id.btn_goto_topic);
        gotoTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty topic id or "0" means no topic, the same rule that hides this button in
                // respGetTrainDetail.
                if(null != course && !TextUtils.isEmpty(course.topic_id) && !"0".equals(course.topic_id)) {
                    long topicId = Long.parseLong(course.topic_id);
                    TopicGroupDetailActivity.launch(v.getContext(), topicId);
                }else{
                    ToastUtil.showToast(TrainingCourseDetailActivity.this, R.string.topic_not_set);
                }
            }
        });

        // A course restored from a bundle is shown at once; otherwise a full-page loading state
        // shows until the detail reply.
        if (course == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            requestData();
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            initData();
        }
    }

    private void applyTraining(String plan_id) {
        ((RemoteDataManager) appRuntime.getManager(3)).getTrainingClassApply(plan_id);
    }

    private void giveUpTrain(String plan_id) {
        ((RemoteDataManager) appRuntime.getManager(3)).cancelTrainingApply(plan_id);
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            // The tag is always set by the bottom-bar code before the button is shown, so the cast
            // reads one of the codes from 0 to 8.
            final int res = (Integer) v.getTag();
            switch (res) {
                case 0: {
                    break;
                }
                case 1: { //报名
                    applyTraining(course.plan_id);
                    // Disabled so that repeat taps send no further apply requests;
                    // respGetTrainApply re-enables it.
                    actionButton.setEnabled(false);
                    break;
                }
                case 2: { //等待审核
                    // The application is cancelled only after the user confirms; the back button
                    // just closes the dialog.
                    MessageDialog.showWithButtons(this, getString(R.string.dlg_title), getString(R.string.train_review_confirm_cancel), getString(R.string.confirm), new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View view) {
                            giveUpTrain(course.plan_id);
                        }
                    }, getString(R.string.back), null);
                    break;
                }
                case 3: {
                    // The message includes the training end time, formatted by DateFormatUtils.
                    ToastUtil.showToast(currentActivity, getString(R.string.toast_registration_finish, DateFormatUtils.formatShortDateTime(course.training_end_time)));
                    break;
                }
                case 4: {
                    ToastUtil.showToast(currentActivity, R.string.over_apply_num);
                    break;
                }
                case 5: {

                    break;
                }
                case 6: {
                    ToastUtil.showToast(currentActivity, R.string.toast_training_done);
                    break;
                }
                case 7: {
                    ToastUtil.showToast(currentActivity, R.string.toast_apply_over_time);
                    break;
                }
                case 8: {
                    ToastUtil.showToast(currentActivity, R.string.toast_fail_review);
                    break;
                }
            }
        }
    }

    /**
     * Type "plan" matches the plan id, and type "o2o" matches any course in training_courses.
     * Example: with plan_id "12", (12, "plan") gives true, while (12, "o2o") is true only if some
     * listed course has course_id 12.
     */
    private boolean isCurrentPlanOrCourse(long course_id, String type) {
        if (course == null) {
            return false;
        }
        // Long.valueOf parses plan_id as text before the compare.
        if (course_id == Long.valueOf(course.plan_id) && type.equals("plan")) {
            return true;
        }
        List<TrainingCourseEn.TrainingCourseItem> courses = course.training_courses;
        if (courses != null) {
            for (int i = 0; i < courses.size(); i++) {
                if (course_id == courses.get(i).course_id && type.equals("o2o")) {
                    return true;
                }
            }
        }
        return false;
    }

    private ApiResponseRouter trainingCallback = new ApiResponseRouter() {
        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn result, boolean isFinish, String tag) {
            // The tag carries the requested course id; replies for any other id leave this screen
            // unchanged.
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(courseId) || !tag.equals(courseId)) {
                return;
            }
            // Replaced even on a failed reply, so a null result clears the course held so far.
            course = result;
            if (null == course || TextUtils.isEmpty(course.topic_id) || "0".equals(course.topic_id)) {
                gotoTopicButton.setVisibility(View.GONE);
            } else {
                gotoTopicButton.setVisibility(View.VISIBLE);
            }
            // Plan type 1 always hides the topic button, even when a topic id is set.
            if (null != course && course.plan_type == 1) {
                gotoTopicButton.setVisibility(View.GONE);
            }
            // The plan type decides which label and number are reported; other plan types send
            // nothing and leave the flag unset.
            if (!statisticsSent && null != course) {
                if (course.plan_type == 0) {
                    statisticsSent = true;
                    StatisticsReporter.sendMaidianLog(6, "培训班", 2, "", "");
                } else if (course.plan_type == 1) {
                    statisticsSent = true;
                    StatisticsReporter.sendMaidianLog(6, "选修培训班", 4, "", "");
                }
            }
            if (success) {
                scrollView.stopRefresh();
                if (course != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    initData();
                    // Submits again on every successful reload while the flag stays set; the
                    // matching QR sign reply clears it.
                    if (fromQrcode) {
                        submitSign();
                    }
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }

            } else {
                // The reply itself can ask to close the screen, for example when the course cannot
                // be shown.
                if (isFinish) {
                    finish();
                }
                scrollView.stopRefresh();
                // A failed reply that still carries a result keeps the current content and shows
                // no retry screen.
                if (result == null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respGetTrainApply(boolean success, ActionResult resultCode, String command_id) {
            // Re-enabled before the id check, so any apply reply unlocks the button, even one for
            // another plan.
            if (actionButton != null && !actionButton.isEnabled()) {
                actionButton.setEnabled(true);
            }
            if (TextUtils.isEmpty(command_id) || course == null || !command_id.equals(course.plan_id)) {
                return;
            }
            // A failed apply shows no message; the button is just usable again.
            if (success) {
                handleApplyResult(resultCode);
            }
        }

        @Override
        public void respGetTrainCancelApply(boolean success, String command_id) {
            if (TextUtils.isEmpty(command_id) || course == null || !command_id.equals(course.plan_id)) {
                return;
            }
            // A successful cancel reloads the detail, so the bottom bar shows the new apply
            // status.
            if (success) {
                onRefreshView();
            }
        }

        @Override
        public void respGetGiveUpTrain(boolean success, String command_id) {
            if (TextUtils.isEmpty(command_id) || course == null || !command_id.equals(course.plan_id)) {
                return;
            }
            if (success) {
                onRefreshView();
            }
        }

        @Override
        public void respPostTrainSign(boolean success, SignInResult resultCode, String plan_id, String course_id) {
            // Sign replies for listed courses go to the course list fragment, which started that
            // sign and owns its result display.
            if (courseListFragment != null) {
                courseListFragment.onSignResult(success, resultCode, plan_id, course_id);
            }
        }

        @Override
        public void respPostQrcodeTrainingClassSign(boolean succ, ApiResponse<SignInResult> resp) {
            // The loading state is cleared before the id check, so any QR sign reply hides it.
            onShowLoading(false);
            if (resp == null || TextUtils.isEmpty(resp.value) || course == null || !resp.value.equals(course.plan_id)) {
                return;
            }
            // Cleared once a matching reply arrives, so later reloads do not sign again.
            fromQrcode = false;
            if (!succ || resp.data == null) {
                ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.sign_fail_wait_try));
                return;
            }
            // The server result code picks the message; codes outside 0 to 7 show nothing.
            switch (resp.data.code) {
                case 1: {
                    MessageDialog.Builder builder = new MessageDialog.Builder(currentActivity);
                    builder.setTitle(currentActivity.getString(R.string.not_start_sign));
                    builder.setPositiveButton(currentActivity.getString(R.string.okay), null);
                    MessageDialog dialog = builder.create();
                    dialog.getTitleTextView().setGravity(Gravity.CENTER);
                    TextView textView = dialog.getContentTextView();
                    // The content reads as the fixed label, then the start time, a line break with
                    // "~", then the end time; the separator appears only when a start time exists.
                    textView.setText(R.string.the_sign_time);
                    String start_time = resp.data.start_time;
                    if (!TextUtils.isEmpty(start_time)) {
                        SpannableString ss = new SpannableString(start_time);
                        // Colours the whole time string with one fixed opaque ARGB colour.
                        ss.setSpan(new ForegroundColorSpan(0xfffc8108), 0, start_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.append(ss);
                        textView.append("\n~");
                    }
                    String end_time = resp.data.end_time;
                    if (!TextUtils.isEmpty(end_time)) {
                        SpannableString ss = new SpannableString(end_time);
                        ss.setSpan(new ForegroundColorSpan(0xfffc8108), 0, end_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.append(ss);
                    }

                    dialog.show();
                    break;
                }
                case 2: { ///超出签到时间提示
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.beyond_the_sign_time));
                    break;
                }
                case 0: { //签到成功
                    ToastUtil.showToast(currentActivity, R.string.sign_success);
                    // Reloads the detail so the screen shows the state after signing in.
                    onRefreshView();
                    break;
                }
                case 3: { //距离的签到地点为
                    MessageDialog.showMessage(currentActivity, currentActivity.getString(R.string.dlg_title), currentActivity.getString(R.string.the_sign_address, resp.data.address), currentActivity.getString(R.string.okay));
                    if (!TextUtils.isEmpty(resp.data.message)) {
                        try {
                            // The first comma-separated part of the message is only logged; any
                            // exception while splitting or indexing is caught, so the dialog
                            // already shown is unaffected.
                            String[] temp = resp.data.message.split(",");
                            FLog.d("sign", "距离:" + temp[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 4: {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.tip_repeat_sign));
                    break;
                }
                case 5: {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.tip_not_in_scope));
                    break;
                }
                case 6: {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.tip_no_sign_up));
                    break;
                }
                case 7: {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.qr_code_overtime));
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean success, UserScore2 score, String[] badges, long plan_id, String type) {
            // Reloads only when the evaluation concerns this plan or one of its listed courses.
            if (isCurrentPlanOrCourse(plan_id, type)) {
                onRefresh();
            }
        }

        @Override //获取证书信息
        public void respPostCert(boolean success, ApiResponse<ItemListResult> param) {
            // A failed reply keeps any earlier certificate data.
            if (!success) {
                return;
            }
            certData = param;
        }

    };

    private void handleApplyResult(ActionResult result) {
        // Runs only for successful replies that match this plan.
        switch (result.code) {
            case 0: { //报名成功
                // Status 0 gets a dialog, any other status a toast; both cases then reload to
                // update the button.
                if (result.status == 0) { //审核状态  0：报名成功等待审核, 1：报名成功
                    MessageDialog.createDefault(this, getString(R.string.dlg_title), getString(R.string.apply_wait_to_see), getString(R.string.know_it), null).show();
                } else {
                    ToastUtil.showToast(this, getString(R.string.sign_up_success));
                }
                onRefreshView();
                break;
            }
            case 1: { //等到审核
                ToastUtil.showToast(this, getString(R.string.sign_up_wait));
                break;
            }
            case 2: { //空位不足
                ToastUtil.showToast(this, getString(R.string.staff_full));
                break;
            }
            case 3: { ///不在报名时间
                ToastUtil.showToast(this, getString(R.string.not_int_sign_time));
                break;
            }
            case 4: {
                MessageDialog.showMessage(this, getString(R.string.dlg_title), getString(R.string.sorry_can_not_sign), getString(R.string.confirm));
                break;
            }
            default: {
                break;
            }
        }
    }

    private EventObserver auditListener = new EventObserver() {
        // Fires on participant-count events for any plan; only this screen's id counts.
        @Override
        public void onTrainParticipantNum(String plan_id, int num) {
            // course can still be null before the first detail load; such an event is ignored. A
            // reload happens only when the participant count changed.
            if (course != null && plan_id.equals(courseId) && num != course.audit_num) {
                requestData();
            }
        }
    };

    /**
     * Reached from the title-bar action that setupRegisteredState installs; the class is given up
     * only after the user confirms.
     */
    private void showCancelTrainDialog(final String from_id) {
        MessageDialog.showWithButtons(this, getString(R.string.dlg_title), getString(R.string.training_confirm_quit), getString(R.string.confirm), new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View view) {
                RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
                manager.giveUpTrainingClass(from_id);
            }
        }, getString(R.string.back), null);
    }

    /**
     * Created once and refreshed on later loads; commitAllowingStateLoss keeps a commit from
     * throwing when a reply arrives after the state was saved.
     */
    private void showIntroduce() {
        if (introduceFragment == null) {
            introduceFragment = new TrainingCourseIntroFragment();
            fragmentManager4.beginTransaction()
                    .replace(R.id.layout_introduce, introduceFragment, "IntroduceFragment")
                    .commitAllowingStateLoss();
        } else {
            introduceFragment.refreshData();
        }
    }

    private void showRegisterFragment() {
        // Hidden first, so for any plan type other than 1 the layout stays hidden.
        registerLayout.setVisibility(View.GONE);
        if (course.plan_type != 1) {
            return;
        }
        // Removed before re-adding, because adding a view that still has a parent throws; the
        // remove also lets each reload move it.
        trainLayout.removeView(registerLayout);
        // Placed at child index 1 unless apply_status is 3, which puts it at index 3; trainLayout
        // must then hold at least three other children.
        if (course.apply_status != 3) {
            trainLayout.addView(registerLayout, 1);
        } else {
            trainLayout.addView(registerLayout, 3);
        }
        if (registerFragment == null) {
            registerFragment = new StaffRegisterFragment();
            fragmentManager4.beginTransaction()
                    .replace(R.id.layout_register, registerFragment, "StaffRegisterFragment")
                    .commitAllowingStateLoss();
        } else {
            // A fragment object kept from an earlier load may no longer be attached, so it is
            // committed again before it is refreshed.
            if (!registerFragment.isAdded()) {
                fragmentManager4.beginTransaction().replace(R.id.layout_register, registerFragment, "StaffRegisterFragment").commitAllowingStateLoss();
            }
            registerFragment.refreshStats();
        }
        registerLayout.setVisibility(View.VISIBLE);
    }

    private void showCourseList() {
        if (courseListFragment == null) {
            courseListFragment = new TrainingClassFragment();
            fragmentManager4.beginTransaction()
                    .replace(R.id.layout_course_list, courseListFragment, "TrainingCourseNode")
                    .commitAllowingStateLoss();
        } else {
            courseListFragment.refreshData();
        }
    }

    private void setupPictureButton() {
        // The button is shown even without a course, but it gets a click listener only once a
        // course exists.
        insertPictureButton.setVisibility(View.VISIBLE);
        if (course != null) {
            // Lecturers get the insert label and others the view label; the same flag is passed to
            // the picture screen.
            insertPictureButton.setText(
                    course.is_lecturer ? getString(R.string.training_class_insert_picture)
                            : getString(R.string.training_class_view_picture)
            );
            insertPictureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrainingClassInsertPictureActivity.launch(
                            currentActivity,
                            course.is_lecturer,
                            Long.parseLong(course.plan_id)
                    );
                }
            });
        }
    }

    private void showContactFragment() {
        if (contactFragment == null) {
            contactFragment = new TrainingContactFragment();
            fragmentManager4.beginTransaction()
                    .replace(R.id.layout_contact, contactFragment, "ContactFragment")
                    .commitAllowingStateLoss();
        } else {
            contactFragment.refreshCourse();
        }

        // Certificate data is applied only if respPostCert arrived earlier; a later certificate
        // reply is not pushed here until the next initData.
        if (certData != null) {
            contactFragment.setCertInfo(certData.data);
        }



    }

    private void updateBottomBar() {

        // Resets title-bar slot 2 to mode 0 on each build; only setupRegisteredState switches it
        // to mode 1 with the cancel text.
        setTitlebarShowTextOrDrawable(2, 0);
        findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_train).setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);

        // A finished training always shows the disabled "over" button with tag 6, whatever the
        // plan type or apply status.
        if (course.training_status == 2) { //已结束
            actionButton.setBackgroundResource(R.drawable.btn_disable_big);
            actionButton.setText(R.string.over);
            actionButton.setTag(6);

        } else { //未结束

            // For plan type 1, apply_status 3 gives the registered state and any other value gives
            // the apply button; every other plan type hides the whole bottom bar.
            if (course.plan_type == 1) { //选修培训班

                if (course.apply_status != 3) {
                    updateApplyButton();
                } else {
                    setupRegisteredState();
                }

            } else { //培训班
                findViewById(R.id.bottom_view).setVisibility(View.GONE);
                findViewById(R.id.rl_train).setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateApplyButton() {
        // Example: apply_status 0, apply_is_expire 0 and isCanApply true give the blue button with
        // the apply end time and tag 1. Expired gives tag 0 and a full plan gives tag 4, both
        // disabled.
        if (course.apply_status == 0) { //未报名
            if (course.apply_is_expire == 1) { //报名已结束
                actionButton.setBackgroundResource(R.drawable.btn_disable_big);
                actionButton.setText(getString(R.string.registration_in, DateFormatUtils.formatShortDateTime(course.apply_end_time)));
                actionButton.setTag(0);

            } else if (course.isCanApply()) {
                actionButton.setText(getString(R.string.registration_in, DateFormatUtils.formatShortDateTime(course.apply_end_time)));
                actionButton.setBackgroundResource(R.drawable.btn_blue_big);
                actionButton.setTag(1);
            } else {
                actionButton.setText(R.string.over_apply_num);
                actionButton.setBackgroundResource(R.drawable.btn_disable_big);
                actionButton.setTag(4);
            }

        } else if (course.apply_status == 1) { //审核中
            actionButton.setTag(2);
            actionButton.setText(R.string.cancel_register);
            actionButton.setBackgroundResource(R.drawable.btn_orange_big);
        } else if (course.apply_status == 2) { //未通过
            actionButton.setText(R.string.apply_not_pass);
            actionButton.setBackgroundResource(R.drawable.btn_disable_big);
            actionButton.setTag(8);
        }
    }

    private void setupRegisteredState() {
        // Tag 3 makes a tap show a toast with the same formatted training end time.
        actionButton.setText(getString(R.string.registration_finish, DateFormatUtils.formatShortDateTime(course.training_end_time)));
        actionButton.setBackgroundResource(R.drawable.btn_green_big);
        actionButton.setTag(3);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, getString(R.string.cancel_train));
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // Reads course.plan_id at tap time, so it uses the course held at that moment.
                showCancelTrainDialog(course.plan_id);
                return true;
            }
        });
    }

    private void submitSign() {
        // checkTime comes from the intent or the bundle and can be null when the screen was
        // started without it.
        SignInfoEn signInfoEn = new SignInfoEn();
        signInfoEn.setCheckTime(checkTime);
        sendSignInfo(signInfoEn);
    }

    /**
     * 发送签到信息
     */
    private void sendSignInfo(SignInfoEn signInfoEn) {
        if (signInfoEn != null) {
            // The loading state stays on until respPostQrcodeTrainingClassSign turns it off.
            onShowLoading(true);
            RemoteDataManager manager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
            // Signs with courseId, while the reply is matched by comparing resp.value with
            // course.plan_id.
            manager.signInByQrcode(courseId, signInfoEn);
        }
    }

}
