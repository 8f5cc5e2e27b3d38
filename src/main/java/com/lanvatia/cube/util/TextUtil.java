/*
 * Counts words in Chinese or English text, strips punctuation, and reports whether
 * AppPaths.runMode is release.
 */
package com.lanvatia.cube.util;

import com.lanvatia.core.AppPaths;

import java.io.UnsupportedEncodingException;

public class TextUtil {
    /**
     * Text with any character in U+4E00 to U+9FA5 counts UTF-16 units after punctuation removal,
     * spaces and Latin letters included, so "你好 ab" gives 5; other text counts runs split on
     * non-word characters, so "Hi, there" gives 2 and an empty string gives 1.
     */
    public static long countWords(String text) {
        String cleanedText = text.replaceAll("[，。；’‘“”？！：、]*", "").replaceAll("[,.;\'\"?!:]*", "");
        if (cleanedText
                .matches(".*[\\u4e00-\\u9fa5].*")) {
            // 含中文时按字符数计数
            try {
                byte[] utf_16be_bytes = cleanedText.getBytes("UTF-16BE");
                return utf_16be_bytes.length / 2;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return cleanedText.trim().split("\\W+").length;
    }

    /**
     * 去除标点符号和空白字符。
     */
    public static String stripPunctuation(String str) {
        // 去除所有标点符号和空白字符
        return str.replaceAll("[，。；’‘“”？！：、\\s\\\\,.;\'/\"?!:()\\[\\]{}]*", "");
    }

    /**
     * 判断当前是否release模式。
     *
     * @return 是release模式返回true，否则返回false
     */
    public static boolean isRelease() {
        return RunMode.release == AppPaths.runMode;
    }
}
