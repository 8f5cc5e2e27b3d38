/*
 * Shows one search result fragment under a search bar, choosing the fragment by a type key passed
 * in the launch intent. launch stores the type and an optional starting keyword as extras.
 * onCreate then runs initView and initData: initData attaches the first registered fragment whose
 * type key matches and seeds it with the starting keyword. Pressing the keyboard's send or done
 * action, or the Enter key, copies the box text into keyword and calls search, which checks it and
 * hands it to the fragment to refresh. A text watcher shows or hides the delete button as the box
 * fills or empties.
 */
package com.jalvidor.base.ui.activity.composite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import registry.SearchFragmentRegistry;
import app.search.SearchFragment;

public class SearchCompositeActivity2 extends TitlebarActivity implements View.OnClickListener {

    /**
     * The fragment picked from the registry in initData; it stays null if no registered type key
     * matches the intent's type.
     */
    private SearchFragment searchFragment;

    /**
     * Keyword from the launching intent, used both to seed the fragment and to pre-fill the search
     * box.
     */
    private String initialKeyword;

    /**
     * Snapshot of the box text taken when a search is submitted; search reads this field, not the
     * live box.
     */
    private String keyword;

    private EditText searchEditText;

    private ImageView deleteButton;

    private View cancelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData configures searchEditText and relies
        // on it being bound.
        setContentViewNoTitlebar(R.layout.activity_search_composite2);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        deleteButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        deleteButton.setOnClickListener(this);
        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(this);
    }

    private void initData() {
        String type = getIntent().getStringExtra("key_type");
        initialKeyword = getIntent().getStringExtra("key_keyword1");
        // Only the first fragment whose key matches is attached, because the loop breaks after the
        // first match.
        for (SearchFragment fragment : SearchFragmentRegistry.getSearchFragments()) {
            String fragmentType = fragment.getTypeKey();
            // TextUtils.equals is null-safe, so a missing type extra only matches a fragment whose
            // key is also null.
            if (TextUtils.equals(fragmentType, type)) {
                searchFragment = fragment;
                // The fragment receives its keyword before it is added, so it already has one when
                // the transaction runs.
                fragment.setKeywords(initialKeyword, "");
                // commitNow runs the add synchronously, so the fragment is attached by the time
                // initData goes on.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_container, searchFragment)
                        .commitNow();
                break;
            }
        }

        if (!TextUtils.isEmpty(initialKeyword)) {
            searchEditText.setText(initialKeyword);
            // Puts the cursor after the pre-filled text; for "abc" the selection index is 3.
            searchEditText.setSelection(initialKeyword.length());
        }

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                     @Override
                                                     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                         // Only send and done trigger a search; returning
                                                         // true consumes the action, while other actions
                                                         // return false and keep their default handling.
                                                         if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                                                             keyword = searchEditText.getText().toString();
                                                             closeInputMethod(SearchCompositeActivity2.this);
                                                             search();
                                                             return true;
                                                         }
                                                         return false;
                                                     }
                                                 }

        );
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN limits this to one search per Enter press rather than one
                // on key down and another on key up.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEditText.getText().toString();
                    closeInputMethod(SearchCompositeActivity2.this);
                    search();
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchEditText.setOnClickListener(this);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor shows only while the box has focus.
                searchEditText.setCursorVisible(hasFocus);
            }
        });
    }

    private void search() {
        // Rejects null, empty and whitespace-only input: "  " trims to "", so a toast appears and
        // the fragment is left alone.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.please_input_keyword);
            return;
        }
        // The keyword is set before onRefresh so the refresh uses the new term.
        searchFragment.setKeyword(keyword);
        searchFragment.onRefresh();
    }

    /**
     * Only afterTextChanged does anything; it keeps the delete button in step with whether the box
     * has text.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null == deleteButton) {
                return;
            }

            // INVISIBLE hides the button but keeps its layout space, so the bar does not shift; a
            // null Editable counts as non-empty.
            if (null != s && s.length() == 0) {
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.search_edittext:
                // Tapping the box turns the cursor and focus back on, in case they were switched
                // off.
                searchEditText.setCursorVisible(true);
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                break;
            case R.id.imgDeleteEdit:
                // Clearing the text fires SearchTextWatcher, which then hides the delete button.
                searchEditText.setText("");
                break;
        }
    }

    @Override
    protected void fixTransparentStatusBar(View bgView) {
        addTransparentStatusBarBgView(this, bgView);
    }

    /**
     * Returns silently on a null context; key selects the fragment type and keyword pre-fills the
     * box.
     */
    public static void launch(Context context, String key, String keyword) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SearchCompositeActivity2.class);
        intent.putExtra("key_type", key);
        intent.putExtra("key_keyword1", keyword);
        context.startActivity(intent);
    }
}
