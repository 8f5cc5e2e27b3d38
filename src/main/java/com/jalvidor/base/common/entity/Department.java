/*
 * Plain public fields with no logic; nothing limits state or stateUI to the listed values.
 */
package com.jalvidor.base.common.entity;

/**
 * A department in the followed-departments lists: state 0 not followed, 2 followed; stateUI is the row's pending state (-1 none).
 */
public class Department extends BaseEntity {
    public int id;
    public String name;
    public int state;
    public int stateUI;
}
