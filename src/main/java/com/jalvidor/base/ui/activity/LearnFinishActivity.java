/*
 * Shows the user's finished courses as a paged, pull-to-refresh list grouped under month headers.
 * Every page request goes through loadLearnedPage to the remote manager, and the first one is sent
 * from initView. Results arrive later in the response router registered in onCreate, which
 * flattens each month group into one header entry followed by its course entries in
 * finishLearnList. The adapter renders that flat list and sends taps to evaluation or detail
 * screens according to the course type. The pageNo field is shared by the pull callbacks, retry
 * and the response handler, which steps it back when a later page comes back null.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserScore2;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.FinishLearnEn;
import com.jalvidor.base.ui.entity.FinishLearnMonth;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.helper.ImageControllerUtil;
import app.helper.OnFeedbackClickListener;
import app.helper.TimeUtils;

/**
 * Serves as both the list's pull listener and the empty container's retry handler, so every reload
 * goes through the same pageNo field and loadLearnedPage.
 */
public class LearnFinishActivity extends TitlebarActivity implements
        XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyInterface {
    /**
     * Set to the activity itself in onCreate before initView attaches the adapter, which inflates
     * rows and launches screens with it.
     */
    private Context context = null;

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private FinishLearnAdapter adapter = null;
    /**
     * Flat list that mixes month header entries with course entries. The adapter reads it by
     * position, so each change is followed by notifyDataSetChanged.
     */
    private List<FinishLearnEn> finishLearnList = new ArrayList<FinishLearnEn>();

    /**
     * Wires the list and the empty container, then requests page 1, the initial value of pageNo.
     */
    private void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        
        listView = (XListView) findViewById(R.id.lv_finish);
        adapter = new FinishLearnAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response reports a full page.
        listView.setNoMoreData(true);
        emptyContainer.setEmptyInterface(this);
        this.loadLearnedPage(this.pageNo);
        
    }

    /**
     * Only switches the empty container to its loading state and sends the request. The list
     * changes later, when respGetCourseLearnedList is delivered to the registered router.
     */
    private void loadLearnedPage(int pageNo) {
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getLearnedCourses(pageNo);
    }

    @Override
    public void doRetry() {
        // Retry always restarts from page 1, so the response handler clears the old rows instead
        // of appending.
        this.pageNo = 1;
        this.loadLearnedPage(this.pageNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_learn);
        context = this;
        String titleText = getResources().getString(R.string.text_my_course);

        setTitle(titleText);

        // The right title bar item is shown as text and opens the course history screen.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.course_history);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                Intent intent = new Intent(context, CourseHistoryActivity.class);
                startActivity(intent);
                return true;
            }
        });

        initView();
        // The router is registered after initView has already sent the first request, and it stays
        // registered until onDestroy.
        appRuntime.registerObserver(responseListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity stops receiving
        // responses.
        appRuntime.unregisterObserver(responseListener);
    }

    private ApiResponseRouter responseListener = new ApiResponseRouter() {

        @Override
        public void respGetTrainDetail(boolean succ, TrainingCourseEn trainingCourseEn, boolean b, String errorMsg) {
            // Only the flag b matters here: when it is set, the whole list reloads from page 1 and
            // the other arguments are ignored.
            if (b) {
                LearnFinishActivity.this.onRefresh();
            }
        }

        @Override
        public void respGetCourseLearnedList(boolean succ, int pageNo, ArrayList<FinishLearnMonth> list) {
            // Both pull indicators are stopped first, whatever the outcome. The pageNo parameter
            // is the page the response belongs to, not the field.
            listView.stopRefresh();
            listView.stopLoadMore();
            // Page 1 replaces the list and later pages append to it.
            if (pageNo == 1) {
                finishLearnList.clear();
            }
            boolean hasMoreData = true;
            if (null != list) {
                // Each month group becomes a header entry followed by its courses. The header
                // object is added before its text is rewritten, and the rewrite still shows
                // because the same object is in the list. A month with no courses keeps its raw
                // month text.
                for (FinishLearnMonth monthItem : list) {
                    FinishLearnEn monthTag = new FinishLearnEn();
                    monthTag.month = monthItem.month;
                    finishLearnList.add(monthTag);
                    if (monthItem.data.size() > 0) {// 有月份数据
                        // The month is parsed and formatted again with the same yyyy-MM pattern.
                        // For a group of 3 courses the header reads that month, then ", 3", then
                        // the course_men string.
                        monthTag.month = TimeUtils.formatTime(
                                TimeUtils.parseTime(monthTag.month, "yyyy-MM"),
                                "yyyy-MM") + ", " + monthItem.data.size() + getString(R.string.course_men);
                        finishLearnList.addAll(monthItem.data);
                    }
                }
                // Counts month groups, not courses. The no-data state appears only when no groups
                // came back and the activity is on page 1.
                int learnedNum = list.size();
                if (learnedNum == 0 && LearnFinishActivity.this.pageNo == 1) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                // The threshold is compared with the number of month groups: 20 or more keeps
                // load-more on, while 7 groups, for example, turns it off.
                hasMoreData = (learnedNum >= 20);
                listView.setNoMoreData(!hasMoreData);
            } else if (pageNo == 1) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
            } else {
                emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                LearnFinishActivity.this.pageNo = pageNo - 1;
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean success, UserScore2 score, String[] typeInfo,
                                        long courseId, String courseType) {
            // Only the "course" and "plan" types are handled. Header entries are skipped, and the
            // first course entry with a matching id is marked evaluated, which switches its link
            // text to show_comment.
            if (courseType.equals("course") || courseType.equals("plan")) {

                for (int i = 0; i < finishLearnList.size(); i++) {
                    FinishLearnEn finishLearnEnTemp = finishLearnList.get(i);
                    // month headers carry a month text, course entries an empty one
                    if (finishLearnEnTemp.month.equals("")) {
                        if (finishLearnEnTemp.id == courseId) {
                            finishLearnEnTemp.is_evaluated = 1;
                            break;
                        }
                    }
                }
                // Runs even when no entry matched.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onStartPullDown() {
        //can do nothing
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and is rolled back if the request fails.
        this.pageNo++;
        this.loadLearnedPage(this.pageNo);
    }

    @Override
    public void onRefresh() {
        // Also reached from respGetTrainDetail, so any reload restarts at page 1 and replaces the
        // list.
        this.pageNo = 1;
        this.loadLearnedPage(this.pageNo);
    }

    /**
     * The 1-based page last requested. Its initialiser runs with the instance, before onCreate
     * calls initView, even though it is declared after its first use.
     */
    private int pageNo = 1;

    /**
     * Uses one row layout for both kinds of entry, showing either the month text or the course
     * block. It is also the click listener for the three clickable views in each course row.
     */
    private class FinishLearnAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return finishLearnList.size();
        }

        @Override
        public Object getItem(int i) {
            return finishLearnList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup arg2) {
            CourseItemHolder holder = null;
            // New rows cache their child views in a holder stored as the row's tag, and recycled
            // rows reuse that holder instead of looking the views up again.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.finish_learn_item, null);
                holder = new CourseItemHolder();
                holder.monthText = (TextView) convertView.findViewById(R.id.tv_month);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.finish_learn_item);
                holder.courseImage = (SimpleDraweeView) convertView.findViewById(R.id.course_image);
                holder.typeIcon = (TextView) convertView
                        .findViewById(R.id.course_type_icon);
                holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
                holder.passTimeText = (TextView) convertView.findViewById(R.id.tv_pass_time);
                holder.commentLink = (TextView) convertView.findViewById(R.id.comment_link);
                holder.learnAgainLink = (TextView) convertView.findViewById(R.id.learn_again_link);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (CourseItemHolder) convertView.getTag();
            }
            // The comment link and its divider follow the user's study-evaluation setting on every
            // bind, header rows included.
            holder.commentLink.setVisibility(UserInfo2.getInstance(context)
                    .is_open_study_evaluate() ? View.VISIBLE : View.GONE);
            holder.divider.setVisibility(UserInfo2.getInstance(context)
                    .is_open_study_evaluate() ? View.VISIBLE : View.GONE);
            FinishLearnEn course = (FinishLearnEn) getItem(index);
            // A non-empty month marks a header row, so the course block is hidden and nothing in
            // it is bound.
            if (!course.month.equals("")) {
                holder.monthText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);

                holder.monthText.setText(course.month);
            } else {
                holder.monthText.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);


                // The thumbnail URL gets the resize suffix from ImageControllerUtil before it is
                // loaded.
                holder.courseImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(course.thumbnail_url)));
                holder.courseName.setText(course.name);
                holder.passTimeText.setText(course.pass_time);
                holder.commentLink.setText((course.is_evaluated == 1) ? context
                        .getString(R.string.show_comment) : context
                        .getString(R.string.go_comment));

                // A null type, or one outside these four cases, leaves the icon's background and
                // text as they were from the row's previous bind.
                if (null != course.type) {
                    switch (course.type) {
                        case "course":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_course_bg);
                            holder.typeIcon.setText(R.string.course);
                            break;
                        case "trainingClass":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_training_bg);
                            holder.typeIcon.setText(R.string.training);
                            break;
                        case "exam":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_exam_bg);
                            holder.typeIcon.setText(R.string.exam);
                            break;
                        case "solution":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_solution_bg);
                            holder.typeIcon.setText(R.string.solution);
                            break;
                    }
                }

                // Each link carries its entry as a tag so onClick can find the course without a
                // position.
                holder.commentLink.setTag(course);
                holder.commentLink.setOnClickListener(this);
                holder.learnAgainLink.setTag(course);
                holder.learnAgainLink.setOnClickListener(this);
                // The row body has no tag of its own, so onClick forwards its clicks to the
                // learn-again link inside it.
                holder.itemLayout.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.finish_learn_item:
                    // Handled as a tap on the learn-again link found inside the row, which carries
                    // the entry as its tag.
                    View findViewById = v.findViewById(R.id.learn_again_link);
                    onClick(findViewById);
                    break;
                case R.id.comment_link:
                    FinishLearnEn comment = (FinishLearnEn) v.getTag();
                    // Only course and training-class entries open an evaluation screen. Evaluated
                    // ones open the existing comments and the rest open the screen for adding one,
                    // and other types do nothing.
                    if ("course".equals(comment.type)) {
                        CourseInfoEn course = new CourseInfoEn();
                        course.setCourse_id(comment.id);
                        course.setCourse_name(comment.name);
                        if (comment.is_evaluated == 1) {
                            CourseEvaluateActivity.launch(context, Long.toString(course.getCourse_id()), null, true);
                        } else {
                            CourseEvaluateAddActivity.launch(LearnFinishActivity.this, course);
                        }
                    } else if ("trainingClass".equals(comment.type)) {
                        if (comment.is_evaluated == 1) {
                            TrainingCourseEvaluateActivity.launch(context, Long.toString(comment.id), true, null);
                        } else {
                            // The "plan" type passed here is one of the two types
                            // respPostEvaluateAdd updates the list for.
                            TrainingCourseNodeEvaluateActivity.launcher(context, Long.toString(comment.id), comment.name, "", "plan");
                        }
                    }
                    break;
                case R.id.learn_again_link:
                    FinishLearnEn learn = (FinishLearnEn) v.getTag();
                    // Course and solution entries need getPlan() for the plan id, and training
                    // classes only need their own id. Exam entries and other types open nothing.
                    if ("course".equals(learn.type)) {
                        CourseDetailActivity.launch(context,
                                learn.getPlan().getId(), learn.id);
                    } else if ("trainingClass".equals(learn.type)) {
                        TrainingCourseDetailActivity.launcher(context, learn.id + "");
                    } else if ("solution".equals(learn.type)) {
                        SolutionCourseDetailActivity.launcher(context, learn.getPlan().getId() + "", learn.id + "");
                    }
                    break;
            }
        }

    }

    /**
     * Views of one recycled row, kept in its tag by getView.
     */
    private class CourseItemHolder {
        TextView monthText;
        LinearLayout itemLayout;
        SimpleDraweeView courseImage;
        TextView typeIcon;
        TextView courseName;
        TextView passTimeText;
        TextView commentLink;
        TextView learnAgainLink;
        View divider;
    }
}
