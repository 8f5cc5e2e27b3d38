/*
 * Forwards one statistics event to the runtime's manager, passing all five arguments through
 * unchanged.
 */
package app.helper;

import com.jalvidor.lib.base.BaseApplication;

import app.remote.BuriedPointManager;

/**
 * Usage statistics ("maidian" buried points) sent to the data server through BuriedPointManager
 * (manager 7 of the runtime).
 */
public class StatisticsReporter {
    public static void sendMaidianLog(int type, String param1, int screen, String param2, String param3) {
        BuriedPointManager manager = (BuriedPointManager) BaseApplication.getInstance().getAppRuntime().getManager(7);
        // With no such manager, the event is dropped without notice.
        if (manager != null) {
            manager.sendBuriedPoint(type, param1, screen, param2, param3);
        }
    }
}
