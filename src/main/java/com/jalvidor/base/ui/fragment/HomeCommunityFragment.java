/*
 * Holds one feed list that backs the adapter and is paged by the id of its last item, plus three
 * entry views that each have a red dot. Every public method handles one server answer: it checks
 * the result flag, then re-reads the first page, edits the matching feed row in place and redraws,
 * or toggles an entry or its dot. Most callbacks check for views that do not exist yet before
 * touching them. Loading starts in onViewCreated with the first page.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.CommunityFeedAdapter;
import app.remote.MomentManager;
import app.remote.UserRequestManager;
import app.runtime.ApiResponse;

import com.jalvidor.base.common.entity.CommunityModule;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.QaMessage;
import com.jalvidor.base.common.entity.StringListResult;
import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.common.entity.UnreadCountEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.QaActivity;
import com.jalvidor.base.ui.activity.TopicGroupListActivity;
import com.jalvidor.base.ui.activity.WeiboListActivity;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.CollectedItem;
import com.jalvidor.base.ui.entity.DailyStatus;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.QaComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNoticeSummary;
import com.jalvidor.base.ui.moment.entity.MomentUnreadInfo;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The community tab: entries to topic groups, the colleague circle and Q&A with their red dots,
 * above one feed that mixes questions and posts. HomeActivity hands every community response in
 * here, and each one updates the entry or the feed row it is about.
 */
public class HomeCommunityFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
    private static final int PAGE_SIZE = 20;

    /**
     * The list handed to the adapter; every change made to it in this class is followed by
     * notifyDataSetChanged.
     */
    private final List<CollectedItem> items = new ArrayList<>();
    private CommunityFeedAdapter adapter;
    private XListView listView;
    /**
     * Entries whose visibility onSnsConfigLoaded and onTopicGroupsLoaded set; each must be a
     * ViewGroup whose first child is its title TextView.
     */
    private View topicEntry, colleagueEntry, qaEntry;
    /**
     * Red dots, changed only through showDot.
     */
    private View topicDot, colleagueDot, qaDot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_community, container, false);
        ((TextView) root.findViewById(R.id.title)).setText(R.string.home_community_title);
        topicEntry = root.findViewById(R.id.rl_topic_group);
        colleagueEntry = root.findViewById(R.id.rl_colleague);
        qaEntry = root.findViewById(R.id.rl_qa);
        topicDot = root.findViewById(R.id.iv_topic_dot);
        colleagueDot = root.findViewById(R.id.iv_colleague_dot);
        qaDot = root.findViewById(R.id.iv_qa_dot);
        topicEntry.setOnClickListener(this);
        colleagueEntry.setOnClickListener(this);
        qaEntry.setOnClickListener(this);

        listView = root.findViewById(R.id.lv_community);
        adapter = new CommunityFeedAdapter(items);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is asked for only once the views are set, because its answer goes to
        // onFlowLoaded, which returns early while listView is null.
        loadPage(0);
    }

    @Override
    public void onClick(View v) {
        if (v == topicEntry) {
            TopicGroupListActivity.launcher(mActivity);
        } else if (v == colleagueEntry) {
            startActivity(new Intent(mActivity, WeiboListActivity.class));
        } else if (v == qaEntry) {
            QaActivity.launcher(mActivity);
        }
    }

    /**
     * Asks for the page after the given item id; 0 asks for the first page.
     */
    private void loadPage(long lastItemId) {
        ((MomentManager) appRuntime.getManager(2)).getCommunityList(lastItemId);
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // With items of ids 5, 9 and 14 in that order the next call is loadPage(14); an empty feed
        // falls back to 0, which asks for the first page again.
        loadPage(items.isEmpty() ? 0 : items.get(items.size() - 1).getId());
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    /**
     * The first page replaces the feed and later pages are added to it; a page shorter than the
     * page size ends loading more.
     */
    public void onFlowLoaded(boolean result, long lastItemId, ArrayList<CollectedItem> list) {
        // Before onCreateView there is no list to stop, so the page is dropped.
        if (listView == null) {
            return;
        }
        if (result && list != null) {
            // An anchor of 0 or below marks the first page, so a pull-to-refresh replaces the feed
            // instead of appending duplicate rows.
            if (lastItemId <= 0) {
                items.clear();
            }
            items.addAll(list);
            adapter.notifyDataSetChanged();
            // With PAGE_SIZE 20, a page of 12 passes true and ends loading more, while a full page
            // of 20 passes false.
            listView.stopLoadMore(list.size() < PAGE_SIZE);
        } else {
            // A failed answer or a null list keeps the current feed.
            listView.stopLoadMore(false);
        }
    }

    /**
     * Each entry is shown only while its module is displayed, under the name the tenant gave it;
     * topic groups and the colleague circle also need the user's own switches.
     */
    public void onSnsConfigLoaded(boolean result, ApiResponse<ConfigList> resp) {
        // A missing config, or one that arrives before the entries exist, changes nothing.
        if (!result || resp == null || resp.data == null || resp.data.configs == null || topicEntry == null) {
            return;
        }
        UserRequestManager switches = (UserRequestManager) appRuntime.getManager(1);
        for (CommunityModule module : resp.data.configs) {
            View entry = null;
            // Starts from the server's display flag; the user switch checks below can only narrow
            // it.
            boolean open = module.display_status;
            if (CommunityModule.CODE_TOPIC.equals(module.code)) {
                entry = topicEntry;
                open = open && switches.openTopicGroup;
            } else if (CommunityModule.CODE_MICROBLOG.equals(module.code)) {
                entry = colleagueEntry;
                open = open && switches.openColleagueCircle;
            } else if (CommunityModule.CODE_QA.equals(module.code)) {
                // Q&A has no user switch, so display_status alone decides it.
                entry = qaEntry;
            }
            // Modules with any other code are ignored.
            if (entry != null) {
                entry.setVisibility(open ? View.VISIBLE : View.GONE);
                // rename wins over name when set; if both are empty the title from the layout
                // stays.
                String name = TextUtils.isEmpty(module.rename) ? module.name : module.rename;
                if (!TextUtils.isEmpty(name)) {
                    ((TextView) ((ViewGroup) entry).getChildAt(0)).setText(name);
                }
            }
        }
    }

    private static void showDot(View dot, boolean show) {
        // Dots are null before onCreateView, so callers need no check of their own.
        if (dot != null) {
            dot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void onQaUnreadLoaded(boolean result, QaMessage msg) {
        if (result) {
            // The dot shows while the two Q&A counts add up to more than 0, for example 0 and 2; a
            // null message hides it.
            showDot(qaDot, msg != null && msg.to_answer_msg_count + msg.qa_msg_count > 0);
        }
    }

    public void onTopicEventUpdated(boolean result, DailyStatus status) {
        if (result && status != null) {
            // Shares the Q&A dot with onQaUnreadLoaded, so whichever answer comes last decides it.
            showDot(qaDot, status.qa_msg || status.to_answer_msg);
        }
    }

    public void onNoticeCountLoaded(boolean result, ApiResponse<UnreadCountEn> resp) {
        if (result && resp != null && resp.data != null) {
            // Like and comment notice counts are added to decide the topic group dot.
            showDot(topicDot, resp.data.un_read_like_notice_count + resp.data.un_read_comment_notice_count > 0);
        }
    }

    public void onColleagueUnreadLoaded(boolean result, MomentNoticeSummary summary) {
        if (result) {
            // A null summary hides the dot; otherwise the at, comment and like counts are added.
            showDot(colleagueDot, summary != null && summary.un_read_at_notice_count
                    + summary.un_read_comment_notice_count + summary.un_read_like_notice_count > 0);
        }
    }

    public void onMomentEventUpdated(boolean result, MomentUnreadInfo info) {
        if (result && info != null) {
            // The three flags are added like counts, so any one above 0 shows the dot.
            showDot(colleagueDot, info.getHas_at_notice() + info.getHas_comment_notice() + info.getHas_like_notice() > 0);
        }
    }

    public void onTopicGroupsLoaded(boolean result, ApiResponse<List<TopicGroupBrief>> resp) {
        if (result && resp != null && resp.data != null && topicEntry != null) {
            // An empty group list hides the entry; a non-empty one keeps the visibility the config
            // gave it, so this never makes the entry visible.
            topicEntry.setVisibility(resp.data.isEmpty() ? View.GONE : topicEntry.getVisibility());
        }
    }

    /**
     * Linear search by post id; the first match wins, and null means the post is not on the loaded
     * pages.
     */
    private CollectedItem findBlog(long blogId) {
        for (CollectedItem item : items) {
            if (item.getBlog() != null && item.getBlog().getBlogId() == blogId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same search, by question id, over the items that carry a question.
     */
    private CollectedItem findQuestion(long questionId) {
        for (CollectedItem item : items) {
            if (item.getQuestion() != null && item.getQuestion().getId() == questionId) {
                return item;
            }
        }
        return null;
    }

    private void refreshFeed() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A like or unlike reply frees the post for the next tap and, on success, takes the post's new
     * like state.
     */
    public void onBlogLikeChanged(boolean result, MomentEn blog) {
        if (adapter == null) {
            return;
        }
        adapter.resetPendingLike(result, blog);
        updateBlog(result, blog);
    }

    public void onBlogCommentChanged(boolean result, MomentEn blog) {
        if (adapter == null) {
            return;
        }
        // Same as onBlogLikeChanged, for a like on a comment: the adapter's pending comment like
        // is reset, then the returned post replaces its row.
        adapter.resetPendingCommentLike(result, blog);
        updateBlog(result, blog);
    }

    private void updateBlog(boolean result, MomentEn blog) {
        if (result && blog != null) {
            CollectedItem item = findBlog(blog.getBlogId());
            if (item != null) {
                // The whole post from the answer replaces the row's post; no single field is
                // patched.
                item.setBlog(blog);
                refreshFeed();
            }
        }
    }

    public void onBlogCommentUpdated(boolean result, MomentEn blog, BlogCommentResponse response) {
        // The comment reply is not used here; only the updated post replaces its row.
        updateBlog(result, blog);
    }

    public void removeBlog(boolean result, long blogId) {
        if (result) {
            // When no post matches, findBlog returns null and remove(null) leaves the list as it
            // is.
            items.remove(findBlog(blogId));
            refreshFeed();
        }
    }

    /**
     * A new post or question goes to the top of the feed, so the first page is read again.
     */
    public void onBlogEventUpdated(boolean result, MomentEn blog, BlogCommentResponse response) {
        if (result && listView != null) {
            // Re-reading with anchor 0 replaces the feed, so the new entry shows at the top.
            loadPage(0);
        }
    }

    public void onQaEventUpdated(boolean result, StringListResult list, LGProblemEn question) {
        if (result && listView != null) {
            loadPage(0);
        }
    }

    public void removeQuestion(long questionId) {
        // There is no result flag here: the row goes whenever this is called.
        items.remove(findQuestion(questionId));
        refreshFeed();
    }

    public void onQuestionAccepted(LGProblemEn question) {
        // question must not be null, since its id is read before any check.
        CollectedItem item = findQuestion(question.getId());
        if (item != null) {
            item.setQuestion(question);
            refreshFeed();
        }
    }

    /**
     * The action is the request path: "question/follow/add" follows, anything else unfollows.
     */
    public void onQuestionFollowChanged(String action, long questionId) {
        CollectedItem item = findQuestion(questionId);
        if (item != null) {
            // Any other path, null included, sets follow_flag to false.
            item.getQuestion().follow_flag = "question/follow/add".equals(action);
            refreshFeed();
        }
    }

    public void onAnswerAdded(boolean result, LGAnswerEn answer, ListResultEn list) {
        if (result && answer != null) {
            // Counts change locally without a reload; the answer's question id picks the row.
            changeAnswerCount(answer.getQuestion_id(), 1);
        }
    }

    public void onAnswerDeleted(boolean result, long questionId, long answerId, int commentCount) {
        if (result) {
            changeAnswerCount(questionId, -1);
        }
    }

    private void changeAnswerCount(long questionId, int delta) {
        CollectedItem item = findQuestion(questionId);
        if (item != null) {
            // Math.max keeps the count at 0 or above, so removing from a row that shows 0 answers
            // leaves 0, not -1.
            item.getQuestion().answer_cnt = Math.max(0, item.getQuestion().answer_cnt + delta);
            refreshFeed();
        }
    }

    public void onCommentAdded(boolean result, QaComment comment, BlogCommentResponse response) {
        if (result && comment != null) {
            changeCommentCount(comment.getQuestion_id(), 1);
        }
    }

    public void onCommentDeleted(boolean result, long questionId, long answerId, long commentId) {
        if (result) {
            changeCommentCount(questionId, -1);
        }
    }

    private void changeCommentCount(long questionId, int delta) {
        CollectedItem item = findQuestion(questionId);
        if (item != null) {
            // The same floor at 0 as changeAnswerCount, applied to comment_cnt.
            item.getQuestion().comment_cnt = Math.max(0, item.getQuestion().comment_cnt + delta);
            refreshFeed();
        }
    }
}
