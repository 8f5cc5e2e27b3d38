/*
 * Single-method callback passed to ActivationTask, which hands it on to the engine helper's
 * activate call.
 */
package com.lanvatia.core;

import java.io.File;

/**
 * 设备激活结果回调：激活成功时带回序列号与 provision 文件，失败时两者为 null。
 */
public interface ActivationCallback {
	void onActivation(String serialNumber, File provisionFile);
}
