package com.jalvidor.base.ui.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.jalvidor.base.receiver.ScreenActionReceiverForExam;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.AddNoteActivity;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateAddActivity;
import com.jalvidor.base.ui.activity.CourseHistoryActivity;
import com.jalvidor.base.ui.activity.CoursePracticeActivity;
import com.jalvidor.base.ui.activity.CoursePracticeWebActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExamGestureTipActivity;
import com.jalvidor.base.ui.activity.ExamWebActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LearnFinishActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.MyExamActyivity;
import com.jalvidor.base.ui.activity.MyExaminationActivity;
import com.jalvidor.base.ui.activity.MyStudyNotesActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.RankListActivity;
import com.jalvidor.base.ui.activity.StudyNotesActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseNodeEvaluateActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.fragment.browser.BaseBrowserFragment;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.DownloadController;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.RemoteDataManagerTest;
import config.ApiConfig;
import app.download.DownloadTask;
import app.runtime.AppRuntime2;
import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course part's jobs (23 to 38), each from the home screen through the app's own tabs, cards
 * and entries, against the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static boolean requested(String method, String path, String body) {
        for (StubServer.Request r : StubServer.journal()) {
            if (r.method.equals(method) && r.path.equals(path) && (body == null || r.body.contains(body))) return true;
        }
        return false;
    }

    static void awaitText(View root, String text) {
        AppDriver.await(() -> AppDriver.texts(root).contains(text) ? true : null, text);
    }

    static void awaitDialog(String text) {
        AppDriver.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains(text) ? true : null;
        }, text);
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps row `index` of a list (headers left out) as a user would. */
    static void tapRow(ListView list, int index) {
        AppDriver.await(() -> rows(list) > index ? true : null, "the rows");
        int position = list.getHeaderViewsCount() + index;
        View row = list.getAdapter().getView(position, null, list);
        if (list.getOnItemClickListener() != null) {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        } else {
            row.performClick();
        }
    }

    /** Opens the course of row `index` of the home tab's study arrangement. */
    static CourseDetailActivity openCourse(HomeActivity home, int index, String name) {
        ListView plans = home.findViewById(R.id.lv_study_plan);
        AppDriver.await(() -> plans.getAdapter().getCount() == 2 ? true : null, "the study plans");
        plans.getAdapter().getView(index, null, plans).performClick();
        CourseDetailActivity course = AppDriver.next(CourseDetailActivity.class);
        awaitText(course.getWindow().getDecorView(), name);
        return course;
    }

    /** Job 23: a course of the home tab opens with its name and chapters and becomes a favourite. */
    @Test
    public void courseOpensWithItsChaptersAndBecomesAFavourite() {
        CourseDetailActivity course = openCourse(AppDriver.signIn(), 0, "安全生产基础");
        awaitText(course.getWindow().getDecorView(), "安全标识");
        course.findViewById(R.id.collection_icon).performClick();
        AppDriver.await(() -> ShadowToast.showedToast(text(R.string.favor_success)) ? true : null, "the favourite");
        assertTrue(requested("PUT", "plan/11/solution/0/course/301/favor", "\"is_favor\":true"));
    }

    /** Job 24: a chapter node opens in the player, and studying it for its time reports it read. */
    @Test
    public void nodeStudiedForItsTimeIsReportedRead() {
        CourseDetailActivity course = openCourse(AppDriver.signIn(), 0, "安全标识");
        ListView chapters = course.findViewById(R.id.lv_chapter);
        chapters.performItemClick(chapters.getAdapter().getView(1, null, chapters), 1, 3101);
        BrowserHomeActivity player = AppDriver.next(BrowserHomeActivity.class);
        // the first picture is covered by the guide; a touch takes it away and the study time runs
        View guide = player.findViewById(R.id.iv_mask_layer);
        AppDriver.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return guide.getVisibility() == View.VISIBLE ? true : null;
        }, "the guide");
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppDriver.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return requested("PUT", "plan/11/solution/0/course/301/chapter-node/3101", "\"has_read\":true") ? true : null;
        }, "the node reported read");
        assertEquals(1, AppDriver.requests("plan/11/solution/0/course/301/node/3101"));
    }

    /** Job 25: a studied course goes on to its practice, whose passed result is reported on the course. */
    @Test
    public void practiceOfAStudiedCourseIsPassed() {
        CourseDetailActivity course = openCourse(AppDriver.signIn(), 1, "客户服务规范");
        AppDriver.await(() -> course.getCourseResourceData() != null && course.getCourseResourceData().pass_way != null ? true : null, "the assessment");
        course.findViewById(R.id.view_study_btn).performClick();
        CoursePracticeActivity practice = AppDriver.next(CoursePracticeActivity.class);
        awaitText(practice.findViewById(R.id.to_be_completed_text), "2");
        assertEquals("10", ((android.widget.TextView) practice.findViewById(R.id.total_text)).getText().toString());

        practice.findViewById(R.id.star_btn).performClick();
        CoursePracticeWebActivity page = AppDriver.next(CoursePracticeWebActivity.class);
        assertTrue(AppDriver.asset(page.localUrl).contains("ndWeb.result("));
        android.webkit.WebView web = AppDriver.find(page.mWebView, android.webkit.WebView.class);
        shadowOf(web).getWebViewClient().onPageFinished(web, page.localUrl);
        page.result("{\"state\":1,\"current_state\":1,\"coin\":5,\"exp\":10,\"rank\":3}");
        // the course shows its report, which asks for an evaluation, and fetches its state again
        AppDriver.await(() -> {
            android.widget.TextView ok = course.findViewById(R.id.btnOK);
            return ok != null && ((View) ok.getParent()).getVisibility() == View.VISIBLE
                    && text(R.string.evaluate_course).contentEquals(ok.getText()) ? true : null;
        }, "the report");
        AppDriver.await(() -> AppDriver.requests("plan/12/solution/0/course/302/assessment") == 2L ? true : null, "the course's state");
    }

    /**
     * Job 26: a note saved while studying a course is listed with the course's notes (its link) and in
     * my notes; a deleted note is gone from the course's notes.
     */
    @Test
    public void noteSavedWhileStudyingIsListedWithItsCourse() {
        HomeActivity home = AppDriver.signIn();
        CourseDetailActivity course = openCourse(home, 0, "安全标识");
        awaitText(course.getWindow().getDecorView(), "进入车间必须戴安全帽");
        ListView chapters = course.findViewById(R.id.lv_chapter);
        chapters.performItemClick(chapters.getAdapter().getView(1, null, chapters), 1, 3101);
        BrowserHomeActivity player = AppDriver.next(BrowserHomeActivity.class);
        AppDriver.await(() -> player.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BaseBrowserFragment && f.getView() != null) ? true : null, "the node");
        AppDriver.click(player, R.id.iv_add_notes);
        AddNoteActivity add = AppDriver.next(AddNoteActivity.class);
        ((EditText) add.findViewById(R.id.et_note)).setText("标识分禁止、警告、指令、提示四类");
        AppDriver.click(add, R.id.tv_save);
        AppDriver.await(() -> add.isFinishing() ? true : null, "the note saved");
        android.widget.TextView all = course.findViewById(R.id.tv_all_notes);
        assertEquals("全部笔记", all.getText().toString());
        assertTrue(AppDriver.onScreen(all));
        all.performClick();
        StudyNotesActivity notes = AppDriver.next(StudyNotesActivity.class);
        awaitText(notes.getWindow().getDecorView(), "标识分禁止、警告、指令、提示四类");
        awaitText(notes.getWindow().getDecorView(), "进入车间必须戴安全帽");
        ListView rows = notes.findViewById(R.id.list);
        View kept = AppDriver.await(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (AppDriver.texts(rows.getChildAt(i)).contains("进入车间必须戴安全帽")) return rows.getChildAt(i);
            }
            return null;
        }, "the earlier note's row");
        kept.findViewById(R.id.btnDelete).performClick();
        AppDriver.await(() -> AppDriver.texts(notes.getWindow().getDecorView()).contains("进入车间必须戴安全帽") ? null : true, "the note deleted");
        assertTrue(AppDriver.texts(rows).contains("标识分禁止、警告、指令、提示四类"));
        AppDriver.click(home, R.id.btn_discover);
        AppDriver.click(home, R.id.txt_study_notes);
        MyStudyNotesActivity mine = AppDriver.next(MyStudyNotesActivity.class);
        awaitText(mine.getWindow().getDecorView(), "标识分禁止、警告、指令、提示四类");
    }

    /**
     * Signs in, gives the user a note on `more` courses besides the first one, opens my notes and
     * waits for its first page.
     */
    static XListView myNotesWithMoreCourses(int more) {
        HomeActivity home = AppDriver.signIn();
        RemoteDataManager notes = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
        for (int i = 1; i <= more; i++) {
            notes.addCourseNote(AppRuntime2.getUserId(), 0, 900 + i, "第" + i + "条笔记", "", "11");
        }
        AppDriver.await(() -> AppDriver.requests("course/course-note/add") == more ? true : null, "the notes");
        AppDriver.click(home, R.id.btn_discover);
        AppDriver.click(home, R.id.txt_study_notes);
        XListView list = AppDriver.next(MyStudyNotesActivity.class).findViewById(R.id.list);
        AppDriver.await(() -> rows(list) == Math.min(more + 1, 20) ? true : null, "the first page");
        return list;
    }

    /** The list's footer, which asks for the next page when tapped. */
    static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Job 26: my notes of more than a page of courses load the next page from the list's footer. */
    @Test
    public void myNotesLoadTheirNextPage() {
        XListView list = myNotesWithMoreCourses(20);
        footer(list).performClick();
        AppDriver.await(() -> rows(list) == 21 ? true : null, "the second page");
        assertTrue(requested("POST", "course/course-note/my-notes-list", "\"pageIndex\":\"2\""));
    }

    /** Job 26: an empty next page of my notes ends the footer's loading with no more to load. */
    @Test
    public void emptyNextPageOfMyNotesEndsTheLoad() {
        XListView list = myNotesWithMoreCourses(19);
        footer(list).performClick();
        AppDriver.await(() -> list.isLoading() ? null : true, "the load ended");
        assertEquals(text(R.string.xlistview_footer_hint_no_more), AppDriver.texts(footer(list)).get(0));
        assertEquals(20, rows(list));
    }

    /** Job 27: a learned course is evaluated with the server's template; the reward is shown. */
    @Test
    public void learnedCourseIsEvaluated() {
        CourseEvaluateAddActivity add = rateSecondLearnedCourse();
        ((EditText) add.findViewById(R.id.et_evaluate)).setText("案例丰富，很实用");
        AppDriver.click(add, R.id.title_right_rl);
        awaitDialog("获得5金币、10经验");
        assertTrue(requested("POST", "evaluation/add", "\"biz_id\":302"));
    }

    /** Opens the evaluation of the second learned course and gives it 4 stars once the template is shown. */
    private static CourseEvaluateAddActivity rateSecondLearnedCourse() {
        LearnFinishActivity learned = AppDriver.fromMe(AppDriver.signIn(), R.id.learnt_course, LearnFinishActivity.class);
        ListView list = learned.findViewById(R.id.lv_finish);
        AppDriver.await(() -> rows(list) == 2 ? true : null, "the learned courses");
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.comment_link).performClick();
        CourseEvaluateAddActivity add = AppDriver.next(CourseEvaluateAddActivity.class);
        LinearLayout dimensions = add.findViewById(R.id.tl_rating_dimens);
        AppDriver.await(() -> dimensions.getChildCount() == 1 ? true : null, "the template");
        ((RatingBar) dimensions.findViewById(R.id.overall_evaluate_star)).setRating(4);
        return add;
    }

    /** Job 27: a sensitive word the server rejects in an evaluation is masked as written. */
    @Test
    public void rejectedWordOfAnEvaluationIsMasked() {
        CourseEvaluateAddActivity add = rateSecondLearnedCourse();
        EditText text = add.findViewById(R.id.et_evaluate);
        text.setText("案例丰富，加微信(abc123)交流");
        AppDriver.click(add, R.id.title_right_rl);
        AppDriver.await(() -> "案例丰富，加***交流".equals(text.getText().toString()) ? true : null, "the masked word");
    }

    /** Job 27: a learned training class whose template has no dimensions tells that it cannot be evaluated. */
    @Test
    public void trainingClassWithoutDimensionsCannotBeEvaluated() {
        LearnFinishActivity learned = AppDriver.fromMe(AppDriver.signIn("robot", "robot123"), R.id.learnt_course, LearnFinishActivity.class);
        ListView list = learned.findViewById(R.id.lv_finish);
        AppDriver.await(() -> rows(list) == 2 ? true : null, "the learned training class");
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.comment_link).performClick();
        TrainingCourseNodeEvaluateActivity add = AppDriver.next(TrainingCourseNodeEvaluateActivity.class);
        EmptyEmbeddedContainer empty = add.findViewById(R.id.empty_container);
        AppDriver.await(() -> empty.getType() != EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING ? true : null, "the template");
        assertTrue(AppDriver.texts(empty).contains(text(R.string.tip_can_not_evaluate)));
        ((EditText) add.findViewById(R.id.et_evaluate)).setText("讲师讲解清楚，很实用");
        AppDriver.click(add, R.id.title_right_rl);
        assertEquals(text(R.string.tip_can_not_evaluate), ShadowToast.getTextOfLatestToast());
        assertFalse(requested("POST", "evaluation/add", "\"biz_id\":901"));
    }

    /** Job 29: a course's package is downloaded for offline study and listed under my downloads. */
    @Test
    public void coursePackageIsDownloadedAndListed() {
        HomeActivity home = AppDriver.signIn();
        CourseDetailActivity course = openCourse(home, 0, "安全生产基础");
        course.findViewById(R.id.down_icon).performClick();
        AppDriver.choose(text(R.string.goon_download));
        AppDriver.await(() -> {
            DownloadTask task = DownloadController.getInstance().getTask("11", "0", "301");
            return task != null && task.getInfo().downloadState == DownloadState.FINISHED ? true : null;
        }, "the package");
        course.finish();
        MyDownloadActivity downloads = AppDriver.fromMe(home, R.id.my_download, MyDownloadActivity.class);
        ListView list = downloads.findViewById(R.id.list);
        awaitText(list, "安全生产基础");
        // in edit mode the course is checked and deleted
        AppDriver.click(downloads, R.id.title_right_rl);
        AppDriver.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.item_check).isShown() ? true : null, "the check boxes");
        list.getChildAt(0).findViewById(R.id.item_check).performClick();
        AppDriver.click(downloads, R.id.btn_delete);
        AppDriver.choose(text(R.string.delete));
        AppDriver.await(() -> DownloadController.getInstance().getTask("11", "0", "301") == null && rows(list) == 0 ? true : null, "the course deleted");
    }

    /**
     * Jobs 30 and 31: the new home page shows the new-staff training; my tasks of the Me tab list a
     * training class, which opens with its courses, and an elective task, whose rows bind.
     */
    @Test
    public void myTaskOpensItsTrainingClass() {
        HomeActivity home = AppDriver.signIn("robot", "robot123");
        View staff = AppDriver.await(() -> {
            View card = home.findViewById(R.id.ll_new_staff);
            return card != null && card.isShown() ? card : null;
        }, "the new-staff card");
        awaitText(staff, "剩余30天");
        MyTaskActivity tasks = AppDriver.fromMe(home, R.id.my_task, MyTaskActivity.class);
        tapRow(tasks.findViewById(R.id.listview), 0);
        TrainingCourseDetailActivity training = AppDriver.next(TrainingCourseDetailActivity.class);
        awaitText(training.getWindow().getDecorView(), "门店运营实务");
        training.finish();
        tapRow(tasks.findViewById(R.id.listview), 1);
        TaskDetailActivity detail = AppDriver.next(TaskDetailActivity.class);
        ListView items = detail.findViewById(R.id.listview);
        AppDriver.await(() -> rows(items) == 2 ? true : null, "the task's rows");
        items.setSelection(items.getHeaderViewsCount());
        awaitText(items, "剩余30天");
        awaitText(items, "入职考试");
    }

    /** Taps a control as a user would: it shows its word and has a size. */
    static void tapShown(View control, String word) {
        assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(AppDriver.texts(control).contains(word));
        control.performClick();
    }

    /**
     * Job 35: a daily exam of my exams opens with its rules from the server; its page (from the app's
     * assets) posts the answers through the screen's bridge, and the server's result, handed back as
     * the page's result(json), shows on the exam; its ranking link lists the ranking.
     */
    @Test
    public void dailyExamIsTakenAndItsResultShown() throws Exception {
        MyExamActyivity exams = AppDriver.fromMe(AppDriver.signIn(), R.id.my_exam, MyExamActyivity.class);
        tapShown(exams.findViewById(R.id.ll_day), text(R.string.exam_classify_daily));
        MyExaminationActivity daily = AppDriver.next(MyExaminationActivity.class);
        awaitText(daily.findViewById(R.id.list), "安全知识日测");
        tapRow(daily.findViewById(R.id.list), 0);
        ExamDetailActivity exam = AppDriver.next(ExamDetailActivity.class);
        awaitText(exam.getWindow().getDecorView(), text(R.string.relative_course) + "：安全生产基础");
        assertTrue(requested("GET", "plan/11/solution/0/quiz/501", null));
        AppDriver.click(exam, R.id.challenge_btn);
        ExamWebActivity paper = AppDriver.next(ExamWebActivity.class);
        assertTrue(AppDriver.asset(paper.localUrl).contains("function quick_submit("));
        // the first exam shows the gesture tip (its endless animation is not run here); closing it
        // hands the page the exam
        Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExamGestureTipActivity.class.getName(), tip.getComponent().getClassName());
        shadowOf(paper).receiveResult(tip, Activity.RESULT_OK, null);
        ShadowWebView page = shadowOf(AppDriver.find(paper.mWebView, android.webkit.WebView.class));
        assertEquals("javascript:initPage('{\"plan_id\":\"11\",\"exam_id\":\"501\",\"solution_id\":\"0\",\"exam_type\":0}')", page.getLastLoadedUrl());
        // the page's submit: its answers through the screen's bridge to the server, whose answer the
        // page hands back as result(json)
        paper.app_call("submitted", "POST", "{\"9001\":\"B\",\"9002\":\"A\"}", "plan/11/solution/0/quiz/501/exercise");
        String js = AppDriver.await(() -> page.getLastLoadedUrl().startsWith("javascript:app_callback('submitted',") ? page.getLastLoadedUrl() : null, "the result");
        assertTrue(requested("POST", "plan/11/solution/0/quiz/501/exercise", "{\"9001\":\"B\",\"9002\":\"A\"}"));
        paper.result(URLDecoder.decode(js.substring(js.indexOf(',') + 1, js.length() - 1), "UTF-8"));
        assertTrue(paper.isFinishing());
        shadowOf(exam).receiveResult(paper.getIntent(), shadowOf(paper).getResultCode(), shadowOf(paper).getResultIntent());
        awaitText(exam.getWindow().getDecorView(), "恭喜你通过了考试");
        // the result's review opens the review page on the submitted record
        exam.findViewById(R.id.txtReview).performClick();
        ExamWebActivity review = AppDriver.next(ExamWebActivity.class);
        assertEquals("7001", review.getIntent().getStringExtra(ExamWebActivity.KEY_ID_RECORD));
        assertTrue(AppDriver.asset(review.localUrl).contains("record_id"));
        tapShown(exam.findViewById(R.id.ranking_list_btn), text(R.string.exam_rank));
        RankListActivity ranking = AppDriver.next(RankListActivity.class);
        awaitText(ranking.findViewById(R.id.lv_exam_list), "新学员");
    }

    /** The daily exam's page, opened as its detail screen opens it. */
    private static ActivityController<ExamWebActivity> openPaper() {
        AppDriver.signIn();
        Intent paper = new Intent(RuntimeEnvironment.getApplication(), ExamWebActivity.class)
                .putExtra(ExamWebActivity.KEY_ID_PLAN, "11").putExtra(ExamWebActivity.KEY_ID_SOLUTION, "0").putExtra(ExamWebActivity.KEY_ID_QUIZ, "501");
        ActivityController<ExamWebActivity> controller = Robolectric.buildActivity(ExamWebActivity.class, paper);
        AppDriver.show(controller);
        return controller;
    }

    /** The back key on an exam the page has locked submits it instead of closing it. */
    @Test
    public void backKeyOnALockedExamSubmitsIt() {
        ExamWebActivity paper = openPaper().get();
        paper.lock();
        paper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(paper.isFinishing());
        assertEquals("javascript:submit()", shadowOf(AppDriver.find(paper.mWebView, android.webkit.WebView.class)).getLastLoadedUrl());
    }

    /** A closed exam page leaves no screen receiver of its own behind: only the manifest's stays. */
    @Test
    public void closedExamPageUnregistersItsScreenReceiver() {
        ActivityController<ExamWebActivity> paper = openPaper();
        paper.get().quit();
        paper.pause().stop().destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.getBroadcastReceiver() instanceof ScreenActionReceiverForExam).count());
    }

    /** Job 36: the certificates page of the Me tab saves a certificate's picture the page hands over. */
    @Test
    public void certificatePictureIsSaved() throws Exception {
        MyCertificateActivity certificates = AppDriver.fromMe(AppDriver.signIn(), R.id.tv_certificate, MyCertificateActivity.class);
        assertTrue(certificates.localUrl.startsWith(ApiConfig.baseUrl + "certificate?ticket="));
        String picture = ApiConfig.CDN_HOST + "cert/c301.png";
        // the device's storage has room (Robolectric's file systems report none by default)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        certificates.downLoadImg(picture);
        AppDriver.await(() -> ShadowToast.showedToast(text(R.string.save_success)) ? true : null, "the saved picture");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/GET/cdn/cert/c301.png").toPath()),
                Files.readAllBytes(new File(MyCertificateActivity.FILE_PATH + picture.hashCode() + ".jpg").toPath()));
    }

    /**
     * Opens the viewing history from the learned courses once both of its loads have landed: the history loads its
     * list in onCreate and again in onResume.
     */
    private static CourseHistoryActivity openHistory() {
        LearnFinishActivity learned = AppDriver.fromMe(AppDriver.signIn(), R.id.learnt_course, LearnFinishActivity.class);
        awaitText(learned.findViewById(R.id.lv_finish), "客户服务规范");
        AtomicInteger loads = new AtomicInteger();
        RemoteDataManagerTest.runtime().registerObserver(new ApiResponseRouter() {
            @Override
            public void respGetCourseHistoryList(boolean success, int page, ArrayList<CourseHistoryEn> rows) {
                loads.incrementAndGet();
            }
        });
        AppDriver.click(learned, R.id.title_right_rl);
        CourseHistoryActivity history = AppDriver.next(CourseHistoryActivity.class);
        AppDriver.await(() -> loads.get() == 2 ? true : null, "both loads of the history");
        return history;
    }

    /** Job 37: learned courses and the viewing history are listed; a viewed course is deleted in edit mode, another opens again. */
    @Test
    public void viewedCourseOpensFromTheHistory() {
        CourseHistoryActivity history = openHistory();
        ListView viewed = history.findViewById(R.id.lv_history);
        awaitText(viewed, "客户服务规范");
        // in edit mode a tap on a row checks it, and the checked row is deleted
        AppDriver.click(history, R.id.title_right_rl);
        View row = viewed.getChildAt(viewed.getHeaderViewsCount() + 1 - viewed.getFirstVisiblePosition());
        assertTrue(row.findViewById(R.id.checkbox).isShown());
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 2f, 0);
        row.dispatchTouchEvent(tap);
        tap.setAction(MotionEvent.ACTION_UP);
        row.dispatchTouchEvent(tap);
        AppDriver.idle();
        AppDriver.click(history, R.id.delete_btn);
        AppDriver.await(() -> rows(viewed) == 1 ? true : null, "the row deleted");
        assertTrue(requested("POST", "viewhistory/delete", "\"task_id\":302"));
        tapRow(viewed, 0);
        CourseDetailActivity course = AppDriver.next(CourseDetailActivity.class);
        assertEquals(301, course.getIntent().getLongExtra(CourseDetailActivity.COURSE_ID, 0));
    }

    /** Job 37: once edit mode is left again, a tapped row of the history opens its course instead of being checked. */
    @Test
    public void historyRowOpensAfterEditing() {
        CourseHistoryActivity history = openHistory();
        ListView viewed = history.findViewById(R.id.lv_history);
        AppDriver.click(history, R.id.title_right_rl);
        AppDriver.click(history, R.id.title_right_rl);
        AppDriver.idle();
        View row = viewed.getChildAt(viewed.getHeaderViewsCount() - viewed.getFirstVisiblePosition());
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        viewed.dispatchTouchEvent(tap);
        tap.setAction(MotionEvent.ACTION_UP);
        viewed.dispatchTouchEvent(tap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CourseDetailActivity course = AppDriver.next(CourseDetailActivity.class);
        assertEquals(301, course.getIntent().getLongExtra(CourseDetailActivity.COURSE_ID, 0));
    }
}
