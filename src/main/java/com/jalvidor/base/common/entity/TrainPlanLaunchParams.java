/*
 * Carries company_code, login_name, an int named from, and resource and train-plan ids as public
 * fields.
 */
package com.jalvidor.base.common.entity;

public class TrainPlanLaunchParams extends BaseEntity {
    public String company_code;
    public int from;
    public String login_name;
    public int resources_id;
    public int trainplan_id;
}
