/*
 * Decodes barcodes from a Bitmap or an image file with ZXing's MultiFormatReader. A file is first
 * decoded into a downsampled Bitmap. Its pixels become an RGB luminance source, which is binarized
 * with HybridBinarizer and, if that attempt throws, again with GlobalHistogramBinarizer. Every
 * call passes the same static hint map, and a failed decode returns null.
 */
package com.jalvidor.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRCodeDecoder {

    public static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);
    static {
        List<BarcodeFormat> allFormats = new ArrayList<>();
        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE_39);
        allFormats.add(BarcodeFormat.CODE_93);
        allFormats.add(BarcodeFormat.CODE_128);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.EAN_8);
        allFormats.add(BarcodeFormat.EAN_13);
        allFormats.add(BarcodeFormat.ITF);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        allFormats.add(BarcodeFormat.UPC_A);
        allFormats.add(BarcodeFormat.UPC_E);
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        // The reader accepts every format in this list, not only QR codes.
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    private QRCodeDecoder() {}

    /**
     * 将本地图片文件转换为可解码二维码的 Bitmap。为了避免图片太大，这里对图片进行了压缩。
     */
    private static Bitmap getDecodeAbleBitmap(String picturePath) {
        try {
            // 首先，设置 inJustDecodeBounds=true 来检查尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only reads the image size and allocates no
            // pixels.
            BitmapFactory.decodeFile(picturePath, options);
            // 计算 inSampleSize
            int sampleSize = options.outHeight / 400;
            // The sample size is the height divided by 400, at least 1, so a 1700-pixel-high image
            // gives 4. BitmapFactory rounds other values down to a power of 2, so 3 acts as 2.
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            // Null when the file cannot be decoded; the Bitmap overload then fails inside its try
            // and also returns null.
            return BitmapFactory.decodeFile(picturePath, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 同步解析本地图片二维码。该方法是耗时操作，请在子线程中调用。
     *
     * @param picturePath 要解析的二维码图片本地路径
     * @return 返回二维码图片里的内容 或 null
     */
    public static String syncDecodeQRCode(String picturePath) {
        return syncDecodeQRCode(getDecodeAbleBitmap(picturePath));
    }

    /**
     * 同步解析bitmap二维码。该方法是耗时操作，请在子线程中调用。
     *
     * @param bitmap 要解析的二维码图片
     * @return 返回二维码图片里的内容 或 null
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        Result result = null;
        RGBLuminanceSource source = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // Copies every pixel as a packed ARGB int for RGBLuminanceSource, which needs width ×
            // height entries.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            result = new MultiFormatReader().decode(binaryBitmap, HINTS);
        } catch (Exception e) {
            e.printStackTrace();

            // The retry reuses the luminance source, so it is skipped when the failure came before
            // the source existed, as with a null bitmap.
            if (source != null) {
                try {
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    result = new MultiFormatReader().decode(binaryBitmap, HINTS);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result != null ? result.getText() : null;
    }

}
