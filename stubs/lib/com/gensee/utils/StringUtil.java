// Stand-in for the Gensee SDK's StringUtil.
package com.gensee.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String throwableToString(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
