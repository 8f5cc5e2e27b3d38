/*
 * Formats text for TextViews and sizes GridViews from their adapters. A string can be shortened in
 * the middle, or cut to a line budget in two ways: by measuring with the view's paint and adding
 * clickable "more" and "shrink up" labels that call back into the same method, or by using the
 * view's existing Layout. The grid helpers work out the row count from the item and column counts
 * and add up measured item heights.
 */
package com.jalvidor.lib.util;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalvidor.lib.R;
import com.jalvidor.lib.base.BaseApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NDTextUtil {

    // 获取以...分割的字符串
    public static String divideTextToEllipsizeMiddle(String text, int maxLength) {
        // Keeps maxLength/2 characters from each end around the ellipsis resource. Null gives "",
        // and text shorter than maxLength is kept whole. Example: a 10-character text with
        // maxLength 5 keeps its first 2 and last 2 characters.
        StringBuffer buffer = new StringBuffer();
        String origin = text;
        if (origin == null) {
            return buffer.toString();
        }

        if (origin.length() < maxLength) {
            buffer.append(origin);
        } else {
            int length = origin.length();
            // 取前 maxLength/2 个字符
            String first = origin.substring(0, maxLength / 2);
            // 取后 maxLength/2 个字符
            String last = origin.substring(length - maxLength / 2, length);
            buffer.append(first);
            buffer.append(BaseApplication.getInstance().getResources().getString(R.string.ellipsis));
            buffer.append(last);
        }

        return buffer.toString();
    }

    /**
     * 超出指定行数时截断并追加可点击的“更多”，点击后展开全文并显示可点击的“收起”
     * @param context
     * @param textView
     * @param originalText 全文
     * @param ellipsizeLine 折叠行数
     */
    public static void setEllipsize(final Context context, final TextView textView, final String
            originalText, final int ellipsizeLine) {
        if (TextUtils.isEmpty(originalText) || TextUtils.isEmpty(textView.getText().toString())) {
            return;
        }

        final String text_more = "[" + context.getResources().getString(R.string.more) + "]";
        // 计算显示文字的长度
        int dots = textView.getWidth() * ellipsizeLine;
        TextPaint paint = textView.getPaint();
        String moreWithEllipsis;
        // Fits the current view text into width × lines pixels, e.g. 300 px × 3 = 900 px. The
        // result ends with an ellipsis only when characters were dropped. getWidth is 0 before
        // layout, so the view must already be measured.
        CharSequence ellipsize = TextUtils.ellipsize(textView.getText(), paint, dots, TextUtils.TruncateAt.END);

        moreWithEllipsis = ellipsize.toString();
        String ellipsis = context.getResources().getString(R.string.ellipsis);
        // 如果不是以省略号结尾，则表示字符不够，不需要展开处理
        if (!moreWithEllipsis.endsWith(ellipsis) && !moreWithEllipsis.endsWith("...")) {
            textView.setText(originalText);
            return;
        }


        // Text with newlines can still span more rows than allowed. It is then cut just before the
        // ellipsizeLine-th newline, which always exists here because split drops trailing empty
        // rows. With 2 lines, "a\nb\nc…" becomes "a\nb".
        String[] rows = moreWithEllipsis.split("\n");
        if (rows.length > ellipsizeLine) {
            Pattern pattern = Pattern.compile("\n");
            Matcher matcher = pattern.matcher(moreWithEllipsis);
            int count = 0;
            while (matcher.find()) {
                count ++;
                if (count == ellipsizeLine) {
                    break;
                }
            }

            moreWithEllipsis = moreWithEllipsis.substring(0, matcher.start());
        }

        // Leaves room for the ellipsis, the bracketed label and 2 more characters. A 40-character
        // text with a 1-character ellipsis and a 4-character label gives 33; a negative result
        // counts as 0.
        int length = moreWithEllipsis.length() - ellipsis.length() - text_more.length() - 2;
        int head = 0;
        if (length > 0) {
            head = length;
        }
        // If the part beyond that point holds a newline, the label is appended to the whole text.
        // Otherwise the text is cut to length and followed by the ellipsis and the label, 33 + 1 +
        // 4 = 38 characters in the example above.
        String substring3 = moreWithEllipsis.substring(head, moreWithEllipsis.length() - 1);
        if (substring3.contains("\n")) {
            moreWithEllipsis = moreWithEllipsis + text_more;
        } else {
            moreWithEllipsis = moreWithEllipsis.substring(0,length <= 0 ? 0 : length) + ellipsis + text_more;
        }

        // Without LinkMovementMethod the ClickableSpans would not receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(moreWithEllipsis);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Expanding shows originalText plus the shrink-up label, clickable over its whole
                // length. That click calls setEllipsize again, which measures the now expanded
                // view text and collapses it.
                final String text_shrinkup = "[" + context.getResources().getString(R.string.desc_shrinkup) + "]";
                String text = originalText + text_shrinkup;
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        setEllipsize(context, textView, originalText, ellipsizeLine);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        //去掉下划线
                        ds.setUnderlineText(false);
                        //去掉原有的点击高亮效果
                        ds.clearShadowLayer();
                    }
                }, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_more)), text.length() - text_shrinkup.length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
            }

            // Skipping super keeps ClickableSpan's default link color and underline off, so the
            // text keeps the view's own paint color.
            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                ds.setUnderlineText(false);
                //去掉原有的点击高亮效果
                ds.clearShadowLayer();
            }
        }, 0, moreWithEllipsis.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The whole text is clickable, but only the label gets the color. In both branches above
        // the label is the last text_more.length() characters.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_more)), moreWithEllipsis.length() - text_more.length(), moreWithEllipsis.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 按最多显示的行数设置GridView高度
     *
     * @param gv
     * @param numRows 行数
     */
    public static void setGridViewHeight(GridView gv, int numRows) {

        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int columns = gv.getNumColumns();
        // Rows round up: 7 items in 3 columns give 2 full rows plus 1 for the remainder, 3 rows,
        // which are then capped at numRows.
        int n = listAdapter.getCount() % columns;
        int actualRows = listAdapter.getCount() / columns + (n > 0 ? 1 : 0);
        // 实际显示所占行数
        int realRows = Math.min(numRows, actualRows);
        int totalHeight = 0;
        // Each row counts as tall as its first item measured with unspecified size. Spacing
        // between rows is not added.
        for (int i = 0; i < realRows; i++) {
            View listItem = listAdapter.getView(i * columns, null, gv);
            if (listItem != null) {
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = gv.getLayoutParams();
        params.height = totalHeight + gv.getPaddingBottom() + gv.getPaddingTop();
        gv.setLayoutParams(params);
    }

    /**
     * 动态设置ScrollView中GridView的高度（按总行数计算，行间隔10dp）
     */
    public static void setGridViewHeightWithinScrollView(Context context, GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }

        if (adapter.getCount() == 0) {
            return;
        }

        int columns = gridView.getNumColumns();
        View listItem = adapter.getView(0, null, gridView);
        listItem.measure(0, 0);

        // A double keeps the division from truncating before Math.ceil, so 5 items in 2 columns
        // give 3 rows.
        double itemCount = adapter.getCount();
        // 计算出总行数
        int row = (int) Math.ceil(itemCount / columns);
        // 计算所有行的总高度
        int itemHeight = listItem.getMeasuredHeight() * row;

        // Every row is taken as tall as the first item, plus 10 dp for each gap between rows. 3
        // rows of 100 px at density 2 give 300 + 20 × 2 = 340 px.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // 设置间隔
        params.height = itemHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()) * (row - 1);
        gridView.setLayoutParams(params);
    }

    /**
     * 超出指定行数时只保留前几行，末尾替换为省略文字
     */
    public static String setEllipsize(TextView textView, String fullText, int maxLine, String ellipsize) {
        // The view is never changed; the caller sets the returned string, which is fullText unless
        // the layout has more than maxLine lines.
        if (TextUtils.isEmpty(fullText) || TextUtils.isEmpty(textView.getText().toString())) {
            return fullText;
        }

        // getLayout is null until the view is laid out. Its line offsets are applied to fullText,
        // so fullText must match the text the layout was built from over the kept lines.
        Layout layout = textView.getLayout();
        int lineCount = layout.getLineCount();
        String shortStr;
        if (lineCount > maxLine) {
            StringBuilder tmpBuilder = new StringBuilder();
            for (int i = 0; i < maxLine; i++) {
                int start = layout.getLineStart(i);
                int end = layout.getLineEnd(i);
                String s = fullText.substring(start, end);
                tmpBuilder.append(s);
            }

            // The last ellipsize.length() characters of the kept lines are replaced, so the length
            // is unchanged. Two 10-character lines with "..." give 17 characters plus "...".
            shortStr = tmpBuilder.substring(0, tmpBuilder.length() - ellipsize.length()) + ellipsize;
        } else {
            shortStr = fullText;
        }

        return shortStr;
    }
}
