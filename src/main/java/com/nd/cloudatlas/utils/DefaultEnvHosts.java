/*
 * Exposes the FORMAL environment's addresses and upload service name as public static fields,
 * copied once when the class is initialised. Later changes to ENV_TYPE.FORMAL are not reflected,
 * and callers may overwrite the fields directly.
 */
package com.nd.cloudatlas.utils;

import com.nd.cloudatlas.ENV_TYPE;

/**
 * 返回默认的hosts
 */

public class DefaultEnvHosts {
    /**
     * 采集地址
     */
    public static String host;
    /**
     * web配置服务地址
     */
    public static String configHost;
    /**
     * 可视化采集地址
     */
    public static String vTrackHost;
    /**
     * csHost
     */
    public static String csHost;
    /**
     * 上传服务的代号
     */
    public static String uploadServiceName;

    static {
        host = ENV_TYPE.FORMAL.getHost();
        configHost = ENV_TYPE.FORMAL.getConfigHost();
        vTrackHost = ENV_TYPE.FORMAL.getVTrackHost();
        csHost = ENV_TYPE.FORMAL.getCsHost();
        uploadServiceName = ENV_TYPE.FORMAL.getUploadServiceName();
    }

}
