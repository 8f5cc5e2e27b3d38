// Stand-in for JPush's JPushInterface: no push service here; it keeps the push state, alias and tags
// of this device locally and reports each alias or tag change as done.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean stopped;
    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();

    public static void init(Context context) {
        // nothing to connect to
    }

    public static void setDebugMode(boolean debug) {
        // no SDK log here
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        report(callback);
    }

    public static synchronized void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = new HashSet<>(newTags);
        report(callback);
    }

    private static void report(final TagAliasCallback callback) {
        if (callback == null) return;
        final String a = alias;
        final Set<String> t = tags;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, a, t));
    }
}
