/*
 * Shows one solution inside a plan: a header with title, cover, labels and info text, above a
 * pull-to-refresh list of its nodes, each of which opens a course, exam or survey screen. The
 * activity registers requestListener and eventListener with appRuntime in onCreate and removes
 * them in onDestroy. Requests go out through the RemoteDataManager got from getManager(3) and come
 * back as callbacks on those listeners. Each detail response rebinds the header and replaces the
 * shared nodes list that the adapter draws from. Course and exam finish events are mapped to a
 * node record and reported as read, and that reply, like a course-complete reply, starts a fresh
 * detail load.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.EventObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.fragment.CourseInfoFragment;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;

public class SolutionCourseDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * Request code that onActivityResult answers by checking whether a certificate can be shown.
     */
    public static final int CHECK_SURVEY_CERT = 1;

    public static final String PLAN_ID = "plan_id";
    public static final String SOLUTION_ID = "solution_id";

    private String planId;
    private String planName;
    private String solutionId;

    private SimpleDraweeView coverImage;
    private TextView infoText;
    private TagGroup targetTags;
    private TagGroup keyTags;
    private TextView titleText9;

    private XListView listView;

    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Backing list handed to nodeAdapter; only respGetSolutionDetail refills it, and onItemClick
     * and findNodeId read it by position and id.
     */
    private List<SolutionDetailEn.SolutionNodeEn> nodes = new ArrayList<>();
    private SolutionNodeAdapter nodeAdapter;
    private List<String> targetTagList = new ArrayList<>();
    private List<String> keyTagList = new ArrayList<>();
    /**
     * Latest detail response, kept for the complete dialog, the certificate check and the plan id
     * used on node clicks.
     */
    private SolutionDetailEn solutionDetail;
    /**
     * Built on the first certificate-template response and reused for later ones, so a second
     * template's content is not shown.
     */
    private CertDialog certDialog = null;


    private ApiResponseRouter requestListener = new ApiResponseRouter() {


        @Override
        public void respGetCertTemp(boolean success, ApiResponse<CertificateResponse> resp) {
            // Only a successful reply that carries data opens the dialog; any other reply is
            // ignored without feedback.
            if (success && resp != null && resp.data != null) {
                if (certDialog == null) {
                    certDialog = new CertDialog()
                            .create(currentActivity, resp.data.content);
                }

                if (certDialog != null) {
                    certDialog.show();
                }
            }
        }

        @Override
        public void respGetSolutionDetail(boolean success, ApiResponse<SolutionDetailEn> resp) {
            if (!SolutionCourseDetailActivity.this.planId.equals(SolutionCourseDetailActivity.this.planId)) return;

            // The list's loading state is ended on every reply, successful or not.
            listView.stopLoadMore(true);
            if (success) {
                solutionDetail = resp.data;

                if (solutionDetail != null) {

                    // Runs on every successful load, so the dialog reappears on each refresh while
                    // the server still sets the update flag.
                    showCompleteDialog();

                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    bindHeader(resp.data);
                    // planName is kept for the exam and survey screens launched from node clicks.
                    planName= solutionDetail.getPlan().getName();
                    // A reply without nodes keeps the list from the last load instead of clearing
                    // it.
                    if (solutionDetail.getNodes() != null) {
                        nodes.clear();
                        nodes.addAll(solutionDetail.getNodes());
                        nodeAdapter.notifyDataSetChanged();



                    }
                } else {
                    // A success with no data body switches to the retry view even if nodes from an
                    // earlier load are still listed.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                // A 400 code closes the screen; other failures show retry only when nothing has
                // been loaded yet, so an earlier list stays visible after a failed refresh.
                if (resp.code == 400) {
                    SolutionCourseDetailActivity.this.finish();

                } else {
                    if (nodes.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            }

        }

        @Override
        public void respPutChapterNodeRead(boolean success, ApiResponse<ChapterReadEn> resp) {
            // Both this reply and the course-complete reply reload the detail whatever the
            // outcome, so node status icons follow the server.
            SolutionCourseDetailActivity.this.onRefresh();
        }

        @Override
        public void respPutCourseComplete(boolean success, ApiResponse<CourseCompleteEn> resp) {
            SolutionCourseDetailActivity.this.onRefresh();
        }
    };



    private void showCompleteDialog() {
        // The dialog is shown only when the server asks for the status update and names the plan
        // the solution was completed in.
        if (!solutionDetail.isNeed_update_complete_status() || solutionDetail.getCompleted_in_plan() == null) return;
        //提示已完成，需要手动修改状态
        MessageDialog.createWithFlags(this,
                null,
                getString(R.string.congratulation_finish_not_need_learn_solution),
                getString(R.string.confirm),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        dialog.dismiss();

                        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
                        // Reports completion against that plan with 0 in the second position; the
                        // reply reaches respPutCourseComplete, which reloads the detail.
                        remoteDataManager.completeCourse(solutionDetail.getPlan().getId(), 0L, solutionDetail.getId(), solutionDetail.getCompleted_in_plan());
                    }
                },
                false,
                false)
                .show();
    }


    /**
     * Listens for finish events raised elsewhere in the app and forwards those for this plan and
     * solution as read reports.
     */
    private EventObserver eventListener = new EventObserver() {
        @Override
        public void onCourseFinish(ApiResponse resp) {
            long _planId = resp.extras.getLong("planId");
            long _solutionId = resp.extras.getLong("solutionId");
            long _courseId = resp.extras.getLong("courseId");

            // Ids arrive as longs and are compared as text, so a planId of "12" matches a planId
            // extra of 12.
            if (SolutionCourseDetailActivity.this.planId.equals("" + _planId)
                    && solutionId.equals("" + _solutionId)) {
                //更新课程状态
                String nodeId = findNodeId(String.valueOf(_courseId));
                if (TextUtils.isEmpty(nodeId)) return;

                SolutionCourseDetailActivity.this.requestCourseFinish(_planId, _solutionId, Long.valueOf(nodeId));
            }
        }

        @Override
        public void onExamFinish(ApiResponse resp) {
            // Exam events carry their ids as strings, and a missing key reads as "0".
            String _planId = resp.extras.getString("planId", "0");
            String _solutionId = resp.extras.getString("solutionId", "0");
            String _nodeId = resp.extras.getString("examId", "0");

            if (SolutionCourseDetailActivity.this.planId.equals(_planId)
                    && solutionId.equals(_solutionId)) {
                //更新课程状态
                String _courseId = findNodeId(_nodeId);
                if (TextUtils.isEmpty(_courseId)) return;

                // Long.valueOf throws on any planId or solutionId extra that is not a whole
                // number.
                SolutionCourseDetailActivity.this.requestCourseFinish(Long.valueOf(_planId), Long.valueOf(_solutionId), Long.valueOf(_courseId));
            }
        }
    };


    /**
     * Called after returning from a CHECK_SURVEY_CERT launch; only a finished and passed solution
     * triggers the template request, and respGetCertTemp shows the result.
     */
    private void checkCertificate() {
        if (solutionDetail == null) return;

        if (solutionDetail.is_finished && solutionDetail.is_pass) {
            // planId must hold a decimal number here or parseLong throws.
            long plan_id = Long.parseLong(planId);
            reqCertTemp(plan_id);
        }
    }

    /**
     * Looks up a node by its node id and returns its own id as text, or an empty string when no
     * node matches, which callers treat as nothing to report.
     */
    private String findNodeId(String nodeId) {
        String id = "";
        for (SolutionDetailEn.SolutionNodeEn e : nodes) {
            if (nodeId.equals(String.valueOf(e.getNode_id()))) {
                id = String.valueOf(e.getId());
                break;
            }
        }
        return id;
    }

    /**
     * Becomes true after the first successful load, so onResume reloads only once data has been
     * shown and does not repeat the request made in initView.
     */
    private boolean headerBound = false;

    private void bindHeader(SolutionDetailEn bean) {
        headerBound = true;
        //绑定header
        titleText9.setText(bean.getName());
        coverImage.setController(ImageControllerUtil.buildDraweeController(coverImage.getController(), bean.getThumbnail_url()));

        final String info = bean.getInfo();
        // Splits the labels into the two tag lists; the key-tag row is hidden when no key tags
        // result.
        CourseInfoFragment.classifyLabels(bean.getLabels(), targetTagList, keyTagList);
        targetTags.setTags(targetTagList);
        if (!keyTagList.isEmpty()) {
            findViewById(R.id.ll_key).setVisibility(View.VISIBLE);
            keyTags.setTags(keyTagList);
        } else {
            findViewById(R.id.ll_key).setVisibility(View.GONE);
        }
        infoText.setText(info);
        ViewTreeObserver observer = infoText.getViewTreeObserver();
        // The ellipsizing needs the laid-out TextView, so it waits for the next pre-draw and
        // removes the listener first to run only once per bind.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                infoText.getViewTreeObserver().removeOnPreDrawListener(this);
                NDTextUtil.setEllipsize(SolutionCourseDetailActivity.this, infoText, info, 3);
                return true;
            }
        });
    }

    /**
     * The planId parameter goes into the request while solutionId is read from the field; the
     * reply arrives in respGetSolutionDetail.
     */
    private void requestDetail(String planId) {
        //请求接口
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.loadSolutionDetail(planId, solutionId);
    }

    private void requestCourseFinish(long planId, long solutionId, long courseId) {
        //请求接口
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // Sends 0 in the second position; the reply in respPutChapterNodeRead reloads the detail.
        remoteDataManager.markChapterNodeRead(planId, 0L, solutionId, courseId);
    }

    private void initView() {
        // The header is inflated apart from the activity layout and added to the list as an
        // unselectable header view below.
        View view = View.inflate(this, R.layout.item_solution_detail_header, null);
        coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_course_image);
        titleText9 = (TextView) view.findViewById(R.id.task_title);
        targetTags = (TagGroup) view.findViewById(R.id.target_list);
        keyTags = (TagGroup) view.findViewById(R.id.key_list);
        infoText = (TextView) view.findViewById(R.id.more_text);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestDetail(planId);
            }
        });

        listView = (XListView) findViewById(R.id.listview);

        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Only pull-to-refresh is on; onLoadMore does nothing.
        listView.setPullLoadEnable(false);
        listView.addHeaderView(view, null, false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts two to turn the clicked list position into an index into nodes, on the
                // basis that two rows come before the first node, one of them the header view
                // added above.
                SolutionDetailEn.SolutionNodeEn bean = nodes.get(position - 2);

                if (bean != null) {
                    String _planId = SolutionCourseDetailActivity.this.planId;
                    // When the solution was completed in another plan, that plan's id is used for
                    // the launched screen instead of the current one.
                    if (solutionDetail != null && solutionDetail.getCompleted_in_plan() != null) {
                        _planId = String.valueOf(solutionDetail.getCompleted_in_plan().getId());
                    }


                    // Type 10 opens a course, 8 an exam and 9 a survey; any other type ignores the
                    // click.
                    switch (bean.getNode_type()) {
                        case 10:
                            CourseDetailActivity.launch(SolutionCourseDetailActivity.this, Long.valueOf(_planId), Long.valueOf(solutionId),
                                    bean.getNode_id());
                            break;
                        case 8:
                            ExamDetailActivity.launch(SolutionCourseDetailActivity.this, "" + bean.getNode_id(), bean.getNode_name(), solutionId, Long.parseLong(_planId), planName);
                            break;
                        case 9:
                            /*未开始的问卷不可进入*/
                            if ("notStarted".equals(solutionDetail.valid_status)) {
                                return;
                            }

                            Survey2WebActivity.launch(SolutionCourseDetailActivity.this, _planId, solutionId, bean.getId() + "", bean.getNode_id() + "", "superPlan", planName, planId);

                            break;
                    }
                }
            }
        });
        nodeAdapter = new SolutionNodeAdapter(nodes);
        listView.setAdapter(nodeAdapter);

        // The loading view shows until the first reply switches it to normal or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        headerBound = false;
        requestDetail(planId);
    }

    public static void launcher(Context context, String planId, String solutionId) {
        // An empty or null planId starts nothing, since later code parses and compares planId.
        if (TextUtils.isEmpty(planId)) return;
        Intent it = new Intent(context, SolutionCourseDetailActivity.class);
        it.putExtra(PLAN_ID, planId);
        it.putExtra(SOLUTION_ID, solutionId);
        context.startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHECK_SURVEY_CERT) {
            checkCertificate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        setTitle(getString(R.string.title_solution_course));

        appRuntime.registerObserver(requestListener);
        appRuntime.registerObserver(eventListener);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(requestListener);
        appRuntime.unregisterObserver(eventListener);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        requestDetail(planId);
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    protected void onResolveIntent(Intent it) {
        planId = it.getStringExtra(PLAN_ID);
        solutionId = it.getStringExtra(SOLUTION_ID);
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        // Restored ids fall back to empty strings when missing from the bundle.
        planId = bundle.getString(PLAN_ID, "");
        solutionId = bundle.getString(SOLUTION_ID, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads when the user returns, for example after finishing a course, once the first load
        // has bound the header.
        if (headerBound) {
            requestDetail(planId);
        }


    }

    @Override
    protected void onSaveData(Bundle bundle) {
        bundle.putString(PLAN_ID, planId);
        bundle.putString(SOLUTION_ID, solutionId);
    }

    // 请求证书模版
    public void reqCertTemp(long plan_id) {
        // The reply arrives in respGetCertTemp, which builds and shows the certificate dialog.
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.loadStudyCertificate(plan_id, null);
    }

    /**
     * Binds one node row with its name, completion status icon, cover, participant count and type
     * icon.
     */
    class SolutionNodeAdapter extends BaseListAdapter<SolutionDetailEn.SolutionNodeEn> {

        public SolutionNodeAdapter(List<SolutionDetailEn.SolutionNodeEn> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_solution_detail_adapter;
        }

        @Override
        protected void bindView(ViewHolder holder, SolutionDetailEn.SolutionNodeEn bean, int position) {
            holder.getTextView(R.id.item_course_name).setText(bean.getNode_name());
            int completeCount = bean.getStudy_count();
            SimpleDraweeView imgCover = (SimpleDraweeView) holder.getView(R.id.item_course_image);
            ImageView imgComplete = holder.getImageView(R.id.item_iv_complete);
            // Status icons go in priority order success, fail, unchecked exam; setting resource 0
            // clears the icon so a reused row shows none.
            if (bean.isSuccess()) {
                imgComplete.setImageResource(R.drawable.icon_complete_success);
            } else if (bean.isFail()) {
                imgComplete.setImageResource(R.drawable.icon_complete_fail);
            } else if(bean.isExam_unchecked()) {
                imgComplete.setImageResource(R.drawable.icon_to_read_circle);
            } else {
                imgComplete.setImageResource(0);
            }

            ImageView examIcon = holder.getImageView(R.id.course_type);
            int examType = bean.getNode_type();
            // Surveys use a fixed packaged cover and the "fill" plural, other nodes their own
            // resized cover and the "finish" plural; a count of 3 shows "3" followed by the plural
            // text chosen for 3.
            if (9 == examType) {
                //问卷类型
                imgCover.setImageURI(Uri.parse("res://com.jalvidor.ms/2131231971"));
                holder.getTextView(R.id.item_complete_count).setText(completeCount + getResources().getQuantityString(R.plurals.some_people_fill, completeCount));
            } else {
                imgCover.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(bean.getNode_cover_url())));
                holder.getTextView(R.id.item_complete_count).setText(completeCount + getResources().getQuantityString(R.plurals.some_people_finish, completeCount));
            }
            // Only exam and survey nodes get a type icon; the others are cleared for reused rows.
            if (8 == examType) {
                examIcon.setImageResource(R.drawable.icon_type_exam);
            } else if (9 == examType) {
                examIcon.setImageResource(R.drawable.icon_type_survey);
            } else {
                examIcon.setImageResource(0);
            }
        }
    }
}
