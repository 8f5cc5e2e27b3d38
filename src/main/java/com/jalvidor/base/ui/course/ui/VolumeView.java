/*
 * A volume meter that fills its background with a color resource and draws up to 16 white bars
 * stacked from the bottom, one for each sixteenth of maxVolume reached. Its height is snapped to a
 * multiple of 16 plus the one-dp gap, so every bar gets the same whole-pixel height. setVolume
 * redraws at once, while setMaxVolume takes effect at the next redraw.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.ms.R;

public class VolumeView extends View {

	private Paint paint = null;

    /**
     * Expected in 0..maxVolume; the default of 40 out of 100 lights 6 bars.
     */
    private int volume = 40;
    
    /**
     * Divisor in onDraw, so zero would throw ArithmeticException when the view is drawn.
     */
    private int maxVolume = 100;

    private Context context = null;

    /**
     * One dp in pixels, set in initPaint; it is the space between bars and the inset on each side.
     */
    private int segmentGap = 0;

    public VolumeView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initPaint( context );
    }

    public VolumeView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        initPaint( context );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        int widthMode = MeasureSpec.getMode( widthMeasureSpec );

        int widthSize = MeasureSpec.getSize( widthMeasureSpec );

        int heightMode = MeasureSpec.getMode( heightMeasureSpec );

        int heightSize = MeasureSpec.getSize( heightMeasureSpec );

        final int width = measureWidth( widthMode, widthSize );

        final int height = measureHeight( heightMode, heightSize );
        
        setMeasuredDimension( width, height );
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        // 换成透明色
        canvas.drawColor( 0, PorterDuff.Mode.CLEAR );
        canvas.drawColor( context.getResources().getColor( R.color.bg_volume_control ) );

        // Integer division rounds down: volume 40 of 100 gives 640 / 100 = 6 bars, and a volume
        // below one sixteenth of the max shows none.
        int volumeSize = ( volume * 16 ) / maxVolume;

        FLog.d( "VolumeView", "getHeight:" + getHeight() );
        int segmentHeight = ( getHeight() - segmentGap ) / 16;

        FLog.d( "VolumeView", "volumeSize:" + volumeSize );
        for( int i = 1; i <= volumeSize; i++ )
        {
            // Bar i is counted from the bottom; its bottom edge stops segmentGap short of the top
            // of the bar below it.
            int top = getHeight() - ( segmentHeight ) * i;
            FLog.d( "VolumeView", "i top:" + i + " " + top );
            canvas.drawRect( segmentGap / 2, top, getWidth() - segmentGap / 2, top + segmentHeight - segmentGap, paint );
        }

    }

    private int measureWidth( int measureSpec, int size )
    {
        float width = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics() );
        int result = 0;
        switch( measureSpec )
        {
        case MeasureSpec.EXACTLY:
            result = size;
            break;

        default:
            result = (int)( getPaddingLeft() + getPaddingRight() + width );
            break;
        }
        return result;
    }

    private int measureHeight( int measureSpec, int size )
    {
        float height = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 121, context.getResources().getDisplayMetrics() );
        int result = 0;
        switch( measureSpec )
        {
        case MeasureSpec.EXACTLY:
            result = size;
            break;
        default:
            result = (int)( getPaddingTop() + getPaddingBottom() + height );
            break;
        }
        // Example: a height of 250 px with a 2 px gap becomes 250 / 16 * 16 + 2 = 242, so onDraw
        // gets (242 - 2) / 16 = 15 px per bar. This also applies to EXACTLY specs, so the final
        // height can differ from the size asked for.
        return result / 16 * 16 + segmentGap;
    }

    private void initPaint( Context context )
    {
        this.context = context;
        segmentGap = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics() );
        paint = new Paint();
        paint.setColor( Color.WHITE );
    }
    
    public void setVolume( int volume )
    {
        this.volume = volume;
        invalidate();
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }
}
