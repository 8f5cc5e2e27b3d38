/*
 * Text helpers for showing search results: keyword tests, masking, coloured highlighting,
 * query-string parsing and percentage formatting. Highlighting paints ForegroundColorSpan in
 * R.color.color_f in two modes. The Characters methods colour each single character that occurs
 * anywhere in the keyword, and the Words methods colour every case-insensitive literal match of
 * each filter. Methods without "In" build a new SpannableString, while the In variants add spans
 * to the one passed and return it, so highlights can be layered. All four return a new empty
 * SpannableString for empty text, an empty keyword or an empty filter list.
 */
package app.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlightUtils {
    public static String stripWrapper(String text) {
        // Drops the first 6 and last 7 characters, since length - 8 + 1 is length - 7. A length of
        // 20 keeps indexes 6 to 12, and strings shorter than 13 throw
        // StringIndexOutOfBoundsException.
        return text.substring(6, text.length() - 8 + 1);
    }

    public static boolean containsKeyword(String data, List<String> searchKey) {
        if (TextUtils.isEmpty(data) || searchKey.size() <= 0) {
            return false;
        }
        for (String keyword : searchKey) {
            // Pattern.quote makes the keyword literal, and CASE_INSENSITIVE without UNICODE_CASE
            // folds only US-ASCII letters.
            Pattern p = Pattern.compile(Pattern.quote(keyword.toLowerCase()), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(data);
            if (m.find()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each filter is matched as literal text and replaced by as many asterisks as the filter has
     * characters. Filters run in list order on the already masked text.
     */
    public static String maskWords(String data, List<String> filters) {
        // Order matters: with filters "ab" then "abc", "abcd" becomes "**cd" and the second filter
        // no longer finds anything.
        for (String filter : filters) {
            String mask = repeat(filter.length(), "*");
            data = data.replace(filter, mask);
        }
        return data;
    }

    public static SpannableString highlightCharacters(Context context, String orignal, String keyword) {

        if (TextUtils.isEmpty(orignal) || TextUtils.isEmpty(keyword)) {
            return new SpannableString("");
        }

        int index = orignal.toLowerCase().indexOf(keyword.toLowerCase());

        SpannableString characterSpannable = new SpannableString(orignal);

        // The quoted keyword sits inside brackets, so it is a character class. Keyword "an" on
        // "Banana" colours the five characters of "anana" one by one and leaves "B".
        Pattern p = Pattern.compile("[" + Pattern.quote(keyword.toLowerCase()) + "]", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(orignal);

        List<Integer> startIndex = new ArrayList<>();
        List<Integer> endIndex = new ArrayList<>();

        while (m.find()) {
            startIndex.add(m.start());
            endIndex.add(m.start() + 1);
        }

        if (startIndex.size() > 0) {
            for (int i = 0; i < startIndex.size(); i++) {

                int startPoint = startIndex.get(i);
                int endPoint = endIndex.get(i);

                characterSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)),
                        startPoint, endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return characterSpannable;
    }

    public static SpannableString highlightWords(Context context, String orignal, List<String> filters) {

        if (TextUtils.isEmpty(orignal) || filters.size() <= 0) {
            return new SpannableString("");
        }

        SpannableString characterSpannable = new SpannableString(orignal);

        List<Integer> startIndex = new ArrayList<>();
        List<Integer> endIndex = new ArrayList<>();

        for (String keyword : filters) {
            Pattern p = Pattern.compile(Pattern.quote(keyword.toLowerCase()), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(orignal);

            while (m.find()) {
                startIndex.add(m.start());
                // Span length comes from the filter, so "ell" on "Hello hello" gives spans 1 to 4
                // and 7 to 10. Spans from different filters may overlap and are all kept.
                endIndex.add(m.start() + keyword.length());
            }
        }

        if (startIndex.size() > 0) {
            for (int i = 0; i < startIndex.size(); i++) {

                int startPoint = startIndex.get(i);
                int endPoint = endIndex.get(i);

                characterSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)),
                        startPoint, endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return characterSpannable;
    }

    /**
     * Spans are added to orignal itself, but empty text or keyword returns a fresh empty
     * SpannableString rather than the argument.
     */
    public static SpannableString highlightCharactersIn(Context context, SpannableString orignal, String keyword) {

        String text = orignal.toString();

        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return new SpannableString("");
        }

        Pattern p = Pattern.compile("[" + Pattern.quote(keyword.toLowerCase()) + "]", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);

        List<Integer> startIndex = new ArrayList<>();
        List<Integer> endIndex = new ArrayList<>();

        while (m.find()) {
            startIndex.add(m.start());
            endIndex.add(m.start() + 1);
        }

        if (startIndex.size() > 0) {
            for (int i = 0; i < startIndex.size(); i++) {

                int startPoint = startIndex.get(i);
                int endPoint = endIndex.get(i);

                orignal.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)),
                        startPoint, endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return orignal;
    }

    /**
     * Mutates and returns orignal like highlightCharactersIn, with the same fresh empty result on
     * empty input.
     */
    public static SpannableString highlightWordsIn(Context context, SpannableString orignal, List<String> filters) {

        String data = orignal.toString();

        if (TextUtils.isEmpty(data) || filters.size() <= 0) {
            return new SpannableString("");
        }


        List<Integer> startIndex = new ArrayList<>();
        List<Integer> endIndex = new ArrayList<>();

        for (String keyword : filters) {
            Pattern p = Pattern.compile(Pattern.quote(keyword.toLowerCase()), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(data);

            while (m.find()) {
                startIndex.add(m.start());
                endIndex.add(m.start() + keyword.length());
            }
        }

        if (startIndex.size() > 0) {
            for (int i = 0; i < startIndex.size(); i++) {

                int startPoint = startIndex.get(i);
                int endPoint = endIndex.get(i);

                orignal.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)),
                        startPoint, endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return orignal;
    }

    public static Map<String, String> parseQuery(String query) {
        // Everything after the first "?" is parsed, or the whole string when there is none,
        // because indexOf gives -1.
        String[] pairs = query.substring(query.indexOf("?") + 1).split("&");

        Map<String, String> query_pairs = new HashMap<String, String>();

        for (String pair : pairs) {
            String key = pair.split("=")[0];
            // The split limit of 2 keeps later "=" in the value, so "y=b=c" maps y to "b=c". A
            // pair with no "=" throws ArrayIndexOutOfBoundsException, and a repeated key keeps its
            // last value.
            String value = pair.split("=", 2)[1];
            query_pairs.put(key, value);
            System.out.println(key + ": " + value);
        }
        return query_pairs;
    }

    //type
    // =1 带%
    // 其他 不带%
    public static String formatPercent(float data, int type) {
        // Scales by 100, truncates toward zero and divides by 100 again, so data is cut to two
        // decimals rather than turned into a percent. For example, 2.0 gives 200, then 2.0, then
        // "2" after the ".0" strip, and type 1 appends "%".
        String progressStr;
        float progress = 100 * data;
        progress = ((int) progress) / 100f;
        String decimal = Float.toString(progress);
        if (decimal.endsWith(".0")) {
            decimal = decimal.substring(0, decimal.length() - 2);
        } else if (decimal.endsWith(".00")) {
            decimal = decimal.substring(0, decimal.length() - 3);
        }

        if (type == 1) {
            progressStr = decimal + "%";
        } else {
            progressStr = decimal;
        }
        return progressStr;
    }

    public static String repeat(int count, String with) {
        // A char array of count NUL characters has each replaced by with, so repeat(3, "*") is
        // "***". A count of 0 gives an empty string, and a negative count throws
        // NegativeArraySizeException.
        return new String(new char[count]).replace("\0", with);
    }

}
