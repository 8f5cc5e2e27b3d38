/*
 * Signs in and tests the daily sign-in, the check-in calendar and the daily tasks. meTab switches
 * to the Me tab and returns its fragment's view, from which both the check-in records and the
 * daily tasks are opened. day finds a calendar cell by its number; a cell with a background is a
 * signed day. The calendar test signs today first, so today must be marked, then steps back month
 * by month to a month with known signed days. The task test takes all ready rewards and waits,
 * advancing the clock, for them to leave the list.
 */
package com.jalvidor.base.ui.home;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.lib.ui.widget.calendar.DateCalendar;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the home tab's sign icon signs in for today, the check-in records of the Me tab mark the
 * signed days of a month, today's among them, and the daily tasks list the rewards and take all that can
 * be taken at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTaskTest {

    /**
     * Signs in first, for tests that need nothing else from the home screen.
     */
    private static View meTab() {
        return meTab(AppDriver.signIn());
    }

    private static View meTab(HomeActivity home) {
        home.findViewById(R.id.btn_apps).performClick();
        AppDriver.idle();
        // The Me tab is a fragment found by its tag after the looper has run the tab switch.
        return home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_ME).getView();
    }

    /**
     * Child 1 of the calendar is the day grid; this returns the first cell whose text equals day,
     * or fails the test if none does.
     */
    private static TextView day(DateCalendar calendar, String day) {
        ViewGroup grid = (ViewGroup) calendar.getChildAt(1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            if (day.contentEquals(cell.getText())) return cell;
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void calendarMarksTheSignedDays() {
        // the home tab offers today's sign-in to a user who has not signed today
        HomeActivity home = AppDriver.signIn();
        // The sign icon shows only to a user not yet signed today, so the test waits for it to be
        // shown.
        View sign = AppDriver.await(() -> home.findViewById(R.id.signup_yes_or_no_icon).isShown() ? home.findViewById(R.id.signup_yes_or_no_icon) : null, "the sign icon");
        sign.performClick();
        // Exactly one sign-in request and a hidden icon show the sign-in went through once.
        AppDriver.await(() -> AppDriver.requests("account/signin") == 1 && !sign.isShown() ? true : null, "today's sign-in");
        meTab(home).findViewById(R.id.checkin_records).performClick();
        SignInActivity signIn = AppDriver.next(SignInActivity.class);
        DateCalendar calendar = signIn.findViewById(R.id.course_calendar);
        // Child 0 of the calendar is its header: its child 0 steps to the previous month and child
        // 1 shows the month.
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        TextView month = (TextView) header.getChildAt(1);
        // this month's calendar marks today, signed just now
        String today = String.valueOf(LocalDate.now().getDayOfMonth());
        AppDriver.await(() -> day(calendar, today).getBackground() != null ? true : null, "today signed");
        // Steps back until the month label matches; the cap of 240 steps ends the loop if the
        // label never matches, and the awaits below then fail.
        for (int i = 0; i < 240 && !"2024-5".contentEquals(month.getText()); i++) {
            header.getChildAt(0).performClick();
        }
        AppDriver.await(() -> day(calendar, "6").getBackground() != null ? true : null, "the signed days");
        // Day 8 is signed and day 9 is not, so the marks follow the records and do not simply fill
        // every day.
        assertNotNull(day(calendar, "8").getBackground());
        assertNull(day(calendar, "9").getBackground());
    }

    @Test
    public void takeAllTakesTheReadyRewards() {
        meTab().findViewById(R.id.daily_task).performClick();
        DailyTaskActivity tasks = AppDriver.next(DailyTaskActivity.class);
        ListView list = tasks.findViewById(R.id.listview);
        AppDriver.await(() -> HomeLists.items(list).getCount() == 3 ? true : null, "the daily tasks");

        tasks.findViewById(R.id.title_right_rl).performClick();
        // The take-all request lists the ids of the two tasks ready to be taken, joined with a
        // comma, in one query parameter.
        AppDriver.await(() -> StubServer.journal().stream().anyMatch(r -> r.path.equals("everydayTask/takeWelfare")
                && r.query.contains("param=sign_3,course_1")) ? true : null, "the rewards to be taken");
        AppDriver.await(() -> {
            // Each poll moves the main looper's clock on by 500 ms so that delayed work on the
            // list can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return HomeLists.items(list).getCount() == 1 ? true : null;
        }, "the taken rewards to leave the list");
        // The one task left is the one whose reward was not yet ready.
        assertEquals("送出生日祝福", ((TaskRewardInfo) HomeLists.items(list).getItem(0)).task_name);
    }
}
