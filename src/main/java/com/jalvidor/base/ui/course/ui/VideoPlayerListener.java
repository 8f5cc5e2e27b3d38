/*
 * Callback contract through which a video player reports completion, errors, video size, progress,
 * buffering, play-state changes and user taps, and asks the listener for the URL type.
 */
package com.jalvidor.base.ui.course.ui;

public interface VideoPlayerListener {
    /**
     * 播放完成
     */
    void onCompletion(String url);

    void onError(String url, int what, int extra);

    void onInfoSize(int videoWidth, int videoHeight);

    void onProgressTime(String time, int progress, int max);

    void onRetryClick();

    void onTapUp();

    void onUpdateMaxLength(long length);

    void onUpdatePlayProgress (int currentPosition);

    void onUpdateBuffering(int percent);
    /**
     * 播放状态的变化都会执行这边回调
     */
    void onUpdatePlayState(ElnVideoView.PlayState playState);

    void onVideoPause();

    void onVideoStart();

    int getUrlType();
}
