/*
 * Captures printStackTrace output in a StringWriter, giving the exception line, its frames and any
 * causes as one string.
 */
package util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String helpers of the network layer.
 */
public class StringUtil {

    /** The throwable with its stack trace, as printed. */
    public static String throwableToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
