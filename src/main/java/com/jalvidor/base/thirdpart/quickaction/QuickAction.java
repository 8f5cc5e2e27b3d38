/*
 * Shows a list of ActionItem rows in a popup under an anchor view. Items are collected with
 * addItem and only turned into views inside show. show prepares the window, rebuilds the rows from
 * the current list, measures the popup and picks an x position that keeps it on screen. It then
 * caps the scroller height to the space below the anchor, chooses an animation and displays the
 * popup just below the anchor. Width, vertical offset, scroller background and animation style are
 * plain settings that are read at show time.
 */
package com.jalvidor.base.thirdpart.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvidor.ms.R;

import java.util.ArrayList;

/**
 * Popup window, shows action list as icon and text.
 * 
 */
public class QuickAction extends CustomPopupWindow {
	private final View popupView;
	private final Context context;
	private ViewGroup tracksContainer;
	private ScrollView scroller;
	private final LayoutInflater inflater;
	int verticalOffset = 0;
	/**
	 * Zero means rows fill the parent width; any other value is used as each row's width in
	 * pixels.
	 */
	int itemWidth = 0;

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;

	private int animationStyle;

	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context
	 */
	public QuickAction(Context context, View anchor) {
		super(anchor);
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup, null);
		// Setting the content here satisfies the check in prepareWindow, which throws when no
		// content view is set.
		setContentView(popupView);
		tracksContainer = (ViewGroup) popupView.findViewById(R.id.tracks);
		scroller = (ScrollView) popupView.findViewById(R.id.scroller);
		animationStyle = ANIM_GROW_FROM_RIGHT;
	}

	private void fillItems() {
		int size = actionItems.size();

		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		lp = itemWidth == 0 ? lp : new android.view.ViewGroup.LayoutParams(
				itemWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// Rows are rebuilt from scratch on every show, so clearing first keeps repeated shows from
		// stacking duplicate rows.
		tracksContainer.removeAllViews();
		for (int i = 0; i < size; i++) {
			ActionItem item = actionItems.get(i);
			String title = item.getTitle();
			Drawable icon = item.getIcon();
			Drawable background = item.getBackground();
			View.OnClickListener listener = item.getOnClickListener();
			int color = item.getTextColor();
			// The last row hides its divider line in createItemView.
			boolean isLast = (i == (size - 1));
			View v = createItemView(title, icon, background, color, listener, isLast);
			v.setFocusable(true);
			v.setClickable(true);

			tracksContainer.addView(v, lp);
		}
	}

	private View createItemView(String title, Drawable icon,
			Drawable background,Integer color, final View.OnClickListener listener, boolean isLast) {
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.action_item,
				null);
		ImageView line = (ImageView) ll.findViewById(R.id.action_line);
		TextView tv = (TextView) ll.findViewById(R.id.title);
		ImageView iv = (ImageView) ll.findViewById(R.id.icon);

		if (isLast)
			line.setVisibility(View.GONE);
		else
			line.setVisibility(View.VISIBLE);

		if (background != null) {
			ll.setBackgroundDrawable(background);
		}

		if (icon != null) {
			iv.setVisibility(View.VISIBLE);
			iv.setBackgroundDrawable(icon);
		} else {
			iv.setVisibility(View.GONE);
		}
		
		// -1 is the default text color in ActionItem and keeps the color from the row layout.
		if (color!=-1) {
			tv.setTextColor(color);
		}

		if (title != null) {
			tv.setText(title);
		}

		if (listener != null) {
			ll.setOnClickListener(listener);
		}

		return ll;
	}

	private void applyAnimation(int sW, int cX, boolean onTop) {
		// A style value outside the four constants leaves the window's current animation
		// unchanged.
		switch (animationStyle) {
		case ANIM_GROW_FROM_LEFT:
			popupWindow
					.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
							: R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			popupWindow
					.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
							: R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER:
			popupWindow
					.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
							: R.style.Animations_PopDownMenu_Center);
			break;

		case ANIM_REFLECT:
			popupWindow
					.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect
							: R.style.Animations_PopDownMenu_Reflect);
			break;
		}
	}

	public void addItem(ActionItem actionItem) {
		actionItems.add(actionItem);
	}

	public void clearItems() {
		actionItems.clear();
	}

	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public void setScrollerBackground(int res) {
		scroller.setBackgroundResource(res);
	}

	public void setVerticalOffset(int offset) {
		verticalOffset = offset;
	}

	public void setItemWidth(int width) {
		itemWidth = width;
	}

	/** Shows the popup, or dismisses it when it is showing. */
	public void toggle() {
		if (popupWindow.isShowing()) {
			dismiss();
		} else {
			show();
		}
	}

	/**
	 * Show popup mWindow
	 * 
	 */
	public void show() {
		// prepareWindow runs first, so onPrepare and the window settings are applied before the
		// rows are filled and measured.
		prepareWindow();

		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchorView.getWidth(), location[1] + anchorView.getHeight());

		fillItems();
		popupView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		popupView.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = popupView.getMeasuredHeight();
		int rootWidth = popupView.getMeasuredWidth();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int xPos = 0;
		// Worked case: screen 1080, anchor left 900 and width 100, popup 300. 900+300 overflows,
		// so xPos = 900-(300-100) = 700, and the popup's right edge lines up with the anchor's.
		// Otherwise, a popup narrower than the anchor is centred on it, and any other popup is
		// left-aligned with the anchor.
		if (anchorRect.left + rootWidth > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchorView.getWidth());
		} else {
			xPos = anchorView.getWidth() > rootWidth ? anchorRect.centerX()
					- rootWidth / 2 : anchorRect.left;
		}

		int yPos = anchorRect.top;
		int spaceBelow = screenHeight - anchorRect.bottom;

		// True when there is more room above the anchor's top than below its bottom; this selects
		// the PopUp animation styles.
		boolean onTop = (yPos > spaceBelow) ? true : false;

		// The scroller's own layout params are changed in place, and later shows do not reset this
		// cap.
		if (rootHeight > spaceBelow) {
			android.view.ViewGroup.LayoutParams lp = scroller
					.getLayoutParams();
			lp.height = spaceBelow;
		}

		applyAnimation(screenWidth, anchorRect.centerX(), onTop);

		// In both branches the popup's top ends up at the anchor's bottom plus verticalOffset.
		if (verticalOffset != 0) {
			yPos = anchorRect.bottom + verticalOffset;
		} else {
			yPos = anchorRect.bottom;

		}
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
