/*
 * Robolectric tests against a stub server. Most sign in, register an observer on the app runtime,
 * start the work, and wait through RemoteDataManagerTest.await for the value the observer records
 * before asserting. The last test checks Room plan flags directly.
 */
package app.download;

import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.db.room.PlanNewFlag;
import com.jalvidor.base.common.db.room.PlanStatusDao;
import com.jalvidor.base.common.entity.LearnRateResult;
import com.jalvidor.base.service.download.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.offline.db.CourseDownloadInfo;
import app.remote.ApiResponseRouter;
import app.remote.EventObserver;
import app.remote.LearnRateObserver;
import app.remote.LearnRateOpenManager;
import app.remote.RemoteDataManager;
import app.remote.RemoteDataManagerTest;
import app.runtime.AppRuntime2;
import config.ApiConfig;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** N8: course packages are downloaded in the background, study progress is reported, new-flags are kept in Room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DownloadTaskTest {

    /**
     * On the success path, a zip package must end with index.html unpacked on disk, state
     * FINISHED, a finished-course row in the controller's DAO, and the success event.
     */
    @Test
    public void coursePackageIsDownloadedUnpackedAndRecorded() {
        RemoteDataManagerTest.signIn("demo123");
        AppRuntime2 runtime = RemoteDataManagerTest.runtime();
        // This reference is shared between the observer callback and the test thread that polls it
        // through await.
        AtomicReference<String> finished = new AtomicReference<>();
        runtime.registerObserver(new EventObserver() {
            @Override
            public void onCourseZipDownloadSuccess(String courseId) {
                finished.set(courseId);
            }
        });
        // Arguments are positional: 11, 12 and 301 are the keys getTask uses below, and 1001 comes
        // back as the last key of queryFinishedCourse.
        CourseDownloadInfo info = new CourseDownloadInfo("1001", "11", "新员工计划", "12", "301", "服务礼仪",
                ApiConfig.SERVER + "course/package/c301.zip", 151, 1, "");
        DownloadController controller = DownloadController.getInstance();
        controller.addTask(info);
        DownloadTask task = controller.getTask("11", "12", "301");
        task.start();

        assertEquals("301", RemoteDataManagerTest.await(finished::get, "course package"));
        assertTrue(new File(info.path, "index.html").exists());
        assertEquals(DownloadState.FINISHED, task.getInfo().downloadState);
        assertNotNull(controller.getDao().queryFinishedCourse("11", "12", "301", "1001"));
    }

    /**
     * The package URL points at an HTML page instead of a zip; the test expects the fail event
     * rather than success, with the task left STOPPED.
     */
    @Test
    public void coursePackageThatIsNotAZipFails() {
        RemoteDataManagerTest.signIn("demo123");
        AppRuntime2 runtime = RemoteDataManagerTest.runtime();
        AtomicReference<String> ended = new AtomicReference<>();
        runtime.registerObserver(new EventObserver() {
            @Override
            public void onCourseZipDownloadSuccess(String courseId) {
                // Both outcomes write one reference, so the assertion tells which of the two
                // events arrived.
                ended.set("success " + courseId);
            }

            @Override
            public void onCourseZipDownloadFail(String courseId, int errorCode) {
                ended.set("fail " + courseId);
            }
        });
        CourseDownloadInfo info = new CourseDownloadInfo("1001", "11", "新员工计划", "12", "301", "服务礼仪",
                ApiConfig.CDN_HOST + "course/803/culture.html", 179, 1, "");
        DownloadController controller = DownloadController.getInstance();
        controller.addTask(info);
        DownloadTask task = controller.getTask("11", "12", "301");
        task.start();

        assertEquals("fail 301", RemoteDataManagerTest.await(ended::get, "course package"));
        assertEquals(DownloadState.STOPPED, task.getInfo().downloadState);
    }

    /**
     * Two calls run in sequence: the chapter read time must be accepted, then learn_rate_open must
     * return study status 2 and be logged by the stub server with the token passed in.
     */
    @Test
    public void studyProgressIsReported() {
        RemoteDataManagerTest.signIn("demo123");
        AppRuntime2 runtime = RemoteDataManagerTest.runtime();
        AtomicReference<Boolean> timeSaved = new AtomicReference<>();
        runtime.registerObserver(new ApiResponseRouter() {
            @Override
            public void respPutReadTime(boolean success) {
                timeSaved.set(success);
            }
        });
        ((RemoteDataManager) runtime.getManager(3)).updateChapterNodeTime(11, 0, 301, 3101, 60, 60, null);
        assertTrue(RemoteDataManagerTest.await(timeSaved::get, "chapter time"));

        AtomicReference<LearnRateResult> rate = new AtomicReference<>();
        runtime.registerObserver(new LearnRateObserver() {
            @Override
            public void onLearnRateOpened(boolean success, LearnRateResult response) {
                rate.set(response);
            }
        });
        ((LearnRateOpenManager) runtime.getManager(4)).requestLearnRateOpen(1, "CF365", 11, 301, "demo", "tok");
        assertEquals(2, RemoteDataManagerTest.await(rate::get, "learn rate").result.study_status);
        // Checks that the request reached the stub server on the expected path with "Bearer tok"
        // in its Authorization header.
        assertTrue(StubServer.journal().stream().anyMatch(r -> r.path.equals("learnrate/learn_rate_open")
                && "Bearer tok".equals(r.header("Authorization"))));
    }

    /**
     * This is a Room round trip: insert a flag, save the same object again with isNew false, then
     * read back. User 1001 must have exactly one flag, no longer new, and user 1002 must have
     * none. One row after both writes shows save updated the same row rather than adding a second.
     */
    @Test
    public void planNewFlagsAreKeptPerUser() {
        PlanStatusDao dao = AppRoomDatabase.getInstance().getPlanStatusDao();
        PlanNewFlag flag = new PlanNewFlag();
        flag.userId = 1001;
        flag.planId = 11;
        flag.isNew = true;
        // Each DAO call runs on the io scheduler and blocks, since Room by default rejects
        // database work on the main thread.
        dao.insertFlags(Collections.singletonList(flag)).subscribeOn(Schedulers.io()).blockingAwait();
        flag.isNew = false;
        dao.save(flag).subscribeOn(Schedulers.io()).blockingAwait();

        List<PlanNewFlag> flags = dao.getFlagsByUser(1001).subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, flags.size());
        assertFalse(flags.get(0).isNew);
        assertTrue(dao.getFlagsByUser(1002).subscribeOn(Schedulers.io()).blockingFirst().isEmpty());
    }
}
