/*
 * Shows question, answer and follow counts for one user's Q&A profile and opens the matching list
 * screens. newInstance stores the user id in the arguments. onViewCreated reads it, compares it
 * with the signed-in user's id to choose "my" or "his" labels, binds the three rows and asks the
 * delegate to load the statistics. The delegate answers through onStatsResult, which updates the
 * counts only when the profile belongs to this fragment's user.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.AnswerOwnerListActivity;
import com.jalvidor.base.ui.activity.FollowOwnerListActivity;
import com.jalvidor.base.ui.activity.QuestionOwnerAskListActivity;
import com.jalvidor.ms.R;

/**
 * Reuses the moment delegate type. loadData passes this fragment to onRefresh so the host can call
 * onStatsResult back.
 */
public class QaHomePageFragment extends BaseFragment<UserMomentFragment.MomentDelegate> implements View.OnClickListener {

    private TextView questionCountView;
    private TextView answerCountView;
    private TextView attentionCountView;
    /**
     * Must be present in the arguments, because onViewCreated and onStatsResult both call equals
     * on it.
     */
    private String userId;
    private boolean isSelf = false;

    private void loadData() {
        mDelegate.onRefresh(this);
    }

    /**
     * The success flag is not read. A null profile, or one whose user_id differs from userId,
     * leaves the counts unchanged.
     */
    public void onStatsResult(boolean success, UserProfile info) {
        if (info != null && userId.equals(info.user_id)) {
            // The displayed answer count includes comments. For example, 5 answers and 3 comments
            // show 8.
            int answerCount = info.answer_count + info.comment_count;
            questionCountView.setText(info.my_question_count);
            answerCountView.setText(String.valueOf(answerCount));
            attentionCountView.setText(info.my_focus_count);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_my_question) {
            // Each row opens its list for the same userId, titled with the same my/his label that
            // the row shows.
            QuestionOwnerAskListActivity.launch(getActivity(), userId, getString(isSelf ? R.string.my_question : R.string.his_question));
        } else if (v.getId() == R.id.ll_my_answer) {
            AnswerOwnerListActivity.launch(getActivity(), userId, getString(isSelf ? R.string.my_answer : R.string.his_answer));
        } else if (v.getId() == R.id.ll_my_attention) {
            FollowOwnerListActivity.launch(getActivity(), userId, getString(isSelf ? R.string.my_attention : R.string.his_attention));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page_qa, container, false);
    }

    public static QaHomePageFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        QaHomePageFragment fragment = new QaHomePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // isSelf is set once here. It chooses every row label and every list title below.
        userId = getArguments().getString("userId");
        UserInfo2 userInfo2 = UserInfo2.getInstance(getActivity());
        isSelf = userId.equals(userInfo2.user_id);
        LinearLayout ll_my_question = (LinearLayout) rootView.findViewById(R.id.ll_my_question);
        LinearLayout ll_my_answer = (LinearLayout) rootView.findViewById(R.id.ll_my_answer);
        LinearLayout ll_my_attention = (LinearLayout) rootView.findViewById(R.id.ll_my_attention);
        ll_my_question.setOnClickListener(this);
        ll_my_answer.setOnClickListener(this);
        ll_my_attention.setOnClickListener(this);
        TextView tvMyQuestion = (TextView) ll_my_question.findViewById(R.id.tv_my_question);
        TextView tvMyAnswer = (TextView) ll_my_answer.findViewById(R.id.tv_my_answer);
        TextView tvMyAttention = (TextView) ll_my_attention.findViewById(R.id.tv_my_attention);

        tvMyQuestion.setText(getString(isSelf ? R.string.my_question : R.string.his_question));
        tvMyAnswer.setText(getString(isSelf ? R.string.my_answer : R.string.his_answer));
        tvMyAttention.setText(getString(isSelf ? R.string.my_attention : R.string.his_attention));

        questionCountView = (TextView) ll_my_question.findViewById(R.id.tv_my_question_count);
        answerCountView = (TextView) ll_my_answer.findViewById(R.id.tv_my_answer_count);
        attentionCountView = (TextView) ll_my_attention.findViewById(R.id.tv_my_attention_count);

        // Loading starts only after the three count views are found, because onStatsResult writes
        // to them.
        loadData();
    }
}
