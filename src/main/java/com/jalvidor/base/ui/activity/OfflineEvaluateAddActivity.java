/*
 * Lets the user rate an offline class with stars per dimension and a written review, then submits
 * both. On create it registers templateCallback and requests the evaluation template for the class
 * id taken from the launching intent. The template response sets the minimum-length rule and adds
 * one star row per dimension. The Submit title-bar action runs submitEvaluation, which checks the
 * text and every star row, fills the shared evaluation object and sends it. The submit response,
 * filtered by business id and type code, either shows the reward result and closes the screen,
 * masks sensitive words, or shows a failure toast, while the committing flag blocks a second
 * submit.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.common.entity.UserScore2;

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
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

/**   线下课程点评 **/
public class OfflineEvaluateAddActivity extends TitlebarActivity {
    private LayoutInflater inflater;
    private LinearLayout dimensionsContainer;// 评价维度容器

    /**
     * Set just before a submit is sent and cleared by the submit response or by a failed star
     * check; while it is true, another Submit tap only shows a toast.
     */
    private boolean committing = false;
    /**
     * Created in initData and reused across submit attempts; its dimension list is rebuilt on
     * every attempt, so rows added during an aborted attempt do not carry over.
     */
    private EvaluateEn evaluation = null;

    /**
     * Shows the loading style until the template arrives, then the normal or no-data style.
     */
    private EmptyEmbeddedContainer emptyContainer = null;

    private LinearLayout teacherLayout; // 老师容器
    private TextView courseTitleView;   // 课程标题
    private EditText evaluateEdit;      // 评价
    
    /**
     * Read from the intent or from saved state, and 0 when the extra is absent; sent as biz_id and
     * as the template request id.
     */
    private int offlineId = 0;
	private String offlineName = "";

    /**
     * Both values come from the template response; until it arrives mustFill is false, so no
     * minimum length is enforced.
     */
    private boolean mustFill;   // 是否必填
    private int minNum; // 必填字数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_evaluate_add);
        setTitle(getString(R.string.write_evaluation));
        inflater = getLayoutInflater();
        // initView must run before initData, because initData uses emptyContainer, which initView
        // looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in initData so it stops receiving responses once this
        // screen is destroyed.
        appRuntime.unregisterObserver(templateCallback);
    }

    @Override
    protected void onResolveIntent(final Intent intent) {
    	// These keys must match the ones written by launch and onSaveData.
    	offlineId = intent.getIntExtra("offlineid", 0);
        offlineName = intent.getStringExtra("offlineid_name");
    }

    @Override
    protected void onSaveData(Bundle bundle) {
    	bundle.putInt("offlineid", offlineId);
        bundle.putString("offlineid_name", offlineName);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
    	// Restores the values saved in onSaveData under the same keys.
    	offlineId = savedInstanceState.getInt("offlineid");
        offlineName = savedInstanceState.getString("offlineid_name");
    }

    private void submitEvaluation() {
        // Blocks a second submit while a request is still outstanding.
        if (committing) {
            ToastUtil.showLongToast(currentActivity, getString(R.string.committing_evaluation));
            return;
        }
        if (mustFill) {
            // The length is counted on the untrimmed text, so spaces count; with minNum 10, a
            // 9-character review shows the tip and nothing is sent.
            if (evaluateEdit.getText().toString().length() < minNum) {
                showTip(String.format(getString(R.string.evaluation_no_less_than), minNum));
                return;
            }
        }

        // Set before the star loop; the zero-star branch below resets it so the user can try
        // again.
        committing = true;
        int cdSize = dimensionsContainer.getChildCount();
        evaluation.dimensions = new ArrayList<CourseEvaluateDimenEn>();

        // Only LinearLayout children count as dimension rows; each row's RatingBar carries its
        // dimension id in the tag map set by createDimensionRow.
        for (int i = 0; i < cdSize; ++i) {
            View view = dimensionsContainer.getChildAt(i);
            if (view instanceof LinearLayout){
                RatingBar ratingBar = view.findViewById(R.id.overall_evaluate_star);
                @SuppressWarnings("unchecked")
                HashMap<String, Integer> tag = (HashMap<String, Integer>) ratingBar.getTag();
                CourseEvaluateDimenEn cd = new CourseEvaluateDimenEn();
                cd.setDimension_id(tag.get("dimension_id"));
                float s = ratingBar.getRating();

                // Any unrated dimension aborts the whole submit: with three rows where the second
                // has 0 stars, the first row is already added, then the tip appears and nothing is
                // sent.
                if (s == 0){
                    showTip(getString(R.string.must_evaluate_star));
                    committing = false;
                    return;
                }

                cd.setUser_score(s);
                evaluation.dimensions.add(cd);
            }
        }

        // The type code must stay "offlineClass", because respPostEvaluateAdd filters responses on
        // it.
        evaluation.biz_id = offlineId;
        evaluation.content = evaluateEdit.getText().toString();
        evaluation.type_code = "offlineClass";
        sendEvaluation();
    }

    private void initData() {
        evaluation = new EvaluateEn();
        // 注册回调
        appRuntime.registerObserver(templateCallback);
        // 空界面回调
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                /** no nothing **/
            }
        });
        // This stays in place until respEvaluateTemplate switches it to the normal or no-data
        // style.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // The request goes out after the observer is registered, so its response reaches
        // templateCallback; the id is sent as a string.
        remoteDataManager.getEvaluateTemplate(String.valueOf(offlineId), "offlineClass");
    }

    private void initView() {
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, getString(R.string.submit));
        // A click on this title-bar action runs submitEvaluation.
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                submitEvaluation();
                return true;
            }
        });
        emptyContainer = findViewById(R.id.empty_container);
        dimensionsContainer = findViewById(R.id.tl_rating_dimens);
        teacherLayout = findViewById(R.id.layout_teacher);                              // 老师
        teacherLayout.setVisibility(View.GONE);
        TextView tvTeacher = findViewById(R.id.tv_course_teacher); 	// 老师
        courseTitleView = findViewById(R.id.tv_course_title); 			// 课程标题
        // The course title is set only when a name was passed; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(offlineName)) {
            courseTitleView.setText(offlineName);
        }

        evaluateEdit = findViewById(R.id.et_evaluate);
        evaluateEdit.setHint(R.string.evaluate_tip);

        // Caps the review at 255 characters.
        evaluateEdit.addTextChangedListener(new LengthLimitWatcher());
    }

    /**
     * Truncates the review after each edit when it grows too long.
     */
    private class LengthLimitWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length test and the truncation both use the trimmed text: pasting 300 characters
            // leaves the first 255 with the cursor at the end. setText calls this method again,
            // but the new length is 255, so it does not loop.
            String content = s.toString().trim();

            if (content.length() > 255) {
                evaluateEdit.setText(content.subSequence(0, 255));
                evaluateEdit.setSelection(evaluateEdit.getText().length());
                ToastUtil.showToast(currentActivity, R.string.toast_evaluate_limit);
            }
        }
    }

    /**
     * A null activity is ignored; the id and name go into the extras read by onResolveIntent.
     */
    public static void launch(Activity activity, int id, String name) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, OfflineEvaluateAddActivity.class);
        intent.putExtra("offlineid", id);
        intent.putExtra("offlineid_name", name);
        activity.startActivity(intent);
    }

    private LinearLayout createDimensionRow(
            CourseEvaluateDimenEn cd) {
        LinearLayout ll = (LinearLayout) inflater.inflate(
                R.layout.lp_course_evaluate_add_act_layout_item, null);
        TextView dimensionNameET = ll
                .findViewById(R.id.overall_evaluate_label);
        RatingBar rtb = ll
                .findViewById(R.id.overall_evaluate_star);
        String name = cd.getDimension_name();
        // Full-width colons in the dimension name become ASCII colons; a null name is passed
        // through unchanged.
        name = name != null ? name.replace("：", ":") : name;
        dimensionNameET.setText(name);
        // The star count equals the dimension's score, so a dimension worth 5 shows five stars.
        rtb.setNumStars(cd.getDimension_score());

        // submitEvaluation reads the dimension id back from this tag map on the RatingBar.
        HashMap<String, Integer> tag = new HashMap<String, Integer>();
        tag.put("dimension_id", cd.getDimension_id());
        rtb.setTag(tag);
        return ll;
    }

    private void showEvaluateResult(EvaluateEn evaluation, UserScore2 score) {
        if (evaluation == null) {
            return;
        }
        if (score == null) {
            return;
        }
        // With neither gold nor experience the screen toasts success and closes; otherwise a
        // dialog shows the reward, using 0 for whichever value is empty, and closes the screen
        // when confirmed.
        if (TextUtils.isEmpty(score.gold)
                && TextUtils.isEmpty(score.experience)) {
            ToastUtil.showToast(this,
                    getString(R.string.evaluation_success));
            finish();
        } else {
            MessageDialog.createWithMessageFlags(this, currentActivity.getString(R.string.thanks_for_evaluate),
                    getString(R.string.get_reward,
                            TextUtils.isEmpty(score.gold) ? 0
                                    : score.gold,
                            TextUtils.isEmpty(score.experience) ? 0
                                    : score.experience),
                    currentActivity.getString(R.string.commit),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog,
                                            View confirmButton) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null, null, false, false).show();
        }
    }

    private void addDimensionRows(CourseEvaluateTemplateEn templateEn) {
        if (templateEn == null) {
            return;
        }
        ArrayList<CourseEvaluateDimenEn> dimensions = templateEn
                .getDimensions();
        // A missing or empty dimension list adds no rows, so a later submit sends an empty
        // dimension list.
        if (dimensions == null || dimensions.size() <= 0) {
            return;
        }
        for (int i = 0; i < dimensions.size(); ++i) {
            CourseEvaluateDimenEn dimension = dimensions.get(i);
            if (dimension == null) {
                continue;
            }
            LinearLayout dimensionRow = createDimensionRow(dimension);
            dimensionsContainer.addView(dimensionRow);
        }
    }

    /**
     * Shows a message dialog that closes itself after 2 seconds.
     */
    private void showTip(String tip) {
        final MessageDialog dlg = MessageDialog
                .createDefault(
                        this,
                        getString(R.string.dlg_title),
                        tip,
                        getString(R.string.okay),
                        null);
        dlg.show();

        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips dialogs the user has already closed.
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        }, 2000L);
    }

    private void sendEvaluation() {
        // This progress is dismissed in respPostEvaluateAdd.
        showProgress(getString(R.string.committing_wait));
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.addEvaluation(evaluation);
    }

    /**
     * Receives both the template response and the submit response; it is registered in initData
     * and unregistered in onDestroy.
     */
    private ApiResponseRouter templateCallback = new ApiResponseRouter() {
        @Override
        public void respEvaluateTemplate(boolean success, CourseEvaluateTemplateEn templateEn) {
            dismissProgress();
            if (success) {
                // The rules are stored before the rows are added; templateEn is used directly on
                // success.
                OfflineEvaluateAddActivity.this.mustFill = templateEn.mustFill;
                OfflineEvaluateAddActivity.this.minNum = templateEn.min_num;

                addDimensionRows(templateEn);
                emptyContainer
                        .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                // On failure no rows are added, so the screen shows the no-data style, and retry
                // does nothing.
                emptyContainer
                        .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean success, UserScore2 userScore, String[] sensitiveWords, long bizId, String typeCode) {
            dismissProgress();

            // Responses are ignored when either the business id or the type code differs from
            // this screen's submission.
            if (evaluation != null && (bizId != evaluation.biz_id
                    || !"offlineClass".equals(typeCode))) {
                return;
            }

            if (success) {
                // committing is cleared only here and in the failure branch, so Submit stays
                // blocked until a matching response arrives.
                committing = false;
                showEvaluateResult(evaluation, userScore);
            } else {
                // When the server returns sensitive words, each one is replaced by "***" in the
                // text and no failure toast is shown. Each word is matched as literal text.
                if (sensitiveWords != null && sensitiveWords.length != 0) {
                    String content = evaluateEdit.getText().toString();
                    for (String word : sensitiveWords) {
                        content = content.replace(word, "***");
                    }
                    // The masked text stays in the box, so the user can edit it and submit again.
                    evaluateEdit.setText(content);
                } else {
                    ToastUtil.showToast(OfflineEvaluateAddActivity.this,
                            R.string.commit_fail);
                }
                committing = false;
            }
        }
    };
}
