/*
 * Static, stateless wrapper that passes the component name unchanged to
 * AppFactoryHelper.activateComponent.
 */
package app.speech.common;

import com.nd.ai.connector.util.AppFactoryHelper;

/**
 * 在应用工厂宿主中激活评测引擎组件。
 */
public final class ComponentActivator {

    private ComponentActivator() {
    }

    public static void activate(String componentName) {
        AppFactoryHelper.activateComponent(componentName);
    }
}
