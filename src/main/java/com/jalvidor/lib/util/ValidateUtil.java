/*
 * Orders version-like strings segment by segment, splitting on runs of characters other than ASCII
 * letters and digits. Null sorts first.
 */
package com.jalvidor.lib.util;

import java.util.Comparator;

public class ValidateUtil implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        if (s1 == null && s2 == null)
            return 0;
        else if (s1 == null)
            return -1;
        else if (s2 == null)
            return 1;
        String[] seg1 = s1.split("[^a-zA-Z0-9]+");
        String[] seg2 = s2.split("[^a-zA-Z0-9]+");
        int len = Math.min(seg1.length, seg2.length);
        for (int i = 0; i <= len; i++) {
            if (i == seg1.length)
                return i == seg2.length ? 0 : -1;
            else if (i == seg2.length)
                return 1;
            // Segments that do not parse as an int count as Integer.MAX_VALUE, so they sort after
            // numeric ones, and equal values fall back to String.compareTo. Examples: "1.10" sorts
            // after "1.9", "01" sorts before "1", and "1.2" sorts before "1.2.1".
            int number1 = Integer.MAX_VALUE;
            int number2 = Integer.MAX_VALUE;
            try {
                number1 = Integer.parseInt(seg1[i]);
            } catch (Exception e) {
            }
            try {
                number2 = Integer.parseInt(seg2[i]);
            } catch (Exception e) {
            }
            if (number1 != number2)
                return number1 - number2;
            else {
                int s = seg1[i].compareTo(seg2[i]);
                if (s != 0)
                    return s;
            }
        }
        return 0;
    }
}
