/*
 * Bottom-sheet panel of video playback options: a sleep timer, background play, and a link to the
 * full settings page. The constructor loads button drawables and then builds the views through
 * initDialogViews. Subclass overrides of initDialogViews or getLayoutId therefore run before that
 * subclass's own field initializers. Timer state lives in tenant preferences (end flag, start
 * time, trigger time, selected index), so it survives closing the dialog. setAlarm writes that
 * state and schedules an exact AlarmManager broadcast, restoreTimer rebuilds the on-screen
 * countdown from it on each show(), and onFinishCountDown clears it.
 */
package app.course.study;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.receiver.AlarmReceiver;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.VideoSettingActivity;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import androidx.core.content.res.ResourcesCompat;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.BottomDialog;
import com.jalvidor.lib.ui.widget.countdownview.CountDownListener;
import com.jalvidor.lib.ui.widget.countdownview.CountDownView;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.Date;

import app.helper.DateFormatUtils;
import app.helper.PrefStore;

public class VideoPlaySettingDialog implements CountDownListener {

    protected BottomDialog bottomDialog;
    protected Dialog dialog;
    protected TextView multiplePlayText, setTimePlayText, backgroundPlayText;
    protected RadioGroup timeRadioGroup;
    protected TextView playSettingText;
    protected CountDownView countDownView;
    protected Drawable multipleNormalDrawable, multiplePressedDrawable, setTimeNormalDrawable, setTimePressedDrawable, backgroundNormalDrawable, backgroundPressedDrawable;
    protected ElnVideoView videoView;

    protected Context context;

    /**
     * Last known playback speed, refreshed from the video view by loadSpeed on each show().
     */
    protected float playSpeed = 1.0f;
    /**
     * When false, the background-play button only shows a toast and never changes the stored flag,
     * and the horizontal subclass draws the button as off.
     */
    protected boolean backgroundEnabled = true;

    /**
     * Each option maps to a duration and a child index. radio_0 cancels the timer, while radio_1,
     * radio_2 and radio_3 set 15, 30 and 60 minutes at indexes 1, 2 and 3. The index is stored so
     * selectTimerOption can check the same button later.
     */
    protected RadioGroup.OnCheckedChangeListener timeCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radio_0) {
                setAlarm(0, 0);
                selectTimerOption(false);
            } else if (checkedId == R.id.radio_1) {
                setAlarm(15, 1);
                selectTimerOption(true);
            } else if (checkedId == R.id.radio_2) {
                setAlarm(30, 2);
                selectTimerOption(true);
            } else if (checkedId == R.id.radio_3) {
                setAlarm(60, 3);
                selectTimerOption(true);
            }
            bottomDialog.dismiss();
            onSettingChanged();
        }
    };

    public VideoPlaySettingDialog(Context context, View detailView) {
        this.context = context;
        videoView = detailView.findViewById(R.id.videoView);
        multipleNormalDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bottom_button_multiple_play_normal, context.getTheme());
        multiplePressedDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bottom_button_multiple_play_press, context.getTheme());
        setTimeNormalDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bottom_button_set_time_play_normal, context.getTheme());
        setTimePressedDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bottom_button_set_time_play_press, context.getTheme());
        backgroundNormalDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bottom_button_video_background_normal, context.getTheme());
        backgroundPressedDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bottom_button_video_background_press, context.getTheme());
        initDialogViews();
    }

    protected void initDialogViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(getLayoutId(), null);
        bottomDialog = new BottomDialog.Builder(context).setCustomView(contentView).build();
        dialog = bottomDialog.getDialog();
        multiplePlayText = dialog.findViewById(R.id.tv_multiple_play);
        setTimePlayText = dialog.findViewById(R.id.tv_set_time_play);
        backgroundPlayText = dialog.findViewById(R.id.tv_set_background_play);
        playSettingText = dialog.findViewById(R.id.tv_set_play_setting);
        UserInfo2 info = UserInfo2.getInstance(context);
        // Study config can hide features. A true backstage_play hides the background button and
        // forces the stored flag off, and a true multiple_play hides the speed entry.
        if (info != null && info.getStudy_config() != null && info.getStudy_config().size() != 0) {
            for (UserInfo2.StudyConfigItem item : info.getStudy_config()) {
                if ("backstage_play".equals(item.getSysKey()) && item.isSysValue()) {
                    backgroundPlayText.setVisibility(View.GONE);
                    PrefStore.getInstance().
                            putTenantBoolean("key_video_background_play", false).
                            commit();
                }
                if ("multiple_play".equals(item.getSysKey()) && item.isSysValue()) {
                    multiplePlayText.setVisibility(View.GONE);
                }
            }
        }
        timeRadioGroup = dialog.findViewById(R.id.video_setting_time_set);
        countDownView = dialog.findViewById(R.id.view_count_down);
        // The countdown reports reaching zero back to onFinishCountDown.
        countDownView.setListener(this);

        backgroundPlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backgroundEnabled) {
                    ToastUtil.showToast(context, R.string.course_face_verify_background_not_enable);
                    return;
                }
                // Toggles the stored flag; only turning it on also tells the video view to enter
                // background mode.
                if (!PrefStore.getInstance().getTenantBoolean("key_video_background_play", false)) { //开启后台播放
                    videoView.enterBackground();
                    PrefStore.getInstance().
                            putTenantBoolean("key_video_background_play", true).
                            commit();
                } else {
                    PrefStore.getInstance().
                            putTenantBoolean("key_video_background_play", false).
                            commit();

                }
                refreshBackgroundButton();
                bottomDialog.dismiss();
                onSettingChanged();
            }
        });

        playSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                ((BrowserHomeActivity) context).findViewById(R.id.rl_browser_home).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSettingChanged();
                        VideoSettingActivity.launch(context, ((BrowserHomeActivity) context).getScreenConfiguration(), backgroundEnabled);
                    }
                }, 400);
            }
        });
        timeRadioGroup.setOnCheckedChangeListener(timeCheckedListener);
    }

    protected int getLayoutId() {
        return R.layout.video_setting_vertical;
    }

    /**
     * Tears the sheet down for good. Because bottomDialog is nulled, show() cannot be used
     * afterwards, while dismissIfShowing checks for that null.
     */
    public void dismissDialog() {
        bottomDialog.dismiss();
        bottomDialog = null;
        countDownView.stop();
    }

    public void dismissIfShowing() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    // Subclasses must override this.
    protected void refreshBackgroundButton() {
        throw null;
    }

    /**
     * Empty hook run after each user change from the timer, background or settings buttons.
     */
    protected void onSettingChanged() {

    }

    protected void restoreTimer() {
        long endTime = PrefStore.getInstance().getTenantLong("key_video_timer_trigger");
        // A zero trigger or a set end flag means no timer is running, so the alarm is cancelled
        // and the off option is checked.
        if (0 == endTime || PrefStore.getInstance().getTenantBoolean("key_video_timer_end")) {
            setAlarm(0, 0);
            selectTimerOption(false);
            return;
        }

        // Integer division truncates: 90,500 ms left gives 90 s, and the countdown restarts at
        // 90,000 ms. A trigger already in the past goes to the else branch and clears the timer.
        long remainSec = (endTime - System.currentTimeMillis()) / 1000;
        if (remainSec > 0) {
            selectTimerOption(true);
            countDownView.stop();
            countDownView.setStartDuration(remainSec * 1000);
            FLog.d("AlarmReceiver " + this.getClass().getSimpleName(), DateFormatUtils.formatDate("yyyy.MM.dd HH:mm:ss:SSS", new Date()) + " remainSec: " + remainSec);
            countDownView.start();
        } else {
            setAlarm(0, 0);
            selectTimerOption(false);
        }
    }


    protected void loadSpeed() {
        // Subclasses read playSpeed after this call to check the matching speed button.
        playSpeed = videoView.getSpeed();
    }

    /**
     * A value of 0 minutes switches the timer off; any other value schedules it. The existing
     * alarm is cancelled first, so a new choice replaces the old one.
     */
    protected void setAlarm(long minutes, int selectIndex) {
        FLog.d("AlarmReceiver", DateFormatUtils.formatDate("yyyy.MM.dd HH:mm:ss:SSS", new Date()) + " setAlarm");
        //开启关闭当前视频定时器，利用AlarmManager的精确广播
        Intent videoTimerIntent = new Intent(context, AlarmReceiver.class);
        videoTimerIntent.setAction("video_timer_play");
        // Request code 2184, with the same action and receiver, identifies the pending broadcast,
        // so the cancel below matches the alarm set by an earlier call.
        PendingIntent sender = PendingIntent.getBroadcast(context, 2184, videoTimerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(sender);//cancel

        // Stored before the branch; the off branch then overwrites it with 0.
        PrefStore.getInstance().putTenantInt("key_video_timer_select_index", selectIndex).commit();

        if (0 == minutes) { //CLOSE
            PrefStore.getInstance()
                    .putTenantBoolean("key_video_timer_end", true)
                    .commit();
            PrefStore.getInstance()
                    .putTenantLong("key_video_time_start", 0)
                    .commit();
            PrefStore.getInstance()
                    .putTenantLong("key_video_timer_trigger", 0)
                    .commit();
            PrefStore.getInstance().putTenantInt("key_video_timer_select_index", 0)
                    .commit();
            countDownView.stop();
        } else {
            SystemClock.elapsedRealtime();
            long startTime = System.currentTimeMillis();
            // Holds a wall-clock time from currentTimeMillis, matching the RTC_WAKEUP alarms
            // below. For example, 15 minutes puts it 900,000 ms after startTime.
            long elapsedRealtimeTrigger = startTime + minutes * 60 * 1000;
            FLog.d("AlarmReceiver", "startTime: " + startTime + " elapsedRealtimeTrigger： " + elapsedRealtimeTrigger);
            PrefStore.getInstance()
                    .putTenantBoolean("key_video_timer_end", false)
                    .commit();
            PrefStore.getInstance()
                    .putTenantLong("key_video_time_start", startTime)
                    .commit();
            PrefStore.getInstance()
                    .putTenantLong("key_video_timer_trigger", elapsedRealtimeTrigger)
                    .commit();
            //开启关闭定时器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0及以上
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, elapsedRealtimeTrigger, sender);
            } else {
                // Below API 23 an exact alarm is set without the idle allowance used above.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, elapsedRealtimeTrigger, sender);
            }
            countDownView.stop();
            // The on-screen countdown restarts at the full chosen duration, independently of the
            // alarm.
            countDownView.setStartDuration(minutes * 60 * 1000);
            countDownView.start();
        }
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    /**
     * Shows the sheet, then syncs it to the current state in order: speed, timer countdown,
     * background button. Subclass overrides of each step run here.
     */
    public void show() {
        bottomDialog.show();
        loadSpeed();
        restoreTimer();
        refreshBackgroundButton();
    }

    protected void selectTimerOption(boolean unZeroOpt) {
        // Detaches the listener while checking. Otherwise the programmatic check would re-enter
        // timeCheckedListener, which calls setAlarm again and dismisses the sheet. The stored
        // index must match the child order of the radio group.
        timeRadioGroup.setOnCheckedChangeListener(null);
        int index = unZeroOpt ? PrefStore.getInstance().getTenantInt("key_video_timer_select_index") : 0;
        ((RadioButton) timeRadioGroup.getChildAt(index)).setChecked(true);
        timeRadioGroup.setOnCheckedChangeListener(timeCheckedListener);
    }

    @Override
    public void onFinishCountDown() {
        FLog.d("AlarmReceiver", DateFormatUtils.formatDate("yyyy.MM.dd HH:mm:ss:SSS", new Date()) + " onFinishCountDown");
        PrefStore.getInstance()
                .putTenantBoolean("key_video_timer_end", true)
                .commit();
        PrefStore.getInstance()
                .putTenantLong("key_video_time_start", 0)
                .commit();
        PrefStore.getInstance()
                .putTenantLong("key_video_timer_trigger", 0)
                .commit();
        PrefStore.getInstance().putTenantInt("key_video_timer_select_index", 0)
                .commit();
        setAlarm(0, 0);
        selectTimerOption(false);
        videoView.showCountdownFinished();
        videoView.reloadVideo();
        videoView.setVideoPauseByCountdown(true);
    }
}
