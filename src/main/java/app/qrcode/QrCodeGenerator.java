/*
 * Renders text as a square 400 by 400 pixel QR bitmap by passing it to QrCodeUtil.
 */
package app.qrcode;

import android.graphics.Bitmap;

import app.helper.QrCodeUtil;

/**
 * Makes the QR code picture of a link, for a screen to show or share.
 */
public class QrCodeGenerator {

    /** Side of the picture in pixels. */
    private static final int SIZE = 400;

    /** The text as a QR code picture, or null when it can't be encoded. */
    public Bitmap generate(String text) {
        return QrCodeUtil.createQrBitmap(text, SIZE, SIZE);
    }
}
