/*
 * Shows live rooms in three tabs (meeting, live and open), each with its own pull-to-refresh list,
 * adapter and empty/loading container. A tab click sets currentType and restyles the tabs. On the
 * first visit to a tab, the click also asks the shared RemoteDataManager for page 1 of that type.
 * Refresh and load-more use currentType to decide which type's page to request. Results come back
 * asynchronously through responseCallback, which reads the type and page from the response extras
 * and updates only that tab's adapter, list footer and empty style. The observer is registered in
 * onCreate and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.SearchResultAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.ms.R;

import java.util.List;

import app.runtime.ApiResponse;

/**
 * 全部直播（含会议和公开课直播）
 */
public class AllLiveActivity extends TitlebarActivity
        implements View.OnClickListener, XListView.IXListViewListener {

    private TextView meetingTab;
    private TextView liveTab;
    private TextView openTab;

    private ImageView meetingIcon;
    private ImageView liveIcon;
    private ImageView openIcon;

    private XListView meetingList;
    private XListView liveList;
    private XListView openList;

    private EmptyEmbeddedContainer meetingEmpty;
    private EmptyEmbeddedContainer liveEmpty;
    private EmptyEmbeddedContainer openEmpty;

    private SearchResultAdapter meetingAdapter;
    private SearchResultAdapter liveAdapter;
    private SearchResultAdapter openAdapter;

    private RemoteDataManager liveListManager;

    private String currentType = null;

    /**
     * Any type other than the three known keys is replaced with "live", so onCreate always
     * receives a value that selects a tab. For example, launch(a, "video") opens the live tab.
     */
    public static void launch(BaseActivity activity, String type) {
        Intent intent = new Intent(activity, AllLiveActivity.class);
        if (!"live".equals(type) && !"meeting".equals(type) && !"open".equals(type)) {
            type = "live";
        }
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_live_layout);
        setTitle(R.string.all_live);

        meetingTab = (TextView) findViewById(R.id.txt_meeting);
        meetingTab.setOnClickListener(this);
        liveTab = (TextView) findViewById(R.id.txt_live);
        liveTab.setOnClickListener(this);
        openTab = (TextView) findViewById(R.id.txt_open);
        openTab.setOnClickListener(this);

        meetingIcon = (ImageView) findViewById(R.id.img_meeting);
        liveIcon = (ImageView) findViewById(R.id.img_live);
        openIcon = (ImageView) findViewById(R.id.img_open);

        meetingList = (XListView) findViewById(R.id.list_live_meeting);
        meetingList.setPullRefreshEnable(true);
        meetingList.setXListViewListener(this);
        meetingAdapter = new SearchResultAdapter();
        meetingList.setAdapter(meetingAdapter);
        meetingEmpty = (EmptyEmbeddedContainer) findViewById(R.id.live_meeting_empty_container);

        liveList = (XListView) findViewById(R.id.list_live_live);
        liveList.setPullRefreshEnable(true);
        liveList.setXListViewListener(this);
        liveAdapter = new SearchResultAdapter();
        liveList.setAdapter(liveAdapter);
        liveEmpty = (EmptyEmbeddedContainer) findViewById(R.id.live_live_empty_container);

        openList = (XListView) findViewById(R.id.list_live_open);
        openList.setPullRefreshEnable(true);
        openList.setXListViewListener(this);
        openAdapter = new SearchResultAdapter();
        openList.setAdapter(openAdapter);
        openEmpty = (EmptyEmbeddedContainer) findViewById(R.id.live_open_empty_container);

        // The observer is registered before the performClick calls below issue the first request,
        // so that response has a listener.
        appRuntime.registerObserver(responseCallback);

        liveListManager = (RemoteDataManager) appRuntime.getManager(3);

        // performClick runs onClick, which sets currentType and loads page 1. If the extra is
        // missing or unknown, no tab is selected and currentType stays null, so onRefresh and
        // onLoadMore do nothing.
        String type = getIntent().getStringExtra("type");
        if ("live".equals(type)) {
            liveTab.performClick();
        } else if ("meeting".equals(type)) {
            meetingTab.performClick();
        } else if ("open".equals(type)) {
            openTab.performClick();
        }
    }

    @Override
    public void onLoadMore() {
        if ("live".equals(currentType)) {
            loadLive(liveAdapter.getPageIndex() + 1);
        } else if ("meeting".equals(currentType)) {
            loadMeeting(meetingAdapter.getPageIndex() + 1);
        } else if ("open".equals(currentType)) {
            loadOpen(openAdapter.getPageIndex() + 1);
        }
    }

    @Override
    public void onRefresh() {
        if ("live".equals(currentType)) {
            loadLive(1);
        } else if ("meeting".equals(currentType)) {
            loadMeeting(1);
        } else if ("open".equals(currentType)) {
            loadOpen(1);
        }
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        int id = v.getId();
        if (id == R.id.txt_meeting) {
            if ("meeting".equals(currentType)) {
                return;
            }
            currentType = "meeting";

            // Only the selected tab's container is made visible; the other two are hidden with
            // GONE.
            meetingEmpty.setVisibility(View.VISIBLE);
            liveEmpty.setVisibility(View.GONE);
            openEmpty.setVisibility(View.GONE);

            meetingTab.setTextColor(res.getColor(R.color.msg_list_select));
            meetingIcon.setBackgroundResource(R.color.msg_list_select);
            liveTab.setTextColor(res.getColor(R.color.z_2_b));
            liveIcon.setBackgroundResource(R.color.line_1_d);
            openTab.setTextColor(res.getColor(R.color.z_2_b));
            openIcon.setBackgroundResource(R.color.line_1_d);
            // isNeedLoad gates the first fetch. After a successful response calls
            // setNeedLoad(false), switching back to the tab keeps its loaded rows and does not
            // request them again.
            if (meetingAdapter.isNeedLoad()) {
                loadMeeting(1);
            }

        } else if (id == R.id.txt_live) {
            if ("live".equals(currentType)) {
                return;
            }
            currentType = "live";

            meetingEmpty.setVisibility(View.GONE);
            liveEmpty.setVisibility(View.VISIBLE);
            openEmpty.setVisibility(View.GONE);

            meetingTab.setTextColor(res.getColor(R.color.z_2_b));
            meetingIcon.setBackgroundResource(R.color.line_1_d);
            liveTab.setTextColor(res.getColor(R.color.msg_list_select));
            liveIcon.setBackgroundResource(R.color.msg_list_select);
            openTab.setTextColor(res.getColor(R.color.z_2_b));
            openIcon.setBackgroundResource(R.color.line_1_d);
            if (liveAdapter.isNeedLoad()) {
                loadLive(1);
            }
        } else if (id == R.id.txt_open) {
            if ("open".equals(currentType)) {
                return;
            }
            currentType = "open";

            meetingEmpty.setVisibility(View.GONE);
            liveEmpty.setVisibility(View.GONE);
            openEmpty.setVisibility(View.VISIBLE);

            meetingTab.setTextColor(res.getColor(R.color.z_2_b));
            meetingIcon.setBackgroundResource(R.color.line_1_d);
            liveTab.setTextColor(res.getColor(R.color.z_2_b));
            liveIcon.setBackgroundResource(R.color.line_1_d);
            openTab.setTextColor(res.getColor(R.color.msg_list_select));
            openIcon.setBackgroundResource(R.color.msg_list_select);
            if (openAdapter.isNeedLoad()) {
                loadOpen(1);
            }
        }
    }

    private void loadMeeting(int page) {
        // The request is asynchronous; the result arrives in respGetLiveList. The loading
        // placeholder is shown only while the adapter is still at page index 0, so later pages do
        // not cover rows already shown.
        liveListManager.getLives(page, "meeting");
        if (meetingAdapter.getPageIndex() == 0) {
            meetingEmpty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
    }

    private void loadLive(int page) {
        liveListManager.getLives(page, "live");
        if (liveAdapter.getPageIndex() == 0) {
            liveEmpty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
    }

    private void loadOpen(int page) {
        liveListManager.getLives(page, "open");
        if (openAdapter.getPageIndex() == 0) {
            openEmpty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(responseCallback);
    }

    private ApiResponseRouter responseCallback = new ApiResponseRouter() {

        @Override
        public void respGetLiveList(boolean succ, ApiResponse<List<LiveRoom>> ret) {
            int filterPageIndex = ret.extras.getInt("index");
            String type = ret.extras.getString("type");
            List<LiveRoom> data = ret.data;

            // 本页无数据时页码不前进
            int index = filterPageIndex;
            // An empty or null page moves the index back by one before it is passed to addData.
            // For example, if page 3 returns no rows, addData receives 2.
            if (data == null || data.size() <= 0) {
                index -= 1;
            }

            // The style starts as NORMAL and becomes NODATA in two cases: a success leaves the
            // adapter with zero rows, or a failure happens while the adapter is still at page
            // index 0. A failure on a later page keeps the existing rows under the NORMAL style.
            EmptyEmbeddedContainer.EmptyStyle nodataType = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL;
            if ("meeting".equals(type)) {
                // The clear happens before succ is checked, so a failed page-1 response also
                // empties this tab.
                if (filterPageIndex == 1) {
                    meetingAdapter.clearItems();
                }
                if (succ && data != null) {
                    meetingAdapter.setNeedLoad(false);
                    meetingAdapter.addData(data, index);
                    meetingAdapter.notifyDataSetChanged();
                    // !hasMore is passed here. In the failure branch the constant true is passed,
                    // which is the same value a response with hasMore false would give.
                    meetingList.stopLoadMore(!ret.hasMore);
                    if (meetingAdapter.getCount() == 0) {
                        nodataType = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    meetingList.stopLoadMore(true);
                    if (meetingAdapter.getPageIndex() == 0) {
                        nodataType = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                }
                meetingEmpty.setType(nodataType);
            } else if ("live".equals(type)) {
                if (filterPageIndex == 1) {
                    liveAdapter.clearItems();
                }
                if (succ && data != null) {
                    liveAdapter.setNeedLoad(false);
                    liveAdapter.addData(data, index);
                    liveAdapter.notifyDataSetChanged();
                    liveList.stopLoadMore(!ret.hasMore);
                    if (liveAdapter.getCount() == 0) {
                        nodataType = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    liveList.stopLoadMore(true);
                    if (liveAdapter.getPageIndex() == 0) {
                        nodataType = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                }
                liveEmpty.setType(nodataType);
            } else if ("open".equals(type)) {
                if (filterPageIndex == 1) {
                    openAdapter.clearItems();
                }
                if (succ && data != null) {
                    openAdapter.setNeedLoad(false);
                    openAdapter.addData(data, index);
                    openAdapter.notifyDataSetChanged();
                    openList.stopLoadMore(!ret.hasMore);
                    if (openAdapter.getCount() == 0) {
                        nodataType = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    openList.stopLoadMore(true);
                    if (openAdapter.getPageIndex() == 0) {
                        nodataType = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                }
                openEmpty.setType(nodataType);
            }
        }
    };
}
