/*
 * Builds its sheet in code from the arguments the builder writes: one button per option title,
 * then a cancel button, in a dialog pinned to the bottom of the window. The cancelled flag starts
 * true and only an option tap clears it, so onDismiss tells the listener whether the sheet closed
 * through an option or through cancel, back or an outside tap. The listener is set by build
 * directly and is not kept in the arguments.
 */
package com.jalvidor.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Sheet of option buttons with a cancel button below them. The titles travel in the arguments
 * ("other_button_titles"), so a listener can read back the title of the option chosen.
 */
public class ActionSheetDialog extends DialogFragment {

    public interface ActionSheetListener {
        void onOtherButtonClick(ActionSheetDialog actionSheet, int index);

        void onDismiss(ActionSheetDialog actionSheet, boolean isCancel);
    }

    /**
     * Held only in this field, so an instance the system rebuilds from its arguments has no
     * listener, and the null checks then skip the callbacks.
     */
    private ActionSheetListener listener;
    private boolean cancelled = true;

    public static ActionSheetDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ActionSheetDialogBuilder(context, fragmentManager);
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "action_sheet");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout sheet = new LinearLayout(getActivity());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // A null title array gives a sheet with only the cancel button, because the loop checks
        // for null on every pass.
        String[] titles = args.getStringArray("other_button_titles");
        for (int i = 0; titles != null && i < titles.length; i++) {
            // Each lambda captures its own final copy of i, so a tap reports the option's position
            // in the title array, for example 1 for the second title.
            final int index = i;
            sheet.addView(button(titles[i], v -> {
                // Cleared before dismiss, so the later onDismiss reports isCancel as false.
                cancelled = false;
                dismiss();
                if (listener != null) listener.onOtherButtonClick(this, index);
            }));
        }
        // The cancel button only dismisses, so cancelled stays true and no option callback fires.
        sheet.addView(button(args.getString("cancel_button_title"), v -> dismiss()));
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(sheet);
        // False when the builder never set it, since build always writes the flag.
        dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_ontouchoutside"));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private TextView button(String title, View.OnClickListener onClick) {
        TextView button = new TextView(getActivity());
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(Color.rgb(30, 136, 229));
        button.setPadding(0, 36, 0, 36);
        button.setOnClickListener(onClick);
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onDismiss(this, cancelled);
    }

    public static class ActionSheetDialogBuilder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String cancelButtonTitle;
        private String[] otherButtonTitles;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        public ActionSheetDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public ActionSheetDialogBuilder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        /**
         * Resolves the string resource with the builder's context right away.
         */
        public ActionSheetDialogBuilder setCancelButtonTitle(int titleId) {
            return setCancelButtonTitle(context.getString(titleId));
        }

        public ActionSheetDialogBuilder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public ActionSheetDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public ActionSheetDialogBuilder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Copies the builder's current values into a new dialog on each call, so one builder can
         * build several sheets; the keys must match the ones read in onCreateDialog.
         */
        public ActionSheetDialog build() {
            Bundle args = new Bundle();
            args.putString("cancel_button_title", cancelButtonTitle);
            args.putStringArray("other_button_titles", otherButtonTitles);
            args.putBoolean("cancelable_ontouchoutside", cancelableOnTouchOutside);
            ActionSheetDialog dialog = new ActionSheetDialog();
            dialog.setArguments(args);
            dialog.listener = listener;
            return dialog;
        }
    }
}
