/*
 * A vertical LinearLayout with at most two children, whose second child slides open or shut by
 * animating its layout height between zero and a measured target height. expand() measures the
 * child, shows it and grows its height, while collapse() shrinks it from its current height and
 * hides it on the last frame. onMeasure re-reads both children on every pass and keeps the second
 * one GONE while collapsed, unless the collapse animation is still running. When either animation
 * reaches its final frame, a registered callback gets the new state and the height.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

	private Animation mCollapseAnimation;
	private Animation mExpandAnimation;
	private boolean mIsExpand = false;
	/**
	 * Pixel height the running animation grows toward or shrinks from; it is set before each start
	 * and read on every frame.
	 */
	private int mTargetHeight;
	private View mExpandView;
	private View mCollapseView;
	private OnExpandCallback mCallback;

	public ExpandableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandableLinearLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mExpandAnimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (mCollapseView == null)
					return;

				// On the final frame the height returns to WRAP_CONTENT so later content can
				// resize the child; otherwise, for example, a target of 300 at time 0.5 gives 150.
				mCollapseView.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (mTargetHeight * interpolatedTime);
				mCollapseView.requestLayout();
				if (interpolatedTime == 1 && mCallback != null)
					mCallback.onExpand(true, mTargetHeight);
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		mCollapseAnimation = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (mCollapseView == null)
					return;

				if (interpolatedTime == 1) {
					mCollapseView.setVisibility(View.GONE);
					if (mCallback != null)
						mCallback.onExpand(false, mTargetHeight);
				} else {
					// For example, a target of 300 at time 0.25 gives 300 - 75 = 225.
					mCollapseView.getLayoutParams().height = mTargetHeight
							- (int) (mTargetHeight * interpolatedTime);
					mCollapseView.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
	}

	public void collapse() {
		// The flag flips before the animation starts, so a repeat call in the same direction does
		// nothing.
		if (mIsExpand && mCollapseView != null) {
			mIsExpand = false;
			collapse(mCollapseView);
		}
	}

	private void collapse(final View view) {
		// Shrinks from the height last laid out; for example, 600 px at density 2 lasts 300 ms.
		final int initialHeight = mTargetHeight = view.getMeasuredHeight();
		view.clearAnimation();
		// one millisecond per dp of height
		mCollapseAnimation.setDuration((int) (initialHeight / view.getContext()
				.getResources().getDisplayMetrics().density));
		view.startAnimation(mCollapseAnimation);
	}

	public void expand() {
		if (!mIsExpand && mCollapseView != null) {
			mIsExpand = true;
			expand(mCollapseView);
		}
	}

	private void expand(final View view) {
		// The child is measured while still hidden, so the target height is known before it
		// becomes visible.
		view.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTargetHeight = view.getMeasuredHeight();
		view.setVisibility(View.VISIBLE);
		view.clearAnimation();
		// For example, 450 px at density 3 expands over 150 ms.
		mExpandAnimation.setDuration((int) (mTargetHeight / view.getContext()
				.getResources().getDisplayMetrics().density));
		view.startAnimation(mExpandAnimation);
	}

	public boolean isExpand() {
		return mIsExpand;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The check runs on every measure pass, so a third child fails at layout time.
		if (getChildCount() > 2)
			throw new IllegalArgumentException("only can be two child view");
		mExpandView = getChildAt(0);
		mCollapseView = getChildAt(1);
		if (mIsExpand && mExpandView != null)
			mExpandView.setVisibility(View.VISIBLE);
		// Design-time previews keep the second child visible so it can be edited.
		// A running collapse animation hides the view itself on its last frame.
		if (!isInEditMode() && (mCollapseView != null && !mIsExpand)
				&& !(mCollapseView.getAnimation() == mCollapseAnimation && !mCollapseAnimation.hasEnded()))
			mCollapseView.setVisibility(View.GONE);
	}

	public void setOnExpandCallback(OnExpandCallback callback) {
		mCallback = callback;
	}

	public interface OnExpandCallback {
		public void onExpand(boolean isExpand, int targetHeight);
	}

	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		// The superclass applies the orientation before the check throws; init passes VERTICAL, so
		// construction succeeds.
		if (orientation != LinearLayout.VERTICAL)
			throw new IllegalArgumentException(
					"this orientation only be VERTICAL");
	}
}
