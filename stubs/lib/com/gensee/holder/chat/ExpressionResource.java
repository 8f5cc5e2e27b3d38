// Stand-in for the Gensee SDK's ExpressionResource: registers the chat emoticons with SpanResource.
// The SDK's emoticon art is not here, so each emoticon is a placeholder: a circle of its own colour.
package com.gensee.holder.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.gensee.chat.gif.SpanResource;

public class ExpressionResource {
    private static final String[] NAMES = {
            "微笑", "大笑", "害羞", "调皮", "得意", "惊讶", "疑问", "难过", "流泪", "生气", "困", "晕",
            "再见", "鼓掌", "赞", "踩", "握手", "胜利", "OK", "加油", "感谢", "抱拳", "爱心", "心碎",
            "鲜花", "凋谢", "礼物", "蛋糕", "咖啡", "太阳", "月亮", "星星", "闪电", "雨伞", "音乐", "灯泡"};

    public static void initExpressionResource(Context context) {
        if (!SpanResource.getBrowMap(context).isEmpty()) return;
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(Color.HSVToColor(new float[]{360f * i / NAMES.length, 0.6f, 0.95f}));
            d.setBounds(0, 0, size, size);
            SpanResource.put("[" + NAMES[i] + "]", d);
        }
    }
}
