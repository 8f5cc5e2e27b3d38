/*
 * Shows a recorded player's picture or an audio-only panel, with play/pause, a seek bar with time
 * labels, and buttons for full screen, document switch and turning video on or off. initView looks
 * up every view and binds the delegate's player to the video view, so it must run before any other
 * method here that touches views. The flags videoOpened, isPaused, liveStarted and isSeeking are
 * set by public methods such as onLiveStarted, onVideoPause, onSeekStart and reset, and
 * updatePlayState turns a numeric state into visibility, icon and animation changes. Duration and
 * progress arrive in milliseconds through setDuration and setProgress.
 */
package ui.player;

import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.view.GSVideoView;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.Locale;

import app.live.ui.BaseLiveFragment;

/**
 * 视频播放页面
 */

public class LiveVideoFragment extends BaseLiveFragment<BaseLiveFragment.LiveDelegate> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private GSVideoView videoView; //视频窗口
    private VodPlayerWrapper player; //播放器

    private AnimationDrawable audioAnimation; //音频播放动画
    private View audioLayout; //音频状态背景布局
    private TextView audioTipView; //音频状态说明文字
    private View rightMenuLayout; //右边菜单布局
    private View videoBar; //视频控制布局
    private ProgressBar loadingBar; //加载指示器
    private TextView progressTimeView; //视频进度
    private TextView maxTimeView; //视频总长度
    private SeekBar progressBar; //进度条
    private ImageView playButton; //播放按钮
    private TextView liveToggleView; //直播开关按钮
    private TextView fullScreenView; //全屏按钮
    private TextView docSwitchView; //文档切换按钮

    private GestureDetector gestureDetector; //手势触摸器

    /**
     * Starts true, so the first onLiveStarted shows video mode; the open/close button flips it
     * through showAudioMode and showVideoMode, and reset leaves it as is.
     */
    private boolean videoOpened = true; //视频开启状态
    /**
     * Set by onVideoPause and cleared by reset and onLiveStarted; the play button reads it to
     * choose resume or pause.
     */
    private boolean isPaused = false; //是否为暂停状态
    /**
     * Until onLiveStarted sets this, the open/close button only shows a toast.
     */
    private boolean liveStarted = false; //直播开始状态
    /**
     * Set by onSeekStart and onPlayerSeeking and cleared by onLiveStarted; while set, releasing
     * the seek bar resumes the player before seeking.
     */
    private boolean isSeeking = false; //是否为拖动状态

    /**
     * 切换全屏按钮样式
     */
    private void updateFullScreenIcon(boolean full) {
        // When full is true the close-full-screen icon is shown.
        if (full) {
            fullScreenView.setBackgroundResource(R.drawable.icon_live_fullscreen_close_selector);
        } else {
            fullScreenView.setBackgroundResource(R.drawable.icon_live_fullscreen_open_selector);
        }
    }

    /**
     * 切换开关按钮样式
     */
    private void updateOpenCloseIcon(boolean open) {
        // When open is true the closed icon is shown.
        if (open) {
            liveToggleView.setBackgroundResource(R.drawable.icon_live_closed_selector);
        } else {
            liveToggleView.setBackgroundResource(R.drawable.icon_live_open_selector);
        }
    }

    /**
     * 格式化视频播放进度
     */
    private String formatTime(int progress) {
        // progress is in seconds; for 3725 the parts are 3725/3600 = 1, 125/60 = 2 and 125%60 = 5,
        // giving "01:02:05". %02d only pads, so 100 hours or more prints three hour digits.
        String time = String.format(Locale.getDefault(), "%02d", progress / 3600) + ":";
        time += String.format(Locale.getDefault(), "%02d", progress % 3600 / 60) + ":";
        time += String.format(Locale.getDefault(), "%02d", progress % 3600 % 60);
        return time;
    }

    /**
     * 设置状态为音频模式
     */
    private void showAudioMode() {
        // The flag is set before updatePlayState because, when already paused, state 2 falls into
        // state 5, which reads videoOpened to decide whether to show the pause tip.
        videoOpened = false;
        updatePlayState(2);
        updateOpenCloseIcon(false);
    }

    /**
     * 根据播放器状态进行UI状态切换
     * 1: 空闲, 2: 音频播放, 3: 视频播放, 5: 暂停
     */
    private void updatePlayState(int state) {
        // Returns without touching views when the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        // State 1 hides both the audio panel and the video view; any value other than 1, 2, 3 or 5
        // changes nothing.
        switch (state) {
            case 1:
                audioLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                break;
            case 2:
                audioLayout.setVisibility(View.VISIBLE);
                audioTipView.setText(R.string.tip_audio_playing);
                audioAnimation.start();
                playButton.setImageResource(R.drawable.icon_video_pause);
                // If already paused, state 5 is applied right away, so the pause icon set above is
                // swapped back to the play icon.
                if (isPaused) {
                    onVideoPause();
                }
                break;
            case 5:
                // The audio panel with the pause tip appears only in audio mode; in video mode
                // only the play icon changes.
                if (!videoOpened) {
                    audioLayout.setVisibility(View.VISIBLE);
                    audioTipView.setText(R.string.live_pause_tip);
                    audioAnimation.stop();
                }
                playButton.setImageResource(R.drawable.icon_video_play);
                break;
            case 3:
                videoView.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                audioAnimation.stop();
                playButton.setImageResource(R.drawable.icon_video_pause);
                if (isPaused) {
                    onVideoPause();
                }
                break;
        }
    }

    /**
     * 设置状态为视频模式
     */
    private void showVideoMode() {
        // Set before updatePlayState(3) so that a nested pause through onVideoPause does not bring
        // up the audio panel.
        videoOpened = true;
        updatePlayState(3);
        updateOpenCloseIcon(true);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_video_player;
    }

    @Override
    public void initView(View view) {
        videoView = (GSVideoView) view.findViewById(R.id.gsVideoView);
        audioLayout = view.findViewById(R.id.layout_live_audio);
        ImageView audioView = (ImageView) view.findViewById(R.id.iv_audio);
        // The iv_audio image must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        audioAnimation = (AnimationDrawable) audioView.getDrawable();
        view.findViewById(R.id.layout_live_not_start).setVisibility(View.GONE);
        audioTipView = (TextView) view.findViewById(R.id.txt_live_audio_tip);

        View hostView = view.findViewById(R.id.iv_audio_invite);
        hostView.setVisibility(View.GONE);

        rightMenuLayout = view.findViewById(R.id.layout_live_right_menu);
        rightMenuLayout.setVisibility(View.GONE);

        audioLayout = view.findViewById(R.id.layout_live_audio);
        videoBar = view.findViewById(R.id.layout_video_bar);
        videoBar.setOnClickListener(this);
        progressTimeView = (TextView) view.findViewById(R.id.txt_time_progress);
        maxTimeView = (TextView) view.findViewById(R.id.txt_time_max);
        progressBar = (SeekBar) view.findViewById(R.id.media_progress);
        progressBar.setOnSeekBarChangeListener(this);
        playButton = (ImageView) view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        loadingBar = (ProgressBar) view.findViewById(R.id.player_progressbar_loading);
        loadingBar.setVisibility(View.GONE);

        liveToggleView = (TextView) view.findViewById(R.id.tv_live_open_close);
        liveToggleView.setOnClickListener(this);
        // Hidden here; setFullScreenMode(false) is what makes it visible.
        liveToggleView.setVisibility(View.GONE);
        fullScreenView = (TextView) view.findViewById(R.id.tv_live_full_screen);
        fullScreenView.setOnClickListener(this);
        docSwitchView = (TextView) view.findViewById(R.id.tv_live_doc_switch);
        docSwitchView.setBackgroundResource(R.drawable.icon_live_doc_switch_selector);
        docSwitchView.setOnClickListener(this);
        view.findViewById(R.id.tv_hand_up).setVisibility(View.GONE);

        // The delegate's player must be a VodPlayerWrapper, or this cast fails.
        player = (VodPlayerWrapper) mDelegate.getPlayer();
        player.setGSVideoView(videoView);
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap asks the delegate to hide its other views.
                mDelegate.onHideOther();
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // The spinner stays up until onLiveStarted or onPlayerSeeking hides it.
        setLoadingVisible(true);
    }

    /**
     * 隐藏视频窗口
     */
    public void hideVideo() {
        // Visibility is checked first so setVisibility is only called on a real change.
        if (videoView.getVisibility() != View.GONE) {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * 全屏模式下的UI处理
     */
    public void setFullScreenMode(boolean full) {
        if (full) {
            liveToggleView.setVisibility(View.GONE);
            docSwitchView.setVisibility(View.VISIBLE);
        } else {
            liveToggleView.setVisibility(View.VISIBLE);
            docSwitchView.setVisibility(View.GONE);
        }
        updateFullScreenIcon(full);
    }

    public void setControlsHidden(boolean hidden) {
        // rightMenuLayout is null before initView, so calls made earlier do nothing; videoBar is
        // assigned in the same method.
        if (rightMenuLayout != null) {
            if (hidden) {
                if (rightMenuLayout.getVisibility() != View.GONE) {
                    rightMenuLayout.setVisibility(View.GONE);
                }
                if (videoBar.getVisibility() != View.GONE) {
                    videoBar.setVisibility(View.GONE);
                }
            } else {
                if (rightMenuLayout.getVisibility() != View.VISIBLE) {
                    rightMenuLayout.setVisibility(View.VISIBLE);
                }
                if (videoBar.getVisibility() != View.VISIBLE) {
                    videoBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setLoadingVisible(boolean visible) {
        // An INVISIBLE spinner counts as neither VISIBLE nor GONE, so both branches will change
        // it.
        int state = loadingBar.getVisibility();
        if (visible) {
            if (state != View.VISIBLE) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (state != View.GONE) {
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the pause and started flags and hides both panels; videoOpened and isSeeking keep
     * their values.
     */
    public void reset() {
        isPaused = false;
        liveStarted = false;
        updatePlayState(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_live_doc_switch:
                mDelegate.onDocVideoSwitch();
                break;
            case R.id.tv_live_full_screen:
                // Reads the current full-screen state from the delegate, tells it to flip, then
                // updates this fragment's buttons to match.
                boolean isFullScreen = mDelegate.isFullScreen();
                mDelegate.onFullScreen(!isFullScreen, 1);
                setFullScreenMode(!isFullScreen);
                break;
            case R.id.tv_live_open_close:
                // Before the live start the toggle is refused with a toast and nothing else
                // changes.
                if (!liveStarted) {
                    ToastUtil.showToast(getActivity(), R.string.live_not_start_tip);
                    return;
                }
                if (videoOpened) {
                    player.closeVideo();
                    showAudioMode();
                } else {
                    player.openVideo();
                    showVideoMode();
                }
                break;
            case R.id.btn_play:
                // isPaused is not changed here; it changes only through onVideoPause,
                // onLiveStarted or reset.
                if (isPaused) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek bar's max is the duration in milliseconds from setDuration, so its progress
        // goes to seekTo unchanged; isSeeking is not cleared here.
        int progress = seekBar.getProgress();
        if (isSeeking) {
            player.resume();
        }
        player.seekTo(progress);
    }

    /**
     * Dragging does not update the time label; it changes only through setProgress.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused whenever the fragment pauses, and it is not resumed in onResume.
        player.pause();
    }

    public void onVideoPause() {
        isPaused = true;
        updatePlayState(5);
    }

    /**
     * Resets the playback flags, hides the spinner and restores whichever mode videoOpened
     * remembers.
     */
    public void onLiveStarted() {
        liveStarted = true;
        isPaused = false;
        isSeeking = false;
        setLoadingVisible(false);
        if (videoOpened) {
            showVideoMode();
        } else {
            showAudioMode();
        }
    }

    public void onSeekStart() {
        isSeeking = true;
    }

    /**
     * progress is in milliseconds; 65000 shows "00:01:05" in the label, while the seek bar gets
     * the raw 65000.
     */
    public void setProgress(int progress) {
        progressTimeView.setText(formatTime(progress / 1000));
        progressBar.setProgress(progress);
    }

    public void onPlayerSeeking() {
        isSeeking = true;
        setLoadingVisible(false);
    }

    /**
     * The seek bar max is set to the raw milliseconds and progress is reset to zero.
     */
    public void setDuration(int duration) {
        maxTimeView.setText(formatTime(duration / 1000));
        progressBar.setMax(duration);
        setProgress(0);
    }

    public void showVideo() {
        if (videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
    }
}
