/*
 * Inflates one text row per node and keeps it for toggle, which swaps the up or down arrow as the
 * node opens or closes.
 */
package com.jalvidor.base.view.treelistview.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.view.treelistview.ClassificationNode;
import com.jalvidor.base.view.treelistview.model.TreeNode;
import com.jalvidor.ms.R;

/**
 * The row of a classification node: its name, indented by level, with an arrow when it has
 * children.
 */
public class TreeItemHolder extends TreeNode.BaseNodeViewHolder<Object> {
    private TextView text;

    public TreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, Object value) {
        text = (TextView) View.inflate(context, R.layout.tree_item, null);
        // A ClassificationNode carries its own level; otherwise the depth below the root minus one
        // is used, so top nodes get level 0.
        int level = value instanceof ClassificationNode ? ((ClassificationNode) value).level : node.getLevel() - 1;
        int indent = (int) (16 * context.getResources().getDisplayMetrics().density);
        // Left padding is 16 dp times (level + 1): at density 2 a level-0 row gets 32 px and a
        // level-1 row 64 px.
        text.setPadding(indent * (level + 1), text.getPaddingTop(), text.getPaddingRight(), text.getPaddingBottom());
        text.setText(String.valueOf(value));
        // The arrow only appears if setViewHolder has already linked this holder's node field, as
        // holderFor does before getView.
        toggle(node.isExpanded());
        return text;
    }

    @Override
    public void toggle(boolean active) {
        // Leaves get no arrow, and nothing happens before createNodeView has made the row.
        if (text != null && node != null && !node.isLeaf()) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    active ? R.drawable.icon_classification_up : R.drawable.icon_classification_down, 0);
        }
    }
}
