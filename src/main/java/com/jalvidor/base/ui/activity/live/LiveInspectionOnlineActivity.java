/*
 * Lists the users online in a live room so one can be picked as evaluator, and returns that choice
 * to the caller. launch starts it for a result with a roomId. onCreate runs initView, then
 * initData, which registers inspectionCallback with appRuntime, resets ContactManager and requests
 * the room's users. The reply arrives in respInspectionOnlineUser, which either rebuilds the list
 * or switches the empty container to a no-data or retry state. The titlebar's right text calls
 * onBack(true), which returns the uid and name of the first selected evaluator. onDestroy
 * unregisters the callback.
 */
package com.jalvidor.base.ui.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserSummary;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.adapter.ContactAdapter;

import com.jalvidor.base.ui.contacts.ContactManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.helper.OnFeedbackClickListener;

public class LiveInspectionOnlineActivity extends TitlebarActivity {

    /**
     * Filled with the selected contacts when finishing; initData hands this same list object to
     * ContactManager after its reset.
     */
    private ArrayList<ContactEn> onlineUsers;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Backing list shared with contactAdapter; it is changed in place, so the adapter must be told
     * through notifyDataSetChanged.
     */
    private List<ContactEn> contactList = new ArrayList<>();
    private ContactAdapter contactAdapter;
    private ListView listView;

    /**
     * Shows the right titlebar text only while ContactManager holds contacts.
     */
    private Observer contactObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            boolean isEmpty = ContactManager.getInstance().isEmpty();
            setFooterVisible(!isEmpty);
        }
    };

    private void initView() {
        setTitle(R.string.choose_evaluator);//设置标题
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarText(2, R.string.finish);
        setFooterVisible(true);
        // The finish text returns the chosen evaluator via onBack(true).
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                onBack(true);
                return false;
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_live_online));
        listView = (ListView) findViewById(R.id.contacts_layout_contactView);
        contactAdapter = new ContactAdapter(this, contactList, true);
        listView.setAdapter(contactAdapter);
    }

    /**
     * roomId travels as a string; loadOnlineUsers parses it as an int before issuing the request.
     */
    public static void launch(Activity activity, int requestCode, String roomId) {
        Intent intent = new Intent(activity, LiveInspectionOnlineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With isEstimation true, the selected contacts replace onlineUsers and the first one flagged
     * estimator supplies the result; user_id 42 becomes uid "42". With false, the activity
     * finishes without setting a result.
     */
    private void onBack(boolean isEstimation) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (isEstimation) {
            onlineUsers.clear();
            onlineUsers.addAll(ContactManager.getInstance().getSelectedContacts());
            String uid = "";
            String name = "";
            boolean found = false;
            for (ContactEn contact : onlineUsers) {
                if (contact.estimator) {
                    uid = contact.user_id + "";
                    name = contact.staff_name;
                    found = true;
                    break;
                }
            }
            // no evaluator chosen: close without a result
            if (!found) {
                finish();
                return;
            }
            bundle.putString("uid", uid);
            bundle.putString("name", name);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_inspection_online);
        initView();
        initData();
    }

    private void initData() {
        // The callback is registered before loadOnlineUsers runs, so the response has a receiver.
        appRuntime.registerObserver(inspectionCallback);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadOnlineUsers();
            }
        });
        // ContactManager is reset and given a fresh empty list, so no selection carries over from
        // an earlier visit.
        onlineUsers = new ArrayList<>();
        ContactManager.getInstance().reset();
        ContactManager.getInstance().addContacts(onlineUsers);
        loadOnlineUsers();

    }

    /**
     * Used for the first load and again by the empty container's retry.
     */
    private void loadOnlineUsers() {
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        String roomId = getIntent().getStringExtra("roomId");
        // A roomId of "0" or below returns before any request, and the container's state stays as
        // it was.
        if (Integer.parseInt(roomId) <= 0) {
            return;
        }
        rdm.getRoomUsersByKey(roomId);
        // Loading state is shown after the request is issued; respInspectionOnlineUser replaces it
        // with normal, no-data or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    private void setFooterVisible(boolean visible) {
        // GONE also removes the text's layout space from the titlebar.
        rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // super already finishes; onBack(false) adds no result, so the caller sees a cancel.
        super.onBackPressed();
        onBack(false);
    }

    private ApiResponseRouter inspectionCallback = new ApiResponseRouter() {

        @Override
        public void respInspectionAddUser(boolean success, com.jalvidor.base.common.entity.UserSummary result) {
            if (success) {
                ToastUtil.showToast(LiveInspectionOnlineActivity.this, "邀请成功");
            }
        }

        @Override
        public void respInspectionOnlineUser(boolean success, List<com.jalvidor.base.common.entity.UserSummary> userList) {
            if (success) {
                if (userList != null && userList.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Clearing first keeps a retry or repeated response from duplicating entries.
                    contactList.clear();
                    //添加到联系人数据
                    for (com.jalvidor.base.common.entity.UserSummary userSummary : userList) {
                        ContactEn contact = new ContactEn();
                        contact.user_id = userSummary.id;
                        contact.staff_name = userSummary.name;
                        contact.estimator = userSummary.estimator;
                        contact.department_name = userSummary.departmentName;
                        contact.header_url = userSummary.headUrl;
                        contactList.add(contact);
                    }
                    contactAdapter.notifyDataSetChanged();
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }

            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops appRuntime from delivering responses to a destroyed activity.
        appRuntime.unregisterObserver(inspectionCallback);
    }
}
