/*
 * Top menu bar that inflates its own layout and forwards taps on its restart text and close icon
 * to a callback set by the caller. When it is hosted in a FragmentActivity, it also embeds a
 * ChapterFragment in its menu container, which refreshMenu can ask to redraw.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.ui.fragment.ChapterFragment;
import com.jalvidor.ms.R;

public class BrowserHomeTopMenuView extends LinearLayout implements View.OnClickListener {

    private TextView restartButton;
    private ImageView closeButton;
    private BrowserTopMenuCallback callback = null;
    private ChapterFragment menuFragment;

    public BrowserHomeTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BrowserHomeTopMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Both constructors end here. Inflating with this view as the root attaches the layout's
     * children directly to this LinearLayout, which is why the buttons can be found inside it.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.browser_home_top_menu, this);
        this.restartButton = (TextView) view.findViewById(R.id.tv_restart);
        this.closeButton = (ImageView) view.findViewById(R.id.iv_close_menu);
        this.restartButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);

        // The fragment needs a support FragmentManager, so with any other context no fragment is
        // created and menuFragment stays null. commitAllowingStateLoss lets the add go through
        // even after the activity has saved its state, but then the add is not kept in that saved
        // state.
        if (context instanceof FragmentActivity) {
            this.menuFragment = new ChapterFragment();
            FragmentTransaction transaction =
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_menu_layout, this.menuFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Does nothing when no fragment was embedded.
     */
    public void refreshMenu() {
        if (this.menuFragment != null) {
            this.menuFragment.refreshView();
        }
    }

    /**
     * Taps that arrive before a callback is registered are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == this.restartButton) {
            if (this.callback != null) {
                this.callback.onRestartClick();
            }
        } else if (v == this.closeButton) {
            if (this.callback != null) {
                this.callback.onCloseClick();
            }
        }
    }

    public void setBrowserTopMenuCallback(BrowserTopMenuCallback browserTopMenuCallback) {

        this.callback = browserTopMenuCallback;
    }

    public static interface BrowserTopMenuCallback {
        void onRestartClick();

        void onCloseClick();
    }
}
