/*
 * Shared base for question search screens. It wires up the search box with its cancel and clear
 * buttons, and keeps a keyword history in PrefStore as a JSON list. initView runs from both
 * setContentView overrides, so a subclass gets a working box by setting its layout through either
 * one. Submitting runs performSearch, which hands trimmed, non-empty text to the subclass's
 * doSearch. The history is kept newest first with at most 30 words and no duplicates, and entries
 * 30 or more days old are dropped whenever it is read.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.ui.lg.entity.TimeWordInfo;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

import app.helper.DateFormatUtils;
import app.helper.PrefStore;

public abstract class QuestionSearchBaseActivity extends TitlebarActivity {

    private EditText searchEdit;
    private View cancelButton, clearButton;

    private void initView() {
        searchEdit = (EditText) findViewById(R.id.search_edittext);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search, done and send IME actions all submit; returning true marks the
                // action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND) {

                    performSearch();
                    return true;

                }

                return false;
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles Enter on key down only, so the matching key up returns false and does
                // not submit again.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the box shows the cursor and makes the box focusable; the focus listener
                // below hides the cursor again when focus leaves.
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);

            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchEdit.setCursorVisible(hasFocus);
            }
        });
        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(clickListener);
        clearButton = findViewById(R.id.txtCancel);
        clearButton.setOnClickListener(clickListener);
    }

    private void performSearch() {
        String keywords = searchEdit.getText().toString().trim();
        // Writes the trimmed text back into the box before searching, so surrounding spaces
        // disappear from view.
        setSearchText(keywords);

        if (!TextUtils.isEmpty(keywords)) {
            closeInputMethod(this);
            doSearch(keywords);
        } else {
            ToastUtil.showToast(currentActivity,
                    getString(R.string.input_the_search_keyword));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setSearchText(String text) {
        // searchEdit stays null until a layout is set through one of the overrides. text must be
        // non-null, because its length places the cursor at the end.
        if (searchEdit != null) {
            searchEdit.setText(text);
            searchEdit.setSelection(text.length());
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel_btn:
                    finish();
                    break;
                // Clears the text and hides the clear button; the text watcher would also hide it
                // once the text is empty.
                case R.id.txtCancel:
                    setSearchText("");
                    clearButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible whenever the box holds any text and hidden when it is
            // empty.
            if (clearButton != null) {
                if (s != null && s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

    }

    /**
     * 将输入的搜索关键词保存到搜索历史中
     */
    protected void addSearchHistory(TimeWordInfo info) {
        if (info != null) {
            ArrayList<TimeWordInfo> historyList = getSearchHistory();

            if (historyList == null) {
                historyList = new ArrayList<TimeWordInfo>();
            }

            TimeWordInfo exist = null;

            for (TimeWordInfo history : historyList) {
                // Matching is exact and case-sensitive on wordStr. A repeated word is removed
                // here, so it moves to the front with its new time.
                if (history.wordStr.equals(info.wordStr)) { //判断是否已存在
                    exist = history;
                    break;
                }
            }

            if (exist != null) {
                historyList.remove(exist);
            }

            int size = historyList.size();

            // At 30 entries the last, oldest one is dropped, so the list stays at 30 after the
            // insert. Example: 30 stored plus a new word gives 29 plus 1. A repeated word among 30
            // was already removed, which leaves 29, so nothing more is dropped.
            if (size >= 30) { //超过最大值
                historyList.remove(size - 1);
            }

            historyList.add(0, info);
            saveSearchHistory(historyList);
        }
    }

    /**
     * 获取搜索历史
     */
    protected ArrayList<TimeWordInfo> getSearchHistory() {
        ArrayList<TimeWordInfo> historyList = new ArrayList<TimeWordInfo>();
        // An empty stored string leaves the list empty.
        String json = PrefStore.getInstance().getTenantString(getHistoryKey());

        if (!TextUtils.isEmpty(json)) {
            historyList = new ArrayList<>(GsonUtil.fromJson2List(json, TimeWordInfo.class));
        }

        if (historyList != null) {
            ArrayList<TimeWordInfo> deleteList = new ArrayList<TimeWordInfo>();//存放在30天以前的搜索条目

            for (int i = 0; i < historyList.size(); i++) {
                TimeWordInfo info = historyList.get(i);
                String date = DateFormatUtils.formatDate("yyyy.MM.dd HH:mm", new Date());
                // Both strings use the yyyy.MM.dd HH:mm pattern that doSearch stores. An entry 30
                // or more days old is removed, while one 29 days old is kept.
                int between = DateFormatUtils.daysBetween(info.timeStr, date);

                if (between >= 30) {
                    deleteList.add(info);
                }
            }

            // Entries to drop are collected first and removed after the loop, so the index walk is
            // not disturbed.
            historyList.removeAll(deleteList);
        }

        return historyList;
    }

    protected void saveSearchHistory(ArrayList<TimeWordInfo> historyList) {
        // Writes the whole list as JSON under getHistoryKey, replacing the previous value.
        PrefStore.getInstance().putTenantString(getHistoryKey(), new Gson().toJson(historyList))
                .commit();
    }

    protected String getHistoryKey() {
        // Subclasses can override the key to keep a separate history.
        return "question_search_keyword";
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    @Override
    public void setContentViewNoTitlebar(int layoutResID) {
        super.setContentViewNoTitlebar(layoutResID);
        initView();
    }

    /**
     * performSearch calls this with trimmed, non-empty keywords after closing the input method.
     */
    protected abstract void doSearch(String keywords);

}
