/*
 * Hosts a moments fragment for the signed-in user and relays moment network calls between that
 * fragment and the moment manager. The fragment asks for a refresh or for more items through the
 * delegate methods, and the activity sends the request with the stored userId. Replies come back
 * through momentListener, registered in onCreate and unregistered in onDestroy. Home-page and
 * author-list replies are forwarded only when their statusDesc equals this userId, while like and
 * unlike results reach the fragment unfiltered.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.remote.MomentManager;
import app.remote.MomentResponseObserver;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.fragment.UserMomentFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;

/**
 * 我的微博
 */
public class MyWeiboActivity extends TitlebarActivity implements UserMomentFragment.MomentDelegate {

    private String userId;

    private UserMomentFragment momentFragment;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyWeiboActivity.class);
        context.startActivity(intent);
    }

    private void initFragment() {
        // userId is read once here and reused for every later request and for filtering replies.
        userId = UserInfo2.getInstance(this).user_id;
        momentFragment = UserMomentFragment.newInstance(userId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace leaves a single fragment in layout_root, even if this runs again.
        ft.replace(R.id.layout_root, momentFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_weibo);
        appRuntime.registerObserver(momentListener);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(momentListener);
        super.onDestroy();
    }

    /**
     * Tells onResume whether this is the first resume after creation.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume skips the request; each later resume reloads the home-page info for
        // userId.
        if (firstResume) {
            firstResume = false;
        } else {
            ((MomentManager) appRuntime.getManager(2)).getBlogHomePageInfo(userId);
        }
    }

    private MomentResponseObserver momentListener = new MomentResponseObserver() {

        @Override
        public void onLikeAdded(boolean success, MomentEn moment) {
            if (momentFragment != null) {
                // Adding and deleting a like both go to the same fragment callback, with the
                // success flag and the moment.
                momentFragment.onPraiseResult(success, moment);
            }
        }

        @Override
        public void onLikeDeleted(boolean success, MomentEn moment) {
            if (momentFragment != null) {
                momentFragment.onPraiseResult(success, moment);
            }
        }

        @Override
        public void onHomePageInfoLoaded(boolean isSuccess, String statusDesc, MomentOwnerEn moment) {
            // Replies carry the requested user id in statusDesc, and those for other users are
            // ignored.
            if (momentFragment != null && TextUtils.equals(statusDesc, userId)) {
                momentFragment.onMomentsLoaded(isSuccess, statusDesc, moment);
            }
        }

        @Override
        public void onBlogsByAuthorLoaded(boolean success, String statusDesc, long requestCode, ArrayList<MomentEn> list) {
            if (momentFragment != null && TextUtils.equals(statusDesc, userId)) {
                momentFragment.onMoreMomentsLoaded(success, statusDesc, requestCode, list);
            }
        }
    };

    /**
     * The fragment's requestCode is passed to the manager unchanged; the requestCode argument of
     * onBlogsByAuthorLoaded is handed back to the fragment as is.
     */
    @Override
    public void onLoadMore(Fragment from, long requestCode) {
        ((MomentManager) appRuntime.getManager(2)).listMoreBlogsByAuthor(userId, requestCode);
    }

    @Override
    public void onRefresh(Fragment from) {
        ((MomentManager) appRuntime.getManager(2)).getBlogHomePageInfo(userId);
    }
}
