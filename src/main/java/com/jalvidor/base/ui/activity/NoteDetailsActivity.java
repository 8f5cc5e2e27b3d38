/*
 * Shows one course note passed in as a serializable extra, with its video progress, creation time,
 * text, course name and lecturer name. Tapping the delete icon calls updateCourseNote with the
 * user, teacher, course and note ids and the displayed text. initView must run before bindIntent,
 * because binding writes into the views it looks up. responseListener, registered in onCreate and
 * removed in onDestroy, shows a success toast and closes the screen when the reply reports
 * success.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.entity.NoteEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;

/**
 * 笔记详情
 */

public class NoteDetailsActivity extends TitlebarActivity implements View.OnClickListener {
    private TextView progressView;
    private TextView timeView;
    private TextView contentView3;
    private NoteEn note;
    private TextView courseView;
    private TextView lecturerView;

    /**
     * The note travels as a Serializable under "extraNotes", and the course and lecturer names
     * travel as separate string extras that bindIntent reads back.
     */
    public static void launch(Context ctx, NoteEn note, String courseName, String lecturerName) {
        Intent i = new Intent(ctx, NoteDetailsActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("extraNotes", note);
        i.putExtras(b);
        i.putExtra("course_name", courseName);
        i.putExtra("lecturer_name", lecturerName);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_details);
        setTitle(R.string.note_details);
        initView();
        bindIntent(getIntent());
        appRuntime.registerObserver(responseListener);
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(responseListener);
        super.onDestroy();
    }

    protected void initView() {
        progressView = (TextView) this.findViewById(R.id.tv_learning_time);
        timeView = (TextView) this.findViewById(R.id.tv_add_note_time);
        contentView3 = (TextView) this.findViewById(R.id.et_note_content);
        courseView = (TextView) this.findViewById(R.id.tv_curriculum);
        lecturerView = (TextView) this.findViewById(R.id.tv_lecturer);
        findViewById(R.id.iv_del_notes).setOnClickListener(this);
    }

    void bindIntent(Intent intent) {
        if (intent != null) {
            note = (NoteEn) intent.getSerializableExtra("extraNotes");
            if (note != null) {
                // The progress row is hidden when the note has no video progress text.
                if (!TextUtils.isEmpty(note.getVideoProgress())) {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setText(note.getVideoProgress());
                } else {
                    progressView.setVisibility(View.GONE);
                }
                timeView.setText(note.getCreateTime());
                contentView3.setText(note.getNote());
            }
            // The course and lecturer names are inserted into format strings; these lines run even
            // when the note extra is missing.
            courseView.setText(getString(R.string.curriculum_tail, getIntent().getStringExtra("course_name")));
            lecturerView.setText(getString(R.string.lecturer_tail, getIntent().getStringExtra("lecturer_name")));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del_notes:
                // Without a connection nothing is sent, and a toast asks the user to retry.
                if (NetworkUtil.isNetworkConnected(this)) {
                    ((RemoteDataManager) appRuntime.getManager(3)).
                            updateCourseNote(AppRuntime2.getUserId(), note.getTeacherId(), note.getCourseId(), contentView3.getText().toString(), note.getId());
                } else {
                    ToastUtil.showToast(this, R.string.net_ungivable_retry);
                }
                break;
        }
    }

    private ApiResponseRouter responseListener = new ApiResponseRouter() {
        @Override
        public void respPostEditNote(boolean success, ApiResponse<Object> result) {
            // A failed reply is ignored, leaving the screen open.
            if (success) {
                ToastUtil.showToast(currentActivity, getString(R.string.delete_success));
                finish();
            }
        }
    };
}
