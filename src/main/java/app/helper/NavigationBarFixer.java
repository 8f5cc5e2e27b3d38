/*
 * Shrinks an activity's content view to the visible window height while the soft keyboard is up,
 * and restores the full root height when it goes. attach builds an instance reachable only through
 * the global layout listener it registers. Each layout pass re-measures the visible frame and
 * resizes only when its height changed. On devices that report a navigation bar the constructor
 * returns first and nothing is registered.
 */
package app.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class NavigationBarFixer {

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int previousHeight;

    private NavigationBarFixer(Activity context) {

        // 判断是否显示虚拟导航栏
        if (hasNavigationBar(context.getResources())) {
            return;
        }

        contentView = ((FrameLayout) context.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity context) {
        new NavigationBarFixer(context);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * 判断是否显示虚拟导航栏
     */
    private boolean hasNavigationBar(Resources res) {
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0
                && res.getBoolean(id);
    }

    /**
     * Example: a 2000 px root and 1200 px visible give an 800 px gap, above the 500 px quarter, so
     * the height becomes 1200. With 1900 px visible the gap is 100 and the full 2000 is set.
     */
    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != previousHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootHeight - visibleHeight;
            if(keyboardHeight > rootHeight/4){
                contentParams.height = rootHeight - keyboardHeight;
            }else {
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            // previousHeight starts at 0, so the first pass always resizes; storing the height
            // stops the requested layout from resizing again.
            previousHeight = visibleHeight;
        }
    }


}
