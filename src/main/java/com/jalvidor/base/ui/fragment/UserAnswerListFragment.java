/*
 * Lists the answers one user has written, for a user id taken from the arguments. Building the
 * list requests the first page through RemoteDataManager with cursor 0. Pull-to-refresh and the
 * empty-view retry also restart from 0, while load-more passes the last answer's pid. onLoadResult
 * merges a returned page: pid 0 replaces the list, any other pid appends, and the empty container
 * switches between loading, normal, no-data and retry. Tapping a row opens that answer's question,
 * and hashtags in the answer open a topic screen.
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
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.helper.ContentSpanFormatter;
import app.helper.OnceClickListener;
import app.helper.TextLinkHelper;
import app.remote.RemoteDataManager;

import java.util.ArrayList;
import java.util.List;

public class UserAnswerListFragment extends BaseFragment implements XListView.IXListViewListener {

    private String userId;
    private XListView answerList;
    private EmptyEmbeddedContainer emptyContainer;
    private UserAnswerAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to show
     * updates.
     */
    private ArrayList<LGAnswerEn> answers;

    /**
     * The list and adapter must exist before loadData runs, because loadData reads answers.size().
     */
    private void initList() {
        answers = new ArrayList<>();
        adapter = new UserAnswerAdapter(answers);
        answerList.setPullLoadEnable(false);
        answerList.setPullRefreshEnable(true);
        answerList.setAdapter(adapter);
        answerList.setXListViewListener(this);
        loadData();
    }

    /**
     * emptyContainer is assigned before initList because the first loadData sets its type.
     */
    private void initViews(View view) {
        answerList = view.findViewById(R.id.post_list);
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
     * An empty list has no cursor, so nothing is requested; otherwise the last answer's pid marks
     * where the next page starts.
     */
    private void loadMore() {
        if (answers.size() <= 0) {
            return;
        }

        ((RemoteDataManager) appRuntime.getManager(3)).loadAnswersByAuthor(userId,
                answers.get(answers.size() - 1).getPid());
    }

    /**
     * A non-static inner class so that rows can call the fragment's getString and getActivity.
     */
    private class UserAnswerAdapter extends BaseListAdapter<LGAnswerEn> {

        public UserAnswerAdapter(List<LGAnswerEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_userpost_item;
        }

        @Override
        protected void bindView(ViewHolder holder, LGAnswerEn model, int position) {
            TextView hintTextView = holder.getTextView(R.id.post_name);
            hintTextView.setText(model.getStaff_name());
            TextView answerTextView = holder.getTextView(R.id.post_tag);
            answerTextView.setText(UserAnswerListFragment.this.getString(R.string.answer_the_question));

            // A new callback is built on every bind and opens a topic screen in the "qa" scope.
            OnceClickListener.Callback2 topicClickListener = new OnceClickListener.Callback2() {
                @Override
                public void onSelected(String topic) {
                    QaTopicActivity.launch(hintTextView.getContext(), topic, "qa");
                }
            };

            EllipsizingTextView question = (EllipsizingTextView) holder.getView(R.id.post_question);
            question.setIsQaContent(true);
            question.setIsTop(model.isTop());
            question.setIsHot(model.isHot());
            question.setText(
                    ContentSpanFormatter.formatLGText(question.getContext(), model.getQuestion_content()
                            , true, model.isTop(), model.isHot(), false));

            TextView postAnswer = holder.getTextView(R.id.post_answer);
            postAnswer.setText(TextLinkHelper.highlightHashtags(model.getPostMessage(), topicClickListener));

            bindListeners(holder, R.id.layout_root, model);
        }

        /**
         * Shared by all rows. It reads the model from the tag keyed by the clicked view's own id,
         * which bindListeners sets with that same id. The problem passed on carries only the
         * question id and content.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LGAnswerEn model = (LGAnswerEn) v.getTag(v.getId());
                if (model != null) {
                    LGProblemEn problem = new LGProblemEn();
                    problem.setId(model.getQuestion_id());
                    problem.setContent(model.getQuestion_content());
                    QaDetailActivity.launch(getActivity(), problem);
                }
            }
        };

        private void bindListeners(ViewHolder holder, int viewId, LGAnswerEn model) {
            holder.getView(viewId).setOnClickListener(clickListener);
            holder.getView(viewId).setTag(viewId, model);
        }
    }

    public static UserAnswerListFragment newInstance(String toUserId) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", toUserId);

        UserAnswerListFragment fragment = new UserAnswerListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The loading state is shown only when the list is empty, so a refresh keeps the current rows
     * visible.
     */
    private void loadData() {
        if (answers.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((RemoteDataManager) appRuntime.getManager(3)).loadAnswersByAuthor(userId, 0);
    }

    /**
     * The pid tells a first page (0) from a later page; failure, or success with a null list,
     * keeps the rows and shows retry only if nothing is loaded.
     */
    public void onLoadResult(boolean isSuc, String msg, long pid, ArrayList<LGAnswerEn> topics) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (isSuc) {
            if (topics != null) {
                if (pid == 0) {
                    answers.clear();
                }
                answers.addAll(topics);
                adapter.notifyDataSetChanged();
                // A page of 20 or more passes false and a shorter page passes true; for example,
                // 12 answers pass true.
                answerList.stopLoadMore(!(topics.size() >= 20));
                if (answers.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                answerList.stopLoadMore(false);
                if (answers.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            answerList.stopLoadMore(false);
            if (answers.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_answer_owner_list, container, false);
        // Relies on the arguments that newInstance sets; a fragment created any other way has none
        // and fails here.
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
        answerList.startPullDown();
    }
}
