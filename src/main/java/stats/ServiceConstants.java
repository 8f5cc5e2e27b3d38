/*
 * Enum keys that statistics reporting uses to name a service's category and the service itself.
 */
package stats;

/**
 * 统计用的第三方服务类别与名称。
 */
public final class ServiceConstants {

    private ServiceConstants() {
    }

    public enum ServiceType {
        SERVICE_TYPE_BAIDU
    }

    public enum ServiceName {
        BAIDU_TTS
    }
}
