/*
 * Overrides only the background play button of the video settings dialog. Everything else comes
 * from VideoPlaySettingDialog, which also supplies the text view, drawables, context and
 * backgroundEnabled flag used here.
 */
package app.course.study;

import android.content.Context;
import android.view.View;

import com.jalvidor.ms.R;

import app.helper.PrefStore;

/**
 * Portrait variant of the video settings: the bottom sheet of video_setting_vertical with the
 * sleep timer, background play and the link to the full video settings.
 */
public class PortraitControlHelper extends VideoPlaySettingDialog {

    public PortraitControlHelper(Context context, View detailView) {
        super(context, detailView);
    }

    @Override
    protected void refreshBackgroundButton() {
        // Always visible in portrait, whatever the base class does with it.
        backgroundPlayText.setVisibility(View.VISIBLE);
        // Shown as on only if the stored flag is set and background play is currently allowed.
        if (PrefStore.getInstance().getTenantBoolean("key_video_background_play") && backgroundEnabled) {
            // Colour and icon are set together for each state, so the button never shows one
            // state's colour with the other's icon.
            backgroundPlayText.setTextColor(context.getResources().getColor(R.color.color_f));
            backgroundPlayText.setCompoundDrawablesWithIntrinsicBounds(null, backgroundPressedDrawable, null, null);
        } else {
            backgroundPlayText.setTextColor(context.getResources().getColor(R.color.z_2_f));
            backgroundPlayText.setCompoundDrawablesWithIntrinsicBounds(null, backgroundNormalDrawable, null, null);
        }
    }
}
