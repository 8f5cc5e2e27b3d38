/*
 * Fixes the view-creation step for its subclasses: onCreateView inflates the layout they name and
 * passes the root to initViews before returning it, so they only bind views there. ContentListener
 * is what the host activity implements to hand over its data, its loading state and its redraw
 * requests.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.ui.entity.TrainingCourseEn;

/**
 * Base for the training-class detail sections: inflates getLayoutId() and hands the root to
 * initViews. The host activity supplies the training course and the loading state through
 * ContentListener.
 */
public abstract class LayoutFragment<T extends LayoutFragment.ContentListener> extends BaseFragment<T> {

    protected abstract int getLayoutId();

    protected abstract void initViews(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initViews(root);
        return root;
    }

    public interface ContentListener<D extends TrainingCourseEn> {
        D queryData();

        void onShowLoading(boolean show);

        void onRefreshView();
    }
}
