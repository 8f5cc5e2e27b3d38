/*
 * Subclasses the JPush message receiver without overriding anything, so all library defaults
 * apply.
 */
package com.jalvidor.base.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushMsgNewReceiver extends JPushMessageReceiver {
}
