/*
 * A passive control bar for a gallery. It inflates its layout into itself and shows a seek bar and
 * a text label, which callers fill through the setters. Taps on the menu and screen-switch buttons
 * become calls on an optional callback. The seek bar ignores all touches, so its position changes
 * only when code calls setSeekBarProgress or setSeekBarMax. The view does not read the orientation
 * itself; callers pass it to updateZoomIcon, and until then the screen-switch button keeps
 * whatever image the layout gives it.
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

public class GalleryControlBarView extends RelativeLayout implements View.OnClickListener
{
    private SeekBar                 seekBar;

    private TextView                textView;

    private ImageView               switchScreenButton;

    /**
     * Optional and null until setControlBarCallback is called; every button tap checks it, so taps
     * before that are dropped.
     */
    private GalleryControlBarCallback callback;

    public interface GalleryControlBarCallback
    {
        void onMenuClick();

        void onFullScreenClick();
    }

    public void setControlBarCallback( GalleryControlBarCallback callback )
    {
        this.callback = callback;
    }

    public GalleryControlBarView( Context context )
    {
        super( context );
        initView( context );
    }

    public GalleryControlBarView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initView( context );
    }

    public GalleryControlBarView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        initView( context );
    }

    private void initView( Context context )
    {
        View view = LayoutInflater.from( context ).inflate( R.layout.browser_control_bar_gallery, this );

        seekBar = (SeekBar)view.findViewById( R.id.control_seek_bar );
        // Returning true consumes every touch event before the SeekBar handles it, so the user can
        // neither drag nor tap to a new position.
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

        // Registering a listener makes the bar clickable, so taps on its background are consumed
        // here instead of reaching views beneath it.
        this.setOnClickListener( this );
    }

    public void updateZoomIcon( int orientation )
    {
        // Every orientation other than landscape, including undefined, gets the large zoom icon.
        if( orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            switchScreenButton.setImageResource( R.drawable.control_bar_zoom_small_selector );
        }
        else
        {
            switchScreenButton.setImageResource( R.drawable.control_bar_zoom_large_selector );
        }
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
        {
            if( callback != null )
            {
                callback.onMenuClick();
            }
        }
            break;
        case R.id.control_switch_screen:
        {
            if( callback != null )
            {
                callback.onFullScreenClick();
            }
        }
            break;
        }
    }
}
