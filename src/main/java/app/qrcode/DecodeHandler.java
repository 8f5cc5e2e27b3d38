/*
 * Runs on the decode thread and answers each DECODE message, whose obj is the preview bytes and
 * whose args are the landscape width and height. It turns the luminance plane upright, crops it to
 * the host's scan area and runs one MultiFormatReader with the hints fixed at construction. It
 * then posts DECODE_SUCCEEDED or DECODE_FAILED to the host's handler. QUIT stops its looper.
 */
package app.qrcode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes preview frames on the decode thread: turns the landscape frame upright, reads the scan
 * window with ZXing and reports the result to the screen's handler.
 */
final class DecodeHandler extends Handler {

    private final CaptureHost activity;
    private final MultiFormatReader multiFormatReader;
    /**
     * Cleared by QUIT, so messages still queued behind it are ignored.
     */
    private boolean running = true;

    DecodeHandler(CaptureHost activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == CaptureHandler.DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureHandler.QUIT) {
            running = false;
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        // The luminance plane turned a quarter clockwise: the portrait frame is height x width.
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Landscape pixel (x, y) lands in row x, column height-1-y of the portrait frame.
                // With width 4 and height 3, pixel (0, 0) goes to index 0*3+3-0-1 = 2, the right
                // end of the top row. Only the first width*height bytes are read.
                upright[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int frameWidth = height;
        int frameHeight = width;
        Rect area = new Rect(0, 0, frameWidth, frameHeight);
        Rect scanArea = activity.getScanArea();
        // Clips the frame to the scan window; with no window yet, or no overlap, the whole frame
        // is read.
        if (scanArea != null && !area.intersect(scanArea)) {
            area.set(0, 0, frameWidth, frameHeight);
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(upright, frameWidth, frameHeight,
                    area.left, area.top, area.width(), area.height(), false);
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Runs after every frame, found or not, so no reader state carries into the next
            // decode.
            multiFormatReader.reset();
        }
        Handler handler = activity.getHandler();
        // With a null handler no reply is sent, so CaptureHandler requests no further frame.
        if (handler != null) {
            if (result != null) {
                Message.obtain(handler, CaptureHandler.DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(handler, CaptureHandler.DECODE_FAILED).sendToTarget();
            }
        }
    }
}
