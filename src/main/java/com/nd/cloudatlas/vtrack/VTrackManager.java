/*
 * Entry point for visual tracking. initialize stores the application context and creates the
 * tracker. After that, snapshot and binding calls are passed to the tracker; before it, they log a
 * warning and return. registerShakeListener and unregisterShakeListener pair up around the
 * accelerometer. A detected shake vibrates for 500 ms when VIBRATE is granted, then requests a
 * snapshot.
 */
package com.nd.cloudatlas.vtrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import app.tracking.LevelLogger;
import androidx.core.content.PermissionChecker;
import com.nd.cloudatlas.vtrack.EventBinding;
import com.nd.cloudatlas.utils.Logger;

import java.util.List;

public class VTrackManager {
  private static final String TAG = "e";

  private volatile ImageLoader tracker;
  private volatile Context context;

  private SensorManager sensorManager;
  private ShakeDetector shakeDetector;

  public void captureSnapshot() {
    if (null == tracker) {
      LevelLogger.warn(TAG, "未初始化，无法采集屏幕快照信息");
      return;
    }
    tracker.takeSnapshot();
  }

  public void initialize(Context context) {
    Logger.info("VTrackImpl init success");
    // The application context is stored rather than the one passed in, and calling initialize
    // again replaces the tracker with a new one.
    this.context = context.getApplicationContext();
    tracker = new ImageLoader(this.context);
  }

  public void registerShakeListener() {
    if (null == context) {
      return;
    }

    // Guards against double registration. Both fields are cleared only by unregisterShakeListener,
    // which must run before another register call can proceed.
    if (null != sensorManager || null != shakeDetector) {
      LevelLogger.warn(TAG, "mSensorManager != null || mFlipGesture != null，" +
          "无法---注册---加速传感器");
      return;
    }

    // 获取传感器管理服务
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    if (null == sensorManager) {
      return;
    }

    // 监听手机传感器状态(加速传感器)
    shakeDetector = new ShakeDetector(new ShakeDetector.ShakeListener() {
      @Override
      @SuppressLint("MissingPermission")
      public void onShake() {
        if (PermissionChecker.checkSelfPermission(context, "android.permission.VIBRATE") == PermissionChecker.PERMISSION_GRANTED) {
          LevelLogger.debug(TAG, "有震动权限，震动一下");
          Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
          if(vibrator != null) {
            vibrator.vibrate(500);
          }
        } else {
          LevelLogger.warn(TAG, "没有震动权限，不作处理");
        }
        // The snapshot is requested whether or not the vibration happened.
        captureSnapshot();
      }
    });

    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // Without an accelerometer nothing is registered, yet both fields stay set. Later register
    // calls therefore return early until unregister clears them.
    if (null != sensor) {
      LevelLogger.debug(TAG, "---注册---加速传感器");
      sensorManager.registerListener(shakeDetector,
          sensor,
          SensorManager.SENSOR_DELAY_UI);
    }
  }

  public void setEditBindings(List<EventBinding> events) {
    if (null == tracker) {
      LevelLogger.warn(TAG, "未初始化，无法设置编辑事件绑定数据");
      return;
    }
    tracker.applyEditBindings(events);
  }

  public void setEventBindings(List<EventBinding> events) {
    if (null == tracker) {
      LevelLogger.warn(TAG, "未初始化，无法设置事件绑定数据");
      return;
    }
    tracker.applyEventBindings(events);
  }

  public void unregisterShakeListener() {
    if (null == context) {
      return;
    }

    if (null == sensorManager || null == shakeDetector) {
      LevelLogger.warn(TAG, "mSensorManager == null || mFlipGesture == null，" +
          "无法---反注册---加速传感器");
      return;
    }

    LevelLogger.debug(TAG, "---反注册---加速传感器");
    sensorManager.unregisterListener(shakeDetector);
    // Clearing both fields lets registerShakeListener run again.
    sensorManager = null;
    shakeDetector = null;
  }
}
