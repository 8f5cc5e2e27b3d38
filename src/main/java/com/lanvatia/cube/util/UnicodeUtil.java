/*
 * Turns a string into "\U" followed by two lowercase hex digits for each byte of its UTF-16 form,
 * with the byte-order mark left out; null or empty input gives null.
 */
package com.lanvatia.cube.util;

import java.nio.charset.Charset;

public class UnicodeUtil {
    public static String toUnicodeEscape(String s) {
        if (s != null && !"".equals(s)) {
            byte[] bytes = s.getBytes(Charset.forName("Unicode"));
            StringBuilder sb = new StringBuilder("\\U");
            byte or;
            byte hb;
            if (bytes.length >= 2) {
                int i;
                // 根据BOM判断字节序
                if (bytes[0] == -1 && bytes[1] == -2) {
                    for (i = bytes.length - 1; i > 1; i--) {
                        // Each byte becomes its two nibbles: hb restores the sign bit that the
                        // mask 112 drops, so 0xA5 gives 2+8=10 and 5, written "a5".
                        hb = (byte)(bytes[i] >= 0 ? 0 : 8);
                        or = (byte)((byte)((bytes[i] & 112) >> 4) + hb);
                        byte a = (byte)(bytes[i] & 15);
                        sb.append(Integer.toHexString(or));
                        sb.append(Integer.toHexString(a));
                    }
                } else if (bytes[0] == -2 && bytes[1] == -1) {
                    // A big-endian mark leads to a forward walk, so "A" gives "\U0041".
                    for (i = 2; i < bytes.length; ++i) {
                        hb = (byte)(bytes[i] >= 0 ? 0 : 8);
                        or = (byte)((byte)((bytes[i] & 112) >> 4) + hb);
                        byte a = (byte)(bytes[i] & 15);
                        sb.append(Integer.toHexString(or));
                        sb.append(Integer.toHexString(a));
                    }
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }
}
