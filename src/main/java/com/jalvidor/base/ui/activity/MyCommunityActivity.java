/*
 * Offers links to the user's Q&A, microblog, topic and topic-group pages, showing each only when
 * the feature is enabled. initView sets the first visibility from flags on the user request
 * manager. The server's community configuration, requested in loadSnsConfig, then refines it in
 * snsListener. Microblog and topic entries show only when both the local flag and the server's
 * display_status allow them, while Q&A follows the server alone.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.UserRequestManager;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CommunityModule;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

import app.runtime.ApiResponse;

public class MyCommunityActivity extends TitlebarActivity implements View.OnClickListener {

    private TextView qaView, weiboView, topicView, topicGroupView;
    private UserRequestManager snsManager;
    private boolean weiboEnabled, qaEnabled, topicEnabled;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyCommunityActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        // The request goes out before initView runs, so the handler depends on the views and
        // snsManager being assigned by the time the response is delivered.
        loadSnsConfig();
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in loadSnsConfig so responses stop reaching this screen
        // once it is destroyed.
        appRuntime.unregisterObserver(snsListener);
    }

    private void loadSnsConfig(){
        appRuntime.registerObserver(snsListener);
        ((RemoteDataManager) appRuntime.getManager(3)).loadSnsConfig();
    }

    private ApiResponseRouter snsListener = new ApiResponseRouter(){
        @Override
        public void respGetSnsConfigUi(boolean success, ApiResponse<ConfigList> apiResponse) {
            if(success){
                ConfigList snsConfigEn = apiResponse.data;
                if (snsConfigEn != null && snsConfigEn.configs != null) {
                    for (int index = 0; index < snsConfigEn.configs.size(); index++) {
                        CommunityModule module = snsConfigEn.configs.get(index);
                        // Stops at the first null or code-less module, so later entries are not
                        // applied; unknown codes are skipped by the switch.
                        if (module == null || StringUtils.isEmpty(module.code)) {
                            break;
                        }
                        switch (module.code) {
                            case "qa":
                                qaEnabled = module.display_status;
                                qaView.setVisibility(qaEnabled ? View.VISIBLE : View.GONE);
                                break;
                            case "microblog":
                                // Example: openColleagueCircle true with display_status false
                                // hides the microblog entry.
                                weiboEnabled = snsManager.openColleagueCircle && module.display_status;
                                weiboView.setVisibility(weiboEnabled ? View.VISIBLE : View.GONE);
                                break;
                            case "topic":
                                // One topic setting drives both the topic and the topic-group
                                // entries.
                                topicEnabled = snsManager.openTopicGroup && module.display_status;
                                topicView.setVisibility(topicEnabled ? View.VISIBLE : View.GONE);
                                topicGroupView.setVisibility(topicEnabled ? View.VISIBLE : View.GONE);
                                break;

                        }
                    }
                }

            }
        }
    };

    private void initView() {
        snsManager = (UserRequestManager) appRuntime.getManager(1);
        setTitle(R.string.my_community);

        qaView = (TextView) findViewById(R.id.tv_answer_question);
        qaView.setOnClickListener(this);

        weiboView = (TextView) findViewById(R.id.tv_weibo);
        weiboView.setOnClickListener(this);

        topicView = (TextView) findViewById(R.id.tv_topic);
        topicView.setOnClickListener(this);

        topicGroupView = (TextView) findViewById(R.id.tv_topic_group);
        topicGroupView.setOnClickListener(this);

        // Until the configuration arrives, these three entries follow only the local flags; the
        // Q&A entry keeps the visibility set in the layout.
        weiboView.setVisibility(snsManager.openColleagueCircle ? View.VISIBLE : View.GONE);
        topicView.setVisibility(snsManager.openTopicGroup ? View.VISIBLE : View.GONE);
        topicGroupView.setVisibility(!snsManager.openTopicGroup ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the matching personal list screen.
        if (R.id.tv_answer_question == view.getId()) {
            MyAnswerQuestionActivity.launch(currentActivity);
        } else if (R.id.tv_weibo == view.getId()) {
            MyWeiboActivity.launch(currentActivity);
        } else if (R.id.tv_topic == view.getId()) {
            MyTopicActivity.launch(currentActivity);
        } else if (R.id.tv_topic_group == view.getId()) {
            MyTopicGroupActivity.launch(currentActivity);
        }
    }
}
