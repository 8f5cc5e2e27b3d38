/*
 * Keeps an in-memory count for each service name and logs the running total on every report.
 */
package util;

import stats.ServiceConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * AI 第三方服务调用统计：按服务累计调用次数。
 */
public final class StatisticsUtils {

    private static final Map<ServiceConstants.ServiceName, Integer> COUNTS = new HashMap<>();

    private StatisticsUtils() {
    }

    public static synchronized void report(ServiceConstants.ServiceType type, ServiceConstants.ServiceName name) {
        Integer count = COUNTS.get(name);
        // The first report stores 1 and each later one adds one; counts are keyed by name only, so
        // the type never splits them.
        COUNTS.put(name, count == null ? 1 : count + 1);
        LogUtils.log("service " + type + "/" + name + " used " + COUNTS.get(name) + " times");
    }
}
