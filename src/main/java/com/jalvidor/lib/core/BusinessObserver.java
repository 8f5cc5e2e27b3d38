/*
 * Callback contract for manager results, delivered through onResponse with a success flag, a type
 * and a payload.
 */
package com.jalvidor.lib.core;

import com.jalvidor.lib.common.NULL;

/**
 * <p>接受服务通知接口</p>
 */

public interface BusinessObserver {

    NULL nullValue = NULL.NULL;

    int[] deliveryByManager();

    void onResponse(boolean success, String type, Object data);
}
