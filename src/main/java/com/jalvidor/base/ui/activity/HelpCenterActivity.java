/*
 * Shows a paged list of help topics and, when the server config allows, a button that offers to
 * dial a support number. A single router receives list pages, the config and a training-detail
 * signal. The list pages fill helpItems, which the adapter shares, and they drive the empty-state
 * view. onCreate requests only the config; the list loads from onResume through onRefresh, so
 * every return to the screen restarts from page 1.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.HelpCenterItemEn2;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private ArrayList<HelpCenterItemEn2> helpItems = new ArrayList<>();
    /**
     * Next page to request; reset to 1 on refresh and advanced only after a non-empty list.
     */
    private int pageIndex = 1;


    private HelpCenterAdapter adapter;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    private ApiResponseRouter helpCenterListener = new ApiResponseRouter(){
        @Override
        public void respGetHelpCenterList(boolean success, ArrayList<HelpCenterItemEn2> data) {
            // Example: a first page of 20 items clears the list, shows the 20, passes false to
            // stopLoadMore and moves pageIndex to 2; a first page of 0 items leaves the list
            // empty, shows the no-data state and keeps pageIndex at 1.
            if (success) {
                if (data != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    if (pageIndex == 1) {
                        helpItems.clear();
                    }
                    helpItems.addAll(data);
                    adapter.notifyDataSetChanged();
                    listView.stopLoadMore(data.size() < 20);
                    if(helpItems.isEmpty()){
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        pageIndex++;
                    }
                } else {
                    // A success with null data shows retry only when nothing is listed yet, and
                    // leaves pageIndex unchanged.
                    if (helpItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                // On failure any items already shown stay visible; retry appears only for an empty
                // list, and stopLoadMore gets true.
                if (helpItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.stopLoadMore(true);
            }
        }

        @Override
        public void respGetHelpCenterConfig(boolean success, HelpCenterConfig data) {
            // The call row appears only for a successful, non-null config whose status is "0";
            // helpConfig keeps the last non-null config for the call button.
            if (success) {
                if (data == null) {
                    callLayout.setVisibility(View.GONE);
                } else {
                    helpConfig = data;
                    if (data.getStatus().equals("0")) {
                        callLayout.setVisibility(View.VISIBLE);
                    } else {
                        callLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                callLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void respGetTrainDetail(boolean isSuccess, TrainingCourseEn mTrainingCourseEn, boolean isRefresh, String refreshPos) {
            // A training-detail response with the refresh flag set reloads the list from page 1.
            if (isRefresh) {
                HelpCenterActivity.this.onRefresh();
            }
        }

    };

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HelpCenterActivity.class);
        context.startActivity(intent);
    }

    private void loadList() {
        // The result comes back through helpCenterListener.respGetHelpCenterList.
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        dataManager.getHelperConsList(pageIndex);
    }

    /**
     * Bound in initView; helpConfig stays null until a config arrives, so the call button does
     * nothing before then.
     */
    RelativeLayout callLayout;
    Button callButton;
    HelpCenterConfig helpConfig;

    protected void initView() {
        pageIndex = 1;
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Retry requests the current pageIndex again.
                loadList();
            }
        });
        callLayout = (RelativeLayout) findViewById(R.id.rl_phone_call);
        callButton = (Button) findViewById(R.id.btn_call_phone);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpConfig != null && !TextUtils.isEmpty(helpConfig.getPhone())) {
                    showNoticeDialog(helpConfig.getPhone());
                }
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are shifted by one, so list position 1 maps to helpItems index 0; a null
                // entry is ignored, and the id is passed as a string.
                HelpCenterItemEn2 item = helpItems.get(position - 1);
                if (item == null) {
                    return;
                }
                HelpCenterDetailActivity.launch(HelpCenterActivity.this, item.getId() + "");
            }
        });
        // The adapter is given helpItems, and the listener updates that list and then calls
        // notifyDataSetChanged.
        adapter = new HelpCenterAdapter(helpItems);
        listView.setAdapter(adapter);

        // The loading state stays until the first list response replaces it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter);
        setTitle(getString(R.string.help_center));
        // The router is registered before any request is made, so both the config and the list
        // responses reach it.
        appRuntime.registerObserver(helpCenterListener);
        initView();
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        dataManager.loadHelperConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(helpCenterListener);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next list response replace the items instead of appending
        // to them.
        pageIndex = 1;
        loadList();
    }

    @Override
    public void onLoadMore() {
        loadList();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched here rather than in onCreate, so it also reloads on each return to
        // the screen.
        onRefresh();
    }

    public void showNoticeDialog(final String phone) {

        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.help_center_phone_layout);
        Button callButton = (Button) dialog.findViewById(R.id.get_image_layout_capute_btn);
        // The button label is the call text followed by the number.
        callButton.setText(getResources().getString(R.string.help_center_phone_call) + "  " + phone);
        dialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneIntent);
                    }
                });
        dialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private class HelpCenterAdapter extends BaseListAdapter<HelpCenterItemEn2> {

        public HelpCenterAdapter(List<HelpCenterItemEn2> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_my_helpcenter_adapter;
        }

        @Override
        protected void bindView(ViewHolder holder, HelpCenterItemEn2 item, int position) {
            // Each row shows only the item title.
            holder.getTextView(R.id.tv_help_item_title).setText(item.getTitle());
        }
    }
}
