/*
 * Both the user id and the name are kept as strings.
 */
package com.jalvidor.base.common.entity;

/**
 * A receiver of a store inspection.
 */
public class ReceiverEn extends BaseEntity {
    public String user_id;
    public String user_name;
}
