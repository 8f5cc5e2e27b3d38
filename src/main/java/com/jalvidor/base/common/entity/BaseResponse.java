/*
 * Holds an integer code and a message string as public fields.
 */
package com.jalvidor.base.common.entity;

public class BaseResponse extends BaseEntity {
    public int code;
    public String msg;
}
