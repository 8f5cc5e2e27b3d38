package com.jalvidor.base.thirdpart.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Action item, displayed as menu with icon and text.
 * 
 */
public class ActionItem {
	private Drawable icon;
	private Drawable background;
	private String title;
	private View.OnClickListener onClickListener;
	/**
	 * -1 means "keep the layout's default color". createItemView applies the color only when it
	 * differs from -1, so opaque white, which is also -1 as an ARGB int, cannot be chosen through
	 * this field.
	 */
	private Integer textColor = -1;

	/**
	 * Constructor
	 */
	public ActionItem() {
	}

	/**
	 * Set action title
	 * 
	 * @param title
	 *            action title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Get action title @ return action title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Set action icon
	 * 
	 * @param icon
	 *            {@link Drawable} action icon
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Get action icon @ return {@link Drawable} action icon
	 */
	public Drawable getIcon() {
		return this.icon;
	}
	
	public Drawable getBackground() {
		return background;
	}

	/**
	 * Set on click listener
	 * 
	 * @param onClickListener
	 *            on click listener {@link View.OnClickListener}
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Get on click listener @return on click listener {@link View.OnClickListener}
	 */
	public View.OnClickListener getOnClickListener() {
		return this.onClickListener;
	}

	/**
	 * Unboxing never meets null here: the field starts at -1 and the setter only takes an int.
	 */
	public int getTextColor() {
		return this.textColor;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}
}
