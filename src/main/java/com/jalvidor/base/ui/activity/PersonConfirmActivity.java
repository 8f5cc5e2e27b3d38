/*
 * Confirms a list of selected contacts and submits them as staff to assess for one plan task. The
 * launcher packs the contacts, plan id and task id into the intent, and onCreate reads them back,
 * shows the names and count, and registers the callback observer. Pressing confirm, if the face
 * feature gate allows it, shows a progress dialog and sends the submit request, whose result
 * arrives in the callback.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.event.Message2;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.helper.FaceFeatureGate;

public class PersonConfirmActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Extra keys shared by launch and initData; the contact list is stored and read under the
     * literal "list", which has the same value as INTENT_LIST_KEY.
     */
    public static final String INTENT_LIST_KEY = "list";
    public static final String PLAN_ID = "plan_id";
    public static final String TASK_ID = "task_id";
    private TextView tipView;
    private TextView namesView;
    private TextView confirmButton;
    private ArrayList<ContactEn> contacts;
    private String planId;
    private String taskId;

    /**
     * Depends on initView having run, since it writes into tipView and namesView.
     */
    private void initData() {
        Intent intent = getIntent();
        planId = intent.getStringExtra(PLAN_ID);
        taskId = intent.getStringExtra(TASK_ID);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.setClassLoader(UserInfo2.class.getClassLoader());
            bundle.setClassLoader(LGProblemEn.class.getClassLoader());
            contacts = bundle.getParcelableArrayList("list");
        }
        String name = "";
        // Joins staff names with "、", so contacts A, B and C give "A、B、C"; an empty list leaves an
        // empty string.
        for (int i = 0; i < contacts.size(); i++) {
            if (i == 0) {
                name = contacts.get(i).staff_name;
            } else {
                name = name + "、" + contacts.get(i).staff_name;
            }
        }
        namesView.setText(name);
        // The tip string takes the number of selected contacts as its format argument.
        tipView.setText(getString(R.string.already_chouse_num, contacts.size()));
    }

    private void initView() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        namesView = (TextView) findViewById(R.id.tv_names);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    public static void launch(Activity activity, ArrayList<ContactEn> list, String planId, String taskId) {
        Intent intent = new Intent(activity, PersonConfirmActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        intent.putExtras(bundle);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(TASK_ID, taskId);
        activity.startActivity(intent);
    }

    /**
     * Sends the selected contacts' user ids as assess_ids, together with the plan and task ids
     * read from the intent; the reply is delivered to callback rather than returned here.
     */
    private void requestData() {
        RemoteDataManager _remoteDataManager = (RemoteDataManager) (appRuntime.getManager(3));
        HashMap<String, Object> map = new HashMap<>();
        List<Integer> users = new ArrayList<>();
        users.clear();
        for (ContactEn contact : contacts) {
            users.add(contact.user_id);
        }
        map.put("assess_ids", users);
        map.put("plan_id", planId);
        map.put("task_id", taskId);
        _remoteDataManager.submitStaffAssess(map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // When the gate refuses, the click is ignored, with no progress dialog and no
                // request.
                if (!FaceFeatureGate.isAllowed()) return;
                // Progress is shown before the request and is dismissed in callback whether the
                // submit succeeds or fails.
                showProgress(getString(R.string.committing_wait));
                requestData();
                break;
        }
    }

    private ApiResponseRouter callback = new ApiResponseRouter() {
        @Override
        public void respPostTaskAccessStaff(boolean isSuccess) {
            dismissProgress();
            // On failure the screen stays open with the selection, so the submit can be retried.
            if (!isSuccess) {
                return;
            }
            // The event is posted and the screen closes only after the submit succeeded.
            EventBus.getDefault().post(new Message2<>(8, Boolean.FALSE));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_confirm);
        setTitle(getString(R.string.add_people));
        initView();
        initData();
        // Paired with unregisterObserver in onDestroy, so responses stop reaching the screen once
        // it is destroyed.
        appRuntime.registerObserver(callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(callback);
    }
}
