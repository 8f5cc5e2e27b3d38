/*
 * Exercises the shared widgets and string checks inside activities built by Robolectric:
 * MessageDialog's close-on-click rules, XListView's load-more footer and pull-to-refresh header,
 * EmptyEmbeddedContainer's switching between states and the StringUtils password checks. Listener
 * calls are counted in one-element int arrays. Lambdas may capture only effectively final locals,
 * and the array reference stays final while its slot still changes.
 */
package app.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the shared dialogs, lists and checks follow. */
@RunWith(RobolectricTestRunner.class)
public class BaseWidgetsTest {

    private Activity activity() {
        // setup() takes the activity through create, start and resume, so dialogs get a live
        // window to attach to and views inflate with the app's resources.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void messageDialogClosesOnClickUnlessToldNotTo() {
        Activity a = activity();
        final int[] clicks = {0};
        MessageDialog plain = MessageDialog.showWithButtons(a, "提示", "删除吗？", "确定",
                (d, v) -> clicks[0]++, "取消", null);
        // The click runs the listener once and then the dialog dismisses itself, which gives a
        // count of 1 and a closed dialog.
        plain.findViewById(R.id.dialog_positive).performClick();
        assertEquals(1, clicks[0]);
        assertFalse(plain.isShowing());

        // a blocking dialog (no close on click) and a click that marks itself cancelled stay open
        MessageDialog blocking = MessageDialog.createWithFlags(a, null, "完成", "确定", null, false, false);
        blocking.show();
        blocking.findViewById(R.id.dialog_positive).performClick();
        assertTrue(blocking.isShowing());

        // markCancelled, called from inside the click listener, makes the dialog skip its own
        // dismissal, so it stays up for another try. The negative button, which has a null
        // listener, still closes it.
        MessageDialog retry = MessageDialog.createWithMessage(a, null, "数量", "兑换",
                (d, v) -> d.markCancelled(), "取消", null);
        retry.show();
        retry.findViewById(R.id.dialog_positive).performClick();
        assertTrue(retry.isShowing());
        retry.findViewById(R.id.dialog_negative).performClick();
        assertFalse(retry.isShowing());
    }

    @Test
    public void listEndsLoadingAndSaysWhenNoMorePagesRemain() {
        Activity a = activity();
        XListView list = new XListView(a);
        final int[] loads = {0};
        final int[] refreshes = {0};
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { refreshes[0]++; }
            public void onLoadMore() { loads[0]++; }
            public void onStartPullDown() { }
        });
        list.setAdapter(new android.widget.ArrayAdapter<String>(a, android.R.layout.simple_list_item_1,
                Collections.singletonList("a")));
        TextView hint = list.findViewById(R.id.xlistview_footer_hint);
        // The clickable footer is the hint's parent, and a click on it asks for the next page
        // through onLoadMore.
        View footer = (View) hint.getParent();
        footer.performClick();
        assertEquals(1, loads[0]);
        footer.performClick();  // already loading
        assertEquals(1, loads[0]);
        // stopLoadMore(true) marks the last page: the hint shows the no-more text and later footer
        // clicks no longer call onLoadMore.
        list.stopLoadMore(true);
        assertEquals(a.getString(R.string.xlistview_footer_hint_no_more), hint.getText().toString());
        footer.performClick();  // last page reached
        assertEquals(1, loads[0]);

        // a short pull springs back, a long one refreshes once, and no pull starts another meanwhile
        pull(list, 50);
        assertEquals(0, refreshes[0]);
        pull(list, 400);
        pull(list, 400);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        list.stopRefresh();
        assertEquals(0, list.getHeaderView().getVisibleHeight());
    }

    /**
     * Sends a down at y 0, a move to y = distance and an up there, 10 ms apart, straight to
     * onTouchEvent. Only the vertical distance decides between springing back (50) and refreshing
     * (400).
     */
    private static void pull(View v, float distance) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, distance, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, distance, 0));
    }

    @Test
    public void emptyContainerShowsOneStateAtATime() {
        Activity a = activity();
        EmptyEmbeddedContainer c = new EmptyEmbeddedContainer(a);
        View content = new TextView(a);
        c.addView(content);
        final int[] retries = {0};
        c.setEmptyInterface(() -> retries[0]++);
        // The retry style hides the content as INVISIBLE, not GONE, so it keeps its layout space,
        // and it wires the retry button to the registered interface.
        c.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        assertEquals(View.INVISIBLE, content.getVisibility());
        c.findViewById(R.id.empty_retry_btn).performClick();
        assertEquals(1, retries[0]);
        c.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.empty_not_web_rl).getVisibility());
    }

    @Test
    public void passwordRuleChecks() {
        // As asserted here, isNumeric needs every character to be a digit and isDigit needs just
        // one. isAcronym also needs an upper-case letter, and inputJudge needs a special character
        // on top of that. removeZeroAfterDot strips trailing zeros and any dot left bare.
        assertTrue(StringUtils.isNumeric("123456"));
        assertFalse(StringUtils.isNumeric("12a456"));
        assertTrue(StringUtils.isDigit("abc1"));
        assertFalse(StringUtils.isAcronym("abc1"));
        assertTrue(StringUtils.isAcronym("aBc1"));
        assertFalse(StringUtils.inputJudge("aBc1"));
        assertTrue(StringUtils.inputJudge("aBc1!"));
        assertEquals("12.5", StringUtils.removeZeroAfterDot("12.50"));
        assertEquals("12", StringUtils.removeZeroAfterDot("12.0"));
    }
}
