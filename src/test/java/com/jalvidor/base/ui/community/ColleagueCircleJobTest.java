/*
 * Tests the community tab's mixed feed and the colleague circle opened from it. The helpers
 * openFeed, openCircle and notices sign in, navigate and poll until the lists hold the expected
 * number of rows; moment() and the row offsets skip header views; sent() searches the server's
 * request journal. Several helpers are package-visible and are reused by other community tests.
 * Lists are read through their adapters, and rows are clicked by building a row view from the
 * adapter, so no layout pass is needed.
 */
package com.jalvidor.base.ui.community;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.remote.RemoteDataManager;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.PushWeiboActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboListActivity;
import com.jalvidor.base.ui.activity.WeiboMessageActivity;
import com.jalvidor.base.ui.entity.CollectedItem;
import com.jalvidor.base.ui.fragment.MomentMessageFragment2;
import com.jalvidor.base.ui.fragment.MomentMessageFragment3;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 42: the community tab's feed and the colleague circle opened from it: the feed, posting a
 * moment, a moment's detail with its comments and a like.
 */
@RunWith(RobolectricTestRunner.class)
public class ColleagueCircleJobTest {

    static WeiboListActivity openCircle() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.btn_community).performClick();
        // Lets the tab switch finish on the main looper before the colleague entry is clicked.
        AppDriver.idle();
        home.findViewById(R.id.rl_colleague).performClick();
        WeiboListActivity circle = AppDriver.next(WeiboListActivity.class);
        ListView list = circle.findViewById(R.id.moments_list);
        // The circle counts as loaded once the adapter holds more than 3 items, header views
        // included.
        AppDriver.await(() -> list.getAdapter().getCount() > 3 ? true : null, "the moments");
        return circle;
    }

    static MomentEn moment(ListView list, int index) {
        // Adapter positions include header views, so moment 0 is at position
        // getHeaderViewsCount().
        return (MomentEn) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    /** True when the server received a request for the path whose body holds the text. */
    static boolean sent(String path, String text) {
        // Looks at every recorded request; requests without a body are skipped, so a GET request
        // never matches.
        for (StubServer.Request r : StubServer.journal()) {
            if (r.path.equals(path) && r.body != null && r.body.contains(text)) return true;
        }
        return false;
    }

    /** The community tab's feed, once its post and its question are listed. */
    static ListView openFeed() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.btn_community).performClick();
        ListView feed = AppDriver.await(() -> home.findViewById(R.id.lv_community), "the community tab");
        // Counts only the content rows: adapter count minus header and footer views must be
        // exactly 2, one post and one question.
        AppDriver.await(() -> feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount() == 2 ? true : null, "the community feed");
        return feed;
    }

    @Test
    public void communityTabMixesPostsAndQuestions() {
        ListView feed = openFeed();
        // The feed's order is fixed by the server's data: post 3002 first, then the question.
        assertEquals(3002, ((CollectedItem) feed.getAdapter().getItem(feed.getHeaderViewsCount())).getBlog().getBlogId());
        assertEquals("新产品的卖点怎么讲最清楚？", ((CollectedItem) feed.getAdapter().getItem(feed.getHeaderViewsCount() + 1)).getQuestion().getContent());
    }

    @Test
    public void answerDeletedFromTheQuestionLowersItsCountInTheFeed() {
        ListView feed = openFeed();
        LGProblemEn question = ((CollectedItem) feed.getAdapter().getItem(feed.getHeaderViewsCount() + 1)).getQuestion();
        // The test keeps this same question object, so the later check sees the change only if the
        // feed updates it in place.
        assertEquals(1, question.answer_cnt);
        ((RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3)).deleteAnswer(6001, 6101, 0);
        AppDriver.await(() -> question.answer_cnt == 0 ? true : null, "the question's answer count");
    }

    @Test
    public void feedShowsTheServersMomentsAndUnreadMessages() {
        WeiboListActivity circle = openCircle();
        ListView list = circle.findViewById(R.id.moments_list);
        assertEquals("今天的产品培训收获很大，分享给大家。", moment(list, 0).getContent());
        assertEquals(3001, moment(list, 1).getBlogId());
        TextView messages = circle.findViewById(R.id.tv_weibo_message);
        // The unread count can arrive after the moments, so it is polled instead of read once.
        AppDriver.await(() -> "消息(3)".equals(messages.getText().toString()) ? true : null, "the unread count");
    }

    @Test
    public void postedMomentGoesToTheServerAndToTheTopOfTheFeed() {
        WeiboListActivity circle = openCircle();
        circle.findViewById(R.id.title_right_rl).performClick();
        PushWeiboActivity push = AppDriver.next(PushWeiboActivity.class);
        ((EditText) push.findViewById(R.id.moment_edittext)).setText("周五一起去听分享会");
        push.findViewById(R.id.title_right_rl).performClick();

        ListView list = circle.findViewById(R.id.moments_list);
        // Waits for both conditions together: the new moment 3003 at the top and the posting
        // screen finishing, so the content check below runs after both.
        AppDriver.await(() -> moment(list, 0).getBlogId() == 3003 && push.isFinishing() ? true : null, "the posted moment");
        assertEquals("周五一起去听分享会", moment(list, 0).getContent());
        assertTrue(sent("microblog/post", "周五一起去听分享会"));
    }

    @Test
    public void emptyMomentIsRefusedWithoutARequest() {
        WeiboListActivity circle = openCircle();
        circle.findViewById(R.id.title_right_rl).performClick();
        PushWeiboActivity push = AppDriver.next(PushWeiboActivity.class);
        ((EditText) push.findViewById(R.id.moment_edittext)).setText("   ");
        // Only requests made after this point are checked below, since the circle's loading has
        // already filled the journal.
        int before = StubServer.journal().size();
        push.findViewById(R.id.title_right_rl).performClick();
        AppDriver.idle();
        // The refusal is shown with the same hint string that the posting screen uses.
        assertEquals(push.getString(R.string.hint_push_weibo), ShadowToast.getTextOfLatestToast());
        for (StubServer.Request request : StubServer.journal().subList(before, StubServer.journal().size())) {
            // None of the new requests may be a post, so the blank moment never reaches the
            // server.
            assertTrue(!request.path.equals("microblog/post"));
        }
    }

    @Test
    public void detailListsCommentsAndLikeIsSent() {
        WeiboListActivity circle = openCircle();
        ListView list = circle.findViewById(R.id.moments_list);
        // Header count plus 1 is the second moment, blog 3001, which the like is checked against.
        int row = list.getHeaderViewsCount() + 1;
        list.getAdapter().getView(row, null, list).performClick();
        WeiboDetailActivity detail = AppDriver.next(WeiboDetailActivity.class);
        ListView comments = detail.findViewById(R.id.detail_list);
        // The detail is ready once exactly 2 comment rows are listed, headers and footers
        // excluded.
        AppDriver.await(() -> comments.getAdapter().getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount() == 2 ? true : null, "the comments");

        detail.findViewById(R.id.layout_microblog_like).performClick();
        // The like request must carry the moment's id 3001 in its body.
        AppDriver.await(() -> sent("microblog/like/add", "3001") ? true : null, "the like");
    }

    /** The circle's messages opened on a tab, once that tab's one notice is listed. */
    static ListView notices(WeiboListActivity circle, int tab, Class<? extends Fragment> type) {
        // Opens the circle's messages, switches the pager to the tab and polls the fragments of
        // the given type until one has a view whose list holds exactly one row.
        circle.findViewById(R.id.tv_weibo_message).performClick();
        WeiboMessageActivity messages = AppDriver.next(WeiboMessageActivity.class);
        ((ViewPager) messages.findViewById(R.id.tab_pager)).setCurrentItem(tab);
        return AppDriver.await(() -> {
            for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
                // Fragments of other tabs, and fragments whose views are not created yet, are
                // skipped; the poll then goes on.
                if (!type.isInstance(f) || f.getView() == null) continue;
                ListView list = f.getView().findViewById(R.id.moments_list);
                if (list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1) return list;
            }
            return null;
        }, "the notices");
    }

    @Test
    public void repliedNameOfAReplyNoticeOpensTheRepliedAuthorsPage() {
        ListView list = notices(openCircle(), 0, MomentMessageFragment2.class);
        // A click on the replied name must open the page of the replied author, user 1003, not the
        // page of the notice's own author.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.moment_relname).performClick();
        assertEquals("1003", AppDriver.next(HomePageActivity.class).getIntent().getStringExtra("user_id"));
    }

    /** A reply notice's quoted text, cut to three lines under a hot moment, keeps its link. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cutReplyTextOfAHotMomentKeepsItsLink() {
        ListView list = notices(openCircle(), 0, MomentMessageFragment2.class);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Measures the row at an exact width of 480 px with unbounded height, then lays it out and
        // draws it, so the reply text is cut during this pass.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        row.draw(new Canvas(Bitmap.createBitmap(480, row.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        String reply = ((TextView) row.findViewById(R.id.moment_relcontent)).getText().toString();
        // The cut text must end with the ellipsis and still contain the full link; the reply is
        // passed as the message so a failure shows it.
        assertTrue(reply, reply.endsWith("…") && reply.contains("http://share.example.com/welcome"));
    }

    @Test
    public void momentUpdatedInItsDetailIsKeptInTheLikeNotices() {
        ListView list = notices(openCircle(), 2, MomentMessageFragment3.class);
        // The list's context is the messages activity, which must receive the detail's result.
        Activity messages = (Activity) list.getContext();
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        WeiboDetailActivity detail = AppDriver.next(WeiboDetailActivity.class);
        // Polls until the detail has set a result intent, which it does after loading the updated
        // moment.
        AppDriver.await(() -> shadowOf(detail).getResultIntent(), "the detail's result");
        // Robolectric does not hand the result back on its own, so it is passed by hand to the
        // messages activity that started the detail.
        shadowOf(messages).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The notice's moment must now carry the detail's comment count of 2.
        assertEquals(2, ((MomentNotice) list.getAdapter().getItem(list.getHeaderViewsCount())).getMomentEntity().getCommentCount());
    }
}
