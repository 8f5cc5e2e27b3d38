/*
 * Confirms and publishes one or more training plans to a chosen set of learners. launch puts the
 * candidate users in the intent, along with either a TrainingPlanPublishEn or a bare plan id list.
 * initData turns these into the plan id list, the id-to-name maps and the grid adapter, and
 * initView shows the first plan name in the grid header. The OK button sends a PlanLearnerIds
 * request through the remote manager. publishListener, registered in onCreate and removed in
 * onDestroy, reports the outcome and closes this screen together with the executor and master
 * screens.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import app.adapter.TutorUserAdapter;

import com.jalvidor.base.ui.teacher.PlanLearnerIds;
import com.jalvidor.base.ui.teacher.PublishFailResult;
import com.jalvidor.base.ui.teacher.SimpleTaskEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.base.ui.teacher.TutorUserItemEn;
import com.jalvidor.base.view.HeaderGridView;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SueTaskActivity extends TitlebarActivity {
    public static final String PLAN_ID_LIST = "plan_id_list";
    public static final String TARGET_USER_LIST = "target_user_list";
    /**
     * Extra keys shared by the launch methods and initData; each launch sets only one of
     * TRAININGPLANPUBLISHEN or PLAN_ID_LIST, and initData checks the plan object first.
     */
    public static final String TRAININGPLANPUBLISHEN = "trainingplanpublishen";

    private HeaderGridView targetGrid;

    private TextView planNameView;
    private Button okButton;
    private Button cancelButton;

    private ArrayList<TutorUserItemEn> targetUsers;
    private TutorUserAdapter targetAdapter;
    private TrainingPlanPublishEn planPublish;
    private ArrayList<String> planNames = new ArrayList<>();
    private ArrayList<Integer> planIds = new ArrayList<>();
    /**
     * Filled only from the TrainingPlanPublishEn path; used to name the failed plan in the publish
     * result.
     */
    private Map<Long, String> planNameById = new HashMap<>();
    /**
     * Holds every passed user, selected or not, so the failure message can name any learner id the
     * server returns.
     */
    private Map<Long, String> userNameById = new HashMap<>();

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            targetUsers = bundle.getParcelableArrayList(TARGET_USER_LIST);
            // Set before getParcelable so the bundle can rebuild the TrainingPlanPublishEn class
            // when unmarshalling.
            bundle.setClassLoader(TrainingPlanPublishEn.class.getClassLoader());
            planPublish = bundle.getParcelable(TRAININGPLANPUBLISHEN);
            if (planPublish != null) {
                for (SimpleTaskEn plan : planPublish.getTasks()) {
                    planNameById.put(plan.getPlanId(), plan.getTask_name());
                    // Stored as int to match planIds, which is sent unchanged as the request's
                    // plan_ids.
                    planIds.add((int) plan.getPlanId());
                    planNames.add(plan.getTask_name());
                }
            } else {
                // Without a plan object only ids are known, so planNames stays empty and initView
                // leaves the header text as laid out.
                ArrayList<Integer> ids = bundle.getIntegerArrayList(PLAN_ID_LIST);
                if (ids != null) {
                    planIds.addAll(ids);
                }
            }

            ArrayList<TutorUserItemEn> users = new ArrayList<>();

            for (TutorUserItemEn user : targetUsers) {
                userNameById.put(Long.valueOf(user.getUser_id()), user.getUser_name());
                // Only users with statue 1, the flag set when a row is picked in
                // SueTaskExecutorActivity, are shown in the grid.
                if (user.getStatue() == 1)
                    users.add(user);
            }
            targetAdapter = new TutorUserAdapter(this, users);
        }
    }

    private void initView() {
        if (!planNames.isEmpty()) {
            // Only the first plan name is shown; with several plans the others do not appear in
            // the header.
            planNameView.setText(planNames.get(0));
        }
        targetGrid.setAdapter(targetAdapter);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SueTaskActivity.class);
        context.startActivity(intent);
    }

    private void bindViews() {
        targetGrid = (HeaderGridView) findViewById(R.id.gv_teaching_target);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        View headerView = LayoutInflater.from(this).inflate(R.layout.header_sue_task, targetGrid, false);
        planNameView = (TextView) headerView.findViewById(R.id.tv_plan_name);
        targetGrid.addHeaderView(headerView);
    }

    /**
     * Joins the names of learner ids found in userNameById with commas and skips unknown ids, e.g.
     * ids [5, 9, 12] where 9 is unknown give "nameA,nameC". The trailing comma is removed, and the
     * result is an empty string when no id matches.
     */
    private String getLearnerNames(PublishFailResult.PublishFailPlan publishFailPlan) {
        StringBuilder names = new StringBuilder();
        for (long learnerId : publishFailPlan.learner_ids) {
            if (userNameById.get(learnerId) != null) {
                names.append(userNameById.get(learnerId)).append(",");
            }
        }
        if (names.length() > 0) {
            names.deleteCharAt(names.length() - 1);
        }
        return names.toString();
    }

    /**
     * Returns null for ids missing from planNameById, which holds for every id after a
     * PLAN_ID_LIST launch.
     */
    private String getPlanName(long plan_id) {
        return planNameById.get(plan_id);
    }

    private void setListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish response does not come back here; it arrives later through
                // publishListener.
                RemoteDataManager remote = (RemoteDataManager) appRuntime.getManager(3);
                PlanLearnerIds request = new PlanLearnerIds();
                List<Integer> learner_ids = new ArrayList<>();
                // Learner ids are built from targetUsers rather than the grid adapter: users with
                // statue 1 and a non-empty id, parsed to Integer.
                for (TutorUserItemEn userInfo2 : targetUsers) {
                    if (userInfo2.getStatue() == 1 && !StringUtils.isEmpty(userInfo2.getUser_id())) {
                        learner_ids.add(Integer.valueOf(userInfo2.getUser_id()));
                    }
                }
                request.learner_ids = learner_ids;
                request.plan_ids = planIds;

                remote.publishTeaching(request);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling abandons the whole publish flow, closing this screen and the executor
                // and master selection screens.
                finish();
                ActivityStack.getInstance().finishActivity(SueTaskExecutorActivity.class);
                ActivityStack.getInstance().finishActivity(MasterSueTaskActivity.class);
            }
        });
    }

    /**
     * setListeners runs before initView, but both use views found in bindViews, so onCreate must
     * call bindViews first.
     */
    private void init() {
        initData();
        setListeners();
        initView();
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_sue_task);
        setTitle(getString(R.string.sue_task));
        // Registered before any request can be sent so the publish response reaches the listener;
        // paired with unregisterObserver in onDestroy.
        appRuntime.registerObserver(publishListener);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getExtras();
        }
        bindViews();

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(publishListener);
    }


    private ApiResponseRouter publishListener = new ApiResponseRouter() {
        @Override
        public void respPostTeachingPublish(boolean success, PublishFailResult result) {
            if (success) {
                if (result.publish_fail_plans == null || result.publish_fail_plans.size() <= 0) {
                    ToastUtil.showToast(currentActivity, R.string.toast_plan_publish_success);
                } else {
                    ToastUtil.showLongToast(currentActivity, getLearnerNames(result.publish_fail_plans.get(0))
                            + getString(R.string.plan_has_published) +
                            getPlanName(result.publish_fail_plans.get(0).plan_id));
                }
                ActivityStack.getInstance().finishActivity(SueTaskExecutorActivity.class);
                ActivityStack.getInstance().finishActivity(MasterSueTaskActivity.class);
                finish();
            } else {
                Toast.makeText(currentActivity, R.string.plan_publish_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * @param planIds     计划id列表
     * @param targetUsers 学员列表
     */
    public static void launch(Context context, ArrayList<Integer> planIds, ArrayList<TutorUserItemEn> targetUsers) {
        Intent intent = new Intent(context, SueTaskActivity.class);
        // Plan ids travel without names, so after this launch the header and the failure message
        // have no plan name to show.
        Bundle args = new Bundle();
        args.putIntegerArrayList(PLAN_ID_LIST, planIds);
        args.putParcelableArrayList(TARGET_USER_LIST, targetUsers);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    public static void launch(Context context, TrainingPlanPublishEn planPublish, ArrayList<TutorUserItemEn> targetUsers) {
        Intent intent = new Intent(context, SueTaskActivity.class);
        Bundle args = new Bundle();
        // The caller is SueTaskExecutorActivity, which has already written the selected user ids
        // into planPublish.
        args.putParcelable(TRAININGPLANPUBLISHEN, planPublish);
        args.putParcelableArrayList(TARGET_USER_LIST, targetUsers);
        intent.putExtras(args);
        context.startActivity(intent);
    }
}
