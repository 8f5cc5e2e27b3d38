/*
 * Converts 16-bit PCM samples to and from little-endian byte pairs, low byte first; null or empty
 * input gives null.
 */
package com.lanvatia.cube.util;

/**
 * 音频数据转换工具类。
 *
 */
public class PcmConverter {
    /**
     * 将一个16位short数组，转换为8位byte数组
     */
    public static byte[] shortsToBytes(short[] shorts) {
        if (shorts == null || shorts.length <= 0) {
            return null;
        }
        int length = shorts.length;
        // Two bytes per sample: 0x1234 is written as {0x34, 0x12}, and -1 as {0xFF, 0xFF}.
        byte[] bytes = new byte[length << 1]; // length*2
        for (int i = 0; i < length; i++) {
            short s = shorts[i];
            int index = i << 1;
            bytes[index] = (byte)((s << 0) & 0xff); // 最低有效字节
            // Masking with 0xff00 after the int promotion keeps only bits 8 to 15, so the sign
            // extension of negative samples does not reach the result.
            bytes[index + 1] = (byte)((s << 0 & 0xff00) >> 8); // 最高有效字节
        }
        return bytes;
    }

    /**
     * 将8位byte数组转换成16位short数组
     */
    public static short[] bytesToShorts(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        int length = bytes.length;
        short[] shorts = null;
        if (length % 2 == 0) {
            shorts = new short[length >> 1];
            for (int i = 0; i < length; i += 2) {
                // Reads bytes as little-endian, as shortsToBytes writes them; the low byte is
                // read unsigned, so {0xFF, 0x01} gives 0x01FF.
                shorts[i >> 1] = (short)((short)(bytes[i + 1] << 8) + (bytes[i] & 0xff));
                // bytes[i]最低有效字节,bytes[i + 1]最高有效字节
            }
        } else {
            // 没有办法，只能将该数据写入两个字节，最后一个字节补0。这样还原的时候就会多了一个字节（0）。
            shorts = new short[(length >> 1) + 1];
            // The trailing byte of an odd-length array becomes the low byte of one last sample
            // with a zero high byte: {0x01, 0x02, 0x03} gives {0x0201, 0x0003}.
            for (int i = 0; i < length; i += 2) {
                shorts[i >> 1] = (short)((short)(bytes[i] & 0xff) + (i + 1 < length ? (short)(bytes[i + 1] << 8)
                        : (short)0x0000));
                // bytes[i]最低有效字节,bytes[i + 1]最高有效字节
            }
        }
        return shorts;
    }
}
