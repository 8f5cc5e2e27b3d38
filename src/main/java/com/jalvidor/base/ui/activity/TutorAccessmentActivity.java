/*
 * Shows one staff member's assessment task as a list of scored questions and lets a teacher mark,
 * draft-save or submit it, while non-teachers see the score or tutor buttons. onCreate reads the
 * intent extras, registers with EventBus, binds views, then requests the assessment either
 * directly by taskId or first by pushId, whose staff-detail reply fills the ids and then makes the
 * same request. Replies arrive through callback, which is attached only between onResume and
 * onPause. respGetPlanTaskAccess flattens the questions and picks the visible bottom controls and
 * score banner from hasTeacher, hasAssess, changeCount and assessorsType. The click handlers rely
 * on the adapter, questions and assessmentData that a successful load leaves behind.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListViewHeader;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.AssessEn;
import com.jalvidor.base.ui.teacher.AssessQuestion;
import com.jalvidor.base.ui.teacher.AssessSeries;
import com.jalvidor.base.ui.teacher.AssessTaskDetail;
import com.jalvidor.base.view.XExpandableListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.ScoreEditAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.runtime.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.Message2;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;

/**
 * Pull-to-refresh and load-more are switched off in initView, so the three list-listener callbacks
 * below stay empty.
 */
public class TutorAccessmentActivity extends TitlebarActivity implements XListView.IXListViewListener, XExpandableListView.XListViewListener{
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private ScoreEditAdapter adapter;
    private TextView chooseTutorButton;
    private TextView editButton;
    private TextView submitButton;
    private TextView saveButton;
    private TextView lookAssessmentButton;
    private TextView scoreText;
    private LinearLayout bottomLayout;
    private LinearLayout modifyBottomLayout;
    /**
     * Last response body; it is assigned even when the request failed, and the submit, look and
     * save handlers read it.
     */
    private AssessTaskDetail assessmentData;
    private TextView descText;
    private ImageView descMoreIcon;
    /**
     * True while the description shows all lines; the next layout pass uses it to choose the arrow
     * icon and click action.
     */
    private boolean descExpanded;

    /**
     * From the "score" extra, default true; when false, a toast is shown if the first question
     * loaded has no answer.
     */
    private boolean showScore;
    /**
     * From the "hasTeacher" extra, default false, and forced true once the pushId lookup succeeds;
     * selects the teacher branch of the screen.
     */
    private boolean hasTeacher;
    /**
     * Copied from each response; with hasAssess, 0 shows the edit button, and draft saving is
     * allowed only at 0.
     */
    private int changeCount;

    /**
     * These ids start empty but readIntent overwrites them with getStringExtra, which gives null
     * for a missing extra; initData uses TextUtils.isEmpty, which treats null and "" alike.
     */
    private String staffUserId = "";
    private String planId = "";
    private String taskId = "";
    private String pushId = "";
    /**
     * Refreshed to questions.size() inside collectAnswers, so it only holds the count after that
     * method has run over a non-empty list.
     */
    private int questionCount = 0;

    /**
     * Flat list of every question on screen, shared by reference with the adapter; rebuilt on each
     * successful load.
     */
    private List<AssessQuestion> questions = new ArrayList<>();

    /**
     * Keeps only answers that are non-null and not negative. Example: answers 3.0, null, -1.0, 5.0
     * give a list of 2 while questionCount becomes 4, so submit is refused. An empty questions
     * list returns empty and leaves questionCount unchanged.
     */
    private List<Double> collectAnswers(){
        List<Double> list = new ArrayList<>();
        for(AssessQuestion item : questions){
            questionCount = questions.size();
            if(item.answer!=null && item.answer>=0){
                list.add(item.answer);
            }
        }
        return list;
    }

    /**
     * Builds a new detail for draft saving: series questions first, in series order, then
     * top-level questions, using the same question objects, so answers entered through the adapter
     * are carried along.
     */
    private AssessTaskDetail buildSubmitData(){
        AssessTaskDetail target = new AssessTaskDetail();
        target.questions = new ArrayList<>();
        if(assessmentData.series!=null && assessmentData.series.size()>0) {
            for (AssessSeries pAssess : assessmentData.series) {
                if (pAssess.questions != null && pAssess.questions.size() > 0) {
                    target.questions.addAll(pAssess.questions);
                }
            }
        }
        if(assessmentData.questions!=null && assessmentData.questions.size()>0) {
            target.questions.addAll(assessmentData.questions);
        }
        target.planTaskAssessStaffId = assessmentData.planTaskAssessStaffId;
        // Long.parseLong throws NumberFormatException if staffUserId is null, empty or not
        // numeric.
        target.beAssessedId = Long.parseLong(staffUserId);
        target.planId = planId;
        target.taskId = taskId;
        target.description = "";
        return target;
    }

    /**
     * Receives the remote replies for this screen; each override below handles one request type.
     */
    private ApiResponseRouter callback =  new ApiResponseRouter(){
        @Override
        public void respGetPlanTaskAccess(boolean ok, ApiResponse<AssessTaskDetail> data) {
            // Stored before the ok check, so a failed reply also replaces any earlier data.
            assessmentData = data.data;
            if(ok){
                // Clears the old rows and hides every bottom control, so each branch below only
                // has to turn on what it needs.
                questions.clear();

                hideAssessButtons();
                modifyBottomLayout.setVisibility(View.GONE);
                scoreText.setVisibility(View.GONE);
                // Drops the header view returned by getHeaderView, if any, before the list is
                // refilled.
                XListViewHeader lvHeader = listView.getHeaderView();
                if(lvHeader!=null){
                    listView.removeHeaderView(lvHeader);
                }

                if(assessmentData !=null){
                changeCount = assessmentData.changeCount;

                assessmentData.assessorsType.equals("unread");
                // Maps row index to a section title for the adapter. Example: series A with two
                // questions then B with one gives {0:"A", 1:"", 2:"B"}, so each title appears once
                // above its first row.
                HashMap<Integer,String> nameMap = new HashMap<>();
                if(((assessmentData.series!=null) && (assessmentData.series.size()>0)) || ((assessmentData.questions!=null) && (assessmentData.questions.size()>0))){
                    int sectionIndex = 0;
                    if(assessmentData.hasSeries){
                        for(AssessSeries pAssess : assessmentData.series){
                            List<AssessQuestion> qAssess = pAssess.questions;
                            for(int i=0;i<pAssess.questions.size();i++){
                                AssessQuestion q = qAssess.get(i);

                                if(i==0){
                                    nameMap.put(sectionIndex,pAssess.name);
                                }else{
                                    nameMap.put(sectionIndex,"");
                                }
                                questions.add(q);
                                sectionIndex++;
                            }
                        }
                        if(!showScore){
                            if(!assessmentData.series.get(0).questions.isEmpty() && assessmentData.series.get(0).questions.get(0).answer == null){
                                ToastUtil.showToast(TutorAccessmentActivity.this,getString(R.string.this_skill_has_been_evaluated));
                            }
                        }
                    }else {
                        // Without series, all questions share one heading, tempName, at row 0.
                        String title = "";
                        title = assessmentData.tempName;
                        nameMap.put(sectionIndex,title);
                        questions.addAll(assessmentData.questions);
                        if(!showScore){
                            if(assessmentData.questions.get(0).answer==null){
                                ToastUtil.showToast(TutorAccessmentActivity.this,getString(R.string.this_skill_has_been_evaluated));
                            }
                        }
                    }

                    // A new adapter is made on every load, so editable and marking flags set
                    // earlier do not carry over.
                    adapter = new ScoreEditAdapter(currentActivity,questions,nameMap,false, assessmentData.hasAssess);
                    // A teacher with no assessState starts in editable marking mode; the hasAssess
                    // branch below can switch this off again.
                    if(hasTeacher && TextUtils.isEmpty(assessmentData.assessState)){
                        adapter.setEditable(hasTeacher);
                        adapter.setMarking(true);
                    }

                    if(hasTeacher){
                        hideAssessButtons();
                        String scoreStr = assessmentData.totalScore;
                        // Already assessed: the banner shows the score. Example: 85.5 has a
                        // fraction so it shows "85.5"; 85.0 shows the int "85", and so does 0.0.
                        // Double.parseDouble throws if totalScore is null or not numeric.
                        if(assessmentData.hasAssess) {
                            double dScore= Double.parseDouble(scoreStr);
                            int iScore = (int)dScore;
                            // A score at or above passScore gets the success text and green
                            // background, anything below gets the fail text and orange.
                            if(Double.parseDouble(scoreStr)>=assessmentData.passScore){
                                if(dScore-iScore!=0.0 && dScore!=0.0){
                                    scoreText.setText(getString(R.string.audit_score) + scoreStr +getString(R.string.assess_success_tips));
                                }else{
                                    scoreText.setText(getString(R.string.audit_score) + iScore +getString(R.string.assess_success_tips));
                                }

                                scoreText.setBackgroundColor(currentActivity.getResources().getColor(R.color.color_4ec654));
                            }else{
                                if(dScore-iScore!=0.0 && dScore!=0.0){
                                    scoreText.setText(getString(R.string.audit_score) + scoreStr +getString(R.string.assess_fail_tips));
                                }else{
                                    scoreText.setText(getString(R.string.audit_score) + iScore +getString(R.string.assess_fail_tips));
                                }
                                scoreText.setBackgroundColor(currentActivity.getResources().getColor(R.color.color_ed6f2d));
                            }
                            adapter.setEditable(false);
                            adapter.setMarking(false);
                            // With no changes used, only the edit button shows; once changeCount
                            // is non-zero, the banner and bottom bar show instead and editing is
                            // no longer offered.
                            if(changeCount==0){
                                editButton.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.GONE);
                                scoreText.setVisibility(View.GONE);
                            }else{
                                editButton.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.VISIBLE);
                                scoreText.setVisibility(View.VISIBLE);
                            }
                            modifyBottomLayout.setVisibility(View.GONE);
                        } else{
                            adapter.setEditable(hasTeacher);
                            adapter.setMarking(true);
                            scoreText.setVisibility(View.GONE);
                            modifyBottomLayout.setVisibility(View.VISIBLE);
                            editButton.setVisibility(View.GONE);
                        }
                    }else{
                        modifyBottomLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        if(assessmentData.hasChooseTutor || assessmentData.assessorsType.equals("staff_parent")){
                            hideAssessButtons();
                            String scoreStr = assessmentData.totalScore;
                            // An empty totalScore means no score yet, so one of the tutor buttons
                            // is shown instead of the banner.
                            if(!TextUtils.isEmpty(scoreStr)) {
                                double dScore= Double.parseDouble(scoreStr);
                                int iScore = (int)dScore;
                                scoreText.setVisibility(View.VISIBLE);
                                if(dScore>=assessmentData.passScore){
                                    if(dScore-iScore!=0.0 && dScore!=0.0){
                                        scoreText.setText(getString(R.string.audit_score) + scoreStr +getString(R.string.assess_success_tips));
                                    }else{
                                        scoreText.setText(getString(R.string.audit_score) + iScore +getString(R.string.assess_success_tips));
                                    }

                                    scoreText.setBackgroundColor(currentActivity.getResources().getColor(R.color.color_4ec654));
                                }else{
                                    if(dScore-iScore!=0.0 && dScore!=0.0){
                                        scoreText.setText(getString(R.string.audit_score) + scoreStr +getString(R.string.assess_fail_tips));
                                    }else{
                                        scoreText.setText(getString(R.string.audit_score) + iScore +getString(R.string.assess_fail_tips));
                                    }
                                    scoreText.setBackgroundColor(currentActivity.getResources().getColor(R.color.color_ed6f2d));
                                }

                            }else{
                                // Within this branch both cases end on the look button:
                                // staff_parent passes false, and otherwise hasChooseTutor is true
                                // so !hasChooseTutor is false.
                                if(assessmentData.assessorsType.equals("staff_parent")){
                                    updateTutorButtons(false);
                                }else{
                                    updateTutorButtons(!assessmentData.hasChooseTutor);
                                }
                            }
                        }else if(assessmentData.assessorsType.equals("specific")){
                            updateTutorButtons(false);
                        }else{
                            updateTutorButtons(true);
                        }
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // The description row is shown, and its ellipsis handling set up, only when
                    // the text is non-empty.
                    if(!StringUtils.isEmpty(assessmentData.description)){
                        descText.setText(String.format(getString(R.string.map_assessment_desc_detail), assessmentData.description));
                        setupDescEllipsis();
                    }
                    ((TextView)listView.findViewById(R.id.tv_name)).setText(!TextUtils.isEmpty(assessmentData.staffUserName)?assessmentData.staffUserName:"");
                    ((TextView)listView.findViewById(R.id.tv_task_name)).setText(assessmentData.tempName);
                    ((TextView)listView.findViewById(R.id.tv_pass_score)).setText(String.format(getString(R.string.map_tutor_pass_score), (int) assessmentData.passScore));
                    SimpleDraweeView headIcon = (SimpleDraweeView)listView.findViewById(R.id.civ_user);
                    // The head image URL goes through ImageControllerUtil.addResizeSuffix before
                    // loading.
                    headIcon.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(assessmentData.staffUserImgUrl)));
                }else{
                    // Neither series nor top-level questions had entries, so the empty container
                    // shows its no-data style.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                listView.stopLoadMore(true);
                }
            }else {
                // A failed load leaves no action available: every bottom control is hidden.
                hideAssessButtons();
                scoreText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                modifyBottomLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void respPostMapTaskAccessStaffSave(boolean ok, ApiResponse<Void> data) {
            if(ok){
                ToastUtil.showLongToast(currentActivity,R.string.signature_success);
            }else{
                ToastUtil.showLongToast(currentActivity,R.string.save_fail);
            }
        }

        @Override
        public void respPostTaskAccessStaffSave(boolean ok, ApiResponse<Void> data) {
            // On success the adapter is locked, the controls hidden and the screen closed; on
            // failure nothing changes, so the user can try again.
            super.respPostTaskAccessStaffSave(ok, data);
            if(ok){
                hideAssessButtons();
                scoreText.setVisibility(View.GONE);
                modifyBottomLayout.setVisibility(View.GONE);
                adapter.setEditable(false);
                adapter.setMarking(false);
                finish();
            }
        }

        @Override
        public void respAccessStaffDetail(boolean ok, AssessEn en) {
            if(ok){
                hasTeacher = true;
                taskId = en.getTask_id();
                staffUserId = en.getBe_assessed_id();
                planId = en.getPlan_id();
                requestData();
            }
        }
    };

    /**
     * Extra keys match those written by the launch methods; planId is read from "plan_id", not
     * "planId".
     */
    private void readIntent() {
        Intent intent = getIntent();
        if(intent != null){
            pushId = intent.getStringExtra("pushId");
            taskId = intent.getStringExtra("taskId");
            showScore = intent.getBooleanExtra("score", true);
            staffUserId = intent.getStringExtra("staffUserId");
            hasTeacher = intent.getBooleanExtra("hasTeacher",false);
            planId = intent.getStringExtra("plan_id");
        }
    }

    /**
     * Hides both tutor buttons; updateTutorButtons is the way to show exactly one of them.
     */
    private void hideAssessButtons() {
        chooseTutorButton.setVisibility(View.GONE);
        lookAssessmentButton.setVisibility(View.GONE);
    }

    /**
     * Must run before initData, which needs the ids read here; the EventBus registration is undone
     * in onDestroy.
     */
    private void init() {
        readIntent();
        EventBus.getDefault().register(this);
    }

    /**
     * The listener runs on every layout pass of descText, so after a click changes maxLines, the
     * next pass resets the icon and click action from descExpanded.
     */
    private void setupDescEllipsis() {
        descText.setVisibility(View.VISIBLE);
        descText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Layout layout = descText.getLayout();
                // No layout exists before the first measure; the listener waits for a later pass.
                if (layout == null) {
                    return;
                }
                int lines = layout.getLineCount();
                if (lines <= 0) {
                    return;
                }
                if (layout.getEllipsisCount(lines - 1) > 0 || lines > 3) {
                    descMoreIcon.setVisibility(View.VISIBLE);
                    if (descExpanded) {
                        descMoreIcon.setImageResource(R.drawable.ic_arrow_round_border_shrink);
                        // In the expanded state a click returns the text to 3 lines ending in an
                        // ellipsis.
                        descMoreIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                descMoreIcon.setImageResource(R.drawable.ic_arrow_round_border_shrink);
                                descText.setMaxLines(3);
                                descText.setEllipsize(TextUtils.TruncateAt.END);
                                descExpanded = false;
                            }
                        });
                    } else {
                        descMoreIcon.setImageResource(R.drawable.ic_arrow_round_border_expand);
                        // In the collapsed state a click lifts the line limit and removes the
                        // ellipsis.
                        descMoreIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                descMoreIcon.setImageResource(R.drawable.ic_arrow_round_border_shrink);
                                descText.setMaxLines(Integer.MAX_VALUE);
                                descText.setEllipsize(null);
                                descExpanded = true;
                            }
                        });
                    }
                } else {
                    descMoreIcon.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Asks for the staff detail behind a pushId; the reply goes to respAccessStaffDetail, which
     * then calls requestData.
     */
    private void requestDataByPushId() {
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        new StringBuilder().append("requestData  mPlanId := ").append(pushId);
        rdm.loadAssessStaffDetail(pushId);
    }


    /**
     * true shows the choose-tutor button and hides the look button; false does the reverse.
     */
    private void updateTutorButtons(boolean specific){
        chooseTutorButton.setVisibility(specific?View.VISIBLE:View.GONE);
        lookAssessmentButton.setVisibility(specific?View.GONE:View.VISIBLE);
    }

    /**
     * taskId wins over pushId; with neither set no request is made and the list stays empty.
     */
    private void initData() {
        if(!TextUtils.isEmpty(taskId)) {
            requestData();
        }else if(!TextUtils.isEmpty(pushId)){
            requestDataByPushId();
        }
    }

    /**
     * Looks up and wires all views; header and footer layouts are added here, and pull refresh and
     * load-more are disabled.
     */
    private void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_audit);
        editButton = (TextView) findViewById(R.id.tv_edit);
        editButton.setOnClickListener(clickListener);
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.layout_tutor_header, null));
        listView.addFooterView(getLayoutInflater().inflate(R.layout.layout_tutor_foot, null));
        chooseTutorButton = (TextView) findViewById(R.id.tv_chouse_tutor);
        chooseTutorButton.setOnClickListener(clickListener);
        lookAssessmentButton = (TextView) findViewById(R.id.tv_look_tutor_accessment);
        lookAssessmentButton.setOnClickListener(clickListener);
        scoreText = (TextView) findViewById(R.id.tv_score);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(clickListener);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        modifyBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_modify);
        submitButton.setOnClickListener(clickListener);
        descText = (TextView) findViewById(R.id.tv_assessment_desc);
        descMoreIcon = (ImageView) findViewById(R.id.iv_desc_more);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        listView.stopLoadMore(true);
        View view = new View(currentActivity);
        view.setBackgroundColor(getResources().getColor(R.color.b_2_g));
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, EnvironmentUtils.dip2px(280.0F)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_accessment);
        setTitle(getString(R.string.tutor_audit));
        init();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only a non-null Message2 with code 8 is handled, switching to the look-assessment button;
     * any other code is ignored.
     */
    @Subscribe
    public void onEventMainThread(Message2 message){
        if(message != null){
            switch (message.code){
                case 8:
                    updateTutorButtons(false);
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStartPullDown() {

    }

    /**
     * Loads the assessment for planId, taskId and staffUserId; the reply arrives in
     * respGetPlanTaskAccess.
     */
    private void requestData() {
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        new StringBuilder().append("requestData  mPlanId := ").append(planId);
        rdm.getStaffAssess(planId, taskId,staffUserId);
    }

    /**
     * Every case here uses state left by a successful load, such as adapter and assessmentData.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // Puts the adapter into editable marking mode and swaps the edit button for the
                // modify bar.
                case R.id.tv_edit:
                    adapter.setEditable(true);
                    adapter.setMarking(true);
                    editButton.setVisibility(View.GONE);
                    modifyBottomLayout.setVisibility(View.VISIBLE);
                    break;
                // Sums the answers with null counted as 0 for the dialog text. Example: 4, null,
                // 3.5 gives 7.5, but collectAnswers finds only 2 of 3 answered, so the all-input
                // toast shows and no dialog opens.
                case R.id.tv_submit:

                    if (questions!=null || questions.size()!= 0) {
                        double emun = 0;
                        for (AssessQuestion pQ : questions) {
                            emun += pQ.answer != null ? pQ.answer : 0;
                        }
                        // The ids are written onto assessmentData before the check; parseLong
                        // throws on a non-numeric staffUserId.
                        assessmentData.beAssessedId= Long.parseLong(staffUserId);
                        assessmentData.planId=planId;
                        assessmentData.taskId=taskId;

                        if(collectAnswers().size()<questionCount){
                            ToastUtil.showToast(currentActivity,getString(R.string.assess_all_input));
                            break;
                        }
                        // The extra append text is added only when already assessed and no change
                        // has been used; confirming sends assessmentData itself, and a successful
                        // reply closes the screen.
                        MessageDialog dialog = MessageDialog.createWithMessageFlags(currentActivity, getString(R.string.dlg_title),
                                String.format(getString(R.string.submit_map_assessment_score_tip),String.valueOf(emun))
                                        + (assessmentData.hasAssess && changeCount==0 ?getString(R.string.submit_map_assessment_score_append):""),
                                getString(R.string.sure), new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onClick(MessageDialog messageDialog, View view) {
                                RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
                                rdm.saveStaffAssess(assessmentData);
                            }
                        }, getString(R.string.cancel), null, false, false);
                        dialog.show();
                    }
                    break;
                case R.id.tv_look_tutor_accessment:
                    // The fast double-click guard returns early so a repeated tap does not open
                    // the next screen twice.
                    if(isFastDoubleClick()) {
                        return;
                    }
                    // Passes whether assessorsType is "staff_parent" along with the raw type
                    // string.
                    TutorAccessPersonActivity.launch(currentActivity, planId, taskId,assessmentData.assessorsType.equals("staff_parent"),assessmentData.assessorsType);
                    break;
                case R.id.tv_chouse_tutor:
                    if(isFastDoubleClick()) {
                        return;
                    }
                    ChousePersonActivity.launch(currentActivity,planId,taskId,null,"",9);
                    break;
                case R.id.tv_save:
                    if(isFastDoubleClick()) {
                        return;
                    }
                    // Draft saving needs changeCount 0 and at least one valid answer; otherwise
                    // the no-data toast is shown.
                    if(changeCount==0 && collectAnswers().size()>0) {
                        if (questions == null && questions.size() == 0) {
                            return;
                        }
                        // Sends a new detail built by buildSubmitData instead of assessmentData,
                        // with description forced to "".
                        AssessTaskDetail submit = buildSubmitData();
                        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
                        rdm.addTemporaryStaffAssess(submit);
                    }else{
                        ToastUtil.showToast(currentActivity,R.string.no_data);
                    }
                    break;
            }
        }
    };


    /**
     * Teacher entry point; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
     */
    public static void launch(Context context, boolean isHasTeacher,String taskId,String planId ,String staffUserId){
        Intent intent = new Intent(context, TutorAccessmentActivity.class);
        intent.putExtra("hasTeacher",isHasTeacher);
        intent.putExtra("taskId",taskId);
        intent.putExtra("plan_id",planId);
        intent.putExtra("staffUserId",staffUserId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Entry point with only a pushId, so initData takes the staff-detail lookup path.
     */
    public static void launch(Context context, String mPushId){
        Intent intent = new Intent(context, TutorAccessmentActivity.class);
        intent.putExtra("pushId",mPushId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Entry point that also sets the "score" flag; hasTeacher is not passed, so it defaults to
     * false.
     */
    public static void launchTask(Context context,String taskId,String staffUserId,String planId ,boolean score){
        Intent intent = new Intent(context, TutorAccessmentActivity.class);
        intent.putExtra("taskId",taskId);
        intent.putExtra("staffUserId",staffUserId);
        intent.putExtra("plan_id",planId);
        intent.putExtra("score", score);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is detached while paused and attached again in onResume.
        appRuntime.unregisterObserver(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(callback);
    }
}
