/*
 * Drives the home screen's daily sign-in entry: a sign icon shown while sign-in is pending, and a
 * shimmer-wrapped counter that opens the daily task page. checkSignState either reuses the sign
 * state cached in appRuntime until its expiry time or asks courseManager to check again. The
 * answers come back through onSignStatus, onSignResult and onDailyStatusLoaded, which share the
 * fields count, undoTask, signDone and signing. The counter is redrawn from onDailyStatusLoaded
 * only once signDone is true. initViews must run before any callback, because the updates write to
 * the views it looks up.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.entity.DailyStatus;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.lib.ui.widget.shimmer.ShimmerFrameLayout;
import com.jalvidor.ms.R;

import app.helper.MessageDialog;
import app.helper.TimeUtils;

public class DailySignHolder extends HomeModule {

    private ShimmerFrameLayout shimmerLayout;
    private TextView countText;
    private ImageView signIcon;

    /**
     * Untaken welfare count from the last daily status; shown capped, so 150 is displayed as
     * "99+".
     */
    private int count;
    /**
     * Whether the last daily status reported undone tasks; with a zero count it makes the shimmer
     * animate in place of a number.
     */
    private boolean undoTask;
    private boolean canSign = true;
    /**
     * Keeps requestSign from sending a second sign-in while one is pending; onSignResult clears it
     * on failure, or on success when isCan is true.
     */
    private boolean signing = false;
    /**
     * Set by updateSignState(true) and cleared by updateSignState(false); onDailyStatusLoaded
     * redraws the counter only while it is set.
     */
    private boolean signDone = false;

    private Fragment fragment; //父页面


    public DailySignHolder(Activity activity, Fragment fragment, View rootView) {
        super(activity, rootView);
        this.fragment = fragment;
    }

    /**
     * The area is shown when there is an untaken count or an undone task. With count 0 and
     * undoTask true, the number is hidden and the shimmer starts with duration 500, repeat delay
     * 4000, tilt 30 and intensity 0.1. With count 7 the text reads "7". With count 0 and no undone
     * task, the whole area is hidden.
     */
    private void updateCountView() {
        if (undoTask || count != 0) {
            setShimmerVisible(true);
            if (count == 0) {
                countText.setVisibility(View.GONE);
                if (undoTask) {
                    shimmerLayout.setDuration(500);
                    shimmerLayout.setRepeatDelay(4000);
                    shimmerLayout.setTilt(30);
                    shimmerLayout.setIntensity(0.1F);
                    shimmerLayout.startShimmerAnimation();
                }
            } else {
                countText.setVisibility(View.VISIBLE);
                countText.setText(count > 99 ? "99+" : count + "");
            }
        } else {
            setShimmerVisible(false);
        }
    }

    /**
     * Sends at most one sign-in at a time; the result is handled in onSignResult.
     */
    private void requestSign() {
        if (signing) return;
        signing = true;
        courseManager.signin(true, null);
    }

    /**
     * Hiding stops the animation first. Showing never starts it; only updateCountView does, in the
     * zero-count, undone-task case.
     */
    private void setShimmerVisible(boolean visible) {
        if (!visible) {
            shimmerLayout.stopShimmerAnimation();
        }
        shimmerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * true switches to the signed-in layout: the sign icon is hidden and the counter is recomputed
     * from the stored daily status. false shows the sign icon and hides the counter area.
     */
    private void updateSignState(boolean isEnabled) {
        if (isEnabled) {
            signDone = true;
            signIcon.setVisibility(View.GONE);
            updateCountView();
        } else {
            signDone = false;
            signIcon.setVisibility(View.VISIBLE);
            setShimmerVisible(false);
        }
    }

    /**
     * Nothing is shown when a parent fragment exists but is not visible. With gold 5 and exp 10,
     * the text becomes "5" plus the gold label, three spaces, then "10" plus the experience label,
     * with both numbers in orange_reward. With neither amount, the icon replaces the text.
     */
    private void showSignDialog(int gold, int exp) {
        if (fragment == null || fragment.isVisible()) {
            Dialog dlg = new MessageDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.sign_success))
                    .setContentLayout(R.layout.home_sign_dialog)
                    .setPositiveButton(activity.getResources().getString(R.string.okay), null)
                    .show();
            TextView txtView = (TextView) dlg.findViewById(R.id.tv_exp_num);
            // Cleared first because the reward parts below are appended to whatever text the
            // layout starts with.
            txtView.setText("");
            if (gold > 0 || exp > 0) {
                if (gold > 0) {
                    SpannableString ss = new SpannableString(Integer.toString(gold));
                    ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.orange_reward));
                    ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtView.append(ss);
                    txtView.append(activity.getString(R.string.text_gold));
                    txtView.append("   ");
                }
                if (exp > 0) {
                    SpannableString ss = new SpannableString(Integer.toString(exp));
                    ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.orange_reward));
                    ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtView.append(ss);
                    txtView.append(activity.getString(R.string.experience));
                }
            } else {
                // No reward: the icon is shown instead. INVISIBLE keeps the hidden texts' space in
                // the dialog layout.
                ImageView iv = (ImageView) dlg.findViewById(R.id.imgSignIcon);
                iv.setVisibility(View.VISIBLE);
                txtView.setVisibility(View.INVISIBLE);
                dlg.findViewById(R.id.left_text).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void bindListeners() {
        shimmerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyTaskActivity.launch(activity);
            }
        });

        signIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSign();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        shimmerLayout = rootView.findViewById(R.id.layout_daily);
        countText = rootView.findViewById(R.id.txt_daily_count);
        signIcon = rootView.findViewById(R.id.signup_yes_or_no_icon);
        // Stays hidden until updateSignState decides whether sign-in is still pending.
        signIcon.setVisibility(View.GONE);
    }

    public void checkSignState() {
        // The cached state is used while the current time is before its expiry. Otherwise
        // courseManager is asked again, and onSignStatus stores the fresh answer and expiry.
        if (System.currentTimeMillis() < appRuntime.getSignStateExpireTime()) {
            updateSignState(canSign = appRuntime.getSignState());
        } else {
            courseManager.checkTodaySignin();
        }
    }

    /**
     * A failed check changes nothing, so the icon keeps whatever state it last had.
     */
    public void onSignStatus(boolean isSuccess, boolean isCan) {
        if (isSuccess) {
            // Cache the sign state until the start of the next day
            long millis = TimeUtils.floorToDay(System.currentTimeMillis()) + 86400000L;
            appRuntime.setSignStateExpireTime(millis);
            appRuntime.setSignState(isCan);
            updateSignState(canSign = isCan);
        }
    }

    /**
     * On success, the cached state becomes true even when isCan is false. With isCan true, the
     * dialog and the layout switch happen only if reward info is present. On failure, only the
     * signing guard is cleared, so the icon can be tapped again.
     */
    public void onSignResult(boolean isSuccess, boolean isCan, TaskRewardInfo info) {
        if (isSuccess) {
            if (isCan) {
                canSign = true;
                signing = false;
                if (info != null) {
                    showSignDialog(info.gold, info.exp);
                    updateSignState(true);
                }
            } else {
                canSign = true;
                updateSignState(true);
            }
            appRuntime.setSignState(true);
        } else {
            signing = false;
        }
    }

    /**
     * The counts are stored even before sign-in is done, so a later updateSignState(true) draws
     * them. A failed or null load keeps the previous values.
     */
    public void onDailyStatusLoaded(boolean isSuccess, DailyStatus status) {
        if (isSuccess && status != null) {
            undoTask = status.undo_task;
            count = status.untake_welfare_count;
            if (signDone) {
                updateCountView();
            }
        }
    }

}
