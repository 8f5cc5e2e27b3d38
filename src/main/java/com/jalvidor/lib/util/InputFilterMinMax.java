/*
 * Rebuilds the whole text an edit would produce, from the part before the replaced range, the new
 * text and the part after, and judges that result.
 */
package com.jalvidor.lib.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the resulting text is a number between min and max.
 */
public class InputFilterMinMax implements InputFilter {
    private final double min;
    private final double max;

    public InputFilterMinMax(String min, String max) {
        // Bounds are parsed once here; bounds that cannot be parsed throw NumberFormatException
        // from the constructor.
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit as typed; an empty result is allowed so the field can be
        // cleared.
        if (result.isEmpty()) {
            return null;
        }
        try {
            double v = Double.parseDouble(result);
            // Returning an empty string drops the new characters: with max 100, typing 3 after 12
            // makes 123, which is refused.
            return v >= min && v <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
