/*
 * Drives scanning one frame at a time between the main thread and a DecodeThread. The constructor
 * starts the decode thread and the camera preview, then asks for the first frame. Each
 * DECODE_FAILED reply asks for the next frame, while DECODE_SUCCEEDED stops the loop and hands the
 * Result to the host until restartPreview is called. The state field gates every frame request.
 */
package app.qrcode;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.Map;

import camera.CameraManager;

/**
 * Runs a scanning screen's capture loop on its main thread: starts the preview, passes preview
 * frames to the decode thread one at a time and hands a code that was read to the screen.
 */
public final class CaptureHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int QUIT = 4;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureHost activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;

    public CaptureHandler(CaptureHost activity, Collection<BarcodeFormat> decodeFormats,
                          Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, baseHints, characterSet, null);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreview call below switch to PREVIEW and request the
        // first frame.
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj);
                break;
            case DECODE_FAILED:
                // Nothing read in that frame: try the next one.
                if (state == State.PREVIEW) {
                    // Because of the state check, a failure reply that arrives after a success or
                    // after quitting requests no frame.
                    cameraManager.requestPreviewFrame(decodeThread.awaitHandler(), DECODE);
                }
                break;
            default:
                break;
        }
    }

    /** Starts reading frames again after a code was read. */
    public void restartPreview() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.awaitHandler(), DECODE);
        }
    }

    /** Stops the preview and the decode thread, waiting briefly for the thread to end. */
    public void quitSynchronously() {
        // DONE is set first so DECODE_FAILED replies still in flight don't ask for another frame.
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.awaitHandler(), QUIT).sendToTarget();
        try {
            // Waits at most 500 ms; if the thread is still running after that, quitting goes on
            // anyway.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // go on
        }
        // Drops replies that are already queued on this handler, so none of them reach the host
        // after quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
