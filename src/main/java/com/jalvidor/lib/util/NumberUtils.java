/*
 * Packs numbers into little-endian byte arrays, which the insert methods copy into a larger buffer
 * at an offset, and formats values above 999 as thousands with a K suffix through one shared
 * DecimalFormat. The destination must have 2, 4 or 8 bytes of room from before_len on.
 */
package com.jalvidor.lib.util;

import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * K is a literal suffix and one decimal is always shown, so 1500 becomes "1.5K".
     */
    public static final DecimalFormat format = new DecimalFormat("#0.0K");

    public static void insert(int before_len, byte[] dstSrc, short s) {
        System.arraycopy(toBytes(s), 0, dstSrc, before_len, 2);
    }

    public static void insert(int before_len, byte[] dstSrc, int i) {
        System.arraycopy(toBytes(i), 0, dstSrc, before_len, 4);
    }

    public static void insert(int before_len, byte[] dstSrc, long l) {
        System.arraycopy(toBytes(l), 0, dstSrc, before_len, 8);
    }

    /**
     * Reads a byte as unsigned: -1 becomes 255.
     */
    public static int byteToInt(byte b) {
        int n = b;
        if (n < 0)
            n += 256;
        return n;
    }

    /**
     * Lowest byte first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
     */
    public static byte[] toBytes(int s) {
        byte[] buf = new byte[4];
        for (int i = 0; i < 4; i++) {
            int offset = i * 8;
            buf[i] = (byte) (s >>> offset);
        }
        return buf;
    }

    public static byte[] toBytes(long s) {
        byte[] buf = new byte[8];
        for (int i = 0; i < 8; i++) {
            int offset = i * 8;
            buf[i] = (byte) (s >>> offset);
        }
        return buf;
    }

    public static byte[] toBytes(short s) {
        byte[] buf = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = i * 8;
            buf[i] = (byte) (s >>> offset);
        }
        return buf;
    }

    public static byte[] toBytes(char s) {
        byte[] buf = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = i * 8;
            buf[i] = (byte) (s >>> offset);
        }
        return buf;
    }

    public static String format(int number) {
        if (number > 999) {
            try {
                return format.format(number * 0.001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Integer.toString(number);
    }

    /**
     * Values up to 999 and non-numeric input return the input string. Null makes Double.valueOf
     * throw, which is caught, so null is returned.
     */
    public static String format(String num) {
        try {
            double doubleNum = Double.valueOf(num);
            if (doubleNum > 999) {
                return format.format(doubleNum * 0.001);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Trims only when a dot follows the first character: "1.500" becomes "1.5", "2.00" becomes
     * "2", and "100" stays as it is.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉后面无用的零
            s = s.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点

        }
        return s;
    }
}
