/*
 * Shows a pull-to-refresh list of live rooms, optionally with a banner header above it, and
 * switches an embedded container to a no-data or retry state when nothing can be shown. Requests
 * go out through the runtime's RemoteDataManager in loadLiveList. Results come back later through
 * the public callbacks onLiveListResult and onServerTimeResult. The pageNum field is the shared
 * cursor: refresh paths reset it to 1 so the next result replaces items, and onLoadMore advances
 * it so the next result is appended. onResume reloads every time the fragment becomes visible;
 * needReload only decides whether the banners are reloaded as well.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.common.entity.TimedData;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.activity.AllLiveActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import app.adapter.LiveAdapter2;
import app.adapter.LiveHomeAdapter;
import app.helper.PrefStore;
import app.helper.TitleBarHelper;
import app.remote.RemoteDataManager;
import app.runtime.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends BaseFragment implements IXListViewListener, View.OnClickListener {

    private XListView listView;
    private LiveHomeAdapter adapter;
    /**
     * Mutated in place by onLiveListResult rather than replaced, because this same instance is
     * handed to the adapter in initViews.
     */
    private List<LiveRoom> items = new ArrayList<LiveRoom>();
    /**
     * 1-based page index sent with every list request; a result that arrives while it is 1
     * replaces the list instead of extending it.
     */
    private int pageNum = 1;

    /**
     * Set when the user leaves through the header's more link; the next onResume then reloads page
     * 1 without reloading the banners.
     */
    private boolean needReload = false;

    private EmptyEmbeddedContainer emptyContainer;

    private HomeLiveBannerFragment bannerFragment;

    private void initViews(View v) {
        emptyContainer = (EmptyEmbeddedContainer) v.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(R.drawable.icon_live_empty);
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.live_no_data));
        // Retry reloads the banners when a header exists and re-requests the current pageNum,
        // which it does not reset.
        emptyContainer.setEmptyInterface(new EmptyRetryListener() {
            @Override
            public void doRetry() {
                if (bannerFragment != null) {
                    bannerFragment.loadBanners();
                }
                loadLiveList();
            }
        });
        listView = (XListView) v.findViewById(R.id.live_list_view);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled here; onLiveListResult later reports the paging state through
        // stopLoadMore.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        View headViewRoot = View.inflate(getActivity(), R.layout.home_live_header, null);
        // getArguments() is used without a null check, so the fragment has to be built through
        // newInstance. With a null or empty live type neither branch runs: no header is added and
        // bannerFragment stays null.
        String liveType = getArguments().getString(ARG_LIVE_TYPE);
        if (!StringUtils.isEmpty(liveType)) {
            // This type hides the header and keeps bannerFragment null, so refresh and retry skip
            // banner loading.
            if (liveType.equals("liveinspection")) {
                headViewRoot.setVisibility(View.GONE);
                bannerFragment = null;
            } else {
                headViewRoot.setVisibility(View.VISIBLE);
                // If no fragment with this id is attached, the lookup returns null and every
                // banner reload is skipped by the null checks.
                bannerFragment = (HomeLiveBannerFragment) getFragmentManager().findFragmentById(R.id.fragment_live_banner);
                listView.addHeaderView(headViewRoot);
                headViewRoot.findViewById(R.id.txt_more).setOnClickListener(this);
            }
        }

        adapter = new LiveAdapter2(mActivity, items);
        listView.setAdapter(adapter);
        TitleBarHelper.setupLeftButton(v, new TitleBarHelper.ClickCallback() {
            @Override
            public void onClick() {
                mActivity.finish();
            }
        });
        TitleBarHelper.setupRightButton(v, mActivity.getString(R.string.live_history), false, false, new TitleBarHelper.ClickCallback() {

            @Override
            public void onClick() {
                LiveHistoryActivity.launch(mActivity);
            }
        });
    }

    private static final String ARG_LIVE_TYPE = "live_type";

    /**
     * Stores the live type as an argument; initViews reads it back when the view is created.
     */
    public static HomeLiveFragment newInstance(String liveType) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_LIVE_TYPE, liveType);
        HomeLiveFragment fragment = new HomeLiveFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void loadLiveList() {
        RemoteDataManager loader = (RemoteDataManager) appRuntime.getManager(3);
        // Both requests return nothing here; their results arrive through onLiveListResult and
        // onServerTimeResult. The page size of 20 is the same threshold onLiveListResult uses to
        // decide whether more pages follow.
        loader.loadLiveList(pageNum, 20);
        loader.getInspectionCurrentTime();
    }

    @Override
    protected void fixTransparentStatusBar(View parent) {
        BaseActivity.addTransparentStatusBarBgView(mActivity, parent);
        parent.findViewById(R.id.status_bar_background).setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
    }

    public void onLiveListResult(boolean success, ApiResponse<List<LiveRoom>> resp) {
        List<LiveRoom> datas = resp.data;
        // Resets to the normal style first, so a no-data or retry state left from an earlier
        // result is cleared before this result is judged.
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (datas != null) {
                boolean refresh = false;
                // Page 1 clears the list and asks the adapter for a full refresh; any later page
                // is appended to the rows already shown.
                if (pageNum == 1) {
                    refresh = true;
                    items.clear();
                }
                if (!datas.isEmpty()) {
                    items.addAll(datas);
                }
                adapter.refresh(refresh);
                // A short page ends paging. For example, 20 returned rooms passes false and 7
                // rooms passes true.
                listView.stopLoadMore(datas.size() >= 20 ? false : true);
            }
            // Also reached on success with null data, so an empty body shows the no-data state
            // only when no rows were already shown.
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
            }
        } else {
            // On failure the rows already shown are kept, the retry state appears only when the
            // list is empty, and pageNum is left as it is.
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
            listView.stopLoadMore(true);
        }
    }

    public void onServerTimeResult(boolean success, TimedData serverTimeMs) {
        if (success && serverTimeMs != null) {
            long localTimeMs = System.currentTimeMillis();
            // Server time minus local time in milliseconds. For example, a server value of 10,500
            // against a local value of 10,000 stores 500, which means the server clock is ahead.
            long delta = serverTimeMs.milliseconds - localTimeMs;
            PrefStore.getInstance().putLong("sync_timestamp", delta).commit();
            FLog.d("respGetServerTimeStamp", "delta timestamp: " + delta);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the header's more link is wired to this listener; it opens the full list and flags
        // the lighter reload for when the user comes back.
        if (id == R.id.txt_more) {
            needReload = true;
            AllLiveActivity.launch(mActivity, "meeting");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_live, container, false);
        ((TextView) v.findViewById(R.id.title)).setText(R.string.title_live);
        initViews(v);
        // The first load is issued here, and onResume, which follows on first display, issues
        // another page-1 load through onRefresh.
        loadLiveList();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // The cursor is advanced before the request, so the result, no longer for page 1, is
        // appended.
        pageNum++;
        loadLiveList();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        if (bannerFragment != null) {
            bannerFragment.loadBanners();
        }
        loadLiveList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            needReload = false;
            pageNum = 1;
            loadLiveList();
        } else {
            onRefresh();
        }
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    public void onStartPullDown() {
    }

}
