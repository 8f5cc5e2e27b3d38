/*
 * Groups an int array named days with a month, a year and a UserScore reward.
 */
package com.jalvidor.base.common.entity;

/**
 * 签到日历实体
 */
public class CheckInCalendar extends BaseEntity {

    public int[] days;
    public int month;
    public int year;
    public UserScore reward;

}
