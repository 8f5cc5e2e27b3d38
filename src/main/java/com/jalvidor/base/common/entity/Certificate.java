/*
 * Holds one certificate record as public mutable fields with no logic of its own; ids are plain
 * ints and the creation time is a string.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class Certificate extends BaseEntity {
    public int id;
    public int student_id;
    public int tenant_id;
    public int config_id;
    public int resource_id;
    public String resource_type;
    public boolean is_validity;
    public String serial_num;
    public String issued_by;
    public String create_time;
    public String certificate_img_url;
    // 证书名称
    public String name;
}
