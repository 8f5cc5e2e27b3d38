/*
 * Holds an action's outcome as two public integers, code and status; the CODE_ constants name code
 * values 0 to 4, with 0 meaning success.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/*
 * indicate action status.
 */
public class ActionResult extends BaseEntity{

    public static final int CODE_SUCCESS = 0; //成功
    public static final int CODE_REPEAT = 1; // 重复执行
    public static final int CODE_OVER_STAFF = 2; //超过人员限制
    public static final int CODE_OUT_TIME = 3;
    public static final int CODE_OUT_OBJECT = 4;

    public int code;
    public int status;
}
