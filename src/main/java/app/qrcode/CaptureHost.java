/*
 * The host screen's side of scanning: CaptureHandler passes decoded results to handleDecode, while
 * DecodeHandler reads the scan area and replies through getHandler, sending nothing while it
 * returns null.
 */
package app.qrcode;

import android.graphics.Rect;
import android.os.Handler;

import com.google.zxing.Result;

import camera.CameraManager;

/**
 * A scanning screen as the capture and decode handlers see it: its camera, its handler, the part
 * of the frame to read and what to do with a code that was read.
 */
public interface CaptureHost {

    CameraManager getCameraManager();

    Handler getHandler();

    /** The scan window in the portrait frame's pixels; null until known. */
    Rect getScanArea();

    void handleDecode(Result message);
}
