/*
 * Turns the alarm_fjrst_heartbeat broadcast into a HeartbeatMessage(513, TRUE) posted on the
 * default EventBus, ignoring null intents and any other action.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import app.event.HeartbeatMessage;

public class FjrstHeartbeatReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && "alarm_fjrst_heartbeat".equals(intent.getAction())) {
			EventBus.getDefault().post(new HeartbeatMessage(513, Boolean.TRUE));
		}
	}
}
