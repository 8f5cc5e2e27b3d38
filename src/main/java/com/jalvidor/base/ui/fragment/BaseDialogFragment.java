/*
 * Gives dialog fragments a typed handle on the context they attach to, plus a default back-key
 * hook that declines the key.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments. T is the callback interface the host activity implements;
 * the host is handed out through mDelegate, as in BaseFragment.
 */
public class BaseDialogFragment<T> extends DialogFragment {

    /**
     * Set in onAttach to the attaching context; null before then.
     */
    public T mDelegate;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mDelegate = (T) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement the delegate of " + getClass());
        }
    }

    /** Lets the dialog take the back key; true when it did. */
    public boolean onBackPressed() {
        // Subclasses override this to consume back presses; the default leaves the key unhandled.
        return false;
    }
}
