/*
 * Abstract base for course search tabs that turns course classification replies into a flat list
 * of CourseItemEn. CourseSearchCallback copies each CourseClassification into a ScheduleItemEn and
 * hands them, wrapped in a PagedResult, to the overriding onSearchResult. There a
 * SearchCompositeActivity host takes the items as they are and uses the reply's participles for
 * highlighting. Other hosts flatten each item's info, then each child's info, and sort the result
 * newest first. Subclasses supply getSearchType, used to pick out their own replies, and
 * getIconRes.
 */
package app.search;

import app.cps.search.BaseSearchAdapter;
import app.cps.search.CourseAdapter;

import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.common.entity.CourseItemEn;
import com.jalvidor.base.common.entity.PagedResult;
import com.jalvidor.base.common.entity.ScheduleItemEn;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import app.runtime.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 课程搜索类型基类
 */

public abstract class CourseSearchFragment extends SearchFragment<CourseItemEn> {

    /**
     * Inner class, so it reads getSearchType and calls this fragment's onSearchResult. A subclass
     * must assign an instance to callback for onResume to register it.
     */
    public class CourseSearchCallback extends SearchCallback {
        @Override
        public void respSearchCourseAll(boolean success, ApiResponse<List<CourseClassification>> resp) {
            // Replies carry their course type in extras, and those for another type are skipped. A
            // missing "type" extra gives null, equals returns false, and the reply is skipped as
            // well.
            if (!getSearchType().equals(resp.extras.getString("type"))) {
                return;
            }
            // On failure the shared path shows retry only if the list is still empty.
            if (!success) {
                onSearchResult(false, null);
                return;
            }
            PagedResult<ScheduleItemEn> result = new PagedResult();
            // A null body becomes an empty list, so the reply counts as a success with zero items
            // and ends in the no-data state.
            List<CourseClassification> courseClassifications = resp.data != null ? resp.data : new ArrayList<CourseClassification>();
            List<ScheduleItemEn> scheduleItemEns = new ArrayList<>();
            for (CourseClassification courseClassification :
                    courseClassifications) {
                ScheduleItemEn scheduleItemEn = new ScheduleItemEn();
                scheduleItemEn.classification_id = courseClassification.classification_id;
                scheduleItemEn.classification_name = courseClassification.classification_name;
                scheduleItemEn.order = courseClassification.order;
                // Copies the entries into the new ScheduleItemEn's own lists instead of sharing
                // the response's list objects.
                scheduleItemEn.info.addAll(courseClassification.info);
                scheduleItemEn.children.addAll(courseClassification.children);
                scheduleItemEns.add(scheduleItemEn);
            }

            result.setItems(scheduleItemEns);
            // Always true here, since the failure case returned above.
            onSearchResult(true, result);
        }
    }

    @Override
    protected BaseSearchAdapter<CourseItemEn> createAdapter() {
        return new CourseAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                .setTitleRes(getTitleRes())
                .setIconRes(getIconRes())
                .setViewType(0)
                .build());
    }

    /**
     * 因为结果集的展示有区别，对展示结果做一层处理
     */
    @Override
    protected void onSearchResult(boolean success, PagedResult data) {
        // Both stop calls run first, so the pull indicators end on failure and on empty data too.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (!success) {
            if (adapter.getCount() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            return;
        }
        if (data != null && data.getItems() != null) {
            // Every successful reply replaces the whole list. This version has no paging, and
            // setNoMoreData(true) below turns load-more off.
            adapter.clearItems();
            List<CourseItemEn> tmp = new ArrayList<>();
            // Composite hosts take the items unflattened and set highlight words from the
            // participles; other hosts flatten below.
            if (getActivity() instanceof SearchCompositeActivity) {
                adapter.setKeywords(data.getParticiple());
                tmp = data.getItems();
            } else {
                //混排显示，粗略排序
                List<ScheduleItemEn> scheduleItemEns;
                scheduleItemEns = data.getItems();
                //对所有内容归类
                for (ScheduleItemEn scheduleItemEn : scheduleItemEns) {
                    // Each schedule item adds its own info and then each child's info. For
                    // example, 2 info entries plus children holding 1 and 3 give 6 entries before
                    // sorting.
                    tmp.addAll(scheduleItemEn.info);
                    for (CourseClassification courseClassification : scheduleItemEn.children) {
                        tmp.addAll(courseClassification.info);
                    }
                }
                // Sorts newest first by date; items without a date go last.
                Collections.sort(tmp, new Comparator<CourseItemEn>() {
                    @Override
                    public int compare(CourseItemEn o1, CourseItemEn o2) {
                        // A dateless o1 goes after a dated o2 by returning 1, and two dateless
                        // items compare equal. Collections.sort is stable, so those keep their
                        // flattened order.
                        if (o1.date == null) return o2.date == null ? 0 : 1;
                        if (o2.date == null) return -1;
                        // Negating compareTo turns ascending order into descending order.
                        return -o1.date.compareTo(o2.date);
                    }
                });
            }
            if (tmp.size() > 0) {
                adapter.addItems(tmp);
                if (tmp.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                // All results come in one reply, so load-more is turned off after each success.
                listView.setNoMoreData(true);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        }
    }

    /**
     * Compared with the "type" extra of each respSearchCourseAll reply.
     */
    protected abstract String getSearchType();

    /**
     * Icon for the adapter header built in createAdapter.
     */
    protected abstract int getIconRes();
}
