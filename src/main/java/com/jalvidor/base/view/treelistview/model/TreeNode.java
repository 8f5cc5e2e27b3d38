/*
 * Holds a value, a parent link and an ordered child list, plus the open flag and the view holder
 * that draws the node. The holder and node point at each other: setViewHolder sets the holder's
 * node field, which getView then needs to build the row. A holder builds its TreeNodeView once and
 * reuses it, putting the row made by createNodeView at its head.
 */
package com.jalvidor.base.view.treelistview.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.view.treelistview.ClassificationWidget;
import com.jalvidor.base.view.treelistview.view.TreeListView;
import com.jalvidor.base.view.treelistview.view.TreeNodeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A node of a tree shown by TreeListView: a value, its children, and whether it is open.
 */
public class TreeNode implements ClassificationWidget {
    private final Object value;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<TreeNode>();
    private boolean expanded;
    private BaseNodeViewHolder viewHolder;

    public TreeNode(Object value) {
        this.value = value;
    }

    /** A root that holds the top nodes and is not shown itself. */
    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode addChild(TreeNode child) {
        // Sets the parent link that getLevel and isRoot walk; returns this node, not the child, so
        // calls can be chained.
        child.parent = this;
        children.add(child);
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode n : nodes) {
            addChild(n);
        }
        return this;
    }

    public TreeNode addChildren(Collection<TreeNode> nodes) {
        for (TreeNode n : nodes) {
            addChild(n);
        }
        return this;
    }

    public List<TreeNode> getChildren() {
        // A read-only view of the live list, so it shows later additions but cannot be changed by
        // callers.
        return Collections.unmodifiableList(children);
    }

    public int size() {
        return children.size();
    }

    public Object getValue() {
        return value;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        // True for any node without a parent, not only one made by root().
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** Depth below the root: top nodes are level 1. */
    public int getLevel() {
        // Counts parent links up to the top: the root is 0, its children 1, their children 2.
        int level = 0;
        for (TreeNode p = parent; p != null; p = p.parent) {
            level++;
        }
        return level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public BaseNodeViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(BaseNodeViewHolder holder) {
        viewHolder = holder;
        if (holder != null) {
            // Links the holder back to this node; a null holder just clears the link on this side.
            holder.node = this;
        }
    }

    /**
     * Makes the row view of a node from its value. Subclasses need a public (Context) constructor,
     * since the tree builds them by class.
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected final Context context;
        protected TreeListView treeView;
        protected TreeNode node;
        private TreeNodeView view;
        /**
         * Read when the view is first built, so it must be set before getView.
         */
        private int containerStyle;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /** Called when the node opens or closes, to change the row (an arrow, say). */
        public void toggle(boolean active) {
        }

        public void setTreeView(TreeListView treeView) {
            this.treeView = treeView;
        }

        public void setContainerStyle(int style) {
            containerStyle = style;
        }

        @SuppressWarnings("unchecked")
        public View getView() {
            // Built once; later calls return the same view, so a holder's row can sit in only one
            // parent at a time.
            if (view == null) {
                view = new TreeNodeView(context, containerStyle);
                view.addHeaderView(createNodeView(node, (E) node.getValue()));
            }
            return view;
        }

        /** The layout that holds the rows of the node's children. */
        public ViewGroup getNodeItemsView() {
            // Calls getView, so it builds the view if needed; node_items is looked up inside the
            // TreeNodeView.
            return (ViewGroup) getView().findViewById(com.jalvidor.ms.R.id.node_items);
        }
    }
}
