/*
 * Debug menu screen with three text entries, each opening a separate diagnostic activity: log
 * export, UI monitor and push messages. onCreate sets the layout and title before initViews,
 * because the entries are looked up in the inflated layout and onClick matches the clicked view by
 * identity against the stored references.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DebugToolActivity extends TitlebarActivity implements View.OnClickListener {

    public static final String DEBUG_TOOL = "调试工具";
    private TextView logExportView = null;
    private TextView uiMonitorView = null;
    private TextView uiJpushView = null;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DebugToolActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns false unconditionally, so any caller gating debug features on it takes the non-debug
     * path.
     */
    public static boolean isDebugMode() {
        return false;
    }

    private void initViews() {
        logExportView = findViewById(com.jalvidor.ms.R.id.log_export);
        uiMonitorView = findViewById(com.jalvidor.ms.R.id.ui_monitor);
        uiJpushView = findViewById(com.jalvidor.ms.R.id.ui_jpush);

        logExportView.setOnClickListener(this);
        uiMonitorView.setOnClickListener(this);
        uiJpushView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, and a click from any other view is ignored.
        if (v == logExportView) {
            LogExportActivity.launch(currentActivity);
        } else if (v == uiMonitorView) {
            UiMonitorActivity.launch(currentActivity);
        } else if (v == uiJpushView) {
            JPushMessageActivity.launch(currentActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jalvidor.ms.R.layout.activity_debug_tool);
        setTitle(DEBUG_TOOL);
        initViews();
    }
}
