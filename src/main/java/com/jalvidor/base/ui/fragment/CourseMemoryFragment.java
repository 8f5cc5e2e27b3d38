/*
 * Shows a course's memory-training panel: the reward line, learning progress, an embedded
 * H5MemoryWebFragment once study is finished, and a per-second countdown whose value is pushed to
 * the delegate as memory-button text. The delegate supplies the course entity and receives button
 * updates, refresh requests and alarm starts. The countdown runs in two phases, first until the
 * start time (toBegin) and then until the deadline (toExpire), driven by TimerHandler messages
 * that re-post themselves each second. onPause writes the remaining seconds back into the entity
 * and stamps pauseTime; onResume calls refreshView, which reloads them, subtracts the time spent
 * paused in updateCountdown and restarts ticking.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helper.MessageDialog;

import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.ms.R;

public class CourseMemoryFragment extends BaseFragment<CourseMemoryFragment.MemoryDelegate> {


    private TextView modeText = null;
    private TextView rewardText = null;
    private View dialogView = null;
    private H5MemoryWebFragment webFragment = null;
    private FrameLayout webContainer = null;
    private LinearLayout titleLayout = null;

    private int countdownState;  //0：入门开始倒计时，1：考核截止倒计时
    /**
     * Wall-clock milliseconds of the last onPause; it stays 0 until the first pause, so
     * updateCountdown does no catch-up before then.
     */
    private long pauseTime;
    /**
     * Remaining seconds in each phase; TimerHandler lowers them by one per tick and onPause copies
     * them back into the entity.
     */
    private long toBegin;
    private long toExpire;

    /**
     * Only message code 1 is ever posted to this handler, and cancelTick removes pending ticks by
     * that code.
     */
    private TimerHandler handler = new TimerHandler();


    /**
     * Adds one leading zero only when the decimal text is a single character, so 7 becomes "07"
     * while 12 and 123 pass through unchanged.
     */
    public static String formatTwoDigits(int timeUnit) {
        String result = Integer.toString(timeUnit);
        if (result.length() < 2) {
            result = "0" + result;
        }

        return result;
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded by formatTwoDigits;
     * for 3725, h = 1, m = 125 / 60 = 2 and s = 125 % 60 = 5, giving "01:02:05". Hours do not
     * wrap, so 90000 gives "25:00:00".
     */
    public static String formatDuration(int duration) {
        int unit = 60;
        int h = duration / (60 * unit);
        int m = (duration % (60 * unit)) / unit;
        int s = (duration % (60 * unit)) % unit;

        return formatTwoDigits(h) + ":" + formatTwoDigits(m) + ":" + formatTwoDigits(s);
    }

    private void bindViews(View rootView) {
        modeText = (TextView) rootView.findViewById(R.id.tv_train_mode);
        rewardText = (TextView) rootView.findViewById(R.id.tv_train_reward);
    }

    /**
     * Catches the counters up for the whole seconds spent paused, using pauseTime. Elapsed time is
     * taken from toBegin first, and any excess spills into toExpire: with toBegin 10, toExpire 100
     * and a 25-second pause, toBegin becomes 0 and toExpire becomes 100 - 15 = 85. If the deadline
     * passes during catch-up, the pass state is set to 4 and the button gets state 2, the same
     * button state updatePassState shows for pass state 4.
     */
    private void updateCountdown(){
        if(toBegin > 0 || toExpire > 0 ){ //如果入门逾期时间或到期时间大于0，开始计算，一旦所有时间都小于等于0，不再计算

            long now = System.currentTimeMillis();
            if (pauseTime > 0) {
                long d = (now - pauseTime) / 1000;   //前一幕到现在的时间
                if(toBegin > 0){
                    if(toBegin >= d){
                        toBegin = toBegin - d;
                    }else {//入门逾期时间已经到了，此时应该显示考核逾期时间
                        toExpire = toExpire - (d - toBegin);
                        toBegin = 0;
                        if(toExpire  <=  0){
                            mDelegate.queryResEn().getPass_way().setPass_state(4);
                            updateMemoryButton(0,2);
                        }
                    }
                }else { //开始计算考核逾期时间
                    toExpire = toExpire - d;
                    if(toExpire  <=  0){
                        mDelegate.queryResEn().getPass_way().setPass_state(4);
                        updateMemoryButton(0,2);
                    }
                }
            }
        }
    }



    /**
     * Runs one countdown step per what == 1 message and returns early once the fragment has no
     * activity, so no delegate call happens after detaching. In phase 0 it posts the next tick
     * before decrementing, so with toBegin 3 the button shows 3, 2, 1, and the tick that finds 0
     * stops ticking, asks the delegate to refreshData and switches to phase 1 without posting
     * again. Phase 1 counts toExpire down the same way and, on reaching 0, shows state 2 and
     * refreshes the data.
     */
    class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }

            if (msg.what == 1) {
                if (countdownState == 0) {
                    //还没到开课时间，状态为入门开始时间倒计时，要刷新界面
                    if(toBegin <= 0){//入门开始的倒计时已经时间到了, 改为调接口
                        cancelTick();
                        mDelegate.refreshData();
                        countdownState = 1;
                    }else { //入门开始倒计时
                        updateMemoryButton((int) toBegin, countdownState);
                        scheduleTick(1000);
                        toBegin--;
                    }
                } else if (countdownState == 1) {
                    if(toExpire > 0){
                        updateMemoryButton((int)toExpire, countdownState);
                        scheduleTick(1000);
                        toExpire--;
                    }else {
                        cancelTick(); //考核截止周期已经到了
                        updateMemoryButton(0, 2);
                        mDelegate.refreshData();
                    }
                }
            }
        }
        }

    /**
     * Posts the tick message after delay milliseconds; each handled tick posts at most one
     * successor, so a single chain runs as long as callers cancel before starting a new one.
     */
    private void scheduleTick(int delay) {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, delay);
    }


    /**
     * All button changes go through the delegate: time is the seconds remaining, and state is 0 or
     * 1 for the two countdown phases, or 2, 3 or 4 for a final result.
     */
    private void updateMemoryButton(int time, int state) {
        mDelegate.setMemoryBtnText(time, state);
    }

    /**
     * Builds the progress line from fixed strings, with the dot and the "finished/total" count
     * (for example "3/10") coloured orange; the plural suffix is chosen by the finished count.
     */
    private void showLearnProgress() {
        int finish_learn_num = mDelegate.queryResEn().getPass_way().getFinish_learn_num();
        int total_learn_num = mDelegate.queryResEn().getPass_way().getTotal_learn_num();
        SpannableString dot = new SpannableString(getString(R.string.memory_time_dot));
        dot.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, dot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString process = new SpannableString(finish_learn_num + "/" + total_learn_num);
        process.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, process.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        modeText.setText(R.string.an_zhao);
        modeText.append(dot);
        modeText.append(getString(R.string.going_on));
        modeText.append(process);
        modeText.append(getResources().getQuantityString(R.plurals.time_learn, finish_learn_num));
    }

    /**
     * Clears rewardText first so repeated refreshes do not pile up text, then appends the coin
     * amount and the experience amount only when each is non-zero, each number in orange followed
     * by its unit label.
     */
    private void showReward() {
        rewardText.setText("");
        if (0 != mDelegate.queryResEn().getPass_way().getReward_coin()) {
            String num = "" + mDelegate.queryResEn().getPass_way().getReward_coin();
            SpannableString numText = new SpannableString(num);
            numText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, numText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(numText);
            rewardText.append(getString(R.string.text_gold));
            rewardText.append("   ");
        }

        if (0 != mDelegate.queryResEn().getPass_way().getReward_exp()) {
            String name = "" + mDelegate.queryResEn().getPass_way().getReward_exp();
            SpannableString nameText = new SpannableString(name);
            nameText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, nameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(nameText);
            rewardText.append(getString(R.string.experience));
        }
    }

    /**
     * The final pass state is shown only when the delegate reports the course as learned;
     * otherwise the countdown keeps control of the button text.
     */
    private void updateStateIfLearned() {
        if (mDelegate.hasLearned()) {
            updatePassState();
        }
    }

    /**
     * Maps the entity's pass state to a final button state with no time: pass state 4 gives 2,
     * pass state 2 gives 4, and any other value gives 3.
     */
    void updatePassState() {
        int state = mDelegate.queryResEn().pass_way.getPass_state();
        if (state == 4) {
            updateMemoryButton(0, 2);
        } else if (state == 2) {
            updateMemoryButton(0, 4);
        } else {
            updateMemoryButton(0, 3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_memory, container, false);
        // Looks for an existing child fragment in the container first, so a fragment restored by
        // the child FragmentManager is reused rather than a second one being added; a new one
        // starts from the entity's last point.
        webFragment = (H5MemoryWebFragment) getChildFragmentManager().findFragmentById(R.id.lpji_tu);
        webContainer = (FrameLayout) rootView.findViewById(R.id.lpji_tu);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_memory_title);
        if (webFragment == null) {
            webFragment = H5MemoryWebFragment.newInstance(mDelegate.queryResEn().getPass_way().getLast_point());
            getChildFragmentManager().beginTransaction().add(R.id.lpji_tu, webFragment).commit();
        }
        dialogView = rootView.findViewById(R.id.lpji_dialog);
        // The info icon opens a message dialog with the memory outline and the practice
        // description.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.showMessage(getActivity(), getString(R.string.memory_outline), getString(R.string.memory_practice_content), getString(R.string.confirm));
            }
        });
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes pending ticks so the handler cannot call back into this fragment after it is
        // destroyed.
        cancelTick();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ticking stops while paused, and the saved pauseTime lets updateCountdown subtract the
        // paused interval on resume. pauseTime is stamped before the null checks, so it is set
        // even when there is no entity to save into.
        cancelTick();

        pauseTime = System.currentTimeMillis();
        CourseTrainAndChapterEn courseTrainAndChapterEn = mDelegate.queryResEn();
        if (courseTrainAndChapterEn == null) {
            return;
        }

        CourseChallengeEn challengeEn = courseTrainAndChapterEn.getPass_way();
        if (challengeEn == null) {
            return;
        }

        // Writes the live counters back because refreshView reloads them from the entity; this way
        // a resume continues from the remaining seconds rather than from the original values.
        challengeEn.setTo_begin(toBegin);
        challengeEn.setTo_expire(toExpire);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshView();
    }


    /**
     * Rebuilds the whole panel from the delegate's data and returns quietly while the delegate,
     * the entity or pass_way is still missing.
     */
    public void refreshView() {
        if (mDelegate == null) {
            return;
        }

        CourseTrainAndChapterEn courseTrainAndChapterEn = mDelegate.queryResEn();
        if (courseTrainAndChapterEn == null) {
            return;
        }

        CourseChallengeEn challengeEn = courseTrainAndChapterEn.getPass_way();
        if (challengeEn == null) {
            return;
        }

        CourseInfoEn courseInfoEn = mDelegate.getCourseInfo();

        // When the course was already completed in another plan and needs no status update, the
        // study views are hidden and modeText shows a notice whose trailing "click to view" part
        // is coloured and clickable; this branch returns without starting a countdown.
        if (courseInfoEn != null && !courseInfoEn.need_update_complete_status && courseInfoEn.completed_in_plan != null) {
            dialogView.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);

            final String alreadyDone = mActivity.getString(R.string.already_done_in_another_plan);
            String content = alreadyDone + mActivity.getString(R.string.click_view);
            // LinkMovementMethod is what lets the ClickableSpan receive taps on a plain TextView.
            modeText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString textBuilder = new SpannableString(content);
            textBuilder.setSpan( new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f)), alreadyDone.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Course info is read again at tap time, because it may have been replaced
                    // after the text was built.
                    CourseInfoEn courseInfoEn = mDelegate.getCourseInfo();

                    if (courseInfoEn == null || courseInfoEn.completed_in_plan == null) {
                        return;
                    }

                    Plan plan = courseInfoEn.completed_in_plan;
                    CourseDetailActivity.launch(mActivity, plan.getId(), courseInfoEn.getCourse_id());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Turns off the default link underline and shadow, so the span keeps the
                    // colour set by the ForegroundColorSpan.
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, alreadyDone.length(), content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            modeText.setText(textBuilder);

            showReward();

            return;
        }

        // The phase is chosen from the stored values before updateCountdown subtracts the paused
        // time, so a start countdown that ran out during a pause still begins in phase 0 and is
        // moved to phase 1 by the first tick.
        countdownState = challengeEn.getTo_begin() <= 0 ? 1 : 0;
        toBegin = challengeEn.getTo_begin();
        toExpire = challengeEn.getTo_expire();

        // The web view appears only after the study part is finished, and it is pointed at the
        // latest last point before it refreshes.
        if (challengeEn.hasFinishStudy()) {
            dialogView.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            webFragment.setLastPoint(mDelegate.queryResEn().getPass_way().getLast_point());
            webFragment.refreshView();
        } else {
            dialogView.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }

        // Order matters: updateCountdown must adjust the reloaded counters before
        // startTimerIfNeeded posts the first tick, which displays them at once.
        showReward();
        showLearnProgress();
        updateStateIfLearned();
        updateCountdown();
        startTimerIfNeeded();
    }


    public void startAlarm(int time){
        if(mDelegate != null){
            mDelegate.onStartAlarm(time);
        }

    }

    /**
     * Starts ticking only when the pass state is not PASS_STATE_FAILED and the entity's stored
     * values still leave time in either phase. It reads queryResEn() and pass_way without null
     * checks, so callers must make sure both exist, as refreshView does. Cancelling first keeps a
     * single tick chain, the first tick runs immediately, and the delegate is asked to start an
     * alarm with the caught-up toBegin.
     */
    public void startTimerIfNeeded() {
        if (mDelegate.queryResEn().getPass_way().getPass_state() != CourseChallengeEn.PASS_STATE_FAILED &&
                (mDelegate.queryResEn().getPass_way().getTo_begin() > 0 || mDelegate.queryResEn().getPass_way().getTo_expire() > 0)) {
            cancelTick();
            scheduleTick(0);
            startAlarm((int)toBegin);
        }
    }

    /**
     * Removes every pending message with what 1, which is the only code scheduleTick posts.
     */
    public void cancelTick() {
        handler.removeMessages(1);
    }

    public interface MemoryDelegate {
        CourseTrainAndChapterEn queryResEn();

        void setMemoryBtnText(int start_last_time,int refresh_state);

        boolean hasLearned();

        CourseInfoEn getCourseInfo();

        void refreshData();

        void onStartAlarm(int time);

    }
}
