/*
 * Scans text with a regex and puts one span on each match. With no callback the span is a colour
 * span; with one it is an OnceClickListener built from the matched text. Hashtags start from a
 * String, and mentions work on an existing builder, so both can be applied to one text in turn.
 * enableSpanClicks must be set on the TextView for click spans to react.
 */
package app.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Links in user text: "#topic#" hashtags and "@name" mentions, drawn in the link colour and,
 * when a callback is given, tappable (the callback gets the matched text).
 */
public class TextLinkHelper {
    /**
     * Both # marks belong to the match, e.g. "#news#". A space or another # inside ends it, so "#a
     * b#" does not match.
     */
    private static final Pattern HASHTAG = Pattern.compile("#[^#\\s]+#");
    private static final Pattern MENTION = Pattern.compile("@[^@\\s,，:：]+");

    private static SpannableStringBuilder link(SpannableStringBuilder text, Pattern pattern,
                                               OnceClickListener.Callback2 callback) {
        Matcher m = pattern.matcher(text);
        int color = BaseApplication.getInstance().getResources().getColor(R.color.link_text_color);
        while (m.find()) {
            // With a callback no ForegroundColorSpan is added; the click span is the only span.
            Object span = callback == null ? new ForegroundColorSpan(color)
                    : new OnceClickListener(m.group(), callback);
            // EXCLUSIVE_EXCLUSIVE: text typed right before or after a match does not join the
            // span.
            text.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static SpannableStringBuilder highlightHashtags(String content, OnceClickListener.Callback2 callback) {
        // Null content gives an empty builder, so the result is never null.
        return link(new SpannableStringBuilder(content == null ? "" : content), HASHTAG, callback);
    }

    public static SpannableStringBuilder highlightMentions(SpannableStringBuilder text,
                                                           OnceClickListener.Callback2 callback) {
        return link(text == null ? new SpannableStringBuilder() : text, MENTION, callback);
    }

    /** Lets taps on the text view's links reach them. */
    public static void enableSpanClicks(TextView view) {
        view.setMovementMethod(SpanClickMovementMethod.getInstance());
    }
}
