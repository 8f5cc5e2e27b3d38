/*
 * Resizes an activity's content view so it stays above the soft keyboard. assist creates a helper
 * that measures the status bar and registers a global-layout listener on the first child of
 * android.R.id.content. On each layout pass the listener records the first height it sees, then
 * adjustLayout compares the root view height with the visible window frame and sets the content
 * height to match. No outside reference to the helper is kept; the registered listener holds it
 * for as long as the view tree does.
 */
package app.course.study;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘压缩、顶起主界面帮助类
 */
public class KeyboardResizeHelper {

    private int statusBarHeight;
    private View contentView; //ContentView
    private boolean firstLayout = true;//当前界面是否第一次调用onGlobalLayout()
    private int initialContentHeight; //原始内容区域高度
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams; //ContentView的布局参数

    /**
     * @param activity 目标Activity
     */
    private KeyboardResizeHelper(Activity activity) {
        //获取状态栏高度
        int statusBarHeightResourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        this.statusBarHeight = activity.getResources()
                .getDimensionPixelSize(statusBarHeightResourceId);

        FrameLayout content =
                (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        this.contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstLayout) {
                            initialContentHeight = contentView.getHeight();//ContentView的初始高度
                            firstLayout = false;
                        }
                        adjustLayout();//调整ContentView
                    }
                });
        // Assigned after the listener is registered; the listener fires only on a later layout
        // pass, by which time this field is set.
        this.contentParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
    }

    /**
     * Call after setContentView, because the constructor reads the first child of the content
     * frame.
     */
    public static void assist(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    //获取可视区域高度
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    //将ContentView修改为合适的尺寸
    private void adjustLayout() {
        int currentVisibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout always adjusts. Later passes with an
        // unchanged frame do nothing, which keeps requestLayout from setting off the listener
        // again and again.
        if (currentVisibleHeight != lastVisibleHeight) {
            int contentHeight = contentView.getRootView()
                    .getHeight();
            // 通过比较contentHeight和currentVisibleHeight的差值来判断是否压缩contentView
            int heightDifference = contentHeight - currentVisibleHeight;
            // Example: a root of 2000 px and a visible height of 1200 px give a difference of 800,
            // above 2000 / 4 = 500. The keyboard counts as open, and the height becomes 1200 plus
            // the status bar on API 19 and later.
            if (heightDifference > (contentHeight / 4)) { //键盘显示了
                if (Build.VERSION.SDK_INT >= 19) {//4.4及以后加上statusbar的高度
                    contentParams.height = contentHeight - heightDifference + statusBarHeight;
                } else {
                    contentParams.height = contentHeight - heightDifference;
                }
            } else {
                // 复原高度
                contentParams.height = initialContentHeight;
            }
            contentView.requestLayout();

            lastVisibleHeight = currentVisibleHeight;
        }
    }

}
