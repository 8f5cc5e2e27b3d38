/*
 * Search entry screen for questions, built on QuestionSearchBaseActivity, which owns the search
 * box and the stored history. It shows two sets of tappable keywords: hot words requested from the
 * server in onCreate and delivered to qaSearchListener, and local history redrawn on every
 * onResume. Tapping either kind, or submitting the box, ends in doSearch. doSearch records the
 * word, opens the results screen and closes this one.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.lg.entity.TimeWordInfo;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import app.helper.MessageDialog;

public class QuestionSearchActivity extends QuestionSearchBaseActivity {

    private View historyHolder;
    private LinearLayout historyList, hotKeysLayout;
    private LinearLayout titleLayout = null;
    private View cleanButton;
    private LayoutInflater inflater;

    private ApiResponseRouter qaSearchListener = new ApiResponseRouter() {
        /**
         * @param words 服务器返回的热词
         *              回调函数返回服务器热词列表
         */
        @Override
        public void respQaSearchTop(boolean success, ArrayList<String> words) {
            showHotKeys(words);
        }
    };

    /**
     * Lays the keys out two per cell. An even index inflates a new cell and fills its first text
     * view; an odd index fills the second text view of cell i / 2. Example: five keys give three
     * cells, key 3 goes into the second slot of cell 1, and key 4 starts cell 2. A null or empty
     * list, or no layout yet, leaves the current keys in place.
     */
    private void showHotKeys(ArrayList<String> hotKeys) {
        if (hotKeys != null && hotKeys.size() != 0 && hotKeysLayout != null) {
            hotKeysLayout.removeAllViews();
            int size = hotKeys.size();
            TextView textView;

            for (int i = 0; i < size; i++) {
                if (i % 2 == 0) {
                    View view = inflater.inflate(R.layout.lg_search_activity_hot_key_cell, null);
                    textView = (TextView) view.findViewById(R.id.tv_lg_search_activity_hot_key);
                    hotKeysLayout.addView(view);
                } else {
                    View quatraLayout = hotKeysLayout.getChildAt(i / 2);
                    textView = (TextView) quatraLayout.findViewById(R.id.module_lg_search_activity_hot_key_cell_tv02);
                }
                textView.setText(hotKeys.get(i));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The key is read back from the tapped view's text, so the listener needs
                        // no captured index. An analytics event is logged before the search
                        // starts.
                        if (v != null && v instanceof TextView) {
                            String searchKey = ((TextView) v).getText().toString();

                            if (!TextUtils.isEmpty(searchKey)) {
                                MobclickAgent.onEvent(QuestionSearchActivity.this.currentActivity, "50032");
                                doSearch(searchKey);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * showDivider controls the divider line under the row.
     */
    private View createHistoryItem(String word, String time, boolean showDivider) {
        View view = inflater.inflate(R.layout.lg_search_history_item, null);
        TextView wordText = (TextView) view
                .findViewById(R.id.module_lg_search_history_item_wordTV);
        wordText.setText(word);
        TextView timeText = (TextView) view
                .findViewById(R.id.module_lg_search_history_item_timeTV);
        timeText.setText(time);
        // The divider is hidden with GONE rather than INVISIBLE, so the row takes no space for it.
        if (showDivider) {
            view.findViewById(R.id.module_lg_search_history_item_line).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.module_lg_search_history_item_line).setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v
                        .findViewById(R.id.module_lg_search_history_item_wordTV);
                // Reads the word from the row's own text view and trims it; blank text does
                // nothing.
                String keywords = textView.getText().toString().trim();

                if (!TextUtils.isEmpty(keywords)) {
                    doSearch(keywords);
                }

            }
        });

        return view;
    }

    /**
     * 显示搜索历史
     */
    private void showHistory() {
        if (this.historyList != null) {
            // getSearchHistory has already dropped entries 30 or more days old, so the list drawn
            // here may be shorter than the one saved.
            ArrayList<TimeWordInfo> history = getSearchHistory();

            if (history != null && history.size() > 0) {
                titleLayout.setVisibility(View.VISIBLE);
                historyHolder.setVisibility(View.VISIBLE);
                this.historyList.setVisibility(View.VISIBLE);
                // Old rows are removed first, so repeated onResume calls do not stack duplicates.
                this.historyList.removeAllViews();
                int size = history.size();
                boolean show = true;

                for (TimeWordInfo timeWordInfo : history) {
                    // size does not change inside the loop. A single entry gets no divider, while
                    // with two or more entries every row gets one.
                    if (size == 1) {
                        show = false;
                    }
                    this.historyList.addView(createHistoryItem(timeWordInfo.wordStr,
                            timeWordInfo.timeStr, show));
                }

            } else {
                historyHolder.setVisibility(View.GONE);
                this.historyList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 确认清除
     */
    private void confirmClearHistory() {
        MessageDialog.showWithButtons(currentActivity, getString(R.string.dlg_title),
                getString(R.string.is_clear_history_content),
                getString(R.string.okay),
                new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        // Confirming saves an empty list, which overwrites the stored history,
                        // then empties and hides the views. The cancel button has no listener and
                        // changes nothing.
                        ArrayList<TimeWordInfo> historyList = new ArrayList<TimeWordInfo>();
                        saveSearchHistory(historyList);

                        if (QuestionSearchActivity.this.historyList != null) {
                            QuestionSearchActivity.this.historyList.removeAllViews();
                            QuestionSearchActivity.this.historyList.setVisibility(View.GONE);
                        }

                        QuestionSearchActivity.this.historyHolder.setVisibility(View.GONE);

                    }
                },
                getString(R.string.cancel),
                null);
    }

    /**
     * 跳转至QuestionSearchActivity
     */
    public static void launch(Activity mActivity) {
        Intent intent = new Intent(mActivity, QuestionSearchActivity.class);
        mActivity.startActivity(intent);
    }

    private View.OnClickListener cleanClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Acts only for the clear button, the one view this listener is attached to.
            if (v.getId() == R.id.module_lg_search_history_cleanBtn) {
                confirmClearHistory();
            }
        }
    };

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View bgView) {
        // Ignores the bgView argument and passes this layout's status_bar_background view instead.
        return super.fixTransparentStatusBarWhiteTextColor(rootView,
                rootView.findViewById(R.id.status_bar_background));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class's override of setContentViewNoTitlebar wires up the search box right
        // after the layout is set.
        setContentViewNoTitlebar(R.layout.activity_question_search);
        // The inflater must be set here, before any hot-word response reaches showHotKeys or
        // onResume builds history rows.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        historyHolder = findViewById(R.id.module_lg_search_history_holder);
        historyList = (LinearLayout) findViewById(R.id.module_lg_search_history_list_layout);
        cleanButton = findViewById(R.id.module_lg_search_history_cleanBtn);
        cleanButton.setOnClickListener(cleanClickListener);
        hotKeysLayout = (LinearLayout) findViewById(R.id.keywordsflow_layout);
        TextView title = (TextView) findViewById(R.id.tv_search_title_text);
        titleLayout = (LinearLayout) findViewById(R.id.ll_search_title);
        showSoftInput(this);
        // Registered before getTopSearchWords is called below, so the hot-word reply has a
        // listener when it arrives.
        appRuntime.registerObserver(qaSearchListener);//新增热词的监听
        RemoteDataManager remote = (RemoteDataManager)appRuntime.
                getManager(3);
        /**
         * 回调函数返回服务器热词列表
         */
        remote.getTopSearchWords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(qaSearchListener);//取消注册热词的监听
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is redrawn and the box cleared on each resume, so returning here shows current
        // entries and an empty query.
        showHistory();
        setSearchText("");
    }

    @Override
    protected void doSearch(String keyword) {
        // The time uses the pattern yyyy.MM.dd HH:mm, the same one getSearchHistory uses for the
        // current time when it computes an entry's age.
        TimeWordInfo info = new TimeWordInfo();
        info.wordStr = keyword;
        info.timeStr = DateUtil.format("yyyy.MM.dd HH:mm", new Date());
        addSearchHistory(info);
        QuestionSearchResultActivity.launch(currentActivity, keyword);
        // Finishing removes this screen from the back stack, so leaving the results does not
        // return here.
        finish();
    }
}
