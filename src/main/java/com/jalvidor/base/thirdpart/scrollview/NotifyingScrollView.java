/*
 * Turns its vertical scroll offset into an opacity from 0 to 1 and pushes it to an optional
 * overlay drawable, the fading view and an optional listener. Nothing is updated until both the
 * notifying view and the fading view are set. Below API level 11 it also suppresses the top and
 * bottom fading edges.
 */
package com.jalvidor.base.thirdpart.scrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {

	private OnAlphaChangeListener alphaListener;

	
	private boolean fadingEdgeDisabled = true;

	private View notifyingView;
	private View fadingView;
	private Drawable overlayDrawable;

	// Drawable whose alpha follows the scroll position
	public void setOverlayDrawable(Drawable view) {
		overlayDrawable = view;
	}

	public void setFadingView(View view) {
		fadingView = view;
	}

	@Override
	protected float getBottomFadingEdgeStrength() {
		if (fadingEdgeDisabled && Build.VERSION.SDK_INT < 11) {
			return 0.0f;
		} else {
			return super.getBottomFadingEdgeStrength();
		}
	}

	@Override
	protected float getTopFadingEdgeStrength() {
		if (fadingEdgeDisabled && Build.VERSION.SDK_INT < 11) {
			return 0.0f;
		} else {
			return super.getTopFadingEdgeStrength();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);
		if (null != notifyingView && null != fadingView) {
			// The fade spans the notifying view's height minus the fading view's height. Example:
			// heights 600 and 200 give 400; t = 100 gives 0.25, so drawable alpha 63 and view
			// alpha 0.25. Any t of 400 or more gives full opacity. When the span is zero or less,
			// every t from zero up takes the full-opacity branch.
			int maxActive = notifyingView.getHeight() - fadingView.getHeight();
			if (t < maxActive) {
				float percActive = (float) (1.0 * t / maxActive);

				if (null != overlayDrawable) {
					overlayDrawable.setAlpha((int) (255 * percActive));
				}

				if (null != fadingView) {
					fadingView.setAlpha(percActive);
				}
				
				if (null != alphaListener) {
					alphaListener.onAlphaChanged(percActive);
				}
			} else {
				if (null != overlayDrawable) {
					overlayDrawable.setAlpha(255);
				}
				if (null != fadingView) {
					fadingView.setAlpha(1f);
				}
				
				if (null != alphaListener) {
					alphaListener.onAlphaChanged(1f);
				}
			}
		}
	}

	public void setNotifyingByView(View view) {
		notifyingView = view;
	}
	
	public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
		alphaListener = listener;
	}
	
	public NotifyingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static interface OnAlphaChangeListener {
		void onAlphaChanged(float alphaPerc);
	}
}
