/*
 * Lets the user pick staff from an organisation tree, a recent-contacts branch or a name search,
 * and hands the picks back to the caller; for the question-detail type it sends them as question
 * invitees instead. onCreate registers the response listeners and builds the views before initData
 * asks for the top departments, whose response seeds allItems and visibleItems. Tapping an
 * unexpanded org or dept node requests its children. LoadContactsTask then copies visibleItems
 * into workingItems, inserts child nodes there off the main thread and copies the result back. The
 * selection lives in the shared ContactManager, and staffObserver shows the right title button
 * from it; onBack reads that selection, stores each pick as a recent contact and finishes.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.OrgStructureEn;
import com.jalvidor.base.common.entity.QuestionReceiversEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGInvitedPeopleEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentLatestContact;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenu;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenuCreator;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenuItem;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenuListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.adapter.ChosenPeopleAdapter;
import app.adapter.ContactListAdapter;

import app.helper.OnFeedbackClickListener;

import app.runtime.ApiResponse;

import com.jalvidor.base.ui.contacts.ContactManager;

import app.db.dao.RecentContactDao;

import treeview.ContactTreeAdapter;
import treeview.TreeAdapter;
import treeview.TreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class InvitePersonActivity extends TitlebarActivity {
    /**
     * Bundle key for the preselected contacts passed in by launch, and for the list returned in
     * the result.
     */
    public static final String INTENT_LIST_KEY = "list";

    /**
     * Values of the "type" extra. The type picks the title, search hint, right button label,
     * self-exclusion in search results and the four-person limit; onCreate uses
     * TYPE_NEW_INVITE_ANSWER when the extra is absent.
     */
    public static final int TYPE_NEW_INVITE_ANSWER = 0;

    public static final int TYPE_at_SOME_BODY = 1;

    public static final int TYPE_DETAIL_INVITE_ANSWER = 2;

    public static final int TYPE_CHOOSE_LIVE_TARGET = 3;


    /**
     * Read once in onCreate, before initView and initData, since both branch on it.
     */
    private int type;
    public static final String INTENT_QUESTION_DETAIL = "question_detail";


    /**
     * The same list instance backs chosenAdapter, so it is refilled in place rather than replaced.
     * reloadSelectedStaff and onBack refill it from ContactManager, and swipe-delete removes from
     * it by position.
     */
    private ArrayList<ContactEn> selectedContacts;

    private LinearLayout chosenLayout;
    private SwipeMenuListView chosenListView;
    private ChosenPeopleAdapter chosenAdapter;

    private EditText searchEditText;
    private ListView searchListView;
    private List<ContactEn> searchResults;
    private ContactListAdapter searchAdapter;
    private ImageView clearButton;
    private EmptyEmbeddedContainer emptyContainer;

    private ListView contactListView;

    //通讯录适配器
    private TreeAdapter<ContactEn> contactAdapter;

    //通讯录列表
    private LinkedList<TreeNode<ContactEn>> allItems;           //包括未展开节点
    private LinkedList<TreeNode<ContactEn>> visibleItems;       //仅展开和叶节点
    /**
     * Only LoadContactsTask touches it: it is reset from visibleItems before the background step
     * and copied back after it.
     */
    private LinkedList<TreeNode<ContactEn>> workingItems;       //操作中

    /**
     * Adapter position of the last tapped tree row; LoadContactsTask uses it to mark that row
     * expanded when a load brings no children.
     */
    private int selectedPosition;

    //最近联系人前缀
    public static final String PRE_LATEST = "latest:";

    //组织机构ID
    private String orgId;

    //部门ID
    private String deptId;

    //问题信息
    private LGProblemEn questionDetail;

    private ResponseDispatcher contactListener = new ResponseDispatcher() {
        @Override
        public void onStaffAndDepartment(boolean status, ApiResponse<OrgStructureEn> response) {
            if (status) {
                // The extras key names the tree node the result belongs to, and its prefix decides
                // how LoadContactsTask parses the response.
                String parentId = response.extras.getString("elementId");
                (new LoadContactsTask(parentId)).execute(response);
            } else {
                // On failure only the progress dialog is dismissed, and the tree stays as it was.
                dismissProgress();
            }

        }

        @Override
        public void onStaffByName(boolean status, ArrayList<ContactEn> obj) {
            // The chosen-people panel is hidden and the empty view reset first. A failed search
            // therefore leaves the list that searchContacts already cleared, shown in the normal
            // empty style.
            dismissProgress();
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            chosenLayout.setVisibility(View.GONE);
            if (status && obj != null) {
                searchResults.clear();
                // For the live-target type the signed-in user is dropped. The stored id is a
                // string and ContactEn.user_id an int, so the int is converted before comparing:
                // 42 becomes "42", equals "42", and is skipped.
                if (type == TYPE_CHOOSE_LIVE_TARGET) {
                    for (ContactEn contactEn : obj) {
                        if (!UserInfo2.getInstance(InvitePersonActivity.this).user_id.equals(String.valueOf(contactEn.user_id))) {
                            searchResults.add(contactEn);
                        }
                    }
                } else {
                    searchResults.addAll(obj);
                }

                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                // The no-data style is set only after a successful search that found nothing.
                if (searchResults.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }

                closeKeyboard(currentActivity, searchEditText);
            }
        }

        @Override
        public void onTopDepartments(boolean status, ArrayList<DepartmentEn> o) {

            // The recent-contacts root is always added first at level 0, even when the department
            // list is null, so it is adapter item 0; LoadContactsTask relies on this for
            // PRE_LATEST loads.
            TreeNode latestNode = new TreeNode(null, getString(R.string.moments_latest_contacts), 0, PRE_LATEST, "", true, false);
            allItems.add(latestNode);
            visibleItems.add(latestNode);

            if (o != null) {
                //一级部门
                for (DepartmentEn de : o) {
                    // Top departments get the "org:" prefix and an empty parent key. The prefix is
                    // what itemClickListener and the child lookups match on.
                    TreeNode orgNode = new TreeNode(null, de.department_name, 0, "org:" + de.department_id, "", true, false);
                    allItems.add(orgNode);
                    visibleItems.add(orgNode);
                }

                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            }

            dismissProgress();
        }
    };

    /**
     * Shows a success toast when respAddInvite reports success.
     */
    private ApiResponseRouter inviteListener = new ApiResponseRouter() {
        @Override
        public void respAddInvite(boolean status, int statusCode) {
            if (status) {
                ArrayList<LGInvitedPeopleEn> invitedPeoples = new ArrayList<>();
                for (int i = 0; i < selectedContacts.size(); i++) {
                    LGInvitedPeopleEn lgInvitedPeopleEn = new LGInvitedPeopleEn();
                    lgInvitedPeopleEn.setInvitee_id(selectedContacts.get(i).user_id + "");
                    lgInvitedPeopleEn.setInvitee_name(selectedContacts.get(i).account_name);
                    invitedPeoples.add(lgInvitedPeopleEn);
                }
                ToastUtil.showToast(currentActivity, R.string.invite_success);
            }
        }
    };

    private Observer staffObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // The right title button shows only while something is selected. For the live-target
            // type it stays visible, so an empty choice can still be saved.
            boolean isEnable = !ContactManager.getInstance().isEmpty();
            if (type == TYPE_CHOOSE_LIVE_TARGET) {
                setRightTextVisible(true);
            } else {
                setRightTextVisible(isEnable);
            }

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            TreeNode<ContactEn> node = (TreeNode<ContactEn>) contactAdapter.getItem(position);

            // Only unexpanded group rows trigger a load. Keys of other shapes, such as "peo:"
            // staff rows or "latest:" children, match none of the branches below, so the tap does
            // nothing.
            if (!node.isExpanded()) {
                String key = node.getKey();
                if (key.startsWith("org:")) {
                    showProgress(getString(R.string.data_loading));
                    // "org:17" becomes "17" for the id; the full key is also sent with the
                    // request.
                    orgId = key.replace("org:", "");
                    ((UserRequestManager) appRuntime.getManager(1)).listStaffAndDepartment(orgId, key);
                } else if (key.startsWith("dept:")) {
                    deptId = key.replace("dept:", "");
                    showProgress(getString(R.string.data_loading));
                    ((UserRequestManager) appRuntime.getManager(1)).listStaffAndDepartment(deptId, key);
                } else if (key.equals(PRE_LATEST)) {
                    // Recent contacts come from the local database, so an empty response is built
                    // here and passed straight to LoadContactsTask, which ignores it for this key.
                    ApiResponse<OrgStructureEn> response = new ApiResponse<>();
                    OrgStructureEn data = new OrgStructureEn();
                    data.department_vo_list = new ArrayList<>();
                    data.staff_vo_list = new ArrayList<>();
                    response.data = data;
                    (new LoadContactsTask(key)).execute(response);
                }

            } else {
                // An already expanded row is collapsed or re-expanded locally, without another
                // request.
                contactAdapter.toggle(node);
                contactAdapter.notifyDataSetChanged();
            }

        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Clearing the text fires the TextWatcher, which also hides the empty container and
            // restores list visibility.
            if (i == R.id.txtCancel) {
                searchEditText.setText("");
                clearButton.setVisibility(View.GONE);

            }

        }
    };

    /**
     * Maps stored recent contacts to ContactEn so addContactNodes can treat them like staff. Only
     * name, department name, avatar URL and id are copied, and the string id is parsed to an int
     * ("42" to 42).
     */
    private ArrayList<ContactEn> toContacts(List<MomentLatestContact> latestContacts) {
        ArrayList<ContactEn> contacts = new ArrayList<>();
        for (MomentLatestContact mlc : latestContacts) {
            ContactEn contact = new ContactEn();
            contact.staff_name = mlc.getUserName();
            contact.department_name = mlc.getDeptName();
            contact.header_url = mlc.getHeaderImageUrl();
            contact.user_id = Integer.parseInt(mlc.getUserId());

            contacts.add(contact);
        }
        return contacts;
    }

    /****
     * 更新选人列表
     */
    private void updateListVisibility() {
        // For the live-target type the tree is replaced by the chosen list. For every type an
        // empty chosen list is then hidden, so that check wins when nothing is selected.
        if (type == TYPE_CHOOSE_LIVE_TARGET) {
            contactListView.setVisibility(View.GONE);
            chosenListView.setVisibility(View.VISIBLE);
        }
        if (chosenAdapter.getCount() == 0) {
            chosenListView.setVisibility(View.GONE);
        }

    }

    /***
     * 重新加载已选择的人员
     */
    private void reloadSelectedStaff() {
        // Refills selectedContacts in place, so chosenAdapter, which holds the same list, sees
        // ContactManager's current selection. Failures are only logged.
        try {
            selectedContacts.clear();
            selectedContacts.addAll(ContactManager.getInstance().getSelectedContacts());
        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, "onActivityResult -- List<UserBean> ");
        }
    }

    private void searchContacts() {
        try {

            // The text is trimmed, so input of only spaces counts as empty and is cleared.
            String content = searchEditText.getText().toString().trim();

            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(currentActivity, getString(R.string.hint_search_content));
                searchEditText.setText("");
            } else {
                // Asks for at most 100 matches. Old results are cleared and the empty container
                // shown while the request runs; results arrive in contactListener.onStaffByName.
                showProgress(getString(R.string.data_loading));
                ((UserRequestManager) appRuntime.getManager(1)).listStaffByName(content, 100);
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                emptyContainer.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, "mClickListener -- R.id.edittext_layout_Btn");
        }

        // Runs whether or not a search was sent.
        reloadSelectedStaff();
    }

    /***
     * 设置右滑删除:删除已选的了
     */
    private void setupSwipeMenu(SwipeMenuListView chosenListView) {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds a single delete action per row, so it is always menu index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                // The width is given in dp and converted to pixels for the screen density.
                deleteItem.setWidth(EnvironmentUtils.dip2px(90));

                String str = "删除";
                deleteItem.setTitle(str);

                deleteItem.setTitleSize(15);

                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);
            }
        };

        chosenListView.setMenuCreator(creator);

        chosenListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        switch (index) {
                            case 0:
                                //去掉已选择
                                ContactEn contactEn = chosenAdapter.getItem(position);
                                // Removes the row by position from selectedContacts, which is also
                                // the adapter's list. The same contact is then deselected in
                                // ContactManager so the two stay in step.
                                selectedContacts.remove(position);
                                ContactManager.getInstance().deselect(contactEn);
                                chosenAdapter.notifyDataSetChanged();

                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * Inserts child department nodes into workingItems and returns their parent node. Returns null
     * when the list is null, no parent is found or an exception occurs. The parent is looked up
     * only until the first department whose parent id matches an "org:" or "dept:" key; every
     * later department goes under that same parent, and departments before it are skipped.
     */
    private TreeNode loadSubDepartments(List<DepartmentEn> departments) {
        if (departments == null) {
            return null;
        }
        TreeNode currentNode = null;
        try {
            int nodeIndex = 0;
            for (DepartmentEn item : departments) {
                //找到父亲节点
                TreeNode node;
                if (currentNode == null) {
                    for (int m = 0; m < workingItems.size(); m++) {
                        node = workingItems.get(m);
                        // The parent may be a top-level org node or a nested dept node, so both
                        // prefixes are tried with the same id.
                        if ((("org:" + item.department_parent_id).equals(node.getKey())) || ("dept:" + item.department_parent_id).equals(node.getKey())) {
                            nodeIndex = m;
                            currentNode = node;
                            break;
                        }
                    }
                }
                if (currentNode != null) {
                    // The child is one level deeper and takes the parent's key as its parent key.
                    // Example: under "org:5" at level 0, department 9 becomes "dept:9" at level 1.
                    TreeNode departmentNode = new TreeNode(null, item.department_name, currentNode.getLevel() + 1, "dept:" + item.department_id, currentNode.getKey(), true, false);
                    boolean alreadyListed = false;
                    for (TreeNode nodeTemp : workingItems) {
                        // Nodes equal by TreeNode.equals are skipped, so reopening a node does not
                        // list its children twice.
                        if (nodeTemp.equals(departmentNode)) {
                            alreadyListed = true;
                            break;
                        }
                    }
                    if (!alreadyListed) {
                        // Insertion starts at the parent's index and moves forward, keeping
                        // response order. With the parent at index 2, A goes to 2, B goes to 3,
                        // and the parent ends up at 4.
                        workingItems.add(nodeIndex, departmentNode);
                        nodeIndex++;
                    }
                }
            }
            FLog.d("InvitePersonActivity", ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson end <<<<<<<<<");
        } catch (Exception ex) {
            FLog.e("InvitePersonActivity", ex, ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson <<<<<<<<<");
            return null;
        }
        return currentNode;
    }

    /**
     * Inserts a node for each contact at its parent's index in workingItems and returns the last
     * parent matched. Returns null for a null list, no match or an exception. Recent contacts go
     * under the PRE_LATEST root with keys like "latest:42"; other contacts go under the "dept:" or
     * "org:" node whose id equals their department_id, with keys like "peo:42".
     */
    private TreeNode addContactNodes(List<ContactEn> contacts, boolean isRecent) {
        if (contacts == null) {
            return null;
        }
        TreeNode currentNode = null;
        try {
            for (ContactEn contactEn : contacts) {
                for (int m = 0; m < workingItems.size(); m++) {
                    TreeNode node = workingItems.get(m);
                    // The recent-root test comes first for each row, so with isRecent true a
                    // contact is placed as soon as the scan reaches the PRE_LATEST node.
                    if (PRE_LATEST.equals(node.getKey()) && isRecent) {
                        currentNode = node;
                        String recentKey = PRE_LATEST + contactEn.user_id;
                        TreeNode treeNode = new TreeNode(contactEn, "", node.getLevel() + 1, recentKey, node.getKey(), false, false);
                        // contains relies on TreeNode.equals, so an equal node already present is
                        // not added again.
                        if (!workingItems.contains(treeNode)) {
                            // Inserting at m puts the new row before its parent and shifts the
                            // parent down. The break stops the scan, so the shifted parent is not
                            // matched twice for one contact.
                            workingItems.add(m, treeNode);
                        }
                        break;
                    }
                    if (("dept:" + contactEn.department_id).equals(node.getKey()) || ("org:" + contactEn.department_id).equals(node.getKey())) {
                        currentNode = node;
                        TreeNode treeNode = new TreeNode(contactEn, "", node.getLevel() + 1, "peo:" + contactEn.user_id, node.getKey(), false, false);
                        if (!workingItems.contains(treeNode)) {
                            workingItems.add(m, treeNode);
                        }
                        break;
                    }
                }

            }


        } catch (Exception ex) {
            FLog.e("InvitePersonActivity", ex, ">>>>>>>>>> OnGetContact <<<<<<<<<");
            return null;
        }
        return currentNode;
    }


    private void setRightTextVisible(boolean isEnable) {
        // rightText comes from TitlebarActivity; GONE, unlike INVISIBLE, also frees its space.
        rightText.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /***
     * 发问题回答邀请
     */
    private boolean sendQuestionInvite() {
        // Returns true for the question-detail type whatever happens inside, which makes onBack
        // stop before setting a result. Other types get false and continue.
        if (type == TYPE_DETAIL_INVITE_ANSWER) {

            try {
                // With nothing selected or no question, no request is sent.
                if (selectedContacts == null || selectedContacts.isEmpty() || questionDetail == null) {
                    return true;
                }
                String[] invitees = new String[selectedContacts.size()];
                for (int i = 0; i < selectedContacts.size(); i++) {
                    // Ids are sent as strings: user 42 becomes "42".
                    invitees[i] = selectedContacts.get(i).user_id + "";
                }
                RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
                QuestionReceiversEn entity = new QuestionReceiversEn();
                entity.question_id = questionDetail.getId();
                entity.receivers = invitees;

                dataManager.addQuestionInvitee(entity);

            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, "onActivityResult -- INS_ADD_LG_INVITE");
            }
            return true;
        }
        return false;
    }

    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view without a window token is not attached, so nothing is hidden for it or for null.
        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /***
     * 初始化数据
     */
    private void initData() {
        // A missing intent or missing extras leave both fields null; a null list is replaced
        // below.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                bundle.setClassLoader(UserInfo2.class.getClassLoader());
                bundle.setClassLoader(LGProblemEn.class.getClassLoader());
                selectedContacts = bundle.getParcelableArrayList(INTENT_LIST_KEY);
                questionDetail = bundle.getParcelable(INTENT_QUESTION_DETAIL);

            }
        }


        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }

        // Resetting first drops any selection left in the shared ContactManager singleton. The
        // observer is registered before the preselected contacts are added, so it can react to
        // them.
        ContactManager.getInstance().reset();
        //观察ContactManager
        ContactManager.getInstance().registerObserver(staffObserver);
        ContactManager.getInstance().addContacts(selectedContacts);

        allItems = new LinkedList<>();
        visibleItems = new LinkedList<>();
        workingItems = new LinkedList<>();

        //请求数据
        if (type != TYPE_CHOOSE_LIVE_TARGET) {
            // Live-target mode skips the tree request and relies on search and the chosen list.
            showProgress(getString(R.string.data_loading));
            ((UserRequestManager) appRuntime.getManager(1)).listTopDepartments();
        }

        // The adapter reads the same allItems and visibleItems lists that onTopDepartments and
        // LoadContactsTask change. Their changes show after notifyDataSetChanged or toggle.
        contactAdapter = new ContactTreeAdapter(allItems, visibleItems, true);
        contactListView.setAdapter((ContactTreeAdapter) contactAdapter);
        contactListView.setOnItemClickListener(itemClickListener);

        //初始化已选人员
        chosenAdapter = new ChosenPeopleAdapter(currentActivity, selectedContacts, false);
        chosenListView.setAdapter(chosenAdapter);

        //搜索部分
        searchResults = new ArrayList<>();
        searchAdapter = new ContactListAdapter(currentActivity, searchResults, true, type);
        searchListView.setAdapter(searchAdapter);

        // Must run after chosenAdapter exists, since updateListVisibility reads its count.
        updateListVisibility();
    }

    /**
     * Must run before initData, which attaches adapters and listeners to the views found here.
     */
    private void initView() {
        //头部
        setTitlebarShowTextOrDrawable(1, 1);
        // Title slot 1 shows the cancel text. Slot 2 shows save or finish, and its click confirms
        // the selection through onBack(true).
        setTitlebarText(1, R.string.cancel);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarText(2, type == TYPE_CHOOSE_LIVE_TARGET ? getString(R.string.signature_save) : getString(R.string.finish));
        // Hidden until staffObserver sees a selection.
        setRightTextVisible(false);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                onBack(true);
                return false;
            }
        });

        //已选择
        chosenLayout = (LinearLayout) findViewById(R.id.ll_live_chosen);
        chosenListView = (SwipeMenuListView) findViewById(R.id.lv_live_chosen_people);
        setupSwipeMenu(chosenListView);

        //搜索
        searchEditText = (EditText) findViewById(R.id.edittext_layout_ET);
        searchEditText.setHint(type == TYPE_CHOOSE_LIVE_TARGET ? R.string.search_name : R.string.search);
        searchListView = (ListView) findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        //设置空白容器的样式
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.search_no_result));

        clearButton = (ImageView) findViewById(R.id.txtCancel);
        clearButton.setOnClickListener(cancelClickListener);
        clearButton.setVisibility(View.GONE);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionCode, KeyEvent event) {
                // event is null for IME actions, so it is checked for null before its key code
                // is read.
                if (actionCode == EditorInfo.IME_ACTION_SEND || actionCode == EditorInfo.IME_ACTION_DONE || actionCode == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // Enter on a hardware keyboard, or the send, done or search IME action, starts
                    // the search; returning true consumes the action.
                    searchContacts();
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (clearButton != null) {
                    // Only an emptied field resets the view. Any text shows the clear button, and
                    // the search itself waits for an editor action.
                    if (s != null && (s.length() == 0)) {
                        clearButton.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.GONE);
                        updateListVisibility();
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        //通讯录列表
        contactListView = (ListView) findViewById(R.id.contacts_layout_contactView);
    }

    /***
     * @param problemEn         问题实体类 在type=TYPE_DETAIL_INVITE_ANSWER的时候传，其余传null
     */
    public static void launch(Activity context, int requestCode, int type, ArrayList<ContactEn> invitedPersonList, LGProblemEn problemEn) {
        // Both parcelables go in one bundle, with problemEn null for types other than question
        // detail. The type goes as a separate int extra that onCreate reads.
        Intent intent = new Intent(context, InvitePersonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(INTENT_LIST_KEY, invitedPersonList);
        bundle.putParcelable(INTENT_QUESTION_DETAIL, problemEn);
        intent.putExtras(bundle);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * isNext is true from the right title button and false from the system back key. Only true
     * copies the selection into the result.
     */
    public void onBack(boolean isNext) {

        Intent data = new Intent();
        Bundle bundle = new Bundle();
        if (isNext) {
            // Refreshed from ContactManager because the tree and search adapters change the
            // selection there, not in selectedContacts.
            selectedContacts.clear();
            selectedContacts.addAll(ContactManager.getInstance().getSelectedContacts());

            // Every confirmed pick is stored as a recent contact before the limit check, even when
            // that check then keeps the screen open.
            onStaffSelected(selectedContacts);

            if (sendQuestionInvite()) {
                return;
            }
            if (type == TYPE_CHOOSE_LIVE_TARGET) {
                // Five or more picks show a toast and keep the screen open; four is the largest
                // count accepted.
                if (selectedContacts.size() > 4) {
                    ToastUtil.showToast(currentActivity, R.string.toast_exceed_limit);
                    return;
                }
            }


            bundle.putParcelableArrayList(INTENT_LIST_KEY, selectedContacts);
        }
        // With isNext false the result is still RESULT_OK, but the bundle is empty, so callers
        // find no list under INTENT_LIST_KEY.
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // onBack has already set the result and called finish before the default back handling
        // runs.
        onBack(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_person);
        // An absent extra gives 0, which is TYPE_NEW_INVITE_ANSWER.
        type                 = getIntent().getIntExtra("type", 0);
        if (type == TYPE_at_SOME_BODY) {
            setTitle(getString(R.string.moments_select_staff));
        } else if (type == TYPE_CHOOSE_LIVE_TARGET) {
            setTitle(getString(R.string.choose_target));
        } else {
            setTitle(getString(R.string.invite_answer));
        }
        // Listeners are registered before initData sends its first request, so the top-department
        // response is received.
        appRuntime.registerObserver(contactListener);
        appRuntime.registerObserver(inviteListener);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes each observer registered in onCreate and initData.
        ContactManager.getInstance().unregisterObserver(staffObserver);
        appRuntime.unregisterObserver(contactListener);
        appRuntime.unregisterObserver(inviteListener);
    }

    public void onStaffSelected(ArrayList<ContactEn> selectedContacts) {
        if (selectedContacts != null) {
            for (int i = 0; i < selectedContacts.size(); i++) {
                ContactEn staffEn = selectedContacts.get(i);
                // The owner id ties each stored recent contact to the signed-in user, matching the
                // listByOwner lookup in LoadContactsTask.
                String ownerId = UserInfo2.getInstance(this).user_id;
                MomentLatestContact recentContact = new MomentLatestContact();
                recentContact.setUserId(String.valueOf(staffEn.user_id));
                recentContact.setUserName(staffEn.staff_name);
                recentContact.setDeptName(staffEn.department_name);
                // Uses the current time in milliseconds as the last-contact time.
                recentContact.setLastContactTime(new Date().getTime());
                recentContact.setHeaderImageUrl(staffEn.header_url);
                recentContact.setOwnerId(ownerId);

                RecentContactDao contactDao =new RecentContactDao(InvitePersonActivity.this);
                contactDao.save(recentContact);
            }
        }
    }


    /**
     * Builds child rows for one tapped node. The keyword is that node's key, and its prefix picks
     * between parsing a server response and reading recent contacts from the database.
     */
    private class LoadContactsTask extends AsyncTask<ApiResponse<OrgStructureEn>, Void, Void> {

        /**
         * The parent node that received staff rows, or null.
         */
        TreeNode contactResult = null;

        /**
         * The parent node that received department rows, or null.
         */
        TreeNode departmentResult = null;

        String keyword;

        public LoadContactsTask(String keyword) {

            this.keyword = keyword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //恢复集合
            workingItems.clear();
            // Runs on the main thread, so visibleItems is copied before the background work
            // starts.
            workingItems.addAll(visibleItems);
        }

        @Override
        protected Void doInBackground(ApiResponse<OrgStructureEn>... responses) {
            List<DepartmentEn> departments;
            List<ContactEn> contacts;
            if (keyword.startsWith("org:") || keyword.startsWith("dept:")) {
                departments                                          = responses[0].data.department_vo_list;
                contacts                                             = responses[0].data.staff_vo_list;
                // Staff rows are added before departments; both insert at their parent's index.
                contactResult                                        = addContactNodes(contacts, false);
                departmentResult                                     = loadSubDepartments(departments);
            } else if (keyword.equals(PRE_LATEST)) {
                String mUserId                                       = UserInfo2.getInstance(InvitePersonActivity.this).user_id;
                List<MomentLatestContact> mLatests                   = new RecentContactDao(InvitePersonActivity.this).listByOwner(mUserId);
                if (mLatests != null) {
                    List<MomentLatestContact> latests;
                    // Only the first ten stored rows are used, in the order listByOwner returns:
                    // fifteen stored gives ten, seven gives seven.
                    if (mLatests.size() > 10) {
                        latests                                      = mLatests.subList(0, 10);
                    } else {
                        latests                                      = mLatests;
                    }

                    ArrayList<ContactEn> latestContacts              = toContacts(latests);
                    contactResult                                    = addContactNodes(latestContacts, true);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            //更新节点
            visibleItems.clear();
            // Publishes the background changes on the main thread before the adapter is toggled.
            visibleItems.addAll(workingItems);
            // A staff parent takes precedence over a department parent, and toggle is called only
            // for a node not yet expanded.
            if (contactResult != null && !contactResult.isExpanded()) {
                contactAdapter.toggle(contactResult);
            } else if (departmentResult != null && !departmentResult.isExpanded()) {
                contactAdapter.toggle(departmentResult);
            } else {
                if (keyword.equals(PRE_LATEST)) {
                    // Adapter item 0 is the recent root added first in onTopDepartments. Its
                    // expanded flag is flipped, so a load that adds no new rows collapses it.
                    TreeNode<ContactEn> treeNode = (TreeNode<ContactEn>) contactAdapter.getItem(0);
                    treeNode.setExpanded(!treeNode.isExpanded());
                    contactAdapter.notifyDataSetChanged();
                } else if (departmentResult == null && contactResult == null) {
                    // A node with no children is still marked as an expanded group, so the next
                    // tap toggles it instead of loading again.
                    TreeNode<ContactEn> treeNode = (TreeNode<ContactEn>) contactAdapter.getItem(selectedPosition);
                    treeNode.setExpanded(true);
                    treeNode.setGroup(true);
                    contactAdapter.notifyDataSetChanged();
                }
            }
            // Closes the progress dialog that itemClickListener showed for org and dept loads.
            dismissProgress();
        }
    }



}
