package app.course.study;

import com.jalvidor.base.common.entity.AnnouncementType;

import java.util.ArrayList;
import java.util.List;

import k4.a_2;
import tree.CategoryInfo;

public class CategoryTreeBuilder {

    public CategoryTreeBuilder() {
    }

    private void addNodes(a_2 parent, List<AnnouncementType> classifications, int level) {
        // A null list adds nothing, so the recursive call with null stops the tree at one level.
        if (null != classifications) {
            List<a_2> sub = new ArrayList<a_2>();
            for (AnnouncementType item : classifications) {
                // getId must parse as a long, or Long.parseLong throws NumberFormatException.
                a_2 cnode = new a_2(
                        new CategoryInfo.ClassificationNode(level, item.getName(), Long.parseLong(item.getId()), item.getCode()));
                sub.add(cnode);
                addNodes(cnode, null, level + 1);
            }
            parent.b(sub);
        }
    }

    public a_2 buildTree(List<AnnouncementType> classificationizers) {
        a_2 root = a_2.k();
        addNodes(root, classificationizers, 0);
        return root;
    }
}
