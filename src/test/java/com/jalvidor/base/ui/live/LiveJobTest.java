/*
 * Drives the live-room screens under Robolectric against the stub server. Each test signs in,
 * reaches the live list from the Discover tab through openLive, and then moves on to the detail,
 * history or creation screens. Every wait hands AppDriver.await a lambda that returns null until
 * its condition holds and a value afterwards, and the caller uses that value. AppDriver.next
 * returns the activity started by the preceding click, so each click must come before its next
 * call. The creation test also reads StubServer's request journal to check what was posted.
 */
package com.jalvidor.base.ui.live;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LiveEvaluateActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.activity.LiveInfoActivity;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 39: live rooms, opened from the discover tab: the list and a live's detail, the history of
 * past lives, and starting a live inspection from an evaluation template.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobTest {

    /**
     * The live entry is usable only once the Discover content shows it, so the wait returns the
     * view when it exists and is VISIBLE and null otherwise. The method returns the LiveActivity
     * that clicking the entry starts.
     */
    static LiveActivity openLive() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.btn_discover).performClick();
        View entry = AppDriver.await(() -> {
            View v = home.findViewById(R.id.txt_live);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        }, "the live entry");
        entry.performClick();
        return AppDriver.next(LiveActivity.class);
    }

    /** The list's first row of data, once at least {@code count} rows have come. */
    static View firstRow(ListView list, int count) {
        // Data rows leave out headers and footers. With one header, three data rows and no footer,
        // getCount is 4 and the check reads 4 - 1 - 0 >= 3. The ternary yields null until then, so
        // the wait goes on.
        AppDriver.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= count ? true : null, "the list rows");
        // Position getHeaderViewsCount is the first data row. A null convertView makes the adapter
        // build a new row view rather than reuse one the list is showing.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void listsLivesAndOpensADetail() {
        LiveActivity live = openLive();
        ListView list = live.findViewById(R.id.live_list_view);
        View row = firstRow(list, 3);
        // The item is read at the same header-offset position the row view came from, so both
        // refer to the first data row.
        assertEquals("新品上市销售话术直播课", ((LiveRoom) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
        // The click goes to the row's layout_item child, and the next line expects it to start
        // LiveDetailActivity.
        row.findViewById(R.id.layout_item).performClick();

        LiveDetailActivity detail = AppDriver.next(LiveDetailActivity.class);
        TextView lecturer = detail.findViewById(R.id.tv_lecturer);
        // The detail fills in after its request returns. A non-empty lecturer text is taken as the
        // sign the page has loaded before both fields are read.
        AppDriver.await(() -> lecturer.getText().length() > 0 ? true : null, "the live's detail");
        assertEquals("新品上市销售话术直播课", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("王老师", lecturer.getText().toString());
    }

    @Test
    public void historyMarksUnwatchedLives() {
        LiveActivity live = openLive();
        // title_right_tv on the live list opens the history.
        live.findViewById(R.id.title_right_tv).performClick();
        LiveHistoryActivity history = AppDriver.next(LiveHistoryActivity.class);
        ListView list = history.findViewById(R.id.list_live_history);
        // Only the first two history rows are compared: the first must carry an empty mark and the
        // second the unwatched mark, so the data must hold them in that order.
        View watched = firstRow(list, 2);
        View unwatched = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("", ((TextView) watched.findViewById(R.id.tv_rest_num)).getText().toString());
        assertEquals("未观看", ((TextView) unwatched.findViewById(R.id.tv_rest_num)).getText().toString());
    }

    @Test
    public void finishedLiveWithARecordingReadsReplay() {
        LiveActivity live = openLive();
        live.findViewById(R.id.title_right_tv).performClick();
        LiveHistoryActivity history = AppDriver.next(LiveHistoryActivity.class);
        // The first history row is opened. Its status text is expected to read the replay label,
        // which the test name ties to a finished live with a recording.
        firstRow(history.findViewById(R.id.list_live_history), 2).findViewById(R.id.layout_item).performClick();
        LiveDetailActivity detail = AppDriver.next(LiveDetailActivity.class);
        TextView status = detail.findViewById(R.id.tv_on_live_num);
        AppDriver.await(() -> status.getText().length() > 0 ? true : null, "the live's status");
        assertEquals("回放", status.getText().toString());
    }

    @Test
    public void startsALiveInspectionFromATemplate() {
        LiveActivity live = openLive();
        // iv_create_live is clicked before rl_create_live, and the second click is expected to
        // start LiveEvaluateActivity.
        live.findViewById(R.id.iv_create_live).performClick();
        live.findViewById(R.id.rl_create_live).performClick();
        LiveEvaluateActivity evaluate = AppDriver.next(LiveEvaluateActivity.class);
        // Pressing next before any template is chosen must only raise a toast asking for a
        // template, with no new activity.
        evaluate.findViewById(R.id.tv_next_step).performClick();
        assertEquals("请选择一个评估模板", ShadowToast.getTextOfLatestToast());

        ListView templates = evaluate.findViewById(R.id.lv_evaluate);
        // The count must be exactly 2 before a row is picked, so the item click never lands on a
        // list still loading.
        AppDriver.await(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 2 ? true : null, "the templates");
        // Position 1 with id 1 picks the second template. The final journal check expects
        // evaluation_id 32 in the create request, which ties this row to that id.
        templates.performItemClick(null, 1, 1);
        evaluate.findViewById(R.id.tv_next_step).performClick();
        LiveInfoActivity info = AppDriver.next(LiveInfoActivity.class);

        // Creating with an empty name is refused with a toast before any request.
        info.findViewById(R.id.tv_create_live).performClick();
        assertEquals("请输入直播名称", ShadowToast.getTextOfLatestToast());
        EditText name = info.findViewById(R.id.et_live_name);
        // The server refuses this first name. The failure toast must appear and the activity must
        // stay open so the user can try again.
        name.setText("重复巡检");
        info.findViewById(R.id.tv_create_live).performClick();
        AppDriver.await(() -> ShadowToast.showedToast("发起直播失败，请重试") ? true : null, "the refusal");
        assertFalse(info.isFinishing());

        // The second name succeeds, and the activity finishing is the sign. The journal must then
        // hold a POST to live/inspection/create whose body carries both the chosen evaluation id
        // and this name.
        name.setText("一号店巡检");
        info.findViewById(R.id.tv_create_live).performClick();
        AppDriver.await(() -> info.isFinishing() ? true : null, "the created live");
        assertTrue(StubServer.journal().stream().anyMatch(r -> r.method.equals("POST") && r.path.equals("live/inspection/create")
                && r.body.contains("\"evaluation_id\":32") && r.body.contains("一号店巡检")));
    }
}
