/*
 * A callback for raw preview frames, passed along with the Camera that produced them.
 */
package app.camera;

import android.hardware.Camera;

/**
 * Receives the camera's preview frames.
 */
public interface PreviewFrameListener {

    void onPreviewFrame(byte[] data, Camera camera);
}
