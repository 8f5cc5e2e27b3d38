/*
 * Holds an error code, a message and a stack trace as text.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ExceptionEntity extends BaseEntity {
    public int errorCode;//异常码
    public String message;//异常信息
    public String exceptionTrace;//异常堆栈信息

}
