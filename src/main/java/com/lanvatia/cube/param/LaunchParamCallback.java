/*
 * Hands a finished CoreLaunchParam back to the caller through one method.
 */
package com.lanvatia.cube.param;

/**
 * 异步构建评测参数的回调，见 {@link CoreLaunchParam#initChineseParam}。
 */
public interface LaunchParamCallback {
	void callback(CoreLaunchParam param);
}
