/*
 * Builds a one-level view tree from announcement types, each becoming a level-0 node with its
 * name, code and numeric id.
 */
package app.course.study;

import com.jalvidor.base.common.entity.AnnouncementType;

import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.view.treelistview.model.TreeNode;
import com.jalvidor.base.view.treelistview.ClassificationNode;

public class CategoryTreeBuilder {

    public CategoryTreeBuilder() {
    }

    /**
     * The recursive call passes null, so it returns at once and no node gets children. getId must
     * hold a decimal long, or Long.parseLong throws NumberFormatException. A null list leaves the
     * root empty.
     */
    private void addNodes(TreeNode parent, List<AnnouncementType> classifications, int level) {
        if (null != classifications) {
            List<TreeNode> sub = new ArrayList<TreeNode>();
            for (AnnouncementType item : classifications) {
                TreeNode cnode = new TreeNode(
                        new ClassificationNode(level, item.getName(), Long.parseLong(item.getId()), item.getCode()));
                sub.add(cnode);
                addNodes(cnode, null, level + 1);
            }
            parent.addChildren(sub);
        }
    }

    public TreeNode buildTree(List<AnnouncementType> classifications) {
        TreeNode root = TreeNode.root();
        addNodes(root, classifications, 0);
        return root;
    }
}
