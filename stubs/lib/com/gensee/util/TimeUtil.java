// Stand-in for the Gensee SDK's TimeUtil: a time in milliseconds as "yyyy-MM-dd HH:mm:ss".
package com.gensee.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String timeToNow(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
