package com.jalvidor.base.ui.community;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.EliteInfoDetailActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.InviteListActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;
import com.jalvidor.base.ui.activity.MagazineDetailActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.QaActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaMessageActivity;
import com.jalvidor.base.ui.activity.QaPersonInfoActivity;
import com.jalvidor.base.ui.activity.QuestionSearchActivity;
import com.jalvidor.base.ui.activity.QuestionSearchResultActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.jalvidor.base.ui.activity.TopicGroupListActivity;
import com.jalvidor.base.ui.activity.WeiboListActivity;
import com.jalvidor.base.ui.fragment.QuestionListFragment;
import com.jalvidor.base.ui.fragment.StaffListFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 43 to 50 of the community part, each from the home screen through the app's own tabs and
 * entries, against the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    private static HomeActivity tab(int tabId) {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(tabId).performClick();
        AppDriver.idle();
        return home;
    }

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void awaitRows(ListView list, int count, String what) {
        AppDriver.await(() -> rows(list) == count ? true : null, what);
    }

    private static Object item(ListView list, int index) {
        return list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    private static void clickRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static boolean requested(String method, String path) {
        for (StubServer.Request r : StubServer.journal()) {
            if (r.method.equals(method) && r.path.equals(path)) return true;
        }
        return false;
    }

    /** Job 43: a moment's author opens that user's profile page with the server's statistics. */
    @Test
    public void authorOpensTheProfilePage() {
        WeiboListActivity circle = ColleagueCircleJobTest.openCircle();
        ListView list = circle.findViewById(R.id.moments_list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.iv_author_header).performClick();
        HomePageActivity page = AppDriver.next(HomePageActivity.class);
        TextView qa = page.findViewById(R.id.tv_qa);
        AppDriver.await(() -> qa.getText().length() > 0 ? true : null, "the statistics");
        assertEquals("李娜", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("6问答", qa.getText().toString());
        assertEquals("学无止境", ((TextView) page.findViewById(R.id.tv_sign_text)).getText().toString());
    }

    /** A Q&A profile keeps its own user's figures when another user's profile opens over it. */
    @Test
    public void qaProfileKeepsItsUserWhenAnotherOpens() {
        HomeActivity home = AppDriver.signIn();
        QaPersonInfoActivity.launch(home, "1002", "李娜", "");
        QaPersonInfoActivity first = AppDriver.next(QaPersonInfoActivity.class);
        TextView answers = first.findViewById(R.id.tv_my_answer_count);
        AppDriver.await(() -> "6".contentEquals(answers.getText()) ? true : null, "the first profile");
        QaPersonInfoActivity.launch(first, "1004", "王师傅", "");
        TextView others = AppDriver.next(QaPersonInfoActivity.class).findViewById(R.id.tv_my_answer_count);
        AppDriver.await(() -> "0".contentEquals(others.getText()) ? true : null, "the second profile");
        assertEquals("6", answers.getText().toString());
    }

    /**
     * Job 44: the topic groups entry of the community tab lists the groups; a group lists its
     * topics, and a topic opens with its menu under the arrow; a topic liked shows liked and the user
     * among its likers when opened again.
     */
    @Test
    public void topicGroupsAreListed() {
        HomeActivity home = tab(R.id.btn_community);
        home.findViewById(R.id.rl_topic_group).performClick();
        TopicGroupListActivity groups = AppDriver.next(TopicGroupListActivity.class);
        ListView list = groups.findViewById(R.id.listview);
        awaitRows(list, 2, "the topic groups");
        assertEquals("新员工交流", ((TopicGroupBrief) item(list, 0)).topic_group_name);
        clickRow(list, 0);
        ListView topics = AppDriver.next(TopicGroupDetailActivity.class).findViewById(R.id.listview);
        awaitRows(topics, 2, "the topics");
        clickRow(topics, 0);
        TopicDetailActivity topic = AppDriver.next(TopicDetailActivity.class);
        topic.findViewById(R.id.iv_arrow_down).performClick();
        PopupWindow menu = Shadows.shadowOf(topic.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(AppDriver.texts(menu.getContentView()).contains(topic.getString(R.string.tip_off)));
        topic.findViewById(R.id.iv_arrow_down).performClick();
        assertFalse(menu.isShowing());

        // a like is kept: the topic opened again shows it liked, one more, with the user among its likers
        TextView shownLikers = topic.findViewById(R.id.like_name_array);
        AppDriver.await(() -> shownLikers.getText().length() > 0 ? true : null, "the topic loaded with its likers");
        topic.findViewById(R.id.layout_like).performClick();
        AppDriver.await(() -> requested("POST", "topic/set-topic-like-status") && topic.findViewById(R.id.tv_agree).isSelected() ? true : null, "the like");
        clickRow(topics, 0);
        TopicDetailActivity again = AppDriver.next(TopicDetailActivity.class);
        TextView likes = again.findViewById(R.id.tv_agree);
        TextView likers = again.findViewById(R.id.like_name_array);
        AppDriver.await(() -> likes.isSelected() && "3".contentEquals(likes.getText()) && likers.getText().toString().contains("演示用户") ? true : null, "the topic liked");
    }

    /** A topic opened by its id (a comment notice's) that no longer loads can be left with back. */
    @Test
    public void aTopicThatDoesNotLoadIsLeftWithBack() {
        TopicDetailActivity.launch(AppDriver.signIn(), 902L);
        TopicDetailActivity topic = AppDriver.next(TopicDetailActivity.class);
        AppDriver.await(() -> requested("GET", "topic/get-topic-info") ? true : null, "the topic request");
        AppDriver.idle();
        topic.onBackPressed();
        assertTrue(topic.isFinishing());
    }

    /**
     * Job 45: Q&A lists the questions; a question opens with its answers and takes a new one; the Q&A
     * search finds an answer by a word of its text, and a colleague by a part of the name.
     */
    @Test
    public void questionOpensWithItsAnswers() {
        QaActivity qa = openQa();
        assertEquals("新产品的卖点怎么讲最清楚？", ((LGProblemEn) item(qa.findViewById(R.id.listview), 0)).getContent());

        QaDetailActivity detail = openFirstQuestion(qa);
        ListView answers = detail.findViewById(R.id.module_lg_discuss_list_main_layout_myListView);
        assertEquals("先讲客户痛点，再讲功能。", ((LGAnswerEn) item(answers, 0)).getPostMessage());

        detail.findViewById(R.id.layoutAddAnswer).performClick();
        AddAnswerActivity add = AppDriver.next(AddAnswerActivity.class);
        ((EditText) add.findViewById(R.id.module_lg_discuss_participate_layout_messageET)).setText("结合真实客户案例来讲");
        add.findViewById(R.id.title_right_rl).performClick();
        AppDriver.await(() -> add.isFinishing() ? true : null, "the answer to be added");
        assertTrue(ColleagueCircleJobTest.sent("qa/answer/add", "结合真实客户案例来讲"));

        // the Q&A search lists, under its answers, the answer that holds the keyword
        ListView answersFound = search(qa, "痛点", R.id.module_lg_search_tadioBtn_02, QuestionListFragment.class);
        AppDriver.await(() -> answersFound.isShown() && answersFound.getHeight() > 0 && rows(answersFound) == 1 ? true : null, "the answers found");
        assertEquals("先讲客户痛点，再讲功能。", ((ProblemAndAnswerEn) item(answersFound, 0)).getAnswerEn().getPostMessage());

        // the people tab lists a colleague found by a part of the name, under its letter, and opens their home page
        ListView peopleFound = search(qa, "王", R.id.module_lg_search_tadioBtn_03, StaffListFragment.class);
        awaitRows(peopleFound, 1, "the people found");
        View row = peopleFound.getAdapter().getView(peopleFound.getHeaderViewsCount(), null, peopleFound);
        TextView letter = row.findViewById(R.id.tv_group_title);
        assertTrue(letter.getVisibility() == View.VISIBLE && "w".equalsIgnoreCase(letter.getText().toString()));
        assertEquals("王师傅", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("培训部", ((TextView) row.findViewById(R.id.contact_message)).getText().toString());
        row.findViewById(R.id.staff_group).performClick();
        HomePageActivity page = AppDriver.next(HomePageActivity.class);
        assertEquals("1004", page.getIntent().getStringExtra("user_id"));
        assertEquals("王师傅", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
    }

    /** A follow of a question that fails leaves the follow button working, so it can be tried again. */
    @Test
    public void followThatFailsCanBeTriedAgain() {
        QaDetailActivity detail = openFirstQuestion(openQa());
        // the stand-in server has no follow for questions, so the follow fails
        View follow = detail.findViewById(R.id.layout_qa_focus);
        follow.performClick();
        AppDriver.await(() -> AppDriver.requests("question/follow/add") == 1 && follow.hasOnClickListeners() ? true : null, "the first follow's failure");
        follow.performClick();
        AppDriver.await(() -> AppDriver.requests("question/follow/add") == 2 ? true : null, "the second follow");
    }

    /** The people invited to answer a question come a page at a time; a later page that brings no list ends the paging. */
    @Test
    public void invitedPeopleEndOnAPageWithoutAList() {
        InviteListActivity.launch(AppDriver.signIn(), 6001L);
        InviteListActivity invited = AppDriver.next(InviteListActivity.class);
        ListView list = invited.findViewById(R.id.zan_list);
        awaitRows(list, 20, "the first page of invitees");
        // the footer, the list's last row, asks for the next page
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        TextView footer = invited.findViewById(R.id.xlistview_footer_hint);
        AppDriver.await(() -> invited.getString(R.string.xlistview_footer_hint_no_more).contentEquals(footer.getText()) ? true : null, "the end of the list");
        assertEquals(20, rows(list));
        assertEquals(2, AppDriver.requests("question/listInvitees"));
    }

    /** Opens Q&A from the community tab once its questions are listed. */
    private static QaActivity openQa() {
        tab(R.id.btn_community).findViewById(R.id.rl_qa).performClick();
        QaActivity qa = AppDriver.next(QaActivity.class);
        awaitRows(qa.findViewById(R.id.listview), 2, "the questions");
        return qa;
    }

    /** Opens the first question of Q&A once its answers are listed. */
    private static QaDetailActivity openFirstQuestion(QaActivity qa) {
        ListView list = qa.findViewById(R.id.listview);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.layout_content).performClick();
        QaDetailActivity detail = AppDriver.next(QaDetailActivity.class);
        awaitRows(detail.findViewById(R.id.module_lg_discuss_list_main_layout_myListView), 1, "the answers");
        return detail;
    }

    /** Searches the keyword from Q&A, opens a tab of the results and answers its fragment's list once it is made. */
    private static ListView search(QaActivity qa, String word, int tab, Class<? extends Fragment> type) {
        qa.findViewById(R.id.qa_header_search).performClick();
        EditText keyword = AppDriver.next(QuestionSearchActivity.class).findViewById(R.id.search_edittext);
        keyword.setText(word);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        QuestionSearchResultActivity found = AppDriver.next(QuestionSearchResultActivity.class);
        // the screen searches a moment after it opens
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        found.findViewById(tab).performClick();
        return AppDriver.await(() -> {
            for (Fragment f : found.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.module_lg_search_result_listView);
            }
            return null;
        }, "the search tab");
    }

    /** Job 46: the Q&A message list shows the notifications of the signed-in user. */
    @Test
    public void qaMessagesAreListed() {
        HomeActivity home = tab(R.id.btn_community);
        home.findViewById(R.id.rl_qa).performClick();
        QaActivity qa = AppDriver.next(QaActivity.class);
        qa.findViewById(R.id.title_right_rl).performClick();
        QaMessageActivity messages = AppDriver.next(QaMessageActivity.class);
        ListView list = messages.findViewById(R.id.msg_list);
        awaitRows(list, 2, "the Q&A messages");
        assertTrue(requested("GET", "personalSpace/message/list"));
    }

    /** Job 47: the knowledge base lists articles; one opens with its body. */
    @Test
    public void knowledgeArticleOpens() {
        HomeActivity home = tab(R.id.btn_discover);
        home.findViewById(R.id.txt_knowledge).performClick();
        KnowledgeBaseActivity base = AppDriver.next(KnowledgeBaseActivity.class);
        ListView list = base.findViewById(R.id.list);
        awaitRows(list, 2, "the articles");
        clickRow(list, 0);
        KnowledgeDetailActivity detail = AppDriver.next(KnowledgeDetailActivity.class);
        TextView content = detail.findViewById(R.id.tv_content);
        AppDriver.await(() -> content.getText().length() > 0 ? true : null, "the article");
        assertEquals("新产品功能手册", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("本手册介绍新产品的三大功能。", content.getText().toString().trim());
    }

    /** Job 48: the magazines show the first one; "view all" lists its volumes. */
    @Test
    public void magazineVolumesAreListed() {
        HomeActivity home = tab(R.id.btn_discover);
        home.findViewById(R.id.txt_business_magazine).performClick();
        MagazineListActivity magazines = AppDriver.next(MagazineListActivity.class);
        TextView title = magazines.findViewById(R.id.magazine_title);
        AppDriver.await(() -> title.getText().length() > 0 ? true : null, "the magazines");
        assertEquals("商学院月刊", title.getText().toString());
        magazines.findViewById(R.id.magazine_viewall).performClick();
        MagazineDetailActivity detail = AppDriver.next(MagazineDetailActivity.class);
        TextView total = detail.findViewById(R.id.mgdetail_total);
        AppDriver.await(() -> total.getText().length() > 0 ? true : null, "the volumes");
        assertEquals("共2期", total.getText().toString());
    }

    /** Job 49: today's birthdays are listed and a blessing is sent for a colleague. */
    @Test
    public void blessingIsSent() {
        HomeActivity home = tab(R.id.btn_discover);
        home.findViewById(R.id.txt_birthday_wishes).performClick();
        BirthdayActivity birthday = AppDriver.next(BirthdayActivity.class);
        ListView list = birthday.findViewById(R.id.lv_birth);
        AppDriver.await(() -> rows(list) > 0 ? true : null, "today's birthdays");
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        View first = row.findViewById(R.id.birth_list_item_0);
        assertEquals("王强", ((TextView) first.findViewById(R.id.flowview_item_text_name)).getText().toString());
        first.findViewById(R.id.btn_bless).performClick();
        AppDriver.await(() -> requested("POST", "birthday/birthdayBless") ? true : null, "the blessing");
        assertTrue(ColleagueCircleJobTest.sent("birthday/birthdayBless", "1003"));
    }

    /** Job 50: joining the elite club from its tab, then the member info shows the points. */
    @Test
    public void eliteMemberInfoShowsThePoints() {
        HomeActivity home = tab(R.id.btn_elite);
        AppDriver.await(() -> home.findViewById(R.id.rl_member_info), "the elite tab");
        home.findViewById(R.id.rl_member_info).performClick();
        EliteInfoDetailActivity info = AppDriver.next(EliteInfoDetailActivity.class);
        TextView score = info.findViewById(R.id.tv_detail_score);
        AppDriver.await(() -> "260".equals(score.getText().toString()) ? true : null, "the member info");
        assertEquals("青铜会员", ((TextView) info.findViewById(R.id.tv_detail_lev)).getText().toString());
        assertTrue(requested("GET", "memberclub/agree"));
    }
}
