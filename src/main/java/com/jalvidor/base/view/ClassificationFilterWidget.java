/*
 * Frame showing a selectable tree, built from either a CourseClassification's children or a list
 * of AnnouncementType, plus a reset label and a no-data label. Each setter builds a fresh
 * TreeListView, replaces the container's content with its view and forwards node clicks to the
 * listener set through setNodeClickListener. A node click enables reset, and tapping reset
 * disables it again before calling the caller's listener.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.AnnouncementType;
import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.view.treelistview.view.TreeListView;
import com.jalvidor.ms.R;
import com.jalvidor.base.view.treelistview.holder.TreeItemHolder;
import com.jalvidor.base.view.treelistview.ClassificationWidget;
import app.course.study.ArrangeIdUtils;
import app.course.study.CategoryTreeBuilder;

import java.util.List;

public class ClassificationFilterWidget extends FrameLayout {

    private TextView resetView;
    private RelativeLayout filterContainer;
    private TextView noDataView;

    /**
     * Holds the tree only while a setter builds it; each setter clears it at the end.
     */
    private TreeListView treeView;

    private ClassificationWidget.ClassificationNodeClickListener nodeClickListener;

    public ClassificationFilterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors inflate the layout.
        initViews(context);
    }

    public ClassificationFilterWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent and then added, so the layout becomes this frame's child and the
        // findViewById calls below search inside it.
        View view = FrameLayout.inflate(context, R.layout.layout_classification_filter, null);
        addView(view);
        resetView = (TextView) findViewById(R.id.tv_reset);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        filterContainer = (RelativeLayout) findViewById(R.id.container_filter_classification);
    }

    public void setClassifications(Context context, CourseClassification data) {
        int visibility = View.GONE;
        // The no-data label shows when data is null or has no children, but only null returns
        // early, so an empty children list still goes on to build a tree.
        if (data == null || data.children == null || data.children.size() == 0) {
            visibility = View.VISIBLE;
        }
        noDataView.setVisibility(visibility);

        if (data == null) {
            return;
        }

        treeView = new TreeListView(context,
                new ArrangeIdUtils().buildTree(data.children));
        treeView.setNodeViewClass(TreeItemHolder.class);

        treeView.setAnimationEnabled(false);
        treeView.setDefaultStyle(0, R.style.TreeNodeStyleItemMultiClass);

        // nodeClickListener is called without a null check, so it must be set before any node can
        // be clicked.
        treeView.setNodeClickListener(new ClassificationWidget.ClassificationNodeClickListener() {
            @Override
            public void onNodeClick(ClassificationWidget widget, Object objectData) {
                nodeClickListener.onNodeClick(widget, objectData);
                resetView.setEnabled(true);
            }
        });
        treeView.setAutoFocusEnabled(false);
        // Clearing first makes repeated calls replace the previous tree instead of stacking trees.
        filterContainer.removeAllViews();
        filterContainer.addView(treeView.getView());
        treeView.refresh();

        // The tree's view stays in the container; only the field reference is dropped.
        treeView = null;
    }

    public void setFilters(Context context, List<AnnouncementType> list) {
        int visibility = View.GONE;
        // Same rule as for classifications: null or empty shows the no-data label, and only null
        // stops here.
        if (list == null || list == null || list.size() == 0) {
            visibility = View.VISIBLE;
        }
        noDataView.setVisibility(visibility);

        if (list == null) {
            return;
        }

        treeView = new TreeListView(context,
                new CategoryTreeBuilder().buildTree(list));
        treeView.setNodeViewClass(TreeItemHolder.class);

        treeView.setAnimationEnabled(false);
        treeView.setDefaultStyle(0, R.style.TreeNodeStyleItemMultiClass);

        treeView.setNodeClickListener(new ClassificationWidget.ClassificationNodeClickListener() {
            @Override
            public void onNodeClick(ClassificationWidget widget, Object objectData) {
                nodeClickListener.onNodeClick(widget, objectData);
                resetView.setEnabled(true);
            }
        });
        treeView.setAutoFocusEnabled(false);
        filterContainer.removeAllViews();
        filterContainer.addView(treeView.getView());
        treeView.refresh();

        treeView = null;
    }

    public void setNodeClickListener(ClassificationWidget.ClassificationNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    public void setResetEnabled(boolean enabled) {
        resetView.setEnabled(enabled);
    }

    /**
     * Wraps the caller's listener so reset is disabled before the listener runs, until a node
     * click enables it again.
     */
    public void setResetListener(final OnClickListener listener) {
        this.resetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setResetEnabled(false);
                listener.onClick(v);
            }
        });
    }

    public void setResetText(int resId) {
        resetView.setText(resId);
    }
}
