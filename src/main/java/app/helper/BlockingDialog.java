/*
 * Subclasses MessageDialog so the face-check screens get the same layout and click handling while
 * their listeners receive a BlockingDialog. Each listener is wrapped into a MessageDialog listener
 * that passes this dialog on. createBlocking builds, fills and flags the dialog in one call
 * without showing it.
 */
package app.helper;

import android.content.Context;
import android.view.View;

/**
 * A message dialog the face-check screens use to hold the user until a choice is made; its
 * buttons report to listeners that get the BlockingDialog itself.
 */
public class BlockingDialog extends MessageDialog {

    public interface ButtonClickListener {
        void onClick(BlockingDialog dialog, View view);
    }

    public BlockingDialog(Context context) {
        super(context);
    }

    /**
     * A null listener stays null, so that button just closes the dialog (when dismissOnClick
     * allows) without any callback.
     */
    private MessageDialog.ButtonClickListener forward(final ButtonClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View view) {
                listener.onClick(BlockingDialog.this, view);
            }
        };
    }

    /** As MessageDialog.createWithMessageFlags; the flags say whether it can be cancelled and whether a click closes it. */
    public static BlockingDialog createBlocking(Context context, String title, CharSequence message,
                                                String positive, ButtonClickListener positiveListener,
                                                String negative, ButtonClickListener negativeListener,
                                                boolean cancelable, boolean dismissOnClick) {
        BlockingDialog dialog = new BlockingDialog(context);
        // forward is called on the new instance so the wrapped listener hands back this same
        // dialog.
        dialog.setUp(title, message, null, positive, dialog.forward(positiveListener), negative,
                dialog.forward(negativeListener));
        dialog.flags(cancelable, dismissOnClick);
        return dialog;
    }
}
