package com.jalvidor.base.ui.course;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.ui.activity.BaoMingCenterActivity;
import com.jalvidor.base.ui.activity.BaoMingDetailActivity;
import com.jalvidor.base.ui.activity.BaoMingInfoCenterActivity;
import com.jalvidor.base.ui.activity.CaptureActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.CourseSceneCreateActivity;
import com.jalvidor.base.ui.activity.CourseSceneListActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LearningMapRouteListNewActivity;
import com.jalvidor.base.ui.activity.MapCourseDetailNewActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.TrainingCourseOffLineActivity;
import com.jalvidor.base.ui.fragment.CourseListFragment2;
import com.jalvidor.base.view.ClassificationFilterWidget;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppDriver;

import static com.jalvidor.base.ui.course.CourseJobsTest.awaitDialog;
import static com.jalvidor.base.ui.course.CourseJobsTest.awaitText;
import static com.jalvidor.base.ui.course.CourseJobsTest.requested;
import static com.jalvidor.base.ui.course.CourseJobsTest.tapRow;
import static com.jalvidor.base.ui.course.CourseJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course part's jobs 28, 32, 33, 34 and 38, each from the home screen through the app's own
 * tabs and entries, against the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseMoreJobsTest {

    /** Job 33: the enrolment centre of the discover tab lists an open enrolment, whose form is filled and sent. */
    @Test
    public void openEnrolmentIsSignedUpFor() {
        BaoMingInfoCenterActivity form = openEnrolmentForm(AppDriver.signIn());
        LinearLayout fields = form.findViewById(R.id.layout_add_msg);
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_input_info)).setText("13800000000");
        AppDriver.click(form, R.id.btn_baoming_now);
        awaitDialog(text(R.string.sign_up_success));
        assertTrue(requested("POST", "enroll-data/submit", "\"value\":\"13800000000\""));
    }

    /** From the discover tab's enrolment centre to the form of its open enrolment. */
    static BaoMingInfoCenterActivity openEnrolmentForm(HomeActivity home) {
        AppDriver.click(home, R.id.btn_discover);
        AppDriver.click(home, R.id.tv_sign_center);
        BaoMingCenterActivity center = AppDriver.next(BaoMingCenterActivity.class);
        Fragment waiting = center.getSupportFragmentManager().getFragments().get(0);
        ListView list = waiting.getView().findViewById(R.id.lv_result);
        awaitText(list, "门店店长竞聘报名");
        awaitText(list, "还剩5天后截止"); // the countdown, with no format placeholder
        tapRow(list, 0);
        BaoMingDetailActivity detail = AppDriver.next(BaoMingDetailActivity.class);
        awaitText(detail.findViewById(R.id.tv_bm_info_name), "门店店长竞聘报名");
        awaitText(detail.findViewById(R.id.tv_bm_info_dayoff), "还剩5天后截止");
        AppDriver.click(detail, R.id.btn_goto_baoming);
        return AppDriver.next(BaoMingInfoCenterActivity.class);
    }

    /** Job 33's rule: an empty field of the enrolment form is named to the user and nothing is sent. */
    @Test
    public void enrolmentFormWithAnEmptyFieldIsNotSent() {
        BaoMingInfoCenterActivity form = openEnrolmentForm(AppDriver.signIn());
        long sent = AppDriver.requests("enroll-data/submit");
        AppDriver.click(form, R.id.btn_baoming_now);
        assertEquals(text(R.string.signup_content_empty_notice) + ":联系电话", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AppDriver.requests("enroll-data/submit"));
    }

    /** Opens the course of row `index` of the newest elective courses, reached by the home tab's "换一批". */
    static CourseDetailActivity openElective(HomeActivity home, int index, String name) {
        AppDriver.click(home, R.id.gul_change_btn);
        RecommendAllActivity all = AppDriver.next(RecommendAllActivity.class);
        ListView newest = null;
        for (Fragment f : all.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseListFragment2) newest = f.getView().findViewById(R.id.msg_list);
        }
        awaitText(newest, name);
        tapRow(newest, index);
        CourseDetailActivity course = AppDriver.next(CourseDetailActivity.class);
        awaitText(course.getWindow().getDecorView(), name);
        return course;
    }

    /** Job 38: the elective courses of the user's classification tree are listed, newest first, and open. */
    @Test
    public void newestElectiveCourseOpens() {
        CourseDetailActivity course = openElective(AppDriver.signIn(), 0, "门店安全巡检");
        assertEquals(303, course.getIntent().getLongExtra(CourseDetailActivity.COURSE_ID, 0));
        assertTrue(requested("GET", "optional-course/classification/tree-by-user", null));
        assertTrue(requested("POST", "optional-course/search-newest-by-classification-ids", "\"classification_ids\":[]"));
    }

    /** Job 38's filter: a classification tree whose classifications have sub-classifications is shown whole. */
    @Test
    public void classificationFilterShowsSubClassifications() {
        AppDriver.click(AppDriver.signIn(), R.id.gul_change_btn);
        RecommendAllActivity all = AppDriver.next(RecommendAllActivity.class);
        ClassificationFilterWidget filter = all.findViewById(R.id.cfw);
        AppDriver.await(() -> find(filter, "安全管理"), "the classifications");
        filter.setClassifications(all, new Gson().fromJson("{\"classification_id\": 0, \"classification_name\": \"全部\", \"children\": ["
                + "{\"classification_id\": 41, \"classification_name\": \"安全管理\", \"children\": ["
                + "{\"classification_id\": 42, \"classification_name\": \"消防安全\", \"children\": []}]}]}", CourseClassification.class));
        assertTrue(find(filter, "消防安全") != null);
    }

    /** Job 28: a studied course whose assessment is a scene practice opens its scenes, grouped by day, and posts a new one. */
    @Test
    public void studiedCourseShowsItsScenesAndPostsOne() throws Exception {
        CourseDetailActivity course = openElective(AppDriver.signIn(), 0, "门店安全巡检");
        AppDriver.await(() -> course.getCourseResourceData() != null && course.getCourseResourceData().pass_way != null ? true : null, "the assessment");
        course.findViewById(R.id.view_study_btn).performClick();
        CourseSceneListActivity scenes = AppDriver.next(CourseSceneListActivity.class);
        ListView list = scenes.findViewById(R.id.xlv);
        awaitText(list, "消防通道已清理完毕");
        List<String> seen = AppDriver.texts(list);
        assertTrue(seen.toString(), seen.contains("上传门店巡检的现场照片，完成3次即通过") && seen.contains("2026-12-10") && seen.contains("14:05"));
        assertTrue(requested("GET", "plan/13/solution/0/course/303/scene", null));

        // a new scene: a picture from the album and a line of text, sent with the uploaded picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's storage has room (Robolectric's file systems report none by default)
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 50000, 50000);
        list.findViewById(R.id.btn_start).performClick();
        AppDriver.choose(text(R.string.choose_from_album));
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.png");
        Files.copy(new File("stubs/server/data/GET/cdn/course/301/cover.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(scenes).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(picture.getPath()))));
        CourseSceneCreateActivity create = AppDriver.next(CourseSceneCreateActivity.class);
        ((EditText) create.findViewById(R.id.et_content)).setText("灭火器已检查");
        AppDriver.click(create, R.id.title_right_rl);
        AppDriver.await(() -> create.isFinishing() ? true : null, "the scene sent");
        assertTrue(requested("POST", "scene/upload_image", null));
        assertTrue(requested("POST", "plan/13/solution/0/course/303/scene", "\"content\":\"灭火器已检查\""));
    }

    /** Job 34: the learning map of the home grid shows the user's route, whose stages then open and list their tasks. */
    @Test
    public void learningMapRouteOpensItsStages() {
        HomeActivity home = AppDriver.signIn();
        GridView grid = home.findViewById(R.id.gd_navigation);
        AppDriver.await(() -> grid.getAdapter().getCount() == 5 ? true : null, "the navigation grid");
        assertEquals("学习地图", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        LearningMapActivity map = AppDriver.next(LearningMapActivity.class);
        awaitText(map.getWindow().getDecorView(), "新店长入门");
        assertEquals("店长成长路线", ((TextView) map.findViewById(R.id.title)).getText().toString());
        View route = AppDriver.await(() -> find(map.getWindow().getDecorView(), "新店长入门"), "the route");
        while (!(route.getParent() instanceof RecyclerView)) route = (View) route.getParent();
        route.performClick();
        LearningMapRouteListNewActivity stages = AppDriver.next(LearningMapRouteListNewActivity.class);
        awaitText(stages.getWindow().getDecorView(), "第一阶段 门店安全");
        assertTrue(requested("GET", "study-route/detail/91", null));
        // the stage stands on the route, on the screen, and opens its tasks from there
        View stage = ((RecyclerView) stages.findViewById(R.id.recycler)).getChildAt(0);
        assertTrue(AppDriver.onScreen(stage));
        stage.performClick();
        MapCourseDetailNewActivity tasks = AppDriver.next(MapCourseDetailNewActivity.class);
        awaitText(tasks.findViewById(R.id.recycler), "安全生产基础");
    }

    /** Job 34: the learning map come back to reloads its routes and tells its list only of rows the list has. */
    @Test
    public void learningMapComeBackToTellsItsListOfItsOwnRows() {
        HomeActivity home = AppDriver.signIn();
        GridView grid = home.findViewById(R.id.gd_navigation);
        AppDriver.await(() -> grid.getAdapter().getCount() == 5 ? true : null, "the navigation grid");
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ActivityController<LearningMapActivity> opened = Robolectric.buildActivity(LearningMapActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        LearningMapActivity map = AppDriver.show(opened);
        View route = AppDriver.await(() -> find(map.getWindow().getDecorView(), "新店长入门"), "the route");
        while (!(route.getParent() instanceof RecyclerView)) route = (View) route.getParent();
        RecyclerView.Adapter<?> routes = ((RecyclerView) route.getParent()).getAdapter();
        List<String> pastTheEnd = new ArrayList<>();
        boolean[] told = {false};
        routes.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told[0] = true;
                if (start + count > routes.getItemCount()) pastTheEnd.add(start + "+" + count + " of " + routes.getItemCount());
            }
        });
        // the user leaves the map and comes back to it
        opened.pause().stop().restart().start().resume();
        AppDriver.await(() -> told[0] ? true : null, "the routes reloaded");
        assertTrue(pastTheEnd.toString(), pastTheEnd.isEmpty());
    }

    /** Job 32: the home tab's scan of an offline training's sign-in code signs the user in to that task. */
    @Test
    public void offlineTrainingCodeSignsIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = AppDriver.signIn();
        AppDriver.click(home, R.id.tv_scan);
        CaptureActivity capture = AppDriver.next(CaptureActivity.class);
        capture.handleDecode(new Result("{\"type\":\"OFFLINE_TASK\",\"content\":{\"plan_id\":14,\"plan_task_id\":\"1401\",\"checkTime\":\"1765700000000\"}}",
                null, null, BarcodeFormat.QR_CODE));
        TrainingCourseOffLineActivity training = AppDriver.next(TrainingCourseOffLineActivity.class);
        AppDriver.await(() -> ShadowToast.showedToast(text(R.string.sign_success)) ? true : null, "the sign-in");
        assertTrue(training.isFinishing());
        assertTrue(requested("POST", "offline-task-sign/qrcode-sign", "\"checkTime\":\"1765700000000\""));
    }

    /** Job 32's error path: a code of a task the server does not know fails with a message, and the screen closes. */
    @Test
    public void unknownOfflineTrainingCodeFails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver.click(AppDriver.signIn(), R.id.tv_scan);
        CaptureActivity capture = AppDriver.next(CaptureActivity.class);
        capture.handleDecode(new Result("{\"type\":\"OFFLINE_TASK\",\"content\":{\"plan_id\":14,\"plan_task_id\":\"1499\"}}",
                null, null, BarcodeFormat.QR_CODE));
        TrainingCourseOffLineActivity training = AppDriver.next(TrainingCourseOffLineActivity.class);
        AppDriver.await(() -> ShadowToast.showedToast(text(R.string.sign_fail_wait_try)) ? true : null, "the failure");
        assertTrue(training.isFinishing());
    }

    /** The first view on screen that reads so. */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
