package com.nd.cloudatlas;

/**
 * 环境类型
 * <ul>
 * <li> DEV 开发环境</li>
 * <li> TEST    测试环境</li>
 * <li> PRESSUER_TEST       压测环境</li>
 * <li> INTEGRATION 集成环境</li>
 * <li> FORMAL      正式环境</li>
 * </ul>
 */
public enum ENV_TYPE {
    /**
     * 开发环境
     */
    DEV(1, "http://ingest-dev.example/", "http://config-stage1.example/",
            "http://config-dev.example/", "https://files-staging.example/", "dev_content_visual_tracking"),
    /**
     * 测试环境
     */
    TEST(2, "http://ingest-debug.example/", "http://config-stage1.example/",
            "http://config-debug.example/", "https://files-staging.example/", "qa_content_visual_tracking"),
    /**
     * 压测环境
     */
    PRESSUER_TEST(3, "http://ingest-qa.example/", "", "", "", ""),
    /**
     * 集成环境
     */
    INTEGRATION(4, "http://ingest-stage1.example/", "http://config-stage1.example/",
            "http://config-stage2.example/", "https://files-staging.example/", "prepub_content_visual_tracking"),
    /**
     * 正式环境
     */
    FORMAL(5, "https://ingest.example/", "https://config.example/",
            "https://config.example/", "https://files.example/", "pro_content_visual_tracking"),
    /**
     * 预正式环境
     */
    PRE_FORMAL(6, "https://ingest-beta.example/", "https://config-beta.example/",
            "https://config-beta.example/", "https://files-staging.example/", "preproduction_content_visual_tra");

    /**
     * The numeric code is fixed per constant; PRESSUER_TEST carries empty strings for every host
     * except the ingest host.
     */
    private int code;

    private String host;
    private String configHost;

    private String vTrackHost;
    private String csHost;
    private String uploadServiceName;

    /**
     * This three-argument form leaves vTrackHost, csHost and uploadServiceName null; no constant
     * shown here uses it.
     */
    ENV_TYPE(int code, String host, String configHost) {
        this.code = code;
        this.host = host;
        this.configHost = configHost;
    }

    ENV_TYPE(int code, String host, String configHost, String vTrackHost, String csHost, String uploadServiceName) {
        this.code = code;
        this.host = host;
        this.configHost = configHost;
        this.vTrackHost = vTrackHost;
        this.csHost = csHost;
        this.uploadServiceName = uploadServiceName;
    }

    /**
     * 环境代码
     */
    public int getCode() {
        return code;
    }

    public String getConfigHost() {
        return configHost;
    }

    /**
     * This mutates the shared enum constant, so the change is seen by every user of that constant,
     * including DefaultEnvHosts if set before it loads.
     */
    public void setConfigHost(String configHost) {
        this.configHost = configHost;
    }

    public String getCsHost() {
        return csHost;
    }

    /**
     * 环境域名
     */
    public String getHost() {
        return host;
    }

    public String getUploadServiceName() {
        return uploadServiceName;
    }

    public String getVTrackHost() {
        return vTrackHost;
    }
}
