/*
 * Drives the camera in a fixed order: openDriver opens and configures the camera and binds the
 * surface, startPreview starts frames, requestPreviewFrame arms a one-shot callback that posts one
 * frame to a handler, and stopPreview or closeDriver undo these steps. The methods that change
 * state synchronize on the manager. The previewing flag keeps start and stop from running twice.
 * cameraResolution is set in openDriver and read by the frame callback to give each frame's size.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera driver: opens the back camera, sizes its preview to the screen, shows it on
 * a surface in portrait and hands single preview frames to a decoding handler.
 */
public final class CameraManager {

    private final Context context;
    /**
     * Null until openDriver succeeds and again after closeDriver; every camera call checks it
     * first.
     */
    private CameraInfo camera;
    private Point screenResolution;
    private Point cameraResolution;
    /**
     * True between startPreview and stopPreview; frame requests are ignored while it is false.
     */
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera (when not yet open), sets it up and shows its preview on the surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second call keeps the open camera but applies the parameters and the surface again.
        if (camera == null) {
            camera = open();
            if (camera == null) {
                throw new IOException("No camera could be opened");
            }
        }
        Camera theCamera = camera.getCamera();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
        Camera.Parameters parameters = theCamera.getParameters();
        // Example: a 1080x1920 screen gives a ratio of 1.78, so 1920x1080 (1.78) is chosen over
        // 1280x960 (1.33).
        cameraResolution = bestPreviewSize(parameters.getSupportedPreviewSizes(), screenResolution);
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        } else {
            // No supported sizes are listed, so the camera's current preview size is kept, and
            // cameraResolution is never null after opening.
            Camera.Size size = parameters.getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera offers it; otherwise its default
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);
        // Frames come in landscape; the preview is turned to match the portrait screen.
        theCamera.setDisplayOrientation(90);
        // The preview is bound here but not started; startPreview must be called next.
        theCamera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Stopping first removes any armed frame callback before the camera is released.
            stopPreview();
            camera.getCamera().release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.getCamera().startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears the armed one-shot callback so no frame reaches the handler after stopping.
            camera.getCamera().setOneShotPreviewCallback(null);
            camera.getCamera().stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to {@code handler} as message {@code what}: obj the NV21 bytes,
     * arg1 and arg2 the frame's width and height.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // Each call delivers at most one frame, so the decoder must call again for every
            // further frame.
            camera.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Copied into a local once, so x and y always come from the same Point even if
                    // openDriver replaces the field.
                    Point resolution = cameraResolution;
                    if (handler != null && resolution != null) {
                        handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /** Preview frame size, landscape (x the longer side). */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    /** The first back camera, else the first camera; null when there is none or it can't be opened. */
    private static CameraInfo open() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return null;
        }
        // Camera 0 is used when no back-facing camera is found.
        int index = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i;
                break;
            }
        }
        // Info is read again for the chosen index, because after a loop with no match it holds the
        // last camera's data.
        Camera.getCameraInfo(index, info);
        Camera cam;
        try {
            cam = Camera.open(index);
        } catch (RuntimeException e) {
            return null;
        }
        if (cam == null) {
            return null;
        }
        // Any camera that is not front-facing is marked BACK.
        CameraFacing facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.BACK;
        return new CameraInfo(index, cam, facing, info.orientation);
    }

    /** The supported size whose shape is nearest the screen's (turned to landscape), the larger on a tie. */
    private static Point bestPreviewSize(List<Camera.Size> sizes, Point screen) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Long side over short side makes portrait and landscape screens compare alike with the
        // landscape sizes; max(1, ...) prevents a division by zero.
        float screenRatio = (float) Math.max(screen.x, screen.y) / Math.max(1, Math.min(screen.x, screen.y));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            // A size wins when it is closer by more than 0.01, or within 0.01 of the best and
            // larger in area. Example with ratio 1.78: 1280x720 (diff 0) is kept, then 1920x1080
            // (diff 0, more pixels) replaces it.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                // Keeps the smaller diff, so a near-tie winner with a slightly worse shape does
                // not loosen the test for later sizes.
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        // best cannot be null here, because the list was checked to be non-empty.
        return new Point(best.width, best.height);
    }
}
