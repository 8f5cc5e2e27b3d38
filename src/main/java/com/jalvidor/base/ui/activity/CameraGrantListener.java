/*
 * Callback interface whose one method runs after camera permission has been granted.
 */
package com.jalvidor.base.ui.activity;

public interface CameraGrantListener {

    /**
     * 进行相机授权后的操作
     */
    void afterCameraGranted();
}
