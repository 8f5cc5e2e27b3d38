/*
 * Bar heights are limited to the view height in onSizeChanged, which also reapplies the stored
 * volume so a value set before layout takes effect.
 */
package com.nd.pptshell.ai.aitalk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import util.DensityUtil;

/**
 * 音量条：一排 AIVoiceLineView，setVolume(0–100) 时中间的条最高、两边依次降低。
 */
public class AIVoiceView extends LinearLayout {

    private static final int BAR_COUNT = 5;
    private static final int MAX_STEP = 6;
    private final AIVoiceLineView[] bars = new AIVoiceLineView[BAR_COUNT];
    private int volume;

    public AIVoiceView(Context context) {
        this(context, null);
    }

    public AIVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int barWidth = DensityUtil.dip2px(context, 6);
        int gap = DensityUtil.dip2px(context, 4);
        for (int i = 0; i < BAR_COUNT; i++) {
            bars[i] = new AIVoiceLineView(context);
            LayoutParams params = new LayoutParams(barWidth, LayoutParams.MATCH_PARENT);
            // Half the gap on each side gives neighbours a full gap, e.g. 4dp as 2dp plus 2dp.
            params.leftMargin = params.rightMargin = gap / 2;
            addView(bars[i], params);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (AIVoiceLineView bar : bars) {
            bar.setMaxHeight(h);
        }
        setVolume(volume);
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        // Example: volume 50 gives top 3 and bars 1,2,3,2,1; 100 gives 4,5,6,5,4; 0 gives
        // -2,-1,0,-1,-2, so low volumes pass negative heights.
        int top = this.volume * MAX_STEP / 100;
        for (int i = 0; i < BAR_COUNT; i++) {
            bars[i].setHeight(top - Math.abs(i - BAR_COUNT / 2));
        }
    }
}
