/*
 * Builds one line per task that ActivityManager.getAppTasks reports for this app. Each line has
 * the format "base → top (count)", using each activity's short class name and numActivities. The
 * text is read once in onCreate, so the screen does not update while it is open.
 */
package com.jalvidor.base.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.ms.R;

/**
 * Debug screen of the debug tool: lists the app's tasks with the screen at the bottom and at the
 * top of each and how many screens are open.
 */
public class UiMonitorActivity extends TitlebarActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, UiMonitorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView monitorText = new TextView(this);
        setContentView(monitorText);
        setTitle(R.string.debug_ui_monitor);
        StringBuilder text = new StringBuilder();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            // baseActivity and topActivity can be null, and then that side is left empty instead
            // of failing.
            text.append(info.baseActivity == null ? "" : info.baseActivity.getShortClassName())
                    .append(" → ")
                    .append(info.topActivity == null ? "" : info.topActivity.getShortClassName())
                    .append(" (").append(info.numActivities).append(")\n");
        }
        monitorText.setText(text);
    }
}
