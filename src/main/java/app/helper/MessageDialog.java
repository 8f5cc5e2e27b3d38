/*
 * One inflated layout holds a title, a message text, a frame for a custom view and two text
 * buttons. setUp fills them in and shows the button bar only when a button is visible; flags sets
 * cancelling and close-on-click. The many static factories are thin routes into make, setUp and
 * flags, and some of them also show the dialog. Whether a button click closes the dialog depends
 * on three flags read in the click handler: dismissOnClick from flags, dismissBlocked from
 * setDismissBlocked, and clickCancelled set by markCancelled during the listener. Builder gathers
 * the same parts and adds an inflated content layout and a background.
 */
package app.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.ms.R;

/**
 * The app's message dialog: a title, a message or a custom view, and up to two buttons.
 * A button click calls its listener and then closes the dialog, unless the dialog was made not
 * to close on clicks, closing is blocked, or the listener called {@link #markCancelled()}.
 */
public class MessageDialog extends Dialog {

    /** A click on one of the dialog's buttons. */
    public interface ButtonClickListener {
        void onClick(MessageDialog dialog, View view);
    }

    /** The same click, under the name some screens use. */
    public interface DialogClickListener extends ButtonClickListener {
    }

    /**
     * The inflated layout root, also used to find the button bar and to take a Builder background.
     */
    private final View root;
    private final TextView titleView;
    private final TextView contentView;
    private final FrameLayout customContainer;
    private final TextView positiveButton;
    private final TextView negativeButton;
    /**
     * True by default, so a plain dialog closes on any button click.
     */
    private boolean dismissOnClick = true;
    private boolean dismissBlocked;
    /**
     * Lives for one click only: it is cleared before the listener runs and again after the close
     * decision.
     */
    private boolean clickCancelled;

    public MessageDialog(Context context) {
        super(context, R.style.custom_dlg);
        root = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        // These ids must exist in dialog_message, or the fields are null and setUp throws.
        titleView = root.findViewById(R.id.dialog_title);
        contentView = root.findViewById(R.id.dialog_content);
        customContainer = root.findViewById(R.id.dialog_custom);
        positiveButton = root.findViewById(R.id.dialog_positive);
        negativeButton = root.findViewById(R.id.dialog_negative);
        setContentView(root);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getContentTextView() {
        return contentView;
    }

    /** While blocked, button clicks leave the dialog open; the listener closes it. */
    public void setDismissBlocked(boolean blocked) {
        dismissBlocked = blocked;
    }

    /** The click being handled (or the next one) leaves the dialog open. */
    public void markCancelled() {
        clickCancelled = true;
    }

    private void setTitleText(CharSequence title) {
        titleView.setText(title);
        // An empty or null title hides the title row rather than leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private void setMessage(CharSequence message) {
        contentView.setText(message);
        contentView.setVisibility(View.VISIBLE);
    }

    private void setCustomView(View view) {
        contentView.setVisibility(View.GONE);
        // Any earlier custom view is removed so the frame holds just one.
        customContainer.removeAllViews();
        // A View can have only one parent and addView throws if it still has one, so it is
        // detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        customContainer.addView(view);
        customContainer.setVisibility(View.VISIBLE);
    }

    private void setButton(TextView button, CharSequence text, final ButtonClickListener listener) {
        // A null text hides the button, and no click listener is set on it.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so a markCancelled made outside a click has no effect on this
                // one.
                clickCancelled = false;
                if (listener != null) {
                    listener.onClick(MessageDialog.this, v);
                }
                // isShowing prevents a second dismiss when the listener has already closed the
                // dialog. Example: with dismissOnClick true and nothing blocked, a listener that
                // calls markCancelled keeps the dialog open.
                if (dismissOnClick && !dismissBlocked && !clickCancelled && isShowing()) {
                    dismiss();
                }
                // Cleared again so the flag never lingers past this click.
                clickCancelled = false;
            }
        });
    }

    private void showButtonsBar() {
        // Must run after both setButton calls, since it reads the visibility they set.
        boolean any = positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE;
        root.findViewById(R.id.dialog_buttons).setVisibility(any ? View.VISIBLE : View.GONE);
    }

    private static MessageDialog make(Context context, CharSequence title, CharSequence message, View custom,
                                      CharSequence positive, ButtonClickListener positiveListener,
                                      CharSequence negative, ButtonClickListener negativeListener) {
        // Every factory funnels here, so all dialogs are built through the same setUp path.
        return new MessageDialog(context).setUp(title, message, custom, positive, positiveListener, negative,
                negativeListener);
    }

    /** Fills in the title, the message (or custom view) and the buttons (a null text hides one). */
    protected MessageDialog setUp(CharSequence title, CharSequence message, View custom,
                                  CharSequence positive, ButtonClickListener positiveListener,
                                  CharSequence negative, ButtonClickListener negativeListener) {
        setTitleText(title);
        // A custom view wins over the message, and the message text stays hidden then.
        if (custom != null) {
            setCustomView(custom);
        } else {
            setMessage(message);
        }
        // Each call hides its button when the text is null, so a null negative text gives a
        // one-button dialog.
        setButton(positiveButton, positive, positiveListener);
        setButton(negativeButton, negative, negativeListener);
        showButtonsBar();
        return this;
    }

    protected MessageDialog flags(boolean cancelable, boolean dismissOnClick) {
        // A touch outside follows the same setting as cancelling with the back key.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    private MessageDialog showNow() {
        show();
        return this;
    }

    public static MessageDialog createDefault(Context context, String title, String message, String button,
                                              ButtonClickListener listener) {
        // The create factories return a dialog that is not yet shown; the show factories also call
        // show.
        return make(context, title, message, null, button, listener, null, null);
    }

    public static MessageDialog showMessage(Context context, String title, String message, String button) {
        // Without a listener the button only closes the dialog.
        return make(context, title, message, null, button, null, null, null).showNow();
    }

    public static MessageDialog showMessageWithListener(Context context, String title, String message, String button,
                                                        ButtonClickListener listener) {
        return make(context, title, message, null, button, listener, null, null).showNow();
    }

    public static MessageDialog showDialog(Context context, String title, String message, String button,
                                           ButtonClickListener listener) {
        return showMessageWithListener(context, title, message, button, listener);
    }

    public static MessageDialog createWithMessage(Context context, String title, CharSequence message,
                                                  String positive, ButtonClickListener positiveListener,
                                                  String negative, ButtonClickListener negativeListener) {
        return make(context, title, message, null, positive, positiveListener, negative, negativeListener);
    }

    /** As createWithMessage; the flags say whether it can be cancelled and whether a click closes it. */
    public static MessageDialog createWithMessage(Context context, String title, CharSequence message,
                                                  String positive, ButtonClickListener positiveListener,
                                                  String negative, ButtonClickListener negativeListener,
                                                  boolean cancelable, boolean dismissOnClick) {
        // flags runs after setUp; the click handler reads dismissOnClick at click time, so the new
        // value holds for every click.
        return createWithMessage(context, title, message, positive, positiveListener, negative, negativeListener)
                .flags(cancelable, dismissOnClick);
    }

    public static MessageDialog createWithMessageFlags(Context context, String title, CharSequence message,
                                                       String positive, ButtonClickListener positiveListener,
                                                       String negative, ButtonClickListener negativeListener,
                                                       boolean cancelable, boolean dismissOnClick) {
        return createWithMessage(context, title, message, positive, positiveListener, negative, negativeListener,
                cancelable, dismissOnClick);
    }

    public static MessageDialog createDialog(Context context, String title, CharSequence message,
                                             String positive, ButtonClickListener positiveListener,
                                             String negative, ButtonClickListener negativeListener) {
        return createWithMessage(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static MessageDialog showWithButtons(Context context, String title, CharSequence message,
                                                String positive, ButtonClickListener positiveListener,
                                                String negative, ButtonClickListener negativeListener) {
        return createWithMessage(context, title, message, positive, positiveListener, negative, negativeListener)
                .showNow();
    }

    public static MessageDialog createWithButtons(Context context, String title, View content,
                                                  String positive, ButtonClickListener positiveListener,
                                                  String negative, ButtonClickListener negativeListener) {
        // message is null here; setUp shows the custom view and hides the message text.
        return make(context, title, null, content, positive, positiveListener, negative, negativeListener);
    }

    public static MessageDialog createWithFlags(Context context, String title, CharSequence message, String button,
                                                ButtonClickListener listener, boolean cancelable,
                                                boolean dismissOnClick) {
        return make(context, title, message, null, button, listener, null, null).flags(cancelable, dismissOnClick);
    }

    public static MessageDialog createWithCustomView(Context context, View view) {
        // No title and no buttons, so the title row and the button bar are both hidden and only
        // the view shows.
        return make(context, null, null, view, null, null, null, null);
    }

    public static MessageDialog showWithCustomView(Context context, View view) {
        return createWithCustomView(context, view).showNow();
    }

    /** Builds a dialog step by step. */
    public static class Builder {
        private final Context context;
        private String title;
        private CharSequence message;
        private View customView;
        /**
         * Zero means there is no layout to inflate.
         */
        private int contentLayout;
        private Drawable background;
        private String positive;
        private ButtonClickListener positiveListener;
        private String negative;
        private ButtonClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setContentLayout(int layoutId) {
            this.contentLayout = layoutId;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setPositiveButton(String text, ButtonClickListener listener) {
            positive = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, ButtonClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }

        public MessageDialog create() {
            View custom = customView;
            // A view given directly wins; contentLayout is inflated only when no view was set.
            if (custom == null && contentLayout != 0) {
                custom = LayoutInflater.from(context).inflate(contentLayout, null);
            }
            MessageDialog dialog = make(context, title, message, custom, positive, positiveListener, negative,
                    negativeListener);
            if (custom == null) {
                // Without a custom view setUp has already shown the message text; this keeps it
                // visible even when message is null.
                dialog.contentView.setVisibility(View.VISIBLE);
            }
            if (background != null) {
                // The drawable goes on the layout root, and the window background turns
                // transparent so only the drawable's shape shows around the content.
                dialog.root.setBackground(background);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
            }
            // The dialog is returned unshown; build does the same, and show creates it and then
            // shows it.
            return dialog;
        }

        public MessageDialog build() {
            return create();
        }

        public MessageDialog show() {
            return create().showNow();
        }
    }
}
