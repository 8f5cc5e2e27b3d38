package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

//证书计划实体
public class CertificatePlan extends BaseEntity {

//    name	String	计划名称
//    config_id	Number	结业证书配置ID
//    is_validity	Boolean	结业证书是否有有效期
//    resource_id	Number	树级资源ID（资源类型为SPECIALTY时，有值）
//    resource_type	String	树级资源类型（SPECIALTY：专业；EXAM_FIELD：赛场）
//    resource_name	String	树级资源名称（资源类型为SPECIALTY时，有值）
//    plan_type	String	计划类型（STUDENT：学员；TUTOR：讲师）
//    plan_category	String	计划类型分类（DIRECT：直接面授）
//    student_id	Number	计划学员ID（自定义任务没有）
//    status	Number	完成状态(0：待完成；1：学习中；2：已完成；3：未开始; 4:已提交待审核  5:已经通过审核； 6:审核不通过  7:导入中（异步）)
//    progress	Number	学习进度
//    extra	扩展字段
//    tenant_id	Number	租户ID

    public int config_id;
    /**
     * Marks whether the certificate has a validity period; false when absent.
     */
    public boolean is_validity;
    public long resource_id;
    public String resource_type;
    public String plan_type;
    public String plan_category;
    /**
     * Codes 0 to 7 follow the list above, for example 2 is completed and 6 is a failed review.
     */
    public int status;
    public int progress;
    /**
     * Nested task details; null when the payload has no extra.
     */
    public PlanExtra extra;
    public int tenant_id;
    public String name;
    public int student_id;
    public String certificate_img_url;
    public String resource_name;

    /**
     * Non-static inner class bound to an enclosing CertificatePlan.
     */
    public class PlanExtra extends BaseEntity {
        public long task_id;
        public long solution_id;
        public String task_type;
        public long tutor_id;
    }
}
