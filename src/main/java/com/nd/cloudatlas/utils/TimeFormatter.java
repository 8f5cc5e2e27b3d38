/*
 * Formats epoch milliseconds as text in the default time zone and locale, building a new
 * SimpleDateFormat on each call so no formatter instance is shared between threads.
 */
package com.nd.cloudatlas.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
  public static String formatTimestamp(long timestampMillis) {
    return formatDate("yyyy-MM-dd HH:mm:ss SSS", timestampMillis);
  }

  public static String formatDate(String pattern, long timestampMillis) {
    SimpleDateFormat formatter = new SimpleDateFormat(pattern);
    Date resultDate = new Date(timestampMillis);
    return formatter.format(resultDate);
  }
}
