/*
 * Shows page video fullscreen by moving the player view into a black container layered over the
 * activity, and undoes the change on exit. The constructor builds the container hidden and
 * attaches it to the activity window once. onShowCustomView posts enterFullscreen, which fills the
 * container, sets the fullscreen window flag and changes orientation. onHideCustomView and the
 * back key lead to exitFullscreen, which restores flags and orientation and tells the player the
 * view is hidden. The container's visibility doubles as the in-fullscreen state, and
 * savedWindowFlags, originalOrientation and customViewCallback carry what exit has to restore.
 */
package app.voice;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * 播放视频的实现
 */
public class FullscreenWebChromeClient extends WebChromeClient {

    private Activity activity;

    private RelativeLayout videoContainer;
    private WindowManager.LayoutParams windowParams;
    /**
     * Null means no flags are saved; it is set on the first fullscreen entry and cleared on
     * restore, so re-entering while fullscreen never saves the fullscreen flags themselves.
     */
    private Integer savedWindowFlags;

    /**
     * Callback of the view currently shown; it is nulled right after onCustomViewHidden so the
     * same callback is not notified twice.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Portrait is only a default until the first entry records the activity's actual requested
     * orientation.
     */
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private AudioManager audioManager;

    public FullscreenWebChromeClient(Activity activity) {
        super();
        this.activity = activity;
        this.audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);

        windowParams = new WindowManager.LayoutParams();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        windowParams.format = PixelFormat.TRANSPARENT;


        videoContainer = new RelativeLayout(this.activity) {//视频布局
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) { //按键事件的拦截
                int keyCode = event.getKeyCode();
                // Back is consumed on both down and up, but only the up event exits, so one press
                // exits once and never reaches the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        exitFullscreen();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    // Volume keys act on key-down only, so auto-repeat while a key is held keeps
                    // stepping the music stream; being consumed, they are not passed on.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) { //拦截点击事件
                // Exceptions thrown while dispatching a touch are swallowed, and the event is
                // reported as not handled.
                try {
                    return super.dispatchTouchEvent(ev);
                } catch (Exception e) {
                }
                return false;
            }
        };
        videoContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A clickable view consumes touches, so taps on the black area do not reach the views
        // underneath.
        videoContainer.setClickable(true); //设置可点击
        videoContainer.setFocusable(true);//可获取焦点
        videoContainer.setFocusableInTouchMode(true);//设置触摸模式仍可获取焦点
        videoContainer.setBackgroundColor(Color.BLACK);
        // Stays hidden until enterFullscreen; GONE versus VISIBLE is what enterFullscreen and
        // exitFullscreen test to learn the current state.
        videoContainer.setVisibility(View.GONE);
        this.activity.getWindow().addContentView(videoContainer, windowParams);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onHideCustomView() {
        // Posting to the container queues the work on its UI thread, to run after this callback
        // returns.
        videoContainer.post(new Runnable() {
            @Override
            public void run() {
                exitFullscreen();
            }
        });
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        onShowCustomView(view, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, callback); //调用带方向的全屏方法，默认横屏方式
    }

    @Override
    public void onShowCustomView(final View view, final int requestedOrientation, final IX5WebChromeClient.CustomViewCallback callback) {
        videoContainer.post(new Runnable() {
            @Override
            public void run() {
                enterFullscreen(view, requestedOrientation, callback); //调用带方向的全屏方法
            }
        });
    }

    private void enterFullscreen(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
        try {
            // When a new custom view arrives while one is shown, the old one is removed and its
            // callback told it is hidden before the new one takes over.
            boolean alreadyFullscreen = videoContainer.getVisibility() == View.VISIBLE;
            if (alreadyFullscreen) {
                videoContainer.removeAllViews();
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
            }
            videoContainer.setVisibility(View.VISIBLE);
            // set fullscreen  全屏视图
            setFullscreenFlag();
            //横屏或竖屏显示
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams videoParam = null;
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
                // Display metrics reflect the orientation at call time, so for landscape they are
                // swapped: a portrait 1080×2340 screen gives a 2340×1080 view that fits once the
                // rotation takes effect.
                videoParam = new RelativeLayout.LayoutParams(dm.heightPixels, dm.widthPixels);
            } else { //竖屏
                videoParam = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
            }
            videoParam.addRule(RelativeLayout.CENTER_IN_PARENT); //居中
            view.setLayoutParams(videoParam); //设置布局参数
            videoContainer.addView(view);
            customViewCallback = callback;

            // When not already fullscreen, the current orientation is recorded before it is
            // changed so exitFullscreen can restore it.
            if (!alreadyFullscreen) {
                originalOrientation = activity.getRequestedOrientation();
            }
            activity.setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, for example a null view, undoes through exitFullscreen whatever was
            // already applied.
            exitFullscreen();
        }
    }

    private void setFullscreenFlag() { //设置全屏的FLAG
        if (savedWindowFlags == null) {
            savedWindowFlags = activity.getWindow().getAttributes().flags;
        }
        // setFlags with the same value as mask sets only the FLAG_FULLSCREEN bit and leaves the
        // other flags unchanged.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void restoreWindowFlags() { //恢复windowFlags的改变
        if (savedWindowFlags != null) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // The whole saved flag word is written back, so any other flag changed during
            // fullscreen is reverted as well.
            attrs.flags = savedWindowFlags;
            activity.getWindow().setAttributes(attrs);
            savedWindowFlags = null;
        }
    }

    private void exitFullscreen() {
        try {
            // Restoration only happens while the container is shown, so a second call skips this
            // block.
            if (videoContainer.getVisibility() == View.VISIBLE) {
                restoreWindowFlags();
                // hide container
                videoContainer.setVisibility(View.GONE);
                // restore orientation
                activity.setRequestedOrientation(originalOrientation);
                videoContainer.removeAllViews();
            }
            // The callback is handled outside the visibility check, so it is released even if the
            // container was already hidden.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
