/*
 * Subclasses build the list. The nested callback passes on the picked position, and showPopWindow
 * opens the popup just below the anchor.
 */
package com.gensee.view;

import android.widget.PopupWindow;
import android.view.View;

/**
 * The drop-down list of a room's votes; picking one tells the vote panel which to show.
 */
public abstract class AbsVotePopView extends PopupWindow {

    public interface InterfaceSelectOther {
        void sendToOther(int pos);
    }

    public void showPopWindow(View anchor) {
        showAsDropDown(anchor);
    }
}
