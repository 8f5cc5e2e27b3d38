/*
 * Shows the department tree for picking departments to follow, plus a keyword search that swaps
 * the tree for a result list. The tree starts with the top level and grows on demand. Clicking a
 * collapsed row requests its children, and onSubdivision splices them into visibleNodes right
 * after their parent. Clicking an expanded row removes its descendant rows. visibleNodes and
 * allNodes are the lists handed to the tree adapter, so each change to them is followed by
 * notifyDataSetChanged. Search replies arrive through onDepartmentList, and follow-state changes
 * arrive through selectionListener, which updates both adapters.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import app.adapter.FocusedDepartmentAdapter;
import app.remote.MomentResponseObserver;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.ParentedEntity;
import com.jalvidor.ms.R;

import java.util.LinkedList;
import java.util.List;

import treeview.DepartmentTreeAdapter;
import treeview.TreeNode;

/**
 * The activity itself handles tree row clicks, the search field's key and editor actions, and the
 * clear button; the two response observers are registered in onCreate and released in onDestroy.
 */
public class AddFocusedDepartmentActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnKeyListener, View.OnClickListener {

    /**
     * Starts the screen with no extras; all state is built in onCreate.
     */
    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, AddFocusedDepartmentActivity.class);
        activity.startActivity(intent);
    }

    private ListView searchResultView;
    private ListView departmentTreeView;
    private DepartmentTreeAdapter departmentAdapter;
    private FocusedDepartmentAdapter searchAdapter;
    private ImageView clearButton;
    private EditText searchEdit;
    /**
     * Rows currently shown, in display order: each expanded node is followed directly by its
     * descendants, which have deeper levels. Collapsing depends on this order.
     */
    private LinkedList<TreeNode<ParentedEntity>> visibleNodes;
    /**
     * Nodes loaded and still in the tree; they are appended when loaded and removed together with
     * their rows on collapse.
     */
    private LinkedList<TreeNode<ParentedEntity>> allNodes;
    /**
     * Keyword of the latest submitted search; replies for any other keyword are dropped.
     */
    private String searchKeyword;
    private UserRequestManager departmentLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_my_focused_dep);
        setTitle(R.string.add_focused_dep2);

        // Focus starts on the title bar button instead of the search field.
        leftButton.setFocusable(true);
        leftButton.setFocusableInTouchMode(true);
        leftButton.requestFocus();

        setTitlebarText(2, getString(R.string.finish));
        setTitlebarClickListener(2, null);
        setTitlebarShowTextOrDrawable(2, 1);

        setTitlebarText(1, getString(R.string.cancel));
        setTitlebarShowTextOrDrawable(1, 1);

        searchAdapter = new FocusedDepartmentAdapter();
        searchResultView = (ListView) findViewById(R.id.listSearch);
        searchResultView.setAdapter(searchAdapter);

        clearButton = (ImageView) findViewById(R.id.txtCancel);
        clearButton.setOnClickListener(this);
        // Hidden at first; the text watcher shows or hides it as the search text changes.
        clearButton.setVisibility(View.INVISIBLE);

        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnKeyListener(this);
        searchEdit.addTextChangedListener(new DepartmentSearchWatcher());

        departmentTreeView = (ListView) findViewById(R.id.treeViewDepartment);
        visibleNodes = new LinkedList<TreeNode<ParentedEntity>>();
        allNodes = new LinkedList<TreeNode<ParentedEntity>>();
        // The same list objects are given to the adapter, so edits made to them here only appear
        // after notifyDataSetChanged.
        departmentAdapter = new DepartmentTreeAdapter(visibleNodes, allNodes);
        departmentTreeView.setAdapter(departmentAdapter);
        departmentTreeView.setOnItemClickListener(this);

        // Dismissed in onSubdivision once the top level arrives.
        showProgress(getString(R.string.data_loading));

        // Both observers are registered before the first request is sent.
        appRuntime.registerObserver(selectionListener);
        appRuntime.registerObserver(departmentCallback);

        departmentLoader = (UserRequestManager) appRuntime.getManager(1);
        // Requests the top level as parent id 0 at level 0, in the same argument order as the
        // expand call in onItemClick.
        departmentLoader.getSubdivisions(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(selectionListener);
        appRuntime.unregisterObserver(departmentCallback);
    }

    private ResponseDispatcher departmentCallback = new ResponseDispatcher() {
        @Override
        public void onSubdivision(boolean isSuccess, int parentId, int level, List<ParentedEntity> subdivisions) {
            // An empty or null list adds no rows, but the list is still refreshed and the progress
            // still dismissed.
            if (subdivisions != null && subdivisions.size() > 0) {
                // The children in one reply share a parent, so the first child's parent_id is used
                // to locate the parent row.
                int parentenEntityId = subdivisions.get(0).parent_id;
                int nodeIndex = -1;
                // For the top-level request (parentId 0), or when no visible row matches,
                // nodeIndex stays -1 and the children are inserted from index 0.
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
                    // Each new node starts collapsed, at the level the request asked for.
                    TreeNode<ParentedEntity> node = new TreeNode<ParentedEntity>(entity, entity.name, level, Integer.toString(entity.id), Integer.toString(entity.parent_id), entity.has_subdivision, false);
                    // Children follow the parent in reply order: with the parent at index 3 and
                    // three children, they land at 4, 5 and 6.
                    int insertIndex = nodeIndex + i + 1;
                    visibleNodes.add(insertIndex, node);
                    allNodes.add(node);
                }
            }
            departmentAdapter.notifyDataSetChanged();
            dismissProgress();
        }

        @Override
        public void onDepartmentList(boolean isSuccess, String keyword, List<Department> departmentList) {
            // Drops replies to older searches, or replies with no keyword, so a slow reply cannot
            // overwrite newer results.
            if (keyword == null || !keyword.equals(searchKeyword)) {
                return;
            }
            dismissProgress();
            if (searchResultView.getVisibility() != View.VISIBLE) {
                searchResultView.setVisibility(View.VISIBLE);
            }
            searchAdapter.setDepartments(departmentList);
            searchAdapter.notifyDataSetChanged();
        }
    };

    private void search() {
        String keyword = searchEdit.getText().toString();
        // Empty input only shows a toast; no request is sent and the views stay as they are.
        if (keyword == null || keyword.length() == 0) {
            Toast.makeText(this, R.string.input_the_search_keyword, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(getString(R.string.loading_data));
        // Recorded before the request so that onDepartmentList accepts only the reply to this
        // keyword.
        this.searchKeyword = keyword;
        departmentLoader.listDepartments(keyword);
        BaseActivity.closeInputMethod(this);
        // The result list replaces the tree until the clear button or back restores it.
        if (searchResultView.getVisibility() != View.VISIBLE) {
            searchResultView.setVisibility(View.VISIBLE);
        }
        if (departmentTreeView.getVisibility() != View.GONE) {
            departmentTreeView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both Send and Done start a search; returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter searches, so one press sends one request.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // While results are shown, back clears the search and returns to the tree instead of
        // closing the screen.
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
            // Emptying the text also makes the watcher hide this clear button.
            searchEdit.setText("");
            searchAdapter.clear();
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
            // Both adapters take the new state, but only the list on screen is redrawn now.
            searchAdapter.applyState(success, dep, departmentId);
            if (searchResultView.getVisibility() == View.VISIBLE) {
                searchAdapter.notifyDataSetChanged();
            }
            departmentAdapter.updateState(success, dep, departmentId);
            if (departmentTreeView.getVisibility() == View.VISIBLE) {
                departmentAdapter.notifyDataSetChanged();
            }
        }
    };

    private class DepartmentSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            if (clearButton != null) {
                // Empty text hides the button completely (GONE); any text shows it.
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
        // The node is read from the row view's tag rather than looked up by position.
        TreeNode<ParentedEntity> parentNode = (TreeNode<ParentedEntity>) view.getTag();
        Department parentData = parentNode.getData();
        if (parentNode.isExpanded()) {
            // 收起：移除该节点的所有后代节点
            int parentIndex = visibleNodes.indexOf(parentNode);
            // Scans forward past every deeper row to find where the subtree ends. For example,
            // with the parent at index 2 on level 1 and the next rows at levels 2, 2, 3 and 1,
            // containerSize stops at 6, and rows 5, 4 and 3 are removed.
            int containerSize = parentIndex + 1;
            while (containerSize < visibleNodes.size() && visibleNodes.get(containerSize).getLevel() > parentNode.getLevel()) {
                containerSize++;
            }
            // Collapse walks backwards so removing by index does not shift rows still to be
            // checked. Every row after the node with a deeper level is a descendant, so children
            // and the rows of any expanded child are all removed.
            for (int i = containerSize - 1; i > parentIndex; i--) {
                TreeNode<ParentedEntity> persisted = visibleNodes.get(i);
                visibleNodes.remove(i);
                // Also removed from allNodes, so that list only holds nodes still in the tree;
                // expanding again requests the children anew.
                allNodes.remove(persisted);
            }
            parentNode.setExpanded(false);
            departmentAdapter.notifyDataSetChanged();
        } else {
            showProgress(getString(R.string.data_loading));
            // Marked expanded before the reply arrives; onSubdivision then inserts the children
            // after this row, matched by parent_id, one level deeper.
            parentNode.setExpanded(true);
            departmentLoader.getSubdivisions(parentData.id, parentNode.getLevel() + 1);
        }
    }
}
