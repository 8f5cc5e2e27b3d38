/*
 * A titled row that inflates view_item_title into itself and offers setters for the title with its
 * left icon, a count label and the jump arrow's visibility. Callers either use setSize to show a
 * highlighted total or setSizeVisibility to toggle the label directly.
 */
package com.jalvidor.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.ms.R;

import app.helper.TextHighlightUtils;

public class CpsItemTitleView extends FrameLayout {
    private View itemTitleLayout;
    private TextView titleView;
    private ImageView jumpView;
    private TextView sizeView;

    public CpsItemTitleView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }


    public CpsItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The inflated children are attached to this FrameLayout, so the lookups below find them;
        // every public method relies on these fields being set here.
        inflate(context, R.layout.view_item_title,this);
        itemTitleLayout = findViewById(R.id.item_title_rl);
        titleView = (TextView) findViewById(R.id.item_title_tv);
        sizeView = (TextView) findViewById(R.id.item_size_tv);
        jumpView = (ImageView) findViewById(R.id.item_jump_iv);
    }

    public void setTitle(int title,int iconRes){
        titleView.setText(title);
        // An iconRes of 0 leaves the title with no left drawable; any other icon is drawn at its
        // intrinsic size.
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes,0,0,0);
    }

    public View getSizeView() {
        return sizeView;
    }

    public void setJumpVisibility(int visibility){
        jumpView.setVisibility(visibility);
    }

    /**
     * Sizes below 3 hide the label and 3 to 99 show the number: 42 formats item_total_size with
     * "42" and highlights "42". Anything above 99 shows "99+", highlighted the same way.
     */
    public void setSize(int size){
        if(size < 3){
            sizeView.setVisibility(GONE);
        }else {
            if(size <= 99) {
                sizeView.setVisibility(VISIBLE);
                String sizeStr = String.valueOf(size);
                sizeView.setText(TextHighlightUtils.highlightCharacters(getContext(),  getContext().getString(R.string.item_total_size,sizeStr), sizeStr));
            }else{
                sizeView.setVisibility(VISIBLE);
                sizeView.setText(TextHighlightUtils.highlightCharacters(getContext(),  getContext().getString(R.string.item_total_size,"99+"), "99+"));
            }
        }
    }

    public void setSizeVisibility(int visibility){
        sizeView.setVisibility(visibility);
    }
}
