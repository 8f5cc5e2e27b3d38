/*
 * Lists the app's permissions under an explanation line that includes the app's name. Each time
 * the screen resumes, a background task loads the permission configuration and passes its items to
 * the adapter. Tapping an item opens PermissionDetailActivity with that item's title and detail,
 * plus two shared texts taken from the same configuration. onDestroy cancels the task and clears
 * the view, adapter and data references, and the task's completion handler checks these before
 * using them.
 */
package com.jalvidor.base.ui.permission;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.permission.PermissionConfig;
import app.permission.PermissionItem;
import app.permission.PermissionListAdapter;
import app.permission.PermissionUtils;

import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.ms.R;

public class PermissionListActivity extends TitlebarActivity {
    private ListView listView;
    private PermissionListAdapter adapter;
    /**
     * At most one load runs at a time, because initData starts a new task only when none exists or
     * the previous one has finished.
     */
    private PermissionLoadTask loadTask;
    
    /**
     * Replaced only by a non-null load result, so it keeps the last good configuration if a later
     * load returns null.
     */
    private PermissionConfig permissionData;
    
    public static void launch(Context context) {
        Intent intent = new Intent(context, PermissionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincomponent_activity_permission_list);
        initView();
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list every time the screen comes back
        // to the foreground.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt doInBackground. A cancelled AsyncTask does not run
        // onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        listView = null;
        adapter = null;
        permissionData = null;
    }

    private void initData() {
        // A task that is still PENDING or RUNNING is left alone, so quick repeated resumes don't
        // stack loads.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new PermissionLoadTask();
            loadTask.execute();
        }
    }
    
    private void initView() {
        setTitle(R.string.maincomponent_system_permission);
        listView = (ListView)findViewById(R.id.lv_permission);
        adapter = new PermissionListAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item is not a PermissionItem are ignored.
                Object object = listView.getItemAtPosition(position);
                if (object instanceof PermissionItem) {
                    PermissionItem item = (PermissionItem)object;
                    Context context = currentActivity;
                    Intent intent = new Intent(context, PermissionDetailActivity.class);
                    // The detail screen is started from the application context, which requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The two shared texts are sent under the literal keys that
                    // PermissionDetailActivity reads back.
                    intent.putExtra("InformationSecurity", permissionData.getStrInformationSecurity());
                    intent.putExtra("PermissionSettingExplain", permissionData.getStrPermissionSettingExplain());
                    intent.putExtra(PermissionDetailActivity.KEY_TITLE, item.getStrDetailTitle());
                    intent.putExtra(PermissionDetailActivity.KEY_DETAIL, item.getStrDetail());
                    context.getApplicationContext().startActivity(intent);
                }
            }
        });
        
        String appName = PermissionUtils.getAppName(getApplicationContext());
        // The app name from PermissionUtils fills the placeholder in the
        // maincomponent_permission_explain template.
        String explainText = String.format(currentActivity.getString(R.string.maincomponent_permission_explain), appName);
        TextView tvExplain = (TextView)findViewById(R.id.tv_explain);
        tvExplain.setText(explainText);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    
    private class PermissionLoadTask extends AsyncTask<Void, Void, PermissionConfig> {

        @Override
        protected PermissionConfig doInBackground(Void... params) {
            return PermissionUtils.getPermissionConfig();
        }

        @Override
        protected void onPostExecute(PermissionConfig result) {
            super.onPostExecute(result);
            // Stops if the activity is finishing or onDestroy has already cleared the adapter, so
            // a late result never touches released views.
            if (isFinishing()) {
                return;
            }
            if (adapter == null) {
                return;
            }
            // A null result leaves the current list and permissionData unchanged.
            if (result != null) {
                permissionData = result;
                adapter.updateItems(permissionData.getPermissionItems());
            }
        }
    }

}
