/*
 * Builds the shared screen for course browsing: a title bar with back and share buttons, optional
 * content and a control bar that subclasses supply, and a countdown of the remaining recommended
 * study time. onCreateView asks the subclass hooks for content and control views and places them
 * in a RelativeLayout, so title and share helpers only work once it has run. The progress fields
 * currentProgress, passTime and realStudyTime are kept here and updated by subclasses. First-use
 * state is held in PrefStore under a key that each subclass chooses.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.InviteRegisterActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.ms.R;

import app.helper.PrefStore;

public abstract class BaseBrowserFragment<T> extends BaseFragment<T> implements View.OnClickListener {
    protected View mTitleBar;//标题栏
    protected View mControlBar;//控制栏
    protected RelativeLayout mRootView;
    protected View mContentView;
    private TextView mTitleView;//标题文字
    private ImageView mRightBtn;
    private TextView mTvRecommendTime;
    /**
     * Progress value returned by getCurrentProgress; only setCurrentProgress writes it here.
     */
    protected int currentProgress;//学习进度
    /**
     * Study time, in seconds, that must be reached; updateRecommendTime shows passTime minus
     * realStudyTime as the time still needed.
     */
    protected int passTime;//通过学习时长
    /**
     * Seconds already studied; set by updateAlreadyReadTime or by subclasses and compared against
     * passTime.
     */
    protected int realStudyTime;
    protected String courseId;
    protected String solutionId;
    protected String planId;

    public boolean needHardwareAcceleration() {
        return false;
    }

    public boolean needCheckRead() {
        return true;
    }

    public abstract boolean hasRead();

    /**
     * Precondition: mDelegate must be a BrowserHomeActivity, otherwise the cast throws
     * ClassCastException.
     */
    public boolean faceCollectRecNotFinished() {
        return ((BrowserHomeActivity) mDelegate).faceCollectRecNotFinished();
    }

    /**
     * 设置标题栏文本
     */
    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    protected String getFirstUseKey() {
        return "";
    }

    /**
     * Hook called from onCreateView; returning null means no control bar is added and the control
     * bar show/hide methods do nothing.
     */
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Hook called from onCreateView after the title bar views are found, so overrides may already
     * call setTitle and setShareState; null means no content view.
     */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * 是否为第一次浏览
     */
    protected boolean isFirstUse() {
        // An empty key always gives false, so a subclass that keeps the default key never counts
        // as a first use; otherwise the stored flag defaults to true until setFirstUseFalse writes
        // false.
        String key = getFirstUseKey();
        return !TextUtils.isEmpty(key) && PrefStore.getInstance().getBoolean(key, true);
    }

    protected void setFirstUseFalse() {
        String key = getFirstUseKey();
        if (!TextUtils.isEmpty(key)) {
            // commit writes synchronously, so the flag is saved before isFirstUse is read again.
            PrefStore.getInstance().putBoolean(key, false).commit();
        }
    }

    public void notifyCourseFinish(boolean requestNext) {
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    protected void setCurrentProgress(int progress) {
        currentProgress = progress;
    }

    /**
     * Precondition: onCreateView must have run, because mRightBtn is null before then.
     */
    protected void setShareState(boolean state) {
        if (state) {
            mRightBtn.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setVisibility(View.GONE);
        }
    }

    protected boolean isActionBarCoverContent() {
        return true;
    }

    /**
     * True whenever the title bar is VISIBLE; a title bar that is INVISIBLE or GONE gives false.
     */
    protected boolean needFullScreen() {
        if (mTitleBar.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * show=true hides both bars (INVISIBLE, keeping their layout space) and show=false shows them
     * again; a bar that was never created is skipped.
     */
    public void showFullScreen(boolean show) {
        if (show) {
            hideTitleBar();
            hideControlBar();
        } else {
            showTitleBar();
            showControlBar();
        }
    }

    public abstract void refreshView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is inflated first so mTitleView and mRightBtn exist before the subclass
        // hooks run below.
        mTitleBar = inflater.inflate(R.layout.browser_title_layout, container, false);
        mTitleBar.findViewById(R.id.left_btn).setOnClickListener(this);
        mTitleView = (TextView) mTitleBar.findViewById(R.id.title);
        mRightBtn = (ImageView) mTitleBar.findViewById(R.id.right_btn);
        mTvRecommendTime = (TextView) mTitleBar.findViewById(R.id.tv_recommend_time);
        mRightBtn.setBackgroundResource(R.drawable.btn_share);
        mRightBtn.setVisibility(View.GONE);
        mRightBtn.setOnClickListener(this);

        mRootView = new RelativeLayout(mActivity);
        mRootView.setBackgroundColor(getResources().getColor(R.color.browser_bg));
        mContentView = onCreateContentView(inflater, container, savedInstanceState);
        mControlBar = onCreateControlBarView(inflater, container, savedInstanceState);

        // RelativeLayout draws later children on top, so adding the content before the title bar
        // makes the title bar overlay the content.
        if (isActionBarCoverContent()) {
            //标题栏覆盖在内容区域之上
            if (mContentView != null) {
                mRootView.addView(mContentView);
            }
            mRootView.addView(mTitleBar);
        } else {
            mRootView.addView(mTitleBar);
            if (mContentView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // In this mode the content starts below the view with id title_rl instead of
                // underneath the title bar.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.title_rl);
                mRootView.addView(mContentView, layoutParams);
            }
        }
        // The control bar is pinned to the bottom and added last, so it draws above the content.
        if (mControlBar != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRootView.addView(mControlBar, layoutParams);
        }

        return mRootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            mActivity.onBackPressed();
        } else if (v.getId() == R.id.right_btn) {
            // Sharing only happens when the delegate is a BrowserHomeActivity with queried data; a
            // null event makes the tap do nothing.
            if (mDelegate instanceof BrowserHomeActivity) {
                BrowserEvent event = ((BrowserHomeActivity) mDelegate).queryData();
                if (event == null) {
                    return;
                }
                // The share text is filled with the app name, the event's nodeTitle and its title,
                // in that order.
                String content = String.format(mActivity.getString(R.string.node_share_content), mActivity.getString(R.string.app_name),event.nodeTitle, event.title);
                InviteRegisterActivity.shareIntent(mActivity, mActivity.getString(R.string.app_name), content);
            }
        }
    }

    public void hideTitleBar() {
        // INVISIBLE keeps the bar's space, so a content view placed below it does not move.
        if (mTitleBar != null && mTitleBar.getVisibility() != View.INVISIBLE) {
            mTitleBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike hideTitleBar this uses GONE, so the bar gives up its space in the layout.
     */
    public void hideTitleBar_Gone() {
        if(mTitleBar != null){
            mTitleBar.setVisibility(View.GONE);
        }
    }

    public void showTitleBar() {
        if (mTitleBar != null && mTitleBar.getVisibility() != View.VISIBLE) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideControlBar() {
        if (mControlBar != null && mControlBar.getVisibility() != View.INVISIBLE) {
            mControlBar.setVisibility(View.INVISIBLE);
        }
    }

    public void showControlBar() {
        if (mControlBar != null && mControlBar.getVisibility() != View.VISIBLE) {
            mControlBar.setVisibility(View.VISIBLE);
        }
    }

    public abstract void pauseCourse();

    public abstract void resumeCourse();

    public void updateAlreadyReadTime(int realStudyTime) {
        this.realStudyTime = realStudyTime;
    }

    public interface BrowserCallback {
        void onOpenMenu();

        void onShutDownBreak(BrowserEvent event);

        void onBreakExcise(BrowserEvent event);

        void onChangeScreenConfiguration();

        void onCourseFinished(boolean finish);

        void getProgress(int progress);

        BrowserEvent queryData();

        BrowserEvent queryBreakData();

        void showMaskLayerView(int landId, int PortId);

        void onFullScreen(boolean needLandLayout, boolean portrait);
    }

    public void displayRecommendTime(boolean show, final int recommendTime) {
        // getString needs the fragment attached, so nothing is updated before it is added; when
        // hiding, the text is still rewritten first.
        if (isAdded()) {
            mTvRecommendTime.setText(getString(R.string.finish_course_recommend_time, convertSecondsToFormat(recommendTime)));
            mTvRecommendTime.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void updateRecommendTime() {
        // Shown only while time remains; e.g. passTime 300 and realStudyTime 120 show 180 seconds
        // as 00:03:00, while 300 and 300 hide the text.
        displayRecommendTime(passTime - realStudyTime > 0, passTime - realStudyTime);
    }

    /**
     * Splits seconds into hours, minutes and seconds; e.g. 3725 gives 1 hour, 62 - 60 = 2 minutes
     * and 3725 - 3600 - 120 = 5 seconds, so 01:02:05.
     */
    private String convertSecondsToFormat(int recommendTime) {
        int hours = recommendTime / 3600;
        int minutes = recommendTime / 60 - hours * 60;
        int seconds = recommendTime - hours * 3600 - minutes * 60;
        // Only the seconds part is clamped at zero; hours and minutes are printed as computed.
        return String.format("%02d:%02d:%02d", hours, minutes, seconds < 0 ? 0 : seconds);
    }
}
