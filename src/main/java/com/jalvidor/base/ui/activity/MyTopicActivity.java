/*
 * Hosts a TopicListFragment for the signed-in user's topics and makes its network requests for it.
 * The fragment asks for data through the MomentDelegate callbacks onRefresh and onLoadMore; the
 * activity requests that page for userId, and owner-topic and like responses come back through
 * topicListener, which hands them to the fragment. The listener is registered in onCreate and
 * removed in onDestroy before the super call. Every resume after the first reloads page 1.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.fragment.TopicListFragment;
import com.jalvidor.base.ui.fragment.UserMomentFragment;
import com.jalvidor.ms.R;

import java.util.List;

import app.runtime.ApiResponse;

public class MyTopicActivity extends TitlebarActivity implements UserMomentFragment.MomentDelegate
{
    private TopicListFragment topicFragment;
    private long              userId;
    /**
     * True only until the first onResume, which directly follows onCreate and so does not load.
     */
    private boolean           firstResume = true;
    
    public static void launch(Context ctx)
    {
        Intent starter = new Intent(ctx, MyTopicActivity.class);
        ctx.startActivity(starter);
    }
    
    private void initFragment()
    {
        // Long.valueOf throws NumberFormatException if user_id is not a number.
        userId = Long.valueOf(UserInfo2.getInstance(this).user_id);
        topicFragment = TopicListFragment.newInstance(userId + "");
        // replace puts the fragment in layout_root in place of whatever is there.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_root, topicFragment).commit();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_topic);
        appRuntime.registerObserver(topicListener);
        initFragment();
    }
    
    @Override
    protected void onDestroy()
    {
        appRuntime.unregisterObserver(topicListener);
        super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (firstResume)
        {
            firstResume = false;
            return;
        } else
        {
            loadTopics(1);
        }
    }
    
    private ApiResponseRouter topicListener = new ApiResponseRouter()
                                            {
                                                @Override
                                                public void respGetOwnerTopicList(boolean success,
                                                        ApiResponse<List<TopicEn>> response)
                                                {
                                                    // Responses that arrive before the fragment exists
                                                    // are dropped.
                                                    if (topicFragment != null)
                                                    {
                                                        topicFragment.onTopicsLoaded(success, response);
                                                    }
                                                }
                                                
                                                @Override
                                                public void respPostTopicLike(boolean success, ApiResponse<Boolean> response)
                                                {
                                                    if (topicFragment != null)
                                                    {
                                                        topicFragment.onLikeChanged(success, response);
                                                    }
                                                }
                                            };
    
    @Override
    public void onLoadMore(Fragment sender, long page)
    {
        // The page is narrowed from long to int; values beyond the int range would wrap.
        loadTopics((int) page);
    }
    
    private void loadTopics(int page)
    {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getTopicInfoByUser(userId, page);
    }
    
    @Override
    public void onRefresh(Fragment sender)
    {
        loadTopics(1);
    }
}
