/*
 * Fills the home screen's navigation grid from a server list and turns a tap on a cell into a page
 * launch. refreshHome asks studyManager for the list, and the owner passes the answer to
 * onHomeDataLoaded. That method copies the entries into the list shared with the adapter, sets the
 * column count and resizes the grid to its row count. A tap logs the cell's position, then routes
 * by navigation_code: an entry without a code opens a classification search, and each known code
 * opens one page. initViews must run before the listener and the load callback, since both use the
 * grid, list and adapter it creates.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationRankEntity;
import com.jalvidor.base.common.entity.NavigationEntry;
import com.jalvidor.base.ui.activity.BaoMingCenterActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.FeedbackActivity;
import com.jalvidor.base.ui.activity.PrivacyPolicyInfoCollectActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.LearnFinishActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.MyCollectionActivity;
import com.jalvidor.base.ui.activity.MyCommunityActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.MyExamActyivity;
import com.jalvidor.base.ui.activity.MyHomeWorkActivity;
import com.jalvidor.base.ui.activity.MyReportWebActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.MyTeachingActivity;
import com.jalvidor.base.ui.activity.QaActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.StudyPlanNewActivity;
import com.jalvidor.base.ui.activity.TopicGroupListActivity;
import com.jalvidor.base.ui.activity.WeiboListActivity;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.OnOneOffItemClickListener;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

import app.adapter.NavigationAdapter;
import app.helper.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

public class NavigationHolder extends HomeModule {

    private NavigationAdapter adapter;

    private GridView gridView;
    /**
     * The same list instance the adapter was built on. It is cleared and refilled in place, then
     * followed by notifyDataSetChanged, rather than replaced, so the adapter keeps seeing the
     * current entries.
     */
    private List<NavigationEntry> items;


    public NavigationHolder(Activity activity, View rootView) {
        super(activity, rootView);
    }

    @Override
    protected void hide() {
        // Only the grid's visibility changes; the items and adapter keep their last contents, and
        // a later successful load shows the grid again.
        gridView.setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners() {
        gridView.setOnItemClickListener(new OnOneOffItemClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                // The statistics rank is 1-based: the cell at position 0 is logged as rank 1,
                // position 5 as rank 6.
                int rankVal = position + 1;
                NavigationEntry entry = adapter.getItem(position);
                // A null entry is neither logged nor routed, so the tap does nothing.
                if (entry != null) {
                    // The entry's name and rank are logged with the last two fields empty before
                    // any page is opened, so the log is written even when the code matches no
                    // page.
                    StatisticsReporter.sendMaidianLog(3, entry.name, rankVal, "", "");
                    // An entry without a navigation code is handled as a course classification.
                    // Its classification_id and name go into a new Classification for the search
                    // page. The last argument is true only when the entry's pid is 0.
                    if (StringUtils.isEmpty(entry.navigation_code)) {
                        Classification c = new Classification();
                        c.id = entry.classification_id;
                        c.name = entry.name;
                        SearchCourseByClassificationActivity.launch(activity, c, entry.pid == 0);

                    } else {
                        // The code is compared with each NavigationType code in turn, and the
                        // first match opens its page. A code that matches none of the types opens
                        // nothing, and the tap is still logged. CLASSIFICATION is the only coded
                        // entry that goes through SearchCourseActivity.launch with true, not
                        // startPage; each other branch passes one activity class to startPage.
                        if (NavigationEntry.NavigationType.COLLEAGUE.getCode().equals(entry.navigation_code)) {
                            //点击微博
                            startPage(WeiboListActivity.class);

                        } else if (NavigationEntry.NavigationType.QA.getCode().equals(entry.navigation_code)) {
                            //点击答疑
                            startPage(QaActivity.class);

                        } else if (NavigationEntry.NavigationType.STUDY_MAP.getCode().equals(entry.navigation_code)) {
                            //点击学习地图
                            startPage(LearningMapActivity.class);

                        } else if (NavigationEntry.NavigationType.TEACHING.getCode().equals(entry.navigation_code)) {
                            //点击老师
                            startPage(MyTeachingActivity.class);

                        } else if (NavigationEntry.NavigationType.MAGAZINE.getCode().equals(entry.navigation_code)) {
                            //点击期刊
                            startPage(MagazineListActivity.class);

                        } else if (NavigationEntry.NavigationType.LOTTERY.getCode().equals(entry.navigation_code)) {
                            //点击抽奖
                            startPage(LotteryWebActivity.class);

                        } else if (NavigationEntry.NavigationType.BIRTHDAY.getCode().equals(entry.navigation_code)) {
                            //点击生日
                            startPage(BirthdayActivity.class);
                        } else if (NavigationEntry.NavigationType.EXCHANGE_MALL.getCode().equals(entry.navigation_code)) {
                            //点击学分汇
                            startPage(ExchangeActivity.class);

                        } else if (NavigationEntry.NavigationType.LIVE.getCode().equals(entry.navigation_code)) {
                            //点击直播
                            startPage(LiveActivity.class);

                        } else if (NavigationEntry.NavigationType.KNOWLEDGE.getCode().equals(entry.navigation_code)) {
                            //点击知识库
                            startPage(KnowledgeBaseActivity.class);

                        } else if (NavigationEntry.NavigationType.TASK.getCode().equals(entry.navigation_code)) {
                            //点击任务
                            startPage(MyTaskActivity.class);

                        } else if (NavigationEntry.NavigationType.EXAM.getCode().equals(entry.navigation_code)) {
                            //点击考试
                            startPage(MyExamActyivity.class);

                        } else if (NavigationEntry.NavigationType.LEARENED_COURSE.getCode().equals(entry.navigation_code)) {
                            //点击已学课程
                            startPage(LearnFinishActivity.class);

                        } else if (NavigationEntry.NavigationType.MY_REPORT.getCode().equals(entry.navigation_code)) {
                            //点击我的报表
                            startPage(MyReportWebActivity.class);

                        } else if (NavigationEntry.NavigationType.DOWNLOAD.getCode().equals(entry.navigation_code)) {
                            //点击我的下载
                            startPage(MyDownloadActivity.class);

                        } else if (NavigationEntry.NavigationType.COLLECTION.getCode().equals(entry.navigation_code)) {
                            //点击我的收藏
                            startPage(MyCollectionActivity.class);

                        } else if (NavigationEntry.NavigationType.DAILY_TASK.getCode().equals(entry.navigation_code)) {
                            //点击每日任务
                            startPage(DailyTaskActivity.class);

                        } else if (NavigationEntry.NavigationType.SIGN.getCode().equals(entry.navigation_code)) {
                            //点击每日签到
                            startPage(SignInActivity.class);

                        } else if (NavigationEntry.NavigationType.COMMUNITY.getCode().equals(entry.navigation_code)) {
                            //点击社区
                            startPage(MyCommunityActivity.class);

                        } else if (NavigationEntry.NavigationType.FEEDBACK.getCode().equals(entry.navigation_code)) {
                            //点击意见反馈
                            startPage(FeedbackActivity.class);

                        } else if (NavigationEntry.NavigationType.INFO_COLLECT.getCode().equals(entry.navigation_code)) {
                            //点击信息收集
                            startPage(PrivacyPolicyInfoCollectActivity.class);

                        } else if (NavigationEntry.NavigationType.CLASSIFICATION.getCode().equals(entry.navigation_code)) {
                            //点击线上课程
                            SearchCourseActivity.launch(activity, true);

                        } else if (NavigationEntry.NavigationType.TOPIC.getCode().equals(entry.navigation_code)) {
                            //话题组
                            startPage(TopicGroupListActivity.class);

                        } else if (NavigationEntry.NavigationType.CERT.getCode().equals(entry.navigation_code)) {
                            //我的证书
                            startPage(MyCertificateActivity.class);
                        } else if (NavigationEntry.NavigationType.STUDY_ARRANGE.getCode().equals(entry.navigation_code)) {
                            // STUDY_ARRANGE opens StudyPlanActivity, while STUDY_PLAN in the next
                            // branch opens StudyPlanNewActivity; the two codes and classes are
                            // paired by this order of branches.
                            startPage(StudyPlanActivity.class);
                        } else if (NavigationEntry.NavigationType.STUDY_PLAN.getCode().equals(entry.navigation_code)) {
                            startPage(StudyPlanNewActivity.class);
                        } else if (NavigationEntry.NavigationType.BAOMING_CENTER.getCode().equals(entry.navigation_code)) {
                            // 点击报名中心
                            startPage(BaoMingCenterActivity.class);
                        } else if (NavigationEntry.NavigationType.MY_HOMEWORK.getCode().equals(entry.navigation_code)) {
                            // 点击我的作业
                            startPage(MyHomeWorkActivity.class);
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Views are looked up in rootView, so the layout holding gd_navigation must already be
        // inflated when this runs.
        gridView = rootView.findViewById(R.id.gd_navigation);

        items = new ArrayList<>();
        // The adapter starts on the empty items list, so the grid shows no cells until
        // onHomeDataLoaded fills it.
        adapter = new NavigationAdapter(activity, 0, items);
        gridView.setAdapter(adapter);
    }

    public void refreshHome() {
        // Only starts the request; the grid changes when the result reaches onHomeDataLoaded.
        studyManager.getNewNavigationList();
    }

    public void onHomeDataLoaded(boolean isSuccess, final ClassificationRankEntity entity) {
        // A failed load, a null entity, or a null or empty hpClassificationVos hides the grid. Any
        // success with entries makes it visible again.
        if (isSuccess) {
            if (entity != null && entity.hpClassificationVos != null
                    && entity.hpClassificationVos.size() > 0) {
                items.clear();
                items.addAll(entity.hpClassificationVos);
                gridView.setVisibility(View.VISIBLE);

                // A non-empty list requires entity.ranks to be set, because its column count is
                // read here and again on each layout change.
                gridView.setNumColumns(entity.ranks.column);

                // The adapter is notified after the list is refilled, because the list was changed
                // in place.
                adapter.notifyDataSetChanged();
                // The grid's height is set from inside a layout-change callback, using the entity
                // captured from this load and the current size of items.
                gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                        // Rows are the item count divided by the column count, rounded up. For
                        // example, 7 items in 4 columns gives 1.75 and so 2 rows, while 8 items
                        // give exactly 2.
                        float needColumn = (float) entity.ranks.column;
                        float needRow = items.size() / needColumn;
                        int gridviewHeight = (int) Math.ceil(needRow);
                        // The rounded row count, not a pixel height, is what gets passed to
                        // NDTextUtil.setGridViewHeight along with the grid.
                        NDTextUtil.setGridViewHeight(gridView, gridviewHeight);
                    }
                });
            } else {
                hide();
            }
        } else {
            hide();
        }
    }
}
