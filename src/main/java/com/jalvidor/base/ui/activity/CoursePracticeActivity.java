/*
 * Shows practice progress for one course and opens the web-based practice screen. The course and
 * chapter objects come from the launching intent. onCreate registers an ApiResponseRouter
 * observer, and every onResume asks the remote data manager for practice stats by plan, solution
 * and course id. The observer drops responses for other courses, fills the counters and builds a
 * status line whose wording depends on learning type and completion fields. The star button opens
 * CoursePracticeWebActivity with the same two objects; coming back from it runs onResume again, so
 * stats reload and may show a completion toast.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.StudyStatEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class CoursePracticeActivity extends TitlebarActivity {

    /**
     * EXTRA_RESOURCE has the same string value as CoursePracticeWebActivity's chapter key, so both
     * screens use the same extra name.
     */
    public static final String EXTRA_DETAIL = "EXTRA_DETAIL";
    public static final String EXTRA_RESOURCE = "EXTRA_RESOURCE";
    private TextView statusText;
    private TextView toBeCompletedText;
    private TextView totalText;
    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn trainAndChapter;
    private TextView starButton = null;

    /**
     * Both objects are cast to Parcelable and read back in onCreate with getParcelableExtra; a
     * null detail arrives as null, which makes onResume request nothing.
     */
    public static void launch(Context context, CourseInfoEn detail, CourseTrainAndChapterEn resource) {
        Intent toCoursePractice = new Intent(context, CoursePracticeActivity.class);
        toCoursePractice.putExtra(EXTRA_DETAIL, (Parcelable) detail);
        toCoursePractice.putExtra(EXTRA_RESOURCE, (Parcelable) resource);
        context.startActivity(toCoursePractice);
    }

    /**
     * With no course or plan this returns false, so every response is then ignored.
     */
    private boolean isCurrentCourse(long planId, long solutionId, long courseId) {
        if (courseInfo != null && courseInfo.plan != null) {
            if (courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId && courseInfo.getSolution_id() == solutionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Responses go to every registered observer, so this one reads the ids stored in resp.extras
     * and drops those for another course; missing ids default to 0.
     */
    private ApiResponseRouter practiceCallback = new ApiResponseRouter() {
        @Override
        public void respGetCoursePractice(boolean success, ApiResponse<StudyStatEn> resp) {
            long planId = resp.extras.getLong("planId", 0);
            long solutionId = resp.extras.getLong("solutionId", 0);
            long courseId = resp.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }

            // A failed response or empty data leaves the previous text and firstLoad unchanged.
            StudyStatEn stat = resp.data;
            if (success && stat != null) {
                // Without chapter pass data learning_type stays 0, which selects the second set of
                // wording.
                int learning_type = 0;
                if (trainAndChapter != null && trainAndChapter.pass_way != null) {
                    learning_type = trainAndChapter.pass_way.getLearning_type();
                }
                toBeCompletedText.setText(stat.to_do_num + "");
                totalText.setText(stat.total_exercise_num + "");
                // Both counts are spanned in the orange_reward color so they stand out between the
                // plain plural phrases appended around them.
                SpannableString needDoneNum = new SpannableString("" + stat.need_learn_num);
                SpannableString doneNum = new SpannableString("" + stat.total_finish_num);
                needDoneNum.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_reward)), 0, needDoneNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                doneNum.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_reward)), 0, doneNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Example: learning_type 2, need_learn_num 3, total_finish_num 1, finish_state not
                // 2 gives today_need_to, an orange 3, the plural phrase for 3, an orange 1, then
                // the plural for 1; each plural is picked by its own count.
                if (learning_type == 2) {
                    if (stat.need_learn_num == stat.total_finish_num || stat.finish_state == 2) {
                        statusText.setText(R.string.great_finish_today);
                    } else {
                        statusText.setText(R.string.today_need_to);
                        statusText.append(needDoneNum);
                        statusText.append(getResources().getQuantityString(R.plurals.time_practice_and_finish, stat.need_learn_num));
                        statusText.append(doneNum);
                        statusText.append(getResources().getQuantityString(R.plurals.times, stat.total_finish_num));
                    }
                } else {
                    if (stat.need_learn_num == stat.total_finish_num) {
                        statusText.setText(R.string.congratulate_finish_task);
                    } else {
                        statusText.setText(R.string.need_to_finish);
                        statusText.append(needDoneNum);
                        statusText.append(getResources().getQuantityString(R.plurals.time_practice_and_finish, stat.need_learn_num));
                        statusText.append(doneNum);
                        statusText.append(getResources().getQuantityString(R.plurals.times, stat.total_finish_num));
                    }
                }
                // pass_state 2 replaces whatever status text was set above.
                if (stat.pass_state == 2) {
                    statusText.setText(R.string.congratulate_finish_task);
                }
                // The first successful response after creation shows no toast; later loads, such
                // as the one after returning from practice, report a pass or the number of
                // finished runs.
                if (!firstLoad) {
                    if (stat.pass_state == 2) {
                        ToastUtil.showToast(CoursePracticeActivity.this, R.string.congratulate_finish_task);
                    } else if (stat.finish_state == 2 && stat.total_finish_num != 0) {
                        ToastUtil.showToast(CoursePracticeActivity.this, getString(R.string.you_have_finish) + stat.total_finish_num + getResources().getQuantityString(R.plurals.time_practice, stat.total_finish_num));
                    }
                }
                firstLoad = false;
            }
        }
    };
    /**
     * Cleared only by a successful response for this course, so ignored or failed responses keep
     * toasts suppressed.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_practice);
        setTitle(getString(R.string.title_course_practice));
        setTitlebarDrawable(2, R.drawable.icon_help, 0);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                Activity activity = CoursePracticeActivity.this;
                MessageDialog.showMessage(activity, activity.getString(R.string.practice_info_title), activity.getString(R.string.practice_info), activity.getString(R.string.confirm));
                return true;
            }
        });

        Intent intent = getIntent();
        courseInfo = intent.getParcelableExtra(EXTRA_DETAIL);
        trainAndChapter = intent.getParcelableExtra(EXTRA_RESOURCE);

        statusText = (TextView) findViewById(R.id.tv_status);
        toBeCompletedText = (TextView) findViewById(R.id.to_be_completed_text);
        totalText = (TextView) findViewById(R.id.total_text);

        starButton = (TextView) findViewById(R.id.star_btn);
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursePracticeWebActivity.launch(CoursePracticeActivity.this, courseInfo, trainAndChapter);
            }
        });
        appRuntime.registerObserver(practiceCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(practiceCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so stats refresh after the web practice closes.
        if(courseInfo != null && courseInfo.plan != null ){
            RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
            dataManager.loadPractice(courseInfo.plan.getId(),courseInfo.getSolution_id(),courseInfo.getCourse_id());
        }
    }
}
