/*
 * Feeds DecodeHandler a synthetic landscape NV21 frame that holds a QR code, then checks which
 * message it posts back to the host's handler. frame() draws the code into the luminance plane as
 * if the upright portrait picture were turned into landscape. decode() wraps the frame in a DECODE
 * message and passes it through a minimal CaptureHost. The scan rectangle that host returns
 * decides whether the code is found.
 */
package app.qrcode;

import android.app.Application;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import camera.CameraManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner reads a code from a landscape camera frame turned upright, within the scan window
 * only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecodeHandlerTest {
    private static final int W = 240, H = 320; // the upright (portrait) picture

    /** A landscape NV21 frame (H x W) whose upright picture has a QR code at (left, top). */
    private static byte[] frame(String text, int left, int top) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        // NV21 is a full-size luminance plane followed by half as many chroma bytes: 240 × 320 ×
        // 3/2 = 115200 bytes, of which only the first 76800 are drawn, and the chroma stays zero.
        byte[] data = new byte[W * H * 3 / 2];
        for (int x = 0; x < H; x++) {          // landscape column = upright row
            for (int y = 0; y < W; y++) {      // landscape row = mirrored upright column
                // Landscape pixel (x, y) lands at upright column W-1-y, row x. With left = 60, the
                // code's first upright column, 60, sits at landscape row 179, and its last, 179,
                // sits at row 60.
                int col = W - 1 - y, row = x;
                boolean dark = col >= left && col < left + 120 && row >= top && row < top + 120
                        && code.get(col - left, row - top);
                data[x + y * H] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    private static List<Message> decode(byte[] frame, Rect scanArea) {
        List<Message> out = new ArrayList<>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the original message once
                // handleMessage returns.
                out.add(Message.obtain(msg));
            }
        };
        CaptureHost host = new CaptureHost() {
            public CameraManager getCameraManager() { return null; }
            public Handler getHandler() { return screen; }
            public Rect getScanArea() { return scanArea; }
            public void handleDecode(Result message) { }
        };
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        // arg1 and arg2 carry the landscape frame's width and height, H and W.
        new DecodeHandler(host, hints).handleMessage(Message.obtain(null, CaptureHandler.DECODE, H, W, frame));
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Test
    public void readsTheCodeInsideTheScanWindowOnly() throws Exception {
        byte[] data = frame("https://example.com/sign?id=42", 60, 40);

        // The window from (40, 20) to (200, 180) encloses the whole code, which covers upright
        // columns 60–179 and rows 40–159.
        List<Message> inside = decode(data, new Rect(40, 20, 200, 180));
        assertEquals(CaptureHandler.DECODE_SUCCEEDED, inside.get(0).what);
        assertEquals("https://example.com/sign?id=42", ((Result) inside.get(0).obj).getText());

        // Rows 180–319 hold no module of the code, so decoding fails.
        List<Message> outside = decode(data, new Rect(0, 180, 240, 320));
        assertEquals(CaptureHandler.DECODE_FAILED, outside.get(0).what);
    }
}
