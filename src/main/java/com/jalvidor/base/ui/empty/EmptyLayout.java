/*
 * Shows a placeholder in place of a sibling content view: a loading spinner, a retry panel, a
 * no-data message, or the content itself. It inflates empty_layout into itself and keeps
 * references to its widgets. It must sit inside an EmptyEmbeddedContainer with exactly one other
 * child. The first setType call finds that sibling and caches it, so setType only works once this
 * view is attached. The no-data setters change the message or its icon but not its visibility;
 * only setType with the no-data style shows it.
 */
package com.jalvidor.base.ui.empty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.ms.R;

public class EmptyLayout extends LinearLayout {
	private Context context = null;
    /**
     * The sibling content view; null until the first setType, then cached and not looked up again.
     */
    private View peerView = null;
	private LinearLayout notWebContainer = null;
	private Button retryButton = null;
	private ProgressBar loadingProgress = null;
	private TextView noDataView = null;
	private TextView headerView = null;
	
	/**
	 * Receives retry clicks; while null, tapping the retry button does nothing.
	 */
	private EmptyEmbeddedContainer.EmptyRetryListener emptyInterface = null;
	public EmptyLayout(Context context) {
		this(context,null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the XML root's own layout params are dropped and the
		// match-parent params passed to addView apply instead.
		View rootView = inflater.inflate(R.layout.empty_layout, null);
		addView(rootView,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
		headerView = (TextView) rootView.findViewById(R.id.empty_header_tv);
		notWebContainer = (LinearLayout) rootView.findViewById(R.id.empty_not_web_rl);
		retryButton = (Button) rootView.findViewById(R.id.empty_retry_btn);
		loadingProgress = (ProgressBar) rootView.findViewById(R.id.empty_loading_pb);
		noDataView = (TextView) rootView.findViewById(R.id.empty_no_data);
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (emptyInterface!=null) {
					emptyInterface.doRetry();
				}
			}

		});
	}

    // 在父容器的两个子视图中找到非空视图的那一个
    private void getPeerView() {
        // This view must already be attached: before attachment getParent is null and the call
        // fails, and any parent other than EmptyEmbeddedContainer throws ClassCastException.
        EmptyEmbeddedContainer container = (EmptyEmbeddedContainer) getParent();
        if (container.getChildCount() != 2) {
            throw new IllegalStateException("EmptyEmbeddedContainer can host only one direct child ");
        }
        // Takes the second child unless that is this layout; for example, if this layout sits at
        // index 1, the peer is the child at index 0.
        peerView = container.getChildAt(1);
        if ( peerView instanceof EmptyLayout){
            peerView = container.getChildAt(0);
        }
    }

	public void setType(EmptyEmbeddedContainer.EmptyStyle contentstyle) {
        if (peerView==null){
            getPeerView();
        }
		// Everything is hidden first so only the chosen style's widgets end up visible; INVISIBLE
		// keeps the peer's layout space.
		peerView.setVisibility(View.INVISIBLE);
		notWebContainer.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		switch (contentstyle) {
		case EmptyStyle_LOADING:
			loadingProgress.setVisibility(View.VISIBLE);
			break;
		case EmptyStyle_RETRY:
			notWebContainer.setVisibility(View.VISIBLE);
			break;
		case EmptyStyle_NODATA:
			noDataView.setVisibility(View.VISIBLE);
			break;
		case EmptyStyle_NORMAL:
            if(peerView!=null) {
                peerView.setVisibility(View.VISIBLE);
            }
			break;
		// Shows the spinner while the existing content stays visible, unlike the plain loading
		// style, which hides it.
		case EmptyStyle_LOADING_WITH_VIEW:
			loadingProgress.setVisibility(View.VISIBLE);
            if(peerView!=null) {
                peerView.setVisibility(View.VISIBLE);
            }
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns the no-data message into a plain background image by clearing its text and compound
	 * drawables.
	 */
	public void setView4Custom(int resId) {
		noDataView.setText("");
        noDataView.setBackgroundResource(resId);
		noDataView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
	}

	public void setNoDataDefault(String text) {
		noDataView.setText(text);
	}
	
	public void setNoDataDefault(int resourceId) {
		noDataView.setText("");
		noDataView.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
	}
	
	public void setNoDataWithIcon(int resourceId, String text) {
		noDataView.setText(text);
		Drawable drawable =  getContext().getResources().getDrawable(resourceId); 
		drawable.setBounds(0, drawable.getMinimumHeight(), 0, 0);
		noDataView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}
	
	public void setEmptyInterface(EmptyEmbeddedContainer.EmptyRetryListener emptyInterface) {
		this.emptyInterface = emptyInterface;
    }
	
	/**
	 * Builds the message in three parts: a not-found prefix, the key coloured with color_f, then a
	 * hint to change the key. setText resets the text first, so repeated calls do not pile up.
	 */
	public void setEmptyViewForSearchCourse(String key){
		noDataView.setText(R.string.no_found_for_now);
		SpannableString s  = new SpannableString(key);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataView.append(s);
        noDataView.append(getContext().getString(R.string.change_key_for_search)); 
	}
	
	public void setEmptyViewForSearchCourseByClassification(String key){
		noDataView.setText(R.string.no_found_for_now);
        SpannableString s = new SpannableString(key);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataView.append(s);
        noDataView.append(getContext().getString(R.string.change_classification_for_search));
	}
	
	public void setHeaderHeight(int height) {
		headerView.setVisibility(View.VISIBLE);
		headerView.setPadding(0, height, 0, 0);
	}
}
