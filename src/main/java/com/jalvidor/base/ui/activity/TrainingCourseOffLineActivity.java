/*
 * Shows one offline training course and lets the user sign in to it, either by location or by
 * scanning a QR code. The course id, plan id, plan task id, check time and qrcode flag come from
 * the launch intent or from saved state. initView registers two observers with appRuntime and
 * requests the course detail; respGetOfflineTaskDetail stores the answer in courseDetail and runs
 * the four bind methods through initData. Signing runs from the sign button to an optional
 * location notice, then a permission check, then the sign dialog, and then either toSign (location
 * sign) or checkCamera (scan); the results come back through responseListener and
 * signCheckListener. In qrcode mode the activity submits a plan sign at once and finishes when the
 * answer arrives. Both observers are unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.permission.PermissionUtils;

import app.remote.ApiResponseRouter;
import app.remote.EventObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.ScanResultEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.TrainingCourse;
import com.jalvidor.base.ui.fragment.LayoutFragment;
import com.jalvidor.base.ui.fragment.TrainingClassFragment;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import androidx.core.content.ContextCompat;

import app.helper.ContextAction;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import app.helper.SerializationUtil;

import app.location.amap.BaseLocationListener;
import app.location.amap.LocationHelper;
import app.location.amap.LocationInfo;

/**
 * 离线培训
 */
public class TrainingCourseOffLineActivity extends TitlebarActivity implements XScrollView.IXScrollViewListener, LayoutFragment.ContentListener {

    public static final String TAG = "TrainingCourseOffLineActivity.java";

    /**
     * Key for the course id in the intent extras and in saved state; the other keys ("planid",
     * "plantaskid", "qrcode") are written as literals in the launchers, onResolveIntent,
     * onRestoreData and onSaveData, so any rename must change all of them.
     */
    public static final String ID = "id";
    public static final String CHECKTIME = "checkTime";
    /**
     * requestData parses this as a long; while it is empty no detail is requested, and detail
     * answers are dropped.
     */
    private String courseId;
    /**
     * Sent with every location sign, and together with planTaskId required before a qrcode launch
     * can submit its plan sign.
     */
    private String planId;
    /**
     * Request code for the three-permission request in checkSignPermissions;
     * onRequestPermissionsResult matches on it to decide whether to open the sign dialog.
     */
    public static final int WRITE_COARSE_LOCATION_REQUEST_CODE_FROM_TRAININGCOURSENODEFRAGMENT = 0x111;
    private String planTaskId;
    /**
     * Copied into the SignInfoEn that initView submits on a qrcode launch.
     */
    private String checkTime; // for qrcode
    private EmptyEmbeddedContainer emptyContainer;
    private XScrollView scrollView;
    /**
     * When set, receives the train-sign results forwarded by respPostTrainSign.
     */
    private TrainingClassFragment courseNodeFragment;
    /**
     * Holds the last cert response that succeeded; a failed response leaves the previous value in
     * place.
     */
    private ApiResponse<ItemListResult> certData;
    /**
     * Every bind method returns early while this is null; each detail answer overwrites it.
     */
    private TrainingCourse courseDetail;
    private SimpleDraweeView coverImage;
    private TextView nameView, briefView;
    private LinearLayout scoreLayout, teacherLayout, introduceLayout;
    private TextView scoreView, timeView, locationView, teacherView, masterView, masterPhoneView;
    private LinearLayout signLayout;
    private TextView signStatusView, signStartView, signEndView, signButton;
    private LinearLayout signFLayout;
    private ImageView signStatusIcon;
    private LocationHelper locationHelper;
    /**
     * True for a QR-code launch: initView then submits a plan sign at once, and the qrcode sign
     * answer closes the activity.
     */
    private boolean isQrcode = false;
    /**
     * Blocks toSign from running again while a location sign is in flight; cleared on every
     * location-sign answer and on a location error.
     */
    private boolean isSigning = false;

    private LinearLayout attachmentContainer, attachmentList;
    private RelativeLayout judgeLayout;
    private TextView commentCountView;
    private RatingBar scoreBar;
    private Button judgeButton;

    /**
     * Set just before the evaluation screen opens, so that onResume reloads the detail and shows
     * the new evaluation state on return.
     */
    public boolean isneedrefresh = false;

    /**
     * Receives server answers from appRuntime once initView has registered it; onDestroy
     * unregisters it.
     */
    private ApiResponseRouter responseListener = new ApiResponseRouter() {
        @Override
        public void respGetOfflineTaskDetail(boolean success, TrainingCourse course) {
            // Without a course id this screen never requested a detail, so any detail answer that
            // arrives is ignored.
            if (TextUtils.isEmpty(courseId)) {
                return;
            }
            // Stored before success is checked, so a failed answer that carries null also clears a
            // detail held from earlier.
            TrainingCourseOffLineActivity.this.courseDetail = course;
            if (success) {
                scrollView.stopRefresh();
                if (TrainingCourseOffLineActivity.this.courseDetail != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    initData();
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                scrollView.stopRefresh();
                // A failed load keeps any detail that is still held on screen; the retry view
                // appears only when no detail is left.
                if (TrainingCourseOffLineActivity.this.courseDetail == null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respPostCert(boolean success, ApiResponse<ItemListResult> responseEn) {
            if (success) {
                certData = responseEn;
            }
        }

        // Answer to a location sign. The response code picks the feedback: 0 toasts success and
        // reloads, 1 shows the not-started dialog with the sign window, 2 toasts that the window
        // is past, 3 shows the expected address, and 4 toasts a repeat sign. Any other code shows
        // nothing.
        @Override
        public void respPostOfflineSign(boolean success, SignInResult response, String courseID, String taskID) {
            // Hides the loading overlay first, so every branch below leaves the screen usable.
            onShowLoading(false);
            if (success) {
                isSigning = false;
                if (response != null) {
                    switch (response.code) {
                        case 0:
                            ToastUtil.showToast(currentActivity, R.string.sign_success);
                            // Reloads the detail so that bindSignState replaces the sign button
                            // with the signed icon.
                            onRefreshView();
                            break;
                        case 1:
                            MessageDialog.Builder builder = new MessageDialog.Builder(currentActivity);
                            builder.setTitle(currentActivity.getString(R.string.not_start_sign));
                            builder.setPositiveButton(currentActivity.getString(R.string.okay), null);
                            MessageDialog msgDialog = builder.create();
                            msgDialog.getTitleTextView().setGravity(Gravity.CENTER);
                            TextView msgTextView = msgDialog.getContentTextView();
                            msgTextView.setText(R.string.the_sign_time);
                            // Packed colour int passed to ForegroundColorSpan; both time strings
                            // share it.
                            final int colorId = -229112;
                            String text = response.start_time;
                            // The start time, followed by a line break and "~", is added only when
                            // a start time exists. With only an end time, the dialog shows the
                            // label and the end time with no tilde.
                            if (!TextUtils.isEmpty(text)) {
                                SpannableString msp = new SpannableString(text);
                                msp.setSpan(new ForegroundColorSpan(colorId), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                msgTextView.append(msp);
                                msgTextView.append("\n~");
                            }
                            text = response.end_time;
                            if (!TextUtils.isEmpty(text)) {
                                SpannableString msp = new SpannableString(text);
                                msp.setSpan(new ForegroundColorSpan(colorId), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                msgTextView.append(msp);
                            }
                            msgDialog.show();
                            break;
                        case 2:
                            ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.beyond_the_sign_time));
                            break;
                        case 3:
                            MessageDialog.showMessage(currentActivity, getString(R.string.dlg_title), getString(R.string.the_sign_address, response.address), getString(R.string.okay));
                            // The message is split on commas and only the first part is logged;
                            // the catch keeps a malformed message from breaking the dialog.
                            if (!TextUtils.isEmpty(response.message)) {
                                try {
                                    String[] msg = response.message.split(",");
                                    FLog.d("sign", "距离:" + msg[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 4:
                            ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.tip_repeat_sign));
                            break;
                        default:
                            break;
                    }
                } else {
                    // A successful call with no body is treated as a failure and the user is told
                    // to try again.
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.sign_fail_wait_try));
                }
            } else {
                // A transport failure only clears the guard and the overlay; no toast is shown.
                isSigning = false;
                onShowLoading(false);
            }
        }

        // Answer to a QR plan sign. It uses the same codes 0 to 4 as the location sign, plus 5 for
        // out of scope, 6 for not signed up and 7 for an expired code. It is also reached from
        // signCheckListener scans, not only from qrcode launches.
        @Override
        public void respPostQrcodeOfflineSign(boolean success, ApiResponse<SignInResult> result) {
            onShowLoading(false);
            // A successful call whose data is null falls through to the failure toast.
            if (success && result.data != null) {
                switch (result.data.code) {
                    case 0:
                        ToastUtil.showToast(currentActivity, R.string.sign_success);
                        onRefreshView();
                        break;
                    case 1:
                        MessageDialog.Builder builder = new MessageDialog.Builder(currentActivity);
                        builder.setTitle(currentActivity.getString(R.string.not_start_sign));
                        builder.setPositiveButton(currentActivity.getString(R.string.okay), null);
                        MessageDialog msgDialog = builder.create();
                        msgDialog.getTitleTextView().setGravity(Gravity.CENTER);
                        TextView msgTextView = msgDialog.getContentTextView();
                        msgTextView.setText(R.string.the_sign_time);
                        final int colorId = -229112;
                        String text = result.data.start_time;
                        if (!TextUtils.isEmpty(text)) {
                            SpannableString msp = new SpannableString(text);
                            msp.setSpan(new ForegroundColorSpan(colorId), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            msgTextView.append(msp);
                            msgTextView.append("\n~");
                        }
                        text = result.data.end_time;
                        if (!TextUtils.isEmpty(text)) {
                            SpannableString msp = new SpannableString(text);
                            msp.setSpan(new ForegroundColorSpan(colorId), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            msgTextView.append(msp);
                        }
                        msgDialog.show();
                        break;
                    case 2:
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.beyond_the_sign_time));
                        break;
                    case 3:
                        MessageDialog.showMessage(currentActivity, getString(R.string.dlg_title), getString(R.string.the_sign_address, result.data.address), getString(R.string.okay));
                        if (!TextUtils.isEmpty(result.data.message)) {
                            try {
                                String[] msg = result.data.message.split(",");
                                FLog.d("sign", "距离:" + msg[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.tip_repeat_sign));
                        break;
                    case 5:
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.tip_not_in_scope));
                        break;
                    case 6:
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.tip_no_sign_up));
                        break;
                    case 7:
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.qr_code_overtime));
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.sign_fail_wait_try));
            }
            // A qrcode launch exists only for this one sign, so the activity closes whatever the
            // outcome.
            if (isQrcode) {
                finish();
            }
        }

        @Override
        public void respPostTrainSign(boolean success, SignInResult response, String courseID, String moduleID) {
            // Train-sign answers are only forwarded; this screen shows nothing for them itself.
            if (courseNodeFragment != null) {
                courseNodeFragment.onSignResult(success, response, courseID, moduleID);
            }
        }
    };

    /**
     * Pull-to-refresh from the XScrollView fetches the detail again.
     */
    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * Left empty because initView turns pull-to-load off.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public TrainingCourseEn queryData() {
        return null;
    }

    /**
     * Also called after a successful sign and from onResume; each call is one new detail request.
     */
    @Override
    public void onRefreshView() {
        onRefresh();
    }

    /**
     * Called from OpenDocumentRunnable with the file name as both type and title, and hands all
     * three to PdfNoticeActivity.
     */
    final void openDocument(String type, String title, String url) {
        PdfNoticeActivity.launch(this, title, url, type);
    }

    /**
     * Wraps the one URL in a list so the gallery opens in preview mode starting on that image.
     */
    final void showImageGallery(String url) {
        List<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.parse(url));
        if (uris.size() > 0) {
            GalleryDialog imgagerDialog = new GalleryDialog(this);
            imgagerDialog.setPreviewMode(true);
            imgagerDialog.showImages(uris.get(0), uris, null);
        }
    }

    /**
     * The attachment container is shown whenever a detail exists, but rows are built only when the
     * file list is non-empty. Rows are numbered from 1, so three files give the attachment label
     * followed by 1, 2 and 3.
     */
    private void bindAttachments() {
        if (courseDetail == null) return;
        attachmentContainer.setVisibility(View.VISIBLE);
        List<TrainingCourse.CourseFile> mFileList = courseDetail.getFiles();
        if (mFileList != null && mFileList.size() > 0) {
            attachmentList.setVisibility(View.VISIBLE);
            // Clears the old rows so a refresh rebuilds the list instead of adding the same files
            // again.
            attachmentList.removeAllViews();
            LinearLayout itemview = null;
            TextView itemname = null, itemnum = null;
            int i = 1;
            for (TrainingCourse.CourseFile ta : mFileList) {
                // Inflated with no parent; addView below attaches each row.
                itemview = (LinearLayout) LayoutInflater.from(TrainingCourseOffLineActivity.this).inflate(R.layout.attchment_item,
                        null, false);
                itemnum = (TextView) itemview.findViewById(R.id.tv_atacch_no);
                itemname = (TextView) itemview.findViewById(R.id.tv_atacch_name);
                itemnum.setText(getString(R.string.homework_attachment) + " " + i);
                itemname.setText(ta.getFileName());
                itemname.setTag(ta.getFileUrl());
                // The click listener gets the whole file entry, which it uses to choose between
                // opening the document and showing the image.
                itemname.setOnClickListener(new AttachmentClickListener(this, ta));
                attachmentList.addView(itemview);
                i = i + 1;
            }
        }
    }

    private void bindCourseInfo() {
        if (courseDetail == null) return;
        coverImage.setController(ImageControllerUtil.buildController(coverImage.getController(), courseDetail.getPictureUrl()));
        nameView.setText(courseDetail.getName());
        timeView.setText(courseDetail.getStart_time());
        briefView.setText(courseDetail.getDescription());
        // Ellipsizing waits for the first pre-draw, when briefView has been laid out; the listener
        // removes itself so it runs once per bind. It passes the full description and 4 to
        // NDTextUtil.setEllipsize.
        briefView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                briefView.getViewTreeObserver().removeOnPreDrawListener(this);
                NDTextUtil.setEllipsize(currentActivity, briefView, courseDetail.getDescription(), 4);
                return true;
            }

        });
        // Cleared first because the lines below append; without this, every refresh would add the
        // credit again.
        scoreView.setText("");
        // A credit of 5, for example, shows a tinted "5" followed by the credit title text; a
        // credit of 0 hides the whole score row.
        if (0 != courseDetail.getCredit()) {
            scoreLayout.setVisibility(View.VISIBLE);
            SpannableString ms = new SpannableString(courseDetail.getCredit() + "");
            ms.setSpan(new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.color_m)), 0, ms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreView.append(ms);
            scoreView.append(currentActivity.getString(R.string.title_credit));/*当课程积分不为0时，统一改为文字显示*/
        } else {
            scoreLayout.setVisibility(View.GONE);
        }
        introduceLayout.setVisibility(View.VISIBLE);
    }

    private void bindTrainingInfo() {
        if (courseDetail == null) return;
        teacherLayout.setVisibility(View.VISIBLE);
        masterView.setText(courseDetail.getTrainingLeader());
        masterPhoneView.setText(courseDetail.getTrainingPhone());
        // The dial listener is attached only when a phone number exists; tapping opens the dialer
        // with a tel: URI rather than placing the call.
        if (!TextUtils.isEmpty(courseDetail.getTrainingPhone())) {
            masterPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + courseDetail.getTrainingPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
        if (courseDetail.getLecturerInfo() != null) {
            teacherView.setText(courseDetail.getLecturerInfo().getLecturerName());
        }
        if (courseDetail.getSigning() != null) {
            locationView.setText(courseDetail.getSigning().getTrainingAddress());
        }
        // The evaluation area appears only for signing status 1, which bindSignState treats as
        // already signed.
        if(courseDetail.getSigningStatus() == 1){
            judgeLayout.setVisibility(View.VISIBLE);
            scoreBar.setRating(courseDetail.getStar_level());
            // Evaluation state 0 offers the evaluate button; any other value hides it and shows
            // the evaluation count, which opens the evaluation list.
            if (courseDetail.getEvaluation_state() == 0){
                judgeButton.setText(getString(R.string.want_to_evaluate));
                judgeButton.setVisibility(View.VISIBLE);
                commentCountView.setVisibility(View.GONE);
                judgeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFastDoubleClick()){
                            return;
                        }
                        // Set before the launch so the reload in onResume picks up the evaluation
                        // just made.
                        isneedrefresh = true;
                        OfflineEvaluateAddActivity.launch(currentActivity, courseDetail.getId(), courseDetail.getName());
                    }
                });
            }else{
                commentCountView.setText(getString(R.string.comment_count_text, courseDetail.getEvaluation_num()));
                commentCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFastDoubleClick()){
                            return;
                        }
                        OfflineEvaluateActivity.launch(currentActivity, courseDetail.getId() + "");
                    }
                });
                judgeButton.setVisibility(View.GONE);
                commentCountView.setVisibility(View.VISIBLE);
            }
        }else{
            judgeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the sign button. It acts only when the tag holds the detail and the button text
     * still equals the sign label. On the first tap ever, it shows a location notice; confirming
     * stores "1" under iv_location_ask, so later taps go straight to checkSignPermissions. Cancel
     * leaves the key empty, so the notice shows again next time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.tv_sign_text: {
                        TrainingCourse record = (TrainingCourse) v.getTag(); // 获取绑定的数据源
                        String btnText = ((TextView) v).getText().toString();
                        if (record != null) {
                            if (getString(R.string.sign).equals(btnText)) { // 签到
                                if (TextUtils.isEmpty(PreferUtil.getIns().getString("iv_location_ask", ""))) {
                                    MessageDialog.showWithButtons(currentActivity, currentActivity.getString(R.string.dlg_title), currentActivity.getString(R.string.app_name) + currentActivity.getString(R.string.notice_location),
                                            currentActivity.getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                                                @Override
                                                public void onClick(MessageDialog dlg, View view) {
                                                    dlg.dismiss();
                                                    PreferUtil.getIns().putString("iv_location_ask", "1");
                                                    checkSignPermissions();
                                                }
                                            }, currentActivity.getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
                                                @Override
                                                public void onClick(MessageDialog dlg, View view) {
                                                    dlg.dismiss();
                                                }
                                            });

                                } else {
                                    checkSignPermissions();
                                }
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }
            } catch (Exception e) {
                FLog.e("CourseNodeAdapter", e, null);
            }
        }
    };

    /**
     * Time status 1 shows the in-progress badge and 0 shows the not-open badge; any other value
     * shows the ended badge.
     */
    private void bindSignState() {
        if (courseDetail == null) return;
        signLayout.setVisibility(View.VISIBLE);
        if(courseDetail.getSigningTimeStatus() == 1) {//进行中
            signStatusView.setText(R.string.super_plan_signing);
            signStatusView.setTextColor(getResources().getColor(R.color.white));
            signStatusView.setBackgroundResource(R.drawable.icon_btn_bg_green);
        }else if(courseDetail.getSigningTimeStatus() == 0) {//未开始
            signStatusView.setText(R.string.super_plan_not_open);
            signStatusView.setTextColor(getResources().getColor(R.color.white));
            signStatusView.setBackgroundResource(R.drawable.icon_btn_bg_blue);
        }else {//已结束
            signStatusView.setText(R.string.over);
            signStatusView.setTextColor(getResources().getColor(R.color.training_status_over));
            signStatusView.setBackgroundResource(R.drawable.icon_btn_bg_gray);
        }
        if (courseDetail != null) {
            if (courseDetail.getSigning() != null) {
                signStartView.setText(courseDetail.getSigning().getStartTime());
                signEndView.setText(courseDetail.getSigning().getEndTime());
            }
        }

        // Not signed with time status 0 or 1 shows the sign button, and time status 2 shows the
        // absence icon. Signed status 1 shows the signed icon. Any other combination leaves these
        // views unchanged.
        if (courseDetail.getSigningStatus() == 0) {//未签到
            if (courseDetail.getSigningTimeStatus() == 1) {//进行中 显示签到按钮
                signFLayout.setVisibility(View.VISIBLE);
                signStatusIcon.setVisibility(View.GONE);
                signButton.setText(getString(R.string.sign));
                signButton.setTag(courseDetail);
                signButton.setOnClickListener(clickListener);
            } else if (courseDetail.getSigningTimeStatus() == 0) {//未开始
                signFLayout.setVisibility(View.VISIBLE);
                signButton.setText(getString(R.string.sign));
                signButton.setTag(courseDetail);
                signButton.setOnClickListener(clickListener);
                signStatusIcon.setVisibility(View.GONE);
            } else if(courseDetail.getSigningTimeStatus() == 2){//缺勤 已结束
                signFLayout.setVisibility(View.GONE);
                signStatusIcon.setVisibility(View.VISIBLE);
                signStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_train_absence));
            }
        } else if (courseDetail.getSigningStatus() == 1) {//已签到
            signFLayout.setVisibility(View.GONE);
            signStatusIcon.setVisibility(View.VISIBLE);
            signStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_train_sign));
        }
    }

    /**
     * Sends through the RemoteDataManager returned by getManager(3), with planId, the sign info's
     * course and sign ids, and the detail id; the answer arrives in respPostOfflineSign.
     */
    private void submitLocationSign(SignInfoEn signInfo) {
        if (signInfo != null && courseDetail != null) {
            onShowLoading(true);
            RemoteDataManager mngr = (RemoteDataManager) appRuntime.getManager(3);
            mngr.signIn(signInfo, planId
                    , signInfo.getCourseId()
                    , signInfo.getSignId(), courseDetail.getId() + "");
        }
    }

    /**
     * Used by the qrcode launch and by scan results; the answer arrives in
     * respPostQrcodeOfflineSign, which clears the overlay set here.
     */
    private void submitPlanSign(SignInfoEn signInfo, String planId, String planTaskId) {
        if (null != signInfo) {
            onShowLoading(true);
            RemoteDataManager mngr = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
            mngr.signOfflineTaskByQrcode(planId, signInfo, planTaskId);
        }
    }

    /**
     * Skips binding once the activity is finishing or destroyed, because a detail answer can
     * arrive after the user has left.
     */
    private void initData() {
        if (isFinishing() || isDestroyed()) return;
        bindCourseInfo();
        bindTrainingInfo();
        bindSignState();
        bindAttachments();
    }

    private void initView() {
        // Both observers are registered before requestData below, so the detail answer always has
        // a receiver.
        appRuntime.registerObserver(responseListener);
        appRuntime.registerObserver(signCheckListener);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {
                requestData();
            }
        });
        scrollView = findViewById(R.id.scroll_view);
        // Pull-to-refresh only; onLoadMore is never triggered.
        scrollView.setPullLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(this);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_train_layout);
        Button insertPicBtn = (Button) findViewById(R.id.btn_insert_picture);
        briefView = (TextView) findViewById(R.id.trainingclass_briefintroduction_text);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_course_image);
        nameView = (TextView) findViewById(R.id.trainingclass_name_label);
        scoreLayout = (LinearLayout) findViewById(R.id.layout_score_show);
        scoreView = (TextView) findViewById(R.id.tv_score_num);
        timeView = (TextView) findViewById(R.id.trainingclass_time_label);
        teacherLayout = (LinearLayout) findViewById(R.id.layout_teacher);
        introduceLayout = (LinearLayout) findViewById(R.id.layout_introduce);
        masterView = (TextView) findViewById(R.id.tv_train_master);
        masterPhoneView = (TextView) findViewById(R.id.tv_train_master_phone);
        teacherView = (TextView) findViewById(R.id.tv_train_teacher);
        locationView = (TextView) findViewById(R.id.tv_train_location);
        signLayout = (LinearLayout) findViewById(R.id.layout_sign);
        signStatusView = (TextView) findViewById(R.id.tv_sign_status);
        signStartView = (TextView) findViewById(R.id.tv_sign_start);
        signEndView = (TextView) findViewById(R.id.tv_sign_end);
        signFLayout = (LinearLayout) findViewById(R.id.layout_sign_f);
        signButton = (TextView) findViewById(R.id.tv_sign_text);
        signStatusIcon = (ImageView) findViewById(R.id.signup_yes_or_no_icon);

        attachmentContainer = (LinearLayout) findViewById(R.id.layout_attachment);
        attachmentList = (LinearLayout) findViewById(R.id.layout_attachments);

        judgeLayout = (RelativeLayout) findViewById(R.id.layout_juge);
        scoreBar = (RatingBar) findViewById(R.id.rb_offline_score);
        judgeButton = (Button) findViewById(R.id.btn_jude_offline);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        // Shows the loading state and fetches when no detail is held; otherwise binds the held
        // detail directly.
        if (courseDetail == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            requestData();
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            initData();
        }
        // The plan sign is submitted whether or not the detail has loaded; a missing plan or task
        // id shows a failure toast and closes the activity.
        if (isQrcode) {
            SignInfoEn signInfo = new SignInfoEn();
            signInfo.setCheckTime(checkTime);
            if (TextUtils.isEmpty(planId) || TextUtils.isEmpty(planTaskId)) {
                ToastUtil.showToast(currentActivity, getString(R.string.sign_fail_wait_try));
                finish();
            } else {
                submitPlanSign(signInfo, planId, planTaskId);
            }
        }
    }

    // -----------二维码签到开始-----------------------------
    public static long lastClickTime_sign;
    /**
     * Static, so it is shared by every instance; set true before the scanner opens and reset in
     * onDestroy.
     */
    public static boolean iscurrentscan = false;

    /**
     * Returns true when called less than 600 ms after the last accepted call, and only accepted
     * calls move the timestamp. For example, if a call at 1000 ms is accepted, a call at 1400 ms
     * (gap 400) is rejected and the timestamp stays at 1000; a call at 1700 ms (gap 700) is
     * accepted and the timestamp becomes 1700. A gap of zero or less also counts as accepted.
     */
    public static boolean isFastDoubleClick_ForSign() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime_sign;
        if (0 < timeD && timeD < (600)) {
            return true;
        }
        lastClickTime_sign = time;
        return false;
    }

    /**
     * Receives scan results, ignores anything that is not a ScanResultEn, and submits a plan sign
     * built from the scanned check time, plan id and task id.
     */
    private EventObserver signCheckListener = new EventObserver() {
        @Override
        public void onScanResult(ApiResponse<ContextAction> response) {
            if (response == null || null == response.data || !(response.data instanceof ScanResultEn)) {
                return;
            }
            ScanResultEn result = (ScanResultEn) response.data;
            SignInfoEn signInfo = new SignInfoEn();
            signInfo.setCheckTime(result.checkTime);
            String taskID = result.plan_task_id;
            String planID = result.plan_id + "";
            if (TextUtils.isEmpty(planID) || TextUtils.isEmpty(taskID)) {
                ToastUtil.showToast(currentActivity, getString(R.string.sign_fail_wait_try));
            } else {
                submitPlanSign(signInfo, planID, taskID);
            }
        }
    };

    /**
     * On grant, opens the scanner. On denial, a toast appears while the system would still show
     * the rationale, and a camera tips dialog appears otherwise.
     */
    private void onCameraPermissionResult(Boolean status) throws Throwable {
        if (status) {
            iscurrentscan = true;
            CaptureActivity.launch(currentActivity, true);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.CAMERA)) {
                ToastUtil.showToast(currentActivity, R.string.toast_permission_camera);
            } else {
                MessageDialog.showMessage(currentActivity, getString(R.string.dlg_title), currentActivity.getString(R.string.permission_camera_tips), getString(R.string.okay));
            }
        }
    }

    /**
     * Not throttled, and sets no qrcode flag, so the screen only shows the course; the second
     * argument is stored as the plan id.
     */
    public static void launcher(Context context, String id, String courseID) {
        Intent intent = new Intent(context, TrainingCourseOffLineActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra("planid", courseID);
        context.startActivity(intent);
    }

    /**
     * Sets the qrcode flag but no plan or task id, so with qrcode true initView shows a failure
     * toast and finishes.
     */
    public static void launcher(Context context, String id, boolean qrcode) {
        Intent intent = new Intent(context, TrainingCourseOffLineActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * Throttled by isFastDoubleClick_ForSign. It passes no plan or task id, so a true qrcode flag
     * also ends in the failure toast and finish.
     */
    public static void launcher(Context context, String courseID, String checkTime, boolean qrcode) {
        if (isFastDoubleClick_ForSign()) {
            return;
        }
        Intent intent = new Intent(context, TrainingCourseOffLineActivity.class);
        intent.putExtra(ID, courseID);
        intent.putExtra(CHECKTIME, checkTime);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * The launch used for QR plan signing: the plan id, task id and check time let initView submit
     * at once. The throttle stops a double trigger from opening two screens. No course id is
     * passed, so no detail is loaded.
     */
    public static void launcher(Context context, String planID, String taskID, String checkTime, boolean qrcode) {
        if (isFastDoubleClick_ForSign()) {
            return;
        }
        Intent intent = new Intent(context, TrainingCourseOffLineActivity.class);
        intent.putExtra("planid", planID);
        intent.putExtra("plantaskid", taskID);
        intent.putExtra(CHECKTIME, checkTime);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * All three permissions must be held before the dialog opens; otherwise a request is made and
     * its result goes to onRequestPermissionsResult. Below Android M, permissions are granted at
     * install, so the dialog opens directly.
     */
    private void checkSignPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int has1 = ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int has2 = ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            int has3 = ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.CAMERA);
            if (has1 == PackageManager.PERMISSION_GRANTED && has2 == PackageManager.PERMISSION_GRANTED && has3 == PackageManager.PERMISSION_GRANTED) {
                showSignDialog();
            } else {
                ActivityCompat.requestPermissions(currentActivity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA},
                        WRITE_COARSE_LOCATION_REQUEST_CODE_FROM_TRAININGCOURSENODEFRAGMENT);
            }
        } else {
            showSignDialog();
        }
    }

    private void requestData() {
        if (!TextUtils.isEmpty(courseId)) {
            RemoteDataManager mngr = (RemoteDataManager) appRuntime.getManager(3);
            // courseId must be numeric; Long.parseLong throws NumberFormatException otherwise.
            mngr.getOfflineTaskInfo(Long.parseLong(courseId));
        }
    }

    /**
     * The sign dialog on screen, if any; showSignDialog replaces it on every show.
     */
    protected Dialog signDialog;

    protected void dismissSignDialog() {
        if (signDialog != null) {
            signDialog.dismiss();
        }
    }

    /**
     * Built afresh on each show, so time labels and button states reflect the detail held at
     * that time.
     */
    protected void createSignDialog() {
        signDialog = new Dialog(this, R.style.transparent_activity);
        signDialog.setContentView(R.layout.super_plan_sign_layout);
        if (courseDetail != null && courseDetail.getSigning() != null) {
            TextView textStart = (TextView) signDialog.findViewById(R.id.tv_start_time_d);
            textStart.setText(getString(R.string.training_sign_start_colon) + courseDetail.getSigning().getStartTime());
            TextView textEnd = (TextView) signDialog.findViewById(R.id.tv_end_time_d);
            textEnd.setText(getString(R.string.training_sign_end_colon) + courseDetail.getSigning().getEndTime());
        }
        // Phone sign closes the dialog and starts a location sign with the detail held at that
        // moment.
        signDialog.findViewById(R.id.btn_phone_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSignDialog();
                toSign(courseDetail);
            }
        });
        // Scan sign closes the dialog and goes through the camera permission check before the
        // scanner opens.
        signDialog.findViewById(R.id.btn_scan_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSignDialog();
                checkCamera();
            }
        });

        // Both buttons are disabled and greyed unless time status is 1. When it is 1, phone sign
        // is still disabled if no signing address is set.
        if (courseDetail.getSigningTimeStatus() != 1) {
            signDialog.findViewById(R.id.btn_phone_sign).setEnabled(false);
            signDialog.findViewById(R.id.btn_scan_sign).setEnabled(false);
            ((Button) signDialog.findViewById(R.id.btn_phone_sign)).setTextColor(getResources().getColor(R.color.z_2_c));
            ((Button) signDialog.findViewById(R.id.btn_scan_sign)).setTextColor(getResources().getColor(R.color.z_2_c));
        } else {
            signDialog.findViewById(R.id.btn_phone_sign).setEnabled(true);
            signDialog.findViewById(R.id.btn_scan_sign).setEnabled(true);
            ((Button) signDialog.findViewById(R.id.btn_phone_sign)).setTextColor(getResources().getColor(R.color.z_1_a));
            ((Button) signDialog.findViewById(R.id.btn_scan_sign)).setTextColor(getResources().getColor(R.color.z_1_a));
            if (courseDetail.getSigning() == null || TextUtils.isEmpty(courseDetail.getSigning().getAddress())) {
                signDialog.findViewById(R.id.btn_phone_sign).setEnabled(false);
                ((Button) signDialog.findViewById(R.id.btn_phone_sign)).setTextColor(getResources().getColor(R.color.z_2_c));
            }
        }

        signDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSignDialog();
            }
        });
    }

    protected void showSignDialog() {
        // Dismisses any earlier dialog first, so repeated taps never stack two dialogs.
        dismissSignDialog();
        createSignDialog();
        signDialog.show();
    }

    // 检测摄像机权限
    @Override
    protected void checkCamera() {
        // With the camera already granted, the scanner opens directly; otherwise the request's
        // single result is passed to onCameraPermissionResult.
        final RxPermissions rxPermissions = new RxPermissions(currentActivity);
        if (PermissionUtils.hasCameraPermission()) {
            iscurrentscan = true;
            CaptureActivity.launch(currentActivity, true);
        } else {
            rxPermissions.request(Manifest.permission.CAMERA)
                    .subscribe(this::onCameraPermissionResult);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, whose findViewById calls need this layout.
        setContentView(R.layout.activity_training_course_detail_offline);
        setTitle(getString(R.string.super_plan_offlineclass_detail));
        getSupportFragmentManager();
        initView();
        PreferUtil.initPref(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops routed answers from reaching a destroyed screen; the static scan
        // flag is also reset here.
        appRuntime.unregisterObserver(responseListener);
        appRuntime.unregisterObserver(signCheckListener);
        if (locationHelper != null) {
            locationHelper.destroyClient();
        }
        iscurrentscan = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationHelper != null) {
            // Stops location updates while the screen is hidden, so a pending sign cannot keep the
            // location client running in the background.
            locationHelper.stopLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_COARSE_LOCATION_REQUEST_CODE_FROM_TRAININGCOURSENODEFRAGMENT:
                // Indexes follow the request order in checkSignPermissions (coarse location, fine
                // location, camera), and all three must be granted to open the dialog.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    showSignDialog();
                } else {
                    MessageDialog.showMessage(currentActivity, getString(R.string.dlg_title), currentActivity.getString(R.string.permission_tips), getString(R.string.okay));
                }
                break;
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Reads the keys the launchers write; missing extras become null, and qrcode defaults to
        // false.
        courseId = intent.getStringExtra(ID);
        planId = intent.getStringExtra("planid");
        isQrcode = intent.getBooleanExtra("qrcode", false);
        planTaskId = intent.getStringExtra("plantaskid");
        checkTime = intent.getStringExtra(CHECKTIME);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Mirrors onSaveData key for key, so a recreated activity resumes with the same ids and
        // mode.
        courseId = savedInstanceState.getString(ID);
        planId = savedInstanceState.getString("planid");
        isQrcode = savedInstanceState.getBoolean("qrcode", false);
        planTaskId = savedInstanceState.getString("plantaskid");
        checkTime = savedInstanceState.getString(CHECKTIME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isneedrefresh) {
            // Cleared before the refresh, so each return from the evaluation screen triggers only
            // one reload.
            isneedrefresh = false;
            onRefreshView();

        }
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putString(ID, courseId);
        outState.putString("planid", planId);
        outState.putBoolean("qrcode", isQrcode);
        outState.putString("plantaskid", planTaskId);
        outState.putString(CHECKTIME, checkTime);
    }

    @Override
    public void onShowLoading(boolean visible) {
        // Shared by the detail flow and both sign flows; hiding always resets the container to
        // NORMAL, even if it was showing retry.
        if (visible) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }


    /**
     * Returns at once while a sign is in flight. When SerializationUtil.isFeatureEnabled() is
     * true, an empty SignInfoEn is sent with no location. Otherwise the location helper starts,
     * and the sign is sent from onLocationSuccess.
     */
    public void toSign(final TrainingCourse record) {
        if (isSigning) {
            return;
        }


        isSigning = true;
        onShowLoading(true);
        if (SerializationUtil.isFeatureEnabled()) {
            SignInfoEn signInfo = new SignInfoEn();
            submitLocationSign(signInfo);
        } else {
            //定位
            locationHelper = LocationHelper.getInstance(currentActivity);
            // The helper is kept in a field so onPause can stop it and onDestroy can release its
            // client.
            locationHelper.startLocation(new BaseLocationListener("SignLocationListener") {
                @Override
                public void onLocationError(int errorCode) {
                    // A location failure clears the guard and the overlay itself, because no sign
                    // request was sent and no answer will clear them.
                    isSigning = false;
                    onShowLoading(false);
                    if (errorCode == 12) {//打不开定位权限
                        ToastUtil.showToast(currentActivity, getString(R.string.location_fail_authority));
                    } else {
                        ToastUtil.showToast(currentActivity, getString(R.string.location_fail_wait));
                    }
                }

                @Override
                public void onLocationSuccess(LocationInfo locationInfo) {
                    SignInfoEn signInfo = new SignInfoEn();
                    signInfo.setProvince(locationInfo.getProvince());
                    signInfo.setCity(locationInfo.getCity());
                    signInfo.setDistrict(locationInfo.getDistrict());
                    signInfo.setAddress(locationInfo.getAddress());
                    // Coordinates are sent as strings from String.valueOf, so a latitude of 31.2
                    // is sent as "31.2".
                    signInfo.setLatitude(String.valueOf(locationInfo.getLatitude()));
                    signInfo.setLongitude(String.valueOf(locationInfo.getLongitude()));

                    submitLocationSign(signInfo);
                }

            });
        }
    }


// -----------二维码签到结束-----------------------------

}
