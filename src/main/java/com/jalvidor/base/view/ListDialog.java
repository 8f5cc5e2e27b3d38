/*
 * A DialogFragment whose title and choices live in the arguments bundle, so they survive
 * recreation. The click listener lives only in a field set after newInstance. onCreateDialog
 * builds an AlertDialog list from those arguments and passes the tapped index to that listener.
 */
package com.jalvidor.base.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title and a list of choices; a tap on a choice is reported by its position.
 */
public class ListDialog extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_ITEMS = "items";

    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public static ListDialog newInstance(String title, List<String> items) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        // The list is copied into an ArrayList because the bundle stores that type; items must be
        // non-null, since copying a null list throws.
        args.putStringArrayList(KEY_ITEMS, new ArrayList<>(items));
        ListDialog dialog = new ListDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callers' listeners hold the row they were opened for and are not restored with the
        // fragment; a dialog recreated without one is closed instead of offering dead choices.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the arguments set by newInstance; the order of the choices here is the position
        // later passed to onItemClick.
        List<String> items = getArguments().getStringArrayList(KEY_ITEMS);
        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments().getString(KEY_TITLE))
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Taps made while no listener is set are ignored.
                        if (listener != null) {
                            listener.onItemClick(which);
                        }
                    }
                })
                .create();
    }
}
