// Stand-in for MPAndroidChart's Utils: unit and geometry helpers.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public class Utils {
    public static float convertDpToPixel(float dp) {
        // Uses the system display metrics, while MPAndroidChart uses those from Utils.init and
        // returns dp unchanged before that is called.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The bounding box of a width x height rectangle turned by the angle. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double r = Math.toRadians(degrees);
        float c = (float) Math.abs(Math.cos(r));
        float s = (float) Math.abs(Math.sin(r));
        return new FSize(width * c + height * s, width * s + height * c);
    }
}
