/*
 * Lets the user write a note for a course and post it together with the learning position passed
 * in the launch extras. launch packs the course, teacher, plan and the progress in seconds into
 * the intent. initViews shows the course name and, for non-zero progress, the formatted time,
 * which also becomes the learningTime sent with the note. Saving posts through the remote manager;
 * the reply reaches noteCallback, which closes the page on success.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.course.study.ConnectivityHelper;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;

import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;

public class AddNoteActivity extends TitlebarActivity implements View.OnClickListener {

    public static void launch(Context context, long progress, int teacherId, long id, String course_name, String planId) {
        Intent intent = new Intent(context, AddNoteActivity.class);
        intent.putExtra("progress", progress);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("courseId", id);
        intent.putExtra("course_name", course_name);
        intent.putExtra("planId", planId);
        context.startActivity(intent);
    }

    private TextView curriculumView;
    private TextView learningTimeView;
    private EditText noteEdit;
    /**
     * Stays empty when progress is 0, so the note is then sent with an empty time.
     */
    private String learningTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        setTitle(R.string.add_notes);
        initViews();
        // Registered here and released in onDestroy, so replies to the save request reach
        // noteCallback only while the page exists.
        appRuntime.registerObserver(noteCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(noteCallback);
    }

    private void initViews() {
        findViewById(R.id.tv_save).setOnClickListener(this);
        curriculumView = (TextView) findViewById(R.id.tv_curriculum);
        learningTimeView = (TextView) findViewById(R.id.tv_learning_time);
        noteEdit = (EditText) findViewById(R.id.et_note);
        curriculumView.setText(getIntent().getStringExtra("course_name"));
        // A missing extra reads as 0, which hides the time row.
        if (getIntent().getLongExtra("progress", 0) == 0) {
            learningTimeView.setVisibility(View.GONE);
        } else {
            learningTimeView.setText(second2Time(Long.valueOf(getIntent().getLongExtra("progress", 0))));
            learningTime = second2Time(getIntent().getLongExtra("progress", 0));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_save) {
            // A blank note only shows a toast; nothing is sent.
            if (TextUtils.isEmpty(this.noteEdit.getText().toString())) {
                ToastUtil.showToast(this, getString(R.string.please_enter_notes));
                return;
            }
            // When ConnectivityHelper is not ready, the tap does nothing and shows no message.
            if (ConnectivityHelper.isReady()) {
                boolean isNetWorkConnected = NetworkUtil.isNetworkConnected(this);
                if (isNetWorkConnected) {
                    RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
                    // Teacher and course ids default to 0 when they are missing from the intent.
                    remoteDataManager.addCourseNote(AppRuntime2.getUserId(), getIntent().getIntExtra("teacherId", 0), getIntent().getLongExtra("courseId", 0), noteEdit.getText().toString(), learningTime, getIntent().getStringExtra("planId"));
                } else {
                    ToastUtil.showToast(this, R.string.net_ungivable_retry);
                }
            }
        }
    }

    private ApiResponseRouter noteCallback = new ApiResponseRouter() {

        @Override
        public void respPostAddNote(boolean success, ApiResponse<Object> response) {
            // A failed reply changes nothing; the page stays open with the typed note.
            if (success) {
                ToastUtil.showToast(AddNoteActivity.this, R.string.signature_success);
                finish();
            }
        }
    };

    /**
     * 将秒数格式化为 HH:mm:ss，空值或负数返回 00:00:00
     */
    public String second2Time(Long time) {
        if (time == null || time < 0) {
            return "00:00:00";
        }

        String formatTime = "";
        // Example: 3725 splits into 1 hour, 2 minutes and 5 seconds, giving 01:02:05. Hours are
        // not capped, so 360000 gives 100:00:00.
        Long hours = time / 3600;
        Long minutes = (time % 3600) / 60;
        Long seconds = time % 60;

        // Each part below 10 gets a leading zero so it keeps two digits.
        if (hours < 10) {
            formatTime += "0" + hours + ":";
        } else {
            formatTime += hours + ":";
        }

        if (minutes < 10) {
            formatTime += "0" + minutes + ":";
        } else {
            formatTime += minutes + ":";
        }

        if (seconds < 10) {
            formatTime += "0" + seconds;
        } else {
            formatTime += seconds + "";
        }

        return formatTime;
    }

}
