/*
 * A control bar for H5 content with a display-only seek bar and text label, plus menu,
 * screen-switch, refresh and show-bar buttons whose taps go to an optional callback. The main
 * controls sit in a separate layout that setControlBarVisible hides or shows, swapping the
 * show-bar button's icon to match. The zoom icon is set once from the current configuration during
 * construction. After that it changes only when a caller reports a new orientation through
 * updateZoomIcon.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.ms.R;

public class H5ControlBarView extends RelativeLayout implements View.OnClickListener
{
    private SeekBar                  seekBar;

    private TextView                 textView;

    private View                     controlLayout;

    private ImageView                showBarButton;

    private ImageView                switchScreenButton;

    /**
     * May be null; each case in onClick checks it, so taps before setControlBarCallback are
     * ignored.
     */
    private H5ControlBarCallback     callback;

    public interface H5ControlBarCallback
    {
        void onMenuClick();

        void onFullScreenClick();

        void onRefreshClick();

        void onShowBar();
    }

    public void setControlBarCallback( H5ControlBarCallback callback )
    {
        this.callback = callback;
    }

    public H5ControlBarView( Context context )
    {
        super( context );
        initView( context );
    }

    public H5ControlBarView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initView( context );
    }

    public H5ControlBarView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        initView( context );
    }

    private void initView( Context context )
    {
        View view = LayoutInflater.from( context ).inflate( R.layout.browser_control_bar_h5, this );

        // The collapsible part of the bar; setControlBarVisible toggles it and getControlBarView
        // hands it out.
        controlLayout = view.findViewById( R.id.layout_control );

        seekBar = (SeekBar)view.findViewById( R.id.control_seek_bar );
        // Consuming every touch keeps the user from moving the seek bar; only setSeekBarProgress
        // changes it.
        seekBar.setOnTouchListener( new OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                return true;
            }
        } );

        textView = (TextView)view.findViewById( R.id.control_txt );

        ImageView menuButton = (ImageView)view.findViewById( R.id.control_menu );
        menuButton.setOnClickListener( this );

        switchScreenButton = (ImageView)view.findViewById( R.id.control_switch_screen );
        switchScreenButton.setOnClickListener( this );
        // Must come after switchScreenButton is assigned, because updateZoomIcon writes to it. It
        // makes the icon match the orientation in effect when the view is built.
        refreshZoomIcon();

        ImageView refreshButton = (ImageView)view.findViewById( R.id.control_refresh );
        refreshButton.setOnClickListener( this );

        showBarButton = (ImageView)view.findViewById( R.id.control_show );
        showBarButton.setOnClickListener( this );

        this.setOnClickListener( this );
    }

    private void refreshZoomIcon()
    {
        // Reads the orientation from the view's resources, so it reflects the configuration at the
        // time of the call, not later rotations.
        int orientation = getResources().getConfiguration().orientation;
        updateZoomIcon( orientation );
    }

    public void updateZoomIcon( int orientation )
    {
        if( orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            switchScreenButton.setImageResource( R.drawable.control_bar_zoom_small_selector );
        }
        else
        {
            switchScreenButton.setImageResource( R.drawable.control_bar_zoom_large_selector );
        }
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden controls give up their space in the layout.
     * The show-bar button's icon switches between the hide_down and hide_up drawables to match.
     */
    public void setControlBarVisible( boolean visible )
    {
        if( visible )
        {
            controlLayout.setVisibility( View.VISIBLE );
            showBarButton.setImageResource( R.drawable.control_bar_hide_down_selector );
        }
        else
        {
            controlLayout.setVisibility( View.GONE );
            showBarButton.setImageResource( R.drawable.control_bar_hide_up_selector );
        }
    }

    public View getControlBarView()
    {
        return controlLayout;
    }

    public void setSeekBarMax( int max )
    {
        seekBar.setMax( max );
    }

    public int getSeekBarMax()
    {
        return seekBar.getMax();
    }

    public void setSeekBarProgress( int progress )
    {
        seekBar.setProgress( progress );
    }

    public int getSeekBarProgress()
    {
        return seekBar.getProgress();
    }

    public void setText( CharSequence text )
    {
        textView.setText( text );
    }

    public CharSequence getText()
    {
        return textView.getText();
    }

    // 重写OnClick事件
    @Override
    public void onClick( View v )
    {
        switch( v.getId() )
        {
        case R.id.control_menu:
            if( callback != null )
            {
                callback.onMenuClick();
            }
            break;
        case R.id.control_switch_screen:
            if( callback != null )
            {
                callback.onFullScreenClick();
            }
            break;
        case R.id.control_refresh:
            if( callback != null )
            {
                callback.onRefreshClick();
            }
            break;
        // Only notifies the callback; the bar does not toggle itself, so nothing changes on screen
        // unless the receiver calls setControlBarVisible.
        case R.id.control_show:
            if( callback != null )
            {
                callback.onShowBar();
            }
            break;
        default:
            break;
        }
    }
}
