/*
 * Public fields only: a numeric id, name, spell, department name and header URL.
 */
package com.jalvidor.base.common.entity;

/**
 * A colleague found by a staff search.
 */
public class Staff extends BaseEntity {
    public long id;
    public String name;
    public String spell;
    public String dept_name;
    public String header_url;
}
