/*
 * Extends the JPush common service with no overrides, keeping all library behaviour.
 */
package com.jalvidor.base.service;

import cn.jpush.android.service.JCommonService;

public class ElnJPushService extends JCommonService {
}
