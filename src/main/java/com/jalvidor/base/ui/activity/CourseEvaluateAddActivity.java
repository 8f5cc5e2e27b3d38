/*
 * Lets the user write one evaluation for a course: a star rating for each dimension of a
 * server-sent template plus free text. onCreate reads the course info; initView binds the views
 * and the title-bar submit button; initData creates the request, registers evaluateCallback and
 * asks for the template. respEvaluateTemplate stores the text rules and inflates one rating row
 * per dimension, tagging each RatingBar with its dimension id. submit reads those rows back,
 * validates them, fills evaluateRequest and posts it. respPostEvaluateAdd ignores replies for
 * another course, shows a reward dialog that closes the screen, or masks rejected words in the
 * text.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.UserScore2;
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class CourseEvaluateAddActivity extends TitlebarActivity {
    private TextView tvTeacher;
    private TextView tvCourseTitle;
    private LinearLayout teacherLayout;
    private LinearLayout dimensionsLayout;
    private EditText etEvaluate;

    /**
     * Set while a post is in flight so repeated submit taps only show a toast; it is cleared on a
     * zero-star rejection and when the reply arrives.
     */
    private boolean isSubmitting = false;
    /**
     * Created in initData; submit overwrites its fields on every attempt, and the callback
     * compares its biz_id with each reply.
     */
    private EvaluateEn evaluateRequest = null;
    // append dimension layout to tablelayout
    private LayoutInflater layoutInflater;
    private CourseInfoEn courseInfo;
    private EmptyEmbeddedContainer emptyContainer = null;
    /**
     * From the template; until a template arrives it stays false, so any text length passes
     * checkValid.
     */
    private boolean mustFill;
    private int minNum; //评论文本最小输入字数

    public static void launch(Activity activity, CourseInfoEn courseInfo) {
        if (null == activity) {
            return;
        }

        Intent intent = new Intent(activity, CourseEvaluateAddActivity.class);
        // The cast selects the Parcelable overload of putExtra; a non-null course info that is not
        // Parcelable throws ClassCastException.
        intent.putExtra("course_info", (Parcelable) courseInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_evaluate_add);
        setTitle(getString(R.string.write_evaluation));

        Bundle extras = getIntent().getExtras();
        // Lets the bundle unmarshal the Parcelable extra with the app's class loader.
        extras.setClassLoader(CourseEvaluateEn.class.getClassLoader());
        courseInfo = extras.getParcelable("course_info");
        layoutInflater = getLayoutInflater();

        // Order matters: initView reads courseInfo and binds emptyContainer, which initData then
        // configures.
        initView();
        initData();
    }

    private boolean checkValid() {

        // Text is accepted when filling is optional or its untrimmed length reaches minNum; with
        // minNum 10, an 8-character text shows the error formatted with 10.
        if (!mustFill || etEvaluate.getText().toString().length() >= minNum) {
            return true;
        } else {
            showErrorDialog(String.format(getString(R.string.evaluation_no_less_than), minNum));
            return false;
        }
    }

    private void submit() {
        if (isSubmitting) {
            ToastUtil.showLongToast(currentActivity, getString(R.string.committing_evaluation));
            return;
        }

        if (!checkValid()) {
            return;
        }
        // Set before the row loop, so the zero-star early return must clear it again.
        isSubmitting = true;
        int childCount = dimensionsLayout.getChildCount();
        // A fresh list on each attempt, so ratings from a rejected attempt are not sent twice.
        evaluateRequest.dimensions = new ArrayList<CourseEvaluateDimenEn>();
        for (int i = 0; i < childCount; i++) {
            View view = dimensionsLayout.getChildAt(i);
            // Only LinearLayout children are treated as dimension rows, matching what
            // renderTemplate adds.
            if (view instanceof LinearLayout) {
                LinearLayout itemLayout = (LinearLayout) view;
                RatingBar ratingBar = (RatingBar) itemLayout.findViewById(R.id.overall_evaluate_star);
                // Reads the map that createDimensionView stored in the RatingBar tag to recover
                // the dimension id.
                HashMap<String, Integer> tagMap = (HashMap<String, Integer>) ratingBar.getTag();
                CourseEvaluateDimenEn dimensionEn = new CourseEvaluateDimenEn();
                dimensionEn.setDimension_id(tagMap.get("dimension_id"));
                float score = ratingBar.getRating();
                // One unrated dimension rejects the whole submission, and nothing is posted.
                if (score == 0) {
                    showErrorDialog(getString(R.string.must_evaluate_star));
                    isSubmitting = false;
                    return;
                }
                dimensionEn.setUser_score(score);
                evaluateRequest.dimensions.add(dimensionEn);
            }

        }
        // biz_id and type_code are what respPostEvaluateAdd matches against to discard unrelated
        // replies.
        evaluateRequest.biz_id = courseInfo.getCourse_id();
        evaluateRequest.content = etEvaluate.getText().toString();
        evaluateRequest.type_code = "course";
        postEvaluate();
    }

    private void initData() {
        evaluateRequest = new EvaluateEn();
        // Registered before the template request so its reply is received; onDestroy unregisters
        // it.
        appRuntime.registerObserver(evaluateCallback);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            // Retry does nothing here, so a failed template load leaves only the no-data view.
            @Override
            public void doRetry() {
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        // 获取评论模板
        ((RemoteDataManager) appRuntime.getManager(3)).getEvaluateTemplate(String.valueOf(courseInfo.getCourse_id()), "course" );
    }

    private void initView() {
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, getString(R.string.submit));
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                submit();
                return true;
            }
        });
        // 绑定界面上的控件
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        dimensionsLayout = (LinearLayout) findViewById(R.id.tl_rating_dimens);
        tvTeacher = (TextView) findViewById(R.id.tv_course_teacher);
        tvTeacher.setText(courseInfo.getLecturer_name());
        teacherLayout = (LinearLayout) findViewById(R.id.layout_teacher);
        // The lecturer name is filled in, yet its row stays hidden.
        teacherLayout.setVisibility(View.GONE);

        tvCourseTitle = (TextView) findViewById(R.id.tv_course_title);
        tvCourseTitle.setText(courseInfo.getCourse_name());

        etEvaluate = (EditText) findViewById(R.id.et_evaluate);
        etEvaluate.setHint(R.string.evaluate_tip);
        // Caps the text at 255 characters as the user types.
        etEvaluate.addTextChangedListener(new TextLengthWatcher());
    }

    /**
     * 通过下面的布局来创建每个维度的布局
     */
    private LinearLayout createDimensionView(CourseEvaluateDimenEn dePen) {
        LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(
                R.layout.lp_course_evaluate_add_act_layout_item, null);
        TextView labelView = (TextView) itemLayout.findViewById(R.id.overall_evaluate_label);
        RatingBar ratingBar = (RatingBar) itemLayout.findViewById(R.id.overall_evaluate_star);
        //dimension_name with :
        String dimensionName = dePen.getDimension_name();
        if( dimensionName != null ) {
            // Swaps the full-width colon for an ASCII colon in the label.
            dimensionName = dimensionName.replace("：",":");
        }
        labelView.setText(dimensionName);
        // The template's dimension score sets how many stars the bar offers.
        ratingBar.setNumStars(dePen.getDimension_score());
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("dimension_id", dePen.getDimension_id());
        // Stored for submit, which reads the id back from this tag.
        ratingBar.setTag(map);
        return itemLayout;
    }

    /**
     * 展示奖励对话框
     */
    private void showRewardDialog(EvaluateEn evaluate, UserScore2 reward) {
        if (evaluate == null || reward == null) {
            return;
        }
        final MessageDialog dialog ;
        // With neither gold nor experience the plain thanks dialog is used; otherwise the reward
        // text is built and a missing value is shown as 0. Either button dismisses the dialog and
        // finishes the activity.
        if (TextUtils.isEmpty(reward.gold) && TextUtils.isEmpty(reward.experience)) {

            // 不奖励
            dialog = MessageDialog.createWithMessageFlags(this, currentActivity.getString(R.string.thanks_for_evaluate),
                    currentActivity.getString(R.string.thanks_for_evaluate_hint), currentActivity.getString(R.string.commit), new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View clickView) {
                            dialog.dismiss();
                            CourseEvaluateAddActivity.this.finish();
                        }
                    }, null, null, false, false);
        } else {
            // 奖励
            dialog = MessageDialog.createWithMessageFlags(this, currentActivity.getString(R.string.thanks_for_evaluate),
                    getString(R.string.get_reward, TextUtils.isEmpty(reward.gold) ? 0: reward.gold, TextUtils.isEmpty(reward.experience)? 0: reward.experience), currentActivity.getString(R.string.commit), new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View clickView) {
                            dialog.dismiss();
                            CourseEvaluateAddActivity.this.finish();
                        }
                    }, null, null, false, false);
        }
        dialog.show();
    }

    private void renderTemplate(CourseEvaluateTemplateEn template) {
        if (template == null) {
            return;
        }
        ArrayList<CourseEvaluateDimenEn> deList = template.getDimensions();
        // Null dimension entries are skipped, so the number of rows can be smaller than the list.
        if (deList != null && deList.size() > 0) {
            for (int i = 0; i < deList.size(); i++) {
                CourseEvaluateDimenEn dePen = deList.get(i);
                if (dePen == null) {
                    continue;
                }
                LinearLayout newView = createDimensionView(dePen);
                dimensionsLayout.addView(newView);
            }
        }
    }

    private void showErrorDialog(String message) {
        final MessageDialog dlg = MessageDialog.createDefault(this, getString(R.string.dlg_title),
                message, getString(R.string.okay), null);
        dlg.show();
        // The error dialog closes itself after 2000 ms unless the user has already closed it.
        ThreadPool.getUIHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        }, 2000);
    }

    private void postEvaluate() {
        // The progress view is dismissed in respPostEvaluateAdd.
        showProgress(getString(R.string.committing_wait));
        ((RemoteDataManager) appRuntime.getManager(3)).addEvaluation(evaluateRequest);
    }
    /**
     * 上传评论的回调
     */
    private ApiResponseRouter evaluateCallback = new ApiResponseRouter() {

        @Override
        public void respPostEvaluateAdd(boolean success, UserScore2 userScore, String[] sensitiveWords, long bizId, String typeCode) {
            // Progress is dismissed before the filter, so it goes away even for a reply that is
            // then ignored.
            dismissProgress();
            // A reply for another biz id or type is dropped; when evaluateRequest is null the
            // check is skipped and the reply is handled.
            if (evaluateRequest != null && (bizId != evaluateRequest.biz_id || !"course".equals(typeCode))) {
                return;
            }
            if (success) {
                // On success the reward dialog, when shown, finishes the screen from its button;
                // with a null evaluate or reward no dialog appears and the screen stays open.
                isSubmitting = false;
                showRewardDialog(evaluateRequest, userScore);
            } else {
                // Without a word list the failure is reported by toast; with one the rejected
                // words are masked and the user can edit and submit again.
                if (sensitiveWords == null || sensitiveWords.length == 0) {
                    ToastUtil.showToast(CourseEvaluateAddActivity.this, R.string.commit_fail);
                } else {
                    String text = etEvaluate.getText().toString();
                    for(String word : sensitiveWords) {
                        // Each sensitive word is matched as literal text, so it is replaced
                        // wherever it occurs.
                        text = text.replace(word, "***");
                    }
                    // Setting the text triggers TextLengthWatcher again, so the masked text is
                    // also held to 255 characters.
                    etEvaluate.setText(text);
                }
                isSubmitting = false;
            }
        }

        @Override
        public void respEvaluateTemplate(boolean success, CourseEvaluateTemplateEn courseEvaluateTemplateEn) {
            dismissProgress();
            if (success) {
                // The text rules are stored before rows are rendered, and they apply to every
                // later submit.
                mustFill = courseEvaluateTemplateEn.mustFill;
                minNum = courseEvaluateTemplateEn.min_num;
                renderTemplate(courseEvaluateTemplateEn);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                // A failed template load shows the no-data view, and no rating rows are added.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(evaluateCallback);
    }

    /**
     * Enforces the 255-character limit after each edit.
     */
    private class TextLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming happens only for the length check and the cut: a 260-character text becomes
            // its first 255 trimmed characters. Shorter text keeps its spaces.
            String text = s.toString().trim();
            int len = text.length();
            if (len > 255) {
                // Setting the text re-enters afterTextChanged, which then sees 255 characters and
                // stops.
                etEvaluate.setText(text.subSequence(0, 255));
                // Moves the cursor to the end, as setText otherwise leaves it at the start.
                etEvaluate.setSelection(etEvaluate.getText().length());
                ToastUtil.showToast(currentActivity, R.string.toast_evaluate_limit);
            }
        }
    }
}
