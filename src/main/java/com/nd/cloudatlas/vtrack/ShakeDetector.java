/*
 * Turns accelerometer readings into shake gestures. Samples are taken at most every 100 ms, and
 * the change since the previous sample is converted to a rate. Every fifth strong movement in a
 * chain, with no gap over 2000 ms, fires the listener once. The previous sample, timestamps and
 * count are kept in the instance fields between events.
 */
package com.nd.cloudatlas.vtrack;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import app.tracking.LevelLogger;

public class ShakeDetector implements SensorEventListener {
  private static final String TAG = ShakeDetector.class.getSimpleName();

  private final ShakeListener listener;
  private long lastEventTime = 0;
  private float lastX;
  private float lastY;
  private float lastZ;
  private long lastShakeTime = 0;
  private int shakeCount = 0;

  public ShakeDetector(ShakeListener l) {
    this.listener = l;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      long now = SystemClock.elapsedRealtime();
      long diffTime = now - lastEventTime; // in milliseconds
      if (diffTime < 100) {
        return; // doesn't need to check it so often
      }
      lastEventTime = now;

      float x = event.values[0];
      float y = event.values[1];
      float z = event.values[2];
      float deltaX = x - lastX;
      float deltaY = y - lastY;
      float deltaZ = z - lastZ;
      lastX = x;
      lastY = y;
      lastZ = z;

      // Change magnitude divided by the elapsed milliseconds, times 10000. A change of 30 over 100
      // ms gives exactly 3000 and is not counted, while 31 gives 3100 and is. On the first event
      // lastEventTime is 0, so diffTime is the time since boot and the value is tiny.
      float acceleration = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) /
          diffTime * 10000);

      if (acceleration > 3000) {
        long diffValidTime = now - lastShakeTime;
        // A gap over 2000 ms since the previous strong movement starts a new chain, so each of the
        // five must follow the last within 2 s.
        if (diffValidTime > 2000) {
          shakeCount = 0;
        }
        shakeCount++;
        LevelLogger.verbose(TAG, "摇晃:" + shakeCount + ",diffValidTime:" + diffValidTime);
        if (shakeCount % 5 == 0) {
          if (null != listener) {
            listener.onShake();
          }
          shakeCount = 0;
        }
        lastShakeTime = now;
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // do nothing
  }

  public interface ShakeListener {
    void onShake();
  }
}
