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

/**
 * PDF reader control bar with a page seek bar, page counters, menu and orientation buttons; when
 * dragging is disabled the reader may not move past the furthest page already read.
 */
public class PdfViewControlBarView extends RelativeLayout implements View.OnClickListener
{
    private final static String   TAG            = "PdfViewControlBarView";

    private Context               context        = null;

    private SeekBar               progressBar    = null;

    private TextView              currentPageText = null;

    private TextView              totalPageText  = null;

    private ImageView             menuButton     = null;

    private ImageView             screenButton   = null;

    /**
     * False by default, so skipping ahead is blocked unless setProgressDrag(true) is called.
     */
    private boolean               progressDragEnabled = false;

    private int                   currentPage    = 0;
    private int                   totalPage      = 0;

    /**
     * Highest page reached; the upper limit for dragging while dragging is disabled. Raised by
     * setCurrentPage or set directly.
     */
    private int                   hasReadPage    = 0;

    /**
     * Limits the "cannot skip" toast to once per drag gesture; reset in onStopTrackingTouch.
     */
    private boolean skipToastShown;

    public interface PdfViewControlBarCallback
    {
        void onMenuClick();

        void onScreenChangeClick();

        void onStartTrack();

        void onProgressTrack( int progress );

        void onStopTrack( int progress );
    }

    private PdfViewControlBarCallback callback       = null;

    public int getHasReadPage()
    {
        return hasReadPage;
    }

    public void setProgressDrag(boolean progressDragEnabled) {
        this.progressDragEnabled = progressDragEnabled;
    }

    public void setIPdfViewControlCallback( PdfViewControlBarCallback callback )
    {
        this.callback = callback;
    }

    public PdfViewControlBarView( Context context )
    {
        super( context );
        initView( context );
    }

    public PdfViewControlBarView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initView( context );
    }

    public PdfViewControlBarView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        initView( context );
    }

    private void initView( Context context )
    {
        this.context = context;
        View view = LayoutInflater.from( context ).inflate( R.layout.browser_pdf_control_bar, this );

        progressBar = (SeekBar)view.findViewById( R.id.pdf_progress );

        currentPageText = (TextView)view.findViewById( R.id.page_current );

        totalPageText = (TextView)view.findViewById( R.id.page_total );

        menuButton = (ImageView)view.findViewById( R.id.iv_menu );

        screenButton = (ImageView)view.findViewById( R.id.iv_screen_btn );

        menuButton.setOnClickListener( this );

        screenButton.setOnClickListener( this );

        progressBar.setOnSeekBarChangeListener( seekListener );

        this.setOnClickListener( this );

    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
                                                 {
                                                     @Override
                                                     public void onProgressChanged( SeekBar seekBar, int progress,
                                                                                    boolean fromUser )
                                                     {
                                                         FLog.d( TAG, "onProgressChanged progress:" + progress + " mCurrentPage:" + currentPage + " fromUser:" + fromUser + " mHasReadPage:" + hasReadPage );
                                                         if( fromUser )
                                                         {
                                                             // A drag past hasReadPage snaps back; e.g.
                                                             // hasReadPage 5 and a drag to 8 resets the bar to 5
                                                             // and forwards nothing.
                                                             if (!progressDragEnabled && progress > hasReadPage)
                                                             {// 不能跳跃学习，如果拖动进度大于已学页数。
                                                             progressBar.setProgress(hasReadPage);
                                                                 if (!skipToastShown) {
                                                                     skipToastShown = true;
                                                                     ToastUtil.showToast(context, R.string.can_not_skip_not_learn);
                                                                 }
                                                             }
                                                             else if(callback != null) {
                                                             // The seek bar counts pages from 1, the callback
                                                             // from 0: progress 3 is reported as 2.
                                                             callback.onProgressTrack( progress - 1 );                                                            
                                                             // The label is updated only when a callback exists
                                                             // and the move was accepted.
                                                             currentPageText.setText(Integer.toString(progress));       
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
                                                         // Checked again on release, since the final position
                                                         // may lie beyond the limit.
                                                         if (!progressDragEnabled && progress > hasReadPage)
                                                         {//不能跳页学习，如果拖动进度大于已学页数。
                                                             progressBar.setProgress(hasReadPage);
                                                         }
                                                         else {
                                                             if( callback != null )
                                                             {
                                                                 // Same 1-based to 0-based shift as during tracking.
                                                                 callback.onStopTrack( seekBar.getProgress() - 1 );
                                                             }
                                                         }
                                                         // Cleared on every release, so the next out-of-range
                                                         // drag shows the toast again.
                                                         skipToastShown = false;
                                                     }
                                                 };
    // 重写OnClick事件
    @Override
    public void onClick( View v )
    {
        // Matched by reference, not id; taps on the bar background reach no branch.
        if( v == menuButton )
        {
            if( callback != null )
            {
                callback.onMenuClick();
            }
        }
        else if( v == screenButton )
        {
            if( callback != null )
            {
                callback.onScreenChangeClick();
            }
        }
    }

    /**
     * Moving to a page by code counts as reading it, so hasReadPage rises with it while dragging
     * is disabled, and never falls.
     */
    public void setCurrentPage( int page )
    {
        currentPage = page;

        // 不能跳页学习，setCurrentPage表示选择
        if( !progressDragEnabled && page > hasReadPage )
        {
            setHasReadPage( page );
        }

        FLog.d( TAG, "setCurrentPage mCurrentPage:" + currentPage );
        currentPageText.setText( Integer.toString(page));
        // Called from code, so onProgressChanged sees fromUser false and does not re-clamp or call
        // the callback.
        progressBar.setProgress( currentPage );
    }

    public void setHasReadPage( int page )
    {
        hasReadPage = page;
    }

    /**
     * Only landscape and portrait change the icon; other values keep the current one.
     */
    public void setOrientation( int orientation )
    {
        if( orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            screenButton.setImageResource( R.drawable.control_bar_zoom_small_selector );
        }
        else if( orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            screenButton.setImageResource( R.drawable.control_bar_zoom_large_selector );
        }
    }

    public void setTotalPage( int total )
    {
        totalPage = total;
        FLog.d( TAG, "setTotalPage mTotalPage:" + totalPage );
        totalPageText.setText( "" + total );
        // The max equals the page count, so progress runs 1..total as page numbers; 0 only before
        // any page is set.
        progressBar.setMax( total );
    }
}
