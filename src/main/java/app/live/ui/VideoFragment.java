/*
 * Drives the live-room video area. It binds the player's video view, switches among not-started,
 * loading, audio, video and paused layouts, and updates the full-screen, video on/off,
 * document-switch and hand-up buttons. Shared state lives in videoOn, liveStarted and
 * pausedByVideo, which change through showNotStarted, onLiveStarted, onVideoPause and the
 * open/close button. All layout changes go through showState's integer codes, and a pause is laid
 * back over audio or video mode while pausedByVideo stays set. Watermark settings are filtered to
 * the live entry and drawn over the video, and a layout pass after a configuration change sizes
 * the watermark to the video's aspect ratio. initView must run first, since every other method
 * uses the views it binds.
 */
package app.live.ui;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.WaterMarkSettings;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.view.GSVideoView;
import com.gensee.wrap.IPlayer;

import java.util.List;

import app.helper.UserInfoFieldHelper;

/*直播间 video*/
public class VideoFragment extends BaseLiveFragment<BaseLiveFragment.LiveDelegate> implements View.OnClickListener{

    private GestureDetector gestureDetector;
    private IPlayer player;
    private GSVideoView videoView;
    private WaterMarkView waterMarkView;

    private View notStartLayout;
    private View audioLayout;
    private View inviteButton;
    private View rightMenu;

    private TextView openCloseButton;
    private TextView fullScreenButton;
    private TextView docSwitchButton;
    private TextView handUpButton;
    private TextView videoTipText;
    private TextView audioTipText;

    private AnimationDrawable audioAnimation;
    private ProgressBar loadingProgress;

    /**
     * Starts true, so the first onLiveStarted shows video unless the viewer switched to audio
     * before then.
     */
    private boolean videoOn = true;
    /**
     * Set only by onVideoPause, and cleared by showNotStarted and onLiveStarted.
     */
    private boolean pausedByVideo = false;
    /**
     * Gates the open/close button: until onLiveStarted sets it, a tap only shows a toast.
     */
    private boolean liveStarted = false;
    private ViewTreeObserver vto;
    /**
     * Kept across updateWaterMark calls, so a later call without a live entry reuses the previous
     * one.
     */
    private WaterMarkConfig liveWaterMark;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_video_player;
    }

    @Override
    public void initView(View view) {
        RelativeLayout baseLayout = (RelativeLayout) view.findViewById(R.id.rl_live_base);
        videoView = (GSVideoView) view.findViewById(R.id.gsVideoView);
        waterMarkView = (WaterMarkView) view.findViewById(R.id.water_mark_live);

        audioLayout = view.findViewById(R.id.layout_live_audio);
        ImageView audioView = (ImageView) view.findViewById(R.id.iv_audio);
        audioAnimation = (AnimationDrawable) audioView.getDrawable();
        notStartLayout = view.findViewById(R.id.layout_live_not_start);
        videoTipText = (TextView) view.findViewById(R.id.txt_live_video_tip);
        audioTipText = (TextView) view.findViewById(R.id.txt_live_audio_tip);

        inviteButton = view.findViewById(R.id.iv_audio_invite);
        inviteButton.setVisibility(View.GONE);
        inviteButton.setOnClickListener(this);
        rightMenu = view.findViewById(R.id.layout_live_right_menu);
        rightMenu.setVisibility(View.GONE);
        audioLayout = view.findViewById(R.id.layout_live_audio);
        loadingProgress = (ProgressBar) view.findViewById(R.id.player_progressbar_loading);
        // The spinner stays up until setLoading(false), which showNotStarted and onLiveStarted
        // both call.
        setLoading(true);

        openCloseButton = (TextView) view.findViewById(R.id.tv_live_open_close);
        openCloseButton.setOnClickListener(this);
        fullScreenButton = (TextView) view.findViewById(R.id.tv_live_full_screen);
        fullScreenButton.setOnClickListener(this);
        // Full screen stays disabled until loading ends or a layout pass after a configuration
        // change sees a nonzero video height.
        fullScreenButton.setEnabled(false);
        docSwitchButton = (TextView) view.findViewById(R.id.tv_live_doc_switch);
        docSwitchButton.setBackgroundResource(R.drawable.icon_live_doc_switch_selector);
        docSwitchButton.setOnClickListener(this);
        handUpButton = (TextView) view.findViewById(R.id.tv_hand_up);
        handUpButton.setOnClickListener(this);

        player = mDelegate.getPlayer();
        player.setGSVideoView(videoView);

        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep the gesture; otherwise it
                // would never report the single tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap asks the delegate to hide its other UI; double taps return false
                // and do nothing here.
                mDelegate.onHideOther();
                return true;
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the root goes to the detector, and the detector's return value
                // decides whether the touch is consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void hideVideo() {
        if (videoView.getVisibility() != View.GONE) {
            videoView.setVisibility(View.GONE);
        }
    }

    public void setInviteVisible(boolean visible, int tag) {
        // The tag is stored even when the button is hidden, so a later invite tap reads the latest
        // value, which autoboxes to the Integer cast back out at the invite branch.
        inviteButton.setTag(tag);
        if (visible) {
                inviteButton.setVisibility(View.VISIBLE);
        } else {
            inviteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_doc_switch:
                mDelegate.onDocVideoSwitch();
                break;
            case R.id.tv_live_open_close:
                if (!liveStarted) {
                    ToastUtil.showToast(getActivity(), R.string.live_not_start_tip);
                    return;
                }
                // videoOn picks the direction: with video on it closes video and shows audio mode,
                // otherwise it reopens video and shows video mode, and each mode method flips the
                // flag.
                if (videoOn) {
                    player.closeVideo();
                    showAudioMode();
                } else {
                    player.openVideo();
                    showVideoMode();
                }
                break;
            case R.id.tv_live_full_screen:
                // Reads the current full-screen state from the delegate, asks it for the opposite,
                // then mirrors that state in this fragment's buttons.
                boolean fullScreen = mDelegate.isFullScreen();
                mDelegate.onFullScreen(!fullScreen,1);
                setFullScreen(!fullScreen);
                break;
            case R.id.iv_audio_invite:
                // Accepting an invite opens the microphone and then acknowledges using the id
                // stored as the button's tag by setInviteVisible.
                player.openMic(getActivity(), false, null);
                player.inviteAck((Integer) v.getTag(), false, null);
                break;
            case R.id.tv_hand_up:
                mDelegate.onHandUp();
                break;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        vto = videoView.getViewTreeObserver();
        // A new listener is added on each configuration change and removes itself once it has
        // handled a pass with known video dimensions.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // While the video height is still 0 the listener stays registered and waits, which
                // also keeps the width calculation below from dividing by zero.
                if (videoView.getVideoHeight() == 0)
                {
                    return;
                }

                // Before API 16 only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                lp.height = videoView.getMeasuredHeight();
                // The watermark takes the video's aspect ratio at the view's measured height: a
                // measured height of 720 with a 1280x720 stream gives a width of 720*1280/720 =
                // 1280. The multiplication comes first so integer division loses little.
                lp.width = videoView.getMeasuredHeight() * videoView.getVideoWidth() / videoView.getVideoHeight();

                // The new size applies only after the parent lays out again.
                waterMarkView.getParent().requestLayout();

                fullScreenButton.setEnabled(true);
            }
        });
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onVideoPause() {
        // Sets the flag before showState(5) so that later switches to audio or video mode lay the
        // pause back over them.
        pausedByVideo = true;
        showState(5);
    }

    private void showVideoMode() {
        videoOn = true;
        showState(3);
        updateOpenCloseIcon(videoOn);
    }

    private void showAudioMode() {
        videoOn = false;
        showState(2);
        updateOpenCloseIcon(videoOn);
    }

    public void setFullScreen(boolean fullscreen) {
        // Full screen swaps the video on/off button for the document switch; leaving full screen
        // swaps them back.
        if (fullscreen) {
            openCloseButton.setVisibility(View.GONE);
            docSwitchButton.setVisibility(View.VISIBLE);
        } else {
            openCloseButton.setVisibility(View.VISIBLE);
            docSwitchButton.setVisibility(View.GONE);
        }

        updateFullScreenIcon(fullscreen);
    }


    public void setHandUpCountdown(long timeMs) {
        // Shows whole seconds, truncated: 2500 ms gives "2s" with the active icon. Zero or a
        // negative value clears the text and restores the idle icon.
        if (timeMs > 0) {
            handUpButton.setText(String.valueOf(timeMs / 1000) + "s");
            updateHandUpButton(true);
        } else {
            updateHandUpButton(false);
        }
    }

    public void setRightMenuVisible(boolean visible) {
        if (rightMenu != null) {
            // Passing true sets the menu GONE and false sets it VISIBLE; the checks skip calls
            // that would not change visibility.
            if (visible) {
                if (rightMenu.getVisibility() != View.GONE) {
                    rightMenu.setVisibility(View.GONE);
                }
            } else {
                if (rightMenu.getVisibility() != View.VISIBLE) {
                    rightMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void updateHandUpButton(boolean onTiming) {
        if (onTiming) {
            handUpButton.setBackgroundResource(R.drawable.icon_handup_2);
        } else {
            handUpButton.setText("");
            handUpButton.setBackgroundResource(R.drawable.icon_handup_1);
        }
    }

    private void updateFullScreenIcon(boolean fullscreen) {
        if (fullscreen) {
            fullScreenButton.setBackgroundResource(R.drawable.icon_live_fullscreen_close_selector);
        } else {
            fullScreenButton.setBackgroundResource(R.drawable.icon_live_fullscreen_open_selector);
        }
    }

    private void updateOpenCloseIcon(boolean open) {
        // The icon chosen is the opposite of the state: with video open the closed selector is
        // shown.
        if (open) {
            openCloseButton.setBackgroundResource(R.drawable.icon_live_closed_selector);
        } else {
            openCloseButton.setBackgroundResource(R.drawable.icon_live_open_selector);
        }

    }

    private void applyWaterMark(WaterMarkConfig waterMark){
        // The watermark text is the user-info field selected by contentType.
        String userId = UserInfoFieldHelper.getUserInfoField(getActivity(), waterMark.contentType);
        int textSize = UserInfoFieldHelper.getDefaultSizeForType(waterMark.fontSize);
        // FULL style tiles the configured rows and columns at position 0,0. Any other style uses a
        // 9x9 grid and places one mark at the row and column derived from position. Opacity is
        // scaled by 255 and slop is negated in both cases.
        if (WaterMarkConfig.StyleMode.FULL.getLabel().equals(waterMark.styleModeType)) {
            waterMarkView.setWaterMark(userId, waterMark.row, waterMark.column, waterMark.opacity * 255, textSize, -waterMark.slop, 0, 0);
        } else {
            int type_row = UserInfoFieldHelper.getFirstRowValue(waterMark.position);
            int type_col = UserInfoFieldHelper.getSecondRowValue(waterMark.position);
            waterMarkView.setWaterMark(userId, 9, 9, waterMark.opacity * 255, textSize, -waterMark.slop, type_row, type_col);
        }
        // firstSwitchStatus has the final word and can hide the view that updateWaterMark just
        // made visible.
        waterMarkView.setVisibility(waterMark.firstSwitchStatus?View.VISIBLE:View.GONE);
    }

    public void setLoading(boolean loading) {
        int vis = loadingProgress.getVisibility();
        if (loading) {
            if (vis != View.VISIBLE) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (vis != View.GONE) {
                loadingProgress.setVisibility(View.GONE);
            }
            // Ending loading also enables the full-screen button, even when no configuration
            // change has happened.
            fullScreenButton.setEnabled(true);
        }
    }

    private void showState(int state) {
        // Returns without change once the fragment is detached, so late player callbacks don't
        // touch views. Codes: 1 not started, 2 audio, 3 video, 4 loading, 5 paused.
        if (!isAdded()) {
            return;
        }
        switch (state) {
            case 1: //未开始
                notStartLayout.setVisibility(View.VISIBLE);
                videoTipText.setText(R.string.live_not_start_tip);
                audioLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                break;

            // Unlike state 1, loading leaves the video view's visibility as it was.
            case 4: //加载中
                notStartLayout.setVisibility(View.VISIBLE);
                videoTipText.setText(R.string.live_loading);
                audioLayout.setVisibility(View.GONE);
                break;
            case 2: //音频播放
                notStartLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.VISIBLE);
                audioTipText.setText(R.string.tip_audio_playing);
                audioAnimation.start();
                // When a pause is pending, re-entering onVideoPause lays state 5 over this mode;
                // case 5 calls nothing back, so this does not loop.
                if (pausedByVideo) {
                    onVideoPause();
                }
                break;
            case 3: //视频播放
                videoView.setVisibility(View.VISIBLE);
                notStartLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                audioAnimation.stop();
                if (pausedByVideo) {
                    onVideoPause();
                }
                break;
            case 5: { //暂停
                // The pause tip goes in whichever layout matches the current mode; in audio mode
                // the animation also stops.
                if (videoOn) {
                    notStartLayout.setVisibility(View.VISIBLE);
                    audioLayout.setVisibility(View.GONE);
                    videoTipText.setText(R.string.live_pause_tip);
                } else {
                    notStartLayout.setVisibility(View.GONE);
                    audioLayout.setVisibility(View.VISIBLE);
                    audioTipText.setText(R.string.live_pause_tip);
                    audioAnimation.stop();
                }

                break;
            }
        }
    }

    //直播未开始
    public void showNotStarted() {
        // Clears both flags, so the open/close button shows a toast again and no pause is laid
        // back over later modes.
        pausedByVideo = false;
        liveStarted = false;
        setLoading(false);
        showState(1);
    }

    //直播开始
    public void onLiveStarted() {
        pausedByVideo = false;
        liveStarted = true;
        setLoading(false);
        // Keeps the viewer's last audio/video choice when the live session starts.
        if (videoOn) {
            showVideoMode();
        } else {
            showAudioMode();
        }
    }

    public void updateWaterMark(boolean clientWaterMark, WaterMarkSettings waterMarkEntity) {
        // Does nothing unless the client watermark is enabled and settings were given.
        if(clientWaterMark && null != waterMarkEntity) {
            List<WaterMarkConfig> waterMarkVoList = waterMarkEntity.waterMarkVoList;
            if (null != waterMarkVoList) {
                // If several entries are LIVE, the last one in the list wins.
                for (WaterMarkConfig waterMarkChild : waterMarkVoList) {
                    if(WaterMarkConfig.WaterMarkType.LIVE.getLabel().equals(waterMarkChild.waterMarkType)){
                        liveWaterMark = waterMarkChild;
                    }
                }
            }
            // The global switch decides visibility first; a live entry, when known, is then drawn,
            // and its own switch may hide it again.
            if (!waterMarkEntity.waterMarkSwitch) {
                waterMarkView.setVisibility(View.GONE);
            } else {
                waterMarkView.setVisibility(View.VISIBLE);
                if(null != liveWaterMark && WaterMarkConfig.WaterMarkType.LIVE.getLabel().equals(liveWaterMark.waterMarkType)){
                    applyWaterMark(liveWaterMark);
                }
            }
        }
    }

    public void showVideo(){
        if (videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
    }

}
