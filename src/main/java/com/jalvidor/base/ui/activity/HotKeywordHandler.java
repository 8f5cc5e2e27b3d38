/*
 * Fills the activity's hot-keyword area from a hot-keyword response. Each returned item becomes an
 * inflated TextView that shows its name and is capped to the screen width less 30 dip. Each chip
 * is wired to the activity's click handler, which reads the text back and runs a search. A failed
 * response, a null response or non-list data leaves the current chips untouched.
 */
package com.jalvidor.base.ui.activity;

import android.widget.TextView;

import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import java.util.List;

import app.runtime.ApiResponse;

// 设置热门关键字
class HotKeywordHandler extends SearchBaseActivity.ClassificationCallback {
    final SearchNoticeActivity activity;
    HotKeywordHandler(SearchNoticeActivity activity){
        // ClassificationCallback is an inner class of SearchBaseActivity, so the qualified super
        // call supplies the activity as its enclosing instance.
        activity.super();
        this.activity = activity;
    }
    @Override
    public void respGetHotKeyword(boolean success,
                                  ApiResponse<List<IdNameEn>> response) {
        if (success && null != response) {
            Object data = response.data;
            if (null != data && data instanceof List<?>) {
                List<IdNameEn> lists = (List<IdNameEn>) data;
                // Old chips are cleared first, so every successful response replaces the set
                // instead of appending to it.
                activity.hotKeywordLayout.removeAllViews();
                for (IdNameEn en : lists) {
                    TextView textView = (TextView) activity.getLayoutInflater().inflate(
                            R.layout.hot_keyword, activity.hotKeywordLayout, false);
                    // All chips share this id, which is how onClick in the activity routes a chip
                    // tap to the hot-keyword search branch.
                    textView.setId(R.id.txtHotKeyword);
                    textView.setMaxWidth(EnvironmentUtils.getScreenWidth()
                            - EnvironmentUtils.dip2px(30.0f));
                    textView.setText(en.name);
                    textView.setOnClickListener(activity);
                    activity.hotKeywordLayout.addView(textView);
                }
            }
        }
    }
};
