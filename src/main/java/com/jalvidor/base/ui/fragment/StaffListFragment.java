/*
 * Searches people by keyword and shows them in a paged list, using the base search-result
 * fragment's list, footer and no-data views. startSearch clears the list, resets to page 1 and
 * requests it. onStaffResult appends each page and moves to the next page when the current one was
 * full. loadData requests the current page with the same keyword.
 */
package com.jalvidor.base.ui.fragment;

import android.widget.BaseAdapter;

import com.jalvidor.base.common.entity.Staff;

import app.adapter.SearchPeopleAdapter;
import app.remote.RemoteDataManager;
import app.runtime.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class StaffListFragment extends SearchResultBaseFragment {

    private List<Staff> staffs = null;
    private String keyword = null;
    private int page = 1;
    private SearchPeopleAdapter adapter = null;

    @Override
    public BaseAdapter createAdapter() {
        // The list and adapter are created once and reused, so the adapter keeps showing the list
        // that startSearch clears. createAdapter must run before startSearch.
        if (staffs == null) {
            staffs = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new SearchPeopleAdapter(mActivity, staffs);
        }
        return adapter;
    }

    @Override
    protected void loadData() {
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.loadReferenceUsers(keyword, page);
    }

    @Override
    public void startSearch(String keyword) {
        super.startSearch(keyword);
        staffs.clear();
        this.keyword = keyword;
        page = 1;
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.loadReferenceUsers(this.keyword, page);
    }

    public void onStaffResult(boolean success, ApiResponse<List<Staff>> result) {
        hideProgress();
        // hasMore starts true, so a failed or empty response still shows the footer retry when
        // rows already exist.
        boolean hasMore = true;
        if (success) {
            if (result != null) {
                List<Staff> tempStaffs = result.data;
                if (tempStaffs != null) {
                    staffs.addAll(tempStaffs);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // A page of 20 or more rows counts as full. For example, 20 rows move page
                    // from 1 to 2, while 19 rows hide the footer.
                    hasMore = result.data.size() < 20 ? false : true;
                    if (hasMore) ++page;
                }
            }
        }
        if (staffs.isEmpty()) {
            showNoData();
        } else {
            showList();
            if (hasMore) {
                showFooterRetry();
            } else hideFooter();
        }
    }
}
