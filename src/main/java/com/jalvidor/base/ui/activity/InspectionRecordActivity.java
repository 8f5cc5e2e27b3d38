/*
 * Loads one inspection record by id and lists its score items. When launched with the function
 * flag, it also offers two actions: exporting the record as an .xlsx download that is then shared,
 * and replaying the linked live course. Requests go through managers taken from appRuntime.
 * Replies come back through two observers that loadRecord registers and onDestroy unregisters, and
 * onDestroy also cancels any pending downloads. The record reply stores businessId and
 * inspectionName, which the replay and export actions read later.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.RecordAdapter;
import app.remote.ApiResponseRouter;
import app.remote.EventObserver;
import app.remote.FileDownloadManager;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.common.entity.ScoreItem;
import com.jalvidor.base.ui.entity.LiveCourseEn;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import config.ApiConfig;

import app.helper.FileShareHelper;

public class InspectionRecordActivity extends TitlebarActivity {

    public static final String TAG = "InspectionRecordActivity";
    private int recordId;
    private RemoteDataManager recordManager;
    private RecordAdapter recordAdapter;
    private List<ScoreItem> records;
    private ListView recordList;
    private boolean isFuncEnable;

    private FileDownloadManager exportManager;
    private String inspectionName;
    private int businessId;
    /**
     * Files are saved here as inspectionName-recordId.xlsx, for example "Name-42.xlsx" for record
     * 42. exportRecord and openExportedFile build this same path, so the two must stay in step.
     */
    public static final String FILE_PATH = FileUtil.getExternalFilesDir() + File.separator + "inspection" + File.separator;
    // 接口响应监听器
    private ApiResponseRouter responseListener = new ApiResponseRouter() {
        @Override
        public void respGetLiveDetail(boolean succeed, ApiResponse<LiveCourseEn> respEn) {
            super.respGetLiveDetail(succeed, respEn);
            // A failed reply, or one with no data, does nothing.
            if (succeed && respEn.data != null) {
                LiveCourseEn courseEn = respEn.data;
                // Only the first live entry is checked. An empty lives list means no replay.
                if (!courseEn.lives.isEmpty() && courseEn.lives.get(0).hasRecord) {
                    VodPlayActivity.launcher(InspectionRecordActivity.this, getString(R.string.vod_replay), courseEn.getId(), courseEn.lives.get(0).id);
                } else {
                    ToastUtil.showToast(InspectionRecordActivity.this, getString(R.string.no_replay_now));
                }
            }
        }

        @Override
        public void respInspectionRecordById(boolean succeed, InspectionRecord record) {
            // The progress indicator shown by loadRecord is dismissed whether the request succeeds
            // or fails.
            super.respInspectionRecordById(succeed, record);
            // The progress is dismissed on success and on failure.
            dismissProgress();
            if (succeed) {
                // Until this reply arrives, businessId stays 0 and inspectionName stays null, and
                // these are the values the replay and export buttons use.
                businessId = record.businessId;
                inspectionName = record.inspectionName;
                // With the function flag set, the title shows the inspection name. Without it,
                // initView has already set a fixed title.
                if (isFuncEnable) {
                    ((TextView) findViewById(R.id.title)).setText(inspectionName);
                }
                // The shared list is refilled in place, and a new adapter is built because
                // RecordAdapter also takes the whole record.
                records.clear();
                records.addAll(record.list);
                recordAdapter = new RecordAdapter(InspectionRecordActivity.this, records, record);
                recordList.setAdapter(recordAdapter);
            }
        }
    };

    private EventObserver downloadListener = new EventObserver() {

        @Override
        public void onFileDownloadSuccess(String filePath) {
            super.onFileDownloadSuccess(filePath);
            dismissProgress();
            openExportedFile();
        }

        @Override
        public void onFileDownloadFail(String filepath, int errorNO) {
            ToastUtil.showToast(currentActivity, R.string.download_failed_retry);
            dismissProgress();
        }

    };

    /**
     * The list is created and both observers are registered before the request is sent, so the
     * reply handler has somewhere to put the items.
     */
    private void loadRecord() {
        records = new ArrayList<>();
        exportManager = (FileDownloadManager) appRuntime.getManager(12);
        appRuntime.registerObserver(responseListener);
        appRuntime.registerObserver(downloadListener);
        recordManager = (RemoteDataManager) appRuntime.getManager(3);
        recordManager.getInspectionRecordById(recordId);
        showProgress();
    }

    private void openExportedFile() {
        FileShareHelper.shareFile(this, new File(FILE_PATH + inspectionName + "-" + recordId + ".xlsx"));
    }

    private void initView() {

        if (!isFuncEnable) {
            setTitle(R.string.evaluate_result);
        }

        ImageView exportView = (ImageView) findViewById(R.id.iv_export);
        ImageView replayView = (ImageView) findViewById(R.id.iv_replay);
        // INVISIBLE hides both buttons but keeps their space in the title layout.
        exportView.setVisibility(isFuncEnable ? View.VISIBLE : View.INVISIBLE);
        replayView.setVisibility(isFuncEnable ? View.VISIBLE : View.INVISIBLE);
        exportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 导出
                exportRecord();
            }
        });
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 回放
                recordManager.loadLive(businessId);
            }
        });
        recordList = (ListView) findViewById(R.id.lv);
    }

    public static void launch(Activity activity, int record_id, boolean isFuncEnable) {
        Intent in = new Intent(activity, InspectionRecordActivity.class);
        in.putExtra("id", record_id);
        in.putExtra("is_func_enable", isFuncEnable);
        activity.startActivity(in);
    }

    /**
     * 支持不带是否回放或导出的跳转
     */
    public static void launch(Activity activity, int record_id) {
        Intent in = new Intent(activity, InspectionRecordActivity.class);
        in.putExtra("id", record_id);
        activity.startActivity(in);
    }

    private void exportRecord() {
        // The download URL ends with the record id, for example ".../live/inspection/download/42".
        String url = ApiConfig.baseUrl + "live/inspection/download/" + recordId;
        exportManager.startDownload(url, FILE_PATH + inspectionName + "-" + recordId + ".xlsx");
        showProgress(getString(R.string.export_and_waiting));
    }

    private void readIntentExtras() {
        // A missing id becomes 0, and a missing flag becomes false.
        recordId = getIntent().getIntExtra("id", 0);
        isFuncEnable = getIntent().getBooleanExtra("is_func_enable", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitleBar(R.layout.title_layout_inspection_record);
        setContentView(R.layout.activity_inspection_single_record);
        readIntentExtras();
        initView();
        loadRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
        appRuntime.unregisterObserver(downloadListener);
        // Pending downloads are cancelled so that they stop once the screen is gone.
        exportManager.cancelAll();
    }
}
