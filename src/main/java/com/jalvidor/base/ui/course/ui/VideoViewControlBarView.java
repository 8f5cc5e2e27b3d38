/*
 * A video control bar with play, screen-switch and menu buttons, current and total time labels,
 * and a seek bar whose drags are reported to an optional callback. When progress dragging is
 * disabled, it enforces a watched-so-far limit. setProgress pushes hasWatchPosition forward as
 * playback advances, and any user drag past that limit snaps back to it, with a toast shown once
 * per drag. Changes to the limit are reported through onUpdateHasWatchPosition so the owner can
 * keep track of it.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

public class VideoViewControlBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept for inflating the layout and for showing the toast from the seek bar listener.
     */
    private Context context = null;

    private ImageView playButton = null;

    private TextView currentTimeText = null;

    private SeekBar progressBar = null;

    private TextView totalTimeText = null;

    private ImageView screenButton = null;

    private ImageView menuButton = null;

    /**
     * 可以拖动进度条
     */
    private boolean progressDragEnabled = true;

    public interface VideoViewControlBarCallback {
        public void onPlayBtnClick();

        public void onScreenChangeClick();

        public void onMenuClick();

        public void onStartTrack();

        public void onProgressTrack(int progress);

        public void onStopTrack(int progress);

        void onUpdateHasWatchPosition(int mHasWatchPosition);
    }

    /**
     * Null until setIVideoControlBarCallback is called; every call on it is guarded.
     */
    private VideoViewControlBarCallback callback = null;

    /**
     * 已播放的位置
     */
    private int hasWatchPosition = 0;
    /**
     * Last value given to setProgress; it appears only in log output.
     */
    private int currentPosition = 0;

    /**
     * Limits the toast to once per drag. It is set when the first over-limit move is rejected and
     * cleared when a drag ends at or before the limit.
     */
    private boolean toastShown = false;
    /**
     * 设置是否可以拖动进度条
     */
    public void setProgressDrag( boolean progressDragEnabled )
    {
        // Only affects later drags and setProgress calls; the current hasWatchPosition is kept
        // either way.
        this.progressDragEnabled = progressDragEnabled;
    }
    public int getHasWatchPosition() {
        return hasWatchPosition;
    }

    public void setIVideoControlBarCallback( VideoViewControlBarCallback callback )
    {
        this.callback = callback;
    }

    public VideoViewControlBarView( Context context )
    {
        super( context );
        this.context = context;
        initView();
    }

    public VideoViewControlBarView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.context = context;
        initView();
    }

    public VideoViewControlBarView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        this.context = context;
        initView();
    }

    private void initView()
    {
        View view = LayoutInflater.from( context ).inflate( R.layout.browser_video_control_bar, this );

        playButton = (ImageView)view.findViewById( R.id.play_btn );
        screenButton = (ImageView)view.findViewById( R.id.iv_screen_btn );
        progressBar = (SeekBar)view.findViewById( R.id.media_progress );
        totalTimeText = (TextView)view.findViewById( R.id.time_total );
        currentTimeText = (TextView)view.findViewById( R.id.time_current );
        menuButton = (ImageView)view.findViewById( R.id.iv_menu );

        playButton.setOnClickListener( this );
        screenButton.setOnClickListener( this );
        menuButton.setOnClickListener( this );
        this.setOnClickListener( this );

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener()
        { 
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
            {
                FLog.d("VideoViewControlBarView", "onProgressChanged progress:"+ progress + " mCurrentPosition:" + currentPosition + " fromUser:" + fromUser + " mHasWatchPosition:" + hasWatchPosition);
                // Progress set from code, including the snap-back below, arrives with fromUser
                // false and is ignored, so there is no recursion or extra callback.
                if( fromUser )
                {
                    if (!progressDragEnabled && progress > hasWatchPosition) {
                        // Example: with hasWatchPosition 30, a drag to 50 moves the bar back to
                        // 30, and onProgressTrack is not called for 50.
                        progressBar.setProgress(hasWatchPosition);
                        if (!toastShown) {
                            toastShown = true;
                            ToastUtil.showToast (context, R.string.can_not_skip_not_learn);
                        }
                    } else {
                        if(callback != null) {
                            callback.onProgressTrack( progress );
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar )
            {
                if( callback != null )
                {
                    callback.onStartTrack();
                }
            }
            @Override
            public void onStopTrackingTouch( SeekBar seekBar )
            {

                int progress = seekBar.getProgress();
                // After the snap-back in onProgressChanged, the bar usually already sits at the
                // limit. In the example this branch is skipped and onStopTrack(30) is sent
                // instead.
                if (!progressDragEnabled && progress > hasWatchPosition) {
                    progressBar.setProgress(hasWatchPosition);
                }else {
                    if (callback != null) {
                        callback.onStopTrack(seekBar.getProgress());
                    }
                    toastShown = false;
                }
            }
        };
        progressBar.setOnSeekBarChangeListener( listener );
    }

    public void setTotalTimeText( String totalTime )
    {
        totalTimeText.setText( totalTime );

    }

    public void setCurrentTimeText( String currentTime )
    {
        currentTimeText.setText( currentTime );
    }

    public void setProgressMax( long max )
    {
        // The SeekBar's max is an int, so the length is narrowed; values beyond the int range do
        // not survive the cast.
        progressBar.setMax( (int)max );
    }

    public void setProgress( int progress )
    {
        //            12345
        //            ^^^^^ 尚未看到
        //            ***** 已经看到
        currentPosition = progress;
        // The limit only grows. With drag disabled and the limit at 30, setProgress(45) raises it
        // to 45 and notifies the callback, while setProgress(20) leaves it at 30. With drag
        // enabled, the limit is not touched here.
        if (!progressDragEnabled && progress > hasWatchPosition) {
            setHasWatchPosition (progress);
        }

        FLog.d("VideoViewControlBarView", "setCurrentPage mCurrentPosition:" + currentPosition);
        progressBar.setProgress( progress );
    }

    public void setSecondaryProgress( int progress )
    {
        progressBar.setSecondaryProgress( progress );
    }

    @Override
    public void onClick( View v )
    {
        // Buttons are matched by reference, so taps on the bar's own background fall through all
        // branches and only serve to stop them reaching views below.
        if( v == playButton )
        {
            if( callback != null )
            {
                callback.onPlayBtnClick();
            }
        }
        else if( v == screenButton )
        {
            if( callback != null )
            {
                callback.onScreenChangeClick();
            }
        }
        else if( v == menuButton )
        {
            if( callback != null )
            {
                callback.onMenuClick();
            }
        }
    }

    public void setPlayClickEnable( boolean enable )
    {
        playButton.setClickable( enable );
    }

    public void setPlayBtnState( ElnVideoView.PlayState playState )
    {
        // Only PLAYING shows the pause icon; PREPARING, PAUSE and STOP show play, and any other
        // state leaves the current image.
        if( playState == ElnVideoView.PlayState.PREPARING )
        {
            playButton.setImageResource( R.drawable.icon_video_play );
        }
        else if( playState == ElnVideoView.PlayState.PLAYING )
        {
            playButton.setImageResource( R.drawable.icon_video_pause );
        }
        else if( playState == ElnVideoView.PlayState.PAUSE )
        {
            playButton.setImageResource( R.drawable.icon_video_play );
        }
        else if( playState == ElnVideoView.PlayState.STOP )
        {
            playButton.setImageResource( R.drawable.icon_video_play );
        }
    }

    public void setOrientation( int orientation )
    {
        // Orientations other than landscape and portrait leave the icon unchanged.
        if( orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            screenButton.setImageResource( R.drawable.control_bar_zoom_small_selector );
        }
        else if( orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            screenButton.setImageResource( R.drawable.control_bar_zoom_large_selector );
        }
    }

    public void setHasWatchPosition( int mHasWatchPosition )
    {
        this.hasWatchPosition = mHasWatchPosition;
        // Fires on every call, even when the value is unchanged or lower than before, since no
        // comparison is made here.
        if( callback != null )
        {
            callback.onUpdateHasWatchPosition (hasWatchPosition);
        }
    }

    /**
     * 隐藏全屏切换和菜单按钮
     */
    public void hideExtraControls() {
        // GONE frees the space these buttons took in the layout.
        screenButton.setVisibility (GONE);
        menuButton.setVisibility (GONE);
    }
}
