/*
 * Displays an exam result panel over a TitlebarActivity, filled from an ExamResultEn, and handles
 * the panel's clicks. show2 is the entry point: its first call inflates the layout and caches the
 * views through initView, then every call stores the result and runs bindData, which sets the
 * avatar, best score, time spent, current score, the commit and retry buttons and a notice, and
 * can raise a not-pass dialog. Clicks either hide the panel, open a confirmation that ends in
 * ExamDetailActivity.postBestScore, or launch the answer review screen. The same inflated views
 * are reused for every later result.
 */
package app.exam.report;

import android.app.Dialog;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.ExamResultEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExamWebActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import app.event.Message2;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import app.helper.TextHighlightUtils;
import app.helper.TimeUtils;

public class ExamScoreDisplay implements View.OnClickListener {

    /**
     * Null until the first show2 call; hide reads it without a check, so hide is only valid after
     * show2 has run.
     */
    public RelativeLayout rootView;

    private TitlebarActivity activity;

    /**
     * Built on the first bind that needs it and kept, so later binds only show it again when it is
     * not already showing.
     */
    private MessageDialog notPassDialog = null;

    /**
     * Result last passed to show2; onClick reads it for the commit and review buttons without a
     * null check, relying on bindData having run first.
     */
    public ExamResultEn exam;

    private SimpleDraweeView headImage; // 头像
    private TextView bestScoreText; // 最高得分
    private TextView timeSpendText; // 耗时
    private TextView scoreText; // 得分
    private TextView reviewText; // 回顾答案
    private Button chanceButton; // 剩余机会
    private Button commitButton; // 提交成绩
    private TextView noticeText; // 提醒
    private TextView descriptionText; // 描述

    private void initView(TitlebarActivity activity) {
        this.activity = activity;
        // The root view is passed only so the layout params resolve; attach is false because
        // addToRootView below adds the panel.
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.exam_score,
                (ViewGroup) activity.getRootView(), false);
        // Giving the panel itself a listener makes it clickable, so taps on its background are
        // consumed instead of reaching views underneath.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
        bestScoreText = (TextView) rootView.findViewById(R.id.txtBestScore);
        descriptionText = (TextView) rootView.findViewById(R.id.txtDescription);
        timeSpendText = (TextView) rootView.findViewById(R.id.txtTimeSpend);
        scoreText = (TextView) rootView.findViewById(R.id.txtScore);
        reviewText = (TextView) rootView.findViewById(R.id.txtReview);
        reviewText.setOnClickListener(this);
        chanceButton = (Button) rootView.findViewById(R.id.btnChance);
        chanceButton.setOnClickListener(this);
        commitButton = (Button) rootView.findViewById(R.id.btnCommit);
        commitButton.setOnClickListener(this);
        headImage = (SimpleDraweeView) rootView.findViewById(R.id.imgHead);
        activity.addToRootView(rootView);
        noticeText = (TextView) rootView.findViewById(R.id.tv_notice_afterover);
    }

    private void bindData(TitlebarActivity activity) {
        UserInfo2 userInfo = UserInfo2.getInstance(this.activity);
        if (userInfo != null) {
            String headUrl = ImageControllerUtil.addResizeSuffix(userInfo.getHeaderUrl());
            headImage.setImageURI(Uri.parse(headUrl));
        }

        reviewText.setVisibility(exam.reviewable ? View.VISIBLE : View.INVISIBLE);

        // When scores are hidden, the best score shows a highlighted "**" and the description is
        // hidden, whatever pass_type is.
        if (exam.show_score == 0) { // 自定义不显示分数
            descriptionText.setVisibility(View.INVISIBLE);
            bestScoreText.setText(R.string.best_score);
            SpannableString ss = new SpannableString("**");
            ForegroundColorSpan orangeWeb = new ForegroundColorSpan(rootView.getResources().getColor(R.color.orange_reward));
            ss.setSpan(orangeWeb, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            bestScoreText.append(ss);
        } else { // 显示分数
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(exam.msg);
            bestScoreText.setText(R.string.best_score);
            String bestPercentString = TextHighlightUtils.formatPercent(exam.best, exam.pass_type);
            SpannableString ss = new SpannableString(bestPercentString);
            ForegroundColorSpan orangeWeb = new ForegroundColorSpan(rootView.getResources().getColor(R.color.orange_reward));
            ss.setSpan(orangeWeb, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Score mode: an unchecked paper shows the score_none text instead of a number;
            // otherwise the formatted best score is followed by the unit. exam_pass_status must be
            // non-null here. Any pass_type other than 0 or 1 leaves only the label.
            if (exam.pass_type == 0) { // 得分制
                if (exam.exam_pass_status.equals("unchecked")) { // 未判卷
                    bestScoreText.append(activity.getString(R.string.score_none));
                } else {
                    bestScoreText.append(ss);
                    bestScoreText.append(activity.getString(R.string.score_unit));
                }
            }
            if (exam.pass_type == 1) { // 百分比
                bestScoreText.append(ss);
            }
        }
        // time_spend is taken as seconds and converted to milliseconds; indexes 3, 2 and 1 of the
        // result are read as hours, minutes and seconds. Hours and minutes appear only when
        // non-zero and each part is padded to two digits, so 2 minutes 5 seconds gives "02", the
        // minute word, "05", the second word.
        long timeSpend[] = TimeUtils.splitDuration(exam.time_spend * 1000);
        timeSpendText.setText(R.string.consume_time);
        timeSpendText.append("：");
        if (timeSpend[3] > 0) {
            String hour;
            if (timeSpend[3] < 10) {
                hour = "0" + timeSpend[3];
            } else {
                hour = Long.toString(timeSpend[3]);
            }
            timeSpendText.append(hour);
            // Integer.valueOf turns the padded text back into a number, e.g. "02" to 2, to pick
            // the plural form.
            timeSpendText.append(rootView.getResources().getQuantityString(R.plurals.hour, Integer.valueOf(hour)));
        }
        if (timeSpend[2] > 0) {
            String minute;
            if (timeSpend[2] < 10) {
                minute = "0" + timeSpend[2];
            } else {
                minute = Long.toString(timeSpend[2]);
            }
            timeSpendText.append(minute);
            timeSpendText.append(rootView.getResources().getQuantityString(R.plurals.minute, Integer.valueOf(minute)));
        }
        String second;
        if (timeSpend[1] == 0) {
            second = "00";
        } else if (timeSpend[1] < 10) {
            second = "0" + timeSpend[1];
        } else {
            second = Long.toString(timeSpend[1]);
        }
        timeSpendText.append(second);
        timeSpendText.append(rootView.getResources().getQuantityString(R.plurals.second, Integer.valueOf(second)));

        String score = TextHighlightUtils.formatPercent(exam.result, exam.pass_type);
        if (exam.show_score == 0) {   // 自定义不显示分数
            scoreText.setText("**");
        } else { // 显示分数
            if (exam.exam_pass_status.equals("unchecked")) { // 未判卷
                scoreText.setText(R.string.exam_unconfirmed);
            } else {
                scoreText.setText(score);
            }
            // The unit is appended at 60% of the text size only for scored, checked papers;
            // percentages and unchecked papers get none.
            if (exam.pass_type == 0 && !exam.exam_pass_status.equals("unchecked")) { // 得分制
                String unit = activity.getString(R.string.score_unit);
                SpannableString scoreSpannableString = new SpannableString(unit);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
                scoreSpannableString.setSpan(sizeSpan, 0, unit.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                scoreText.append(scoreSpannableString);
            }
        }

        // Papers with subjective questions hide the commit button but keep its space; otherwise it
        // is enabled only when the best score may be submitted.
        commitButton.setVisibility(exam.containSubjective ? View.INVISIBLE : View.VISIBLE);
        commitButton.setText(rootView.getResources().getString(R.string.commit_best_score));
        if (exam.can_submit_best_score) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
        String restChanceString;
        // A rest_chance of -1 means unlimited retries, matching the checks below and in onClick;
        // Integer.MAX_VALUE is passed only to pick the plural form for a large count. Otherwise
        // the count both picks and fills the plural, e.g. 2 gives exam_again followed by the
        // challenge_count text for 2 in brackets.
        if (exam.rest_chance == -1) {
            restChanceString = this.activity.getString(R.string.exam_again) + "("
                    + this.activity.getString(R.string.text_unlimited)
                    + this.activity.getResources().getQuantityString(R.plurals.time_chance, Integer.MAX_VALUE)
                    + ")";
        } else {
            restChanceString = this.activity.getString(R.string.exam_again) + "("
                    + this.activity.getResources().getQuantityString(R.plurals.challenge_count, exam.rest_chance, exam.rest_chance)
                    + ")";
        }
        chanceButton.setText(restChanceString);
        // With retries left the listener is reattached because an earlier bind may have removed
        // it; with none, the disabled background is set and clicks are dropped.
        if (exam.rest_chance > 0 || exam.rest_chance == -1) {
            chanceButton.setOnClickListener(this);
            chanceButton.setEnabled(true);
        } else {
            chanceButton.setBackgroundResource(R.drawable.btn_disable_big);
            chanceButton.setOnClickListener(null);
        }
        noticeText.setText("");
        // Out of retries but allowed to submit: the commit button becomes a finish button, and
        // onClick then only hides the panel because rest_chance is 0.
        if (exam.rest_chance == 0 && exam.can_submit_best_score) {
            noticeText.setText(rootView.getResources().getString(R.string.exam_after_notice_best));
            commitButton.setText(rootView.getResources().getString(R.string.finish));
            commitButton.setEnabled(true);
        }
        // Out of retries, unable to submit and no subjective questions: the commit button likewise
        // becomes a finish button.
        if ((exam.rest_chance == 0 && !exam.can_submit_best_score && !exam.containSubjective)) {
            noticeText.setText(rootView.getResources().getString(R.string.exam_after_notice_not_pass));
            commitButton.setText(rootView.getResources().getString(R.string.finish));
            commitButton.setEnabled(true);
            // The not-pass dialog is raised only while ExamDetailActivity.isShowFlag is set; its
            // confirm button posts CODE_CLOSE_EXAM_MIANXUE on the EventBus, and the study_later
            // button has no listener.
            if (ExamDetailActivity.isShowFlag) {
                if (notPassDialog == null) {
                    String message = rootView.getResources().getString(R.string.exam_notpass_goto_course);
                    notPassDialog = MessageDialog.showWithButtons(this.activity, rootView.getResources().getString(R.string.dlg_title),
                            message, rootView.getResources().getString(R.string.course_finish_to_exam_go_tips), new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View v) {
                                    EventBus.getDefault().post(new Message2<>(Message2.CODE_CLOSE_EXAM_MIANXUE, null));
                                }
                            }, rootView.getResources().getString(R.string.study_later), null);
                } else if (!notPassDialog.isShowing()) {
                    notPassDialog.show();
                }
            }
        }
    }

    public void hide() {
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a null activity. The views are built only on the first call, so later calls
     * keep the activity and panel from that call even when a different activity is passed.
     */
    public void show2(TitlebarActivity activity, ExamResultEn examResultEn) {
        if (activity == null) {
            return;
        }
        if (this.rootView == null) {
            initView(activity);
        }
        this.exam = examResultEn;

        String headUrl = UserInfo2.getInstance(activity).getHeaderUrl();
        bindData(activity);

        if (this.rootView.getVisibility() != View.VISIBLE) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 放弃最高分弹框
     */
    public void showNoticeDialog() {
        // Full-screen confirmation: get_image_layout_capute_btn closes it, hides the panel and
        // submits the best score when the host is an ExamDetailActivity; get_image_layout_sys_btn
        // only closes it and hides the panel.
        final Dialog dialog = new Dialog(activity, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.exam_notice_layout);
        dialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hide();
                if (activity instanceof ExamDetailActivity) {
                    ((ExamDetailActivity) activity).postBestScore();
                }
            }
        });

        dialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hide();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                // Closing while retries remain and a best score can be submitted asks first
                // through showNoticeDialog; every other case just hides.
                if (exam != null && (exam.rest_chance > 0 || exam.rest_chance == -1)) {
                    if (exam.can_submit_best_score) {
                        showNoticeDialog();
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case R.id.btnChance: // 重新挑战
                hide();
                break;
            case R.id.btnCommit: // 提交成绩
                // With no retries the button reads finish, so it only hides; otherwise submission
                // is confirmed first, and the back_exam choice hides without submitting.
                if (exam.rest_chance == 0) { // 无法挑战
                    hide();
                    break;
                } else {
                    MessageDialog.createWithMessage(activity, v.getContext().getString(R.string.dlg_title),
                            v.getContext().getString(R.string.confirm_not_exam_commit_best_grade), v.getContext()
                                    .getString(R.string.confirm_commit), new MessageDialog.ButtonClickListener() {

                                @Override
                                public void onClick(MessageDialog dialog, View v) {
                                    dialog.dismiss();
                                    hide();
                                    if (activity instanceof ExamDetailActivity) {
                                        ((ExamDetailActivity) activity).postBestScore();
                                    }
                                }
                            }, v.getContext().getString(R.string.back_exam), new MessageDialog.ButtonClickListener() {

                                @Override
                                public void onClick(MessageDialog dialog, View v) {
                                    dialog.dismiss();
                                    hide();
                                }
                            }).show();
                }
                break;
            case R.id.txtReview: // 回顾提交
                // Passes the plan ID as a string together with the solution, exam and record IDs;
                // the panel hides once the review screen is launched.
                ExamWebActivity.launch(activity, Long.toString(exam.planID), exam.solutionID, exam.examID, exam.record_id, true);
                hide();
                break;
        }
    }
}
