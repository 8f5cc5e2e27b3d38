/*
 * Shows one course's details (name, validity window, lecturer, star rating and average score,
 * labels and keywords, HTML description) and handles the favor, like, share, download and evaluate
 * actions on that screen. All course data comes from the host through CourseInfoDelegate, whose
 * two query methods are treated as possibly null and are re-read on each action. onCreateView
 * binds the views and then calls refreshView, which picks the download icon from the
 * DownloadController task list and its store of finished courses. The chosen icon resource is kept
 * in downloadIconRes, and click handling reads it as the download state. Favor, like and
 * lecturer-presence requests go out through RemoteDataManager, and their outcomes arrive later
 * through onFavorResult, onLikeResult and onLecturerPresenceResult, with pending flags blocking
 * repeat taps until then; the host also calls onDownloadStopped or onDownloadCancelled to clear
 * the downloading flag that startDownload sets.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.common.entity.PresenceEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.ui.activity.CourseEvaluateActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateAddActivity;
import com.jalvidor.base.ui.activity.LecturerDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseLabelEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.ui.widget.ExpandableTextView;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import config.ApiConfig;
import app.download.DownloadController;
import app.download.DownloadTask;
import app.offline.db.CourseDownloadInfo;
import app.remote.RemoteDataManager;
import app.course.study.StudyStatusHolder;
import app.course.study.ValidTimeHolder;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every view this fragment registers itself on, and it switches on the view id;
 * mDelegate is typed as CourseInfoDelegate through BaseFragment's type argument.
 */
public class CourseInfoFragment extends BaseFragment<CourseInfoFragment.CourseInfoDelegate> implements View.OnClickListener {

    private ExpandableTextView courseNameText;
    private ImageView       collectionIcon   = null;
    private ImageView       praiseIcon       = null;
    private ImageView       downIcon         = null;
    private TextView        lectureLabel;
    private TextView        lectureNameLabel = null;
    private LinearLayout    studyTimeLayout;
    private TextView        validTimeStart;
    private TextView        validTimeEnd;
    private WebView         courseWebView;
    private CollapseWebView collapseWebView;
    /**
     * Controller task for this plan, solution and course id triple, or null when none exists;
     * refreshView re-reads it, and the update path clears it so a fresh task is added.
     */
    private DownloadTask    downloadTask;
    /**
     * Finished-course record for the same id triple and the current user, looked up by refreshView
     * and by the no-task branch of the download click.
     */
    private CourseDownloadInfo downloadInfo;
    private String          userId;
    /**
     * Holds one of three download icon resources and is compared against them in onClick, so it
     * acts as the download state: normal means not downloaded, press means downloaded or started
     * here, update means a newer package exists.
     */
    private int             downloadIconRes;
    /**
     * Makes refreshView set the course name only on its first successful pass; later refreshes
     * leave that text view as it is.
     */
    private boolean nameSet;
    /**
     * Read from the fragment arguments in onCreate and passed to bindChallenge on every refresh.
     */
    private CourseChallengeEn courseChallenge;
    private TextView avgScoreText;
    private RatingBar       starsBar         = null;
    private SimpleDraweeView courseImage;
    private TagGroup targetTagGroup;
    private WordWrapView    keywordView      = null;
    private LinearLayout    keyLayout        = null;
    private TextView        moreText         = null;
    private TextView        evaluateButton   = null;
    /**
     * Both lists are created once in onCreate and refilled in place by classifyLabels on each
     * refresh.
     */
    private List<String> labelKeys           = null;
    private List<String> keywords            = null;
    //收藏和点赞
    private boolean         favorPending     = false;
    /**
     * Set when a like request is sent and cleared in onLikeResult; while it is true, taps on the
     * praise icon are ignored.
     */
    private boolean         likePending      = false;
    //是否下载
    private boolean         downloading      = false;
    private ImageView       shareIcon        = null;
    /**
     * Null until onCreateView runs; bindChallenge uses it to skip binding before the view exists.
     */
    private View rootView;

    /**
     * 提示网络非wifi状态下，是否下载
     */
    private void showWifiDownloadDialog() {

        // Used when only mobile data is available. On confirm it creates and registers a task if
        // none exists yet, then starts it; if the course info or its plan is missing, the dialog
        // closes without starting anything. Cancel has no listener.
        MessageDialog.showWithButtons(getActivity(), getString(R.string.dlg_title), getString(R.string.current_net_not_wifi_will_cost),
                getString(R.string.goon_download), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        // An existing task, such as a paused one reached from onClick, is
                        // restarted as it is instead of being added again.
                        if (downloadTask == null) {
                            String user_id = UserInfo2.getInstance(getActivity()).user_id;
                            CourseInfoEn courseInfoEn = mDelegate.queryInfoData();
                            if(courseInfoEn == null){
                                return;
                            }
                            Plan plan = courseInfoEn.plan;
                            if (null == plan) {
                                return;
                            }

                            CourseDownloadInfo info = new CourseDownloadInfo(user_id,
                                    String.valueOf(plan.getId()),
                                    plan.getName(),
                                    String.valueOf((courseInfoEn.getSolution_id())),
                                    String.valueOf(courseInfoEn.getCourse_id()),
                                    courseInfoEn.getCourse_name(),
                                    courseInfoEn.pack_url,
                                    courseInfoEn.pack_size,
                                    courseInfoEn.course_version,
                                    courseInfoEn.getThumbnail_url());
                            DownloadController.getInstance().addTask(info);
                            // The task is fetched back by the same ids after addTask, so
                            // downloadTask holds what the controller returns for them.
                            downloadTask = DownloadController.getInstance().getTask(String.valueOf(courseInfoEn.plan.getId()),
                                    String.valueOf((courseInfoEn.getSolution_id())),
                                    String.valueOf(courseInfoEn.getCourse_id()));
                        }
                        startDownload();
                    }
                }, getString(R.string.cancel_download), null);
    }

    /**
     * Expects downloadTask to be set: each caller either assigns it from getTask just before or
     * enters with a task already present. Setting downloadIconRes to the press icon makes later
     * taps, once the downloading flag is cleared, show the already-downloaded toast instead of
     * starting again.
     */
    private void startDownload() {
        //设置可下载
        downloadTask.start();
        //刷新UI
        downloadIconRes = R.drawable.icon_download_press;
        downIcon.setBackgroundResource(R.drawable.icon_download_press);
        DownloadController.getInstance().notifyStart();
        //设置下载状态开始下载
        downloading = true;
    }

    /**
     * The update path nulls downloadTask first and then calls this, so a new task is added for the
     * current package url and version before starting. It returns without starting when the course
     * info or plan is missing.
     */
    private void addAndStartDownload() {
        String user_id = UserInfo2.getInstance(getActivity()).user_id;
        CourseInfoEn courseInfoEn = mDelegate.queryInfoData();
        if(courseInfoEn == null){
            return;
        }
        Plan plan = courseInfoEn.plan;
        if (null == plan) {
            return;
        }

        CourseDownloadInfo info = new CourseDownloadInfo(user_id,
                String.valueOf(plan.getId()),
                plan.getName(),
                String.valueOf((courseInfoEn.getSolution_id())),
                String.valueOf(courseInfoEn.getCourse_id()),
                courseInfoEn.getCourse_name(),
                courseInfoEn.pack_url,
                courseInfoEn.pack_size,
                courseInfoEn.course_version,
                courseInfoEn.getThumbnail_url());
        DownloadController.getInstance().addTask(info);
        downloadTask = DownloadController.getInstance().getTask(String.valueOf(courseInfoEn.plan.getId()),
                String.valueOf((courseInfoEn.getSolution_id())),
                String.valueOf(courseInfoEn.getCourse_id()));
        //开始下载
        startDownload();
    }


    /**
     * Mobile-data variant of the update prompt: confirming re-adds and starts the task through
     * addAndStartDownload, and cancel does nothing.
     */
    private void showUpdateDialog() {
        MessageDialog.showWithButtons(getActivity(), getString(R.string.dlg_title), getString(R.string.current_net_not_wifi_will_cost),
                getString(R.string.update), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        addAndStartDownload();
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * Returns true while the course resource is not loaded. When every node is a third-party URL
     * node, it shows a toast and returns false. When only some are, it shows a partial-support
     * notice but still returns true, so the download goes ahead.
     */
    private boolean checkDownloadable() {
        boolean result = true;
        CourseTrainAndChapterEn trainAndChapterEn = mDelegate.queryCourseResource();
        if (trainAndChapterEn == null) {
            return result;
        }
        //全是第三方Url节点
        if (trainAndChapterEn.isAllThirdNode()) {
            result = false;
            ToastUtil.showToast(mActivity, R.string.no_support_download);
        } else if (trainAndChapterEn.hasThirdNode()) {
            ToastUtil.showToast(mActivity, R.string.part_of_course_no_download);
        }
        return result;
    }

    private void initCourseWebView() {
        // The WebView is created in code with the fragment's context and handed to
        // collapseWebView, which hosts it.
        courseWebView = new WebView(getContext());
        collapseWebView.setWebView(courseWebView);
        // A null base URL loads the course HTML with no origin; the HTML is loaded only when
        // queryInfoData is non-null when the view is created.
        CourseInfoEn courseInfoEn = mDelegate.queryInfoData();
        if (courseInfoEn != null) {
            courseWebView.loadDataWithBaseURL(null, courseInfoEn.course_info_html, "text/html; charset=UTF-8", "utf-8", null);
        }
    }

    /**
     * Returns true only when the server version is strictly higher than the version recorded in
     * the task, the package url is non-empty and pack_status is not 0. Example: task version 3,
     * course_version 4, url set and pack_status 1 give true; pack_status 0, or course_version 3,
     * gives false.
     */
    private boolean needsUpdate(DownloadTask task,CourseInfoEn en){
        boolean needsUpdate = false;
        int direcotyore_version = task.getInfo().version;
        int net_version = en.course_version;
        if (direcotyore_version >= net_version) {
            return needsUpdate;
        }
        String pack_url = en.pack_url;
        if (pack_url == null || pack_url.length() <= 0) {
            return needsUpdate;
        }
        if (en.pack_status == 0) {
            return needsUpdate;
        }
        return true;
    }

    /**
     * Stores the finish flag and the challenge under the keys that onCreate reads back, so they
     * are restored with the fragment's arguments.
     */
    public static CourseInfoFragment newInstance(boolean isFinish, CourseChallengeEn en) {
        CourseInfoFragment f = new CourseInfoFragment();

        Bundle b = new Bundle();
        b.putBoolean("finish_state", isFinish);
        b.putParcelable("course_challenge", en);
        f.setArguments(b);

        return f;
    }

    /**
     * Clears both output lists, then scans the labels in order. The first label of each class
     * industry, post and experience becomes a key, later labels of those classes are dropped, and
     * every tag label becomes a keyword. Keys are always added in industry, post, experience
     * order. Example: [post P, industry A, industry B, tag X] yields keys [A, P] and keywords [X].
     * A null input leaves both lists empty, and null entries are skipped.
     */
    public static void classifyLabels(ArrayList<CourseLabelEn> courseLabels, List<String> courseLabelKeys, List<String> courseKeyWords) {
        courseLabelKeys.clear();
        courseKeyWords.clear();
        if (courseLabels != null) {
            String industry = null, post = null, certification = null;
            for (int i = 0; i < courseLabels.size(); i++) {
                CourseLabelEn label = courseLabels.get(i);
                if (label != null) {
                    if (industry == null && "industry".equals(label.getClassification())) {
                        industry = label.getName();
                    } else if (post == null && "post".equals(label.getClassification())) {
                        post = label.getName();
                    } else if (certification == null && "experience".equals(label.getClassification())) {
                        certification = label.getName();
                    } else if ("tag".equals(label.getClassification())) {
                        courseKeyWords.add(label.getName());
                    }
                }
            }
            if (industry != null) {
                courseLabelKeys.add(industry);
            }
            if (post != null) {
                courseLabelKeys.add(post);
            }
            if (certification != null) {
                courseLabelKeys.add(certification);
            }
        }
    }


    /**
     * Sends the inverse of the current favor state and sets favorPending so repeat taps are
     * ignored; the model and icon change only when onFavorResult reports success.
     */
    private void toggleFavor() {
        CourseInfoEn course = mDelegate.queryInfoData();
        if (course == null || course.plan == null)
            return;
        favorPending = true;
        boolean favor = !course.getIs_favor();
        ((RemoteDataManager) appRuntime.getManager(3)).setCourseFavor(favor, course.plan.getId(), course.getSolution_id(), course.getCourse_id());
    }

    /**
     * Sends the inverse of the current like state and sets likePending; the model and icon change
     * only in onLikeResult.
     */
    private void toggleLike() {
        CourseInfoEn course = mDelegate.queryInfoData();
        if (course == null || course.plan == null)
            return;
        likePending = true;
        boolean like = !course.getIs_like();
        ((RemoteDataManager) appRuntime.getManager(3)).likeCourse(like, course.plan.getId(), course.getCourse_id());
    }

    /**
     * Asks for the lecturer's presence; the answer comes back through onLecturerPresenceResult,
     * which enables or disables the lecturer name link.
     */
    private void loadLecturerInfo() {
        CourseInfoEn en = mDelegate.queryInfoData();
        if (en == null) {
            return;
        }
        ((RemoteDataManager) appRuntime.getManager(3)).checkLecturerPresence(en.getLecturer_id());
    }

    /**
     * Stores the course info as the button's tag so onClick can read it back. The label becomes
     * the go-comment text only when the user has not evaluated yet (evaluation_state 0), has
     * finished studying, and either no pass rule is configured or pass_state is 2. Otherwise it
     * shows the evaluation count through the share_count format. If course info, resource or
     * pass_way is missing, the text is left unchanged.
     */
    private void updateEvaluateButton() {
        CourseTrainAndChapterEn trainAndChapterEn = mDelegate.queryCourseResource();
        CourseInfoEn courseInfoEn = mDelegate.queryInfoData();
        evaluateButton.setTag(courseInfoEn);
        evaluateButton.setOnClickListener(this);
        boolean flag = false;
        CourseChallengeEn challenge = trainAndChapterEn == null ? null: trainAndChapterEn.pass_way;

        if (courseInfoEn != null && trainAndChapterEn != null && challenge != null) {
            int pass_type =challenge.getPass_type();

            //评价事物计算
            int comment_cou = courseInfoEn.evaluation_num;
            int comment_state = courseInfoEn.getEvaluation_state();

            //通过状态
            int pass_challenge_state = challenge.getPass_state();

            if (comment_state == 0 && challenge.hasFinishStudy()) {

                if (!challenge.hasPassConfig()) {
                    flag = true;
                } else {
                    if ( pass_challenge_state == 2) {
                        flag = true;
                    }
                }
            }

            if (flag) {
                evaluateButton.setText(getResources().getString(R.string.go_comment));
            } else {
                String format_comment = getString(R.string.share_count, comment_cou);
                evaluateButton.setText(format_comment);
            }
        }



        // The button and the star bar are shown or hidden together according to the user's
        // study-evaluate switch, whatever label was chosen above.
        if (UserInfo2.getInstance(mActivity).is_open_study_evaluate()) {
            evaluateButton.setVisibility(View.VISIBLE);
            starsBar.setVisibility(View.VISIBLE);
        } else {
            evaluateButton.setVisibility(View.GONE);
            starsBar.setVisibility(View.GONE);
        }

    }



    /**
     * Opens the system chooser for plain-text sharing; if starting it throws, for example when no
     * app can handle it, a toast is shown instead.
     */
    public static void shareText(Context context, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.more_share)));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.cannot_find_share_software), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by a first download and by resuming a paused, stopped or to-start task. The package
     * counts as ready when pack_status is 1 with a non-empty url, or when pack_status is -1
     * whatever the url; status 0, or status 1 with an empty url, shows the not-packed toast. On
     * Wi-Fi, a task is created if needed and started at once. On mobile data, the user is asked
     * first. With no network, a toast is shown.
     */
    private void handleDownloadClick() {
        CourseInfoEn courseInfoEn = mDelegate.queryInfoData();
        if(courseInfoEn == null || courseInfoEn.plan == null){
            return;
        }
        int status = courseInfoEn.pack_status;
        String url = courseInfoEn.pack_url;
        boolean isPackComplete = (status == 1 && !TextUtils.isEmpty(url))
                || status == -1;

        if (!isPackComplete) {
            ToastUtil.showToast(getActivity(),
                    R.string.course_not_pack_later_download);
            return;
        }
        if (NetworkUtil.isWifiConnected(getActivity())) {
            //wifi 网络
            if (downloadTask == null) {
                // The added-to-download toast appears only when a new task is created; a resumed
                // task starts without it.
                ToastUtil.showToast(mActivity, R.string.course_add_to_download);
                String user_id = UserInfo2.getInstance(mActivity).user_id;
                CourseDownloadInfo info = new CourseDownloadInfo(
                        user_id,
                        String.valueOf(courseInfoEn.plan.getId()),
                        courseInfoEn.plan.getName(),
                        String.valueOf(courseInfoEn.getSolution_id()),
                        String.valueOf(courseInfoEn.getCourse_id()),
                        courseInfoEn.getCourse_name(),
                        courseInfoEn.pack_url,
                        courseInfoEn.pack_size,
                        courseInfoEn.course_version,
                        courseInfoEn.getThumbnail_url());
                DownloadController.getInstance().addTask(info);
                downloadTask = DownloadController.getInstance().getTask(String.valueOf(courseInfoEn.plan.getId()),
                        String.valueOf(courseInfoEn.getSolution_id()),
                        String.valueOf(courseInfoEn.getCourse_id())
                );
            }
            //开始下载
            startDownload();
        } else if (NetworkUtil.isMobileConnected(getActivity())) {
            showWifiDownloadDialog();
        } else {
            //网络未连接，请重试
            ToastUtil.showToast(mActivity, R.string.error_network_try);
        }
    }


    /**
     * Public so the host can re-bind the study status; it does nothing before onCreateView has set
     * rootView, and it builds a new StudyStatusHolder over the root view on each call.
     */
    public void bindChallenge(CourseChallengeEn vo) {
        if(rootView==null){
            return;
        }
        StudyStatusHolder holder = new StudyStatusHolder(rootView);
        holder.bindValidStatus(getContext(),vo,false);
    }

    /**
     * Resets the icon and downloadIconRes together, so the next tap is handled as a fresh download
     * rather than an already-downloaded one.
     */
    public void showDownloadIdle() {
        downloadIconRes = R.drawable.icon_download_normal;
        downIcon.setBackgroundResource(R.drawable.icon_download_normal);
    }

    /**
     * Clears the flag that startDownload set, so the download icon accepts taps again.
     */
    public void onDownloadStopped() {
        downloading = false;
    }

    /**
     * Each branch re-reads the course data from the delegate; branches that check for null do
     * nothing for taps made before the data is loaded.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.share_icon: {
                CourseInfoEn courseInfoEn = mDelegate.queryInfoData();
                if(courseInfoEn == null || courseInfoEn.plan == null){
                    return;
                }
                long plan_id = courseInfoEn.plan.getId();
                long solution_id = courseInfoEn.getSolution_id();
                long course_id = courseInfoEn.getCourse_id();
                // Example: plan 12, solution 3 and course 45 give plan/12/series/3/courses/45,
                // which is appended to ApiConfig.baseUrl and put into the share text with the app
                // and course names.
                String path = String.format("plan/%d/series/%d/courses/%d", plan_id, solution_id, course_id);
                String url = ApiConfig.baseUrl + path;
                String mainTitle = String.format(getResources().getString(R.string.node_share_content), getString(R.string.app_name),
                        courseInfoEn.getCourse_name(), url);
                shareText(mActivity, "", mainTitle);
                break;
            }
            case R.id.collection_icon:
                // Taps are ignored while a favor request is outstanding; onFavorResult clears the
                // flag.
                if (favorPending) {
                    return;
                }
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    toggleFavor();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.net_ungivable_retry);
                }
                break;
            case R.id.praise_icon:
                // Same guard for likes, cleared in onLikeResult.
                if (likePending) {
                    return;
                }
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    toggleLike();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.net_ungivable_retry);
                }
                break;
            case R.id.down_icon:
                //是否正在下载
                if (downloading) {
                    ToastUtil.showToast(mActivity, R.string.course_downloading);
                    return;
                }

                //含第三方节点时不支持或部分不支持下载
                if (!checkDownloadable()) {
                    return;
                }

                //需要更新
                if (downloadIconRes == R.drawable.icon_download_update) {
                    //更新
                    downloadTask = null;
                    // Clearing both fields makes addAndStartDownload add a new task for the newer
                    // package instead of reusing the old one; they are cleared before any dialog,
                    // so they stay null even if the user cancels.
                    downloadInfo = null;
                    // On Wi-Fi the prompt asks whether to update, and on mobile data
                    // showUpdateDialog warns about data cost; both confirm paths call
                    // addAndStartDownload.
                    if (NetworkUtil.isWifiConnected(getActivity())) {
                        MessageDialog.showWithButtons(getActivity(), getString(R.string.dlg_title),
                                getString(R.string.course_not_newest_if_update), getString(R.string.update),
                                new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View view) {
                                        addAndStartDownload();
                                    }
                                }, getString(R.string.cancel), null);
                    } else if (NetworkUtil.isMobileConnected(getActivity())) {
                        showUpdateDialog();
                    } else {
                        //网络未连接，请重试
                        ToastUtil.showToast(mActivity, R.string.error_network_try);
                    }
                    return;
                }

                // The press icon covers both finished downloads and downloads started on this
                // screen, so this check runs only after the downloading flag check above.
                if (downloadIconRes == R.drawable.icon_download_press) {
                    //已下载
                    ToastUtil.showToast(mActivity, R.string.course_downloaded);
                    return;
                }
                //任务已添加
                if (downloadTask != null) {
                    // FINISHED, STARTED and WAIT only show a toast; PAUSED, TOSTART and STOPPED
                    // resume through handleDownloadClick; any other state does nothing.
                    DownloadState downloadState = downloadTask.getInfo().downloadState;
                    if (downloadState == DownloadState.FINISHED
                            || downloadState == DownloadState.STARTED
                            || downloadState == DownloadState.WAIT) {
                        //已经在下载
                        ToastUtil.showToast(mActivity, R.string.course_add_to_download);
                    } else if (downloadState == DownloadState.PAUSED
                            || downloadState == DownloadState.TOSTART
                            || downloadState == DownloadState.STOPPED) {
                        //已存在等待下载
                        handleDownloadClick();
                    }
                } else {
                    CourseInfoEn courseInfoEn = mDelegate.queryInfoData();
                    if(courseInfoEn == null || courseInfoEn.plan == null){
                        return ;
                    }
                    //任务未添加
                    downloadInfo = DownloadController.getInstance().getDao()
                            .queryFinishedCourse(
                                    String.valueOf(courseInfoEn.plan.getId()),
                                    String.valueOf(courseInfoEn.getSolution_id()),
                                    Long.toString(courseInfoEn.getCourse_id()), userId);
                    // A finished record with no live task counts as already downloaded; a new
                    // download begins only when neither exists.
                    if (downloadInfo != null) {
                        ToastUtil.showToast(mActivity, R.string.course_add_to_download);
                    } else {
                        //新的下载任务
                        handleDownloadClick();
                    }
                }
                break;

            case R.id.btn_evaluate:
                // The tag was set by updateEvaluateButton and can be null if no course info was
                // loaded at that time.
                CourseInfoEn courseInfoEn2 = (CourseInfoEn) evaluateButton.getTag();
                String s = evaluateButton.getText().toString();
                // The button's current text decides the action: the go-comment label opens the
                // add-evaluation screen, and any other label opens the evaluation list.
                if (getResources().getString(R.string.go_comment).equals(s)) {
                    CourseEvaluateAddActivity.launch(mActivity, courseInfoEn2);
                } else {
                    CourseTrainAndChapterEn trainAndChapterEn = mDelegate.queryCourseResource();
                    CourseChallengeEn challenge = trainAndChapterEn == null ? null : trainAndChapterEn.pass_way;
                    if (courseInfoEn2 != null && trainAndChapterEn != null && challenge != null) {
                        int pass_type = challenge.getPass_type();

                        //评价状态
                        int comment_state = courseInfoEn2.getEvaluation_state();

                        //通过状态
                        int pass_challenge_state = challenge.getPass_state();

                        boolean flag = false;         //标志是什么显示
                        if (!challenge.hasFinishStudy()) {


                        } else {
                            if (!challenge.hasPassConfig()) {
                                flag = true;
                            } else {
                                if (pass_challenge_state == 2) {
                                    flag = true;
                                }

                            }

                        }
                        // The list screen's boolean is true when study is finished and either no
                        // pass rule exists or pass_state is 2; unlike the button label, the user's
                        // evaluation state plays no part here. Nothing opens if course info,
                        // resource or pass_way is missing.
                        if (flag) {
                            CourseEvaluateActivity.launch(mActivity,
                                    Long.toString(courseInfoEn2.getCourse_id()), null,true);
                        } else {
                            CourseEvaluateActivity.launch(mActivity,
                                    Long.toString(courseInfoEn2.getCourse_id()), null,false);

                        }
                    }
                }

                break;
            case R.id.tv_lecture_name_label:
                // Reached only when the lecturer feature is on, since onCreateView registers this
                // listener only then; a null lecturer name blocks the launch.
                CourseInfoEn course = mDelegate.queryInfoData();
                if (course != null && course.getLecturer_name() != null) {
                    LecturerDetailActivity.launch(mActivity, course.getLecturer_id());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the label and keyword lists before any view exists and reads the challenge from the
     * arguments set by newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labelKeys = new ArrayList<String>();
        keywords = new ArrayList<String>();

        Bundle bundle = getArguments();
        if(bundle != null){
            boolean isFinish = bundle.getBoolean("finish_state",false);
            courseChallenge = bundle.getParcelable("course_challenge");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view used by refreshView is found before refreshView is called at the end, so any
        // new view field it writes must also be looked up before that call.
        View viewRoot = inflater.inflate(R.layout.fragment_courseinfo, container, false);
        rootView=viewRoot;
        TextView course_name_label = (TextView) viewRoot.findViewById(R.id.course_name_label);
        courseNameText = (ExpandableTextView) viewRoot.findViewById(R.id.expand_text_view);
        studyTimeLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_study_time);
        validTimeStart = (TextView) viewRoot.findViewById(R.id.tv_valid_time_start);
        validTimeEnd = (TextView) viewRoot.findViewById(R.id.tv_valid_time_end);
        TextView tvTillOrAfter = (TextView) viewRoot.findViewById(R.id.tv_till_or_after);
        TextView tvDeadline = (TextView) viewRoot.findViewById(R.id.tv_deadline);
        TextView tvTimeStatus = (TextView) viewRoot.findViewById(R.id.tv_time_status);
        ImageView ivTimeStatus = (ImageView) viewRoot.findViewById(R.id.iv_time_status);
        ImageView ivStudyStatus = (ImageView) viewRoot.findViewById(R.id.iv_study_status);
        lectureLabel = (TextView) viewRoot.findViewById(R.id.tv_lecture_label);
        lectureNameLabel = (TextView) viewRoot.findViewById(R.id.tv_lecture_name_label);
        starsBar = (RatingBar) viewRoot.findViewById(R.id.stars);
        keywordView = (WordWrapView) viewRoot.findViewById(R.id.key_list);
        keyLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_key);
        targetTagGroup = (TagGroup) viewRoot.findViewById(R.id.target_list);
        courseImage = (SimpleDraweeView) viewRoot.findViewById(R.id.iv_course_image);
        collapseWebView = (CollapseWebView) viewRoot.findViewById(R.id.clw_desc);
        avgScoreText = (TextView)viewRoot.findViewById(R.id.course_avg_score);

        CourseInfoEn initialInfo = mDelegate.queryInfoData();
        // The course image is loaded here only if data is already available; refreshView does not
        // load it again.
        if (initialInfo != null) {
            String thumbnailUrl = initialInfo.getThumbnail_url();
            courseImage.setController(ImageControllerUtil.buildDraweeController(courseImage.getController(), thumbnailUrl));
        }

        moreText = (TextView) viewRoot.findViewById(R.id.more_text);
        initCourseWebView();
        // The description can be ellipsized to three lines only once moreText has been measured,
        // so this waits for the first pre-draw. The listener removes itself so the work runs once,
        // and returning true lets the frame draw.
        moreText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                moreText.getViewTreeObserver().removeOnPreDrawListener(this);
                CourseInfoEn drawInfo = mDelegate.queryInfoData();
                if (drawInfo != null) {
                    NDTextUtil.setEllipsize(mActivity, moreText, drawInfo.getCourse_info(), 3);
                }
                return true;
            }
        });

        evaluateButton = (TextView) viewRoot.findViewById(R.id.btn_evaluate);

        // Captured once here and used later for the finished-course lookups.
        userId=UserInfo2.getInstance(getActivity()).user_id;
        collectionIcon = (ImageView) viewRoot.findViewById(R.id.collection_icon);
        praiseIcon = (ImageView) viewRoot.findViewById(R.id.praise_icon);
        downIcon = (ImageView) viewRoot.findViewById(R.id.down_icon);
        shareIcon = (ImageView) viewRoot.findViewById(R.id.share_icon);

        collectionIcon.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
        downIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        // The lecturer name is clickable only when the lecturer feature is enabled for the user.
        if(UserInfo2.getInstance(getActivity()).is_open_lecturer()){
            lectureNameLabel.setOnClickListener(this);
        }
        refreshView();
        loadLecturerInfo();
        return viewRoot;

    }

    /**
     * Like onDownloadStopped, clears the downloading flag so download taps are handled again.
     */
    public void onDownloadCancelled() {
        downloading = false;
    }

    /**
     * Can be called again by the host after data changes; it returns early while the delegate,
     * course info or plan is missing. Every view is rebound on each call except the course name,
     * which is set only once.
     */
    public void refreshView() {
        if(mDelegate==null){
            return;
        }
        CourseInfoEn courseinfo = mDelegate.queryInfoData();
        if(courseinfo == null || courseinfo.plan == null){
            return;
        }
        if (!nameSet) {
            courseNameText.setText(courseinfo.getCourse_name());
            nameSet = true;
        }

        // The validity row is shown only when both the start and end strings are non-empty.
        if (StringUtils.isEmpty(courseinfo.valid_time_start)
                || StringUtils.isEmpty(courseinfo.valid_time_end)) {
            studyTimeLayout.setVisibility(View.GONE);
        } else {
            studyTimeLayout.setVisibility(View.VISIBLE);
            validTimeStart.setText(courseinfo.valid_time_start);
            validTimeEnd.setText(courseinfo.valid_time_end);
        }

        ValidTimeHolder holder = new ValidTimeHolder(rootView);
        holder.bindValidTime(courseinfo);
        lectureNameLabel.setText(courseinfo.getLecturer_name());
        starsBar.setRating(courseinfo.getStar_level());

        //显示平均分

        DecimalFormat decimalFormat=new DecimalFormat("0.0");

        // The star level is doubled onto a ten-point scale and printed with one decimal: 3.5 stars
        // gives 7.0, shown as 7.0.
        String avg_score =decimalFormat.format( courseinfo.getStar_level() *2f);

        avgScoreText.setText(avg_score);

        classifyLabels(courseinfo.getLabels(), labelKeys, keywords);
        targetTagGroup.setTags(labelKeys);
        // Keyword views are removed and re-inflated on each refresh so repeated calls don't
        // duplicate them; each is capped at the screen width minus 80 dp.
        keywordView.removeAllViews();
        for (String key : keywords) {
            TextView txt = (TextView) getLayoutInflater().inflate(R.layout.course_keyword, keywordView, false);
            txt.setId(R.id.txtHotKeyword);
            txt.setMaxWidth(EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(80));
            txt.setText(key);
            keywordView.addView(txt);
        }
        if (keywords != null && keywords.isEmpty()) {
            keyLayout.setVisibility(View.GONE);
        }

        // A live controller task takes priority over a finished record. With a task, the icon is
        // update only if needsUpdate says so. Without one, a finished record whose version is
        // below course_version also shows update; for example, record version 2 against
        // course_version 3 gives update. With neither, the normal icon is used.
        downloadTask = DownloadController.getInstance().getTask(String.valueOf(courseinfo.plan.getId()),
                String.valueOf((courseinfo.getSolution_id())),
                String.valueOf(courseinfo.getCourse_id()));
        downloadInfo = DownloadController.getInstance().getDao()
                .queryFinishedCourse(
                        String.valueOf(courseinfo.plan.getId()),
                        String.valueOf(courseinfo.getSolution_id()),
                        String.valueOf(courseinfo.getCourse_id()), userId);

        if (downloadTask != null) {//如果已经下载，在tasks中
            if (needsUpdate(downloadTask,courseinfo)) {
                downloadIconRes = R.drawable.icon_download_update;
            } else {
                //已经存在
                downloadIconRes = R.drawable.icon_download_press;
            }
        } else if (downloadInfo != null) {
            if(downloadInfo.version < courseinfo.course_version) {
                downloadIconRes = R.drawable.icon_download_update;
            }else{
                //已经存在，未启动下载任务
                downloadIconRes = R.drawable.icon_download_press;
            }
        } else {
            //未创建
            downloadIconRes = R.drawable.icon_download_normal;
        }
        // The chosen resource stays in downloadIconRes, which onClick compares against.
        downIcon.setBackgroundResource(downloadIconRes);

        boolean isFavor = courseinfo.getIs_favor();
        collectionIcon.setBackgroundResource(isFavor ? R.drawable.icon_collection_press : R.drawable.icon_collection_normal);

        boolean isLike = mDelegate.queryInfoData().getIs_like();
        praiseIcon.setBackgroundResource(isLike ? R.drawable.icon_praise_press : R.drawable.icon_praise_normal);

        //评价按钮
        updateEvaluateButton();

        //挑战状态显示

        bindChallenge(courseChallenge);

    }

    /**
     * Clears favorPending on both outcomes. On success, the model, icon and toast follow the new
     * state. On failure, isFavor picks which failure message is shown and the model is left as it
     * was.
     */
    public void onFavorResult(boolean result, boolean isFavor) {
        favorPending = false;
        if (result) {
            CourseInfoEn course = mDelegate.queryInfoData();
            course.setIs_favor(isFavor);
            collectionIcon.setBackgroundResource(isFavor ? R.drawable.icon_collection_press : R.drawable.icon_collection_normal);
            String msg = isFavor ?
                    getString(R.string.favor_success)
                    : getString(R.string.canceled_favor);
            ToastUtil.showToast(mActivity, msg);
        } else {
            String msg = isFavor ? getString(R.string.favor_fail) : getString(R.string.cancel_favor_fail);
            ToastUtil.showToast(mActivity, msg);
        }
    }

    /**
     * Ignored on failure, on a null presence, or when the lecturer feature is off. A present
     * lecturer gets the highlight colour on both labels and an enabled name link; an absent one
     * only has the link disabled and keeps its colour.
     */
    public void onLecturerPresenceResult(boolean result, PresenceEn en) {
        if (result && en != null) {
            if(!UserInfo2.getInstance(getActivity()).is_open_lecturer())
                return;
            if (en.isPresence) {
                lectureLabel.setTextColor(getResources().getColor(R.color.z_2_f));
                lectureNameLabel.setTextColor(getResources().getColor(R.color.z_2_f));
            }
            lectureNameLabel.setEnabled(en.isPresence);
        }
    }

    /**
     * On success, the model and praise icon take the returned state; on failure, the state picks
     * which failure message is shown and the model is left as it was.
     */
    public void onLikeResult(boolean result, boolean state) {
        CourseInfoEn course = mDelegate.queryInfoData();
        if(course == null || course.plan == null){
            return;
        }
        likePending = false;
        if (result) {
            course.setIs_like(state);
            praiseIcon.setBackgroundResource(state ? R.drawable.icon_praise_press : R.drawable.icon_praise_normal);
            String msg = state ? getString(R.string.like_success) : getString(R.string.canceled_like);
            ToastUtil.showToast(getActivity(), msg);
        } else {
            String msg = state ? getString(R.string.like_fail) : getString(R.string.cancel_like_fail);
            ToastUtil.showToast(getActivity(), msg);
        }
    }

    public void onVisibilityChanged(boolean visibility) {
    }

    /**
     * Supplies the course data this fragment shows; either method may return null before the data
     * is loaded, and most callers here check for that.
     */
    public interface CourseInfoDelegate {
        CourseInfoEn     queryInfoData();

        CourseTrainAndChapterEn queryCourseResource();
    }
}
