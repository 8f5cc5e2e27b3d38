/*
 * Builds a toast with a custom view: a vertical layout holding a horizontal progress bar on a 0 to
 * 100 scale and a text line under it. The layout is sized in density-independent units, given to a
 * new Toast as its view, and shown at the centre of the screen for the duration the caller passes.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with study progress: a bar at the percent learned, and the message.
 */
public class NewToast {

    /**
     * @param percent how much is learned, 0-100
     * @param unlearned how many parts remain (shown before the message is already counted in it)
     * @param message the text
     * @param duration Toast.LENGTH_SHORT or LENGTH_LONG
     */
    public static Toast makeText(Context context, int percent, String unlearned, String message, int duration) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 12 dp turned into pixels, truncated; at density 2.0 the padding is 24 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        // Clamps the percent so the bar stays inside its 0 to 100 range: -5 shows as 0, 130 as
        // 100.
        bar.setProgress(Math.max(0, Math.min(100, percent)));
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setText(message);
        // The bar gets a fixed width of 200 dp, so the toast is never narrower than that.
        layout.addView(bar, new LinearLayout.LayoutParams((int) (200 * context.getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(text);
        // The unlearned text is attached to the layout as its tag, not shown as a view.
        layout.setTag(unlearned);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
