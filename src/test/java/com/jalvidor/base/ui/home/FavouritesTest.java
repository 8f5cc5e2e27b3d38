/*
 * Signs in, opens the favourites from the Me tab and waits for its two entries. It then taps,
 * pages or confirms them. Paging is checked through the favourites requests the server journal
 * recorded, in order. Opening a course is checked through the next activity the favourites screen
 * started. The expired entry must show a dialog first and, on confirmation, send a PUT for that
 * course.
 */
package com.jalvidor.base.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MyCollectionActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.AppDriver;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21: the favourites of the Me tab list the user's collected courses and open one; an expired
 * course asks first and reports the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static MyCollectionActivity openFavourites() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.btn_apps).performClick();
        AppDriver.idle();
        home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_ME).getView()
                .findViewById(R.id.my_favorites).performClick();
        MyCollectionActivity favourites = AppDriver.next(MyCollectionActivity.class);
        ListView list = favourites.findViewById(R.id.list);
        // HomeLists unwraps the adapter, so the count is the two favourites without the list's
        // header and footer rows.
        AppDriver.await(() -> HomeLists.items(list).getCount() == 2 ? true : null, "the favourites");
        return favourites;
    }

    private static void tap(MyCollectionActivity favourites, int index) {
        ListView list = favourites.findViewById(R.id.list);
        // Click positions include header rows, so the index is offset by the header count; with
        // one header, index 1 becomes position 2, and getChildAt needs that row already laid out.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The pages of the favourites asked for so far, in order. */
    private static List<String> pagesAsked() {
        // Keeps the favourites requests and reduces each query to the digits of its index
        // parameter: "index=2&size=10" becomes "2". A query without index= stays unchanged.
        return StubServer.journal().stream().filter(r -> r.path.equals("my/favor/list"))
                .map(r -> r.query.replaceAll(".*\\bindex=(\\d+).*", "$1")).collect(Collectors.toList());
    }

    @Test
    public void failedNextPageIsAskedForAgain() {
        MyCollectionActivity favourites = openFavourites();
        View progress = favourites.findViewById(R.id.progress_bar);
        favourites.onLoadMore();
        // The second page fails; waiting until the spinner is hidden as well ensures the failed
        // load has finished before loading more again.
        AppDriver.await(() -> pagesAsked().size() == 2 && !progress.isShown() ? true : null, "the failed page 2");
        favourites.onLoadMore();
        AppDriver.await(() -> pagesAsked().size() == 3 ? true : null, "the next load-more");
        // Page 2 asked for twice shows that the failed page does not advance the page counter.
        assertEquals(Arrays.asList("1", "2", "2"), pagesAsked());
    }

    @Test
    public void listsFavouritesAndOpensACourse() {
        MyCollectionActivity favourites = openFavourites();
        // The first favourite is the course named in the server's favourites list.
        assertEquals("安全生产基础", ((MyCollectionEn) HomeLists.items((ListView) favourites.findViewById(R.id.list)).getItem(0)).name);
        tap(favourites, 0);
        Intent course = shadowOf(favourites).getNextStartedActivity();
        // A valid course opens its detail screen directly.
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void expiredCourseAsksAndConfirms() {
        MyCollectionActivity favourites = openFavourites();
        tap(favourites, 1);
        // Tapping the expired course starts nothing until the dialog is answered.
        assertNull(shadowOf(favourites).getNextStartedActivity());
        Dialog expired = ShadowDialog.getLatestDialog();
        expired.findViewById(R.id.dialog_positive).performClick();
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        // The confirmation goes out as a PUT for the expired course, after the detail screen has
        // started.
        AppDriver.await(() -> StubServer.journal().stream().anyMatch(r -> r.method.equals("PUT")
                && r.path.equals("plan/12/solution/0/course/302/invalid/confirm")) ? true : null, "the confirmation");
    }
}
