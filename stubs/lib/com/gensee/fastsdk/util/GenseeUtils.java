// Stand-in for the Gensee SDK's GenseeUtils: size helpers for views.
package com.gensee.fastsdk.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class GenseeUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sets the list's height to fit its first count rows (and the dividers between them). */
    public static void setListViewHeightBasedOnChildren(ListView listView, int count) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int rows = Math.min(count, adapter.getCount());
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < rows; i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) return;
        params.height = height + listView.getDividerHeight() * Math.max(0, rows - 1);
        listView.setLayoutParams(params);
    }
}
