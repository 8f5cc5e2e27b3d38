/*
 * Lets the user pick contacts, either from a department tree that loads each level when tapped or
 * from a name search, and then hands the picks on. The selection itself lives in the
 * ContactManager singleton; selectionObserver reacts to each change by enforcing the count limit,
 * refusing the user's own entry and refusing contacts passed in by the caller, and it enables the
 * action buttons. Network answers arrive on dataCallback and inviteCallback, which onCreate
 * registers before any request is sent and onDestroy unregisters. Tree answers go to
 * LoadContactsTask, which merges new nodes into allNodes on a worker thread and then publishes
 * them to displayedNodes, the list the tree adapter shows. The finished selection goes to
 * PersonConfirmActivity (next step), to a replacement request, or back to the caller as an
 * activity result.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.common.entity.QuestionReceiversEn;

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

import com.jalvidor.base.ui.contacts.ContactManager;
import app.db.dao.RecentContactDao;

import app.adapter.ChosenPeopleAdapter;
import app.adapter.ContactListAdapter;

import app.event.Message2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.runtime.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import treeview.ContactTreeAdapter;
import treeview.TreeAdapter;
import treeview.TreeNode;

import app.helper.FaceFeatureGate;

public class ChousePersonActivity extends TitlebarActivity {

	/**
	 * Bundle key for the contact list, both in the launch intent and in the result set by onBack.
	 */
	public static final String INTENT_LIST_KEY = "list";

	private String planId;
	private String taskId;
	private String replaceId;
	/**
	 * Upper bound on selected contacts. initData overwrites it from the "max" extra (default 1),
	 * and selectionObserver forces it back to 1 whenever preselected contacts exist.
	 */
	private int maxCount = 1;

	private TextView countText;

	private LinearLayout chosenLayout;
	private SwipeMenuListView chosenListView;
	private ChosenPeopleAdapter chosenAdapter;

	private EditText searchEdit;
	private ImageView cancelButton;
	private ListView searchListView;
	private List<ContactEn> searchResults;
	private ContactListAdapter searchAdapter;
	private EmptyEmbeddedContainer emptyContainer;

	private ListView contactsListView;
	/**
	 * Top-level department nodes, filled by onTopDepartments and handed to ContactTreeAdapter
	 * together with displayedNodes.
	 */
	private LinkedList<TreeNode<ContactEn>> rootNodes;
	/**
	 * Nodes the tree adapter shows; LoadContactsTask replaces its contents with allNodes after
	 * each load.
	 */
	private LinkedList<TreeNode<ContactEn>> displayedNodes;
	/**
	 * Working copy for LoadContactsTask: seeded from displayedNodes in onPreExecute, grown by
	 * insertions in doInBackground, copied back in onPostExecute.
	 */
	private LinkedList<TreeNode<ContactEn>> allNodes;
	private TreeAdapter<ContactEn> treeAdapter;

	/**
	 * Contacts passed in by the caller, such as a tutor being replaced; the same list object backs
	 * chosenAdapter, and onBack refills it from ContactManager.
	 */
	private ArrayList<ContactEn> selectedContacts;
	private ArrayList<ContactEn> pendingContacts;

	private String orgId;
	private String departmentId;
	/**
	 * Tree position of the last tap, used by onPostExecute to mark a department that came back
	 * empty.
	 */
	private int clickedPosition;
	private TextView nextStepButton;
	private TextView replaceButton;

	private int type;
	private LGProblemEn problem;
	public static final int TYPE_NEW_INVITE_ANSWER = 0;
	public static final int TYPE_at_SOME_BODY = 1;
	public static final int TYPE_DETAIL_INVITE_ANSWER = 2;
	public static final int TYPE_CHOOSE_LIVE_TARGET = 3;
	public static final String INTENT_QUESTION_DETAIL = "question_detail";

	/**
	 * Key of the recent-contacts node and the prefix of its child keys, e.g. "latest:42".
	 */
	public static final String PRE_LATEST = "latest:";

	private ResponseDispatcher dataCallback = new ResponseDispatcher() {

		@Override
		public void onStaffByName(boolean status, ArrayList<ContactEn> result) {

			dismissProgress();
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			chosenLayout.setVisibility(View.GONE);

			if (status && result != null) {
				searchResults.clear();

				// Both branches apply the same filter against selectedContacts; with no
				// preselected contacts every result is shown.
				if (type == TYPE_CHOOSE_LIVE_TARGET) {
					for (ContactEn c : result) {
						if (null != selectedContacts && selectedContacts.size() > 0) {
							for (ContactEn selected : selectedContacts) {
								if (selected.user_id != c.user_id) {
									searchResults.add(c);
									break;// 这里避免重复加入
								}
							}
						} else {
							searchResults.add(c);
						}
					}
				} else {
					for (ContactEn c : result) {
						if (null != selectedContacts && selectedContacts.size() > 0) {
							for (ContactEn selected : selectedContacts) {
								if (selected.user_id != c.user_id) {
									searchResults.add(c);
									break;
								}
							}
						} else {
							searchResults.add(c);
						}
					}
				}

				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
				}
				// An empty result switches the embedded empty view to its no-data style, whose
				// text initView sets to search_no_result.
				if (searchResults.isEmpty() == true) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
				}
				// The keyboard is closed only after a successful answer.
				closeKeyboard(currentActivity, searchEdit);
			}
		}

		@Override
		public void onStaffAndDepartment(boolean status, ApiResponse<OrgStructureEn> resp) {

			if (status) {
				String orgId = resp.extras.getString("elementId");
				new LoadContactsTask(orgId).execute(resp);
			} else {
				dismissProgress();
			}
		}

		@Override
		public void onTopDepartments(boolean status, ArrayList<DepartmentEn> depts) {

			if (depts != null) {
				for (DepartmentEn d : depts) {
					String key = "org:" + d.department_id;
					TreeNode<ContactEn> dn = new TreeNode<ContactEn>(null, d.department_name, 0, key, "", true, false);
					rootNodes.add(dn);
					displayedNodes.add(dn);
				}

				if (treeAdapter != null) {
					treeAdapter.notifyDataSetChanged();
				}
			}

			dismissProgress();
		}
	};

	private ApiResponseRouter inviteCallback = new ApiResponseRouter() {

		@Override
		public void respAddInvite(boolean status, int errorCode) {
			if (status) {
				ArrayList<LGInvitedPeopleEn> invited = new ArrayList<>();
				for (int i = 0; i < selectedContacts.size(); i++) {
					LGInvitedPeopleEn p = new LGInvitedPeopleEn();
					p.setInvitee_id(selectedContacts.get(i).user_id + "");
					p.setInvitee_name(selectedContacts.get(i).account_name);
					invited.add(p);
				}
				ToastUtil.showToast(currentActivity, R.string.invite_success);
			}
		}

		@Override
		public void respPostTaskAccessStaff(boolean status) {
			if (status) {
				finish();
			}
		}

		@Override
		public void respTaskAccessStaffPut(boolean status, ApiResponse<Void> resp) {
			if (status) {
				finish();
			}
		}
	};

	private Observer selectionObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {

			boolean isEmpty = ContactManager.getInstance().isEmpty();
			List<ContactEn> current = ContactManager.getInstance().getSelectedContacts();

			// 没有数据
			if (isEmpty) {
				// With nothing selected, the count shows 0 and both buttons are greyed and
				// disabled, so the replace handler never sees an empty selection.
				countText.setText(getString(R.string.chouse_num, 0));
				nextStepButton.setBackgroundColor(getResources().getColor(R.color.item_gray_text));
				replaceButton.setBackgroundColor(getResources().getColor(R.color.item_gray_text));
				nextStepButton.setEnabled(false);
				replaceButton.setEnabled(false);
			} else {
				/**
				 * 替换本来导师
				 */
				if (selectedContacts.size() > 0) {
					maxCount = 1;

					for (ContactEn old : selectedContacts) {
						if (old.user_id == current.get(0).user_id) {
							ContactManager.getInstance().deselect(current.get(0));
							searchAdapter.notifyDataSetChanged();
							ToastUtil.showToast(currentActivity, getString(R.string.assess_exchange_exist_tutor_tips));
							return;
						}
					}
				}

				// 已经选中自己让自己取消选中
				for (final ContactEn c : current) {
					// UserInfo2 keeps the id as a String, so the int user_id is converted with
					// String.valueOf before comparing.
					if (UserInfo2.getInstance(ChousePersonActivity.this).user_id.equals(String.valueOf(c.user_id))) {
						ContactManager.getInstance().deselect(c);
						searchAdapter.notifyDataSetChanged();
						ToastUtil.showToast(currentActivity, getString(R.string.no_select_myself));
						return;
					}
				}

				// 多选逻辑
				if (current.size() > maxCount) {
					if (maxCount == 9) {
						ToastUtil.showToast(currentActivity, getString(R.string.toast_exceed_limit_9));
					}
					searchAdapter.notifyDataSetChanged();
					ContactManager.getInstance().deselect(current.get(maxCount));
				} else {
					countText.setText(getString(R.string.chouse_num, current.size()));

					nextStepButton.setBackgroundColor(getResources().getColor(R.color.complete_color));
					replaceButton.setBackgroundColor(getResources().getColor(R.color.complete_color));
					nextStepButton.setEnabled(true);
					replaceButton.setEnabled(true);
				}
			}
		}

	};

	/**
	 * In live-target mode the tree is swapped for the chosen list. The empty-adapter check runs
	 * afterwards and can hide the chosen list again, whatever the type.
	 */
	private void updateChosenVisibility() {

		if (type == TYPE_CHOOSE_LIVE_TARGET) {
			contactsListView.setVisibility(View.GONE);
			chosenListView.setVisibility(View.VISIBLE);
		}

		if (chosenAdapter.getCount() == 0) {
			chosenListView.setVisibility(View.GONE);
		}
	}

	/**
	 * An input that is blank after trimming only shows a hint and clears the field. Otherwise the
	 * request is sent, old results are cleared at once, and the tree is hidden; the new results
	 * arrive in onStaffByName. Exceptions are logged, not rethrown.
	 */
	private void doSearch() {
		try {
			String searchContent = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(searchContent)) {
				ToastUtil.showToast(currentActivity, getString(R.string.hint_search_content));
				searchEdit.setText("");
			} else {
				showProgress(getString(R.string.data_loading));
				((UserRequestManager) appRuntime.getManager(1)).listStaffByName(searchContent, 100);
				searchResults.clear();
				searchAdapter.notifyDataSetChanged();
				emptyContainer.setVisibility(View.VISIBLE);
				contactsListView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FLog.e("InvitePersonActivity", e, "mClickListener -- R.id.edittext_layout_Btn");
		}

		noOp();
	}

	/**
	 * Adds one delete item, 90 dp wide, to each row of the chosen list. Tapping it (index 0)
	 * removes that position from selectedContacts and also deselects the contact in
	 * ContactManager. This relies on chosenAdapter being backed by selectedContacts, so adapter
	 * positions match list indexes.
	 */
	private void initSwipeMenu(SwipeMenuListView menuList) {
		menuList.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(EnvironmentUtils.dip2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		});

		menuList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					ContactEn cmts = chosenAdapter.getItem(position);
					selectedContacts.remove(position);
					ContactManager.getInstance().deselect(cmts);
					chosenAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
	}

	private void noOp() {

	}

	/**
	 * For each contact, scans allNodes for its parent. That is the recent node when isLatest is
	 * true, otherwise the node keyed "dept:" or "org:" plus the contact's department_id. A child
	 * keyed PRE_LATEST+id or "peo:"+id is inserted at the index where the parent was found, and
	 * duplicates are skipped as TreeNode.equals judges them. Returns the last parent found, or
	 * null when no contact matched, the list is null, or an exception occurs.
	 */
	private TreeNode addPeopleNodes(List<ContactEn> contacts, boolean isLatest) {

		TreeNode parentNode = null;
		if (contacts != null) {
			try {
				for (ContactEn c : contacts) {
					for (int i = 0; i < allNodes.size(); i++) {
						TreeNode node = allNodes.get(i);
						if (PRE_LATEST.equals(node.getKey()) && isLatest) {
							parentNode = node;
							TreeNode childNode = new TreeNode<>(c, "", parentNode.getLevel() + 1, PRE_LATEST + c.user_id, parentNode.getKey(), false, false);
							if (!allNodes.contains(childNode)) {
								allNodes.add(i, childNode);
							}
							break;
						} else if (("dept:" + c.department_id).equals(node.getKey()) || ("org:" + c.department_id).equals(node.getKey())) {
							parentNode = node;
							TreeNode childNode = new TreeNode<>(c, "", parentNode.getLevel() + 1, "peo:" + c.user_id, parentNode.getKey(), false, false);
							if (!allNodes.contains(childNode)) {
								allNodes.add(i, childNode);
							}
							break;
						}
					}
				}

			} catch (Exception e) {
				FLog.e("InvitePersonActivity", e, ">>>>>>>>>> OnGetContact <<<<<<<<<");
				return null;
			}
		}
		return parentNode;
	}

	/**
	 * The parent is looked up only while none has been found, so every department in the list is
	 * placed under the parent of the first one that matched. Children are inserted from the
	 * parent's index onward, and index advances after each insertion to keep the list order.
	 * Example: parent found at 3 with departments X and Y puts X at 3 and Y at 4. Returns that
	 * parent, or null.
	 */
	private TreeNode addDepartmentNodes(List<DepartmentEn> departments) {
		TreeNode parentNode = null;
		int index = 0;
		if (departments != null) {
			try {
				for (DepartmentEn d : departments) {
					boolean contains = false;
					if (parentNode == null) {
						for (int i = 0; i < allNodes.size(); i++) {
							TreeNode node = allNodes.get(i);
							if ((("org:" + d.department_parent_id).equals(node.getKey()) || ("dept:" + d.department_parent_id).equals(node.getKey()))) {
								parentNode = node;
								index = i;
								break;
							}
						}
					}

					if (parentNode != null) {
						TreeNode childNode = new TreeNode(null, d.department_name, parentNode.getLevel() + 1, "dept:" + d.department_id, parentNode.getKey(), true, false);
						for (TreeNode tmp : allNodes) {
							if (tmp.equals(childNode)) {
								contains = true;
								break;
							}
						}
						if (!contains) {
							allNodes.add(index, childNode);
							index++;
						}
					}
				}
				FLog.d("InvitePersonActivity", ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson end <<<<<<<<<");
			} catch (Exception e) {
				FLog.e("InvitePersonActivity", e, ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson <<<<<<<<<");
				return null;
			}
		}
		return parentNode;
	}

	/**
	 * Acts only for TYPE_DETAIL_INVITE_ANSWER, where it sends the selected user ids as strings for
	 * the current problem. It returns true for that type even when nothing was sent, and onBack
	 * then returns without setting a result or finishing.
	 */
	private boolean submitInviteAnswer() {
		if (type == TYPE_DETAIL_INVITE_ANSWER) {
			try {
				if (null != selectedContacts && !selectedContacts.isEmpty()) {
					if (null != problem) {
						String[] invitees = new String[selectedContacts.size()];
						for (int i = 0; i < selectedContacts.size(); i++) {
							invitees[i] = selectedContacts.get(i).user_id + "";
						}

						RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
						QuestionReceiversEn person = new QuestionReceiversEn();
						person.question_id = problem.getId();
						person.receivers = invitees;
						dataManager.addQuestionInvitee(person);
					}
				}
			} catch (Exception e) {
				FLog.e("InvitePersonActivity", e, "onActivityResult -- INS_ADD_LG_INVITE");
			}
			return true;
		}
		return false;
	}

	/**
	 * 跳转方法
	 */
	public static void launch(Activity activity, String planId, String taskId, ArrayList<ContactEn> selectedContacts, String replaceId, int count) {

		Intent intent = new Intent(activity, ChousePersonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(INTENT_LIST_KEY, selectedContacts);
		intent.putExtras(bundle);
		intent.putExtra("plan_id", planId);
		intent.putExtra("taskId", taskId);
		intent.putExtra("replaceId", replaceId);
		intent.putExtra("max", count);
		activity.startActivity(intent);
	}

	/**
	 * With isLeft, the ContactManager selection is copied into selectedContacts and recorded as
	 * recent contacts before the invite or limit checks. Example: live-target mode with 5 picks
	 * shows the limit toast and keeps the screen open. Without isLeft the result carries an empty
	 * bundle. RESULT_OK is used in both cases.
	 */
	public void onBack(boolean isLeft) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (isLeft) {
			selectedContacts.clear();
			selectedContacts.addAll(ContactManager.getInstance().getSelectedContacts());
			onStaffSelected(selectedContacts);
			if (submitInviteAnswer()) {
				return;
			}
			if (type == TYPE_CHOOSE_LIVE_TARGET) {
				if (selectedContacts.size() > 4) {
					ToastUtil.showToast(currentActivity, R.string.toast_exceed_limit);
					return;
				}
			}
			bundle.putParcelableArrayList(INTENT_LIST_KEY, selectedContacts);
		}
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// onBack(false) already calls finish, so the back press returns an empty OK result.
		onBack(false);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		// Callbacks are registered before initData, because initData fires listTopDepartments and
		// its answer goes to dataCallback. initView must run first because initData uses the views
		// it looks up.
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_chouse_person);
		appRuntime.registerObserver(dataCallback);
		appRuntime.registerObserver(inviteCallback);
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Also removes selectionObserver from the ContactManager singleton, which would otherwise
		// keep a reference to this activity.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		ContactManager.getInstance().unregisterObserver(selectionObserver);
		appRuntime.unregisterObserver(dataCallback);
		appRuntime.unregisterObserver(inviteCallback);
	}

	@Subscribe
	public void onEventMainThread(Message2 msg) {
		if (null != msg && msg.code == 8) {
			finish();
		}
	}

	private void initView() {

		/**
		 * 已选人员
		 */
		chosenLayout = (LinearLayout) findViewById(R.id.ll_live_chosen);
		chosenListView = (SwipeMenuListView) findViewById(R.id.lv_live_chosen_people);
		initSwipeMenu(chosenListView);

		/**
		 * 搜索布局
		 */
		searchEdit = (EditText) findViewById(R.id.edittext_layout_ET);
		// The hint depends on type, so type must hold its final value before initView runs.
		searchEdit.setHint(type != TYPE_CHOOSE_LIVE_TARGET ? R.string.search : R.string.search_name);
		searchListView = (ListView) findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
		emptyContainer.setNoDataDefault(getString(R.string.search_no_result));
		cancelButton = (ImageView) findViewById(R.id.txtCancel);
		cancelButton.setOnClickListener(clickListener);
		cancelButton.setVisibility(View.GONE);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Send, Done, Search or a hardware Enter key start a search; returning true
				// consumes the action. Typing alone never searches.
				if (i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_SEARCH || (null != keyEvent && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (cancelButton != null) {
					if ((s != null) && (s.length() == 0)) {
						if (cancelButton != null) {
							cancelButton.setVisibility(View.GONE);
							emptyContainer.setVisibility(View.GONE);
							contactsListView.setVisibility(View.VISIBLE);
							updateChosenVisibility();
						}

					} else {
						if (cancelButton != null) {
							cancelButton.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		/**
		 * 选择人员
		 */
		contactsListView = (ListView) findViewById(R.id.contacts_layout_contactView);
		nextStepButton = (TextView) findViewById(R.id.tv_next_step);
		nextStepButton.setEnabled(false);
		replaceButton = (TextView) findViewById(R.id.tv_replace);
		replaceButton.setEnabled(false);
		countText = (TextView) findViewById(R.id.tv_chouse_nume);
		nextStepButton.setOnClickListener(clickListener);
		replaceButton.setOnClickListener(clickListener);
		countText.setText(getString(R.string.chouse_num, 0));
	}

	/**
	 * Missing extras leave the fields null and maxCount at 1, and a missing list becomes an empty
	 * one. The class loader is set on the bundle before the ContactEn parcelables are read back.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			planId = intent.getStringExtra("plan_id");
			taskId = intent.getStringExtra("taskId");
			replaceId = intent.getStringExtra("replaceId");
			maxCount = intent.getIntExtra("max", 1);
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				bundle.setClassLoader(UserInfo2.class.getClassLoader());
				selectedContacts = bundle.getParcelableArrayList(INTENT_LIST_KEY);
			}
		}
		if (selectedContacts == null) {
			selectedContacts = new ArrayList<ContactEn>();
		}
		if (pendingContacts == null) {
			pendingContacts = new ArrayList<>();
		}

		// 替换舍本来导师
		if (selectedContacts.size() > 0) {
			setTitle(getString(R.string.assess_exchange_tutor_title));
			replaceButton.setVisibility(View.VISIBLE);
			nextStepButton.setVisibility(View.GONE);
		} else {
			setTitle(getString(R.string.add_people));
			nextStepButton.setVisibility(View.VISIBLE);
			replaceButton.setVisibility(View.GONE);
		}

		// 初始化ContactManager对象
		ContactManager.getInstance().reset();
		ContactManager.getInstance().registerObserver(selectionObserver);

		rootNodes = new LinkedList<TreeNode<ContactEn>>();
		displayedNodes = new LinkedList<TreeNode<ContactEn>>();
		allNodes = new LinkedList<TreeNode<ContactEn>>();
		// Live-target mode starts with no tree, so no top-level request is sent there.
		if (type != TYPE_CHOOSE_LIVE_TARGET) {
			showProgress(getString(R.string.data_loading));
			((UserRequestManager) appRuntime.getManager(1)).listTopDepartments();
		}

		treeAdapter = new ContactTreeAdapter(rootNodes, displayedNodes, true);
		contactsListView.setAdapter((ContactTreeAdapter) treeAdapter);
		contactsListView.setOnItemClickListener(itemClickListener);

		// chosenAdapter shares the selectedContacts list object, so changes made in onBack or by
		// swipe-delete show up after notifyDataSetChanged.
		chosenAdapter = new ChosenPeopleAdapter(currentActivity, selectedContacts, false);
		chosenListView.setAdapter(chosenAdapter);

		searchResults = new ArrayList<>();
		searchAdapter = new ContactListAdapter(currentActivity, searchResults, true, type);
		searchListView.setAdapter(searchAdapter);
		updateChosenVisibility();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

			clickedPosition = position;
			TreeNode<ContactEn> node = (TreeNode<ContactEn>) treeAdapter.getItem(position);
			if (!node.isExpanded()) {
				String key = node.getKey();
				if (key.startsWith("org:")) {
					showProgress(getString(R.string.data_loading));
					orgId = key.replace("org:", "");
					((UserRequestManager) appRuntime.getManager(1)).listStaffAndDepartment(orgId, key);
				} else if (key.startsWith("dept:")) {
					departmentId = key.replace("dept:", "");
					showProgress(getString(R.string.data_loading));
					((UserRequestManager) appRuntime.getManager(1)).listStaffAndDepartment(departmentId, key);
				} else if (key.equals(PRE_LATEST)) {
					ApiResponse<OrgStructureEn> resp = new ApiResponse<OrgStructureEn>();
					OrgStructureEn org = new OrgStructureEn();
					org.department_vo_list = new ArrayList<DepartmentEn>();
					org.staff_vo_list = new ArrayList<ContactEn>();
					resp.data = org;
					new LoadContactsTask(key).execute(resp);
				}
			} else {
				treeAdapter.toggle(node);
				treeAdapter.notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// next step
			case R.id.tv_next_step: {
				if (!FaceFeatureGate.allow()) {
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				pendingContacts.clear();
				pendingContacts.addAll(ContactManager.getInstance().getSelectedContacts());

				if (pendingContacts.size() > 9) {
					ToastUtil.showToast(currentActivity, R.string.toast_exceed_limit_9);
					return;
				}
				bundle.putParcelableArrayList(INTENT_LIST_KEY, pendingContacts);
				intent.putExtras(bundle);
				PersonConfirmActivity.launch(currentActivity, pendingContacts, planId, taskId);
				break;
			}

			// replace
			case R.id.tv_replace: {
				if (!FaceFeatureGate.allow()) {
					return;
				}

				List<ContactEn> current = ContactManager.getInstance().getSelectedContacts();

				RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
				HashMap<String, Object> data = new HashMap<>();
				data.put("old_assess_id", replaceId);
				data.put("assess_id", current.get(0).user_id);
				data.put("plan_id", planId);
				data.put("task_id", taskId);
				dataManager.submitStaffAssessment(data);
				break;
			}

			case R.id.txtCancel: {
				// Emptying the text fires afterTextChanged, which restores the tree and hides the
				// empty view.
				searchEdit.setText("");
				searchAdapter.notifyDataSetChanged();
				treeAdapter.notifyDataSetChanged();
				cancelButton.setVisibility(View.GONE);
				break;
			}

			default:
				break;
			}

		}
	};

	public static void closeKeyboard(Context c, View w) {
		InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing is hidden when the view is null or not attached to a window (no token).
		if (w == null || w.getWindowToken() == null) {
			return;
		}
		imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
	}

	/**
	 * Saves each contact as a recent contact owned by the signed-in user, stamped with the current
	 * time. LoadContactsTask reads these records back for the recent node.
	 */
	public void onStaffSelected(ArrayList<ContactEn> contacts) {
		if (null != contacts) {
			for (int i = 0; i < contacts.size(); i++) {
				ContactEn en = contacts.get(i);
				MomentLatestContact latestContact = new MomentLatestContact();
				String ownerId = UserInfo2.getInstance(this).user_id;
				latestContact.setUserId(String.valueOf(en.user_id));
				latestContact.setUserName(en.staff_name);
				latestContact.setDeptName(en.department_name);
				latestContact.setLastContactTime(new Date().getTime());
				latestContact.setHeaderImageUrl(en.header_url);
				latestContact.setOwnerId(ownerId);
				RecentContactDao dao = new RecentContactDao(this);
				dao.save(latestContact);
			}
		}
	}

	/**
	 * onPreExecute (UI thread) seeds allNodes from displayedNodes, doInBackground inserts the new
	 * nodes, and onPostExecute (UI thread) publishes them and expands the right node. allNodes is
	 * touched only by this task, so only one task should be running at a time.
	 */
	private class LoadContactsTask extends AsyncTask<ApiResponse<OrgStructureEn>, Void, Void> {
		TreeNode peopleNode = null;
		TreeNode departmentNode = null;
		String keyTag;

		public LoadContactsTask(String keyTag) {
			this.keyTag = keyTag;
		}

		@Override
		protected Void doInBackground(ApiResponse<OrgStructureEn>... params) {
			if (keyTag.startsWith("org:") || keyTag.startsWith("dept:")) {

				System.currentTimeMillis();

				List<DepartmentEn> departments = params[0].data.department_vo_list;
				List<ContactEn> contacts = params[0].data.staff_vo_list;
				peopleNode = addPeopleNodes(contacts, false);
				departmentNode = addDepartmentNodes(departments);
			} else if (keyTag.equals(PRE_LATEST)) {
				String userId = UserInfo2.getInstance(ChousePersonActivity.this).user_id;
				RecentContactDao dao = new RecentContactDao(ChousePersonActivity.this);
				List<MomentLatestContact> contacts = dao.listByOwner(userId);

				if (contacts == null)
					return null;
				// Only the first 10 records returned by listByOwner are shown.
				if (contacts.size() > 10) {
					contacts = contacts.subList(0, 10);
				}
				ArrayList<ContactEn> latestContacts = toContacts(contacts);
				peopleNode = addPeopleNodes(latestContacts, true);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// displayedNodes is the list the tree adapter reads, so it is replaced only here on
			// the UI thread.
			displayedNodes.clear();
			displayedNodes.addAll(allNodes);

			// Expansion priority: the parent of the new people, then the parent of the new
			// departments, then adapter item 0 for a recent-contacts load. If nothing was added,
			// the clicked node is marked as an expanded empty group. Example: a department with no
			// staff and no subdepartments returns null from both helpers and takes the last
			// branch.
			if (peopleNode != null && !peopleNode.isExpanded()) {
				treeAdapter.toggle(peopleNode);
			} else if (departmentNode != null && !departmentNode.isExpanded()) {
				treeAdapter.toggle(departmentNode);
			} else if (keyTag.equals(PRE_LATEST)) {
				TreeNode node = (TreeNode) treeAdapter.getItem(0);
				node.setExpanded(!node.isExpanded());
				treeAdapter.notifyDataSetChanged();
			} else if (peopleNode == null && departmentNode == null) { // 部门下没有人
				TreeNode node = (TreeNode) treeAdapter.getItem(clickedPosition);
				node.setExpanded(true);
				node.setGroup(true);
				treeAdapter.notifyDataSetChanged();
			}

			dismissProgress();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			allNodes.clear();
			allNodes.addAll(displayedNodes);
		}
	}

	/**
	 * onStaffSelected stores user ids with String.valueOf, and parseInt turns them back into ints.
	 * Only the name, department, avatar and id are filled in.
	 */
	private ArrayList<ContactEn> toContacts(List<MomentLatestContact> contacts) {
		ArrayList<ContactEn> list = new ArrayList<>();
		for (MomentLatestContact mc : contacts) {
			ContactEn contact = new ContactEn();
			contact.staff_name = mc.getUserName();
			contact.department_name = mc.getDeptName();
			contact.header_url = mc.getHeaderImageUrl();
			contact.user_id = Integer.parseInt(mc.getUserId());
			list.add(contact);
		}
		return list;
	}
}
