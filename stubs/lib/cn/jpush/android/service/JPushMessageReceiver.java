// Stand-in for JPush's JPushMessageReceiver: the SDK's receiver of its own service events; none arrive here.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // no push service sends events here
    }
}
