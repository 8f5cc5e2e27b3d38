/*
 * Enumerates six deployment environments, each with a numeric code, four service addresses and an
 * upload service name. Every address is ApiConfig.CLOUDATLAS_HOST followed by a path segment
 * ending in a slash. Every constant is built with the six-argument constructor. PRESSUER_TEST
 * passes empty strings after its ingest address, so its other getters return "" rather than null.
 * Values are read through getters, and only configHost can be changed after the enum loads.
 */
package com.nd.cloudatlas;

import config.ApiConfig;

/**
 * 环境类型；各环境的地址都是 ApiConfig.CLOUDATLAS_HOST 下的子路径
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
    DEV(1, ApiConfig.CLOUDATLAS_HOST + "ingest-dev/", ApiConfig.CLOUDATLAS_HOST + "config-stage1/",
            ApiConfig.CLOUDATLAS_HOST + "config-dev/", ApiConfig.CLOUDATLAS_HOST + "files-staging/", "dev_content_visual_tracking"),
    /**
     * 测试环境
     */
    TEST(2, ApiConfig.CLOUDATLAS_HOST + "ingest-debug/", ApiConfig.CLOUDATLAS_HOST + "config-stage1/",
            ApiConfig.CLOUDATLAS_HOST + "config-debug/", ApiConfig.CLOUDATLAS_HOST + "files-staging/", "qa_content_visual_tracking"),
    /**
     * 压测环境
     */
    PRESSUER_TEST(3, ApiConfig.CLOUDATLAS_HOST + "ingest-qa/", "", "", "", ""),
    /**
     * 集成环境
     */
    INTEGRATION(4, ApiConfig.CLOUDATLAS_HOST + "ingest-stage1/", ApiConfig.CLOUDATLAS_HOST + "config-stage1/",
            ApiConfig.CLOUDATLAS_HOST + "config-stage2/", ApiConfig.CLOUDATLAS_HOST + "files-staging/", "prepub_content_visual_tracking"),
    /**
     * 正式环境
     */
    FORMAL(5, ApiConfig.CLOUDATLAS_HOST + "ingest/", ApiConfig.CLOUDATLAS_HOST + "config/",
            ApiConfig.CLOUDATLAS_HOST + "config/", ApiConfig.CLOUDATLAS_HOST + "files/", "pro_content_visual_tracking"),
    /**
     * 预正式环境
     */
    PRE_FORMAL(6, ApiConfig.CLOUDATLAS_HOST + "ingest-beta/", ApiConfig.CLOUDATLAS_HOST + "config-beta/",
            ApiConfig.CLOUDATLAS_HOST + "config-beta/", ApiConfig.CLOUDATLAS_HOST + "files-staging/", "preproduction_content_visual_tra");

    /**
     * Codes run from 1 to 6 in declaration order, DEV through PRE_FORMAL.
     */
    private int code;

    /**
     * Ingest address; for example, FORMAL's is CLOUDATLAS_HOST followed by "ingest/".
     */
    private String host;
    private String configHost;

    private String vTrackHost;
    private String csHost;
    private String uploadServiceName;

    /**
     * Leaves vTrackHost, csHost and uploadServiceName null.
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
     * Each enum constant is one shared instance, so this changes the config address for every user
     * of that constant in the process. DefaultEnvHosts picks up the change only if it has not been
     * initialised yet.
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
