/*
 * Names one assessment series and lists the questions it groups.
 */
package com.jalvidor.base.ui.teacher;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class AssessSeries extends BaseEntity {
    public int id;
    public String name;
    public List<AssessQuestion> questions;
}
