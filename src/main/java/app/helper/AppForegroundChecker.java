/*
 * Finds the app's own process among the running processes and returns true only when its
 * importance is foreground; a missing service, a null process list or no matching process all give
 * false.
 */
package app.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app's own process is the one the user sees (foreground importance).
 */
public class AppForegroundChecker {

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String name = context.getApplicationInfo().processName;
        // The first process whose name matches the application's process name decides the answer.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(name)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
