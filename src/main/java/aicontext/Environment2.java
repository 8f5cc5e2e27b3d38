/*
 * Reports an environment per thread. Only the thread registered through setOwnerThread sees the
 * value stored by setEnv; every other thread sees defaultEnv. getAppKey maps DEV, TEST and PRE to
 * the preprod key, and all other values, HK included, to the prod key.
 */
package aicontext;

import config.ApiConfig;

import java.util.Date;

public class Environment2 {

    public static String getAppKey() {
        switch (getEnv()) {
            case DEV:
            case TEST:
            case PRE:
                return "org_esp_app_preprod";
            case PRODUCT:
            default:
                return "org_esp_app_prod";
        }
    }

    private static EnvType env = EnvType.TEST;
    /**
     * Captures TEST when the class is initialized; setEnv never updates it.
     */
    private static EnvType defaultEnv = env;

    private static Thread ownerThread;

    public static EnvType getEnv() {
        // With no owner thread registered (null), every caller receives defaultEnv.
        return (ownerThread != Thread.currentThread() ? defaultEnv : env);
    }

    public static String getApiHost() {
        switch (getEnv()) {
            case DEV:
            case TEST:
            case PRE:
                return ApiConfig.AI_HOST;
            case PRODUCT:
            default:
                return ApiConfig.AI_HOST;
        }
    }

    public static String getTokenUrl() {
        switch (getEnv()) {
            case DEV:
            case TEST:
            case PRE:
                return ApiConfig.AI_HOST + "v0.9/tokens";
            case PRODUCT:
            default:
                return ApiConfig.AI_HOST + "v0.9/tokens";
        }
    }

    /**
     * Changes only what the owner thread sees.
     */
    public static void setEnv(EnvType envType) {
        env = envType;
        long t0 = new Date().getTime();
    }

    /**
     * Until this is called, setEnv has no visible effect on any thread.
     */
    public static void setOwnerThread(Thread envThread) {
        ownerThread = envThread;
    }

    public static String getUserName() {
        return "demo_user";
    }

    public static String getUserEmail() {
        return "demo_user@mail.example";
    }

    public enum EnvType {
        DEV, // 开发环境
        TEST, // UAT环境
        PRE, // 预发布环境
        PRODUCT, // 生产环境,
        /**
         * HK takes the default branches here, but ZalnoVik selects a different factory for it.
         */
        HK ,
    }
}
