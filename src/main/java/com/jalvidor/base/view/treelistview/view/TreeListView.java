/*
 * Turns a TreeNode tree into nested views: getView adds each top node through addNode, which gets
 * the node's holder from holderFor, nests child rows in the holder's items container and hides it
 * while the node is closed; the root gets no row. Open state lives in the nodes, so expandAll or
 * collapseAll before getView only sets flags that addNode reads later, while after it setExpanded
 * also updates visibility and arrows.
 */
package com.jalvidor.base.view.treelistview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvidor.base.view.treelistview.ClassificationWidget;
import com.jalvidor.base.view.treelistview.holder.TreeItemHolder;
import com.jalvidor.base.view.treelistview.model.TreeNode;

/**
 * Shows a tree of nodes as nested rows in a scroll view. Tapping a node tells the listener and,
 * unless turned off, opens or closes it.
 */
public class TreeListView {
    private final Context context;
    private final TreeNode root;
    /**
     * Default holder class; any replacement needs a public constructor taking a Context, as
     * holderFor builds it by reflection.
     */
    private Class<? extends TreeNode.BaseNodeViewHolder> holderClass = TreeItemHolder.class;
    private ClassificationWidget.ClassificationNodeClickListener clickListener;
    private int containerStyle;
    private boolean animation;
    private boolean autoFocus = true;
    private boolean toggleOnClick = true;
    private boolean expandedByDefault;
    private ScrollView view;
    private LinearLayout rows;

    public TreeListView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public void setNodeViewClass(Class<? extends TreeNode.BaseNodeViewHolder> holderClass) {
        this.holderClass = holderClass;
    }

    public void setNodeClickListener(ClassificationWidget.ClassificationNodeClickListener listener) {
        clickListener = listener;
    }

    /** Whether opening and closing nodes animates; rows appear at once either way here. */
    public void setAnimationEnabled(boolean enabled) {
        animation = enabled;
    }

    /** The style of the containers of child rows, and of the rows' text. */
    public void setDefaultStyle(int containerStyle, int itemStyle) {
        // A nonzero itemStyle wins: (5, 0) keeps 5 and (5, 7) stores 7; the result is handed to
        // each new holder.
        this.containerStyle = itemStyle != 0 ? itemStyle : containerStyle;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        autoFocus = enabled;
    }

    public void setToggleOnClick(boolean toggle) {
        toggleOnClick = toggle;
    }

    public void setExpandedByDefault(boolean expanded) {
        expandedByDefault = expanded;
    }

    /** The number of top nodes. */
    public int size() {
        return root.size();
    }

    public View getView() {
        if (view == null) {
            view = new ScrollView(context);
            // With auto focus off, no row inside can take focus; the choice is read only when the
            // view is first built.
            view.setDescendantFocusability(autoFocus ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            rows = new LinearLayout(context);
            rows.setOrientation(LinearLayout.VERTICAL);
            view.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            for (TreeNode child : root.getChildren()) {
                addNode(rows, child);
            }
        }
        return view;
    }

    /** Builds the rows again from the tree. */
    public void refresh() {
        // Before the first getView there is nothing to rebuild, so it just builds.
        if (rows == null) {
            getView();
            return;
        }
        rows.removeAllViews();
        for (TreeNode child : root.getChildren()) {
            // Holders are dropped first because each caches its view, and a cached view nested in
            // an old row still has a parent, which addView would reject.
            clearHolders(child);
            addNode(rows, child);
        }
    }

    private void clearHolders(TreeNode node) {
        node.setViewHolder(null);
        for (TreeNode child : node.getChildren()) {
            clearHolders(child);
        }
    }

    public void expandAll() {
        setAll(root, true);
    }

    public void collapseAll() {
        setAll(root, false);
    }

    private void setAll(TreeNode node, boolean expanded) {
        for (TreeNode child : node.getChildren()) {
            // Leaves are skipped; they have no children to open and get no arrow.
            if (!child.isLeaf()) {
                setExpanded(child, expanded);
                setAll(child, expanded);
            }
        }
    }

    private TreeNode.BaseNodeViewHolder holderFor(TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder == null) {
            try {
                // Any failure to build, such as a missing public (Context) constructor, comes back
                // as an IllegalStateException.
                holder = holderClass.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new IllegalStateException("cannot make " + holderClass, e);
            }
            holder.setTreeView(this);
            holder.setContainerStyle(containerStyle);
            // Linking the node here must come before holder.getView, which passes holder.node to
            // createNodeView.
            node.setViewHolder(holder);
        }
        return holder;
    }

    private void addNode(ViewGroup parent, final TreeNode node) {
        // Runs on every build, so with expandedByDefault a refresh opens again nodes the user had
        // closed.
        if (expandedByDefault && !node.isLeaf()) {
            node.setExpanded(true);
        }
        TreeNode.BaseNodeViewHolder holder = holderFor(node);
        View nodeView = holder.getView();
        parent.addView(nodeView);
        View header = nodeView.findViewById(com.jalvidor.ms.R.id.node_header);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the tap before the node opens or closes, and hears taps on
                // leaves too.
                if (clickListener != null) {
                    clickListener.onNodeClick(node, node.getValue());
                }
                if (toggleOnClick && !node.isLeaf()) {
                    setExpanded(node, !node.isExpanded());
                }
            }
        });
        ViewGroup items = holder.getNodeItemsView();
        for (TreeNode child : node.getChildren()) {
            addNode(items, child);
        }
        // Children are added even while closed, so opening only changes visibility and builds
        // nothing.
        items.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
    }

    private void setExpanded(TreeNode node, boolean expanded) {
        node.setExpanded(expanded);
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        // Without a holder the view is not built yet, so only the flag is set and addNode applies
        // it later.
        if (holder != null) {
            holder.getNodeItemsView().setVisibility(expanded ? View.VISIBLE : View.GONE);
            holder.toggle(expanded);
        }
    }
}
