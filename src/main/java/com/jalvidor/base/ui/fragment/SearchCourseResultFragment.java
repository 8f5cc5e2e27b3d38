/*
 * Displays course-like items (courses, training classes, exams, series) from a search or a
 * classification and opens the matching detail screen when a row is tapped. Results arrive through
 * three callbacks. onCourseResult handles paged results, onClassificationResult handles a
 * classification's items plus those of its children, and onSearchResult handles keyword searches.
 * All three write the shared items list that the adapter shows, and switch the empty container
 * between loading, no-data, retry and normal. onSearchResult can run before the view exists, so it
 * stores the result and onCreateView replays it after initViews.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.CourseClassification;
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

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.RemoteDataManager;
import app.runtime.ApiResponse;
import app.helper.ImageControllerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description:  搜索课程结果列表
 */
public class SearchCourseResultFragment extends BaseFragment {
    private EmptyEmbeddedContainer emptyContainer;
    private XListView xListView;
    private SearchResultAdapter resultAdapter;
    /**
     * Read from the arguments in onCreateView and returned by getSearchType.
     */
    private String searchType;

    /**
     * Shared by all three result callbacks and handed directly to the adapter, so each change
     * needs notifyDataSetChanged to appear.
     */
    private List<CourseItemEn> items = new ArrayList<>();
    //搜索 课程检索入口,检索课程时参数
    private Classification classification;//分类检索情况下的分类
    /**
     * onCourseResult treats page 1 as a fresh load and clears items before adding.
     */
    private int page = 1;//页码
    /**
     * A result that came before the view was created; onCreateView shows it.
     */
    private Boolean pendingSuccess;
    /**
     * Paired with pendingSuccess. A stored result is marked by pendingSuccess being non-null, not
     * by this list.
     */
    private List<CourseItemEn> pendingResponse;

    private void initViews(View rootView) {
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        // Retry reloads page 1 of the current classification.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadCourses(classification, 1, false);
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        xListView = (XListView) rootView.findViewById(R.id.lv_result);
        // Both pull-to-refresh and load-more start disabled.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        resultAdapter = new SearchResultAdapter(items);
        xListView.setAdapter(resultAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadCourses(classification, 1, false);
            }

            @Override
            public void onLoadMore() {
                // Pre-increments the field, so the page requested and the page stored match.
                loadCourses(classification, ++page, false);
            }

            @Override
            public void onStartPullDown() {
            }
        });
    }

    /**
     * The classification is stored as a Parcelable and read back in onCreateView before initViews.
     */
    public static SearchCourseResultFragment newInstance(String searchType, Classification classification) {
        SearchCourseResultFragment searchCourseResultFragment = new SearchCourseResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_type", searchType);
        bundle.putParcelable("classification", classification);
        searchCourseResultFragment.setArguments(bundle);
        return searchCourseResultFragment;
    }

    /**
     * 检索课程
     *
     * @param cls     分类
     * @param p       页码
     * @param loadmor 未使用
     */
    private void loadCourses(Classification cls, final int p, boolean loadmor) {
        if (1 == page) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        this.classification = cls;
        page = p;
        // The request carries only classification.id. The page number lives in the field that the
        // result callbacks read.
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        dataManager.loadClassificationStudies(classification.id);

    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * On page 1 the list is cleared first, so a first page replaces the rows and later pages
     * append. stopLoadMore gets false when 20 or more items arrive and true for fewer; for
     * example, 12 items pass true.
     */
    public void onCourseResult(boolean success, ApiResponse<ItemPageEn> result) {
        List<CourseItemEn> items_temp = result.data.items;
        if (1 == page) {
            items.clear();
            resultAdapter.notifyDataSetChanged();
        }
        if (success) {
            if (items_temp != null) {
                items.addAll(items_temp);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    // The classification name comes from the response extras, defaulting to empty,
                    // and labels the no-data view.
                    String classificationName = result.extras.getString("classificationName", "");
                    emptyContainer.setEmptyViewForSearchCourseByClassification(classificationName);
                } else emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                xListView.stopLoadMore(items_temp.size() >= 20 ? false : true);
            } else {
                if (items.isEmpty() && (1 == page))
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            resultAdapter.notifyDataSetChanged();
        } else {
            // A failure shows the retry style only when nothing is listed, so pages that already
            // loaded stay visible.
            if (items.isEmpty())
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        }
    }

    /**
     * Collects the items of the classification and of each direct child; deeper levels are not
     * visited. For example, 2 items plus children holding 3 and 4 give 9 rows. On failure the old
     * rows are kept.
     */
    public void onClassificationResult(boolean success, ApiResponse<CourseClassification> result) {
        CourseClassification courseClassification = result.data;
        List<CourseItemEn> courses = new ArrayList<>();
        if (courseClassification != null) {
            courses.addAll(courseClassification.info);
            //非一级分类
            for (CourseClassification classification : courseClassification.children) {
                courses.addAll(classification.info);
            }
        }
        // Replaces the list on success, since this result is not paged.
        if (success) {
            items.clear();
            if (courses.size() > 0) {
                items.addAll(courses);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    String classificationName = result.extras.getString("classificationName", "");
                    emptyContainer.setEmptyViewForSearchCourseByClassification(classificationName);
                } else emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                // The whole classification arrives in one response, so stopLoadMore is always
                // passed true here.
                xListView.stopLoadMore(true);
            } else {
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            resultAdapter.notifyDataSetChanged();
        } else {
            if (items.isEmpty())
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        }
    }


    /**
     * Callback for a keyword search. On success it replaces the list and turns load-more off.
     */
    public void onSearchResult(boolean success, List<CourseItemEn> response) {
        // A result that arrives before the view exists is kept and shown once the view is created.
        if (emptyContainer == null) {//视图尚未创建
            pendingSuccess = success;
            pendingResponse = response;
            return;
        }
        if (success) {
            items.clear();
            // On success, response must be non-null for size() to work. An empty list leaves items
            // cleared and shows the no-data style.
            if (response.size() > 0) {
                items.addAll(response);
                if (items.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                else emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                xListView.stopLoadMore(true);
            } else {
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            resultAdapter.notifyDataSetChanged();
        } else {
            if (items.isEmpty())
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before initViews, so the retry and list listeners use the
        // classification passed in.
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString("search_type");
            classification = bundle.getParcelable("classification");
        }
        View rootView = inflater.inflate(R.layout.fragment_search_course_result, container, false);
        initViews(rootView);
        // Replays a result that onSearchResult stored before the view existed. Clearing
        // pendingSuccess afterwards stops it from being replayed again.
        if (pendingSuccess != null) {
            onSearchResult(pendingSuccess, pendingResponse);
            pendingSuccess = null;
        }
        return rootView;
    }

    /**
     * Binds one CourseItemEn per row. The badges, counters and tap target all depend on item_type.
     */
    public class SearchResultAdapter extends BaseListAdapter<CourseItemEn> {

        public SearchResultAdapter(List<CourseItemEn> datas) {
            super(datas);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.search_result_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final CourseItemEn item, int position) {
            final CourseItemEn courseItemEn = getItem(position);
            holder.getTextView(R.id.course_name).setText(item.item_name);
            holder.getTextView(R.id.time).setText(item.date);
            // The guid line is shown only for a non-empty guid. For a course that has a guid, it
            // is then set to INVISIBLE to keep its space while the read and like counters show.
            if (StringUtils.isEmpty(item.guid)) {
                holder.getTextView(R.id.tv_guid).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_guid).setText(item.guid);
            }
            if ("course".equals(courseItemEn.item_type) && !StringUtils.isEmpty(item.guid)) {
                holder.getTextView(R.id.tv_guid).setVisibility(View.INVISIBLE);
                holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_read_times).setText(item.guid_access_pass_num);
                holder.getTextView(R.id.tv_dianzan_times).setText(item.guid_praise_count);
            } else {
                holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
            }
            final SimpleDraweeView courseImage = (SimpleDraweeView) holder.getImageView(R.id.imgCourse);
            // The image URL goes through addResizeSuffix before it is loaded.
            courseImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(courseItemEn.item_img_url)));
            // A new listener is set on every bind, so a recycled row opens the item it currently
            // shows.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dispatches on item_type. Any type other than these four does nothing on tap.
                    // The course, exam and solution branches read item.plan.
                    if ("trainingClass".equals(item.item_type)) {//培训班
                        TrainingCourseDetailActivity.launcher(courseImage.getContext(), Long.toString(item.item_id));
                    } else if ("course".equals(item.item_type)) {//课程
                        CourseDetailActivity.launch(courseImage.getContext(), item.plan.getId(), item.item_id);
                    } else if ("exam".equals(item.item_type)) {
                        ExamDetailActivity.launch(courseImage.getContext(), Long.toString(item.item_id), item.item_name,
                                item.solution_id, item.plan.getId(), courseItemEn.plan.getName());
                    }
                    //系列课程
                    else if ("solution".equals(item.item_type))
                        SolutionCourseDetailActivity.launcher(courseImage.getContext(), String.valueOf(item.plan.getId()), String.valueOf(item.item_id));
                }
            });

            View llTask = holder.getView(R.id.ll_task);
            // The task row is hidden for the personal and exchange sources and shown for any other
            // value, including null.
            if ("personal".equals(item.task_source)
                    || "exchange".equals(item.task_source)) {
                llTask.setVisibility(View.GONE);
            } else {
                llTask.setVisibility(View.VISIBLE);
            }
            // plan may be null here, in which case the task name is empty.
            holder.getTextView(R.id.tv_task_name).setText(item.plan == null ? "" : item.plan.getName());
            TextView txtIsFinish = holder.getTextView(R.id.txtIsFinish);
            if (item.is_finished) {
                txtIsFinish.setVisibility(View.VISIBLE);
            } else {
                txtIsFinish.setVisibility(View.INVISIBLE);
            }
            ImageView imgType = holder.getImageView(R.id.imgType);
            // Courses hide the type icon but keep its space; the other three types each get their
            // own icon. Any other item_type leaves the icon as an earlier bind of this row left
            // it.
            switch (courseItemEn.item_type) {
                case "exam":
                    imgType.setImageResource(R.drawable.icon_type_exam);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "course":
                    imgType.setVisibility(View.INVISIBLE);
                    break;
                case "trainingClass":
                    imgType.setImageResource(R.drawable.icon_type_training);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "solution":
                    imgType.setImageResource(R.drawable.icon_type_series);
                    imgType.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

}
