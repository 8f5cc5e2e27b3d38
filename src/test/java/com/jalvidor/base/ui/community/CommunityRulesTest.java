/*
 * Robolectric tests of the community's refusal and error paths. Each one launches a screen
 * directly from a signed-in home with a hand-built entity or an id, instead of going through the
 * lists. Each asserts the toast or empty state the screen shows and, through AppDriver.requests,
 * whether the request was made.
 */
package com.jalvidor.base.ui.community;

import android.widget.EditText;

import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules and error paths the community jobs rest on: a too short answer, a missing knowledge
 * article, a moment deleted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {

    @Test
    public void answerShorterThanSixCharactersIsNotSent() {
        HomeActivity home = AppDriver.signIn();
        // Only id and author_id are set on the hand-built question that the add-answer screen is
        // launched with.
        LGProblemEn question = new LGProblemEn();
        question.id = 6002;
        question.author_id = 1003;
        AddAnswerActivity.launch(home, question);
        AddAnswerActivity add = AppDriver.next(AddAnswerActivity.class);
        ((EditText) add.findViewById(R.id.module_lg_discuss_participate_layout_messageET)).setText("同意");
        // The count is taken before the tap, so answers added earlier in the run do not affect the
        // comparison.
        long before = AppDriver.requests("qa/answer/add");
        add.findViewById(R.id.title_right_rl).performClick();
        AppDriver.idle();
        assertEquals(add.getString(R.string.tip_answer_content), ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.requests("qa/answer/add"));
    }

    @Test
    public void missingKnowledgeArticleOffersRetry() {
        HomeActivity home = AppDriver.signIn();
        // Opened straight from article id 999.
        KnowledgeDetailActivity.launch(home, 999);
        KnowledgeDetailActivity detail = AppDriver.next(KnowledgeDetailActivity.class);
        EmptyEmbeddedContainer empty = detail.findViewById(R.id.empty_container);
        // The empty container must switch to its retry style, and the article's request must have
        // been made at least once.
        AppDriver.await(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY ? true : null, "the retry state");
        assertTrue(AppDriver.requests("knowledge/detail/999") > 0);
    }

    @Test
    public void momentDeletedOnTheServerClosesItsDetail() {
        HomeActivity home = AppDriver.signIn();
        // A hand-built moment with blog id 3999 and an author, passed straight to the detail
        // screen.
        MomentEn gone = new MomentEn();
        gone.blog_id = 3999;
        gone.author_id = 1002;
        gone.author_name = "李娜";
        WeiboDetailActivity.launch(home, gone);
        WeiboDetailActivity detail = AppDriver.next(WeiboDetailActivity.class);
        // the comment list of a gone moment answers on its own, with its own error toast, in either order
        AppDriver.await(() -> ShadowToast.showedToast(detail.getString(R.string.weibo_deleted)) ? true : null, "the deleted notice");
        // Runs two seconds of the main looper's queued work after the notice; the detail must then
        // be finishing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(detail.isFinishing());
    }
}
