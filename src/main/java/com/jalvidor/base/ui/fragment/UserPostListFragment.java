/*
 * Lists the comments one user has written, each shown with the answer or comment it replies to,
 * for a user id taken from the arguments. Building the list requests the first page through
 * RemoteDataManager with cursor 0L. Refresh and retry reload from 0, while load-more passes the
 * last comment's item id. onLoadResult replaces the list when lastId is 0 and appends otherwise,
 * and also sets the empty container state. The adapter is a static nested class, so taps and
 * hashtag clicks launch screens from the app runtime's current activity, not from the fragment.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.helper.ContentSpanFormatter;
import app.helper.OnceClickListener;
import app.helper.TextLinkHelper;
import app.remote.RemoteDataManager;
import app.runtime.AppRuntime2;

import java.util.ArrayList;
import java.util.List;

public class UserPostListFragment extends BaseFragment implements XListView.IXListViewListener {

    private String userId;
    private XListView postList;
    private EmptyEmbeddedContainer emptyContainer;
    private UserPostAdapter adapter;
    /**
     * Shared with the adapter and changed in place; onLoadResult's parameter of the same name
     * hides it, so the field is reached through this.posts.
     */
    private ArrayList<LGCommentEn2> posts;

    /**
     * posts and the adapter must exist before loadData, which checks posts.size().
     */
    private void initList() {
        posts = new ArrayList<>();
        adapter = new UserPostAdapter(posts);
        postList.setPullLoadEnable(false);
        postList.setPullRefreshEnable(true);
        postList.setAdapter(adapter);
        postList.setXListViewListener(this);
        loadData();
    }

    /**
     * emptyContainer is assigned before initList because the first loadData sets its type.
     */
    private void initViews(View view) {
        postList = view.findViewById(R.id.post_list);
        emptyContainer = view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });

        initList();
    }

    /**
     * An empty list gives no cursor and sends no request; otherwise the last comment's item id is
     * the cursor.
     */
    private void loadMore() {
        if (posts.size() <= 0) {
            return;
        }

        ((RemoteDataManager) appRuntime.getManager(3)).listCommentsByAuthor(userId,
                posts.get(posts.size() - 1).getItem_id());
    }

    /**
     * Being static, it cannot reach the fragment, so launches go through BaseApplication's runtime
     * activity.
     */
    private static class UserPostAdapter extends BaseListAdapter<LGCommentEn2> {

        public UserPostAdapter(List<LGCommentEn2> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_userpost_item;
        }

        /**
         * Built once per adapter and shared by every row, unlike the per-bind callback in the
         * answer list.
         */
        OnceClickListener.Callback2 topicClickListener = new OnceClickListener.Callback2() {
            @Override
            public void onSelected(String topic) {
                QaTopicActivity.launch(((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getActivity(), topic, "qa");
            }
        };

        @Override
        protected void bindView(ViewHolder holder, LGCommentEn2 model, int position) {
            TextView answerTextView = holder.getTextView(R.id.post_name);
            answerTextView.setText(model.getStaff_name());
            TextView tagTextView = holder.getTextView(R.id.post_tag);
            tagTextView.setText(answerTextView.getResources().getString(R.string.comment_the_answer));

            // The user's own comment goes in post_answer, and the text it replies to goes in
            // post_question.
            EllipsizingTextView answer = (EllipsizingTextView) holder.getView(R.id.post_answer);
            answer.setIsQaContent(true);
            answer.setText(ContentSpanFormatter.formatLGText(answer.getContext(), model.getContent()
                    , true, false, false, false));

            EllipsizingTextView question = (EllipsizingTextView) holder.getView(R.id.post_question);
            // A reply to an answer is checked before a reply to a comment. When the target is
            // deleted, color_c and the deleted hint replace the text.
            if (model.getComment_to_answer() != null) {
                LGCommentEn2.CommentToAnswerEn commentToAnswer = model.getComment_to_answer();
                if (!commentToAnswer.isDelete()) {
                    question.setTextColor(question.getResources().getColor(R.color.color_a));
                    question.setText(TextLinkHelper.highlightHashtags(commentToAnswer.getAnswer_content(), topicClickListener));
                } else {
                    question.setTextColor(question.getResources().getColor(R.color.color_c));
                    question.setText(R.string.hint_answer_delete);
                }
            } else if (model.getComment_to_comment() != null) {
                LGCommentEn2.CommentToCommentEn commentToComment = model.getComment_to_comment();
                if (!commentToComment.isDelete()) {
                    question.setTextColor(question.getResources().getColor(R.color.color_a));

                    String comment_content = commentToComment.getComment_content();
                    // The target user id is turned into a string before being passed to
                    // formatReplyPrefix.
                    String userId = String.valueOf(commentToComment.getComment_target_userId());
                    String userName = commentToComment.getComment_target_name();

                    question.setText(ContentSpanFormatter.formatReplyPrefix(answer.getContext()
                            ,comment_content, userId, userName, ""));
                    // Keeps the target comment on the view under the post_question key.
                    question.setTag(R.id.post_question, commentToComment);
                } else {
                    question.setTextColor(question.getResources().getColor(R.color.color_c));
                    question.setText(R.string.hint_answer_delete);
                }
            }

            bindListeners(holder, R.id.layout_root, model);
        }

        /**
         * Reads the model from the tag under layout_root, the same key bindListeners uses; only
         * the question id is set on the problem passed on.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LGCommentEn2 model = (LGCommentEn2) v.getTag(R.id.layout_root);
                if (model != null) {
                    LGProblemEn problem = new LGProblemEn();
                    problem.setId(model.getQuestion_id());
                    QaDetailActivity.launch(((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getActivity(), problem);
                }
            }
        };

        private void bindListeners(ViewHolder holder, int viewId, LGCommentEn2 model) {
            holder.getView(viewId).setOnClickListener(clickListener);
            holder.getView(viewId).setTag(viewId, model);
        }
    }

    public static UserPostListFragment newInstance(String toUserId) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", toUserId);

        UserPostListFragment fragment = new UserPostListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Always restarts from cursor 0L; the loading state is shown only while the list is empty.
     */
    private void loadData() {
        if (posts.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((RemoteDataManager) appRuntime.getManager(3)).listCommentsByAuthor(userId, 0L);
    }

    /**
     * lastId 0 marks a first page and clears the list first; failure, or success with a null list,
     * keeps the rows and shows retry only when none are loaded.
     */
    public void onLoadResult(boolean isSuc, String msg, long lastId, ArrayList<LGCommentEn2> posts) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (isSuc) {
            if (posts != null) {
                if (lastId == 0) {
                    this.posts.clear();
                }
                this.posts.addAll(posts);
                adapter.notifyDataSetChanged();
                // Checks the size of the returned page, not the merged list: 20 or more passes
                // false, fewer passes true.
                postList.stopLoadMore(!(posts.size() >= 20));
                if (this.posts.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                postList.stopLoadMore(false);
                if (this.posts.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            postList.stopLoadMore(false);
            if (this.posts.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_answer_owner_list, container, false);
        // Relies on the arguments set by newInstance; without them getArguments is null.
        userId = getArguments().getString("USER_ID");
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onStartPullDown() {
        postList.startPullDown();
    }
}
