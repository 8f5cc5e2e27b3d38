/*
 * Runs the teaching jobs end to end under Robolectric against the stub server. Each test goes from
 * sign-in through the Me or Discover entries to detail screens, fills and submits forms, and
 * checks both the views and the requests sent. Before each test, freshRun notes where the server's
 * shared journal ends, so requested looks only at this test's requests, and resets the static
 * lastAllowed of FaceFeatureGate by reflection. rows, row and fragmentList count and build data
 * rows past list headers and footers. Every wait hands AppDriver.await a lambda that returns null
 * until its condition holds.
 */
package com.jalvidor.base.ui.teacher;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.AllInspectionRecordActivity;
import com.jalvidor.base.ui.activity.DepartmentReportActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.HomeWorkDetailActivity;
import com.jalvidor.base.ui.activity.HomeWorkEliteListActivity;
import com.jalvidor.base.ui.activity.HomeWorkReviewCheckActivity;
import com.jalvidor.base.ui.activity.HomeWorkReviewDetailActivity;
import com.jalvidor.base.ui.activity.InspectionRecordActivity;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.activity.MyApprovalActivity;
import com.jalvidor.base.ui.activity.MyHomeWorkActivity;
import com.jalvidor.base.ui.activity.MyTeachingActivity;
import com.jalvidor.base.ui.activity.MyTutorTaskActivity;
import com.jalvidor.base.ui.activity.SkillMatrixActivity;
import com.jalvidor.base.ui.activity.TutorAccessmentActivity;
import com.jalvidor.base.ui.fragment.ApprenticeshipFragment;
import com.jalvidor.base.ui.fragment.HomeworkListFragment;
import com.jalvidor.base.ui.fragment.HomeworkReviewFragment;
import com.jalvidor.base.ui.fragment.ReviewListFragment;
import com.jalvidor.base.view.CollapsibleTextView;
import com.jalvidor.base.view.SkillRadarChart;
import com.jalvidor.base.view.XExpandableListView;
import com.jalvidor.ms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.helper.FaceFeatureGate;
import app.helper.LocaleUtils;
import app.helper.PrefStore;
import config.ApiConfig;
import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 51 to 56 of the teaching part, each from the home screen through the app's own tabs and
 * menus, against stubs/server/data.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachingJobsTest {

    /**
     * Resolves a string resource through the running application, so expected labels follow the
     * app's own resources.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * A null list or a missing adapter counts as zero rows, so wait lambdas can call this before
     * the view or its adapter exists. Headers and footers are subtracted, leaving only data rows.
     */
    static int rows(ListView list) {
        return list == null || list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Index 0 is the first data row because the header count is added. The adapter builds a new
     * view for it rather than returning one the list shows.
     */
    static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** Where this test's requests start in the server's journal, which lasts for the whole run. */
    static int since;

    /**
     * Runs before every test, so since and the gate are reset per test even though both are
     * statics.
     */
    @Before
    public void fresh() {
        freshRun();
    }

    static void freshRun() {
        // The journal is never cleared between tests. Recording its current size lets requested
        // skip every entry made earlier in the run.
        since = StubServer.journal().size();
        // The double-tap gate of the staff task list is a static of the process: start it afresh.
        try {
            java.lang.reflect.Field last = FaceFeatureGate.class.getDeclaredField("lastAllowed");
            last.setAccessible(true);
            // The value lies a full INTERVAL_MS before time zero, so the time elapsed from it is
            // at least one interval at any clock value from zero on.
            last.setLong(null, -FaceFeatureGate.INTERVAL_MS);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once rather than leaving the gate as a
            // previous test left it.
            throw new IllegalStateException(e);
        }
    }

    static boolean requested(String path, String bodyPart) {
        List<StubServer.Request> journal = StubServer.journal();
        // If the journal has fewer entries than since, the start clamps to its size and the slice
        // is empty instead of subList throwing. An empty bodyPart matches any body.
        return journal.subList(Math.min(since, journal.size()), journal.size()).stream()
                .anyMatch(r -> r.path.equals(path) && r.body.contains(bodyPart));
    }

    /** The list of the first fragment of this type on the activity, once it shows that many rows. */
    static <F extends Fragment> ListView fragmentList(Activity activity, Class<F> type, int listId, int count) {
        return AppDriver.await(() -> {
            for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only the first fragment of the type that has a view is examined. If its list
                // shows any other count, the lambda returns null and the next poll starts over, so
                // the count must match exactly, not at least.
                if (type.isInstance(f) && f.getView() != null) {
                    ListView l = f.getView().findViewById(listId);
                    return rows(l) == count ? l : null;
                }
            }
            // No matching fragment with a view yet, so the wait continues.
            return null;
        }, type.getSimpleName() + " rows");
    }

    static HomeActivity discover() {
        return discover(AppDriver.signIn());
    }

    static HomeActivity discover(HomeActivity home) {
        home.findViewById(R.id.btn_discover).performClick();
        // Idling lets the tab switch settle before callers look up Discover views on the home
        // screen.
        AppDriver.idle();
        return home;
    }

    /**
     * Walks the view tree depth first and adds each EditText with the given id to out. out is
     * returned so a call can start with a new list. ListView rows show up here only once the list
     * has laid out its children.
     */
    static List<EditText> edits(View v, int id, List<EditText> out) {
        if (v instanceof EditText && v.getId() == id) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), id, out);
        }
        return out;
    }

    /** Job 51: a tutor's teaching page lists the plans he runs; one opens with its task groups. */
    @Test
    public void tutorOpensAPlanHeRunsWithItsTaskGroups() {
        // Signs in with the tutor account and opens my_teaching from the Me tab. Exactly two plans
        // must be listed before the first is opened.
        MyTeachingActivity teaching = AppDriver.fromMe(AppDriver.signIn("tutor", "tutor123"), R.id.my_teaching, MyTeachingActivity.class);
        ListView list = fragmentList(teaching, ApprenticeshipFragment.class, R.id.lv_master_list, 2);
        row(list, 0).performClick();

        MasterTaskDetailActivity detail = AppDriver.next(MasterTaskDetailActivity.class);
        XExpandableListView groups = detail.findViewById(R.id.lv_list_task);
        // The expandable adapter appears once the detail request returns. Two groups mark the
        // load, after which the first group's name and its two children are checked.
        ExpandableListAdapter adapter = AppDriver.await(() -> {
            ExpandableListAdapter a = groups.getExpandableListAdapter();
            return a != null && a.getGroupCount() == 2 ? a : null;
        }, "the task groups");
        assertEquals("第一阶段：入职", ((GroupTaskInfoEn) adapter.getGroup(0)).getName());
        assertEquals(2, adapter.getChildrenCount(0));
        // The detail request must carry the tutor id as the JSON string 1004, not a number.
        assertTrue(requested("teaching/task/tutor/detail", "\"tutor_id\":\"1004\""));
    }

    /** A plan's long description folds to three lines that end with the label to open it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPlanDescriptionFoldsWithItsLabelInSight() {
        MyTeachingActivity teaching = AppDriver.fromMe(AppDriver.signIn("tutor", "tutor123"), R.id.my_teaching, MyTeachingActivity.class);
        row(fragmentList(teaching, ApprenticeshipFragment.class, R.id.lv_master_list, 2), 0).performClick();
        CollapsibleTextView desc = AppDriver.next(MasterTaskDetailActivity.class).findViewById(R.id.tv_desc);
        String more = text(R.string.more_new);
        // The folded text ends with the more_new label, so waiting for that suffix means the fold
        // has been applied. The assertion message prints the text if the line count goes over
        // COLLAPSED_LINES.
        AppDriver.await(() -> desc.getText().toString().endsWith(more) ? true : null, "the folded description");
        assertTrue(desc.getText().toString(), desc.getLineCount() <= CollapsibleTextView.COLLAPSED_LINES);

        // One click unfolds: the full text must start with the plan's first sentence and contain
        // its closing one. A second click must bring back the folded state with its label and line
        // limit.
        desc.performClick();
        assertTrue(desc.getText().toString().startsWith("三个月内完成门店岗位带教。第一阶段") && desc.getText().toString().contains("方可独立上岗。"));
        desc.performClick();
        assertTrue(desc.getText().toString().endsWith(more) && desc.getLineCount() <= CollapsibleTextView.COLLAPSED_LINES);
    }

    /** Job 52: the tutor scores a staff member's task question by question and submits it. */
    @Test
    public void tutorScoresAStaffTaskAndSubmitsIt() {
        // This runs under the default sign-in, not the tutor account, and expects two staff tasks
        // in the list.
        MyTutorTaskActivity tasks = AppDriver.fromMe(AppDriver.signIn(), R.id.tutor_assessment, MyTutorTaskActivity.class);
        ListView list = tasks.findViewById(R.id.listview);
        AppDriver.await(() -> rows(list) == 2 ? true : null, "the staff tasks");
        // The header count is passed as the position so the click picks the first data row. The id
        // argument is 0.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);

        TutorAccessmentActivity assessment = AppDriver.next(TutorAccessmentActivity.class);
        ListView questions = assessment.findViewById(R.id.lv_audit);
        AppDriver.await(() -> rows(questions) == 2 ? true : null, "the questions");
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, and laying out in a 1080 by 1920 box
        // makes the ListView create its row children. Without this, edits would find no score
        // fields, and the next assertion expects two.
        questions.measure(0, 0);
        questions.layout(0, 0, 1080, 1920);
        List<EditText> scores = edits(questions, R.id.et_score, new ArrayList<>());
        assertEquals(2, scores.size());
        for (EditText score : scores) {
            // Each field is focused before its text changes, as when typed by hand. Every question
            // gets the score 8.
            score.requestFocus();
            score.setText("8");
        }
        AppDriver.click(assessment, R.id.tv_submit);
        // Submitting asks for confirmation, and the sure label is chosen.
        AppDriver.choose(text(R.string.sure));
        // The typed 8 must reach the save request as the number 8.0. The staff member's id 1003
        // must go as beAssessedId.
        AppDriver.await(() -> requested("plan/task/assess/staff/save", "\"answer\":8.0") ? true : null, "the save");
        assertTrue(requested("plan/task/assess/staff/save", "\"beAssessedId\":1003"));
    }

    /** Job 53: a learner opens a homework from my homework and hands the work in. */
    @Test
    public void learnerHandsInAHomework() {
        HomeActivity home = discover();
        home.findViewById(R.id.tv_homework_manage).performClick();
        MyHomeWorkActivity mine = AppDriver.next(MyHomeWorkActivity.class);
        ListView list = fragmentList(mine, HomeworkListFragment.class, R.id.lv_result, 2);
        // The first homework must show the waiting-for-submission status before it is opened.
        assertEquals(text(R.string.homework_waitfor_sub), ((TextView) row(list, 0).findViewById(R.id.tv_work_status)).getText().toString());
        row(list, 0).performClick();

        HomeWorkDetailActivity detail = AppDriver.next(HomeWorkDetailActivity.class);
        TextView name = detail.findViewById(R.id.tv_work_name);
        // contentEquals compares directly with the CharSequence. The wait ends when the detail
        // shows the homework's name.
        AppDriver.await(() -> "门店陈列心得".contentEquals(name.getText()) ? true : null, "the homework");
        // The homework must carry exactly one attachment view.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.layout_attchment_content)).getChildCount());
        ((EditText) detail.findViewById(R.id.et_work_content)).setText("堆头降到一米二，价签统一。");
        AppDriver.click(detail, R.id.btn_submit_work);
        AppDriver.await(() -> ShadowToast.showedToast(text(R.string.commit_success)) ? true : null, "the submission");
        // The submission goes to the homework's own path, 801, with the typed text as its content.
        assertTrue(requested("my-homework/801/submit", "\"content\":\"堆头降到一米二，价签统一。\""));
    }

    /** Job 53: a reviewer opens the elite works from a reviewed homework, and grades a waiting homework by level. */
    @Test
    public void reviewerGradesAWaitingHomework() {
        HomeActivity home = discover();
        home.findViewById(R.id.tv_homework_manage).performClick();
        MyHomeWorkActivity mine = AppDriver.next(MyHomeWorkActivity.class);
        // The review list holds one homework, and opening it starts the review detail.
        row(fragmentList(mine, ReviewListFragment.class, R.id.lv_result, 1), 0).performClick();

        HomeWorkReviewDetailActivity review = AppDriver.next(HomeWorkReviewDetailActivity.class);
        // The review detail holds more than one HomeworkReviewFragment, so every fragment is
        // scanned for a one-row list whose row text includes the expected learner label. That row
        // is the reviewed homework.
        View reviewed = AppDriver.await(() -> {
            for (Fragment f : review.getSupportFragmentManager().getFragments()) {
                ListView l = f instanceof HomeworkReviewFragment && f.getView() != null ? f.getView().findViewById(R.id.lv_result) : null;
                if (rows(l) == 1 && AppDriver.texts(row(l, 0)).contains("老学员")) return row(l, 0);
            }
            return null;
        }, "the reviewed homework");
        reviewed.performClick();
        HomeWorkReviewCheckActivity done = AppDriver.next(HomeWorkReviewCheckActivity.class);
        // isShown is true only when the view and all its ancestors are visible, so the wait ends
        // when the elite entry is really on screen.
        View elite = AppDriver.await(() -> done.findViewById(R.id.tv_show_elite_work).isShown() ? done.findViewById(R.id.tv_show_elite_work) : null, "the elite entry");
        elite.performClick();
        HomeWorkEliteListActivity elites = AppDriver.next(HomeWorkEliteListActivity.class);
        AppDriver.await(() -> rows(elites.findViewById(R.id.listview)) == 1 ? true : null, "the elite works");
        // The empty body part matches any body, so this only checks that the elite list of work 81
        // was requested.
        assertTrue(requested("my-homework/mywork/81/boutiqueList", ""));
        // Both pushed activities are finished so the review detail is in front again before its
        // other list is used.
        elites.finish();
        done.finish();
        // fragmentList takes the first HomeworkReviewFragment with a view, which here must hold
        // the waiting homework, unlike the one the earlier scan found.
        row(fragmentList(review, HomeworkReviewFragment.class, R.id.lv_result, 1), 0).performClick();

        HomeWorkReviewCheckActivity check = AppDriver.next(HomeWorkReviewCheckActivity.class);
        View levels = check.findViewById(R.id.layout_score_get);
        AppDriver.await(() -> levels.getVisibility() == View.VISIBLE ? true : null, "the grading levels");
        // Level one must set the result text to the pass label.
        AppDriver.click(check, R.id.tv_score_level_one);
        assertEquals(text(R.string.homework_pass), ((TextView) check.findViewById(R.id.tv_level_result)).getText().toString());
        AppDriver.click(check, R.id.btn_submit_work);
        AppDriver.choose(text(R.string.sure));
        // The review for homework 811 must send score as the string 4 and comment_result as the
        // number 1.
        AppDriver.await(() -> requested("my-homework/811/review/submit", "\"score\":\"4\"") ? true : null, "the review");
        assertTrue(requested("my-homework/811/review/submit", "\"comment_result\":1"));
        // After the review is sent, a dialog with btn_finish_review is awaited. Its next-homework
        // button must be disabled.
        AppDriver.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish_review) != null ? true : null, "the next dialog");
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish_review_next).isEnabled());
    }

    /** Job 53: pulling the review list down reloads it, and the pull ends once the list has come. */
    @Test
    public void pulledReviewListStopsRefreshingOnceLoaded() {
        HomeActivity home = discover();
        home.findViewById(R.id.tv_homework_manage).performClick();
        MyHomeWorkActivity mine = AppDriver.next(MyHomeWorkActivity.class);
        // The cast gives access to isRefreshing, which a plain ListView lacks.
        XListView list = (XListView) fragmentList(mine, ReviewListFragment.class, R.id.lv_result, 1);
        // The request count before the pull is the baseline the reload must exceed.
        long loads = AppDriver.requests("my-homework/review/list");
        // A synthetic down, move and up drag the list's top from y 0 to 400 within 20 ms. The
        // assertion below shows this drag starts a refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 400, 0));
        assertTrue(list.isRefreshing());
        // The reload must be requested and its single row must be back before the refresh state is
        // checked.
        AppDriver.await(() -> AppDriver.requests("my-homework/review/list") > loads && rows(list) == 1 ? true : null, "the reloaded list");
        // The lambda inverts the flag: it yields true only once isRefreshing is false, so the test
        // fails if the pull never ends.
        AppDriver.await(() -> list.isRefreshing() ? null : true, "the pull to end");
    }

    /** Job 54: an inspection record from the Me tab shows its scores. */
    @Test
    public void inspectionRecordShowsItsScores() {
        // The inspection records use the list_live_meeting id, and exactly one record is expected.
        AllInspectionRecordActivity records = AppDriver.fromMe(AppDriver.signIn(), R.id.inspection_records, AllInspectionRecordActivity.class);
        ListView list = records.findViewById(R.id.list_live_meeting);
        AppDriver.await(() -> rows(list) == 1 ? true : null, "the records");
        row(list, 0).performClick();

        InspectionRecordActivity record = AppDriver.next(InspectionRecordActivity.class);
        ListView scores = record.findViewById(R.id.lv);
        // Three score rows are expected, each showing its answer in tv_time: a number with the
        // get_score suffix, a star count with the star suffix, and a yes answer.
        AppDriver.await(() -> rows(scores) == 3 ? true : null, "the scores");
        assertEquals("南京路门店巡店", ((TextView) record.findViewById(R.id.title)).getText().toString());
        assertEquals("8" + text(R.string.get_score), ((TextView) row(scores, 0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("4" + text(R.string.star), ((TextView) row(scores, 1).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(text(R.string.yes), ((TextView) row(scores, 2).findViewById(R.id.tv_time)).getText().toString());
    }

    /** Job 55: approvals open the approval pages with the user's ticket. */
    @Test
    public void approvalsOpenWithTheTicket() {
        MyApprovalActivity approvals = AppDriver.fromMe(AppDriver.signIn(), R.id.rl_approval, MyApprovalActivity.class);
        // The approvals page is a WebView inside mWebView, found by AppDriver.find, and the shadow
        // reports the last URL it loaded.
        String url = shadowOf(AppDriver.find(approvals.mWebView, android.webkit.WebView.class)).getLastLoadedUrl();
        // The URL must be webBaseUrl plus approval, the ticket stored at sign-in, and the language
        // code from LocaleUtils.
        assertEquals(ApiConfig.webBaseUrl + "approval?ticket=" + PrefStore.getInstance().getString("ticket")
                + "&language=" + LocaleUtils.getLanguageCodeCn(), url);
    }

    /** Job 56: the lecturer centre and the department report open from Discover; the skill matrix draws its radar. */
    @Test
    public void lecturerCentreAndReportOpenAndTheSkillMatrixDrawsItsRadar() {
        // The overload lets Discover open for the tutor account, whose Discover page is expected
        // to show the lecturer and report entries.
        HomeActivity home = discover(AppDriver.signIn("tutor", "tutor123"));
        String ticket = PrefStore.getInstance().getString("ticket");
        View lecturer = home.findViewById(R.id.txt_lecturer);
        assertEquals(View.VISIBLE, lecturer.getVisibility());
        lecturer.performClick();
        LecturerCenterActivity lecturers = AppDriver.next(LecturerCenterActivity.class);
        String url = shadowOf(AppDriver.find(lecturers.mWebView, android.webkit.WebView.class)).getLastLoadedUrl();
        // Only the prefix is fixed: the lecturer page uses baseUrl rather than webBaseUrl, and
        // anything may follow the ticket.
        assertTrue(url, url.startsWith(ApiConfig.baseUrl + "discovery/lecturer?ticket=" + ticket));

        View report = home.findViewById(R.id.tv_department_report);
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        DepartmentReportActivity dept = AppDriver.next(DepartmentReportActivity.class);
        assertEquals(ApiConfig.webBaseUrl + "report/dept?ticket=" + ticket + "&language=" + LocaleUtils.getLanguageCodeCn(),
                shadowOf(AppDriver.find(dept.mWebView, android.webkit.WebView.class)).getLastLoadedUrl());

        // The skill matrix is started directly through its launch method rather than from a menu.
        // The third argument reappears as the radar's top name.
        SkillMatrixActivity.launch(home, "5", "88", "门店技能", 1, "r1");
        SkillMatrixActivity matrix = AppDriver.next(SkillMatrixActivity.class);
        SkillRadarChart radar = matrix.findViewById(R.id.chart_rader);
        AppDriver.await(() -> radar.getData() != null ? true : null, "the radar");
        // The radar's first data set must hold three entries, matching the three item rows checked
        // below.
        assertEquals(3, radar.getData().getDataSets().get(0).getEntries().size());
        assertEquals("门店技能", ((TextView) matrix.findViewById(R.id.tv_sill_top_name_radar)).getText().toString());
        ViewGroup items = matrix.findViewById(R.id.layout_radar_item);
        assertEquals(3, items.getChildCount());
        // The third item row must show the not-finished label instead of a score.
        assertEquals(text(R.string.skill_martirx_notfinish),
                ((TextView) items.getChildAt(2).findViewById(R.id.tv_skill_item_score)).getText().toString());
    }
}
