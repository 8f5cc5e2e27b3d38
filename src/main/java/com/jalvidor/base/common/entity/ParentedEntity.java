/*
 * Extends Department with a parent id and a has-subdivision flag.
 */
package com.jalvidor.base.common.entity;

public class ParentedEntity extends Department {

    /**
     *  父亲id
     */
    public int parent_id;
    public boolean has_subdivision;
}
