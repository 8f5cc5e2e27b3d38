/*
 * Department picker for a ranking screen. It uses the same on-demand tree and keyword search as
 * the follow screen, but builds on RankingTreeAdapter and the loader's ByMode and ByFlag requests.
 * Clicking a collapsed row asks for its children, which onSubdivision splices in after the parent.
 * Clicking an expanded row removes its descendants from visibleNodes and allNodes, the lists given
 * to the tree adapter. Besides the loader observers, the activity subscribes to EventBus and
 * closes itself when a department-chosen message carries a department with a name. Observers and
 * the EventBus registration are set up in onCreate and released in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.FocusedDepAdapter;
import app.event.Message2;
import app.remote.MomentResponseObserver;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.ParentedEntity;
import com.jalvidor.ms.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import treeview.RankingTreeAdapter;
import treeview.TreeNode;

public class AddFocusedDepartmentActivityForRanking extends TitlebarActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnKeyListener, View.OnClickListener {

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, AddFocusedDepartmentActivityForRanking.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the same screen with request code 1008, so the caller's onActivityResult can tell this
     * launch apart.
     */
    public static void launchForResult(BaseActivity activity) {
        Intent intent = new Intent(activity, AddFocusedDepartmentActivityForRanking.class);
        activity.startActivityForResult(intent, 1008);
    }

    private ListView searchResultView;
    private ListView departmentTreeView;
    private RankingTreeAdapter rankingAdapter;
    private FocusedDepAdapter searchAdapter;
    private ImageView clearButton;
    private EditText searchEdit;
    /**
     * Rows on screen in display order, with each expanded node directly followed by its
     * deeper-level descendants; collapsing depends on this order.
     */
    private LinkedList<TreeNode<ParentedEntity>> visibleNodes;
    /**
     * Loaded nodes still in the tree; appended on load and removed together with their rows on
     * collapse.
     */
    private LinkedList<TreeNode<ParentedEntity>> allNodes;
    /**
     * Keyword of the latest submitted search; onDepartmentList ignores replies for any other
     * keyword.
     */
    private String searchKeyword;
    private UserRequestManager departmentLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_my_focused_dep);
        setTitle(R.string.choose_dep);
        // Registration requires the @Subscribe method further down; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        leftButton.setFocusable(true);
        leftButton.setFocusableInTouchMode(true);
        leftButton.requestFocus();
        // Only title bar slot 1 is configured here, with the cancel text.
        setTitlebarText(1, getString(R.string.cancel));
        setTitlebarShowTextOrDrawable(1, 1);

        searchAdapter = new FocusedDepAdapter();
        searchResultView = (ListView) findViewById(R.id.listSearch);
        searchResultView.setAdapter(searchAdapter);

        clearButton = (ImageView) findViewById(R.id.txtCancel);
        clearButton.setOnClickListener(this);
        // Hidden until the text watcher reacts to the first change in the search field.
        clearButton.setVisibility(View.INVISIBLE);

        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnKeyListener(this);
        searchEdit.addTextChangedListener(new RankingSearchWatcher());

        departmentTreeView = (ListView) findViewById(R.id.treeViewDepartment);
        visibleNodes = new LinkedList<TreeNode<ParentedEntity>>();
        allNodes = new LinkedList<TreeNode<ParentedEntity>>();
        // The adapter receives these same lists, so edits made to them here need
        // notifyDataSetChanged to appear.
        rankingAdapter = new RankingTreeAdapter(visibleNodes, allNodes);
        departmentTreeView.setAdapter(rankingAdapter);
        departmentTreeView.setOnItemClickListener(this);

        showProgress(getString(R.string.data_loading));

        appRuntime.registerObserver(selectionListener);
        appRuntime.registerObserver(departmentCallback);

        departmentLoader = (UserRequestManager) appRuntime.getManager(1);
        // Top level as parent id 0 at level 0, in the same argument order as the expand call in
        // onItemClick.
        departmentLoader.getSubdivisionsByMode(0,0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(selectionListener);
        appRuntime.unregisterObserver(departmentCallback);
        EventBus.getDefault().unregister(this);
    }

    private ResponseDispatcher departmentCallback = new ResponseDispatcher() {
        @Override
        public void onSubdivision(boolean isSuccess, int parentId, int level, List<ParentedEntity> subdivisions) {
            // A null or empty reply adds nothing, but still refreshes the list and dismisses the
            // progress.
            if (subdivisions != null && subdivisions.size() > 0) {
                // The children of one reply share a parent, so the first child's parent_id
                // identifies the parent row.
                int parentenEntityId = subdivisions.get(0).parent_id;
                int nodeIndex = -1;
                // For the top-level reply (parentId 0), or when no visible row matches, nodeIndex
                // stays -1 and the children go in from index 0.
                if (parentId > 0) {
                    for (int i = 0; i < visibleNodes.size(); i++) {
                        ParentedEntity entity = visibleNodes.get(i).getData();
                        if (entity.id == parentenEntityId) {
                            nodeIndex = i;
                            break;
                        }
                    }
                }
                for (int i = 0; i < subdivisions.size(); i++) {
                    ParentedEntity entity = subdivisions.get(i);
                    TreeNode<ParentedEntity> node = new TreeNode<ParentedEntity>(entity, entity.name, level, Integer.toString(entity.id), Integer.toString(entity.parent_id), entity.has_subdivision, false);
                    // Keeps reply order directly after the parent: a parent at index 1 with two
                    // children puts them at 2 and 3.
                    int insertIndex = nodeIndex + i + 1;
                    visibleNodes.add(insertIndex, node);
                    allNodes.add(node);
                }
            }
            rankingAdapter.notifyDataSetChanged();
            dismissProgress();
        }

        @Override
        public void onDepartmentList(boolean isSuccess, String keyword, List<Department> departmentList) {
            // Ignores replies to earlier searches, or replies with no keyword, so only the latest
            // keyword's results are shown.
            if (keyword == null || !keyword.equals(searchKeyword)) {
                return;
            }
            dismissProgress();
            if (searchResultView.getVisibility() != View.VISIBLE) {
                searchResultView.setVisibility(View.VISIBLE);
            }
            searchAdapter.setItems(departmentList);
            searchAdapter.notifyDataSetChanged();
        }
    };

    private void search() {
        String keyword = searchEdit.getText().toString();
        // An empty keyword only shows a toast; nothing is requested and the views are left
        // unchanged.
        if (keyword == null || keyword.length() == 0) {
            Toast.makeText(this, R.string.input_the_search_keyword, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(getString(R.string.loading_data));
        // Stored before the request so that the matching reply passes the check in
        // onDepartmentList.
        this.searchKeyword = keyword;
        departmentLoader.listDepartmentsByFlag(keyword);
        BaseActivity.closeInputMethod(this);
        // Results replace the tree until the clear button or back brings the tree back.
        if (searchResultView.getVisibility() != View.VISIBLE) {
            searchResultView.setVisibility(View.VISIBLE);
        }
        if (departmentTreeView.getVisibility() != View.GONE) {
            departmentTreeView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send and Done both start a search; returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on key-down keeps one Enter press to a single request.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // With results on screen, back clears the search instead of leaving the page.
        if (searchResultView.getVisibility() == View.VISIBLE) {
            onClick(findViewById(R.id.txtCancel));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txtCancel) {
            // Setting empty text also makes the watcher hide the clear button.
            searchEdit.setText("");
            searchAdapter.clearItems();
            BaseActivity.closeInputMethod(this);
            if (searchResultView.getVisibility() != View.GONE) {
                searchResultView.setVisibility(View.GONE);
            }
            if (departmentTreeView.getVisibility() != View.VISIBLE) {
                departmentTreeView.setVisibility(View.VISIBLE);
            }
        }
    }

    private MomentResponseObserver selectionListener = new MomentResponseObserver() {
        @Override
        public void onDepartmentFollowed(boolean success, Department dep, int departmentId) {
            // Both adapters record the new state, but only the visible list is redrawn now.
            searchAdapter.updateItemState(success, dep, departmentId);
            if (searchResultView.getVisibility() == View.VISIBLE) {
                searchAdapter.notifyDataSetChanged();
            }
            rankingAdapter.updateState(success, dep, departmentId);
            if (departmentTreeView.getVisibility() == View.VISIBLE) {
                rankingAdapter.notifyDataSetChanged();
            }
        }
    };

    private class RankingSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (clearButton != null) {
                // Empty text removes the button from layout (GONE); any text shows it.
                if (s != null && s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The node comes from the row view's tag, not from the position.
        TreeNode<ParentedEntity> parentNode = (TreeNode<ParentedEntity>) view.getTag();
        Department parentData = parentNode.getData();
        if (parentNode.isExpanded()) {
            // 收起：移除该节点的所有子孙节点
            int parentIndex = visibleNodes.indexOf(parentNode);
            // Descendants sit right after the node with a deeper level, so rows are removed until
            // the next node at the same or a shallower level.
            while (parentIndex >= 0 && parentIndex + 1 < visibleNodes.size()
                    && visibleNodes.get(parentIndex + 1).getLevel() > parentNode.getLevel()) {
                // Removing at parentIndex + 1 pulls the next row into that slot. For example, with
                // the parent at index 2 on level 1 followed by levels 2, 3 and 1, the loop removes
                // two rows and stops at the level-1 row. If the node is not found (index -1),
                // nothing is removed.
                TreeNode<ParentedEntity> persisted = visibleNodes.remove(parentIndex + 1);
                allNodes.remove(persisted);
            }
            parentNode.setExpanded(false);
            rankingAdapter.notifyDataSetChanged();
        } else {
            showProgress(getString(R.string.data_loading));
            // Marked expanded before the reply; onSubdivision places the children after this row
            // by parent_id, one level deeper.
            parentNode.setExpanded(true);
            departmentLoader.getSubdivisionsByMode(parentData.id,parentNode.getLevel() + 1);
        }
    }

    // 选中部门后关闭当前页面
    @Subscribe
    public void onEventMainThread(Message2 msg) {
        // Any exception, such as malformed JSON in msg.data, is printed and ignored, and the page
        // then stays open.
        try {
            if (msg == null) {
                return;
            }
            // Tree selection: the string form of msg.data is parsed as a TreeNode, and the page
            // closes only when that node carries data with a non-empty name.
            if (msg.code == Message2.CODE_DEP_CHOOSE) {
                if (msg.data != null) {
                    String dep = msg.data.toString();
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic type, so Gson builds the node's data as
                    // ParentedEntity rather than a plain map.
                    Type type = new TypeToken<TreeNode<ParentedEntity>>() {
                    }.getType();
                    TreeNode<ParentedEntity> node = gson.fromJson(dep, type);
                    if (node != null && node.getData() != null && !TextUtils.isEmpty(node.getData().name)) {
                        finish();
                    }
                }
            }
            // Search selection is checked separately from the tree case: the data is parsed as a
            // Department, and the page closes on a non-empty name.
            if (msg != null && msg.code == Message2.CODE_DEP_CHOOSE_SEARCH) {
                if (msg.data != null) {
                    String dep = msg.data.toString();
                    Gson gson = new Gson();
                    Department d = gson.fromJson(dep, Department.class);
                    if (d != null && d.name != null && !TextUtils.isEmpty(d.name)) {
                        finish();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
