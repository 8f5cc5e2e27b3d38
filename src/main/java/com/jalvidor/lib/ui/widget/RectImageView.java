/*
 * Keeps the measured width and forces height to width times ratio; ratio comes from the ratio XML
 * attribute, defaulting to 1, or from the public field.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvidor.lib.R;

public class RectImageView extends ImageView {
	public float ratio = 1;
	
	public RectImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The cast truncates, so width 301 with ratio 0.5 gives height 150, whatever height the
		// parent allowed.
		setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio));
	}

	public RectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectImageView);
		ratio = ta.getFloat(R.styleable.RectImageView_ratio, 1.0f);
		// ratio is already copied out, so the TypedArray can be returned for reuse.
		ta.recycle();
	}

	public RectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectImageView);
		ratio = ta.getFloat(R.styleable.RectImageView_ratio, 1.0f);
		ta.recycle();
	}
}
