/*
 * Shows the current user's question-and-answer home page by placing a QaHomePageFragment, built
 * with the logged-in user's id, into the layout root. When the fragment asks to refresh through
 * the MomentDelegate callback, the activity requests that user's home page info. The dispatcher,
 * registered from onCreate until onDestroy, hands the result back to the fragment through
 * onStatsResult.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.ui.fragment.QaHomePageFragment;
import com.jalvidor.base.ui.fragment.UserMomentFragment;
import com.jalvidor.ms.R;

public class MyAnswerQuestionActivity extends TitlebarActivity implements UserMomentFragment.MomentDelegate{
    private String userId;
    private QaHomePageFragment qaHomePageFragment;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyAnswerQuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_answer_question);
        appRuntime.registerObserver(dispatcher);

        showQaHomePage();
    }

    private void showQaHomePage() {
        // userId is set here before the fragment exists, and onRefresh reuses it for every
        // request.
        userId = UserInfo2.getInstance(this).user_id;
        qaHomePageFragment = QaHomePageFragment.newInstance(userId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_root, qaHomePageFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(dispatcher);
        super.onDestroy();
    }

    private ResponseDispatcher dispatcher = new ResponseDispatcher() {
        @Override
        public void onHomePageInfo(boolean isSuccess, UserProfile profile) {
            // Results that arrive before the fragment is created are dropped.
            if (null != qaHomePageFragment) {
                qaHomePageFragment.onStatsResult(isSuccess, profile);
            }
        }
    };

    @Override
    public void onRefresh(Fragment fragment) {
        ((UserRequestManager) appRuntime.getManager(1)).getHomePageInfo(userId);
    }

    /**
     * Left empty, so load-more requests from the fragment send nothing.
     */
    @Override
    public void onLoadMore(Fragment fragment, long lastMomentId) {
    }
}
