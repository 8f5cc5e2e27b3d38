/*
 * Draws a single line of text and, when the text is wider than the view, slides it back and forth
 * by redrawing each frame. initScrollTextView must run before the first normal draw, because only
 * it sets the paint, the text, its measured width and the baseline that onDraw uses.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动滚动的TextView
 */
public class EAutoScrollTextView extends TextView {

	public EAutoScrollTextView(Context context) {
		super(context);
	}

	public EAutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EAutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private float textLength = 0f;// 文本长度
	private float tx = 0f;
	private float ty = 0f;

	private Paint paint = null;// 绘图样式
	private String text = "";// 文本内容
    private boolean bLeft;

	public void initScrollTextView(String text) {
		paint = getPaint();
		paint.setColor(Color.parseColor("#f74c31"));
		this.text = text;
		textLength = paint.measureText(text);
		// The baseline for drawText is the text size plus the top padding, so the glyphs start
		// below the padding.
		ty = getTextSize() + getPaddingTop();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}
		/** 绘制文字 */
		canvas.drawText(text, tx, ty, paint);

        // This is the overflow in pixels. For example, text 500 wide in a 300-wide view gives 200,
        // so tx steps 0.6 per frame to about -200 and then turns back; text that fits never moves.
        int disLen = (int) (textLength - getWidth());
        if (disLen > 0) {
            if (!bLeft) {
                tx -= 0.6;
                if (Math.abs(tx) >= disLen) {
                    bLeft = true;
                }
            } else {
                tx += 0.6;
                if (tx >= 0) {
                    bLeft = false;
                }
            }
            invalidate();
        }

        super.onDraw(canvas);
	}
}
