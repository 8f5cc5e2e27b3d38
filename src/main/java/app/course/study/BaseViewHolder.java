/*
 * Keeps an item view and calls initViews from the constructor; subclasses must override initViews,
 * because the base version throws.
 */
package app.course.study;

import android.view.View;

public class BaseViewHolder {

    protected View itemView;

    /**
     * initViews runs before subclass field initializers, so a field it assigns must not carry an
     * initializer of its own, or that initializer would overwrite the value afterwards.
     */
    public BaseViewHolder(View itemView){
        this.itemView = itemView;
        initViews();
    }

    protected View findView(int resId){
        return itemView.findViewById(resId);
    }

    /**
     * viewHolder初始化调用方法，子类必须覆盖
     */
    protected void initViews() {
        throw new NullPointerException();
    }
}
