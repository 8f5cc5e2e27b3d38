/*
 * Text bubble beside the speech button: up to three lines of 14sp text, ending in an ellipsis,
 * with a 52dp minimum height. Its background shape and padding flip with the side given to
 * setLeftOrRight. Margins and width are set through RelativeLayout.LayoutParams, so it must
 * already sit in a RelativeLayout when those setters run.
 */
package com.nd.pptshell.ai.aitalk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.ai.R;

import util.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class AIHintView extends TextView{

    private Context context;
    private boolean leftSide = false;

    public AIHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initStyle();
    }

    public AIHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initStyle();
    }

    /**
     * Ends with setLeftOrRight(false), so a new bubble starts with right-side padding and
     * background.
     */
    private void initStyle(){
        setBackgroundResource(leftSide?R.drawable.dialog_ai_talk_left:R.drawable.dialog_ai_talk_right);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setTextSize(14);
        setTextColor(Color.parseColor("#6f6455"));

        setMaxLines(3);
        setLineSpacing(0,1.2f);
        setMinHeight(DensityUtil.dip2px(context,52));
        setEllipsize(TextUtils.TruncateAt.END);
        setLeftOrRight(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Margin and size setters change the existing RelativeLayout params and reassign them so a new
     * layout pass picks up the change.
     */
    public void setLeftMargin(int leftMargin){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        setLayoutParams(layoutParams);
    }

    /**
     * The wider 22dp padding goes on the left when isLeft is true and on the right otherwise, and
     * the background switches with it.
     */
    public void setLeftOrRight(boolean isLeft){
        this.leftSide = isLeft;

        int paddingLeft = leftSide?DensityUtil.dip2px(context,22):DensityUtil.dip2px(context,20);
        int paddingRight = leftSide?DensityUtil.dip2px(context,20):DensityUtil.dip2px(context,22);
        int paddingTopBottom = DensityUtil.dip2px(context,15);

        setPadding(paddingLeft, paddingTopBottom, paddingRight, paddingTopBottom);
        setBackgroundResource(leftSide?R.drawable.dialog_ai_talk_left:R.drawable.dialog_ai_talk_right);
    }

    public void setTopMargin(int topMargin){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = topMargin;
        setLayoutParams(layoutParams);
    }

    /**
     * Sets the layout width instead of TextView's own width, so WRAP_CONTENT can also be passed,
     * as layoutHintView does.
     */
    @Override
    public void setWidth(int width) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }
}
