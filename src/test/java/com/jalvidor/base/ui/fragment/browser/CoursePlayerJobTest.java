/*
 * Opens each kind of course node in BrowserHomeActivity under Robolectric and checks what the
 * node's content fragment loads. Every test signs in, parses the course and chapter JSON from the
 * server's files, and launches the player for one node id. It then uses AppDriver.await to poll
 * until the matching fragment has a view. Checks compare the shown bytes or URLs with the server's
 * files, count the node's detail requests, or read the saved video position. Video tests must
 * register the media info before the player starts, or the shadow player has nothing to prepare.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.ui.widget.ImageWebView;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.RemoteDataManagerTest;
import app.runtime.ApiResponse;
import config.ApiConfig;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 24, the content of the course player: the node of a course (stubs/server/data/GET/plan/801/
 * solution/802/course/803) opened in BrowserHomeActivity shows its picture, page, document or video
 * from the server; its exam paper and a video's break practice load their pages from the app's
 * assets.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayerJobTest {
    /**
     * Doubles as the file prefix for the course's JSON and, after the GET folder, as the request
     * path the node counts are matched against.
     */
    static final String COURSE = "stubs/server/data/GET/plan/801/solution/802/course/803";

    /**
     * Reads the file as UTF-8 and puts ApiConfig.SERVER in place of every "${server}" placeholder,
     * so URLs inside the JSON point at the configured server; relative paths resolve against the
     * test's working directory.
     */
    static String data(String file) throws Exception {
        return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8).replace("${server}", ApiConfig.SERVER);
    }

    /** Signs in and opens the course's node in the player as the course screen does. */
    static BrowserHomeActivity open(int nodeId) throws Exception {
        HomeActivity home = AppDriver.signIn();
        CourseInfoEn info = GsonUtil.fromJson(data(COURSE + ".json"), CourseInfoEn.class);
        CourseTrainAndChapterEn chapter = GsonUtil.fromJson(data(COURSE + "/chapter.json"), CourseTrainAndChapterEn.class);
        BrowserHomeActivity.launch(home, info, chapter, chapter.getNodeById(nodeId), false);
        // Takes the activity that launch started, so the caller gets the live player rather than
        // the intent.
        return AppDriver.next(BrowserHomeActivity.class);
    }

    /** The course's video, 90 s long, as the player asks for it with the app's headers. */
    static void addWelcomeVideo() {
        // ShadowMediaPlayer looks media up by data source, and the key includes the headers, so
        // both header pairs must match what the player sends or no media info is found.
        Map<String, String> headers = new HashMap<>();
        headers.put(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue());
        headers.put(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue());
        // MediaInfo takes the duration in milliseconds and a preparation delay: 90 000 ms plays
        // for 90 s, and 0 means the player is prepared without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApiConfig.CDN_HOST + "course/803/welcome.mp4", headers), new ShadowMediaPlayer.MediaInfo(90_000, 0));
    }

    /** Waits until the video's length shows, and answers its view. */
    static View awaitLength(VideoPlayFragment video) {
        // Returning null keeps await polling; the total time reads "01:30" only once the player
        // has prepared the 90 000 ms media and formatted it as minutes and seconds.
        return AppDriver.await(() -> {
            View total = video.getView().findViewById(R.id.time_total);
            return total != null && "01:30".contentEquals(((android.widget.TextView) total).getText()) ? total : null;
        }, "the video's length");
    }

    /**
     * Answers the first fragment of the given type that already has a view, retrying while none
     * does; the type's simple name labels the wait if it never appears.
     */
    static <T extends Fragment> T content(BrowserHomeActivity player, Class<T> type) {
        return AppDriver.await(() -> {
            for (Fragment f : player.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            }
            return null;
        }, type.getSimpleName());
    }

    @Test
    public void pictureNodeShowsThePictureFetchedFromTheServer() throws Exception {
        GalleryFragment gallery = content(open(8101), GalleryFragment.class);
        ImageWebView picture = AppDriver.await(() -> {
            // Each poll advances the main looper by 100 ms so that posted loading work runs before
            // the picture view is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ImageWebView v = AppDriver.find(gallery.getView(), ImageWebView.class);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        }, "the picture");
        String html = shadowOf(picture).getLastLoadDataWithBaseURL().data;
        String file = html.substring(html.indexOf("src=\"") + 5, html.indexOf('"', html.indexOf("src=\"") + 5));
        // The src is a local file URI, so equal bytes with the server's campus.png show the
        // picture was downloaded whole before being shown.
        byte[] shown = Files.readAllBytes(new File(Uri.parse(file).getPath()).toPath());
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/data/GET/cdn/course/803/campus.png").toPath()), shown));
        // Exactly one request for the node's details, so opening the node does not fetch it twice.
        assertEquals(1, AppDriver.requests("plan/801/solution/802/course/803/node/8101"));
        // 30 s to study, 10 s already studied on the server
        assertTrue(AppDriver.texts(gallery.getView()).contains("建议学习时长还剩 00:00:20"));
    }

    @Test
    public void pageNodeLoadsThePageOfTheNode() throws Exception {
        BrowserH5Fragment page = content(open(8103), BrowserH5Fragment.class);
        // The page fragment keeps the CDN URL of the node's HTML page as its localUrl.
        assertEquals(ApiConfig.CDN_HOST + "course/803/culture.html", page.localUrl);
        assertEquals(1, AppDriver.requests("plan/801/solution/802/course/803/node/8103"));
    }

    @Test
    public void videoNodePlaysTheVideoOfTheNode() throws Exception {
        addWelcomeVideo();

        BrowserHomeActivity player = open(8104);
        VideoPlayFragment video = content(player, VideoPlayFragment.class);
        // awaitLength returns only once the duration shows, which happens only if the player found
        // the registered media.
        View playing = awaitLength(video);
        assertEquals(View.VISIBLE, playing.getVisibility());
        assertEquals(1, AppDriver.requests("plan/801/solution/802/course/803/node/8104"));
    }

    @Test
    public void videoLeftBeforeItPlaysReopensFromTheStart() throws Exception {
        addWelcomeVideo();
        // Repeats open's steps inline because home, info and chapter are needed again to relaunch
        // the same node.
        HomeActivity home = AppDriver.signIn();
        CourseInfoEn info = GsonUtil.fromJson(data(COURSE + ".json"), CourseInfoEn.class);
        CourseTrainAndChapterEn chapter = GsonUtil.fromJson(data(COURSE + "/chapter.json"), CourseTrainAndChapterEn.class);
        BrowserHomeActivity.launch(home, info, chapter, chapter.getNodeById(8104), false);
        BrowserHomeActivity player = AppDriver.next(BrowserHomeActivity.class);
        VideoPlayFragment video = content(player, VideoPlayFragment.class);
        awaitLength(video);
        BrowserEvent node = player.queryData();
        // The key VideoPlayFragment files a saved position under, built from the node's start,
        // end, chapter and learnTime.
        String place = VideoPlayFragment.buildProgressKey(node.startTime, node.endTime, node.chapterId, node.learnTime);
        // nothing of the video is watched; the server's 10 s of study time are no place in the video
        player.finish();
        // The first player is finished before the relaunch, so any position it saves on leaving is
        // stored before the key is read.
        BrowserHomeActivity.launch(home, info, chapter, chapter.getNodeById(8104), false);
        AppDriver.next(BrowserHomeActivity.class);
        // Zero means no position was kept, so the video starts again from the beginning.
        assertEquals(0, VideoPlayFragment.loadSavedTime(place));
    }

    @Test
    public void breakPracticeOfAVideoLoadsItsPageFromTheAssets() throws Exception {
        addWelcomeVideo();
        BrowserHomeActivity player = open(8107);
        VideoPlayFragment video = content(player, VideoPlayFragment.class);
        // the first video is covered by the guide; a touch takes it away and the video plays on
        View guide = player.findViewById(R.id.iv_mask_layer);
        // Idles 100 ms per poll until the guide overlay is shown over the video.
        AppDriver.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return guide.getVisibility() == View.VISIBLE ? true : null;
        }, "the guide");
        // Only an ACTION_DOWN at the origin is sent, which is enough for the guide to react to a
        // touch.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // on the mobile network the video plays once the user goes on
        View play = video.getView().findViewById(R.id.iv_continue_play);
        // isShown also needs every ancestor to be visible, so this waits for the hint to really be
        // on screen.
        AppDriver.await(() -> play.isShown() ? true : null, "the mobile network's hint");
        play.performClick();
        // the node's practice comes at second 12 of the video
        BrowserBreakPracticeWebFragment practice = AppDriver.await(() -> {
            // Each poll advances the clock by 500 ms, letting playback reach the practice point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Fragment f : player.getSupportFragmentManager().getFragments()) {
                if (f instanceof BrowserBreakPracticeWebFragment && f.getView() != null) return (BrowserBreakPracticeWebFragment) f;
            }
            return null;
        }, "the break practice");
        // AppDriver.asset reads the file behind localUrl; the practice page's script calls
        // ndWeb.result().
        assertTrue(AppDriver.asset(practice.localUrl).contains("ndWeb.result()"));
    }

    @Test
    public void examPaperNodeLoadsItsPageFromTheAssets() throws Exception {
        BrowserExamPaperWebFragment paper = content(open(8106), BrowserExamPaperWebFragment.class);
        // The exam paper's page comes from the assets and calls ndWeb.result() like the practice
        // page.
        assertTrue(AppDriver.asset(paper.localUrl).contains("ndWeb.result()"));
    }

    @Test
    public void documentNodeIsDownloadedIntoTheReadersCache() throws Exception {
        BrowserHomeActivity player = open(8102);
        // Waits only for the reader fragment; the document download finishes later.
        content(player, PdfFragment.class);
        byte[] served = Files.readAllBytes(new File("stubs/server/data/GET/cdn/course/803/handbook.pdf").toPath());
        // Polls until the cache file exists and has the served file's full length, so the
        // comparison never reads a half-written file.
        File cached = AppDriver.await(() -> {
            File f = player.queryData().cacheFile;
            return f != null && f.length() == served.length ? f : null;
        }, "the document in the cache");
        assertTrue(Arrays.equals(served, Files.readAllBytes(cached.toPath())));
    }

    @Test
    public void documentTheServerDoesNotHaveIsReportedAsAFailedDownload() throws Exception {
        // Node 8105 names a document the server does not have; the toast "下载失败" is the expected
        // outcome.
        content(open(8105), PdfFragment.class);
        AppDriver.await(() -> ShadowToast.showedToast("下载失败") ? true : null, "the failure message");
    }

    @Test
    public void failedChapterListLeavesThePlayerOpen() throws Exception {
        BrowserHomeActivity player = open(8103);
        content(player, BrowserH5Fragment.class);
        // AtomicBoolean gives the callback a mutable flag that the lambda can capture.
        AtomicBoolean failed = new AtomicBoolean();
        RemoteDataManagerTest.runtime().registerObserver(new ApiResponseRouter() {
            @Override
            public void respGetCourseChapters(boolean success, ApiResponse<CourseTrainAndChapterEn> response) {
                // Records a failure only; a successful response leaves the flag false and the wait
                // goes on.
                failed.set(!success);
            }
        });
        // a refresh of a course's chapters fails (the server has no course 899)
        ((RemoteDataManager) RemoteDataManagerTest.runtime().getManager(3)).getCourseChapter(801, 802, 899, true, "");
        AppDriver.await(() -> failed.get() ? true : null, "the failed chapter list");
        // Drains the remaining posted work, so anything the failed response triggers has run
        // before the player's state is checked.
        AppDriver.idle();
        assertFalse(player.isFinishing());
    }
}
