package com.gensee.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gensee.chat.gif.SpanResource;

/**
 * Text view for chat and Q&A rows: shows a message's rich text (HTML) with its emoticon codes drawn
 * as emoticons.
 */
public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String richText) {
        // Null clears the text instead of being passed to Html.fromHtml.
        if (richText == null) {
            setText("");
            return;
        }
        // toString drops all HTML styling and links and keeps only the text; the only spans added
        // back are the ones convetToSpan builds.
        String plain = Html.fromHtml(richText).toString();
        setText(SpanResource.convetToSpan(plain, getContext()));
    }
}
