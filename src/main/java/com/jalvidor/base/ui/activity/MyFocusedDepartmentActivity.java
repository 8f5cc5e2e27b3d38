/*
 * Lists the departments the user follows, with a header row that opens the screen for adding more.
 * The data comes from the moment manager in two ways: onCreate asks it to load, and the result
 * arrives in departmentCallback, while onResume copies the manager's cached list into the adapter.
 * The callback also passes follow results to the adapter; it is registered in onCreate and removed
 * in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.remote.MomentManager;
import app.remote.MomentResponseObserver;

import app.adapter.FocusedDepartmentAdapter;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.ms.R;

import java.util.List;

public class MyFocusedDepartmentActivity extends TitlebarActivity implements View.OnClickListener {

    private FocusedDepartmentAdapter departmentAdapter;
    private MomentManager departmentManager;
    private ListView departmentListView;

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, MyFocusedDepartmentActivity.class));
    }

    /**
     * A failed load leaves the adapter's list as it was. Follow results are passed on whether or
     * not they succeeded, and applyState receives the success flag.
     */
    private MomentResponseObserver departmentCallback = new MomentResponseObserver() {
        @Override
        public void onDepartmentFollowed(boolean success, Department department, int followedStatus) {
            departmentAdapter.applyState(success, department, followedStatus);
            departmentAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFocusDepartmentsLoaded(boolean success, List<Department> departmentList) {
            if (success) {
                departmentAdapter.setDepartments(departmentList);
                departmentAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        departmentAdapter = new FocusedDepartmentAdapter();
        departmentListView = new ListView(this);
        departmentListView.setDivider(null);
        setContentView(departmentListView);
        setTitle(R.string.my_focused_dep);
        //add the header view
        RelativeLayout footerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.add_focused_dep, departmentListView, false);
        footerView.setOnClickListener(this);
        departmentListView.addHeaderView(footerView);
        //set the adapter
        departmentListView.setAdapter(departmentAdapter);

        // Registered before loadFocusDepartments so that the load result can reach the adapter.
        appRuntime.registerObserver(departmentCallback);
        departmentManager = (MomentManager) appRuntime.getManager(2);
        departmentManager.loadFocusDepartments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(departmentCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the manager's cached list on each resume, so changes made in the add screen appear
        // without a reload. The adapter is notified here.
        List<Department> departments = departmentManager.getFocusDepartments();
        departmentAdapter.setDepartments(departments);
        departmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addFocusedDep:
                AddFocusedDepartmentActivity.launch(this);
                break;
        }
    }
}
