/*
 * Shows the chapter list of a course that was downloaded for offline use and lets the user delete
 * the download. The intent extras give plan, solution and course ids; onCreate looks up the
 * matching download task, and initView rebuilds the course and chapter objects from the JSON
 * stored with it before adding a ChapterFragment. The fragment reads that data back through the
 * ChapterDelegate methods, and a chapter click opens the browser screen with it. The title bar's
 * delete button asks for confirmation, then deletes the task and closes.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.download.DownloadController;
import app.download.DownloadTask;
import app.offline.db.CourseDownloadInfo;

import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.PassWay;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.ChapterFragment;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class DownloadDetailActivity extends TitlebarActivity implements ChapterFragment.ChapterDelegate {
    private String planId;
    private String solutionId;
    private String courseId;
    private EmptyEmbeddedContainer emptyContainer;
    private ChapterFragment chapterFragment;
    private CourseTrainAndChapterEn trainAndChapter;
    private CourseInfoEn courseInfo;

    /**
     * Does nothing on a null context; the three ids travel as extras that onResolveIntent reads
     * back.
     */
    public static void launch(Context context, String planId, String solutionId, String course_id) {
        if (context != null) {
            Intent intent = new Intent(context, DownloadDetailActivity.class);
            intent.putExtra("plan_id", planId);
            intent.putExtra("course_id", course_id);
            intent.putExtra("solution_id", solutionId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_detail);
        setTitle(R.string.ad_title);
        // planId, solutionId and courseId must already be filled by onResolveIntent here; a null
        // task leaves the screen without a chapter list.
        courseDownloadTask = DownloadController.getInstance().getTask(planId, solutionId, courseId);
        initView();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        courseId = intent.getStringExtra("course_id");
        planId = intent.getStringExtra("plan_id");
        solutionId = intent.getStringExtra("solution_id");
    }

    private DownloadTask courseDownloadTask;

    private void initView() {
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, getString(R.string.delete));
        // Title-bar slot 2 gets the delete label and opens the confirmation dialog on click.
        setTitlebarClickListener(2,
                new OnFeedbackClickListener() {
                    public boolean onFeedbackClick(View v) {

                        showDeleteConfirmDialog();
                        return true;
                    }
                });

        emptyContainer = findViewById(R.id.empty_container);
        // Starts in the normal style and switches to the no-data style only if rebuilding the
        // offline data throws.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        try {
            if (courseDownloadTask != null) {
                trainAndChapter = new CourseTrainAndChapterEn();
                CourseDownloadInfo info = courseDownloadTask.getInfo();
                // Chapters come from the offline JSON that the download DAO stores for this task's
                // info.
                List<CourseChapterDataEn> chapterDataEns =
                        GsonUtil.fromJson2List(DownloadController.getInstance().getDao()
                                .queryOfflineJson(info), CourseChapterDataEn.class);
                trainAndChapter.setChapters(new ArrayList<>(chapterDataEns));
                courseInfo = GsonUtil.fromJson(DownloadController.getInstance().getDao()
                        .queryPlan(info).offlineJson, CourseInfoEn.class);
                // Set on the parsed copy, so queryInfoData and the browser launch both hand out
                // this object with the flag true.
                courseInfo.is_download = true;
                CourseChallengeEn courseChallengeEn = new CourseChallengeEn();
                PassWay passWay = courseInfo.pass_way;
                // Without a pass_way the challenge object keeps its default pass and read states.
                if (passWay != null) {
                    courseChallengeEn.setPass_state(passWay.pass_state);
                    courseChallengeEn.setRead_state(passWay.read_state);
                }
                trainAndChapter.setPass_way(courseChallengeEn);
                chapterFragment = new ChapterFragment();
                FragmentTransaction transactionManager = getSupportFragmentManager().beginTransaction();
                transactionManager.replace(R.id.frame_content, chapterFragment, "CourseChapterFragment");
                transactionManager.commit();
            }
        } catch (Exception e) {
            // Any failure, such as unparsable JSON or a missing plan record, lands here; fields
            // assigned before the failure stay set and the fragment is never added.
            emptyContainer.setNoDataDefault(getString(R.string.course_resources_damage_try_again));
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        }
    }

    private void showDeleteConfirmDialog() {
        // The message is the okay and delete strings joined, followed by a question mark.
        String hintMsg = getString(R.string.okay) + getString(R.string.delete) + "?";
        MessageDialog.showWithButtons(this, null, hintMsg, getString(R.string.delete),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        dialog.dismiss();
                        if (courseDownloadTask != null) {
                            courseDownloadTask.delete();
                        }
                        // The screen closes after confirming even when there was no task to
                        // delete.
                        finish();
                    }
                }, getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onChapterNodeClicked(CourseChapterNodeEn node) {
        // The node's read time is zeroed before it is handed to the browser screen.
        node.setAlready_read_time(0);
        BrowserHomeActivity.launch(this, courseInfo, trainAndChapter, node);
    }

    @Override
    public CourseTrainAndChapterEn queryCourseResource() {
        return trainAndChapter;
    }

    @Override
    public CourseInfoEn queryInfoData() {
        return courseInfo;
    }
}
