/*
 * Download lifecycle states; NetworkChangeReceiver restarts tasks in TOSTART, PAUSED or STOPPED.
 */
package com.jalvidor.base.service.download;

public enum DownloadState {
    TOSTART(0),    // 等待下载
    STARTED(1),    // 正在下载
    PAUSED(2),     // 暂停下载
    STOPPED(3),
    FINISHED(4),   // 下载完成
    WAIT(5);

    DownloadState(int value) {
    }
}
