/*
 * Switches a file between a plain and an encoded state by XOR-ing a fixed-length prefix with 0xFF,
 * and records the state with a marker string at the end of the file. Encoding inverts the prefix
 * and writes the encoded marker. Decoding inverts the prefix back and overwrites that marker with
 * the decoded one, so the two calls must alternate and use the same prefix length. Each call
 * returns 0 if the file is missing, 1 if the file is already in the requested state, 2 on success
 * and 3 after an I/O error. A static initializer loads the native library that backs the two
 * native methods.
 */
package com.nd.android.pad.player.ndv;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class NDVDecode {

    public static int decodeHeader(File file) {
        return decodeBytes(file, 100);
    }

    public static int encodeHeader(File file) {
        return encodeBytes(file, 100);
    }

    public static int decodeFile(File file) {
        // The whole-file variants invert 275 * 2048 = 563,200 bytes, against 100 bytes for the
        // header variants. A file encoded with one length must be decoded with the same length.
        return decodeBytes(file, 275 * 2048);
    }

    public static int encodeFile(File file) {
        return encodeBytes(file, 275 * 2048);
    }

    public static int decodeBytes(File file, int length) {
        if (!file.exists()) return 0;
        byte[] bytes = new byte[length];
        RandomAccessFile fos = null;
        boolean suc = false;
        try {
            fos = new RandomAccessFile(file, "rw");
            // The last bytes of the file are compared with the encoded marker, with both sides
            // encoded in the default charset. If the file is shorter than the marker, the seek
            // offset is negative, which throws IOException and makes the method return 3.
            fos.seek(fos.length() - "\u2235\u2235\u2234\u2234".getBytes().length);
            byte[] flag = new byte["\u2235\u2235\u2234\u2234".getBytes().length];
            fos.read(flag);
            // Only a file ending in the encoded marker is inverted. A file ending in anything else
            // is left untouched, and the finally block still closes it.
            if (!"\u2235\u2235\u2234\u2234".equals(new String(flag))) {
                FLog.d("encode", "not need decode");
                return 1;
            }
            fos.seek(0);
            fos.read(bytes);

            for (int i = 0; i < length; i++) {
                // XOR with 0xFF flips every bit and undoes itself: 0x41 becomes 0xBE, and 0xBE
                // becomes 0x41 again.
                bytes[i] = (byte) (bytes[i] ^ 0xFF);
            }
            fos.seek(0);
            fos.write(bytes);

            // The encoded marker is overwritten in place with the decoded marker, so the file
            // length does not change.
            fos.seek(fos.length() - "\u2235\u2235\u2234\u2234".getBytes().length);
            fos.write("\u2234\u2234\u2235\u2235".getBytes());
            suc = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return suc ? 2 : 3;
    }

    public static int encodeBytes(File file, int length) {
        if (!file.exists()) return 0;
        byte[] bytes = new byte[length];
        RandomAccessFile fos = null;
        boolean suc = false;
        try {
            fos = new RandomAccessFile(file, "rw");
            fos.seek(fos.length() - "\u2235\u2235\u2234\u2234".getBytes().length);
            byte[] flag = new byte["\u2235\u2235\u2234\u2234".getBytes().length];
            fos.read(flag);
            String flagStr = new String(flag);
            if ("\u2235\u2235\u2234\u2234".equals(flagStr)) {
                FLog.d("encode", "already encode");
                return 1;
            }

            fos.seek(0);
            fos.read(bytes);

            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) (bytes[i] ^ 0xFF);
            }
            fos.seek(0);
            fos.write(bytes);

            // If the file already ends with the decoded marker left by decodeBytes, that marker is
            // overwritten. Otherwise the encoded marker is appended, so after encoding the file
            // ends with exactly one marker.
            if ("\u2234\u2234\u2235\u2235".equals(flagStr)) {
                fos.seek(fos.length() - "\u2234\u2234\u2235\u2235".getBytes().length);
            } else {
                fos.seek(fos.length());
            }
            fos.write("\u2235\u2235\u2234\u2234".getBytes());
            suc = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return suc ? 2 : 3;
    }

    static {
        // A copy of the library in the app's private libs folder is preferred and loaded by
        // absolute path. If it is absent, the library is loaded from the normal search path.
        String path = "/data/data/" + EnvironmentUtils.getPackageName() + "/libs";
        String soName = "/armeabi-v7a/libplayerdecoder-jni.so";
        File pdfSoFile = new File(path + soName);
        boolean srcFilePdfSoFileExist = pdfSoFile.exists();
        FLog.d("NDVDecode", "pdfSoFile path:" + pdfSoFile.getAbsolutePath());
        FLog.d("NDVDecode", "pdfSoFile exist:" + srcFilePdfSoFileExist);
        if (srcFilePdfSoFileExist) {
            System.load(pdfSoFile.getAbsolutePath());
        } else {
            System.loadLibrary("playerdecoder-jni");
        }
    }

    /**
     * Implemented in the native library loaded by the static initializer above.
     */
    public static native boolean encode(String pdfPath);

    public static native boolean decode(String pdfPath);

}
