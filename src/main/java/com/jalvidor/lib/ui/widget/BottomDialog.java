/*
 * Wraps a Dialog in the custom_dlg style, pinned to the bottom and stretched to full width; it is
 * only made through Builder, which passes the custom view to the private constructor.
 */
package com.jalvidor.lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalvidor.ms.R;

/**
 * A dialog that slides up from the bottom of the screen, full width, holding a custom view.
 */
public class BottomDialog {
    private final Dialog dialog;

    private BottomDialog(Context context, View content) {
        dialog = new Dialog(context, R.style.custom_dlg);
        // Without a custom view the dialog is left with no content.
        if (content != null) {
            dialog.setContentView(content);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // The size is set again after show so the full-width, wrap-height layout holds for the
            // shown window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        // Checked first, so dismissing a dialog that is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCustomView(View view) {
            content = view;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(context, content);
        }
    }
}
