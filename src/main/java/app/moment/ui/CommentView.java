/*
 * Keeps the comment list for one moment in an XListView. It asks the moment manager for the newest
 * page, or for the page after a given comment, and the manager's results come back through
 * onCommentsLoaded, onMoreCommentsLoaded and onCommentDeleted. While no real comments are shown,
 * the list holds a single placeholder entry whose flag tells the adapter which state to draw.
 * setAdapter must run before any method that notifies the adapter, and a listener must be set
 * before a deletion succeeds, because onCommentDeleted calls it without a null check.
 */
package app.moment.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.remote.MomentManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.util.ArrayList;

import app.helper.MessageDialog;

/**
 * 评论 view model
 * <br> 加载网络列表数据
 */
public class CommentView extends MomentItemsSection<MomentComment> implements XListView.IXListViewListener {
    ArrayList<MomentComment> comments;
    FragmentActivity activity;

    WeiboDetailActivity.CommentAdapter adapter;
    XListView listView;

    MomentEn moment;

    /**
     * True when the last page held a full 20 comments, so more may exist; bindList uses it to
     * enable pull-to-load.
     */
    boolean hasMore = false;
    CommentViewListener listener;

    public CommentView(FragmentActivity activity, XListView listView, MomentEn moment) {
        this.activity = activity;
        this.comments = new ArrayList<MomentComment>();
        this.listView = listView;
        this.moment = moment;

        this.listView.setPullRefreshEnable(true);
        this.listView.setPullLoadEnable(hasMore);
    }

    /**
     * Replaces every entry with one placeholder. Flag 1 is used while the first load runs, 2 when
     * the moment has no comments and 3 when loading failed.
     */
    public void showPlaceholder(int flag) {
        comments.clear();
        MomentComment comment = new MomentComment();
        comment.setFlag(flag);
        comments.add(comment);
        adapter.notifyDataSetChanged();
    }

    public ArrayList<MomentComment> getComments() {
        return comments;
    }

    //====== data req ======

    void requestComments(long commentId) {
        // The manager is looked up from the app runtime on each call; the id of the last shown
        // comment is the cursor for the next page.
        MomentManager momentManager = (MomentManager) BaseApplication.getInstance().getAppRuntime()
                .getManager(2);
        momentManager.getComments(moment.getBlogId(), commentId);
    }

    //====== action ======

    /**
     * 重新加载最新数据
     *
     * @param reset 重置状态
     */
    public void loadData(boolean reset) {
        if (listener != null && reset) {
            listener.onReload();
        }

        // Only an empty list gets the loading placeholder, so a refresh keeps the shown comments
        // on screen until the result arrives.
        if (comments == null || comments.size() == 0) {
            showPlaceholder(1);
        }

        MomentManager momentManager = (MomentManager) BaseApplication.getInstance().getAppRuntime()
                .getManager(2);
        momentManager.getNewestComments(moment.getBlogId());
    }

    public void onCommentDeleted(boolean success, MomentComment comment, MomentEn moment) {
        if (success && comment != null) {
            // Removal matches by the comment's equals. The count reported afterwards comes from
            // the moment, not from the list size.
            comments.remove(comment);
            adapter.notifyDataSetChanged();
            int commentCount = comments.size();

            if (commentCount == 0) {
                // The list is already empty here, so placeholder 2 replaces it and state 0 is
                // reported to the listener.
                comments.clear();
                showPlaceholder(2);
                adapter.notifyDataSetChanged();
                listener.onStateChanged(0);
            } else {
                listener.onCountChanged(moment.getCommentCount());
            }
        }
    }

    public void onMoreCommentsLoaded(boolean success, long commentId, ArrayList<MomentComment> comments) {
        boolean hasMore = false;

        if (success && comments != null) {
            this.comments.addAll(comments);
            adapter.notifyDataSetChanged();

            // Pages hold up to 20 comments. A page of 20 means another may follow, while a page of
            // 7 sets hasMore to false and passes true to stopLoadMore.
            if (comments.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            this.hasMore = hasMore;
            this.listView.stopLoadMore(!hasMore);
        } else {
            this.listView.stopLoadMore(false);
        }
    }

    public void onCommentsLoaded(boolean success, long commentId, ArrayList<MomentComment> comments) {
        boolean hasMore = false;

        if (success && comments != null) {
            // The received list becomes the backing list, so a list obtained earlier from
            // getComments is no longer the one shown.
            this.comments = comments;
            adapter.notifyDataSetChanged();

            if (this.comments.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            this.hasMore = hasMore;
            this.listView.stopLoadMore(!hasMore);
            if (this.comments.size() == 0) {
                showPlaceholder(2);
            }
        } else {
            showPlaceholder(3);
            this.listView.stopLoadMore(false);
        }
    }

    //====== ui ======

    public void setAdapter(WeiboDetailActivity.CommentAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setListener(CommentViewListener listener) {
        this.listener = listener;
    }

    //====== ui bind ======

    public void bindList() {
        // Reuses state kept from earlier loads, so a non-empty list is only redrawn, with no new
        // request.
        listView.setPullLoadEnable(hasMore);
        if (comments.size() == 0) {
            loadData(false);
        } else {
            adapter.notifyDataSetChanged();
        }

        listView.setXListViewListener(this);
    }

    public void confirmDelete(final MomentComment comment) {
        // 确认删除评论，并删除单条评论
        MessageDialog.showWithButtons(activity, activity.getString(R.string.dlg_title),
                activity.getString(R.string.is_delete_comment), activity.getString(R.string.okay), new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onClick(MessageDialog view, View button) {
                        // The moment's author id is copied onto the comment before the delete
                        // request; the outcome arrives later in onCommentDeleted.
                        comment.author_id = moment.getAuthorId();
                        MomentManager momentManager = (MomentManager) BaseApplication.getInstance().getAppRuntime()
                                .getManager(2);
                        momentManager.deleteComment(comment, moment);
                    }

                }, activity.getString(R.string.cancel), null);
    }

    //====== overriding ======
    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // Uses the last entry's id as the cursor, so the list must hold at least one entry when
        // this runs.
        MomentComment lastComment = comments.get(comments.size() - 1);
        requestComments(lastComment.getCommentId());
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    //====== internal class ======
    public interface CommentViewListener {
        public void onCountChanged(int count);

        public void onReload();

        public void onStateChanged(int state);
    }
}
