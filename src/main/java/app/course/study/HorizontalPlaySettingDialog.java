/*
 * Side-panel variant of the video settings panel. It reuses the base dialog's timer,
 * background-play and settings-page handling, swaps in its own layout and background-play
 * drawables, and adds a speed radio group wired straight to the video view. show() first runs the
 * base sequence (display, loadSpeed, restoreTimer, refreshBackgroundButton). It then resizes the
 * window, anchors it to the right edge, and hides the background-play and speed sections according
 * to the user's study configuration.
 */
package app.course.study;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserInfo2;
import androidx.core.content.res.ResourcesCompat;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import app.helper.PrefStore;

public class HorizontalPlaySettingDialog extends VideoPlaySettingDialog {

    private RadioGroup speedRadioGroup;
    private ImageView countDownIcon;

    private LinearLayout multiMidLayout;

    private TextView horizontalBackgroundText;
    /**
     * Maps each of the six speed buttons to a rate from 0.5x to 2x and applies it to the video at
     * once. An unrecognised id keeps the previous playSpeed but still reapplies it.
     */
    private RadioGroup.OnCheckedChangeListener speedCheckedListener = (group, checkedId) -> {
        if (checkedId == R.id.multiple_play_0) {
            playSpeed = 0.5f;
        } else if (checkedId == R.id.multiple_play_1) {
            playSpeed = 0.75f;
        } else if (checkedId == R.id.multiple_play_2) {
            playSpeed = 1.0f;
        } else if (checkedId == R.id.multiple_play_3) {
            playSpeed = 1.25f;
        } else if (checkedId == R.id.multiple_play_4) {
            playSpeed = 1.5f;
        } else if (checkedId == R.id.multiple_play_5) {
            playSpeed = 2f;
        }
        videoView.setSpeed(playSpeed);
    };

    public HorizontalPlaySettingDialog(Context context, View detailView) {
        super(context, detailView);
        // Replaces the background-play drawables the superclass constructor loaded, so
        // refreshBackgroundButton here draws the side-panel artwork.
        backgroundNormalDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.broadside_button_background_video_normal, context.getTheme());
        backgroundPressedDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.broadside_button_background_video_press, context.getTheme());
    }

    @Override
    protected void initDialogViews() {
        super.initDialogViews();
        countDownIcon = dialog.findViewById(R.id.iv_count_down);
        speedRadioGroup = dialog.findViewById(R.id.video_setting_multiple);
        // This runs from the superclass constructor, before this class's field initializers, so
        // speedCheckedListener is still null here. The listener only takes effect once loadSpeed
        // reattaches it during show().
        speedRadioGroup.setOnCheckedChangeListener(speedCheckedListener);
        horizontalBackgroundText = dialog.findViewById(R.id.tv_set_background_play);
        multiMidLayout = dialog.findViewById(R.id.layout_mid_muti_setting);
    }

    @Override
    protected void refreshBackgroundButton() {
        backgroundPlayText.setVisibility(View.VISIBLE);
        // The button is highlighted only when background play is both stored as on and currently
        // allowed. Otherwise it gets the normal colour and icon.
        if (PrefStore.getInstance().getTenantBoolean("key_video_background_play") && backgroundEnabled) {
            backgroundPlayText.setTextColor(context.getResources().getColor(R.color.color_f));
            backgroundPlayText.setCompoundDrawablesWithIntrinsicBounds(null, backgroundPressedDrawable, null, null);
        } else {
            backgroundPlayText.setTextColor(context.getResources().getColor(R.color.white));
            backgroundPlayText.setCompoundDrawablesWithIntrinsicBounds(null, backgroundNormalDrawable, null, null);
        }
    }

    @Override
    protected void restoreTimer() {
        super.restoreTimer();
    }

    @Override
    protected void loadSpeed() {
        super.loadSpeed();
        // Detaches the listener so checking the button for the current speed does not fire
        // speedCheckedListener and reapply the speed.
        speedRadioGroup.setOnCheckedChangeListener(null);
        // Speeds 0.5 to 1.5 step by 0.25, so the index is (speed - 0.5) / 0.25; for example, 1.25
        // gives 3. A speed of 2.0 would give 6, past the sixth button at index 5, hence the
        // special case.
        if (playSpeed == 2.0f) { //2倍速特殊处理
            ((RadioButton) speedRadioGroup.getChildAt(5)).setChecked(true);
        } else {
            ((RadioButton) speedRadioGroup.getChildAt((int) ((playSpeed - 0.5f) / 0.25f))).setChecked(true);
        }
        speedRadioGroup.setOnCheckedChangeListener(speedCheckedListener);
    }

    @Override
    public void show() {
        super.show();
        bottomDialog.getDialog().getWindow().setWindowAnimations(R.style.RightDialogsAnimation);
        bottomDialog.getDialog().getWindow().setLayout(EnvironmentUtils.getScreenHeight() / 2, EnvironmentUtils.getScreenWidth());//对话框宽为屏幕高度的一半，高为屏幕宽度
        bottomDialog.getDialog().getWindow().setGravity(Gravity.RIGHT);
        UserInfo2 info = UserInfo2.getInstance(context);
        // Repeats the base class's config check for this layout's own views. A true backstage_play
        // hides the background-play label and forces the stored flag off, and a true multiple_play
        // hides the middle speed section.
        if (info != null && info.getStudy_config() != null && info.getStudy_config().size() != 0) {
            for (UserInfo2.StudyConfigItem item : info.getStudy_config()) {
                if ("backstage_play".equals(item.getSysKey()) && item.isSysValue())
                {
                    horizontalBackgroundText.setVisibility(View.GONE);
                    PrefStore.getInstance().
                            putTenantBoolean("key_video_background_play", false).
                            commit();
                }
                if ("multiple_play".equals(item.getSysKey()) && item.isSysValue())
                {
                    multiMidLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void selectTimerOption(boolean unZeroOpt) {
        super.selectTimerOption(unZeroOpt);
        // The countdown and its icon are visible only while a non-zero timer option is selected.
        countDownView.setVisibility(unZeroOpt ? View.VISIBLE : View.GONE);
        countDownIcon.setVisibility(unZeroOpt ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_setting_horizontal;
    }
}
