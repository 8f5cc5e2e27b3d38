/*
 * Runs the home screen: it builds the page views, registers three observers with appRuntime and
 * renders each reply as it arrives. Data requests go out through managers fetched by index (1 or
 * 3) from onResume and from pull-to-refresh. Replies come back on those observers: the banner,
 * sign-in state, the daily-task badge, a navigation grid of at most 8 entries, the study plan
 * list, the period plan and new-staff cards, the latest exam message and guess-like courses. The
 * task fields and counters set by these callbacks are read later by the click handler and by
 * updateDailyState. initViews must run before the observers are registered, because every callback
 * writes to view fields; onDestroy unregisters them.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.CommunityModule;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.ExamRefEn;
import com.jalvidor.base.common.entity.NavigationEntry;
import com.jalvidor.base.common.entity.NavigationEntry.NavigationType;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.FeedbackActivity;
import com.jalvidor.base.ui.activity.PrivacyPolicyInfoCollectActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.LearnFinishActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.MyCollectionActivity;
import com.jalvidor.base.ui.activity.MyCommunityActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.MyExamActyivity;
import com.jalvidor.base.ui.activity.MyReportWebActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.MyTeachingActivity;
import com.jalvidor.base.ui.activity.NewStaffTrainActivity;
import com.jalvidor.base.ui.activity.PeriodPlanActivity;
import com.jalvidor.base.ui.activity.QaActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.StudyPlanNewActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TopicGroupListActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WeiboListActivity;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.DailyStatus;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.shimmer.ShimmerFrameLayout;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.OnOneOffItemClickListener;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.GenseeUtils;
import com.umeng.analytics.MobclickAgent;

import app.adapter.HomeTaskAdapter2;
import app.adapter.NavigationAdapter;
import app.runtime.ApiResponse;
import app.helper.CloudAtlasLogger;
import app.helper.ContextAction;
import app.helper.MessageDialog;
import app.helper.PrefStore;
import app.helper.TimeUtils;
import app.remote.ApiResponseRouter;
import app.remote.EventObserver;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;
import app.course.study.StudyStatusHolder;
import banner.BannerController;
import widget.GuessLikeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener: initViews attaches this instance to most tappable views, and
 * onClick dispatches on the view id.
 */
public class HomeFragment extends ScanBaseFragment implements
        View.OnClickListener{
    /**
     * Used only for the debug log in checkSignState.
     */
    private static final String LOG_TAG = HomeFragment.class.getSimpleName();

    /**
     * Created in initViews and driven by the lifecycle: onResume starts auto play, onPause stops
     * it and onDestroy releases it. Those calls assume initViews has run; only the banner callback
     * checks it for null.
     */
    private BannerController bannerHelper;
    // base info
    private boolean isSigned = true;
    /**
     * Set by updateSignIcon, true once the user is signed in; onNewMessageCheck refreshes the
     * daily badge only while this is true, so an unsigned user sees the sign icon instead.
     */
    private boolean dailyEnabled;
    /**
     * Guards requestSign against sending a second sign-in while one is in flight; onSignin clears
     * it on a failed reply or a successful sign-in.
     */
    private boolean signRequesting;
    /**
     * Visible only while the user is not signed in; tapping it calls requestSign.
     */
    private ImageView signIcon;

    /**
     * Pull-to-refresh container; respHomeStudyPlan stops its refresh indicator, and the refresh
     * listener stops it itself when throttled.
     */
    private XScrollView scrollView;
    /**
     * Shown in place of the study plan list when the list has no items; the divider line is
     * anchored below whichever of the two is showing.
     */
    private LinearLayout emptyStudyLayout;
    /**
     * Section titles whose text respGetHomeConfigUi may replace with a configured rename.
     */
    private TextView studyArrangeTitle, electiveTitle, newStaffTitle;
    private TextView scanText;
    /**
     * Becomes VISIBLE for unread push or announcement messages; otherwise INVISIBLE, which keeps
     * its layout space.
     */
    private View noticeDot;
    /**
     * Daily-task entry; updateDailyState shows or hides it and decides whether it shimmers.
     */
    private ShimmerFrameLayout dailyShimmerLayout;
    private TextView dailyCountText;
    /**
     * Latest pending-task flag from onNewMessageCheck, read by updateDailyState.
     */
    private boolean undoTask;
    /**
     * Latest count of unclaimed rewards from onNewMessageCheck; 0 means none, and above 99 it is
     * shown as "99+".
     */
    private int untakeWelfareCount;
    /**
     * Shown whenever the device reports no network; tapping it opens the download list.
     */
    private View noNetView;
    /**
     * Shown in onCreateView and hidden by the first study plan reply, whether or not that reply
     * succeeded.
     */
    private View progressBar;
    /**
     * Repositioned by updateStudyPlan below either the list or the empty layout.
     */
    private View dividerLine;

    // Homepage recommend
    private LinearLayout recommendEmptyLayout;
    /**
     * Built in initViews from the root view with the argument 4; updateGuessLike feeds it courses.
     */
    private GuessLikeHelper guessLikeView;
    /**
     * Backing list for guessLikeView; cleared and refilled on every reply.
     */
    private List<CommonCourseEn> guessLikeCourses = new ArrayList<>();

    // period plan
    private LinearLayout periodPlanLayout;
    /**
     * periodTitle may be renamed by config, and its current text is passed to the period plan
     * screen.
     */
    private TextView periodTitle, periodPlanName, periodPlanReward, periodPlanFinish, periodPlanMore;
    private SimpleDraweeView periodPlanImage;
    /**
     * The period plan card; its image, name, reward and finish views are looked up inside it.
     */
    private View periodPlanView;

    // new staff
    private LinearLayout newStaffLayout;
    private TextView newStaffName, newStaffReward, newStaffFinish, newStaffMore;
    private SimpleDraweeView newStaffImage;
    /**
     * The new-staff card; its child views are looked up inside it.
     */
    private View newStaffView;

    // navigation
    private GridView navigationGrid;
    /**
     * Created once in initViews and handed to the navigation adapter; replies refill it in place
     * and then call notifyDataSetChanged, so it is never reassigned.
     */
    private List<NavigationEntry> navigationList;
    private NavigationAdapter navigationAdapter;

    // message
    private TextView teacherNameText, examDescText;
    /**
     * Holds the latest exam message; shown only when a non-empty message list arrives.
     */
    private RelativeLayout examNotifyLayout;
    private View examDivider;

    // course data
    private ListView studyPlanList;
    /**
     * The same instance is given to the adapter and to setTasks, and onDestroy walks it to
     * unregister course tasks.
     */
    private ArrayList<HomeTaskEn> studyPlanItems = new ArrayList<>();
    private HomeTaskAdapter2 taskAdapter;

    /**
     * Null until a successful new-staff reply; a failed reply hides the card but keeps the
     * previous task, and onClick checks for null before launching.
     */
    private TaskEn newStaffTask = null;
    /**
     * First task of the latest successful period plan reply; null until one arrives.
     */
    private TaskEn periodPlanTask = null;

    /**
     * Observer for home content replies, registered in onCreateView and unregistered in onDestroy.
     */
    private ApiResponseRouter homeListener = new ApiResponseRouter() {
        @Override
        public void respGetGuessLikeCourse(boolean isSuccess, ArrayList<CommonCourseEn> courseList) {
            // isSuccess is not checked here; updateGuessLike handles a null or empty list.
            updateGuessLike(courseList);
        }

        @Override
        public void respHomeStudyPlan(boolean isSuccess, ArrayList<HomeTaskEn> taskList) {
            // Refresh and progress are ended before the success check, so a failed reply still
            // stops both spinners.
            scrollView.stopRefresh();
            hideProgressBar();
            if (isSuccess) {
                updateStudyPlan(taskList);
            }
        }

        @Override
        public void respGetPeriodPlan(boolean isSuccess, ApiResponse<List<TaskEn>> tasks) {
            // Only the first task is shown, and loadPeriodPlan asks for page 1 with size 1; a
            // failed, null or empty reply hides both the section and the card.
            if (isSuccess && tasks != null && tasks.data != null && tasks.data.size() > 0) {
                periodPlanTask = tasks.data.get(0);
                bindPeriodPlanView();
            } else {
                periodPlanLayout.setVisibility(View.GONE);
                periodPlanView.setVisibility(View.GONE);
            }
        }

        @Override
        public void respGetNewStaff(boolean isSuccess, ApiResponse<TaskEn> task) {
            // A reply with data shows the card even if config hid it earlier.
            if (isSuccess && task != null && task.data != null) {
                newStaffTask = task.data;
                newStaffLayout.setVisibility(View.VISIBLE);
                newStaffView.setVisibility(View.VISIBLE);
                bindNewStaffView();
            } else {
                newStaffLayout.setVisibility(View.GONE);
                newStaffView.setVisibility(View.GONE);
            }
        }

        @Override
        public void respGetHomeNavigation(boolean isSuccess, ApiResponse<List<NavigationEntry>> response) {
            // A failed or data-less reply leaves the grid and its entries as they were.
            if (isSuccess && response != null && response.data != null) {
                navigationList.clear();
                if (response.data.size() > 0) {
                    // At most 8 entries are kept: a reply with 10 shows the first 8, one with 5
                    // shows all 5.
                    if (response.data.size() > 8) {
                        navigationList.addAll(response.data.subList(0, 8));
                    } else {
                        navigationList.addAll(response.data);
                    }
                    navigationGrid.setVisibility(View.VISIBLE);
                } else {
                    // An empty list hides the grid, but the adapter and height are still refreshed
                    // below with zero entries.
                    navigationGrid.setVisibility(View.GONE);
                }

                navigationGrid.setNumColumns(4);
                navigationAdapter.notifyDataSetChanged();
                // Rows are ceil(size / 4): 8 entries give 2 rows, 5 give 2, 4 give 1, 0 give 0.
                NDTextUtil.setGridViewHeight(navigationGrid, (int) Math.ceil(navigationList.size() / 4F));
            }
        }

        @Override
        public void respGetHomeConfigUi(boolean isSuccess, ApiResponse<ConfigList> response) {
            // A success reply with no data changes nothing.
            if (isSuccess && response.data != null) {
                // Maps each config code to the title view it may rename; only these four codes can
                // rename anything.
                Map<String, TextView> titleMap = new HashMap<>();
                titleMap.put("new_staff", newStaffTitle);
                titleMap.put("period_plan", periodTitle);
                titleMap.put("study_arrange", studyArrangeTitle);
                titleMap.put("elective_recommend", electiveTitle);

                // Every config entry is checked; period_plan and new_staff also toggle their
                // sections and start their loads.
                for (CommunityModule config : response.data.configs) {
                    if (config.code.equals("period_plan")) {
                        if (config.display_status) {
                            // Showing the section here is provisional: respGetPeriodPlan hides it
                            // again if no task comes back.
                            loadPeriodPlan();
                            periodPlanLayout.setVisibility(View.VISIBLE);
                            periodPlanView.setVisibility(View.VISIBLE);
                        } else {
                            periodPlanLayout.setVisibility(View.GONE);
                            periodPlanView.setVisibility(View.GONE);
                        }
                    } else if (config.code.equals("new_staff")) {
                        if (config.display_status) {
                            newStaffLayout.setVisibility(View.VISIBLE);
                            newStaffView.setVisibility(View.VISIBLE);
                            // The card is shown before the task loads; respGetNewStaff hides it on
                            // failure or missing data.
                            loadNewStaffTask();
                        } else {
                            newStaffLayout.setVisibility(View.GONE);
                            newStaffView.setVisibility(View.GONE);
                        }
                    }

                    // An empty rename keeps the layout's title; the loop stops at the first
                    // matching key.
                    for (Map.Entry<String, TextView> title : titleMap.entrySet()) {
                        if (config.code.equals(title.getKey())) {
                            if (!StringUtils.isEmpty(config.rename)) {
                                title.getValue().setText(config.rename);
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Observer for banner, message, sign-in and exam-message replies, registered alongside
     * homeListener.
     */
    private ResponseDispatcher messageListener = new ResponseDispatcher() {
        @Override
        public void onAdvertisementList(boolean isSuccess, ArrayList<HomeBannerEn> bannerList) {
            // Update banner.
            if (bannerHelper != null) {
                // The success flag goes to the banner controller with the list, so it decides what
                // a failed load shows.
                bannerHelper.onBannersLoaded(isSuccess, bannerList);
            }
        }

        @Override
        public void onNewMessageCheck(boolean isSuccess, DailyStatus check) {
            // Update notice dot and daily task state.
            if (isSuccess) {
                if (check != null) {
                    noticeDot.setVisibility(check.unread_push_msg || check.announcement_msg ? View.VISIBLE : View.INVISIBLE);
                    // Stored even while the user is unsigned, so updateSignIcon(true) can use it
                    // later.
                    undoTask = check.undo_task;
                    untakeWelfareCount = check.untake_welfare_count;
                    if (dailyEnabled) {
                        updateDailyState();
                    }
                }
            } else {
                // A failed check hides the dot but leaves undoTask and untakeWelfareCount as they
                // were.
                noticeDot.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTodaySigninChecked(boolean isSuccess, boolean isSignin) {
            if (isSuccess) {
                // Next check time is the start of the current day, as floored by TimeUtils, plus
                // 86,400,000 ms, so checkSignState reuses the cached state until that moment.
                long nextDay = TimeUtils.floorToDay(System.currentTimeMillis()) + 24 * 3600 * 1000l;
                appRuntime.setNextSignCheckTime(nextDay); // Important, update next check-in time.
                appRuntime.setSigned(isSignin); // Mark sign state.

                isSigned = isSignin;
                updateSignIcon(isSigned);
            }
        }

        @Override
        public void onSignin(boolean isSuccess, boolean isSignInSuccess, TaskRewardInfo taskReward) {
            if (isSuccess) {
                if (isSignInSuccess) {
                    isSigned = true;
                    signRequesting = false;
                    if (taskReward != null) {
                        showSignSuccessDialog(taskReward.gold, taskReward.exp);
                        updateSignIcon(true);
                    }
                } else {
                    isSigned = true;
                    updateSignIcon(true);
                }
                appRuntime.setSigned(true); // Mark sign state.

            } else {
                // Clearing the flag on failure lets the user tap the sign icon again.
                signRequesting = false;
            }

        }

        @Override
        public void onLatestUserMessages(boolean isSuccess, final List<HomeMessageEn> msgList) {
            // Only the first message is shown; an empty, null or failed reply hides the strip and
            // its divider.
            if (isSuccess && msgList != null && msgList.size() > 0) {
                examNotifyLayout.setVisibility(View.VISIBLE);
                examDivider.setVisibility(View.VISIBLE);
                HomeMessageEn message = msgList.get(0);
                String content = message.content;
                // Splits at the first space, provided it is not at index 0: "T1 quiz due" puts
                // "T1" in the teacher view and "quiz due" in the description. Without such a
                // space, the whole text goes to the description and the teacher view keeps its
                // previous text.
                if (content.indexOf(" ") > 0) {
                    teacherNameText.setText(content.substring(0, content.indexOf(" ")));
                    examDescText.setText(message.content.substring(content.indexOf(" ") + 1));
                } else {
                    examDescText.setText(message.content);
                }
                // The message's extra field is parsed as JSON into the exam reference; if the
                // parse returns null, a tap only marks the messages read.
                final ExamRefEn examRef = GsonUtil.fromJson(message.extra, ExamRefEn.class);
                examNotifyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (examRef != null) {
                            ExamDetailActivity.launch(mActivity, Integer.toString(examRef.quizId), Integer.toString(examRef.solutionId), examRef.planId);
                        }
                        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
                        // Marks the whole received list read, not just the message shown.
                        manager.markMessagesRead(msgList);
                    }
                });

            } else {
                examNotifyLayout.setVisibility(View.GONE);
                examDivider.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Observer for scan results, registered in onCreateView.
     */
    private EventObserver actionListener = new EventObserver() {
        @Override
        public void onScanResult(ApiResponse<ContextAction> response) {
            if (response != null && response.data != null) {
                ContextAction action = response.data;
                // The action returned for a scan is run directly against the host activity.
                action.action(mActivity);
            }
        }
    };


    /**
     * Hiding also stops the animation; showing does not start it, because updateDailyState starts
     * it only for pending tasks.
     */
    private void showDailyShimmer(boolean showOrHide) {
        if (!showOrHide) {
            dailyShimmerLayout.stopShimmerAnimation();
        }
        dailyShimmerLayout.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Signed state swaps the sign icon for the daily badge and recomputes the badge; unsigned
     * state hides the badge and disables its refresh.
     */
    private void updateSignIcon(boolean signState) {
        if (signState) {
            dailyEnabled = true;
            signIcon.setVisibility(View.GONE);
            updateDailyState();

        } else {
            dailyEnabled = false;
            signIcon.setVisibility(View.VISIBLE);
            showDailyShimmer(false);
        }
    }

    /**
     * Skipped when the fragment is not visible, so a reply arriving in the background shows
     * nothing.
     */
    private void showSignSuccessDialog(int gold, int exp) {
        if (!isVisible()) {
            // Only show the dialog if the fragment is visible.
            return;
        }

        Dialog dialog = new MessageDialog.Builder(mActivity).setTitle(getResources().getString(R.string.sign_success))
                .setContentLayout(R.layout.home_sign_dialog)
                .setPositiveButton(getResources().getString(R.string.okay), null).show();

        TextView expNumTv = (TextView) dialog.findViewById(R.id.tv_exp_num);
        // Cleared first because the reward parts are appended below.
        expNumTv.setText("");
        // With no positive reward, the icon is shown instead of the reward text and its label.
        if (gold <= 0 && exp <= 0) {
            ((ImageView) dialog.findViewById(R.id.imgSignIcon)).setVisibility(View.VISIBLE);
            expNumTv.setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.left_text).setVisibility(View.INVISIBLE);
        } else {
            // Each positive amount is appended with its number colored: gold 5 and exp 10 give "5"
            // + gold text + three spaces + "10" + experience text.
            if (gold > 0) {
                SpannableString ss = new SpannableString(Integer.toString(gold));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward));
                ss.setSpan(colorSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                expNumTv.append(ss);
                expNumTv.append(getString(R.string.text_gold));
                expNumTv.append("   ");
            }
            if (exp > 0) {
                SpannableString ss = new SpannableString(Integer.toString(exp));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward));
                ss.setSpan(colorSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                expNumTv.append(ss);
                expNumTv.append(getString(R.string.experience));
            }
        }
    }

    /**
     * Before the stored next-check time the cached sign state is applied at once; after it, a
     * server check is requested and onTodaySigninChecked applies the answer.
     */
    private void checkSignState() {
        long now = System.currentTimeMillis();
        long nextCheckTime = appRuntime.getNextSignCheckTime();
        FLog.d(LOG_TAG, "sign next time = " + nextCheckTime + ",is not check = " + (now < nextCheckTime));
        if (now < nextCheckTime) {
            isSigned = appRuntime.isSigned();
            updateSignIcon(isSigned);
        } else {
            UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
            requestManager.checkTodaySignin();
        }
    }


    /**
     * Runs on every resume and refresh, so the no-network view tracks the current connection.
     */
    private void updateNetworkState(){
        boolean isConnected = NetworkUtil.isNetworkConnected(mActivity);
        noNetView.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    /**
     * Three cases: nothing pending hides the badge; unclaimed rewards show the count; pending
     * tasks with no rewards hide the count and shimmer.
     */
    private void updateDailyState() {
        if (!undoTask && untakeWelfareCount == 0) {
            showDailyShimmer(false);
        } else {
            showDailyShimmer(true);
            if (untakeWelfareCount != 0) {
                dailyCountText.setVisibility(View.VISIBLE);
                // Example: 150 shows "99+", 7 shows "7"; no shimmer is started in this branch.
                dailyCountText.setText(untakeWelfareCount > 99 ? "99+" : "" + untakeWelfareCount);
            } else {
                dailyCountText.setVisibility(View.GONE);
                if (undoTask) {
                    // Shimmer settings: 500 ms sweep, 4000 ms pause between repeats, 30 degree
                    // tilt and intensity 0.1.
                    dailyShimmerLayout.setDuration(500);
                    dailyShimmerLayout.setRepeatDelay(4000);
                    dailyShimmerLayout.setTilt(30);
                    dailyShimmerLayout.setIntensity(0.1f);
                    dailyShimmerLayout.startShimmerAnimation();
                }
            }
        }
    }

    /**
     * The list is cleared first, so a null or empty reply always reaches the else branch and shows
     * the empty recommendation layout.
     */
    private void updateGuessLike(ArrayList<CommonCourseEn> courseList) {
        guessLikeCourses.clear();
        if (courseList != null && courseList.size() > 0) {
            guessLikeCourses.addAll(courseList);
            guessLikeView.setVisibility(View.VISIBLE);
            guessLikeView.setCourses(guessLikeCourses);
            recommendEmptyLayout.setVisibility(View.GONE);
        } else if(guessLikeCourses.isEmpty()){
            guessLikeView.setVisibility(View.GONE);
            recommendEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called twice per load: once with the cached list from loadStudyArrange and again with the
     * server reply; null is treated as an empty list.
     */
    private void updateStudyPlan(ArrayList<HomeTaskEn> taskList) {
        studyPlanItems.clear();
        if (taskList != null) {
            studyPlanItems.addAll(taskList);
        }
        taskAdapter.setTasks(studyPlanItems);
        // Keeps the list from taking focus, which would make the enclosing scroll view jump to it.
        studyPlanList.setFocusable(false);
        taskAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = studyPlanList.getLayoutParams();
        // Setting the same params again requests a new layout after the data change.
        studyPlanList.setLayoutParams(params);

        int num = studyPlanItems.size();
        // A new params object is made only if the view has none; the anchor rules are then added
        // to it.
        RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) dividerLine.getLayoutParams();
        if (dividerParams == null) {
            dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }

        if (num > 0) {
            emptyStudyLayout.setVisibility(View.GONE);
            dividerParams.addRule(RelativeLayout.BELOW, R.id.lv_study_plan);
        } else {
            dividerParams.addRule(RelativeLayout.BELOW, R.id.ll_task_layout_empty);
            emptyStudyLayout.setVisibility(View.VISIBLE);
        }
        // The list height is set from its item count so that the whole list shows inside the
        // scroll view.
        GenseeUtils.setListViewHeightBasedOnChildren(studyPlanList, num);
    }

    /**
     * hide progress bar
     */
    private void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated for this fragment; initViews looks up its views by id.
        return R.layout.home_fg;
    }

    /**
     * Must run before the observers are registered, because every callback writes to fields
     * assigned here.
     */
    private void initViews(View parent) {
        View viewPaeAd = parent.findViewById(R.id.viewPaper_ad);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) viewPaeAd.getLayoutParams();
        p.width = EnvironmentUtils.getScreenWidth();
        // The banner is full screen width at a ratio of 2.86: a width of 1080 px gives a height of
        // 377 px after truncation.
        p.height = (int) (p.width / 2.86f);
        viewPaeAd.setLayoutParams(p);

        newStaffTitle = (TextView) parent.findViewById(R.id.tv_title_new_staff);
        studyArrangeTitle = (TextView) parent.findViewById(R.id.tv_title_study_arrange_course);
        electiveTitle = (TextView) parent.findViewById(R.id.tv_title_elective_course);

        bannerHelper = new BannerController(mActivity, parent, 0, true);
        dividerLine = parent.findViewById(R.id.line1);
        scrollView = (XScrollView) parent.findViewById(R.id.sv_content);
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            // Starts at 0, so the first pull after launch always refreshes.
            private long lastRefresh = 0L;

            @Override
            public void onRefresh() {
                // A pull within 5000 ms of the last accepted refresh only stops the indicator.
                // SystemClock.elapsedRealtime is used, so changing the wall clock does not affect
                // this.
                if(lastRefresh + 5000 > SystemClock.elapsedRealtime()){
                    scrollView.stopRefresh();
                    return;
                }
                lastRefresh = SystemClock.elapsedRealtime();

                // refresh data
                updateNetworkState();
                loadBanner();
                loadStudyArrange();
                loadDailyTaskStatus();
                onHomeShown();
                loadMyTaskCount();
                loadRecommendCourses();
            }

            @Override
            public void onLoadMore() {
                // do nothing
            }
        });
        // Only pull-to-refresh is enabled; loading more is turned off, and onLoadMore does
        // nothing.
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        emptyStudyLayout = (LinearLayout) parent.findViewById(R.id.ll_task_layout_empty);

        parent.findViewById(R.id.tv_empty).setOnClickListener(this);
        scanText = (TextView)parent.findViewById(R.id.tv_scan);
        scanText.setOnClickListener(this);
        parent.findViewById(R.id.txtSearchHint).setOnClickListener(this);
        parent.findViewById(R.id.tv_notice).setOnClickListener(this);
        noticeDot = parent.findViewById(R.id.tv_notice_point);

        dailyShimmerLayout = (ShimmerFrameLayout) parent.findViewById(R.id.layout_daily);
        dailyShimmerLayout.setOnClickListener(this);
        dailyCountText = (TextView) parent.findViewById(R.id.txt_daily_count);

        signIcon = (ImageView) parent.findViewById(R.id.signup_yes_or_no_icon);
        // Hidden until the sign state is known; updateSignIcon shows it for an unsigned user.
        signIcon.setVisibility(View.GONE);
        signIcon.setOnClickListener(this);
        noNetView = parent.findViewById(R.id.home_no_net);
        noNetView.setOnClickListener(this);
        parent.findViewById(R.id.ll_study_arrange).setOnClickListener(this);

        recommendEmptyLayout = (LinearLayout) parent.findViewById(R.id.ll_recommend_empty);
        progressBar = parent.findViewById(R.id.progress_bar);

        guessLikeView = new GuessLikeHelper(parent, 4);

        // 培训计划
        periodPlanLayout = (LinearLayout) parent.findViewById(R.id.ll_period_plan);
        periodPlanView = parent.findViewById(R.id.view_period_plan);
        periodTitle = (TextView) parent.findViewById(R.id.tv_period_title);
        // The card's child views share ids with the new-staff card, so they are looked up inside
        // each card and not in the root view.
        periodPlanImage = (SimpleDraweeView) periodPlanView.findViewById(R.id.iv_pic);
        periodPlanName = (TextView) periodPlanView.findViewById(R.id.tv_name);
        periodPlanReward = (TextView) periodPlanView.findViewById(R.id.tv_reward);
        periodPlanFinish = (TextView) periodPlanView.findViewById(R.id.tv_finish);
        periodPlanMore = (TextView) parent.findViewById(R.id.tv_period_plan_more);
        periodPlanMore.setOnClickListener(this);
        periodPlanView.setOnClickListener(this);

        parent.findViewById(R.id.gul_change_btn).setOnClickListener(this);

        // 新员工培训
        newStaffLayout = (LinearLayout) parent.findViewById(R.id.ll_new_staff);
        newStaffView = parent.findViewById(R.id.view_new_staff);
        newStaffImage = (SimpleDraweeView) newStaffView.findViewById(R.id.iv_pic);
        newStaffName = (TextView) newStaffView.findViewById(R.id.tv_name);
        newStaffReward = (TextView) newStaffView.findViewById(R.id.tv_reward);
        newStaffFinish = (TextView) newStaffView.findViewById(R.id.tv_finish);
        newStaffMore = (TextView) parent.findViewById(R.id.tv_new_staff_more);
        newStaffMore.setOnClickListener(this);
        newStaffView.setOnClickListener(this);

        navigationGrid = (GridView) parent.findViewById(R.id.gd_navigation);

        examDivider = parent.findViewById(R.id.line4);
        examNotifyLayout = (RelativeLayout) parent.findViewById(R.id.rl_exam_notification);
        teacherNameText = (TextView) parent.findViewById(R.id.tv_teacher_name);
        examDescText = (TextView) parent.findViewById(R.id.tv_exam_desc);

        navigationList = new ArrayList<>();
        navigationAdapter = new NavigationAdapter(mActivity, 0, navigationList);
        navigationGrid.setAdapter(navigationAdapter);
        // Each item is dispatched by navigation_code. An empty code opens a classification search
        // from the entry's id and name, with the flag true when pid is 0. A known code opens its
        // screen, and an unknown code does nothing.
        navigationGrid.setOnItemClickListener(new OnOneOffItemClickListener() {
            @Override
            public void onSingleClick(View v, int position) {
                NavigationEntry navigation = navigationAdapter.getItem(position);
                if (navigation != null){
                    if (StringUtils.isEmpty(navigation.navigation_code)){
                        Classification classification = new Classification();
                        classification.id = navigation.classification_id;
                        classification.name = navigation.name;
                        SearchCourseByClassificationActivity.launch(mActivity, classification, navigation.pid == 0);
                    }else if (NavigationType.COLLEAGUE.getCode().equals(navigation.navigation_code)){
                        launchActivity(WeiboListActivity.class);
                    }else if (NavigationType.QA.getCode().equals(navigation.navigation_code)){
                        launchActivity(QaActivity.class);
                    }else if (NavigationType.STUDY_MAP.getCode().equals(navigation.navigation_code)){
                        launchActivity(LearningMapActivity.class);
                    }else if (NavigationType.TEACHING.getCode().equals(navigation.navigation_code)){
                        launchActivity(MyTeachingActivity.class);
                    }else if (NavigationType.MAGAZINE.getCode().equals(navigation.navigation_code)){
                        launchActivity(MagazineListActivity.class);
                    }else if (NavigationType.LOTTERY.getCode().equals(navigation.navigation_code)) {
                        launchActivity(LotteryWebActivity.class);
                    }else if (NavigationType.BIRTHDAY.getCode().equals(navigation.navigation_code)) {
                        launchActivity(BirthdayActivity.class);
                    }else if (NavigationType.EXCHANGE_MALL.getCode().equals(navigation.navigation_code)) {
                        launchActivity(ExchangeActivity.class);
                    }else if (NavigationType.LIVE.getCode().equals(navigation.navigation_code)) {
                        launchActivity(LiveActivity.class);
                    }else if (NavigationType.KNOWLEDGE.getCode().equals(navigation.navigation_code)) {
                        launchActivity(KnowledgeBaseActivity.class);
                    }else if (NavigationType.TASK.getCode().equals(navigation.navigation_code)) {
                        launchActivity(MyTaskActivity.class);
                    }else if (NavigationType.EXAM.getCode().equals(navigation.navigation_code)) {
                        launchActivity(MyExamActyivity.class);
                    }else if (NavigationType.LEARENED_COURSE.getCode().equals(navigation.navigation_code)) {
                        launchActivity(LearnFinishActivity.class);
                    }else if (NavigationType.MY_REPORT.getCode().equals(navigation.navigation_code)) {
                        launchActivity(MyReportWebActivity.class);
                    }else if (NavigationType.DOWNLOAD.getCode().equals(navigation.navigation_code)) {
                        launchActivity(MyDownloadActivity.class);
                    }else if (NavigationType.COLLECTION.getCode().equals(navigation.navigation_code)) {
                        launchActivity(MyCollectionActivity.class);
                    }else if (NavigationType.DAILY_TASK.getCode().equals(navigation.navigation_code)) {
                        launchActivity(DailyTaskActivity.class);
                    }else if (NavigationType.SIGN.getCode().equals(navigation.navigation_code)) {
                        launchActivity(SignInActivity.class);
                    }else if (NavigationType.COMMUNITY.getCode().equals(navigation.navigation_code)) {
                        launchActivity(MyCommunityActivity.class);
                    }else if (NavigationType.FEEDBACK.getCode().equals(navigation.navigation_code)) {
                        launchActivity(FeedbackActivity.class);
                    }else if (NavigationType.INFO_COLLECT.getCode().equals(navigation.navigation_code)) {
                        launchActivity(PrivacyPolicyInfoCollectActivity.class);
                    }else if (NavigationType.CLASSIFICATION.getCode().equals(navigation.navigation_code)) {
                        // Opens the course search with the flag true, whereas the search hint in
                        // onClick passes false.
                        SearchCourseActivity.launch(mActivity, true);
                    }else if (NavigationType.TOPIC.getCode().equals(navigation.navigation_code)) {
                        launchActivity(TopicGroupListActivity.class);
                    }else if (NavigationType.CERT.getCode().equals(navigation.navigation_code)) {
                        launchActivity(MyCertificateActivity.class);
                    }else if (NavigationType.STUDY_ARRANGE.getCode().equals(navigation.navigation_code)) {
                        launchActivity(StudyPlanActivity.class);
                    }else if (NavigationType.STUDY_PLAN.getCode().equals(navigation.navigation_code)) {
                        launchActivity(StudyPlanNewActivity.class);
                    }
                }
            }
        });

        studyPlanList = (ListView) parent.findViewById(R.id.lv_study_plan);
        taskAdapter = new HomeTaskAdapter2(mActivity, studyPlanItems);
        // The adapter is given studyPlanItems, the same list that updateStudyPlan refills.
        studyPlanList.setAdapter(taskAdapter);
    }

    public HomeFragment() {
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeTaskEn task = (HomeTaskEn) view.getTag(R.id.layout_home_task);
                if (task != null) {
                    String type = task.item_type;
                    if ("course".equals(type)) {
                        CourseDetailActivity.launch(mActivity, task.getPlan().getId(), task.item_id);
                    } else if ("exam".equals(type)) {
                        ExamDetailActivity.launch(mActivity, Integer.toString(task.item_id), task.item_name,
                                task.solution_id, task.getPlan().getId(), task.getPlan().getName());
                    } else if ("trainingClass".equals(type)) {
                        TrainingCourseDetailActivity.launcher(mActivity, Integer.toString(task.item_id));
                    } else if (task.item_type.equals("solution")) {
                        SolutionCourseDetailActivity.launcher(mActivity, String.valueOf(task.getPlan().getId()),
                                Integer.toString(task.item_id));
                    }
                }

            }
        };
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    protected void fixTransparentStatusBar(View rootView) {
        BaseActivity.addTransparentStatusBarBgView(mActivity, rootView);
        View statusBarBg = rootView.findViewById(R.id.status_bar_background);
        // Uses a separate background color when DeviceUtil's device check passes and the API level
        // is below 23; otherwise it uses the title bar color.
        if(DeviceUtil.isOppoOrVivo() && Build.VERSION.SDK_INT<23){
            statusBarBg.setBackgroundColor(getResources().getColor(R.color.b_1_b));
        }else{
            statusBarBg.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        }
    }

    /**
     * Public entry to sign-in; repeated calls while a request is pending return at once, and the
     * reply arrives in onSignin.
     */
    public void requestSign() {
        if (signRequesting) {
            return;
        }
        signRequesting = true;
        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        requestManager.signin(true ,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_no_net:
                // Offline, the only screen offered is the local download list.
                Intent in = new Intent(mActivity, MyDownloadActivity.class);
                startActivity(in);
                break;
            case R.id.ll_study_arrange: //学习安排
                StudyPlanActivity.launch(mActivity);
                break;
            case R.id.tv_empty: {
                RecommendAllActivity.launch(mActivity);
                break;
            }
            case R.id.tv_period_plan_more:
                // Passes the title currently shown, which may be the configured rename.
                PeriodPlanActivity.launch(mActivity, periodTitle.getText().toString());
                break;
            case R.id.tv_new_staff_more:
                NewStaffTrainActivity.launch(mActivity);
                break;
            case R.id.gul_change_btn:
                RecommendAllActivity.launch(mActivity);
                break;
            case R.id.tv_scan:
                requestCameraPermission();
                break;
            case R.id.signup_yes_or_no_icon:
                requestSign();
                break;
            case R.id.tv_notice:
                MessageNoticeActivity.launch(mActivity, MessageNoticeActivity.MESSAGE);
                break;
            case R.id.layout_daily:
                DailyTaskActivity.launch(mActivity);
                break;
            case R.id.txtSearchHint:
                // The user's global-search setting picks the screen; each path logs its own event
                // id to both analytics services.
                UserInfo2 user = UserInfo2.getInstance(getContext());
                if (user != null && user.is_open_global_search()) {
                    SearchCompositeActivity.launch(mActivity, false);
                    MobclickAgent.onEvent(mActivity, "603");
                    CloudAtlasLogger.onEvent("603");
                } else {
                    SearchCourseActivity.launch(mActivity, false);
                    MobclickAgent.onEvent(mActivity, "601");
                    CloudAtlasLogger.onEvent("601");
                }
                break;
            case R.id.view_new_staff:
                if (newStaffTask != null) {
                    // The expiry prompt appears only for a task that is invalid, not yet clicked
                    // and not finished. Confirming it opens the task and reports the plan as seen;
                    // otherwise the task opens directly.
                    if (newStaffTask.valid_status.equals("invalid") && !newStaffTask.valid_click && !newStaffTask.is_finished) {
                        MessageDialog.showMessageWithListener(getContext(), getContext().getString(R.string.honey_hint), getContext().getString(R.string.task_expire) + "！", getContext().getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog, View v) {
                                launchNewStaffTask();
                                markPlanRead(newStaffTask.plan_id);
                            }
                        });
                    } else {
                        launchNewStaffTask();
                    }
                }
                break;
            case R.id.view_period_plan:
                // Does nothing until a period plan reply has set the task.
                if (periodPlanTask != null) {
                    launchPeriodPlanTask();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens the detail screen by plan category, with the plan id as a string; any other category
     * does nothing. Callers must make sure newStaffTask is set.
     */
    private void launchNewStaffTask() {
        if ("trainingClass".equals(newStaffTask.plan_category)) {
            // 面授
            TrainingCourseDetailActivity.launcher(mActivity, newStaffTask.plan_id + "");
        } else if ("microCourse".equals(newStaffTask.plan_category)) {
            TaskDetailActivity.launcher(mActivity, newStaffTask.plan_id + "");
        }
    }

    /**
     * Same category dispatch as launchNewStaffTask, for the period plan task.
     */
    private void launchPeriodPlanTask() {
        if ("trainingClass".equals(periodPlanTask.plan_category)) {
            // 面授
            TrainingCourseDetailActivity.launcher(mActivity, periodPlanTask.plan_id + "");
        } else if ("microCourse".equals(periodPlanTask.plan_category)) {
            TaskDetailActivity.launcher(mActivity, periodPlanTask.plan_id + "");
        }
    }

    private void markPlanRead(long planId) {
        // Gets manager 3 through the application instance rather than the fragment's appRuntime
        // field.
        RemoteDataManager dataManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
        dataManager.confirmPlanInvalid(planId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses rootView from the base class after super has run.
        super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        showProgressBar();
        // Registered only after initViews, so no reply can reach unassigned view fields.
        appRuntime.registerObserver(homeListener);
        appRuntime.registerObserver(messageListener);
        appRuntime.registerObserver(actionListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies from reaching the views after destroy.
        appRuntime.unregisterObserver(homeListener);
        appRuntime.unregisterObserver(messageListener);
        appRuntime.unregisterObserver(actionListener);
        bannerHelper.release();
        // Only items of type "course" are unregistered from data change, using the current
        // activity.
        for (HomeTaskEn task : studyPlanItems) {
            if (task.item_type.equals("course")) {
                task.unRegisterDataChange(getActivity());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes shown again, not when it is hidden.
        if (!hidden) {
            onHomeShown();
        }
    }

    @Override
    public void onPause() {
        // Auto play is stopped before the base pause runs; onResume restarts it.
        bannerHelper.stopAutoPlay();
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume checks the network, sign state and config, and reloads the home sections.
        updateNetworkState();
        checkSignState();
        loadSignInfo();
        loadStudyArrange();
        loadDailyTaskStatus();
        onHomeShown();
        loadMyTaskCount();
        loadRecommendCourses();
        bannerHelper.startAutoPlay();
    }

    private void onHomeShown() {
    }

    /**
     * Asks manager 1 for the latest user messages.
     */
    private void loadRecommendCourses() {
        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        requestManager.getLatestUserMessages();
    }

    /**
     * Asks manager 3 for the navigation list.
     */
    private void loadMyTaskCount() {
        RemoteDataManager requestManager = (RemoteDataManager) appRuntime.getManager(3);
        requestManager.getNavigationList();
    }

    /**
     * Asks manager 3 to load optional courses.
     */
    private void loadDailyTaskStatus() {
        RemoteDataManager requestManager = (RemoteDataManager) appRuntime.getManager(3);
        requestManager.loadOptionalCourses();
    }

    /**
     * Asks manager 3 for the index config.
     */
    private void loadSignInfo(){
        RemoteDataManager requestManager = (RemoteDataManager) appRuntime.getManager(3);
        requestManager.getIndexConfig();
    }

    /**
     * Asks manager 1 to check for new announcement messages.
     */
    private void loadBanner() {
        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
        manager.checkAnnouncementNewMessage();
    }

    private void loadNewStaffTask(){
        RemoteDataManager requestManager = (RemoteDataManager) appRuntime.getManager(3);
        requestManager.getNewStaffIndex();
    }

    private void loadPeriodPlan(){
        RemoteDataManager requestManager = (RemoteDataManager) appRuntime.getManager(3);
        // Requests page 1 with page size 1; respGetPeriodPlan shows only the first task.
        requestManager.getPeriodPlanList(1, 1);
    }

    private void loadStudyArrange() {
        // The cached JSON under the tenant key "study_arrange" is shown at once, and then page 1
        // with 10 items is requested from the server.
        PrefStore store = PrefStore.getInstance();
        String value = store.getTenantString("study_arrange", null);
        ArrayList<HomeTaskEn> taskList = null;
        if (value != null) {
            taskList = new ArrayList<>(GsonUtil.fromJson2List(value, HomeTaskEn.class));
        }
        updateStudyPlan(taskList);

        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getStudyArrangeList(false, 1, 10);
    }

    /**
     * Blank gold or experience is replaced with "0" on the task object itself. For gold 50,
     * experience 20 and rate 80 the views show reward label + "   50" + gold text + "   20" +
     * experience text, then finish label + "80%".
     */
    private void bindNewStaffView() {
        if (newStaffTask != null) {
            if (!TextUtils.isEmpty(newStaffTask.img_url)) {
                newStaffImage.setImageURI(Uri.parse(newStaffTask.img_url));
            }
            newStaffName.setText(newStaffTask.plan_name);
            newStaffTask.gold = TextUtils.isEmpty(newStaffTask.gold) ? "0" : newStaffTask.gold;
            newStaffTask.experience = TextUtils.isEmpty(newStaffTask.experience) ? "0" : newStaffTask.experience;

            newStaffReward.setText(R.string.text_reward);
            newStaffReward.append("   ");
            SpannableString span1 = new SpannableString(newStaffTask.gold);
            ForegroundColorSpan cSpan1 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m));
            span1.setSpan(cSpan1, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            newStaffReward.append(span1);
            newStaffReward.append(getString(R.string.text_gold));
            newStaffReward.append("   ");
            span1 = new SpannableString(newStaffTask.experience);
            ForegroundColorSpan cSpanExp = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m));
            span1.setSpan(cSpanExp, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            newStaffReward.append(span1);
            newStaffReward.append(getString(R.string.experience));

            newStaffFinish.setText(R.string.task_finish_rate);
            span1 = new SpannableString(newStaffTask.finish_rate + "%");
            ForegroundColorSpan cSpan2 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f));
            span1.setSpan(cSpan2, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            newStaffFinish.append(span1);


            // The status holder is bound on the new-staff card view with this task.
            StudyStatusHolder statusHolder = new StudyStatusHolder(newStaffView);
            statusHolder.bindValidStatus(getContext(), newStaffTask, true);
        }
    }

    /**
     * Binds the period plan card the same way as bindNewStaffView, with the same blank-to-"0"
     * defaults and colors.
     */
    private void bindPeriodPlanView() {
        if (periodPlanTask != null) {
            if (!TextUtils.isEmpty(periodPlanTask.img_url)) {
                periodPlanImage.setImageURI(Uri.parse(periodPlanTask.img_url));
            }
            periodPlanName.setText(periodPlanTask.plan_name);
            periodPlanTask.gold = TextUtils.isEmpty(periodPlanTask.gold) ? "0" : periodPlanTask.gold;
            periodPlanTask.experience = TextUtils.isEmpty(periodPlanTask.experience) ? "0" : periodPlanTask.experience;
            periodPlanReward.setText(R.string.text_reward);
            periodPlanReward.append("   ");
            SpannableString span2 = new SpannableString(periodPlanTask.gold);
            ForegroundColorSpan cSpan1 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m));
            span2.setSpan(cSpan1, 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            periodPlanReward.append(span2);
            periodPlanReward.append(getString(R.string.text_gold));
            periodPlanReward.append("   ");
            span2 = new SpannableString(periodPlanTask.experience);
            ForegroundColorSpan cSpanExp = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m));
            span2.setSpan(cSpanExp, 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            periodPlanReward.append(span2);
            periodPlanReward.append(getString(R.string.experience));

            periodPlanFinish.setText(R.string.task_finish_rate);
            span2 = new SpannableString(periodPlanTask.finish_rate + "%");
            ForegroundColorSpan cSpan2 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f));
            span2.setSpan(cSpan2, 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            periodPlanFinish.append(span2);

            // The status holder is bound on the period-plan card view with this task.
            StudyStatusHolder statusHolder = new StudyStatusHolder(periodPlanView);
            statusHolder.bindValidStatus(getContext(), periodPlanTask, true);
        }
    }

}
