/*
 * A marker type only: TreeNode implements it, so the click listener receives the tapped TreeNode
 * as this type.
 */
package com.jalvidor.base.view.treelistview;

/**
 * A node of a classification tree as its click listener sees it.
 */
public interface ClassificationWidget {

    /** A tap on a node: the node, and the value it holds. */
    interface ClassificationNodeClickListener {
        void onNodeClick(ClassificationWidget node, Object value);
    }
}
