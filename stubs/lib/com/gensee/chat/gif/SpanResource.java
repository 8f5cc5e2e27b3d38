// Stand-in for the Gensee SDK's SpanResource: the emoticons by their text code, and text with each
// code shown as its emoticon.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.gensee.holder.chat.ExpressionResource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {
    private static final Map<String, Drawable> BROWS = Collections.synchronizedMap(new LinkedHashMap<>());

    public static Map<String, Drawable> getBrowMap(Context context) {
        return BROWS;
    }

    public static void put(String code, Drawable drawable) {
        BROWS.put(code, drawable);
    }

    public static SpannableString convetToSpan(String text, Context context) {
        ExpressionResource.initExpressionResource(context);
        SpannableString span = new SpannableString(text);
        synchronized (BROWS) {
            for (Map.Entry<String, Drawable> e : BROWS.entrySet()) {
                for (int at = text.indexOf(e.getKey()); at >= 0; at = text.indexOf(e.getKey(), at + 1)) {
                    span.setSpan(new ImageSpan(e.getValue()), at, at + e.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return span;
    }
}
