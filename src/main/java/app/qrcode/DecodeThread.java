/*
 * Runs a dedicated Looper thread that owns the decode handler, which is built from a hint map
 * assembled in the constructor. The constructor copies any base hints and fills POSSIBLE_FORMATS
 * with the given formats, or with the union of six format groups when none are given. It adds the
 * character set and the result-point callback only when they are non-null. run() creates the
 * DecodeHandler on this thread and then releases a one-shot latch, so callers of awaitHandler()
 * block until the handler exists.
 */
package app.qrcode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

    private final CaptureHost activity;
    private final CountDownLatch readyLatch;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;

    DecodeThread(CaptureHost activity, Collection<BarcodeFormat> decodeFormats,
                 Map<DecodeHintType, ?> baseHints, String characterSet, ResultPointCallback resultPointCallback) {

        this.activity = activity;
        readyLatch = new CountDownLatch(1);

        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // A null or empty collection means every format group; a fresh EnumSet is built, so the
        // caller's collection is never modified.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
            decodeFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
            decodeFormats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
            decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
            decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
            decodeFormats.addAll(BarcodeFormats.AZTEC_FORMATS);
            decodeFormats.addAll(BarcodeFormats.PDF417_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet); 
        }

        if (resultPointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        }
        new StringBuilder().append("Hints: ").append(hints);
    }

    Handler awaitHandler() {
        try {
            // If the wait is interrupted before run() counts down, the handler returned may still
            // be null.
            readyLatch.await();
        } catch (InterruptedException ie) {
            // interrupted: return whatever handler is set
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        readyLatch.countDown();
        Looper.loop();
    }

}
