/*
 * Covers the error paths of handing in homework, scoring staff and evaluating a finished plan. It
 * reuses TeachingJobsTest's helpers and its freshRun reset. Each test drives the same screens as
 * the jobs, then checks the toast shown and whether the matching request reached the server. A bad
 * input must be stopped before anything is sent, and a refused send must leave the screen ready to
 * try again.
 */
package com.jalvidor.base.ui.teacher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.HomeWorkDetailActivity;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.activity.MyTeachingActivity;
import com.jalvidor.base.ui.activity.TeachingOverallActivity;
import com.jalvidor.base.ui.fragment.ApprenticeshipFragment;
import com.jalvidor.base.ui.activity.MyHomeWorkActivity;
import com.jalvidor.base.ui.activity.MyTutorTaskActivity;
import com.jalvidor.base.ui.activity.TutorAccessmentActivity;
import com.jalvidor.base.ui.fragment.HomeworkListFragment;
import com.jalvidor.base.view.XExpandableListView;
import com.jalvidor.ms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppDriver;

import static com.jalvidor.base.ui.teacher.TeachingJobsTest.discover;
import static com.jalvidor.base.ui.teacher.TeachingJobsTest.fragmentList;
import static com.jalvidor.base.ui.teacher.TeachingJobsTest.requested;
import static com.jalvidor.base.ui.teacher.TeachingJobsTest.row;
import static com.jalvidor.base.ui.teacher.TeachingJobsTest.rows;
import static com.jalvidor.base.ui.teacher.TeachingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules and error paths of handing in homework, scoring staff and evaluating a plan. */
@RunWith(RobolectricTestRunner.class)
public class TeachingRulesTest {

    /**
     * Shares the process-wide reset, so the request checks see only this test's traffic.
     */
    @Before
    public void fresh() {
        TeachingJobsTest.freshRun();
    }

    /**
     * Opens the first homework, which is waiting to be handed in. It returns once the name is
     * filled, so the form is loaded before the test types into it.
     */
    private static HomeWorkDetailActivity openHomework() {
        HomeActivity home = discover();
        home.findViewById(R.id.tv_homework_manage).performClick();
        MyHomeWorkActivity mine = AppDriver.next(MyHomeWorkActivity.class);
        row(fragmentList(mine, HomeworkListFragment.class, R.id.lv_result, 2), 0).performClick();
        HomeWorkDetailActivity detail = AppDriver.next(HomeWorkDetailActivity.class);
        TextView name = detail.findViewById(R.id.tv_work_name);
        AppDriver.await(() -> name.getText().length() > 0 ? true : null, "the homework");
        return detail;
    }

    @Test
    public void homeworkWithoutContentIsNotSent() {
        HomeWorkDetailActivity detail = openHomework();
        ((EditText) detail.findViewById(R.id.et_work_content)).setText("   ");
        // Content of only spaces counts as empty: the check runs at once and shows its toast
        // without waiting for the network.
        AppDriver.click(detail, R.id.btn_submit_work);
        assertEquals(text(R.string.homework_content_empty), ShadowToast.getTextOfLatestToast());
        // Nothing reaches the submit path at all, not even a failed request.
        assertFalse(requested("my-homework/801/submit", ""));
    }

    @Test
    public void homeworkTheServerRefusesIsReportedAndCanBeSentAgain() {
        HomeWorkDetailActivity detail = openHomework();
        ((EditText) detail.findViewById(R.id.et_work_content)).setText("fail");
        AppDriver.click(detail, R.id.btn_submit_work);
        // The content "fail" is the case the server refuses, so the failure toast is awaited
        // rather than the success toast.
        AppDriver.await(() -> ShadowToast.showedToast(text(R.string.commit_fail)) ? true : null, "the failure");
        // After a refusal the button is enabled again, so the work can be sent once more.
        assertTrue(detail.findViewById(R.id.btn_submit_work).isEnabled());
    }

    @Test
    public void assessmentWithAnUnscoredQuestionIsNotSaved() {
        MyTutorTaskActivity tasks = AppDriver.fromMe(AppDriver.signIn(), R.id.tutor_assessment, MyTutorTaskActivity.class);
        ListView list = tasks.findViewById(R.id.listview);
        AppDriver.await(() -> rows(list) == 2 ? true : null, "the staff tasks");
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        TutorAccessmentActivity assessment = AppDriver.next(TutorAccessmentActivity.class);
        ListView questions = assessment.findViewById(R.id.lv_audit);
        AppDriver.await(() -> rows(questions) == 2 ? true : null, "the questions");
        // Submitting with no scores typed in is rejected before the confirmation dialog, so no
        // choose step is needed.
        AppDriver.click(assessment, R.id.tv_submit);
        assertEquals(text(R.string.assess_all_input), ShadowToast.getTextOfLatestToast());
        // An empty body part matches any save request, so this proves no save was sent at all.
        assertFalse(requested("plan/task/assess/staff/save", ""));
    }

    /** The overall evaluation of a finished plan goes out only with every question answered. */
    @Test
    public void overallEvaluationNeedsEveryQuestionAnswered() {
        MyTeachingActivity teaching = AppDriver.fromMe(AppDriver.signIn("tutor", "tutor123"), R.id.my_teaching, MyTeachingActivity.class);
        // The second plan in the tutor's list is the finished one that allows an overall
        // evaluation.
        row(fragmentList(teaching, ApprenticeshipFragment.class, R.id.lv_master_list, 2), 1).performClick();
        MasterTaskDetailActivity detail = AppDriver.next(MasterTaskDetailActivity.class);
        XExpandableListView tasks = detail.findViewById(R.id.lv_list_task);
        // A finished plan shows a single task group. Waiting for it makes sure the detail has
        // loaded before the evaluate entry is clicked.
        AppDriver.await(() -> tasks.getExpandableListAdapter().getGroupCount() == 1 ? true : null, "the finished plan");
        AppDriver.click(detail, R.id.tv_overall_merit);

        TeachingOverallActivity evaluation = AppDriver.next(TeachingOverallActivity.class);
        ListView questions = evaluation.findViewById(R.id.lv_teaching_overall);
        AppDriver.await(() -> rows(questions) == 2 ? true : null, "the questions");
        // The same layout step as in the scoring test creates the question rows so their radio
        // groups can be found.
        questions.measure(0, 0);
        questions.layout(0, 0, 1080, 1920);
        List<RadioGroup> groups = new ArrayList<>();
        collect(questions, RadioGroup.class, groups);
        // Only the first question is answered. The radio buttons are taken to be direct children
        // of each group.
        groups.get(0).getChildAt(0).performClick();
        AppDriver.click(evaluation, R.id.title_right_rl);
        // With one question unanswered, sending is refused with a toast and no confirmation is
        // shown.
        assertEquals(text(R.string.dialog_sure_all_question_answered), ShadowToast.getTextOfLatestToast());

        groups.get(1).getChildAt(1).performClick();
        AppDriver.click(evaluation, R.id.title_right_rl);
        // Once every question has an answer, sending asks for confirmation first.
        AppDriver.choose(text(R.string.okay));
        AppDriver.await(() -> requested("teaching/evaluate/add", "\"option_id\":322") ? true : null, "the evaluation");
        // Both chosen options go out in the same request.
        assertTrue(requested("teaching/evaluate/add", "\"option_id\":311"));
    }

    /**
     * A typed form of the edits search: every view of the class is collected depth first, the root
     * included, with no filter on id.
     */
    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
