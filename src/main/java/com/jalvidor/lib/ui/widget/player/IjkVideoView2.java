/*
 * Plays a video through an AndroidMediaPlayer behind the IMediaPlayer interface, onto a
 * SurfaceView filling this frame. setVideoURI opens the source and prepares it asynchronously;
 * until preparation ends, start, seek and speed calls are stored and applied in the prepared
 * callback. The surface callbacks attach and detach the display as the surface comes and goes, and
 * release frees the player while deciding whether a pending start survives.
 */
package com.jalvidor.lib.ui.widget.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video view on the ijk player interface: a surface, a player for the given address, and the
 * usual controls; the screen's listeners hear when it is prepared, done or failing.
 */
public class IjkVideoView2 extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceRender render;
    private IMediaPlayer player;
    private SurfaceHolder holder;
    private Uri uri;
    private Map<String, String> headers;
    /**
     * True only between a successful prepare and the next release.
     */
    private boolean prepared;
    /**
     * Playback wanted once prepared; set by start and cleared by pause or release(true).
     */
    private boolean startWhenPrepared;
    /**
     * Milliseconds to seek to once prepared; 0 means no seek.
     */
    private int seekWhenPrepared;
    private float speed = 1f;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;

    public IjkVideoView2(Context context) {
        this(context, null);
    }

    public IjkVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        render = new SurfaceRender(context);
        render.getHolder().addCallback(this);
        addView(render, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The surface view, as the render view. */
    private static class SurfaceRender extends SurfaceView implements IRenderView {
        SurfaceRender(Context context) {
            super(context);
        }

        @Override
        public View getView() {
            return this;
        }
    }

    public IRenderView getRenderView() {
        return render;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        // A new source starts from the beginning, so a seek stored for the old one is dropped.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // release(false) drops the old player but keeps startWhenPrepared, so a start requested
        // earlier still happens once the new source is prepared.
        release(false);
        player = new AndroidMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Speed and seek are applied before the listener runs, and playback starts after
                // it, so the listener sees the player at its final position but not yet playing.
                prepared = true;
                applySpeed();
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // With no error listener this returns false, reporting the error as not handled.
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(getContext(), uri, headers);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A failure while opening is reported as MEDIA_ERROR_UNKNOWN with extra 0.
            if (errorListener != null) {
                errorListener.onError(player, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void applySpeed() {
        // PlaybackParams needs API 23 (M) and the platform MediaPlayer, so other players and older
        // systems keep normal speed.
        if (player instanceof AndroidMediaPlayer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams params = new PlaybackParams().setSpeed(speed);
                ((AndroidMediaPlayer) player).getInternalMediaPlayer().setPlaybackParams(params);
            } catch (IllegalStateException | IllegalArgumentException e) {
                // not playable at that speed
            }
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Before preparation the speed is only stored; the prepared callback applies it.
        if (prepared) {
            applySpeed();
        }
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
        }
        // Set even when not yet prepared, so a start called early takes effect once preparation
        // ends.
        startWhenPrepared = true;
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        startWhenPrepared = false;
    }

    public void seekTo(int millis) {
        if (player != null && prepared) {
            player.seekTo(millis);
        } else {
            // A seek before preparation is stored and done in the prepared callback.
            seekWhenPrepared = millis;
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return player != null && prepared ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // -1 until prepared, because the duration is not known before then.
        return player != null && prepared ? (int) player.getDuration() : -1;
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        // Passing true also clears the pending start, so nothing plays again until start is
        // called.
        release(true);
    }

    /** Frees the player; clearTargetState also forgets that it was meant to play. */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        if (clearTargetState) {
            // Only cleared when asked, so reopening a source keeps a pending start.
            startWhenPrepared = false;
        }
    }

    /** The app went to the background: the surface is let go and the sound plays on. */
    public void enterBackground() {
        if (player != null) {
            // Only the display is detached; the player keeps going, so sound carries on.
            player.setDisplay(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        // The holder is kept so a player created later can be attached in openVideo.
        holder = h;
        if (player != null) {
            player.setDisplay(h);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        // The display is detached so the player no longer draws to a destroyed surface.
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
