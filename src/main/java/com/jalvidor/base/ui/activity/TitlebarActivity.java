/*
 * Base activity that wraps a subclass's content in a RelativeLayout with, in order, a status-bar
 * view, a title bar (the default layout or one set by setCustomTitleBar), the content, and a
 * progress/no-data overlay. setContentFill and setCustomTitleBar only take effect if called before
 * setContentView. The title-bar setters and setTitle need the views that initTitlebarIDs finds
 * during setContentView or setContentViewNoTitlebar. The title-bar methods pick the left, right or
 * center element through the LOC_ constants and ignore positions they do not handle. The left
 * button always goes back, and the right button runs an OnFeedbackClickListener that finishes the
 * activity unless the listener returns true.
 */
package com.jalvidor.base.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.ms.R;

import app.helper.OnFeedbackClickListener;

/**
 * 自行设置、使用 title bar 的 Activity 基类。
 * 
 * @see #setContentView(View)
 * @see #setContentView(int)
 * @see #setContentFill()
 * @see #setContentViewNoTitlebar(View)
 * @see #setTitle(int)
 *
 */
public class TitlebarActivity extends BaseActivity {
	
	/** 整个标题栏 */
	public static final int LOC_TOTAL = 0;
	/**
	 * LOC_TOTAL is handled only by setTitlebarVisibility, and LOC_CENTER only by the text, color
	 * and enabled setters and setTitlebarText.
	 */
	public static final int LOC_LEFT = 1;
	public static final int LOC_RIGHT = 2;
	public static final int LOC_CENTER = 3;
	
	/** {@link #setTitlebarShowTextOrDrawable(int, int)} 展示模式 - 隐藏 */
	public static final int SHOW_NONE = 0;
	/** {@link #setTitlebarShowTextOrDrawable(int, int)} 展示模式 - 仅文字 */
	public static final int SHOW_TEXT = 1;
	/** {@link #setTitlebarShowTextOrDrawable(int, int)} 展示模式 - 仅图标 */
	public static final int SHOW_DRAWABLE = 2;
	
	/**
	 * The view passed to setContentView, which the progress and no-data methods hide and show.
	 */
	protected View contentView;
	protected TextView titleText;
	protected RelativeLayout leftButton, rightButton;
	protected ImageView leftIcon;
	protected TextView leftText;
	protected ImageView rightIcon;
	protected TextView rightText;
	/**
	 * Stays null after setContentViewNoTitlebar, and in that case the progress methods do nothing.
	 */
	private View progressLayout;
	private View progressBar;
	private TextView loadingText, noDataText;
	
	private boolean isContentFill;
	private boolean hasCustomTitleBar;
	private int customTitleLayoutRes;
	protected RelativeLayout titlebarLayout;
	
	private View.OnClickListener titlebarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only leftButton gets this listener, in initTitlebarIDs. The icon and text ids are
			// also checked so that a click on them counts as a back press too.
			int id = v.getId();
			if (id == R.id.left_btn || id == R.id.title_left_iv || id == R.id.title_left_tv) {
				onBackPressed();
			}
		}
	};
    /**
     * The time of the last click that isFastDoubleClick accepted, in milliseconds.
     */
    public long lastClickTime = 0;
	
	private void setProgressVisible(boolean visible) {
		if (progressLayout != null) {
			// Hiding uses INVISIBLE rather than GONE.
			progressLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
		
	}
	
	/**
	 * 关闭界面状态
	 */
	protected void dismissProgress() {
		setProgressVisible(false);
	}
	
	/**
	 * 初始化标题栏ID
	 */
	protected void initTitlebarIDs(ViewGroup root) {
		// A null root leaves all title fields as they were, so setTitle will still throw if they
		// were never set.
		if (root == null) {
			return;
		}
		
		titleText = (TextView) root.findViewById(R.id.title);
		leftButton = (RelativeLayout) root.findViewById(R.id.left_btn);
		rightButton = (RelativeLayout) root.findViewById(R.id.title_right_rl);
		leftIcon = (ImageView) root.findViewById(R.id.title_left_iv);
		leftText = (TextView) root.findViewById(R.id.title_left_tv);
		// The layout must contain left_btn, since its listener is set unconditionally.
		leftButton.setOnClickListener(titlebarClickListener);
		rightIcon = (ImageView) root.findViewById(R.id.right_btn);
		rightText = (TextView) root.findViewById(R.id.title_right_tv);
	}
	
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click within 800 ms of the last accepted one is rejected, and the reference time is
		// not moved. For example, with an accept at 1000, a click at 1500 returns true, and one at
		// 1900 returns false and becomes the new reference. A zero or negative gap counts as
		// accepted.
		if ( 0 < timeD && timeD < 800) {   
			return true;     
		}  
		lastClickTime = time;
		return false;  
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setContentFill() {
		// This is read only in setContentView(View), so it must be set before that call.
		this.isContentFill = true;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}
	
	public void setContentViewNoTitlebar(int layoutResID) {
		setContentViewNoTitlebar(LayoutInflater.from(this).inflate(layoutResID, null));
	}
	
	public void setCustomTitleBar(int customLayoutId) {
		// The custom layout's root must be a RelativeLayout, and the title views must use the same
		// ids as the default layout.
		hasCustomTitleBar = true;
		customTitleLayoutRes = customLayoutId;
	}
	
	@Override
	public void setTitle(int textId) {
		setTitle(getString(textId));
	}
	
	public void setTitlebarClickListener(int loc, final OnFeedbackClickListener listener) {
		View view = null;
		switch (loc) {
		case LOC_LEFT:
			// Clicks on the left are always handled by titlebarClickListener through
			// onBackPressed.
			throw new AndroidRuntimeException("Please override 'onBackPressed()' instead.");
		case LOC_RIGHT:
			view = rightButton;
			break;
		default:
			break;
		}
		
		// Positions other than LOC_RIGHT are ignored. The new listener replaces any earlier one on
		// the right button.
		if (view != null)
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// If the listener is null or returns false, the click hides the keyboard and
					// finishes the activity. A listener that returns true keeps the screen open.
					if (listener == null || !listener.onFeedbackClick(v)) {
						// 无 listener 或返回值为 false 时，认为希望有默认的关闭按钮功能点击后关闭 Activity
						closeInputMethod(TitlebarActivity.this);
						finish();
					}
				}
			});
	}
	
	public void setTitlebarDrawable(int loc, Drawable resid, Drawable bgResid) {
		// A null drawable clears the icon or its background, and a missing view is skipped.
		switch (loc) {
		case LOC_LEFT:
			if (leftIcon != null) {
				leftIcon.setImageDrawable(resid);
				leftIcon.setBackgroundDrawable(bgResid);
			}
			break;
		case LOC_RIGHT:
			if (rightIcon != null) {
				rightIcon.setImageDrawable(resid);
				rightIcon.setBackgroundDrawable(bgResid);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @param mode 参考 {@link #SHOW_NONE}, {@link #SHOW_DRAWABLE}, {@link #SHOW_TEXT}
	 */
	public void setTitlebarShowTextOrDrawable(int loc, int mode) {
		TextView textView = null;
		ImageView drawableView = null;
		switch (loc) {
		case LOC_LEFT:
			textView = leftText;
			drawableView = leftIcon;
			break;
		case LOC_RIGHT:
			textView = rightText;
			drawableView = rightIcon;
			break;
		default:
			break;
		}
		
		// The method does nothing for positions other than left and right, or before
		// initTitlebarIDs has found both views.
		if (textView == null || drawableView == null)
			return;
		
		switch (mode) {
		case SHOW_NONE:
			// A view that is already INVISIBLE stays INVISIBLE here, so it keeps its space. For
			// example, after SHOW_TEXT the icon is INVISIBLE, and SHOW_NONE then makes only the
			// text GONE.
			if(textView.getVisibility() != View.INVISIBLE){
				textView.setVisibility(View.GONE);
			}
			if(drawableView.getVisibility() != View.INVISIBLE){
				drawableView.setVisibility(View.GONE);
			}
			break;
		case SHOW_DRAWABLE:
			if (textView.getVisibility() != View.INVISIBLE) {
				textView.setVisibility(View.INVISIBLE);
			}

			if (drawableView.getVisibility() != View.VISIBLE) {
				drawableView.setVisibility(View.VISIBLE);
			}
			break;
		case SHOW_TEXT:
			if (textView.getVisibility() != View.VISIBLE) {
				textView.setVisibility(View.VISIBLE);
			}
			if (drawableView.getVisibility() != View.INVISIBLE) {
				drawableView.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
	
	public void setTitlebarText(int loc, int textId) {
		setTitlebarText(loc, getString(textId));
	}
	
	public void setTitlebarTextColor(int loc, int color) {
		// These setters do not check for null, so they need the views found by initTitlebarIDs.
		switch (loc) {
		case LOC_LEFT:
			leftText.setTextColor(color);
			break;
		case LOC_RIGHT:
			rightText.setTextColor(color);
			break;
		case LOC_CENTER:
			titleText.setTextColor(color);
			break;
		default:
			break;
		}
	}
	
	public void setTitlebarTextColorStateList(int loc, int colorStateListId) {
		setTitlebarTextColorStateList(loc, getResources().getColorStateList(colorStateListId));
	}
	
	public void setTitlebarTextEnabled(int loc, boolean enabled) {
		switch (loc) {
		case LOC_LEFT:
			leftText.setEnabled(enabled);
			leftButton.setEnabled(enabled);
			break;
		case LOC_RIGHT:
			rightText.setEnabled(enabled);
			rightButton.setEnabled(enabled);
			break;
		case LOC_CENTER:
			titleText.setEnabled(enabled);
			break;
		default:
			break;
		}
	}
	
	public void setTitlebarTextSize(int loc, float size) {
		switch (loc) {
		case LOC_LEFT:
			// Sizes are in scaled pixels.
			leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			break;
		case LOC_RIGHT:
			rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			break;
		case LOC_CENTER:
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @param loc {@link #LOC_TOTAL}<br>
	 * {@link #LOC_LEFT}<br>
	 * {@link #LOC_RIGHT}
	 * @param visibility {@link View#VISIBLE}<br>
	 * {@link View#GONE}<br>
	 * {@link View#INVISIBLE}
	 */
	public void setTitlebarVisibility(int loc, int visibility) {
		View view = null;
		switch (loc) {
		case LOC_TOTAL:
			view = titlebarLayout;
			break;
		case LOC_LEFT:
			view = leftButton;
			break;
		case LOC_RIGHT:
			view = rightButton;
			break;
		default:
			break;
		}
		
		// The visibility is set only when it differs from the current one. LOC_CENTER is ignored.
		if (view != null && visibility != view.getVisibility())
			view.setVisibility(visibility);
	}
	
	protected void showContentLayout() {
		if (progressLayout == null) {
			return;
		}
		// The content is shown and the overlay hidden. The overlay stays in place, so showProgress
		// can bring it back.
		contentView.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
	}
	
	protected void showNoDataView() {
		if (progressLayout == null) {
			return;
		}
		contentView.setVisibility(View.INVISIBLE);
		setProgressVisible(true);
		// Each view changes only from its expected opposite state. A view that is GONE is left
		// GONE.
		if (noDataText.getVisibility() == View.INVISIBLE) {
			noDataText.setVisibility(View.VISIBLE);
		}
		
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		if (loadingText.getVisibility() == View.VISIBLE) {
			loadingText.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void showProgress() {
		if (progressLayout == null) {
			return;
		}
		// The content stays visible under the overlay, unlike showNoDataView, which hides it.
		setProgressVisible(true);
		if (noDataText.getVisibility() == View.VISIBLE) {
			noDataText.setVisibility(View.INVISIBLE);
		}
		
		if (progressBar.getVisibility() == View.INVISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		if (loadingText.getVisibility() == View.INVISIBLE) {
			loadingText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    public void setContentView(View view) {
        this.contentView = view;
        // The children are layered by order of addition, so the overlay added last draws above the
        // content.
        RelativeLayout allView = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		allView.setLayoutParams(lp);
		
		statusBarBackgroundView = getTransparentStatusBarView();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.status_bar_height));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		allView.addView(statusBarBackgroundView,layoutParams);

		int layoutId = hasCustomTitleBar ? customTitleLayoutRes : R.layout.title_layout;
		titlebarLayout = (RelativeLayout) LayoutInflater.from(this).inflate(layoutId, allView, false);
		RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) titlebarLayout.getLayoutParams();
		// The title bar is placed under the status-bar view through its status_bar_background id.
		pl.addRule(RelativeLayout.BELOW, R.id.status_bar_background);
        allView.addView(titlebarLayout, pl);
        initTitlebarIDs(titlebarLayout);
        
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Normally the content starts below the title bar's title_rl id. In fill mode it starts
        // under the status bar, so the title bar overlaps it.
        if (!isContentFill) {
        	params.addRule(RelativeLayout.BELOW, R.id.title_rl);
        }else{
			params.addRule(RelativeLayout.BELOW, R.id.status_bar_background);
		}
        allView.addView(view, params);

        if (isContentFill) {
        	// In fill mode the title bar and status-bar view are brought above the content, which
        	// would otherwise cover them.
        	titlebarLayout.bringToFront();

			statusBarBackgroundView.bringToFront();
        }
        
        // init progress
        progressLayout = LayoutInflater.from(this).inflate(R.layout.progress_bar_layout, allView, false);
        // The overlay starts GONE and sits below the title bar, so the title bar stays usable
        // while loading.
        progressLayout.setVisibility(View.GONE);
        progressBar = progressLayout.findViewById(R.id.progress_bar);
        loadingText = (TextView) progressLayout.findViewById(R.id.loading_text);
        noDataText = (TextView) progressLayout.findViewById(R.id.empty_no_data);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.BELOW, R.id.title_rl);
        allView.addView(progressLayout, lp2);
        
        // Only the wrapper goes to the framework. contentView keeps the subclass's own view.
        super.setContentView(allView);
    }
	
	public void setContentViewNoTitlebar(View view) {
		// The title bar is expected inside the given view under title_rl. No overlay is created,
		// so progressLayout stays null.
		super.setContentView(view);
		
		initTitlebarIDs((ViewGroup) view.findViewById(R.id.title_rl));
	}
	
	@Override
	public void setTitle(CharSequence text) {
		// Fails fast when called before either setContentView variant has found the title views.
		if (titleText == null) {
			throw new AndroidRuntimeException("titlebarName is null. Do u call setContentView() or "
					+ "setContentViewNoTitlebar()/initTitlebarIDs() first?");
		} else
			titleText.setText(text);
	}
	
	public void setTitlebarText(int loc, CharSequence text) {
		switch (loc) {
		case LOC_LEFT:
			leftText.setText(text);
			break;
		case LOC_RIGHT:
			rightText.setText(text);
			break;
		case LOC_CENTER:
			// The center text is the title itself, so a missing title view makes this throw.
			setTitle(text);
			break;
		default:
			break;
		}
	}
	
	public void setTitlebarTextColorStateList(int loc, ColorStateList colors) {
		switch (loc) {
		case LOC_LEFT:
			leftText.setTextColor(colors);
			break;
		case LOC_RIGHT:
			rightText.setTextColor(colors);
			break;
		case LOC_CENTER:
			titleText.setTextColor(colors);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置左边/右边图标
	 *
	 * @param loc {@link #LOC_LEFT} {@link #LOC_RIGHT}
	 */
	public void setTitlebarDrawable(int loc, int resid, int bgResid) {
		// An id of zero or less becomes a null drawable, which clears the image or background.
		setTitlebarDrawable(loc, resid > 0? getResources().getDrawable(resid) : null, bgResid > 0? getResources().getDrawable(bgResid) :null);
	}
	
	protected void showProgress(CharSequence text) {
		showProgress();
		// The text is set after the overlay has been shown.
		if (loadingText != null) {
			loadingText.setText(text);
		}
	}
	
	protected void showNoDataView(CharSequence text) {
		showNoDataView();
		// The text is set after the no-data state has been shown.
		if (noDataText != null) {
			noDataText.setText(text);
		}
	}
}
