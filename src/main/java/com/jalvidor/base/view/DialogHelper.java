/*
 * Wraps MessageDialog.showWithButtons into a two-button confirmation whose second button is the
 * localized cancel string with no listener of its own.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.view.View;

import com.jalvidor.ms.R;

import app.helper.MessageDialog;

/**
 * Confirmation dialogs.
 */
public class DialogHelper {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /** Asks to confirm: the confirm button calls the listener, cancel just closes. */
    public static MessageDialog showConfirmDialog(Context context, String title, String message, String confirm,
                                                  final OnConfirmListener listener) {
        // The dialog is returned so callers can keep or close it.
        return MessageDialog.showWithButtons(context, title, message, confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View view) {
                // A null listener is allowed; the confirm click then calls nothing here.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }, context.getString(R.string.cancel), null);
    }
}
