/*
 * Shows the signed-in user's club membership detail: level badge, points, progress toward the next
 * level and which perk icons are unlocked. onCreate binds the views, loads the stored user's
 * avatar, registers clubCallback with appRuntime and asks the RemoteDataManager for member info.
 * The answer arrives in respMemberClubInfo, which stores the LevelEn in memberInfo and calls
 * showMemberInfo to fill the screen; a failed request shows a toast and closes the screen.
 * clubCallback stays registered until onDestroy, so its other handlers can persist the user's club
 * flag and post EventBus messages while the screen is open.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.runtime.ApiResponse;
import app.event.Message2;
import app.helper.ImageControllerUtil;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.FlagEn;
import com.jalvidor.base.common.entity.LevelEn;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.RecordEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.view.EliteDetailImageView;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class EliteInfoDetailActivity extends BaseActivity {

    private EliteDetailImageView detailIcon;

    private ImageView backButton;
    private SimpleDraweeView avatar;
    private TextView levelText;
    private TextView scoreText;
    private TextView scoreStartText;
    private TextView scoreStartLevelText;
    private TextView scoreEndText;
    private TextView scoreEndLevelText;
    private ProgressBar progressBar;
    private TextView scoreMoreText;

    private EliteDetailImageView rightOne;
    private EliteDetailImageView rightTwo;
    private EliteDetailImageView rightThree;
    private EliteDetailImageView rightFour;
    private EliteDetailImageView rightFive;
    private EliteDetailImageView rightSix;
    private EliteDetailImageView rightSeven;

    private ImageView progressRightImage;

    /**
     * Null until respMemberClubInfo succeeds with data; showMemberInfo reads it without its own
     * null check, so it must only be called after a non-null assignment.
     */
    private LevelEn memberInfo;
    /**
     * Taken from UserInfo2.getInstance in onCreate; respMemberClubAgree writes the club flag
     * through it, so that handler relies on onCreate having run first.
     */
    private UserInfo2 userBean;

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; the back
     * arrow just closes the screen.
     */
    private void initView(){
        detailIcon = findViewById(R.id.img_elite_detail_icon);
        backButton = findViewById(R.id.img_elite_back);
        avatar = findViewById(R.id.civ_elite);
        levelText = findViewById(R.id.tv_detail_lev);
        scoreText = findViewById(R.id.tv_detail_score);
        scoreStartText = findViewById(R.id.tv_detail_score_start);
        scoreStartLevelText = findViewById(R.id.tv_detail_score_start_lev);
        scoreEndText = findViewById(R.id.tv_detail_score_end);
        scoreEndLevelText = findViewById(R.id.tv_detail_score_end_lev);
        progressBar = findViewById(R.id.pgb_srcre);
        scoreMoreText = findViewById(R.id.tv_detail_score_more);

        rightOne = findViewById(R.id.img_right_one);
        rightTwo = findViewById(R.id.img_right_two);
        rightThree = findViewById(R.id.img_right_three);
        rightFour = findViewById(R.id.img_right_four);
        rightFive = findViewById(R.id.img_right_five);
        rightSix = findViewById(R.id.img_right_six);
        rightSeven = findViewById(R.id.img_right_seven);
        EliteDetailImageView rightEight = findViewById(R.id.img_right_eight);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressRightImage = (ImageView) findViewById(R.id.img_pgb_right);
    }

    private void finishActivity() {
        finish();  //销毁
    }
    /**
     * 通过Intent跳转到此Activity
     *
     * @param activity
     */
    public static void launch(Context activity) {
        Intent intent = new Intent(activity, EliteInfoDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 显示精英会员信息
     */
    private void showMemberInfo(){

        if (memberInfo.curLevel != null){
            if (memberInfo.curLevel.equals("1")){
                detailIcon.setImageResource(R.drawable.elite_detail_pt);
            }else if (memberInfo.curLevel.equals("2")){
                detailIcon.setImageResource(R.drawable.elite_detail_qt);
            }else if (memberInfo.curLevel.equals("3")){
                detailIcon.setImageResource(R.drawable.elite_detail_by);
            }else if (memberInfo.curLevel.equals("4")){
                detailIcon.setImageResource(R.drawable.elite_detail_hj);
            }else if (memberInfo.curLevel.equals("5")){
                detailIcon.setImageResource(R.drawable.elite_detail_zs);
            }
        }

        // Each text is overwritten only when its field is non-null, so a missing field keeps the
        // layout's placeholder text.
        if (memberInfo.points != null){
            scoreText.setText(memberInfo.points);
        }

        if (memberInfo.curLevelName != null){
            levelText.setText(memberInfo.curLevelName);
            scoreStartLevelText.setText(memberInfo.curLevelName);
        }
        if (memberInfo.curDownPoint != null){
            scoreStartText.setText(memberInfo.curDownPoint);
        }

        if (memberInfo.nextDownPoint != null){
            scoreEndText.setText(memberInfo.nextDownPoint);
        }

        if (memberInfo.nextLevelName != null){
            scoreEndLevelText.setText(memberInfo.nextLevelName);
        }

        // Three cases set the bar: missing numbers or a level already at or past the next
        // threshold show a full bar with the "done" text, and otherwise the bar shows the span
        // between the current and next thresholds.
        try {
            if (memberInfo.curDownPoint == null ||
                    memberInfo.points == null ||
                    memberInfo.nextDownPoint == null){
                //没有最新信息
                progressBar.setMax(100);
                progressBar.setProgress(100);
                progressRightImage.setImageResource(R.drawable.pgb_left);
                scoreMoreText.setText(getResources().getString(R.string.elite_member_score_done));
            }else if (memberInfo.nextLevel != null &&
                    memberInfo.curLevel != null &&
                    memberInfo.nextLevel.equals(memberInfo.curLevel)){
                //顶级
                scoreStartLevelText.setText(memberInfo.preLevelName);
                // When nextLevel equals curLevel there is no higher level, so the left end is
                // relabelled with the previous level's name and threshold, replacing the values
                // set above.
                scoreStartText.setText(memberInfo.preDownPoint);
                scoreEndText.setText(memberInfo.nextDownPoint);
                scoreEndLevelText.setText(memberInfo.nextLevelName);

                progressBar.setMax(100);
                progressBar.setProgress(100);
                progressRightImage.setImageResource(R.drawable.pgb_left);
                scoreMoreText.setText(getResources().getString(R.string.elite_member_score_done));
            }else {
                // Example: curDownPoint 1000, nextDownPoint 3000, points 1800 gives all 2000, num
                // 800, numTo 1200, so the bar shows 800 of 2000 and the text asks for 1200 more.
                // With points 3200, numTo is -200 and the full bar is shown instead.
                int all = Integer.parseInt(memberInfo.nextDownPoint) - Integer.parseInt(memberInfo.curDownPoint);
                int num = Integer.parseInt(memberInfo.points) - Integer.parseInt(memberInfo.curDownPoint);
                int numTo = Integer.parseInt(memberInfo.nextDownPoint) - Integer.parseInt(memberInfo.points);
                if (numTo <= 0){
                    //升级操作
                    progressBar.setMax(100);
                    progressBar.setProgress(100);
                    progressRightImage.setImageResource(R.drawable.pgb_left);
                    scoreMoreText.setText(getResources().getString(R.string.elite_member_score_done));
                }else {
                    progressBar.setMax(all);
                    progressBar.setProgress(num);
                    scoreMoreText.setText(String.format(getResources().getString(R.string.elite_member_score_need), numTo+""));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Perk icons unlock by level: "2" sets three, "3" five, "4" six, "5" seven, and "1" none;
        // any other non-empty curLevel is drawn like "5". Comparing with "x".equals keeps a null
        // curLevel from throwing.
        if ("2".equals(memberInfo.curLevel)){
            rightOne.setImageResource(R.drawable.elite_right_1);
            rightTwo.setImageResource(R.drawable.elite_right_2);
            rightThree.setImageResource(R.drawable.elite_right_3);
            levelText.setTextColor(Color.parseColor("#8B451D"));

        }else if ("3".equals(memberInfo.curLevel)){
            rightOne.setImageResource(R.drawable.elite_right_1);
            rightTwo.setImageResource(R.drawable.elite_right_2);
            rightThree.setImageResource(R.drawable.elite_right_3);
            rightFour.setImageResource(R.drawable.elite_right_4);
            rightFive.setImageResource(R.drawable.elite_right_5);
            levelText.setTextColor(Color.parseColor("#585858"));

        }else if ("4".equals(memberInfo.curLevel)){
            rightOne.setImageResource(R.drawable.elite_right_1);
            rightTwo.setImageResource(R.drawable.elite_right_2);
            rightThree.setImageResource(R.drawable.elite_right_3);
            rightFour.setImageResource(R.drawable.elite_right_4);
            rightFive.setImageResource(R.drawable.elite_right_5);
            rightSix.setImageResource(R.drawable.elite_right_6);
            levelText.setTextColor(Color.parseColor("#BE7315"));

        }else if ("5".equals(memberInfo.curLevel)){
            rightOne.setImageResource(R.drawable.elite_right_1);
            rightTwo.setImageResource(R.drawable.elite_right_2);
            rightThree.setImageResource(R.drawable.elite_right_3);
            rightFour.setImageResource(R.drawable.elite_right_4);
            rightFive.setImageResource(R.drawable.elite_right_5);
            rightSix.setImageResource(R.drawable.elite_right_6);
            rightSeven.setImageResource(R.drawable.elite_right_7);
            levelText.setTextColor(Color.parseColor("#CA8014"));

        }else if ("1".equals(memberInfo.curLevel)){
            levelText.setTextColor(Color.parseColor("#575757"));
        }
        else {
            if (memberInfo.curLevel != null && memberInfo.curLevel.length() != 0){
                rightOne.setImageResource(R.drawable.elite_right_1);
                rightTwo.setImageResource(R.drawable.elite_right_2);
                rightThree.setImageResource(R.drawable.elite_right_3);
                rightFour.setImageResource(R.drawable.elite_right_4);
                rightFive.setImageResource(R.drawable.elite_right_5);
                rightSix.setImageResource(R.drawable.elite_right_6);
                rightSeven.setImageResource(R.drawable.elite_right_7);
                levelText.setTextColor(Color.parseColor("#CA8014"));
            }
        }

    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so these handlers only fire while the
     * screen exists.
     */
    private ApiResponseRouter clubCallback = new ApiResponseRouter() {

        @Override
        public void respMemberClubInfo(boolean success, ApiResponse<LevelEn> resp) {
            dismissProgress();
            if (success){
                // A success with null data just hides the progress indicator and leaves the screen
                // unfilled.
                memberInfo = resp.data;

                if (memberInfo != null){
                    showMemberInfo();
                }
            }else {
                // A failed info request closes the screen, since there is nothing to show.
                ToastUtil.showLongToast(EliteInfoDetailActivity.this, "请求失败");
                finish();
            }
        }

        @Override
        public void respMemberClubCons(boolean success, ApiResponse<RecordEn> resp) {
            dismissProgress();
            if (success){
            }else {
                ToastUtil.showLongToast(EliteInfoDetailActivity.this, "请求失败");
                // Posts CODE_ELITE_TAB_CLICK_UNDONE with false through EventBus so subscribers
                // elsewhere can react to the failure.
                EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_TAB_CLICK_UNDONE, false));
            }
        }

        @Override
        public void respMemberClubAgree(boolean success, ApiResponse<FlagEn> resp) {
            if (success){
                // Only flag "1" counts as success; any other value takes the failure branch with a
                // toast and the UNDONE message.
                if ("1".equals(resp.data.flag)){
                    //成功
                    ToastUtil.showLongToast(EliteInfoDetailActivity.this, "操作成功");
                    //存入本地
                    userBean.setClub("1");
                    // The club flag is set on the in-memory user and then saved through
                    // updateUserBean before the screen closes and CODE_ELITE_USERINFO_UPDATE is
                    // posted.
                    UserInfo2.updateUserBean(userBean);
                    finish();

                    EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_USERINFO_UPDATE, false));

                }else {
                    dismissProgress();
                    ToastUtil.showLongToast(EliteInfoDetailActivity.this, "操作失败");

                    EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_TAB_CLICK_UNDONE, false));
                }
            }else {
                dismissProgress();
                ToastUtil.showLongToast(EliteInfoDetailActivity.this, "操作失败");

                EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_TAB_CLICK_UNDONE, false));
            }
        }

        @Override
        public void respTenantInfo(boolean success, ApiResponse<PostConfigEn> resp) {

        }
    };


    /** 计时器 */
    private int countdown = 10;
    /**
     * Created in onCreate; countdownRunnable dereferences it, so the runnable must not run before
     * onCreate.
     */
    private TimerHandler timerHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elite_detail_info);

        initView();
        // A no-argument Handler binds to the looper of the creating thread, here the main thread,
        // so countdown posts run on the UI thread.
        timerHandler = new TimerHandler();

        userBean = UserInfo2.getInstance(this);
        // The avatar is loaded only when header_url is non-empty, after addResizeSuffix adjusts
        // the URL.
        if (!StringUtils.isEmpty(userBean.header_url)) {
            avatar.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(userBean.header_url)));
        }

        // The observer is registered before the request is sent so the response callback has a
        // receiver.
        appRuntime.registerObserver(clubCallback);
        ((RemoteDataManager)appRuntime.getManager(3)).getMemberInfo();
        showProgress();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops responses from reaching a destroyed activity and its views.
        appRuntime.unregisterObserver(clubCallback);
    }

    /**
     * 重置倒计时
     */
    public void resetTimeCount() {
        if (timerHandler != null) {
            // Removes any pending countdownRunnable post; countdown itself is not restored to 10.
            timerHandler.removeCallbacks(countdownRunnable);
        }
    }

    /** 倒计时 */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // Each run decrements countdown and reposts itself one second later until it reaches
            // 0; starting from 10 it runs ten times over about nine seconds.
            countdown--;
            if (countdown == 0) {
                resetTimeCount();
            } else {
                timerHandler.postDelayed(this, 1000);

            }
        }
    };

    private class TimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int i = msg.what;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and returns false, so the event is not reported as
        // consumed; other keys get the default handling.
        switch (keyCode) {
            /** 返回事件 */
            case KeyEvent.KEYCODE_BACK:
                finishActivity();  //销毁
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void dismissProgress(){
        setProgressVisible(false);
    }

    protected void showProgress() {
        setProgressVisible(true);
    }

    private void setProgressVisible(boolean visible) {
    }
}
