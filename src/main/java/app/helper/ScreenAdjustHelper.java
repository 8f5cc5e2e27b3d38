/*
 * Resizes an activity's content view around the soft keyboard from a global layout listener
 * registered by attach. The first layout pass records the content height as fullHeight, which is
 * restored when the keyboard hides. When the keyboard shows, the height becomes the visible frame
 * height, plus the status bar height on API 19 and up.
 */
package app.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ScreenAdjustHelper {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int previousHeight;
    private int statusBarHeight;
    private int fullHeight;
    private boolean firstLayout = true;

    private ScreenAdjustHelper(Activity context) {
        // If the framework has no "status_bar_height" dimension the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        contentView = ((FrameLayout) context.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if(firstLayout){
                    fullHeight= contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity context) {
        new ScreenAdjustHelper(context);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != previousHeight) {
            // 键盘高度
            int rootHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootHeight - visibleHeight;
            // Example: frame top 75 and bottom 1225 on a 2000 px root give visible 1150 and
            // keyboard 850, above 500. On API 19+ with a 75 px status bar the height becomes 1225.
            if (keyboardHeight > rootHeight/4) {
                // show
                if(Build.VERSION.SDK_INT >= 19){
                    // Android 4.4 及以上加上状态栏高度
                    contentParams.height = rootHeight - keyboardHeight+statusBarHeight;
                }else {
                    contentParams.height = rootHeight - keyboardHeight;
                }
            } else {
                // hide
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            previousHeight = visibleHeight;
        }
    }
}
