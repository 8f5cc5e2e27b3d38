/*
 * Fetches a text schema for one course of a plan, shows it, and then calls putCourseMemory for the
 * same ids. launch passes the course info and chapter as Parcelable extras, and onCreate reads the
 * course info, registers responseListener and sends getCourseSchema. The response is matched
 * against the course's plan and course ids before it fills the text view, and a failure switches
 * the empty view to retry.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.SchemaEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;

public class CourseMemoryDetailActivity extends TitlebarActivity {
    public final static String EXTRA_RES = "EXTRA_RES";
    public final static String EXTRA_DES = "EXTRA_DES";

    private EmptyEmbeddedContainer emptyContainer;
    private TextView schemeText;
    private CourseInfoEn courseInfo;

    /**
     * Both objects are cast to Parcelable, so each type must implement it; the course info goes
     * under EXTRA_DES and the chapter under EXTRA_RES.
     */
    public static void launch(Activity launcher, CourseInfoEn cInfo, CourseTrainAndChapterEn chapter) {
        Intent intent = new Intent();
        intent.setClass(launcher, CourseMemoryDetailActivity.class);
        intent.putExtra(EXTRA_DES, (Parcelable) cInfo);
        intent.putExtra(EXTRA_RES, (Parcelable) chapter);
        launcher.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_memory_detail);
        setTitle(R.string.course_review_outline);

        // Null if the activity was started without this extra; requestData and isCurrentCourse
        // both allow for that.
        courseInfo = (CourseInfoEn) getIntent().getParcelableExtra(EXTRA_DES);
        CourseTrainAndChapterEn chapterEn = (CourseTrainAndChapterEn) getIntent().getParcelableExtra(EXTRA_RES);

        schemeText = (TextView) findViewById(R.id.lpjidetail_txt);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);

        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestData();
            }
        });

        // Registered before the first request so its response is received.
        appRuntime.registerObserver(responseListener);

        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    private ApiResponseRouter responseListener = new ApiResponseRouter() {
        @Override
        public void respGetCourseMemoryScheme(boolean success, SchemaEn schemaEn, long planId, long courseId) {
            // Responses for any other plan or course id are ignored.
            if (!isCurrentCourse(planId, courseId)) {
                return;
            }

            if (success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                // A successful response without a schema leaves the text unchanged but still calls
                // loadScheme.
                if (schemaEn != null) {
                    schemeText.setText(schemaEn.schema);
                }

                loadScheme();
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    private boolean isCurrentCourse(long planId, long courseId) {
        return courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId;
    }

    private void requestData() {
        // With no course info or plan, no request is sent and the loading state remains.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        if (courseInfo != null && courseInfo.plan != null) {
            remoteDataManager.getCourseSchema(courseInfo.plan.getId(), courseInfo.getCourse_id());
        }
    }

    private void loadScheme() {
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        if (courseInfo != null && courseInfo.plan != null) {
            remoteDataManager.putCourseMemory(courseInfo.plan.getId(), courseInfo.getCourse_id());
        }
    }
}
