/*
 * Lets the user pick one option of a custom form field from a list, filter that list by keyword,
 * and send the pick back to the caller. launch passes a title, the field and a preselected id.
 * onCreate reads them, sets up the title bar and views, and loadData fills the list with the
 * field's options. The search handlers copy matching options into displayOptions and swap in a new
 * adapter, while taps in ChouseAdapter update selectedId and the field's value. The commit button
 * returns the chosen text, id and field id as the activity result.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;

import com.jalvidor.base.common.entity.CustomFieldForm;
import com.jalvidor.base.common.entity.MenuNodeEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.helper.OnFeedbackClickListener;

public class RegisterChouseActivity extends TitlebarActivity implements XListView.IXListViewListener {

    {
        new ApiResponseRouter() {

            @Override
            public void respGetPostTree(boolean isSuccess, ArrayList<MenuNodeEn> nodes) {
            }

        };
    }

    /**
     * The field passed in by launch. Its option list feeds loadData, its id becomes parentId, and
     * a row tap writes the chosen id into it as a string.
     */
    private CustomFieldForm.CustomField chouseField;
    private int selectedPosition;
    /**
     * -1 means nothing is chosen. It is read from the intent, changed by row taps, and checked by
     * the commit button before a result is sent. It also decides which row shows its check mark.
     */
    private int selectedId = -1;//默认数据ID
    /**
     * Overwritten in onCreate with the field's own id, then returned under PARENT_ID.
     */
    private int parentId = -1;//默认父分类ID

    public static final int PAGE_SIZE = 20;
    //正在展示的页数，默认加载第1页
    private int pageIndex = 1;

    /**
     * Intent extra keys written by launch and read back in onCreate.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_DATA = "dataChouse";
    public static final String KEY_ID = "selectID";

    /**
     * Result key for parentId. The chosen text and id go back under the literal keys "data" and
     * "int_data".
     */
    public static final String PARENT_ID = "parentId";
    private XListView listView;

    private ChouseAdapter adapter;
    /**
     * The list searched by every search path and scanned on commit. initOptions starts it empty
     * and loadData replaces it with the field's options.
     */
    private List<CustomFieldForm.FieldOption> options;

    /**
     * The last submitted keyword. The clear button reloads the list only when this is non-empty.
     */
    private String searchKeyword = "";
    private String selectedValue;

    private EmptyEmbeddedContainer emptyContainer;

    private void initOptions() {

        options = new ArrayList<>();
    }

    /**
     * Search results, cleared and refilled on each search and handed to a new adapter. It backs
     * the list until loadData shows the full options again.
     */
    private List<CustomFieldForm.FieldOption> displayOptions = new ArrayList<>();

    private void bindSearchListeners() {
        final EditText searchEdit = (EditText) findViewById(R.id.et_search);
        ImageView iv_clear = (ImageView) findViewById(R.id.iv_clear);
        RelativeLayout search_layout = (RelativeLayout) findViewById(R.id.rl_search);
        /**
         * 添加软键盘上的搜索监听事件
         */
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send and Done keyboard actions run the search. Returning false for
                // other actions lets the editor handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchKeyword = searchEdit.getText().toString();
                    displayOptions.clear();
                    closeInputMethod(RegisterChouseActivity.this);
                    pageIndex = 1;
                    // An empty keyword shows a prompt and filters nothing. This check also keeps
                    // indexOf from matching every option, because indexOf of an empty string is 0.
                    if (StringUtils.isEmpty(searchKeyword)) {
                        ToastUtil.showToast(RegisterChouseActivity.this, R.string.input_the_search_keyword);
                        return true;
                    }
                    // Case-sensitive substring match on each option's display text, keeping the
                    // original order. For example, keyword "an" keeps "Banana" (indexOf gives 1)
                    // but drops "ANT" (indexOf gives -1).
                    for (CustomFieldForm.FieldOption option : options) {
                        int positions = option.getValue().indexOf(searchKeyword);
                        if (positions != -1) {
                            displayOptions.add(option);
                        }
                    }
                    // Only this path resets selectedPosition. selectedId, which drives the check
                    // marks, is kept, so a chosen option stays checked if it is among the results.
                    selectedPosition = -1;
                    adapter = new ChouseAdapter(displayOptions);
                    listView.setAdapter(adapter);
                    emptyContainer.setType(displayOptions.size() == 0 ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                    return true;
                }
                return false;
            }
        });
        //设置点击软键盘上的搜索按钮响应事件
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is handled on key-down only, so the matching key-up does not run the
                // search a second time.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchKeyword = searchEdit.getText().toString();
                    closeInputMethod(RegisterChouseActivity.this);
                    displayOptions.clear();
                    pageIndex = 1;
                    if (StringUtils.isEmpty(searchKeyword)) {
                        ToastUtil.showToast(RegisterChouseActivity.this, R.string.input_the_search_keyword);
                        return true;
                    }
                    for (CustomFieldForm.FieldOption option : options) {
                        int positions = option.getValue().indexOf(searchKeyword);
                        if (positions != -1) {
                            displayOptions.add(option);
                        }
                    }
                    adapter = new ChouseAdapter(displayOptions);
                    listView.setAdapter(adapter);
                    if (displayOptions == null || displayOptions.size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                    }
                    return true;
                }
                return false;
            }

        });
        //清空输入框并重新加载全部选项
        iv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the box also fires the TextWatcher below, whose zero-length branch
                // reloads the full list. Resetting the stored keyword afterwards lets the next
                // search start fresh.
                searchEdit.setText("");
                if (StringUtils.isEmpty(searchKeyword) == false) {
                    searchKeyword = "";
                    pageIndex = 1;
                    loadData();
                }
            }
        });
        //监听输入框输入时的变化
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit that leaves the box empty restores all options without a search,
                // including deleting the last character by hand.
                if (charSequence.length() == 0) {
                    loadData();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //点击搜索按钮搜索
        search_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchKeyword = searchEdit.getText().toString();
                displayOptions.clear();
                // Here the keyboard is closed only after the empty check, so it stays open when
                // the keyword is missing.
                if (StringUtils.isEmpty(searchKeyword)) {
                    ToastUtil.showToast(RegisterChouseActivity.this, R.string.input_the_search_keyword);
                    return;
                }
                closeInputMethod(RegisterChouseActivity.this);
                for (CustomFieldForm.FieldOption option : options) {
                    int positions = option.getValue().indexOf(searchKeyword);

                    if (positions != -1) {

                        displayOptions.add(option);
                    }
                }
                adapter = new ChouseAdapter(displayOptions);
                listView.setAdapter(adapter);
                pageIndex = 1;
                // As in the enter-key path, the empty view is switched both ways.
                if (displayOptions == null || displayOptions.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
            }
        });
    }

    private void initView() {

        // Pull-to-refresh and load-more are enabled, but their callbacks only reset or advance
        // pageIndex and end the footer state. The list content comes from loadData alone.
        listView = (XListView) findViewById(R.id.lv_supplier);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_activity_info));
        // Retry from the empty view shows the full option list again.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                pageIndex = 1;
                loadData();
            }
        });
        bindSearchListeners();
    }

    /**
     * Starts this screen for a result with request code 10002. onCreate reads the field back with
     * getSerializableExtra, and a selectID of -1 means nothing is preselected.
     */
    public static void launch(Activity activity, String title, CustomFieldForm.CustomField data, int selectID) {
        Intent intent = new Intent(activity, RegisterChouseActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_DATA, data);
        intent.putExtra(KEY_ID, selectID);
        activity.startActivityForResult(intent, 10002);
    }

    private void loadData() {

        // Shows the field's full option list, replacing both options and the adapter. It ignores
        // pageIndex and any keyword, and stopLoadMore ends any pending footer state.
        options = chouseField.getFieldOption();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        adapter = new ChouseAdapter(options);
        listView.setAdapter(adapter);
        listView.stopLoadMore(true);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_supplier);
        // The KEY_DATA extra is required, because chouseField.getId() is called right after
        // reading it.
        final String title = getIntent().getStringExtra(KEY_TITLE);
        chouseField = (CustomFieldForm.CustomField) getIntent().getSerializableExtra(KEY_DATA);
        selectedId = getIntent().getIntExtra(KEY_ID, -1);
        parentId = (chouseField.getId());

        // Only a non-empty title replaces the default one. The same title is appended to the toast
        // shown when nothing is chosen.
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(1, R.string.back);
        setTitlebarText(2, R.string.commit);

        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                if (selectedId == -1) {
                    ToastUtil.showToast(RegisterChouseActivity.this, getString(R.string.toast_register_provider) + title);
                    return true;
                }
                // Looks up the text of the chosen id in options. If ids repeat, the last match
                // wins. If none matches, selectedValue keeps the text from the last row tap, or
                // null if there was none.
                for (CustomFieldForm.FieldOption option : options) {
                    if (option.getId() == selectedId) {
                        selectedValue = option.getValue();
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("data", selectedValue);
                intent.putExtra("int_data", selectedId);
                intent.putExtra(PARENT_ID, parentId);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });

        // initView must run before loadData, which uses listView and emptyContainer. loadData then
        // replaces the empty list made by initOptions.
        initOptions();
        initView();

        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Resets paging and ends the footer state; the shown list is not rebuilt.
        pageIndex = 1;
        listView.stopLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        // Advances the page counter and ends the footer state. No further options are appended,
        // since the whole list is already shown.
        pageIndex++;
        listView.stopLoadMore(true);
    }

    @Override
    public void onStartPullDown() {

    }

    /**
     * Binds each option's text and check mark and handles taps that change the selection shared
     * with the activity.
     */
    class ChouseAdapter extends BaseListAdapter<CustomFieldForm.FieldOption> {

        public ChouseAdapter(List<CustomFieldForm.FieldOption> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_register_post;
        }

        @Override
        protected void bindView(final ViewHolder vh, final CustomFieldForm.FieldOption item, int position) {

            TextView tvName = vh.getTextView(R.id.tv_name);
            tvName.setText(item.getValue());
            ImageView ivCheck = vh.getImageView(R.id.iv_check);
            vh.getLinearLayout(R.id.divider);
            // The check mark is matched by id, not by position, so it follows the option when the
            // list is filtered.
            ivCheck.setVisibility(selectedId == item.getId() ? View.VISIBLE : View.INVISIBLE);
            vh.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    // The loop acts only at i == position. A tap therefore sets selectedId, the
                    // field's value and selectedValue from this row; for example, id 7 becomes the
                    // value "7". notifyDataSetChanged then rebinds the rows so only this one shows
                    // the check.
                    for (int i = 0; i < getCount(); i++) {
                        if (i == position) {
                            selectedId = item.getId();
                            chouseField.setValue(item.getId() + "");
                            selectedValue = item.getValue();
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
