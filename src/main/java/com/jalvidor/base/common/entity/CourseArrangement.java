/*
 * Groups a classification tree with two item lists, elective and study arrangement.
 */
package com.jalvidor.base.common.entity;

import java.util.ArrayList;
import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;

public class CourseArrangement extends BaseEntity {

    public List<CourseClassification> classification_tree;
    public ArrangeItems elective_items;
    public ArrangeItems study_arrange_items;

    /**
     * Non-static inner class; items starts as an empty ArrayList rather than null.
     */
    public class ArrangeItems extends BaseEntity{
        public List<CourseItemEn> items = new ArrayList<>();

    }
}
