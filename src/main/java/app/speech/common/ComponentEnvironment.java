/*
 * Static, stateless pass-through to AppFactoryHelper.isAppFactoryAvailable; the private
 * constructor prevents instances.
 */
package app.speech.common;

import com.nd.ai.connector.util.AppFactoryHelper;

/**
 * 评测引擎是否作为组件运行在应用工厂宿主中；只有这时才有组件的激活与配置。
 */
public final class ComponentEnvironment {

    private ComponentEnvironment() {
    }

    public static boolean isAvailable() {
        return AppFactoryHelper.isAppFactoryAvailable();
    }
}
