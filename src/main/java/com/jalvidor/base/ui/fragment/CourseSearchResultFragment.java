/*
 * Shows one page-based list of course search results and the empty, loading, retry or no-data
 * states around it. search records the keyword and page, and onSearchResult later merges the
 * returned page into the shared items list that the adapter draws. Page 1 replaces the list, later
 * pages are appended. onCourseListResult instead replaces the whole list in one step. Each row
 * shows the item's name, date, type icon and task name, and a tap opens a detail screen chosen by
 * the item's type string.
 */
package com.jalvidor.base.ui.fragment;

import app.runtime.ApiResponse;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import com.jalvidor.base.common.entity.CourseItemEn;
import com.jalvidor.base.common.entity.ItemPageEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ImageControllerUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseSearchResultFragment extends BaseFragment {
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    /**
     * The last keyword and page passed to search, reused by retry, refresh and load more.
     */
    private String keyword = "";
    private int page = 1;
    private List<CourseItemEn> items = new ArrayList<>();
    private SearchResultAdapter adapter;
    private String searchType; //fragment的类型

    private void initViews(View view) {
        emptyContainer = (EmptyEmbeddedContainer)view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Retrying restarts from page 1 with the stored keyword.
                search(keyword, 1, false);
            }
        });
        listView = (XListView) view.findViewById(R.id.lv_result);
        // Both pull gestures start disabled, so the listener below only fires if they are enabled.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new SearchResultAdapter(items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                search(keyword, 1, false);
            }
            @Override
            public void onLoadMore() {
                // The page is advanced before searching, so after page 1 the next request asks for
                // page 2.
                page++;
                search(keyword, page, false);
            }

            @Override
            public void onStartPullDown() {

            }
        });
    }

    public static CourseSearchResultFragment newInstance(String type) {
        CourseSearchResultFragment fragment = new CourseSearchResultFragment();
        Bundle args = new Bundle();
        args.putString("search_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public class SearchResultAdapter extends BaseListAdapter<CourseItemEn> {

        public SearchResultAdapter(List<CourseItemEn> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.search_result_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final CourseItemEn item, int position) {
            final CourseItemEn courseEn = getItem(position);
            holder.getTextView(R.id.course_name).setText(item.item_name);
            holder.getTextView(R.id.time).setText(item.date);
            // Rows are recycled, so the guid label's visibility is set again on every bind instead
            // of relying on the previous row's state.
            holder.getTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(item.guid)) {
                holder.getTextView(R.id.tv_guid).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_guid).setText(item.guid);
            }
            // A course with a guid hides the guid text but keeps its space (INVISIBLE) and shows
            // the read and like counts in its place. Any other case hides the counts row entirely.
            if ("course".equals(courseEn.item_type) && !StringUtils.isEmpty(item.guid)) {
                holder.getTextView(R.id.tv_guid).setVisibility(View.INVISIBLE);
                holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_read_times).setText(item.guid_access_pass_num);
                holder.getTextView(R.id.tv_dianzan_times).setText(item.guid_praise_count);
            } else {
                holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
            }
            final SimpleDraweeView courseImage = (SimpleDraweeView) holder.getImageView(R.id.imgCourse);
            Uri uri = Uri.parse(ImageControllerUtil.addResizeSuffix(courseEn.item_img_url));
            courseImage.setImageURI(uri);
            // A tap picks a detail screen by item_type. Training classes, courses, exams and
            // solutions each go to their own activity, and any other type does nothing. The
            // course, exam and solution branches read item.plan.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("trainingClass".equals(item.item_type)) {
                        TrainingCourseDetailActivity.launcher(courseImage.getContext(),
                                Long.toString(item.item_id));
                    } else if ("course".equals(item.item_type)) {
                        CourseDetailActivity.launch(courseImage.getContext(),
                                item.plan.getId(), item.item_id);
                    } else if ("exam".equals(item.item_type)) {
                        ExamDetailActivity.launch(courseImage.getContext(),
                                Long.toString(item.item_id), item.item_name,
                                item.solution_id, item.plan.getId(), courseEn.plan.getName());
                    } else if ("solution".equals(item.item_type)) {
                        SolutionCourseDetailActivity.launcher(courseImage.getContext(), String.valueOf(item.plan.getId()),
                                String.valueOf(item.item_id));
                    }
                }
            });

            View llCourseType = holder.getView(R.id.ll_task);
            // The task row is hidden for items whose task_source is personal or exchange, and
            // shown for any other source.
            if ("personal".equals(item.task_source) ||
                    "exchange".equals(item.task_source)) {
                llCourseType.setVisibility(View.GONE);
            } else {
                llCourseType.setVisibility(View.VISIBLE);
            }
            // A missing plan shows an empty task name instead of failing.
            holder.getTextView(R.id.tv_task_name).setText(item.plan != null ? item.plan.getName() : "");

            TextView txtIsFinish = holder.getTextView(R.id.txtIsFinish);
            if (item.is_finished) {
                txtIsFinish.setVisibility(View.VISIBLE);
            } else {
                txtIsFinish.setVisibility(View.INVISIBLE);
            }

            ImageView imgType = holder.getImageView(R.id.imgType);
            // Training, exam and solution items show their type icon, and a plain course hides it
            // while keeping its space.
            switch (courseEn.item_type) {
                case "trainingClass":
                    imgType.setImageResource(R.drawable.icon_type_training);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "exam":
                    imgType.setImageResource(R.drawable.icon_type_exam);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "solution":
                    imgType.setImageResource(R.drawable.icon_type_series);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "course":
                    imgType.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    public String getSearchType() {
        return this.searchType;
    }

    /**
     * Sets the loading style when the stored page is 1, then records the keyword and page that
     * onSearchResult uses to decide between replacing and appending.
     */
    public void search(String keyWord, int page, boolean keyBoardUp) {
        if (1 == this.page) {
            if (this.emptyContainer != null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            }
        }
        this.keyword = keyWord;
        this.page = page;
    }

    /**
     * On success, page 1 clears the list first, so a new search never shows old rows. Later pages
     * are appended.
     */
    public void onSearchResult(boolean isSuccess, ApiResponse<ItemPageEn> courseItemPageResponse) {
        if (isSuccess) {
            String keyWord = courseItemPageResponse.extras.getString("keyword", "");
            List<CourseItemEn> list = courseItemPageResponse.data.items;
            if (1 == page) {
                items.clear();
            }
            if (null != list) {
                items.addAll(list);
                // An empty result on page 1 shows the no-data view with the searched keyword taken
                // from the response extras.
                if (this.items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    emptyContainer.setEmptyViewForSearchCourse(keyWord);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // Passes true when the page holds fewer than 20 items, for example 15, and false
                // for a full page of 20.
                listView.stopLoadMore(list.size() < 20);
            } else if (this.items.isEmpty() && 1 == this.page) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A failed request keeps the rows already shown, and the retry view appears only if
            // the list is empty.
            if (this.items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Replaces the list with the given courses as one complete set, so load more is stopped with
     * true once rows arrive.
     */
    public void onCourseListResult(boolean isSuccess, List<CourseItemEn> courses) {
        this.items.clear();
        if (isSuccess) {
            if (courses.size() > 0) {
                this.items.addAll(courses);
                if (this.items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.stopLoadMore(true);
            } else {
                if (this.items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // The list was cleared at the top, so a failure always leaves it empty and shows the
            // retry view.
            adapter.notifyDataSetChanged();
            if (this.items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search type comes from the arguments set by newInstance, and stays null when there
        // are none.
        Bundle args = getArguments();
        if (args != null) {
            this.searchType = args.getString("search_type");
        }
        View v = inflater.inflate(R.layout.fragment_search_course_result, container, false);
        initViews(v);
        return v;
    }
}
