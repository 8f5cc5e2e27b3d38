/*
 * Turns course classification trees into view tree nodes and filters courses by a classification
 * subtree. For filtering, fillChildIdMap walks the nested children lists depth-first until it
 * meets the requested id. collectSubtreeIds then gathers that node's id plus every descendant id
 * in pre-order, and collectMatching keeps the courses whose classification_id is in that list. The
 * two tree builders only read the classification lists, except buildSortedTree, which reorders the
 * list it is given.
 */
package app.course.study;

import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.common.entity.CourseItemEn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalvidor.base.view.treelistview.model.TreeNode;
import com.jalvidor.base.view.treelistview.ClassificationNode;

public class ArrangeIdUtils {


    /**
     * Recurses through every depth, giving each node its depth as level, with top items at 0. Each
     * item's children must be non-null, since the loop iterates it directly; an empty list ends
     * the recursion. Children are collected first and attached in one addChildren call, keeping
     * the source order.
     */
    private void addNodes(TreeNode parent  ,
                          List<CourseClassification> classifications, int level) {
        List<TreeNode> sub = new ArrayList<TreeNode>();
        for (CourseClassification item : classifications) {
            TreeNode cnode = new TreeNode(new ClassificationNode(level, item.classification_name, item.classification_id));
            sub.add(cnode);
            addNodes(cnode,item.children,level+1);
        }
        parent.addChildren(sub);
    }

  
  
    /**
     * 过滤属于某类型的课程
     *
     * @param rootClassificationId
     * @param srcList
     * @param categoryList
     * @return
     */
    private static List<CourseItemEn> collectMatching(long rootClassificationId, List<CourseItemEn> srcList, List<CourseClassification> categoryList) {
        List<CourseItemEn> retList = new ArrayList<CourseItemEn>();
        // 获取子分类Id列表
        Map<Long, List<Long>> cateMap = new HashMap<Long, List<Long>>();
        // A null category list leaves the map empty, so idList below is null and no course is
        // returned.
        if (categoryList != null) {
            cateMap = fillChildIdMap(cateMap, rootClassificationId, categoryList);
        }
        // Null when the id is not found anywhere in the tree; the loop then keeps nothing.
        // Example: for the tree 1 → {2 → {4}, 3} and root 2 the list is [2, 4], so only courses in
        // classes 2 or 4 pass.
        List<Long> idList = cateMap.get(rootClassificationId);
        // 过滤
        for (CourseItemEn courseItemEn : srcList) {
            if (idList != null && idList.contains(courseItemEn.classification_id)) {
                retList.add(courseItemEn);
            }
        }
        return retList;
    }

    /**
     * Returns a new list and leaves srcList unchanged; srcList must be non-null, since it is
     * iterated directly.
     */
    public static List<CourseItemEn> filterCourses(long rootClassificationId, List<CourseItemEn> srcList, List<CourseClassification> categoryList) {
        return collectMatching(rootClassificationId, srcList, categoryList);
    }

    /**
     * 填充某一分类的子分类ID列表
     *
     * @param idMap
     * @param rootClassificationId
     * @param categoryList
     * @return
     */
    private static Map<Long, List<Long>> fillChildIdMap(Map<Long, List<Long>> idMap, long rootClassificationId, List<CourseClassification> categoryList) {
        // Depth-first search. The break stops scanning the current sibling list once the id is
        // found, but callers higher up keep scanning their later siblings. So if the id occurs
        // more than once, the last match visited overwrites the map entry.
        for (CourseClassification courseClassification : categoryList) {
            if (courseClassification.classification_id == rootClassificationId) {
                idMap.put(rootClassificationId, collectSubtreeIds(courseClassification));
                break;
            } else {
                idMap = fillChildIdMap(idMap, rootClassificationId, courseClassification.children);
            }
        }
        return idMap;
    }

    /**
     * 得到自己和子的id列表
     * @param parentId
     * @param categoryList
     * @return
     */
    public static List<Long>  getChildIds(long parentId, List<CourseClassification> categoryList) {
        Map<Long, List<Long>> cateMap = new HashMap<Long, List<Long>>();
        if (categoryList != null) {
            cateMap = fillChildIdMap(cateMap, parentId, categoryList);
        }
       // Null when categoryList is null or the id is absent; otherwise the id itself comes first,
       // then its descendants.
       return cateMap.get(parentId);
    }

    private static List<Long> collectSubtreeIds(CourseClassification categoryItem) {
        List<Long> retList = new ArrayList<Long>();
        retList.add(categoryItem.classification_id);
        retList = addDescendantIds(retList, categoryItem);
        return retList;
    }

    /**
     * Appends ids in pre-order, each child before that child's own subtree. For 1 → {2 → {4}, 3},
     * starting from [1] this gives [1, 2, 4, 3]. The contains check lists a repeated id once, at
     * the cost of a linear scan per node.
     */
    private static List<Long> addDescendantIds(List<Long> dstList, CourseClassification categoryItem) {
        for (CourseClassification courseClassification : categoryItem.children) {
            if (!dstList.contains(courseClassification.classification_id)) {
                dstList.add(courseClassification.classification_id);
            }
            dstList = addDescendantIds(dstList, courseClassification);
        }
        return dstList;
    }


    /**
     * Builds a fresh root on each call; children keep the given order at every depth.
     */
    public TreeNode buildTree(List<CourseClassification> classifications) {
        TreeNode root = TreeNode.root();
        addNodes(root, classifications, 0);
        return root;
    }

    /**
     * 按order降序排序后构建两级分类树
     *
     * @param classifications
     * @return
     */
    public TreeNode buildSortedTree(List<CourseClassification> classifications) {
        TreeNode root = TreeNode.root();
        // Sorts the caller's list in place, so its order stays changed after this method returns.
        Collections.sort(classifications, new Comparator<CourseClassification>() {
            @Override
            public int compare(CourseClassification o1, CourseClassification o2) {
                if (o1.order < o2.order) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // Builds only two levels: top items at level 0 and their direct children at level 1.
        // Deeper children are not added, and each top item's children must be non-null.
        for (int i = 0; i < classifications.size(); i++) {
            TreeNode topNoe = new TreeNode(new ClassificationNode(0, classifications.get(i).classification_name, classifications.get(i).classification_id));
            for (int j = 0; j < classifications.get(i).children.size(); j++) {
                TreeNode subNode = new TreeNode(new ClassificationNode(1, classifications.get(i).children.get(j).classification_name, classifications.get(i).children.get(j).classification_id));
                topNoe.addChild(subNode);
            }
            root.addChild(topNoe);
        }
        return root;
    }
}
