/*
 * Relays only screen-off to EventBus, as a Message2 with CODE_SCREEN_OFF and no payload; screen-on
 * and user-present broadcasts are matched but do nothing.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import app.event.Message2;

/**
 * 处理屏幕锁屏，解锁事件
 */
public class ScreenActionReceiverForExam extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // 开屏不处理
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 此处为仅作为试卷锁屏
            //锁屏事件 EventBus
            EventBus.getDefault().post(new Message2<>(Message2.CODE_SCREEN_OFF, null));
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // 解锁不处理
        }
    }
}
