/*
 * Shows the live document view with a hand-up countdown, a right-hand menu, fullscreen and
 * doc/video switch buttons, and an optional watermark. initView wires the views and registers the
 * doc view with the delegate's player, so mDelegate must already be set when the view is created.
 * The host calls public setters to swap the doc with an empty placeholder, show the menu, update
 * the countdown and apply watermark settings. Most of these setters return early when the fragment
 * is not added.
 */
package app.live.ui;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSettings;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.ms.R;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;
import com.gensee.wrap.IPlayer;
import com.gensee.wrap.VodPlayerWrapper;

import app.helper.UserInfoFieldHelper;

public class DocFragment extends BaseLiveFragment<BaseLiveFragment.LiveDelegate> implements OnDocViewEventListener, View.OnClickListener {

    private GSDocViewGx docView;
    private View emptyView;
    private View rightMenu;
    private TextView handUpText;

    private WaterMarkView waterMark;
    private WaterMarkConfig waterMarkVo;

    /**
     * While the countdown is positive, the text set by the caller stays and the background
     * switches to icon_handup_2. Otherwise the text is cleared and icon_handup_1 is restored.
     */
    private void updateHandUp(boolean isHandUp) {
        if (isHandUp) {
            handUpText.setBackgroundResource(R.drawable.icon_handup_2);
        } else {
            handUpText.setText("");
            handUpText.setBackgroundResource(R.drawable.icon_handup_1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_doc;
    }

    /**
     * FULL mode tiles the text over the config's row-by-column grid and passes 0, 0 as the last
     * two arguments. Other modes use a fixed 9-by-9 grid and pass the row and column derived from
     * position instead. Opacity is scaled by 255, so an opacity of 1 becomes 255, and the slope is
     * negated.
     */
    private void applyWaterMark(WaterMarkConfig waterMarkVo) {
        String text = app.helper.UserInfoFieldHelper.getUserInfoField(getActivity(), waterMarkVo.contentType);
        int textSize = app.helper.UserInfoFieldHelper.getDefaultSizeForType(waterMarkVo.fontSize);
        if (WaterMarkConfig.StyleMode.FULL.getLabel().equals(waterMarkVo.styleModeType)) {
            // FULL MODE
            waterMark.setWaterMark(text, waterMarkVo.row, waterMarkVo.column, waterMarkVo.opacity * 255, textSize, -waterMarkVo.slop, 0, 0);
        } else {
            int rowValue = UserInfoFieldHelper.getFirstRowValue(waterMarkVo.position);
            int columnValue = UserInfoFieldHelper.getSecondRowValue(waterMarkVo.position);
            waterMark.setWaterMark(text, 9, 9, waterMarkVo.opacity * 255, textSize, -waterMarkVo.slop, rowValue, columnValue);
        }

        // This runs after updateWaterMark has made the view visible, so secondSwitchStatus decides
        // the final visibility.
        waterMark.setVisibility(waterMarkVo.secondSwitchStatus ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView(final View rootView) {
        emptyView = rootView.findViewById(R.id.layout_doc_empty);
        rightMenu = rootView.findViewById(R.id.layout_live_right_menu);
        // The right menu starts hidden and comes back only through setRightMenuHidden(false).
        rightMenu.setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_live_open_close).setVisibility(View.GONE);
        TextView videoSwitch = (TextView) rootView.findViewById(R.id.tv_live_doc_switch);
        videoSwitch.setBackgroundResource(R.drawable.icon_live_video_switch_selector);
        videoSwitch.setVisibility(View.VISIBLE);
        videoSwitch.setOnClickListener(this);
        TextView fullScreen = (TextView) rootView.findViewById(R.id.tv_live_full_screen);
        fullScreen.setEnabled(true);
        fullScreen.setOnClickListener(this);
        fullScreen.setBackgroundResource(R.drawable.icon_live_fullscreen_close_selector);
        handUpText = (TextView) rootView.findViewById(R.id.tv_hand_up);
        handUpText.setOnClickListener(this);

        waterMark = (WaterMarkView) rootView.findViewById(R.id.water_mark_live_doc);

        // 界面展示及自适应
        docView = (GSDocViewGx) rootView.findViewById(R.id.gsDocView);
        emptyView.setOnClickListener(this);
        docView.showAdaptViewWidthAlignTop();
        docView.setOnDocViewClickedListener(this);
        docView.setBackgroundColor(rootView.getResources().getColor(R.color.b_2_g));

        IPlayer player = mDelegate.getPlayer();
        // 直播/点播互动
        player.setGSDocViewGx(docView);
        // A VodPlayerWrapper player gets no hand-up button, but updateHandUpCount still writes to
        // the hidden view.
        if (player instanceof VodPlayerWrapper) {
            rootView.findViewById(R.id.tv_hand_up).setVisibility(View.GONE);
        }
    }

    public void hideDoc() {
        if (!isAdded()) return;
        if (docView.getVisibility() != View.GONE) {
            docView.setVisibility(View.GONE);
        }
    }

    /**
     * time is treated as milliseconds and shown in whole seconds, so 15300 gives "15s". Zero or a
     * negative value ends the countdown and resets the button.
     */
    public void updateHandUpCount(long time) {
        if (!isAdded()) return;
        if (time > 0) {
            handUpText.setText(String.valueOf(time / 1000) + "s");
            updateHandUp(true);
        } else {
            updateHandUp(false);
        }
    }

    public void setRightMenuHidden(boolean hidden) {
        if (!isAdded()) return;
        if (rightMenu != null) {
            if (hidden) {
                if (rightMenu.getVisibility() != View.GONE)
                    rightMenu.setVisibility(View.GONE);
            } else {
                if (rightMenu.getVisibility() != View.VISIBLE)
                    rightMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the doc view and the empty placeholder opposite each other. The placeholder is changed
     * only when it is VISIBLE or GONE, so an INVISIBLE placeholder is left as it is.
     */
    public void setDocVisible(boolean visible) {
        if (!isAdded()) return;
        int v = emptyView.getVisibility();
        if (visible) {
            showDoc();
            if (v == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            hideDoc();
            if (v == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the first config in the list is used. A null or empty list keeps the config from the
     * previous call.
     */
    public void updateWaterMark(boolean isWatchLive, WaterMarkSettings mWatermarkSettings) {
        // When not watching live, or with no settings, the stored config is left unchanged.
        if (!isWatchLive || mWatermarkSettings == null)
            return;

        if (mWatermarkSettings.waterMarkVoList != null && !mWatermarkSettings.waterMarkVoList.isEmpty()) {
            waterMarkVo = mWatermarkSettings.waterMarkVoList.get(0);
        }
        // When the switch is off the mark is hidden, but only after the new config has already
        // been stored.
        if (!mWatermarkSettings.waterMarkSwitch) {
            waterMark.setVisibility(View.GONE);
            return;
        }

        waterMark.setVisibility(View.VISIBLE);

        // A config of another module type leaves the mark visible, showing whatever it last drew.
        if (waterMarkVo != null && WaterMarkConfig.ModuleType.LIVE.getLabel().equals(waterMarkVo.waterMarkType)) {
            applyWaterMark(waterMarkVo);
        }
    }

    public void showDoc() {
        if (!isAdded()) return;
        if (docView.getVisibility() != View.VISIBLE) {
            docView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The full-screen button calls onFullScreen(false, 2) and then hides the right menu. A tap
        // on the empty placeholder calls onHideOther only in fullscreen.
        switch (v.getId()) {
            case R.id.tv_hand_up:
                mDelegate.onHandUp();
                break;
            case R.id.tv_live_full_screen:
                mDelegate.onFullScreen(false, 2);
                setRightMenuHidden(true);
                break;
            case R.id.layout_doc_empty:
                if (mDelegate.isFullScreen()) {
                    mDelegate.onHideOther();
                }
                break;
            case R.id.tv_live_doc_switch:
                mDelegate.onDocVideoSwitch();
                break;
        }
    }

    @Override
    public boolean onEndHDirection(IGSDocView igsDocView, int i, int i1) {
        return false;
    }

    @Override
    public boolean onDoubleClicked(IGSDocView igsDocView) {
        // Resets the doc to fit its width aligned to the top, the same layout set in initView.
        igsDocView.showAdaptViewWidthAlignTop();
        return true;
    }

    @Override
    public boolean onSingleClicked(IGSDocView igsDocView) {
        // Matches a tap on the empty placeholder: the delegate is told only in fullscreen.
        if (mDelegate.isFullScreen()) {
            mDelegate.onHideOther();
        }
        return true;
    }
}
