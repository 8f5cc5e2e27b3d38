/*
 * Shows a user's question-and-answer activity as two pages, answers and comments, on top of
 * TabPageBaseActivity. initViews reads the user id and name from the intent, titles the screen and
 * builds both fragments into the list that createFragments returns. Responses from the shared
 * runtime arrive at dataCallback, which forwards each kind to the matching fragment's
 * onLoadResult. The observer is registered in initViews and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.remote.ApiResponseRouter;
import com.jalvidor.base.ui.fragment.UserAnswerListFragment;
import com.jalvidor.base.ui.fragment.UserPostListFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的问答列表（回答、评论）
 */
public class AnswerOwnerListActivity extends TabPageBaseActivity {

    /** intent extra: 跳转把用户 id 传入 */
    public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";
    /** intent extra: 跳转把用户 Name 传入 */
    public static final String INTENT_EXTRA_UNAME = "INTENT_EXTRA_UNAME";
    /**
     * This list is returned as is by createFragments. It is filled only in initViews, so it is
     * empty until initViews has run.
     */
    private List<Fragment> fragments = new ArrayList<>(2);

    private UserAnswerListFragment answerFragment;
    private UserPostListFragment commentFragment;

    /**
     * 启动页
     *
     * @param context context
     * @param userId  用户 id
     * @param name    用户名
     */
    public static void launch(Context context, String userId, String name) {
        Intent intent = new Intent();
        intent.setClass(context, AnswerOwnerListActivity.class);
        intent.putExtra(INTENT_EXTRA_USERID, userId);
        intent.putExtra(INTENT_EXTRA_UNAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(dataCallback);
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

    @Override
    protected String[] createTitles() {
        // The order must match the fragment list: the first title pairs with the answer fragment
        // and the second with the comment fragment.
        String[] titles = new String[]{
                getString(R.string.reply_question),
                getString(R.string.reply_answer),
        };
        return titles;
    }

    @Override
    protected void initViews() {
        String userName = getIntent().getStringExtra(INTENT_EXTRA_UNAME);
        setTitle(userName);
        String userId = getIntent().getStringExtra(INTENT_EXTRA_USERID);

        // The observer is registered before the fragments are created, so results for requests the
        // fragments make are routed back to them.
        appRuntime.registerObserver(dataCallback);
        answerFragment = UserAnswerListFragment.newInstance(userId);
        commentFragment = UserPostListFragment.newInstance(userId);
        fragments.add(answerFragment);
        fragments.add(commentFragment);
    }

    private ApiResponseRouter dataCallback = new ApiResponseRouter() {

        // 回答与评论数据的回调

        @Override
        public void respGetPersonalQaAnswer(boolean succ, String orgMsg, long totalCount,
                                            final ArrayList<LGAnswerEn> orgList) {
            // The null checks cover responses delivered before initViews has created the
            // fragments; those responses are dropped.
            if (answerFragment != null) {
                answerFragment.onLoadResult(succ, orgMsg, totalCount, orgList);
            }
        }

        @Override
        public void respGetQaMessageCommentList(boolean succ, String orgMsg, long totalCount,
                                                final ArrayList<LGCommentEn2> orgList) {
            if (commentFragment != null) {
                commentFragment.onLoadResult(succ, orgMsg, totalCount, orgList);
            }
        }
    };
}
