/*
 * Shows short or long toasts from a string, a string resource or a custom view, and a toast placed
 * near a given view. Each public method checks whether it is on the main looper and, if not, posts
 * the same work to ThreadPool.getUIHandler(), so it may be called from any thread. Every method
 * except showToastAboveButton builds its toast with the application context. The text and resource
 * variants return early when the text is empty.
 */
package com.jalvidor.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jalvidor.lib.thread.ThreadPool;

/**
 * Toast工具类
 *
 */
public class ToastUtil {

    /**
     * Make short toast.
     *
     * @param context the context
     * @param view    the view
     * @param gravity the gravity
     * @param offsetX the x offset
     * @param offsetY the y offset
     * @return the toast
     */
    @SuppressLint("ShowToast")
    private static Toast makeShortToast(Context context, View view, int gravity, int offsetX, int offsetY) {
        // Builds a short toast whose content is the given view instead of a text layout; the
        // caller shows it.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(gravity, offsetX, offsetY);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    /**
     * Show long toast.
     *
     * @param context the context
     * @param resId   the res id
     */
    public static void showLongToast(Context context, final int resId) {
        // The resource is resolved here only to skip empty strings; Toast.makeText resolves resId
        // again when the toast is built.
        final Context appContext = context.getApplicationContext();
        if(StringUtils.isEmpty(context.getResources().getString(resId))){
            return;
        }

        // Toasts are created on the main thread. From another thread the call is posted to the UI
        // handler and returns before the toast appears.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, resId, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(appContext, resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param context the context
     * @param resId   the res id
     */
    public static void showToast(Context context, final int resId) {
        final Context appContext = context.getApplicationContext();
        if(StringUtils.isEmpty(appContext.getResources().getString(resId))){
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示在控件上方的气泡 @param mContext the context @param view 参考控件 @param text 文本信息 @return
     * void 返回类型
     */
    public static void showToastAboveButton(final Context mContext,
                                            View view, final String text) {
        // The view's parent must be a View. Its height is later subtracted from the vertical
        // offset, which moves the toast up by that amount.
        Rect frame = new Rect();

        // 父控件的高度
        int height = ((View) view.getParent()).getHeight();
        // getGlobalVisibleRect returns false when no part of the view is visible; both offsets are
        // then 0 and the toast sits in the center of the screen.
        boolean canGet = view.getGlobalVisibleRect(frame);
        // 获取这个元素偏移量 X、Y
        int offsetX, offsetY;
        if (canGet) {
            View rootView = view.getRootView();
            // 获取总的高与宽
            int rootWidth = rootView.getRight();
            int rootHeight = rootView.getBottom();
            // 元素上、下、左、右边的位置
            int marginTop = frame.top;
            int marginBottom = frame.bottom;
            int marginLeft = frame.left;
            int marginRight = frame.right;

            // 根布局宽度的一半
            int percentageX = rootWidth / 2;
            // 根布局高度的一半
            int percentageY = rootHeight / 2;

            // 这个元素中心点的X坐标
            int diagonalX = (marginRight - marginLeft) / 2 + marginLeft;
            // 这个元素中心点的Y坐标
            int diagonalY = (marginBottom - marginTop) / 2 + marginTop;

            // 位于Y上方
            if (diagonalY <= percentageY) {
                // Offsets are measured from the root view's center because the toast uses
                // Gravity.CENTER. In both branches offsetY is the signed distance of the view's
                // center minus the parent height.
                offsetY = -(percentageY - diagonalY) - height;
            } else {// 位于Y下方
                // Example: root 1080 × 1920, view from (100, 1500) to (300, 1600) and parent
                // height 200 give a center Y of 1550, so offsetY = (1550 − 960) − 200 = 390.
                offsetY = (diagonalY - percentageY) - height;
            }

            // 位于X左方
            if (diagonalX < percentageX) {
                offsetX = -(percentageX - diagonalX);
            } else {// 位于X右方
                offsetX = 0;
            }

            // offsetX comes from this comparison and is the signed distance of the view's center
            // from the root center, e.g. 200 − 540 = −340 in the example above.
            if (diagonalX < percentageX) {
                offsetX = -(percentageX - diagonalX);
            } else {// 位于X右方
                offsetX = (diagonalX - percentageX);
            }
        } else {
            offsetX = offsetY = 0;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            final int finalOffsetX = offsetX;
            final int finalOffsetY = offsetY;
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // This toast uses the caller's context directly, not the application context.
                    Toast mToast = Toast.makeText(mContext, text,
                            Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, finalOffsetX,
                            finalOffsetY);
                    mToast.show();
                }
            });
        } else {
            Toast mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, offsetX, offsetY);
            mToast.show();
        }
    }

    /**
     * 显示view控件作为内容的toast
     *
     * @param context     上下文
     * @param view        显示的控件
     * @param gravityCode gravity
     */
    public static void showViewToast(Context context, final View view, final int gravityCode) {
        // Nothing is checked here for emptiness. The passed view becomes the toast content, placed
        // at gravityCode with zero offsets.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = makeShortToast(appContext, view, gravityCode, 0, 0);
                    toast.show();
                }
            });
        } else {
            Toast toast = makeShortToast(appContext, view, gravityCode, 0, 0);
            toast.show();
        }
    }

    /**
     * Show long toast.
     *
     * @param context the context
     * @param text    the text
     */
    public static void showLongToast(Context context, final String text) {
        final Context appContext = context.getApplicationContext();
        // Empty text is dropped before any thread switch, so nothing is posted for it.
        if(StringUtils.isEmpty(text)){
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param context the context
     * @param text    the text
     */
    public static void showToast(Context context, final String text) {
        final Context appContext = context.getApplicationContext();
        if(StringUtils.isEmpty(text)){
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
