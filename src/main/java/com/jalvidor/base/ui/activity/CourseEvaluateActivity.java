/*
 * Shows the evaluations of one course as a paged list, 20 per request, with an optional second
 * list of low-quality evaluations. onCreate reads the course id from the extras, builds the views,
 * registers evaluateCallback and sends a one-item request with query type 2. respPostEvaluateLow
 * stores whether low-quality evaluations exist and then requests the current page. Each page
 * arrives in respPostEvaluate and goes to showEvaluates, which replaces or extends the shared
 * evaluates list depending on page and queryType. When type 1 runs out and low-quality items
 * exist, a notice appears; tapping it switches to type 2 from page 1.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.evaluate.CourseEvaluateAdapter;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

/**
 * 课程评价
 */
public class CourseEvaluateActivity extends TitlebarActivity {
    /**
     * Intent extra keys shared by launch, which writes them, and onCreate, which reads them back.
     */
    private static String EXTRA_COURSE_ID = "course_id";
    private static String EXTRA_ADD_SELF_EVALUATE = "add_self_evaluate";
    private static String EXTRA_CAN_EVALUATE = "can_evaluate";
    private XListView evaluateListView;
    private LinearLayout noCommentLayout;
    private TextView tvShowLowQuality;  // 显示低质量回复的按钮
    private long courseId;
    /**
     * Backing list handed to the adapter; showEvaluates may swap in the response list itself on
     * the first page of type 1, so the adapter must always be refreshed through setComments
     * afterwards.
     */
    private List<CourseEvaluateEn> evaluates = new ArrayList<>();
    private CourseEvaluateAdapter evaluateAdapter;
    /**
     * One-based page number, bumped by load-more and reset to 1 by refresh, the notice tap and an
     * activity result; failure handling compares it with 1 to tell a first load from a later page.
     */
    private int page = 1;
    private EmptyEmbeddedContainer emptyContainer = null;
    private int queryType = 1; // 当前要查询的类型，1为全部，2为低质量评论
    private boolean hasLowQualityEvaluates = false; // 有低质量回复
    /**
     * Holds the EXTRA_CAN_EVALUATE value, not the evaluate passed under EXTRA_ADD_SELF_EVALUATE,
     * and initView uses it to enable liking in the adapter.
     */
    boolean addSelfEvaluate = false;
    
    /**
     * 跳转入口
     */
    public static void launch(Context context, String courseId, CourseEvaluateEn addSelfEvalute, boolean canEvaluate) {
        if (context == null) {
            return;
        }
        Intent i = new Intent(context, CourseEvaluateActivity.class);
        i.putExtra(EXTRA_COURSE_ID, courseId);
        // The cast selects the Parcelable overload of putExtra, so a non-null evaluate whose class
        // is not Parcelable fails here with a ClassCastException.
        i.putExtra(EXTRA_ADD_SELF_EVALUATE, (Parcelable) addSelfEvalute);
        i.putExtra(EXTRA_CAN_EVALUATE, canEvaluate);
        context.startActivity(i);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_evaluate_main_layout);
        setTitle(getString(R.string.show_comment));

        Bundle extras = getIntent().getExtras();
        // Lets the bundle unmarshal the Parcelable entity with the app's class loader rather than
        // the framework one.
        extras.setClassLoader(CourseInfoEn.class.getClassLoader());
        String courseIds = extras.getString(EXTRA_COURSE_ID);
        // A null or empty id becomes 0; a non-numeric string throws NumberFormatException and
        // onCreate does not catch it.
        courseId = TextUtils.isEmpty(courseIds) ? 0 : Long.parseLong(courseIds);
        final CourseEvaluateEn addSelfEvalute = extras.getParcelable(EXTRA_ADD_SELF_EVALUATE);
        // Must be read before initView, which passes this flag to the adapter.
        addSelfEvaluate = extras.getBoolean(EXTRA_CAN_EVALUATE, false);
        initView();

        page = 1;
        // Registered before any request is sent so that no response is missed; onDestroy removes
        // it.
        appRuntime.registerObserver(evaluateCallback);
        requestEvaluateSummary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(evaluateCallback);
    }

    private ApiResponseRouter evaluateCallback = new ApiResponseRouter() {
        @Override
        public void respPostEvaluate(boolean success, ArrayList<CourseEvaluateEn> c) {
            if (success) {
                showEvaluates(c);
            } else {
                // A failed first page shows the retry view; a failed later page keeps the rows
                // already shown and only ends load-more.
                if (page == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    evaluateListView.stopLoadMore(true);
                }
            }
        }

        @Override
        public void respPostCourseLike(boolean success, final ApiResponse<Boolean> response) {
            if (success) {
                // arg1 carries the evaluate id and value the new like state; the loop updates the
                // first entry with that id and stops.
                final long id = response.arg1;
                final String isMyZan = response.value;
                final int len = evaluates.size();
                for (int i = 0; i < len; i++) {
                    final CourseEvaluateEn en = evaluates.get(i);
                    if (id == en.getId()) {
                        en.setIs_my_zan(isMyZan);
                        String zanNum = en.getZan_num();
                        // While the activity is resumed only the visible row is redrawn: with i =
                        // 5 and first visible position 3, child 3 is updated. Otherwise the whole
                        // list is redrawn.
                        if (CourseEvaluateActivity.this.isResume()) {
                            int first = evaluateListView.getFirstVisiblePosition();
                            View v = evaluateListView.getChildAt(i + 1 - first); // 考虑到header
                            evaluateAdapter.updateLikeView(v, i);
                        } else {
                            evaluateAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }

            }
        }

        @Override
        public void respPostEvaluateLow(boolean success, boolean hasLowQualityEvaluates) {
            if (success) {
                // Qualified with the outer class because the parameter of the same name shadows
                // the field.
                CourseEvaluateActivity.this.hasLowQualityEvaluates = hasLowQualityEvaluates;
                // Requests the current page with the current queryType, which is page 1 of type 1
                // right after onCreate or a refresh.
                requestEvaluates(page);
            } else {
                if (page == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 0 with RESULT_OK clears the list and reloads page 1 of type 1
        // without repeating the low-quality check, so hasLowQualityEvaluates keeps its earlier
        // value.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            evaluates.clear();
            evaluateAdapter.setComments(evaluates);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
            page = 1;
            queryType = 1;
            requestEvaluates(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求课程评价列表
     */
    private void requestEvaluates(int page) {
        ((RemoteDataManager) appRuntime.getManager(3)).getCourseEvaluations(String.valueOf(courseId), "course", String.valueOf(page), String.valueOf(20), queryType);
    }

    /**
     * 请求课程评价总结信息
     */
    private void requestEvaluateSummary() {
        ((RemoteDataManager) appRuntime.getManager(3)).getCourseEvaluations(String.valueOf(courseId), "course", String.valueOf(1), String.valueOf(1), 2);

    }

    /**
     * 初始化界面
     */
    private void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {
                // Retries the last page and query type; it does not repeat the summary request.
                requestEvaluates(page);

            }
        });
        // 课程评论
        evaluateListView = (XListView) findViewById(R.id.lv_course_evaluate_list);
        evaluateListView.setPullRefreshEnable(true);
        // Starts with load-more off; showEvaluates only calls stopLoadMore, passing true when no
        // further page is expected.
        evaluateListView.setPullLoadEnable(false);
        evaluateListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() { // 刷新操作=》重置为第一页
                // Refresh resets all paging state and clears the list before repeating the
                // one-item type-2 request.
                page = 1;
                queryType = 1;
                hasLowQualityEvaluates = false;
                evaluates.clear();
                evaluateAdapter.setComments(evaluates);
                requestEvaluateSummary();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so a failed load-more leaves page
                // pointing at the page that failed.
                page++;
                requestEvaluates(page);
            }

            @Override
            public void onStartPullDown() {

            }
        });
        evaluateListView.setVisibility(View.GONE);
        evaluateAdapter = new CourseEvaluateAdapter(this, evaluates);
        evaluateAdapter.setLikeEnabled(addSelfEvaluate);
        evaluateListView.setAdapter(evaluateAdapter);
        evaluateListView.setVisibility(View.VISIBLE);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        noCommentLayout = (LinearLayout) findViewById(R.id.layout_notitce_pinglun);
        noCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noCommentLayout.setVisibility(View.GONE);
                page = 1;
                // Switching to type 2 keeps the type-1 rows already loaded; showEvaluates appends
                // low-quality items below them.
                queryType = 2;
                requestEvaluates(page);
            }
        });

        tvShowLowQuality = (TextView) findViewById(R.id.tv_show_lowquality);
        String content = getString(R.string.comments_front);
        String contentShow = content + getString(R.string.comments_end);
        // Everything from the end of the first string to the end of the text is colored: if
        // comments_front has 4 characters and the joined text 9, the span covers 4 to 9.
        int startIndex = content.length();
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_f));
        SpannableString spannableString = new SpannableString(contentShow);
        spannableString.setSpan(span, startIndex, contentShow.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvShowLowQuality.setText(spannableString);
    }

    /**
     * 显示评价列表
     */
    private void showEvaluates(ArrayList<CourseEvaluateEn> comments) {
        if (comments != null && !comments.isEmpty()) {
            // The first page of type 1 replaces the list outright; every other page is appended.
            if (page == 1 && queryType == 1) {
                evaluates = comments;
                evaluateListView.setVisibility(View.VISIBLE);
                hasCachedEvaluates();
                showContentLayout();
            } else {
                // The first low-quality page also makes the list visible, since an empty type-1
                // result may have hidden it.
                if (page == 1 && queryType == 2) {
                    evaluateListView.setVisibility(View.VISIBLE);
                    showContentLayout();
                }
                evaluates.addAll(comments);
            }
            // A page shorter than 20 is treated as the last: with 13 items load-more stops, and
            // for type 1 the low-quality notice is shown if such items exist.
            if (comments.size() < 20) {
                evaluateListView.stopLoadMore(true);
                if (queryType == 1 && hasLowQualityEvaluates) {
                    noCommentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                evaluateListView.stopLoadMore(false);
            }
            evaluateAdapter.setComments(evaluates);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        } else {
            // With hasCachedEvaluates returning false, a null or empty page always takes the else
            // branch.
            if (hasCachedEvaluates()) {
                evaluateAdapter.setComments(evaluates);
                evaluateListView.stopLoadMore(true);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                evaluateListView.stopLoadMore(true);
                // Only an empty first page of type 1 changes the layout: a list hidden behind the
                // notice if low-quality items exist, else the no-data view. Empty later pages or
                // type-2 pages only stop load-more.
                if (page == 1 && queryType == 1) {
                    if (hasLowQualityEvaluates) {
                        evaluateListView.setVisibility(View.GONE);
                        noCommentLayout.setVisibility(View.VISIBLE);
                        showContentLayout();
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    } else {
                        evaluateListView.setVisibility(View.GONE);
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                }
            }
        }
    }

    /**
     * Returns the constant false, so callers never see cached evaluations.
     */
    private boolean hasCachedEvaluates() {
        return false;
    }
}
