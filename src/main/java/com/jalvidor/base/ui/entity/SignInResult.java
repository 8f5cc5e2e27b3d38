/*
 * Sign-in outcome: a result code, a status, a message, and the time window and address.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class SignInResult extends BaseEntity {
    public final static int CODE_SUCCESS = 0;
    public final static int CODE_OUT_TIME = 1;
    public final static int CODE_OVER_TIME = 2;
    public final static int CODE_OUT_ADDRESS = 3;
    public final static int CODE_REPEAT = 4;
    public final static int CODE_NOT_IN_SCOPE = 5;
    public final static int CODE_NOT_SIGN_UP = 6;
    public final static int CODE_QRCODE_FAIL = 7;//二维码签到链接错误

    /**
     * Holds one of the CODE_ constants above; status is a separate field with no constants defined
     * here.
     */
    public int code;//0签到成功
    public int status;
    public String message;//提示
    public String start_time;//开始时间
    public String end_time;//结束时间
    public String address;//地址
}
