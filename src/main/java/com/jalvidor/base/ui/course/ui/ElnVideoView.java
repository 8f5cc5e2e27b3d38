/*
 * Wraps an IjkVideoView2 player in a layout with overlays for time labels, volume, loading,
 * network error and a hint panel, and reports playback to a VideoPlayerListener. Touches go
 * through a GestureDetector: a horizontal drag previews a seek target and a vertical drag changes
 * music-stream volume, and ACTION_UP commits the seek in endGesture. A ProgressHandler runs two
 * self-posting messages: 1 pushes position and duration every progressDelay ms, and 3 records
 * lastPosition and reports time once a second while playing. Every play-state change goes through
 * setState so the callback sees it. startPlay runs checkNetworkForPlay first, and onDestroy
 * unregisters the connectivity receiver that initListeners registers.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.player.IjkVideoView2;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;

import java.util.HashMap;
import java.util.Map;

import config.ApiConfig;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import app.helper.PrefStore;
import app.helper.TimeUtils;

public class ElnVideoView extends LinearLayout implements
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, View.OnClickListener, View.OnTouchListener {

    private final String tag = getClass().getSimpleName();

    private Context context = null;

    private IjkVideoView2 videoView = null;

    private LinearLayout controlContainer = null;

    private TextView currentTimeView = null;

    private TextView totalTimeView = null;

    /**
     * Read from STREAM_MUSIC in initListeners; used both as the clamp and as the scale for
     * vertical drags.
     */
    private int maxVolume;

    /**
     * -1 means no volume drag is in progress; adjustVolume captures the current stream volume on
     * the first scroll event and endGesture sets it back to -1.
     */
    private int startVolume = -1;

    private View volumeBrightnessLayout = null;

    private VolumeView volumeView = null;

    private AudioManager audioManager = null;

    private LinearLayout loadingLayout = null;

    private RelativeLayout netErrorLayout = null;

    private ImageView retryButton = null;

    /**
     * This view's own record of the play state, kept separately from the player; it is changed
     * only through setState.
     */
    private PlayState state = PlayState.STOP;

    /**
     * Set by adjustProgress while a horizontal drag previews a target; endGesture clears it once
     * it issues the seek.
     */
    public boolean seeking = false;

    /**
     * Written by message 3 while playing; onPrepared seeks back to it when positive, onResume
     * seeks to it in PAUSE, and resetPlayback zeroes it.
     */
    private int lastPosition = 0;

    /**
     * Snapshot of state taken by savePreStatus and read by onResume; resetData puts it back to
     * STOP.
     */
    private PlayState preStatus = PlayState.STOP;

    private GestureDetector gestureDetector = null;

    private Uri uri = null;

    private String url = null;

    /**
     * Seek target in ms computed during a horizontal drag and applied in endGesture.
     */
    private int scrollPosition = 0;

    private VideoPlayerListener callback = null;

    public enum PlayState {
        STOP, PLAYING, PAUSE, PREPARING
    }

    /**
     * Full wake lock built in initListeners; acquireWakeLock holds it for at most 10 minutes.
     */
    private PowerManager.WakeLock wakeLock = null;

    // 1: network url, 2: local file
    private int urlType = 1;

    /**
     * Furthest position in ms the user may drag to while progressDrag is false.
     */
    private int watchPosition = 0;

    /**
     * When false, adjustProgress caps the drag target at watchPosition.
     */
    private boolean progressDrag = true;

    // bit mask: 1 = progress gesture, 2 = volume gesture, 7 = any gesture
    private int gestureMode = 7;

    /**
     * Keeps the cannot-skip toast to once per touch; onTouch resets it on ACTION_UP.
     */
    private boolean notLearnToastShown = false;

    /**
     * Playback rate; setSpeed applies it to the player, and onPrepared applies it again for
     * AndroidMediaPlayer.
     */
    private float speed = 1.0f;

    /**
     * Created at field initialisation, so it is bound to the Looper of the thread that constructs
     * the view.
     */
    private class ProgressHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentPosition;
            int duration;
            switch (msg.what) {
                // play progress update
                case 1:
                    // Reports only while playing, but the message is posted again either way, so
                    // the tick runs until removeMessages(1).
                    if (videoView.isPlaying()) {
                        currentPosition = videoView.getCurrentPosition();
                        duration = videoView.getDuration();
                        if (callback != null) {
                            callback.onUpdatePlayProgress(currentPosition);
                            callback.onUpdateMaxLength(duration);
                        }
                    }
                    // The delay follows the speed: at speed 2, progressDelay is 500 ms.
                    handler.sendEmptyMessageDelayed(1, progressDelay);
                    break;
                // progress time report
                case 3:
                    // Message 3 is posted again only while playing, so a pause ends the chain
                    // after one final report.
                    if (videoView.isPlaying()) {
                        lastPosition = videoView.getCurrentPosition();
                        FLog.d(tag, "progress pos:"+videoView.getCurrentPosition());
                        // Removing first keeps at most one pending message 3, even if onPrepared
                        // or updatePlayState posted one too.
                        handler.removeMessages(3);
                        handler.sendEmptyMessageDelayed(3, 1000L);
                    }
                    // The report is sent even when not playing, so the last one after a pause
                    // carries the paused position.
                    if (callback != null) {
                        currentPosition = videoView.getCurrentPosition();
                        duration = videoView.getDuration();
                        callback.onProgressTime(url, currentPosition, duration);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    private ProgressHandler handler = new ProgressHandler();

    /**
     * initView must run before initListeners, because the listeners are attached to views that
     * initView looks up.
     */
    public ElnVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListeners();
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added as this layout's child.
        View videoLayout = LayoutInflater.from(context).inflate(R.layout.videoview, null);
        addView(videoLayout);

        controlContainer = (LinearLayout) videoLayout.findViewById(R.id.control_tshow_contain);
        currentTimeView = (TextView) videoLayout.findViewById(R.id.control_tshow_current);
        totalTimeView = (TextView) videoLayout.findViewById(R.id.control_tshow_total);
        volumeBrightnessLayout = videoLayout.findViewById(R.id.operation_volume_brightness);
        volumeView = (VolumeView) videoLayout.findViewById(R.id.volume_view);
        videoView = (IjkVideoView2) videoLayout.findViewById(R.id.video_view);
        loadingLayout = (LinearLayout) videoLayout.findViewById(R.id.player_loading_layout);
        netErrorLayout = (RelativeLayout) videoLayout.findViewById(R.id.rl_net_gardanex);
        retryButton = (ImageView) videoLayout.findViewById(R.id.iv_error_retry);
        audioContainer = (RelativeLayout) videoLayout.findViewById(R.id.audio_contain);
        hintLayout = (LinearLayout) videoLayout.findViewById(R.id.ll_video_hint);
        hintText = (TextView) videoLayout.findViewById(R.id.tv_video_hint);
        hintCheckLayout = (LinearLayout) videoLayout.findViewById(R.id.ll_hint_check);
        continuePlayButton = (ImageView) videoLayout.findViewById(R.id.iv_continue_play);
        hintCheckLayout = (LinearLayout) videoLayout.findViewById(R.id.ll_hint_check);
        hintText = (TextView) videoLayout.findViewById(R.id.tv_video_hint);
        noWifiCheckBox = (CheckBox) videoLayout.findViewById(R.id.cb_no_wifi_prompt);
    }

    private void initListeners() {
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        videoView.setOnErrorListener(this);
        retryButton.setOnClickListener(this);
        gestureDetector = new GestureDetector(context, new GestureListener());
        // The view feeds its own touch events to the gesture detector in onTouch.
        setOnTouchListener(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeView.setMaxVolume(maxVolume);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on a short while after the lock is released.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "myapp:ElnVIdeoView");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Stays registered until onDestroy unregisters it.
        context.registerReceiver(networkReceiver, intentFilter);
        // The continue button resumes after the mobile-data prompt or the countdown hint; the
        // Wi-Fi receiver also clicks it programmatically.
        continuePlayButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only when the prompt was shown in this session and its box is ticked is the
                // tenant preference turned off, so later sessions skip the prompt and the Wi-Fi
                // toast.
                if (noWifiChecked && noWifiCheckBox.isChecked()) {
                    PrefStore.getInstance().putTenantBoolean("key_video_no_wifi_check", false).commit();
                    noWifiChecked = false;
                }
                hintLayout.setVisibility(View.GONE);
                // If the box was not ticked, noWifiChecked stays true, so startPlay below passes
                // checkNetworkForPlay on mobile data instead of showing the prompt again.
                setVideoForcePause(false);
                setVideoPauseByNetwork(false);
                startPlay();
            }
        });

    }

    /**
     * resetPlayback seeks to 0 and reports zero progress before the player is released; a second
     * call would fail, because unregisterReceiver throws for a receiver that is no longer
     * registered.
     */
    public void onDestroy() {
        FLog.d(tag, "onDestroy");
        resetPlayback();
        releaseVideo();
        FLog.d(tag, "onDestroy remove time progress");
        handler.removeMessages(3);
        context.unregisterReceiver(networkReceiver);
    }

    /**
     * scrollX is the drag distance as a fraction of screen width, and a full-width drag moves half
     * the duration: with a duration of 600000, a current position of 100000 and a half-width drag,
     * the target is 0.25*600000+100000 = 250000 ms.
     */
    private void adjustProgress(float scrollX) {
        seeking = true;
        int duration = videoView.getDuration();
        scrollPosition = (int) ((scrollX / 2.0f) * duration + videoView.getCurrentPosition());
        // With dragging restricted, a target past watchPosition is pulled back to it and the toast
        // is shown once per touch.
        if (!progressDrag && scrollPosition > watchPosition) {
            scrollPosition = watchPosition;
            showCannotSkipToast();
        } else if (scrollPosition < 0) {
            scrollPosition = 0;
        }
        if (callback != null) {
            callback.onUpdatePlayProgress(scrollPosition);
            callback.onUpdateMaxLength(duration);
        }
        setTimeText(currentTimeView, scrollPosition);
        setTimeText(totalTimeView, duration);
        // Stops tick 1 so it does not overwrite the preview; endGesture starts it again if still
        // PLAYING.
        handler.removeMessages(1);
        volumeBrightnessLayout.setVisibility(View.GONE);
    }

    /**
     * scrollY is positive for an upward drag, as a fraction of screen height: with maxVolume 15, a
     * start of 5 and a 0.2 upward drag, the volume becomes (int)3.0+5 = 8, clamped to
     * 0..maxVolume.
     */
    private void adjustVolume(float scrollY) {
        //处理声音调节
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0)
                startVolume = 0;
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        int adjustVolume = (int) (scrollY * maxVolume) + startVolume;
        if (adjustVolume > maxVolume)
            adjustVolume = maxVolume;
        else if (adjustVolume < 0)
            adjustVolume = 0;

        // Flags 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjustVolume, 0);
        volumeView.setVolume(adjustVolume);
    }

    /**
     * Runs on ACTION_UP. A seek happens only when the target differs from the current position by
     * more than 10 ms.
     */
    private void endGesture() {
        //处理进度调整
        if (seeking && Math.abs(scrollPosition - videoView.getCurrentPosition()) > 10) {
            seekTo(scrollPosition);
            FLog.d(tag, "end gesture seekTo mScrollPosition:" + scrollPosition);
            if (state == PlayState.PLAYING) {
                handler.sendEmptyMessageDelayed(1, progressDelay);
            }
            seeking = false;
        }
        // Going back to 7 lets the next gesture pick either direction again.
        gestureMode = 7;
        controlContainer.setVisibility(View.GONE);
        startVolume = -1;
        volumeBrightnessLayout.setVisibility(View.GONE);
    }

    /**
     * onDown returns true so the detector keeps tracking the sequence and delivers onScroll.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float mOldX = e1.getX(), mOldY = e1.getY();
            float newX = e2.getX();
            float newY = e2.getY();
            // The first direction seen locks the mode: 7&1 passes and sets it to 1, after which
            // 1&2 is 0 and blocks volume until endGesture.
            if (isHorizontalScroll(mOldX, mOldY, newX, newY) && ((gestureMode & 1) == 1)) {
                gestureMode = 1;
                controlContainer.setVisibility(View.VISIBLE);
                // Distances are measured from the down event e1, so each call sees the total drag,
                // not the step since the last event.
                adjustProgress((newX - mOldX) / EnvironmentUtils.getScreenWidth());
            }
            else if (isVerticalScroll(mOldX, mOldY, newX, newY) && ((gestureMode & 2) == 2)) {
                gestureMode = 2;
                // Old minus new makes an upward drag positive.
                adjustVolume((mOldY - newY) / EnvironmentUtils.getScreenHeight());
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (callback != null) {
                callback.onTapUp();
            }
            return super.onSingleTapUp(e);
        }
    }

    private void releaseVideo() {
        videoView.release(false);
    }

    /**
     * Stops tick 1 and marks STOP, without touching the player itself.
     */
    private void stopPlayback() {
        handler.removeMessages(1);
        setState(PlayState.STOP);
    }

    /**
     * Zeroing lastPosition keeps the next onPrepared from seeking back to the old position.
     */
    private void resetPlayback() {
        handler.removeMessages(1);
        lastPosition = 0;
        seekTo(0);
        if (callback != null) {
            callback.onUpdatePlayProgress(0);
            callback.onProgressTime(url, 0, videoView.getDuration());
        }
        setState(PlayState.STOP);
    }

    private CheckBox noWifiCheckBox;

    private ImageView continuePlayButton;

    private void showCannotSkipToast() {
        if (!notLearnToastShown) {
            notLearnToastShown = true;
            ToastUtil.showToast(context, R.string.can_not_skip_not_learn);
        }
    }

    private void setTimeText(TextView view, int millis) {
        view.setText(TimeUtils.formatDuration(millis));
    }

    /**
     * Takes the URL type from the listener; a null listener leaves urlType unchanged.
     */
    private void setInterfaceState(VideoPlayerListener listener) {
        if (listener != null) {
            urlType = listener.getUrlType();
        }
    }

    private void setState(PlayState playstate) {
        this.state = playstate;
        if (callback != null) {
            callback.onUpdatePlayState(playstate);
        }
    }

    /**
     * When Wi-Fi connects while paused by the network check, it resumes through the continue
     * button; when Wi-Fi drops, it waits 1 second and shows the data toast if mobile data is then
     * connected.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();  //如果是网络状态变化
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (info.isConnected()) {
                        if (isNetworkPause()) {
                            continuePlayButton.performClick();
                        }
                    } else {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (NetworkUtil.isMobileConnected(ElnVideoView.this.context)) {
                                    showWifiToast();
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }
    };

    /**
     * Skipped for local files, and shown only while the tenant preference allows the mobile-data
     * prompt.
     */
    private void showWifiToast() {
        if (urlType == 2) {
            return;
        }
        if (videoView != null && PrefStore.getInstance().getTenantBoolean("key_video_no_wifi_check", true)) {
            ToastUtil.showToast(context, R.string.toast_wifi_to_data);
        }
    }

    /**
     * Network URLs carry two headers from ApiConfig; any other urlType plays the plain URI.
     */
    private void setURI(String url) {
        uri = Uri.parse(url);
        if (urlType == 1) {
            Map<String, String> header = new HashMap<>(1);
            header.put(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue());
            header.put(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue());
            videoView.setVideoURI(uri, header);
        } else {
            videoView.setVideoURI(uri);
        }
    }

    /**
     * The vertical axis must dominate and move more than 1% of screen height; on a 1920 px screen
     * that is over 19.2 px.
     */
    private boolean isVerticalScroll(float startX, float startY, float newX, float newY) {
        return Math.abs(newX - startX) < Math.abs(newY - startY) && (Math.abs(newY - startY) / EnvironmentUtils.getScreenHeight()) > 0.01;
    }

    /**
     * On a 1080 px wide screen the horizontal move must exceed 10.8 px and be larger than the
     * vertical one.
     */
    private boolean isHorizontalScroll(float startX, float startY, float newX, float newY) {
        return Math.abs(newX - startX) > Math.abs(newY - startY) && (Math.abs(newX - startX) / EnvironmentUtils.getScreenWidth()) > 0.01;
    }

    /**
     * Returns true for local files, on Wi-Fi, and on a connection that is neither Wi-Fi nor
     * mobile. It returns false with a toast when offline, and false on mobile data when the prompt
     * has not been shown this session and the preference is on.
     */
    private boolean checkNetworkForPlay() {
        if (urlType == 1) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                ToastUtil.showToast(context, context.getString(R.string.tips_network_error));
                return false;
            }
            if (NetworkUtil.isWifiConnected(context)) {
                return true;
            }

            if (NetworkUtil.isMobileConnected(context)) {
                if (!noWifiChecked &&
                        PrefStore.getInstance().getTenantBoolean("key_video_no_wifi_check", true)) {
                    // Shows the prompt, pauses, and marks the pause as forced and network-caused;
                    // the continue button clears both marks.
                    hintLayout.setVisibility(View.VISIBLE);
                    noWifiChecked = true;
                    pause();
                    setVideoForcePause(true);
                    setVideoPauseByNetwork(true);
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (callback != null) {
            // Converts the percentage into ms: a duration of 200000 at 40% gives 80000.
            int buffering = videoView.getDuration() * percent / 100;
            callback.onUpdateBuffering(buffering);
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only with a network connection and a non-empty URL; the retry itself is left to the
        // callback.
        if (v == retryButton) {
            if (NetworkUtil.isNetworkConnected(context)) {
                if (!TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onRetryClick();
                    }
                    netErrorLayout.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.showToast(context, context.getString(R.string.tips_network_error));
            }
        }
    }

    /**
     * Set by onCompletion and cleared by onPrepared; onError and updatePlayState both check it.
     */
    private boolean completed = false;

    /**
     * Also called from updateProgress with a null player, which is fine because mp is not used
     * here.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        FLog.d(tag, "onCompletion");
        completed = true;
        handler.removeMessages(1);
        // reloadVideo stops the player, sets the same URL again and resets to position 0 and STOP
        // before the callback is told.
        reloadVideo();
        if (callback != null) {
            callback.onCompletion(url);
        }
        seekTo(100);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        FLog.d(tag, "onError " + what + " " + extra);
        // Once completed is set, this one what/extra pair is swallowed without showing the error
        // layer.
        if (completed && what == 1 && -1004 == extra) {
            return true;
        }

        // Any other error stops the state, swaps the loading layer for the retry layer and passes
        // the codes on.
        stopPlayback();
        handler.removeMessages(1);
        loadingLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onError(url, what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        FLog.d(tag, "onInfo:" + what + " " + extra);
        // Only the loading spinner reacts: it shows at buffering start and hides at buffering end
        // or when rendering starts.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                loadingLayout.setVisibility(View.GONE);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                FLog.d("media", " onInfo1");
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                FLog.d("media", " onInfo2");
                loadingLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Moves PREPARING to PLAYING, resumes from lastPosition and starts message 3.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        FLog.d(tag, "onPrepared");
        completed = false;
        if (state == PlayState.PREPARING) {
            setState(PlayState.PLAYING);
        }
        if (lastPosition > 0) {
            seekTo(lastPosition);
        }
        FLog.d(tag, "onPrepared send time progress");
        handler.sendEmptyMessage(3);
        loadingLayout.setVisibility(View.GONE);
        if (callback != null) {
            callback.onUpdateMaxLength(mp.getDuration());
            callback.onInfoSize(mp.getVideoWidth(), mp.getVideoHeight());
        }
        // The info and buffering listeners are attached only here, so nothing arrives from them
        // before the first prepare.
        mp.setOnInfoListener(this);
        mp.setOnBufferingUpdateListener(this);
        if (mp instanceof AndroidMediaPlayer) {
            // Speed is applied through PlaybackParams only for AndroidMediaPlayer on API 23 and
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams playbackParams = new PlaybackParams();
                playbackParams.setSpeed(speed);
                ((AndroidMediaPlayer) mp).getInternalMediaPlayer().setPlaybackParams(playbackParams);
            }


            // Pausing again if the view is PAUSE or STOP happens only in this AndroidMediaPlayer
            // branch.
            if (state == PlayState.PAUSE || state == PlayState.STOP) {
                pause();
            }
        }
    }

    /**
     * Interval for tick 1; setSpeed sets it to 1000/speed, so speed 1.5 gives (long)666.67 = 666
     * ms.
     */
    private long progressDelay = 1000L;

    public void setSpeed(float speed) {
        this.speed = speed;
        videoView.setSpeed(speed);
        progressDelay = (long) (1000 / this.speed);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onDown always returns true, so the down event is consumed; the up event comes back
        // unhandled from these listener methods, so it reaches the switch below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                notLearnToastShown = false;
                endGesture();
                break;
        }
        return false;
    }

    public void enterBackground() {
        videoView.enterBackground();
    }

    /**
     * Stops the progress ticks (1) and time reports (3), so the listener hears nothing more until
     * playback is started again.
     */
    public void stopListening() {
        handler.removeMessages(1);
        handler.removeMessages(3);
    }

    /**
     * Set by checkNetworkForPlay and cleared by the continue button; inside this class it is only
     * read back through isForcePause.
     */
    private boolean videoForcePause = false;

    public void setVideoForcePause(boolean flag) {
        videoForcePause = flag;
    }

    public void setVideoPauseByCountdown(boolean flag) {
        pauseByCountdown = flag;
    }

    private boolean pauseByNetwork = false;

    public void setVideoPauseByNetwork(boolean flag) {
        pauseByNetwork = flag;
    }

    /**
     * Pairs with onResume, which acts on this snapshot.
     */
    public void savePreStatus() {
        preStatus = state;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isForcePause() {
        return videoForcePause;
    }

    private boolean pauseByCountdown = false;

    public boolean isCountdownPause() {
        return pauseByCountdown;
    }

    public boolean isNetworkPause() {
        return pauseByNetwork;
    }

    /**
     * When still preparing, reloadVideo drops the load and resets to STOP. The loading layer is
     * hidden and onVideoPause fires even when nothing was playing.
     */
    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            setState(PlayState.PAUSE);
            handler.removeMessages(1);
        } else if (state == PlayState.PREPARING) {
            reloadVideo();
        }
        loadingLayout.setVisibility(View.GONE);
        if (callback != null) {
            callback.onVideoPause();
        }
    }

    public void togglePlayPause() {
        // PREPARING is ignored, so a tap during loading does nothing.
        switch (state) {
            case STOP:
                FLog.d(tag, "stop play");
                startPlay();
                break;
            case PLAYING:
                pause();
                break;
            case PAUSE:
                FLog.d(tag, "pause play");
                startPlay();
                break;
            default:
                break;
        }
    }

    public void updateProgress(int cur) {
        int duration = videoView.getDuration();
        setTimeText(totalTimeView, duration);
        setTimeText(currentTimeView, cur);
        // When the shown position equals the duration exactly, a final report is sent and
        // completion is handled directly.
        if (cur == videoView.getDuration()) {
            handler.sendEmptyMessage(3);
            onCompletion(null);
        }
    }

    public void releaseWakeLock() {
        // Releasing only a held lock avoids the exception that release throws for an unheld lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Drops the current load, stops both message chains, releases the wake lock and refreshes
     * urlType, which defaults to 1 without a callback.
     */
    public void resetData() {
        FLog.d(tag, "resetInitData preStatus:" + preStatus + " status:" + state);
        reloadVideo();
        preStatus = PlayState.STOP;
        loadingLayout.setVisibility(View.GONE);
        releaseWakeLock();
        FLog.d(tag, "resetInitData remove time progress");
        handler.removeMessages(3);
        handler.removeMessages(1);
        if (callback != null) {
            urlType = callback.getUrlType();
        } else {
            urlType = 1;
        }
    }

    public void seekTo(int millis) {
        FLog.d(tag, "seek to:" + millis);
        videoView.seekTo(millis);
    }


    /**
     * A negative duration on a network URL before completion counts as still loading, so the state
     * is PREPARING and onPrepared later moves it to PLAYING and starts message 3; otherwise the
     * time report starts after 1 second. Tick 1 is scheduled in both cases.
     */
    public void updatePlayState() {
        int duration = videoView.getDuration();
        FLog.d(tag, "setPlayState==" + duration);
        if (duration < 0 && urlType == 1 && !completed) {
            this.setState(PlayState.PREPARING);
            loadingLayout.setVisibility(View.VISIBLE);
            FLog.d(tag, "setPlayState send time preparing");
        } else {
            this.setState(PlayState.PLAYING);
            FLog.d(tag, "setPlayState send time progress");
            handler.sendEmptyMessageDelayed(3, 1000);
        }
        handler.sendEmptyMessageDelayed(1, progressDelay);
    }

    /**
     * Only restores the spinner while the duration is unknown, and in PAUSE moves back to
     * lastPosition; playback is not restarted, and STOP does nothing.
     */
    public void onResume() {
        FLog.d(tag, "onResume==mPreStatus==" + preStatus);
        switch (preStatus) {
            case PLAYING:
            case PREPARING:
                if (videoView.getDuration() < 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case PAUSE:
                if (videoView.getDuration() < 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                seekTo(lastPosition);
                break;
        }
    }

    private RelativeLayout audioContainer = null;

    private LinearLayout hintLayout;

    private LinearLayout hintCheckLayout;

    private TextView hintText;

    private boolean noWifiChecked;

    public void setAudioState(boolean showAudio) {
        audioContainer.setVisibility(showAudio ? VISIBLE : GONE);
    }

    /**
     * Reuses the hint overlay with the countdown text and the continue button, hiding the checkbox
     * row.
     */
    public void showCountdownFinished() {
        hintLayout.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        continuePlayButton.setVisibility(View.VISIBLE);
        hintText.setText(R.string.time_set_countdown_finished);
        hintCheckLayout.setVisibility(View.GONE);
    }

    public void setHasWatchPosition(int position) {
        watchPosition = position;
    }

    public void showControls() {
        // Stops tick 1; updatePlayState, endGesture and seekAndHide post it again.
        handler.removeMessages(1);
        controlContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The stored URL is reused by reloadVideo, by the retry check and in callbacks.
     */
    public void setVideoURI(String url) {
        this.url = url;
        setURI(url);
    }

    /**
     * Sets the same URL again so the player can be prepared anew, then resets to 0 and STOP.
     */
    public void reloadVideo() {
        videoView.stopPlayback();
        if (!TextUtils.isEmpty(url)) {
            setVideoURI(url);
        }
        resetPlayback();
    }

    public void setProgressDrag(boolean enable) {
        progressDrag = enable;
    }

    /**
     * Also takes the URL type from the new callback.
     */
    public void setVideoViewCallback(VideoPlayerListener callback) {
        this.callback = callback;
        setInterfaceState(callback);
    }

    /**
     * Acts only in PREPARING: it stops the player and points it at a file under the external files
     * directory, and the state is left as it is.
     */
    public void stopPreparing() {
        if (state == PlayState.PREPARING) {
            videoView.stopPlayback();
            videoView.setVideoURI(Uri.parse(FileUtil.getExternalFilesDir() + "/no_use.mp4"));
        }
    }

    /**
     * Runs only if the network check passes and the player is not already playing, then updates
     * the state and notifies the callback.
     */
    public void startPlay() {
        if (checkNetworkForPlay()) {
            FLog.d(tag, "start");
            if (!videoView.isPlaying()) {
                FLog.d(tag, "start==!isPlaying");
                videoView.start();
                updatePlayState();
                if (callback != null) {
                    callback.onVideoStart();
                }
            }
        }
    }

    public void seekAndHide(int position) {
        controlContainer.setVisibility(GONE);
        // With an unknown duration and a callback present, it reports 0 and returns without
        // seeking.
        if (videoView == null || videoView.getDuration() <= 0) {
            if (callback != null) {
                callback.onUpdatePlayProgress(0);
                return;
            }
        }
        // Positions at or past duration-1 are ignored: with 60000 ms, the furthest seek is 59998.
        if (videoView != null && position < videoView.getDuration() - 1) {
            seekTo(position);
            if (state == PlayState.PLAYING) {
                handler.sendEmptyMessageDelayed(1, progressDelay);
            }
        }
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * The timeout releases the lock by itself after 10 minutes if releaseWakeLock has not released
     * it earlier.
     */
    public void acquireWakeLock() {
        if (wakeLock != null) {
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
    }

    public ElnVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListeners();
    }
}
