package com.lanvatia.core;

/**
 * 本地资源下载监听，由 {@link CoreService#getNativeEntity} 传入。
 */
public interface OnNativeDownloadListener {
}
