/*
 * Wraps a PopupWindow tied to an anchor view and supplies shared setup for subclasses. The
 * constructor builds the window, installs a touch interceptor that dismisses on outside touches,
 * and then calls the onInit hook. A subclass must call setContentView before prepareWindow.
 * prepareWindow runs onPrepare, applies the background, sizing and touch flags, and hands the
 * content to the window; showing it is left to the subclass.
 */
package com.jalvidor.base.thirdpart.quickaction;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup window shown from an anchor view.
 */
public class CustomPopupWindow {
	protected final View anchorView;
	protected final PopupWindow popupWindow;
	private View contentView;
	/**
	 * Read only in prepareWindow; when left null, an empty BitmapDrawable is used as the
	 * background.
	 */
	public Drawable backgroundDrawable = null;
	protected final WindowManager windowManager;

	/**
	 * Constructor.
	 * 
	 * @param anchor
	 *            the view that the PopupWindow will be displaying 'from'
	 */
	public CustomPopupWindow(View anchor) {
		this.anchorView = anchor;
		this.popupWindow = new PopupWindow(anchorView.getContext());

		// ACTION_OUTSIDE only arrives because prepareWindow makes the window outside-touchable;
		// returning true after dismiss consumes the event.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		windowManager = (WindowManager) anchor.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// This runs inside the superclass constructor, so a subclass override runs before the
		// subclass's own field initializers and constructor body.
		onInit();
	}

	public void dismiss(){
		popupWindow.dismiss();
	}
	protected void prepareWindow() {
		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		onPrepare();
		if (backgroundDrawable == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else
			popupWindow.setBackgroundDrawable(backgroundDrawable);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
	}

	/**
	 * Called at the end of construction
	 */
	protected void onInit() {
	}

	/**
	 * Called while the window is being prepared for showing
	 */
	protected void onPrepare() {
	}

	/**
	 * Set content view.
	 * 
	 * @param root
	 *            Root view
	 */
	public void setContentView(View root) {
		this.contentView = root;
		popupWindow.setContentView(contentView);
	}
}
