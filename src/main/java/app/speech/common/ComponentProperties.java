/*
 * Reads one property through AppFactoryHelper and turns null into an empty string, so callers
 * never need a null check.
 */
package app.speech.common;

import com.nd.ai.connector.util.AppFactoryHelper;

/**
 * 读取宿主中评测引擎组件的配置项（appKey、secretKey 等），没有时为 ""。
 */
public final class ComponentProperties {

    private ComponentProperties() {
    }

    public static String get(String componentName, String key) {
        String value = AppFactoryHelper.getComponentProperty(componentName, key);
        return value == null ? "" : value;
    }
}
