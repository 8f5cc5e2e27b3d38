/*
 * A TextView whose ClickableSpans respond to taps: the constructor installs LinkMovementMethod and
 * makes the highlight color transparent, so a tapped link draws no background.
 */
package com.jalvidor.base.ui.moment;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 支持链接点击的TextView，是对{@link TextView}的扩展
 */
public class AutoLinkTextView extends TextView {

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableLinkMovement(context);
        //屏蔽点击连接时的点击出现背景颜色的问题
        this.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Any exception from setting the movement method is swallowed, and the view then behaves as a
     * plain TextView.
     */
    private void enableLinkMovement(Context context) {
        try {
            setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception ex) {
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
