// Stand-in for the Gensee live SDK's GenseeLive (its own live-room screen): there is no Gensee live
// service here, so nothing is started.
package com.gensee.fastsdk;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;

public class GenseeLive {
    public static void initConfiguration(Context context) {
    }

    public static void startLive(Context context, GSFastConfig config, InitParam param) {
        // no live room to open
    }
}
