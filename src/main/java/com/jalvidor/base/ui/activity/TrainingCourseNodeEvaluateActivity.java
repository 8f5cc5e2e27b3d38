/*
 * Lets the user rate a course or training plan on dimensions sent by the server, write a text
 * review and submit it. initData registers the listener and requests the template. The template
 * response sets mustFill and minNum and builds one RatingBar row per dimension, and each row
 * writes its score into ratings under the dimension id. The titlebar submit button calls
 * submitEvaluate only while the empty container is in the normal state; submitEvaluate validates,
 * fills pendingEvaluate and posts it. The post response either closes the screen or masks the
 * returned sensitive words in the editor.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.UserScore2;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.DateFormatUtils;
import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class TrainingCourseNodeEvaluateActivity extends TitlebarActivity {
    /**
     * Possible values of the type extra; TYPE_PLAN hides the lecturer row, shows the help icon,
     * picks the training title, and on success opens TrainingCourseEvaluateActivity.
     */
    public static final String TYPE_O2O = "o2o";
    public static final String TYPE_PLAN = "plan";
    private String bizId;
    private String courseName;
    private String lecturerName;
    private String type;
    private EmptyEmbeddedContainer emptyContainer;
    private LinearLayout dimensionsContainer;
    private EditText contentEdit;
    private boolean mustFill;//提交评论时，是否要求按照字数提交
    private int minNum;//提交评论时应不少于*字
    private View helpView;

    /**
     * Blocks a second submit while a request is in flight; set just before the request and cleared
     * on both success and failure responses.
     */
    private boolean submitting = false;
    /**
     * Created in initData and reused across attempts; its biz_id lets the post response ignore
     * replies for other targets, and its content feeds the locally built list entry.
     */
    private EvaluateEn pendingEvaluate = null;


    /**
     * Registered with appRuntime in initData and unregistered in onDestroy; template and post
     * responses arrive here.
     */
    private ApiResponseRouter listener = new ApiResponseRouter() {
        @Override
        public void respEvaluateTemplate(boolean resp, CourseEvaluateTemplateEn en) {
            // On success the container becomes normal even when en is null; then no rows exist,
            // ratings stays empty and submit stops at the star tip.
            if (resp) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (en != null) {
                    mustFill = en.mustFill;
                    minNum = en.min_num;
                    showDimensions(en.getDimensions());//展示评分维度
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        /**
         * @param wrongwords 敏感词
         * @param buzId 评价对象
         */
        @Override
        public void respPostEvaluateAdd(boolean resp, UserScore2 userscore, String[] wrongwords, long buzId,String typeCode) {
            // A reply whose buzId differs from the pending biz_id returns early, leaving
            // submitting and the progress dialog unchanged.
            if (pendingEvaluate != null) {
                if (buzId != pendingEvaluate.biz_id)return;
            }
            if (resp) {
                submitting = false;
                dismissProgress();
                // Only plan-type reviews get the reward toast and the jump to the evaluation list;
                // every successful type closes the keyboard and finishes.
                if(TYPE_PLAN.equals(typeCode)){
                    if (userscore != null) {
                        // Both reward fields empty gives a plain success toast; otherwise a
                        // missing field is shown as 0, e.g. gold "5" and empty experience gives 5
                        // and 0.
                        if (TextUtils.isEmpty(userscore.gold) && TextUtils.isEmpty(userscore.experience)) {
                            ToastUtil.showToast(TrainingCourseNodeEvaluateActivity.this, getString(R.string.evaluation_success));
                        } else {
                            ToastUtil.showToast(TrainingCourseNodeEvaluateActivity.this, getString(R.string.get_reward,
                                    TextUtils.isEmpty(userscore.gold) ? 0 : userscore.gold,
                                    TextUtils.isEmpty(userscore.experience) ? 0 : userscore.experience));
                        }
                        //直接构造数据显示在培训评价页面
                        UserInfo2 userInfo2 = UserInfo2.getInstance(TrainingCourseNodeEvaluateActivity.this);
                        // Builds an entry from the submitted text and the current user so the list
                        // can show it at once; bizId must parse as an int here, while submit
                        // parsed it as a long.
                        CourseEvaluateEn courseEvaluateEn = new CourseEvaluateEn();
                        courseEvaluateEn.setContent(pendingEvaluate.content);
                        courseEvaluateEn.setBiz_id(Integer.parseInt(TrainingCourseNodeEvaluateActivity.this.bizId));
                        courseEvaluateEn.setUser_dept_name(userInfo2.getDeptName());
                        courseEvaluateEn.setUser_head_url(userInfo2.getHeaderUrl());
                        courseEvaluateEn.setUser_name(getString(R.string.my_evaluation));
                        courseEvaluateEn.setEvaluation_time(DateFormatUtils.now());
                        courseEvaluateEn.setUser_score(userscore.score);
                        TrainingCourseEvaluateActivity.launch(TrainingCourseNodeEvaluateActivity.this, TrainingCourseNodeEvaluateActivity.this.bizId, true, courseEvaluateEn);
                    }
                }
                BaseActivity.closeInputMethod(currentActivity);
                finish();
            } else {
                submitting = false;
                dismissProgress();
                // A failure with no sensitive words leaves the text as typed so the user can
                // retry.
                if (wrongwords == null || wrongwords.length == 0) return;
                String _evaluateContent = contentEdit.getText().toString();
                // Every occurrence of each word becomes ***, e.g. "bad bad" with word "bad"
                // becomes "*** ***"; the setText below also runs ContentLengthWatcher.
                for (String word : wrongwords) {
                    // Each word is matched as literal text.
                    _evaluateContent = _evaluateContent.replace(word, "***");
                }
                contentEdit.setText(_evaluateContent);
            }
        }
    };

    /**
     * Dimension id as a string mapped to its current star score; each row seeds 0 when created, so
     * an unrated row blocks submit.
     */
    private Map<String, Float> ratings = new HashMap<>();

    private class ContentLengthWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length is measured after trimming and the trimmed text is written back, so for 260
            // characters trimming to 258 the first 255 are kept and edge spaces are lost.
            String _add_content = s.toString().trim();
            final int MaxContentLength = 255;
            if (_add_content.length() > MaxContentLength) {
                // setText re-enters afterTextChanged, but that pass sees at most 255 characters
                // and does nothing.
                contentEdit.setText(_add_content.subSequence(0, MaxContentLength));
                // setText moves the cursor, so it is put back at the end.
                contentEdit.setSelection(contentEdit.getText().length());
                ToastUtil.showToast(currentActivity, R.string.toast_evaluate_limit);
            }
        }
    }

    /**
     * 创建一个评分的条目
     */
    private LinearLayout createDimensionRow(final CourseEvaluateDimenEn dim) {
        LinearLayout itemLay = (LinearLayout) View.inflate(this, R.layout.lp_course_evaluate_add_act_layout_item, null);
        TextView label = (TextView) itemLay.findViewById(R.id.overall_evaluate_label);
        RatingBar ratingBar = (RatingBar) itemLay.findViewById(R.id.overall_evaluate_star);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float score, boolean b) {
                // Every star change overwrites this dimension's score in ratings.
                ratings.put(String.valueOf(dim.getDimension_id()), score);
            }
        });
        // The star count equals the dimension's maximum score.
        ratingBar.setNumStars(dim.getDimension_score());
        label.setText(dim.getDimension_name());
        ratingBar.setRating(0);
        // Seeds the key even if setRating(0) did not fire the listener, so submit sees every
        // dimension.
        ratings.put(String.valueOf(dim.getDimension_id()), 0f);
        return itemLay;
    }

    /**
     * 批量创建评分条目
     */
    private void showDimensions(List<CourseEvaluateDimenEn> list) {
        // No dimensions switches to the no-data state, and the submit button then only shows the
        // cannot-evaluate toast.
        if (list == null || list.size() <= 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            emptyContainer.setNoDataDefault(getString(R.string.tip_can_not_evaluate));
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CourseEvaluateDimenEn dim = list.get(i);
            // Null entries are skipped and get no row or ratings key.
            if (dim == null) continue;
            LinearLayout itemlayout = createDimensionRow(dim);
            dimensionsContainer.addView(itemlayout);
        }
    }

    /**
     * 自动隐藏
     */
    private void showTipDialog(String tip) {
        // One-button dialog that closes itself after 2000 ms unless the user already closed it.
        final MessageDialog dialog = MessageDialog.createDefault(this, getString(R.string.dlg_title),
                tip, getString(R.string.okay), null);
        dialog.show();
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) dialog.dismiss();
            }
        }, 2000);
    }

    /**
     * An empty id returns without starting anything; the extra keys match those read in
     * onResolveIntent.
     */
    public static void launcher(Context context, String id, String courseName,
                                String lecturerName, String type) {
        if (TextUtils.isEmpty(id)) return;
        Intent intent = new Intent(context, TrainingCourseNodeEvaluateActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", courseName);
        intent.putExtra("lecturer", lecturerName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 构造好数据，提交到服务器
     */
    private void submitEvaluate() {
        // Checks run in order: stars present, content present, minimum length, then each score
        // above zero.
        if (submitting) return;
        // Empty only when no dimension rows were built.
        if (ratings.isEmpty()) {
            showTipDialog(getString(R.string.must_evaluate_star));
            return;
        }
        if (StringUtils.isEmpty(contentEdit.getText().toString())) {
            showTipDialog(getString(R.string.must_evaluate_content));
            return;
        }

        // Uses the untrimmed length; with minNum 10, nine characters show the tip with 10.
        if (mustFill && contentEdit.getText().toString().length() < minNum) {
            showTipDialog(String.format(getString(R.string.evaluation_no_less_than), minNum));
            return;
        }
        // A fresh list each attempt, so dimensions from a rejected attempt do not carry over.
        pendingEvaluate.dimensions = new ArrayList<>();
        for (Map.Entry<String, Float> entry : ratings.entrySet()) {
            float ratingScore = entry.getValue();
            // Any dimension still at 0 stops the submit, even if some were already added to the
            // list.
            if (ratingScore <= 0f) {
                showTipDialog(getString(R.string.must_evaluate_star));
                return;
            }
            CourseEvaluateDimenEn dimen = new CourseEvaluateDimenEn();
            dimen.setDimension_id(Integer.valueOf(entry.getKey()));
            dimen.setUser_score(ratingScore);
            pendingEvaluate.dimensions.add(dimen);
        }
        // Progress and the submitting flag are set only after every check passes.
        showProgress(getString(R.string.committing_wait));
        submitting = true;

        String inputText = contentEdit.getText().toString();
        // bizId must be numeric, or Long.valueOf throws.
        pendingEvaluate.biz_id = Long.valueOf(bizId);
        pendingEvaluate.type_code = type;
        pendingEvaluate.content = inputText;

        ((RemoteDataManager) appRuntime.getManager(3)).addEvaluation(pendingEvaluate);

    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        bizId = intent.getStringExtra("id");
        courseName = intent.getStringExtra("name");
        lecturerName = intent.getStringExtra("lecturer");
        type = intent.getStringExtra("type");
    }

    private void initData() {
        // Each call, retry included, replaces pendingEvaluate and re-registers the listener before
        // requesting the template.
        pendingEvaluate = new EvaluateEn();
        appRuntime.registerObserver(listener);
        // Stays in loading until respEvaluateTemplate sets normal, retry or no-data.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((RemoteDataManager) appRuntime.getManager(3)).getEvaluateTemplate(bizId,type);
    }

    /**
     * Views are bound before initData because the template response writes to emptyContainer and
     * dimensionsContainer.
     */
    private void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                initData();
            }
        });
        ((TextView) findViewById(R.id.tv_course_title)).setText(courseName);
        ((TextView) findViewById(R.id.tv_course_teacher)).setText(lecturerName);
        dimensionsContainer = (LinearLayout) findViewById(R.id.tl_rating_dimens);
        contentEdit = (EditText) findViewById(R.id.et_evaluate);
        // Plan reviews have no lecturer row and get a help icon that opens the overlay.
        if(type.equals(TYPE_PLAN)){
            findViewById(R.id.layout_teacher).setVisibility(View.GONE);
            ImageView iv_help = (ImageView) findViewById(R.id.iv_help);
            iv_help.setVisibility(View.VISIBLE);
            iv_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelpOverlay();
                }
            });
        }
        contentEdit.addTextChangedListener(new ContentLengthWatcher());
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_evaluate_add);
        initView();
        if(TYPE_PLAN.equals(type))
        {
            setTitle(R.string.title_evaluation_training);
        }
        else
        {
            setTitle(R.string.write_evaluation);
        }
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.submit);
        setTitlebarVisibility(2, View.VISIBLE);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // Submit works only in the normal state, i.e. after a template with dimensions has
                // loaded.
                if (emptyContainer.getType()
                        != EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL) {
                    ToastUtil.showToast(TrainingCourseNodeEvaluateActivity.this, getString(R.string.tip_can_not_evaluate));
                    return true;
                }
                submitEvaluate();
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops responses from reaching this activity after it is destroyed.
        appRuntime.unregisterObserver(listener);
    }

    /**
     * The overlay is inflated and added to the root once; later calls only make it visible again.
     */
    private void showHelpOverlay(){
        if(helpView==null) {
            helpView = LayoutInflater.from(this).inflate(R.layout.fragment_evaluate_help, (ViewGroup) getRootView(), false);
            // 拦截点击，避免穿透到下层
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            helpView.findViewById(R.id.iv_closed).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close and confirm both hide the overlay rather than remove it, so it can be
                    // reused.
                    if(helpView==null)return;
                    if(helpView.getVisibility()!= View.INVISIBLE)
                    helpView.setVisibility(View.INVISIBLE);
                }
            });
            helpView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(helpView==null)return;
                    if(helpView.getVisibility()!= View.INVISIBLE)
                        helpView.setVisibility(View.INVISIBLE);
                }
            });

            addToRootView(helpView);
        }else if(helpView.getVisibility()!=View.VISIBLE){
            helpView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // Back first hides a visible overlay; only when it is hidden or absent does it close the
        // screen.
        if(helpView!=null && helpView.getVisibility()!=View.INVISIBLE){
            helpView.setVisibility(View.INVISIBLE);
        }else {
            super.onBackPressed();
        }
    }

}
