/*
 * Lets the user pick experts to invite by searching a paged expert list by keyword and by up to
 * five labels, then returns or submits the selection. onCreate registers two response listeners
 * with appRuntime. initData then seeds the shared ContactManager selection from the launch intent
 * and requests the first page of experts and the label list; respPostExpertList and
 * respPostExpertLabelList fill the list and the label chips when the answers arrive. A contact
 * tree of departments and staff is kept in three linked lists: a node click requests its children,
 * SearchTask merges them into a copy of the visible list off the main thread, and the copy is
 * swapped back in. onBack(true) reads the ContactManager selection and either sends the invite
 * itself (question-detail type) or hands the list back through setResult.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.ExpertListEn;
import com.jalvidor.base.common.entity.OrgStructureEn;
import com.jalvidor.base.common.entity.QuestionReceiversEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LabelEn;
import com.jalvidor.base.ui.lg.entity.LGInvitedPeopleEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentLatestContact;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.adapter.ContactAdapter2;
import app.adapter.ContactListAdapter;

import app.helper.OnFeedbackClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.runtime.ApiResponse;

import app.db.dao.RecentContactDao;

import com.jalvidor.base.ui.contacts.ContactManager;

import treeview.ContactTreeAdapter;
import treeview.TreeAdapter;
import treeview.TreeNode;

/**
 * Also receives the XListView pull-to-refresh and load-more callbacks, which drive expert paging
 * through pageNo.
 */
public class InviteExportActivity extends TitlebarActivity implements XListView.IXListViewListener {
    public static final String INTENT_LIST_KEY = "list";
    /**
     * Key for the ContactEn list, both in the launch bundle and in the bundle that onBack(true)
     * returns.
     */
    public static final String INTENT_LIST_KEY_EXPERT = "list_expert";
    /**
     * Key for the LGProblemEn passed by launch; submitInvite needs it to address the invite.
     */
    public static final String INTENT_QUESTION_DETAIL = "question_detail";

    /**
     * Read from the "type" extra, defaulting to TYPE_NEW_INVITE_ANSWER. Within this class only
     * TYPE_CHOOSE_LIVE_TARGET (titles, hint, leaving out the current user) and
     * TYPE_DETAIL_INVITE_ANSWER (direct submit) change behaviour; the value is also passed to
     * ContactAdapter2.
     */
    public static final int TYPE_NEW_INVITE_ANSWER = 0;
    public static final int TYPE_at_SOME_BODY = 1;
    public static final int TYPE_DETAIL_INVITE_ANSWER = 2;
    public static final int TYPE_CHOOSE_LIVE_TARGET =3;
    public static final int TYPE_NEW_INVITE_EXPORT = 4;

    private int inviteType;
    /**
     * May be null when the launcher passed none; submitInvite then sends nothing but still reports
     * the detail type as handled.
     */
    private LGProblemEn question;

    /**
     * Bare department and organisation ids, with the "dept:" or "org:" prefix stripped, stored
     * when a tree node is clicked.
     */
    private String deptId;
    private String orgId;
    /**
     * Holds one chip per expert label and is rebuilt on each label response.
     */
    WordWrapView labelLayout;

    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * Reset to NORMAL at the start of each response and switched to NODATA when that response
     * leaves its list empty; hidden when the search text is cleared.
     */
    private EmptyEmbeddedContainer emptyContainer; // 搜索结果空页面


    /**
     * The selection passed at launch, later overwritten from ContactManager; respAddInvite and
     * submitInvite read it, so it must be synced before a submit.
     */
    private ArrayList<ContactEn> selectedExperts;

    private XListView resultListView;
    private ContactListAdapter contactListAdapter;

    /**
     * Built over treeItems and visibleItems, so it sees changes to these list objects; the lists
     * are refilled in place and never reassigned.
     */
    private TreeAdapter<ContactEn> treeAdapter;
    private LinkedList<TreeNode<ContactEn>> treeItems; // 总的树
    private LinkedList<TreeNode<ContactEn>> visibleItems; // 显示的树
    /**
     * Scratch copy that SearchTask edits on its background thread, so visibleItems is not changed
     * while the adapter may be reading it.
     */
    private LinkedList<TreeNode<ContactEn>> pendingItems; // 待显示的树
    /**
     * Read by SearchTask.onPostExecute to mark the clicked node when its request returned nothing
     * to insert.
     */
    private int clickedPosition; // 点击项的位置

    /**
     * Results of a name search; in live-target mode the current user is left out.
     */
    private List<ContactEn> contactList = new ArrayList<>();

    private ContactAdapter2 expertListAdapter;

    /**
     * Search text last submitted by search(); it is sent with every page request, including
     * refreshes and load-more.
     */
    private String keyword="";
    /**
     * Ids of the selected label chips, at most five (enforced in labelClickListener); cleared
     * whenever the chips are rebuilt.
     */
    private List<Long> selectedLabelIds=new ArrayList<>();
    /**
     * Page number starting at 1; search, refresh and label changes reset it to 1, and onLoadMore
     * increments it.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * Backing list of expertListAdapter; the first page replaces it and later pages are appended.
     */
    private List<ContactEn> expertList=new ArrayList<>();


    /**
     * Handles contact-side responses: name search, one level of the org tree, and the top
     * departments.
     */
    private ResponseDispatcher contactEventListener = new ResponseDispatcher() {
        @Override
        public void onStaffByName(boolean success, ArrayList<ContactEn> staff_list) { // 按名字搜索群成员
            dismissProgress();
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success && staff_list != null) {
                contactList.clear();
                if(inviteType==TYPE_CHOOSE_LIVE_TARGET){
                    for (ContactEn contact : staff_list) {
                        // The current user's id is a String while the contact's id is numeric, so
                        // the contact id is turned into text before comparing; e.g. current user
                        // "42" drops the contact with user_id 42.
                        if(!UserInfo2.getInstance(InviteExportActivity.this).user_id.equals(String.valueOf(contact.user_id))){
                            contactList.add(contact);
                        }
                    }
                }else{
                    contactList.addAll(staff_list);
                }

                if(contactListAdapter!=null)
                    contactListAdapter.notifyDataSetChanged();
                if (contactList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                closeKeyboard(currentActivity,searchEdit);
            }
       }

        // SearchTask branches on this key's prefix ("org:", "dept:" or PRE_LATEST), so the
        // response must carry the clicked node's key under "elementId". On failure only the
        // progress is dismissed and the tree is left as it was.
        @Override public void onStaffAndDepartment(boolean success, ApiResponse<OrgStructureEn> result) { // 获取下级部门和人员<br/>
            if (success) {
                String key = result.extras.getString("elementId");
                new SearchTask(key).execute(result);
            } else {
                dismissProgress();
            }
        }

        // Builds level 0 of the tree: the recent-contacts node first, then one "org:<id>" node per
        // department in response order. Nodes go into both the full and the visible list because
        // level 0 starts visible. The recent-contacts node is added even when the department list
        // is null.
        @Override public void onTopDepartments(boolean success, ArrayList<DepartmentEn> department_list) {// 获取所有顶层部门
            TreeNode<ContactEn> rootNode = null;

            // 添加“最近联系人”
            rootNode = new TreeNode<ContactEn>(null, getString(R.string.moments_latest_contacts), 0, PRE_LATEST, "", true, false);
            treeItems.add(rootNode);
            visibleItems.add(rootNode);

            if (department_list != null) {
                for (DepartmentEn organization : department_list) {
                    TreeNode<ContactEn> node = new TreeNode<ContactEn>(null, organization.department_name, 0,
                            "org:" + organization.department_id, "", true, false);
                    treeItems.add(node);
                    visibleItems.add(node);
                }
                if(treeAdapter!=null)
                    treeAdapter.notifyDataSetChanged();
            }

            // Dismissed whether or not the list arrived.
            dismissProgress();
        }
    };

    /**
     * Handles expert-side responses: labels, the expert list and the invite submission.
     */
    private ApiResponseRouter expertEventListener = new ApiResponseRouter() {
        @Override
        public void respPostExpertLabelList(boolean mSuccess, ApiResponse<List<LabelEn>> response) {
            if(mSuccess){
                if(response!=null && response.data!=null){
                    labelLayout.removeAllViews();
                    for (LabelEn label : response.data) {
                        TextView expertListItem = (TextView) getLayoutInflater().inflate(R.layout.expert_label_item, labelLayout,false);
                        // Caps a chip at the screen width minus 30dp so a long label wraps inside
                        // the container instead of overflowing it.
                        expertListItem.setMaxWidth(EnvironmentUtils.getScreenWidth()-EnvironmentUtils.dip2px(30));
                        expertListItem.setText(label.getLabel_name());
                        expertListItem.setOnClickListener(labelClickListener);
                        expertListItem.setTag(label.getId());
                        labelLayout.addView(expertListItem);
                    }
                }
                selectedLabelIds.clear();
            }
        }

        // Both the refresh and the load-more indicators are stopped because either gesture may
        // have issued the request. An arg1 of 1 replaces expertList with the page and any other
        // value appends it; the empty style is decided from the merged list.
        @Override public void respPostExpertList(boolean success, ApiResponse<ExpertListEn> response) {
            dismissProgress();
            resultListView.stopRefresh();
            resultListView.stopLoadMore();
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                if (response != null && response.data != null) {
                    if (response.arg1 == 1) {
                        expertList.clear();
                        expertList.addAll(response.data.getExpertsVos());
                    } else {
                        expertList.addAll(response.data.getExpertsVos());
                    }
                    // A page counts as full at 20 items: 20 returned leaves load-more enabled,
                    // while 7 returned ends paging.
                    resultListView.setNoMoreData(response.data.getExpertsVos().size() >= 20 ? false : true);
                }
                if (expertListAdapter != null)
                    expertListAdapter.notifyDataSetChanged();
            } else {
                // On failure paging stops, but items already loaded stay in the list.
                resultListView.setNoMoreData(true);
            }

            // Checked after both branches, so a failed first load also shows the no-data page.
            if (expertList.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            closeKeyboard(currentActivity,searchEdit);
        }
        // Answer to the addQuestionInvitee call made in submitInvite. On success an id/name pair
        // is built for each entry of selectedExperts and a success toast is shown; a failure shows
        // nothing.
        @Override public void respAddInvite(boolean success, int result_code) { // 添加邀请
            if (success) {
                List<LGInvitedPeopleEn> p = new ArrayList<>();
                LGInvitedPeopleEn invit;
                for (int i = 0; i < selectedExperts.size(); i++) {
                    invit = new LGInvitedPeopleEn();
                    invit.setInvitee_id(selectedExperts.get(i).user_id+"");
                    invit.setInvitee_name(selectedExperts.get(i).account_name);
                    p.add(invit);
                }
                ToastUtil.showToast(currentActivity, R.string.invite_success);
            }
        }
    };

    /**
     * Manager 3 is cast to the remote data manager; the reply comes back in
     * respPostExpertLabelList.
     */
    private void requestExpertLabels(){
        showProgress(getString(R.string.data_loading));
        ((RemoteDataManager)appRuntime.getManager(3)).loadExpertLabels();
    }

    /**
     * Sends the current keyword, label ids and page. respPostExpertList dismisses the progress
     * opened here, whether the call succeeds or fails.
     */
    private void requestExperts(){
        showProgress(getString(R.string.data_loading));
        ((RemoteDataManager)appRuntime.getManager(3)).loadExperts(keyword,selectedLabelIds, pageNo,pageSize);
    }

    /**
     * Replaces selectedExperts with the current ContactManager selection; if the lookup throws,
     * the error is logged and the list can be left empty.
     */
    private void refreshSelectedContacts(){
        try{
            selectedExperts.clear();
            selectedExperts.addAll(ContactManager.getInstance().getSelectedContacts());
        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, "onActivityResult -- List<UserBean> ");
        }
    }

    /**
     * Empty or blank input shows a hint toast and clears the box, so a text of spaces does not
     * linger; e.g. "  li " becomes keyword "li" and reloads from page 1. keyword is assigned
     * before the check, so a blank search also blanks the keyword that later refreshes send.
     */
    private void search(){
        try{
            keyword = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtil.showToast(currentActivity, getString(R.string.hint_search_content));
                searchEdit.setText("");
            } else {
                pageNo=1;
                requestExperts();
                contactList.clear();
                if(contactListAdapter!=null)
                    contactListAdapter.notifyDataSetChanged();
                emptyContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, "mClickListener -- R.id.edittext_layout_Btn");
        }
        // Runs on both paths, including after a caught exception.
        refreshSelectedContacts();
    }

    /**
     * Merges one level of org data into the tree in three steps. onPreExecute copies visibleItems
     * into pendingItems on the main thread, doInBackground inserts children into pendingItems, and
     * onPostExecute copies pendingItems back and expands the parent. Only nodes that are already
     * visible can serve as parents, since the search runs over that copy.
     */
    private class SearchTask extends AsyncTask<ApiResponse<OrgStructureEn>, Void, Void> {
        TreeNode<ContactEn> deptResult = null;
        TreeNode<ContactEn> orgResult = null;
        /**
         * Node key of the clicked item; it shadows the activity's search keyword.
         */
        String keyword = "";

        public SearchTask(String keyword) {
            this.keyword = keyword;
        }

        @Override protected Void doInBackground(ApiResponse<OrgStructureEn>... responses) {
            // Staff are inserted before departments, and insertDepartments finds the parent after
            // the staff rows are placed. pendingItems therefore ends up holding the staff, then
            // the departments, then the parent.
            if (keyword.startsWith("org:") || keyword.startsWith("dept:")) {
                long currentT = System.currentTimeMillis();
                List<DepartmentEn> d_departments = responses[0].data.department_vo_list;
                List<ContactEn> d_staffs = responses[0].data.staff_vo_list;
                deptResult = insertContacts(d_staffs, false);
                orgResult = insertDepartments(d_departments);
            } else if (keyword.equals(PRE_LATEST)) {
                String userId = UserInfo2.getInstance(InviteExportActivity.this).user_id;
                List<MomentLatestContact> recentContacts = new RecentContactDao(InviteExportActivity.this).listByOwner(userId);
                if (recentContacts != null) {
                    if (recentContacts.size() > 10) {
                        recentContacts = recentContacts.subList(0, 10);
                    }
                    ArrayList<ContactEn> ms = toContactList(recentContacts);
                    deptResult = insertContacts(ms, true);
                }
            }
            return null;
        }

        /**
         * Runs on the main thread, so it is the only step that touches visibleItems. The staff
         * parent is expanded first, otherwise the department parent; a parent that is already
         * expanded is not toggled again.
         */
        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // visibleItems is refilled in place because treeAdapter holds this list object.
            visibleItems.clear();
            visibleItems.addAll(pendingItems);
            if (deptResult != null && !deptResult.isExpanded()) {
                treeAdapter.toggle(deptResult);
            } else if (orgResult != null && !orgResult.isExpanded()) {
                treeAdapter.toggle(orgResult);
            } else {
                // For the recent-contacts key this is reached when nothing was inserted or its
                // node is already expanded; the flag of adapter item 0 is then flipped directly.
                if (keyword.equals(PRE_LATEST)) {
                    TreeNode<ContactEn> enTreeNode = (TreeNode<ContactEn>) treeAdapter.getItem(0);
                    enTreeNode.setExpanded(!enTreeNode.isExpanded());
                    treeAdapter.notifyDataSetChanged();
                } else if (deptResult == null && orgResult == null) {
                    TreeNode<ContactEn> enTreeNode = (TreeNode<ContactEn>) treeAdapter.getItem(clickedPosition);
                    enTreeNode.setExpanded(true);
                    enTreeNode.setGroup(true);
                    treeAdapter.notifyDataSetChanged();
                }
            }
            dismissProgress();
        }

        /**
         * The snapshot is taken before the background step starts, so the insertions build on what
         * the user currently sees.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            pendingItems.clear();
            pendingItems.addAll(visibleItems);
        }
    }


    /**
     * Returns the parent that received the departments, or null if none matched or an exception
     * was thrown; insertions made before an exception stay in pendingItems. The parent is searched
     * only until one is found, so all departments of a response go under the parent of the first
     * one that matches. Each new node is one level deeper, keyed "dept:<id>", and placed at an
     * advancing index starting at the parent's, keeping response order: with the parent at 4, D1
     * goes to 4, D2 to 5, and the parent ends at 6.
     */
    private TreeNode<ContactEn> insertDepartments(List<DepartmentEn> d_departments) {
        TreeNode<ContactEn> result = null;
        if (d_departments == null) { return result; }
        try {

            int index = 0;
            for (DepartmentEn organization : d_departments) {
                // 找到父机构，插入子机构
                if (result == null) {
                    for (int i = 0; i < pendingItems.size(); i++) {
                        TreeNode<ContactEn> node = pendingItems.get(i);
                        if (("org:" + organization.department_parent_id).equals(node.getKey()) || (
                                "dept:" + organization.department_parent_id).equals(node.getKey())) {
                            result = node;
                            index = i;
                            break;
                        }
                    }
                }
                // 只展开一层节点
                if (result != null) {
                    TreeNode<ContactEn> newNode = new TreeNode<ContactEn>(null, organization.department_name,
                            result.getLevel() + 1, "dept:" + organization.department_id,
                            result.getKey(), true, false);
                    boolean flag = false;
                    // A node equal to one already in pendingItems (by TreeNode.equals) is not
                    // added, so expanding the same level twice does not repeat it.
                    for (TreeNode<ContactEn> aVisibleItems : pendingItems) {
                        if (aVisibleItems.equals(newNode)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        pendingItems.add(index++, newNode); // 注意这里的树结构
                    }
                }
            }
            FLog.d("InvitePersonActivity", ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson end <<<<<<<<<");
        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson <<<<<<<<<");
            return null;
        }
        return result;
    }

    /**
     * For each contact, scans pendingItems from the top for its parent and inserts a child one
     * level deeper at the parent's index, which pushes the parent down. E.g. with the parent at 2,
     * A goes to 2 and the parent to 3; B then finds the parent at 3 and goes there, giving A, B,
     * parent. Returns the last parent that received a contact, or null if none matched or an
     * exception was thrown.
     */
    private TreeNode<ContactEn> insertContacts(List<ContactEn> contacts, boolean isRecentContactType) {
        TreeNode<ContactEn> result = null;
        if (contacts == null) { return result; }
        try {
            // 添加人员树节点,找到父部门，插入人员，循环插入树中
            for (ContactEn staff : contacts) {
                for (int i = 0; i < pendingItems.size(); i++) {
                    TreeNode<ContactEn> node = pendingItems.get(i);
                    // For recent contacts the PRE_LATEST node is the parent of every contact,
                    // whatever its department.
                    if (PRE_LATEST.equals(node.getKey()) && isRecentContactType) {
                        TreeNode<ContactEn> newNode = new TreeNode<ContactEn>(staff, "", node.getLevel() + 1,
                                PRE_LATEST + staff.user_id, node.getKey(), false, false);
                        if (!pendingItems.contains(newNode)) {
                            pendingItems.add(i, newNode);
                        }
                        result = node;
                        break;
                    }

                    if (("dept:" + staff.department_id).equals(node.getKey()) || (
                            "org:" + staff.department_id).equals(node.getKey())) {
                        // Staff under a department get the key "peo:<user_id>", which matches none
                        // of the prefixes that onItemClick expands.
                        TreeNode<ContactEn> newNode = new TreeNode<ContactEn>(staff, "", node.getLevel() + 1,
                                "peo:" + staff.user_id, node.getKey(), false, false);
                        if (!pendingItems.contains(newNode)) {
                            pendingItems.add(i, newNode);
                        }
                        result = node;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, ">>>>>>>>>> OnGetContact <<<<<<<<<");
            return null;
        }
        return result;
    }

    // 预加载最近联系人字段
    public static final String PRE_LATEST = "latest:";

    /**
     * Copies the name, department, avatar URL and id from each recent-contact row; the stored user
     * id is parsed as an int, so it must be numeric text.
     */
    private ArrayList<ContactEn> toContactList(List<MomentLatestContact> recentLists) {
        ArrayList<ContactEn> contactEnArrayList = new ArrayList<ContactEn>();
        for (MomentLatestContact contact : recentLists) {
            ContactEn contactEn = new ContactEn();
            contactEn.staff_name = contact.getUserName();
            contactEn.department_name = contact.getDeptName();
            contactEn.header_url = contact.getHeaderImageUrl();
            contactEn.user_id = Integer.parseInt(contact.getUserId());
            contactEnArrayList.add(contactEn);
        }
        return contactEnArrayList;
    }


    /**
     * A collapsed node loads its children. "org:" and "dept:" keys request them from manager 1
     * with the bare id and the full key, and the recent-contacts key runs SearchTask locally.
     * Other keys, such as people, do nothing while collapsed. An expanded node is toggled without
     * any request.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            clickedPosition = position;
            TreeNode<ContactEn> item = (TreeNode<ContactEn>) treeAdapter.getItem(position);
            if (!item.isExpanded()) {
                String key = item.getKey();
                if (key.startsWith("org:")) {
                    showProgress(getString(R.string.data_loading));
                    // e.g. "org:15" gives orgId "15".
                    orgId = key.replace("org:", "");
                    UserRequestManager contactEventDriven = (UserRequestManager) appRuntime.getManager(1);
                    contactEventDriven.listStaffAndDepartment(orgId,key);
                } else if (key.startsWith("dept:")) {
                    deptId = key.replace("dept:", "");
                    showProgress(getString(R.string.data_loading));
                    UserRequestManager contactEventDriven = (UserRequestManager) appRuntime.getManager(1);
                    contactEventDriven.listStaffAndDepartment(deptId,key);
                } else if (key.equals(PRE_LATEST)) {
                    // SearchTask needs a response argument, but for this key doInBackground reads
                    // the database instead, so an empty structure is enough.
                    ApiResponse<OrgStructureEn> response = new ApiResponse<>();
                    OrgStructureEn orgStructureEn = new OrgStructureEn();
                    orgStructureEn.department_vo_list = new ArrayList<>();
                    orgStructureEn.staff_vo_list = new ArrayList<>();
                    response.data = orgStructureEn;
                    new SearchTask(key).execute(response);
                }
            } else {
                treeAdapter.toggle(item);
                treeAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Shared by the label chips and the clear button, told apart by view id. A chip click toggles
     * its label; selecting a sixth label shows a limit toast and sends nothing, and each accepted
     * change reloads experts from page 1.
     */
    private View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_ExportLabel:
                    // The id stays boxed as a Long, so the remove below removes by value instead
                    // of treating it as a list index.
                    Long lableId = Long.parseLong(v.getTag().toString());
                    if(selectedLabelIds.contains(lableId)){
                        ((TextView)v).setBackgroundResource(R.drawable.expert_labal_not_select);
                        selectedLabelIds.remove(lableId);
                    }else{
                        if(selectedLabelIds.size()>=5){
                            ToastUtil.showToast(currentActivity,R.string.expert_invite_tags_maxnum);
                            return;
                        }else{
                            ((TextView)v).setBackgroundResource(R.drawable.expert_labal_select);
                            selectedLabelIds.add(lableId);
                        }
                    }
                    pageNo=1;
                    requestExperts();
                    emptyContainer.setVisibility(View.VISIBLE);
                    break;
                case R.id.txtCancel:
                    // Clearing the text also fires afterTextChanged, which hides the empty page.
                    searchEdit.setText("");
                    clearButton.setVisibility(View.GONE);
                    break;
            }
        }
    };


    private void resetList() {
    }

    /**
     * Shows or hides the title bar's right text. It starts hidden, and dataObserver reveals it
     * once ContactManager reports a change.
     */
    private void setLoadingVisible(boolean isloading) {
        rightText.setVisibility(isloading?View.VISIBLE:View.GONE);
    }

    /**
     * Registered on ContactManager in initData and removed in onDestroy.
     */
    private Observer dataObserver = new Observer() {
        @Override public void update(Observable observable, Object data) {
            ContactManager.getInstance().refresh();
            setLoadingVisible(true);
        }
    };

    /**
     * The result comes back to from's onActivityResult under requestCode; onBack decides what the
     * bundle holds.
     */
    public static void launch(Activity from, int requestCode, int inviteType, ArrayList<ContactEn> selected, LGProblemEn question) {
        Intent intent = new Intent(from, InviteExportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(INTENT_LIST_KEY_EXPERT, selected);
        bundle.putParcelable(INTENT_QUESTION_DETAIL, question);
        intent.putExtras(bundle);
        intent.putExtra("type", inviteType);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Listeners are registered before initData sends requests, so no response is missed.
     * inviteType is read before initView because the title text and the search hint depend on it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_export);
        setTitle(getString(R.string.ask_export_answer));
        appRuntime.registerObserver(contactEventListener);
        appRuntime.registerObserver(expertEventListener);
        inviteType = getIntent().getIntExtra("type", TYPE_NEW_INVITE_ANSWER);
        initView();
        initData();
    }

    /**
     * Removes the three observers registered in onCreate and initData, so no response reaches this
     * activity after it is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        ContactManager.getInstance().unregisterObserver(dataObserver);
        appRuntime.unregisterObserver(contactEventListener);
        appRuntime.unregisterObserver(expertEventListener);
    }

    /**
     * Back returns RESULT_OK with an empty bundle rather than RESULT_CANCELED; onBack calls
     * finish, and super.onBackPressed then runs as well.
     */
    @Override public void onBackPressed() {
        onBack(false);
        super.onBackPressed();
    }

    @Override
    public void onLoadMore() {
        // respPostExpertList appends the next page to expertList.
        pageNo++;
        requestExperts();
    }

    @Override
    public void onRefresh() {
        // Page 1 replaces expertList.
        pageNo = 1;
        requestExperts();
    }

    @Override
    public void onStartPullDown() {
    }

    /**
     * ContactManager is reset, then observed, then seeded with the launch selection, so it starts
     * from exactly that selection. initView must already have found the list view before the
     * adapter is set here.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                bundle.setClassLoader(UserInfo2.class.getClassLoader());
                bundle.setClassLoader(LGProblemEn.class.getClassLoader());
                selectedExperts = bundle.getParcelableArrayList(INTENT_LIST_KEY_EXPERT);
                question = bundle.getParcelable(INTENT_QUESTION_DETAIL);
            }
        }

        // 已选择人员
        if (selectedExperts == null) {
            // Null when the launcher passed no list or no bundle; an empty list lets later code
            // use it without null checks.
            selectedExperts = new ArrayList<>();
        }

        // 维护选择数据
        ContactManager.getInstance().reset();
        ContactManager.getInstance().registerObserver(dataObserver);
        ContactManager.getInstance().addContacts(selectedExperts);

        treeItems = new LinkedList<TreeNode<ContactEn>>();
        visibleItems = new LinkedList<TreeNode<ContactEn>>();
        pendingItems = new LinkedList<TreeNode<ContactEn>>();
        // Built over the same list objects that the callbacks and SearchTask fill in place.
        treeAdapter = new ContactTreeAdapter(treeItems, visibleItems, true);
        // Bound to expertList, which the expert responses replace or extend.
        expertListAdapter = new ContactAdapter2(currentActivity, expertList, true, inviteType);

        resultListView.setPullRefreshEnable(true);
        resultListView.setPullLoadEnable(true);
        resultListView.setXListViewListener(this);
        resultListView.setAdapter(expertListAdapter);
        resetList();

        //request experts
        requestExperts();
        // Made visible so the empty-page style chosen by the first response can show.
        emptyContainer.setVisibility(View.VISIBLE);

        // label list
        requestExpertLabels();
    }

    /**
     * With isSubmit, the ContactManager selection is copied into selectedExperts. For the
     * question-detail type the invite is then sent and the screen stays open; otherwise the list
     * goes into the result under INTENT_LIST_KEY_EXPERT. Without isSubmit the result bundle is
     * empty, and finishing always uses RESULT_OK.
     */
    public void onBack(boolean isSubmit) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        if (isSubmit) {
            selectedExperts.clear();
            selectedExperts.addAll(ContactManager.getInstance().getSelectedContacts());
            if (!submitInvite()) {
                bundle.putParcelableArrayList(INTENT_LIST_KEY_EXPERT, selectedExperts);
            } else {
                return;
            }
        }

        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    // true for the question-detail invite type: the invite is sent here and the screen stays open
    private boolean submitInvite() {
        // The detail type returns true even when nothing was sent because the selection was empty,
        // the question was null or the call threw. Every other type returns false and leaves the
        // selection to the caller.
        boolean result = false;
        if (inviteType == TYPE_DETAIL_INVITE_ANSWER) {
            try {
                if (selectedExperts != null && !selectedExperts.isEmpty() && question != null) {
                    // Receivers are the selected user ids as text; e.g. ids 7 and 12 give {"7",
                    // "12"}.
                    String[] ids = new String[selectedExperts.size()];
                    for (int i=0;i<selectedExperts.size();i++) {
                        ids[i] = selectedExperts.get(i).user_id + "";
                    }
                    RemoteDataManager p = (RemoteDataManager) appRuntime.getManager(3);
                    QuestionReceiversEn detail = new QuestionReceiversEn();
                    detail.question_id = question.getId();
                    detail.receivers = ids;
                    // The reply arrives in respAddInvite.
                    p.addQuestionInvitee(detail);
                }
            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, "onActivityResult -- INS_ADD_LG_INVITE");
            }
            result = true;
        }
        return result;
    }

    /**
     * Saves each contact as a recent contact of the current user, stamped with the current time;
     * SearchTask lists these rows under the recent-contacts node. A null list saves nothing.
     */
    public void onStaffSelected(ArrayList<ContactEn> contactEnList){
        if(contactEnList!=null){
            for(int i=0;i<contactEnList.size();i++){
                ContactEn contact = contactEnList.get(i);
                MomentLatestContact mContact = new MomentLatestContact();
                String mUserId = UserInfo2.getInstance(this).user_id;
                mContact.setUserId(String.valueOf(contact.user_id));
                mContact.setUserName(contact.staff_name);
                mContact.setDeptName(contact.department_name);
                mContact.setLastContactTime(new Date().getTime());
                mContact.setHeaderImageUrl(contact.header_url);
                mContact.setOwnerId(mUserId);
                new RecentContactDao(this).save(mContact);
            }
        }
    }

    private void initView() {
        // Slot 1 shows a cancel text and slot 2 a finish text, or a save text for the live-target
        // type; slot 2 submits through onBack(true).
        setTitlebarShowTextOrDrawable(1,1);
        setTitlebarText(1,R.string.cancel);

        setTitlebarShowTextOrDrawable(2,1);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarText(2, inviteType==TYPE_CHOOSE_LIVE_TARGET ? getString(R.string.signature_save) : getString(R.string.finish));

        // Hidden until dataObserver sees a change in the selection.
        setLoadingVisible(false);

        setTitlebarClickListener(2,new OnFeedbackClickListener() {
            @Override public boolean onFeedbackClick(View v) {
                onBack(true);
                return false;
            }
        });

        searchEdit = (EditText) findViewById(R.id.edittext_layout_ET);
        searchEdit.setHint(inviteType==TYPE_CHOOSE_LIVE_TARGET ? getString(R.string.search_name) : getString(R.string.search));
        resultListView = (XListView) findViewById(R.id.module_lg_discuss_invite_layout_searchLV);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.search_no_result));

        clearButton = (ImageView) findViewById(R.id.txtCancel);
        clearButton.setOnClickListener(labelClickListener);
        clearButton.setVisibility(View.GONE);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search runs for the keyboard's search, send or done action, or for a hardware
                // Enter key; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box hides the clear button and the empty page; any text shows the
                // button again.
                if(clearButton!=null){
                    if(s != null && s.length()==0){
                        clearButton.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.GONE);
                        resetList();
                    }else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Used only by respPostExpertLabelList, whose request initData sends after initView has
        // run.
        labelLayout = (WordWrapView) findViewById(R.id.laylaables);
    }


    /**
     * @param context
     * @param v
     *            隐藏编辑框的虚拟键盘
     */
    public static void closeKeyboard(Context context, View v) {
        // Nothing is hidden when the view is null or not attached to a window, since the window
        // token is needed to address the keyboard.
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && v.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
