package com.jalvidor.base.common.entity;

/**
 * Error response that also carries a parent id.
 */
public class ParentedEntity extends ErrorResponse {

    /**
     *  父亲id
     */
    public int parent_id;
}
