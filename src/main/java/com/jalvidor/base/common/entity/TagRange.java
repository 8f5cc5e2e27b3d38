package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 类描述：标签值范围实体
 */
public class TagRange extends BaseEntity {
//      "id": 标签范围ID,
//      "tag_min": 标签值范围-最小值,
//      "tag_max": 标签值范围-最大值,
//    "create_by": 创建人ID,
//    "create_time": 创建时间,
//    "update_by": 更新人ID,
//    "update_time": 更新时间,
//    "enabled": 有效标识,
//    "tenant_id": 租户ID

    public int create_by;

    /**
     * Tag value range from tag_min to tag_max, as listed above.
     */
    public boolean enabled;

    public String update_time;

    public int update_by;

    public int tenant_id;

    public int tag_max;

    public int id;

    public String create_time;

    public int tag_min;
}
