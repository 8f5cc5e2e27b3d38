/*
 * A classification tree node: children nests further nodes, info lists CourseItemEn entries, and
 * order is a long; the class is Serializable.
 */
package com.jalvidor.base.common.entity;

import java.io.Serializable;
import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;

public class CourseClassification extends BaseEntity implements Serializable {

    public long classification_id;
    public String classification_name;
    public List<CourseClassification> children;
    public List<CourseItemEn> info;
    public long order;

}
