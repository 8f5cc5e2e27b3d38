/*
 * Subclasses supply onClick. The shared drawing reads the link colour from resources each time the
 * span is drawn and turns off the underline that ClickableSpan adds.
 */
package app.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

/**
 * A tappable piece of text drawn in the link colour without an underline; subclasses say what a
 * tap does.
 */
public abstract class LinkSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(BaseApplication.getInstance().getResources().getColor(R.color.link_text_color));
        ds.setUnderlineText(false);
    }
}
