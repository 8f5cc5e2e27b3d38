/*
 * Plain data for one staff member: ids, avatar URL, name and department.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class StaffInfo extends BaseEntity {

    public int id;
    public String header_url;
    public String staff_name;
    public String dept_name;
    public int staff_id;
}
