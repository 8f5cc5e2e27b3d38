/*
 * Shows one person's skill matrix, either as a radar chart with a list of colored score badges or
 * as a list of progress bars, depending on the show type of the returned DimensionGroup. Data is
 * requested from manager 3 on every resume, on pull-to-refresh and on retry from the empty view.
 * The answer comes back through skillMatrixListener, which onCreate registers with appRuntime and
 * onDestroy removes, and it is drawn by showSkillMatrix. The rendering methods also write a
 * not-scored flag onto each item, and the row click handlers read that flag later when they open
 * the assessment screen or the exam detail screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.DimensionGroup;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.base.view.SkillRadarChart;
import com.jalvidor.ms.R;
import com.github.mikephil.charting.data.RadarEntry;

import app.adapter.DailyTaskAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

/**
 * Implements the XListView listener so that pull-to-refresh reloads the matrix, while load-more
 * does nothing.
 */
public class SkillMatrixActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /* ************************************************************************************
     * ********************************* MEMBER VIABLE ************************************
     * ********************************************************************************* */
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private DailyTaskAdapter listAdapter;

    /**
     * Read from the launch bundle in onCreate and passed unchanged to getSkillMatrixPersonalInfo
     * on every request.
     */
    private String skillMatrixId;
    /**
     * Passed to both detail screens by the row click handlers; the exam detail path parses it with
     * Long.parseLong, so there it must be a decimal number.
     */
    private String targetId;

    /**
     * Created in onCreate; taskListener replaces its contents with each successful non-null task
     * list and uses its size to pick the no-data or normal empty state.
     */
    private List<TaskRewardInfo> skillList;
    private DataSetObserver dataSetObserver;

    private LinearLayout skillListLayout;
    private FrameLayout lineShapeLayout;

    private SkillRadarChart radarChart;
    private LinearLayout radarItemLayout;

    private LinearLayout radarLayout;//雷达图布局
    private LinearLayout trendInfoLayout;//标尺图信息
    private LinearLayout radarInfoLayout;//雷达图信息

    private TextView trendTopName;//标尺图顶部名称
    private TextView trendTopContent;//标尺图顶部内容
    private TextView radarTopName;//雷达图顶部名称
    private TextView radarTopContent;//雷达图顶部内容

    /**
     * Holds color resource ids, not color values; onCreate fills it, and renderRadarList resolves
     * one per scored row with getResources().getColor.
     */
    private List<Integer> radarColors = new ArrayList<>();

    /**
     * Must run after setContentView, because every view is looked up by id in the activity's
     * layout. The title bar item at index 2 gets the rule text and a click that opens the rule
     * dialog.
     */
    private void initView() {
        setTitle(getString(R.string.skill_martirx));
        setTitlebarShowTextOrDrawable(2, 1);

        setTitlebarText(2, getString(R.string.skill_martirx_rule));
        setTitlebarTextColorStateList(2, R.color.title_right_black_color);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retrying from the empty view sends the same request as onResume and pull-to-refresh.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestTaskData();
            }
        });
        emptyContainer.setNoDataContent(R.drawable.icon_no_task, getString(R.string.empty_no_task));
        // Starts in the loading state, but onCreate switches it to normal right after initView
        // returns.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                // The dialog has a single button, and that button only dismisses it.
                MessageDialog.showMessageWithListener(currentActivity, currentActivity.getString(R.string.skillmatrix_rule_title), currentActivity.getString(R.string.skillmatrix_rule_info), currentActivity.getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });

        skillListLayout = (LinearLayout) findViewById(R.id.layout_skill_list);
        lineShapeLayout = (FrameLayout) findViewById(R.id.layout_lineshape);

        LinearLayout headView = (LinearLayout) findViewById(R.id.layout_skill_list_head);
        radarChart = (SkillRadarChart) findViewById(R.id.chart_rader);

        radarItemLayout = (LinearLayout) findViewById(R.id.layout_radar_item);

        radarLayout = (LinearLayout) findViewById(R.id.layout_radar);
        trendInfoLayout = (LinearLayout) findViewById(R.id.layout_tv_info_trend);
        radarInfoLayout = (LinearLayout) findViewById(R.id.layout_tv_info_radar);

        trendTopName = (TextView) findViewById(R.id.tv_sill_top_name);
        trendTopContent = (TextView) findViewById(R.id.tv_sill_top_content);

        radarTopName = (TextView) findViewById(R.id.tv_sill_top_name_radar);
        radarTopContent = (TextView) findViewById(R.id.tv_sill_top_content_radar);

        TextView layout_weight_tv_1 = (TextView) findViewById(R.id.layout_weight_tv_1);
        TextView layout_weight_tv_2 = (TextView) findViewById(R.id.layout_weight_tv_2);
        TextView layout_weight_tv_3 = (TextView) findViewById(R.id.layout_weight_tv_3);
    }

    /**
     * Starts the screen without the "bundle" extra, so neither the matrix id nor the target id is
     * set.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SkillMatrixActivity.class));
    }

    /**
     * Packs the ids into a nested Bundle under the key "bundle", which onCreate reads back.
     * requestCode only takes effect when the context is a BaseActivity, which starts the screen
     * for a result; any other context starts it plainly and the code is ignored.
     */
    public static void launch(Context context, String id, String skillMatrixId, String name, int requestCode, String roundId) {
        Intent i = new Intent(context, SkillMatrixActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("skill_matrix_id", skillMatrixId);
        bundle.putString("name", name);
        bundle.putString("roundId", roundId);
        i.putExtra("bundle", bundle);
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.startActivityForResult(i, requestCode);
        } else
            context.startActivity(i);

    }

    /* ************************************************************************************
     * ************************************ ACTIONS ***************************************
     * ********************************************************************************* */
    private ResponseDispatcher taskListener = new ResponseDispatcher() {
        @Override
        public void onTaskList(boolean suc, ArrayList<TaskRewardInfo> taskList) {
            if (suc) {
                if (taskList != null) {
                    skillList.clear();
                    skillList.addAll(taskList);
                    listAdapter.notifyDataSetChanged();
                }

                if (skillList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.stopLoadMore(true);

            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onSignin(boolean suc, boolean alreadySigned, TaskRewardInfo reward) {
            // Only a first successful sign-in is handled. The single reward is wrapped as a
            // one-item list in an ApiResponse, so it goes through the same adapter handler as
            // onWelfareTaken.
            if (suc && !alreadySigned) {
                List<TaskRewardInfo> list = new ArrayList<>();
                list.clear();
                list.add(reward);
                ApiResponse response = new ApiResponse();
                response.data = list;
                listAdapter.handleTaskReward(SkillMatrixActivity.this, response, listView);
            }
        }

        @Override
        public void onWelfareTaken(boolean suc, ApiResponse<List<TaskRewardInfo>> response) {
            if (suc) {
                listAdapter.handleTaskReward(SkillMatrixActivity.this, response, listView);
            }
        }
    };

    /**
     * Receives the answer to getSkillMatrixPersonalInfo; a failure or a null group is ignored, and
     * the views keep what they last showed.
     */
    private ApiResponseRouter skillMatrixListener = new ApiResponseRouter() {
        @Override
        public void respGetSkillMatrixPersionInfo(boolean success, DimensionGroup demissionGroup) {
            if (success) {
                if (demissionGroup != null) {
                    showSkillMatrix(demissionGroup);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView looks up its views.
        setContentView(R.layout.activity_daily_skill_matrix);
        UserInfo2 userInfo = UserInfo2.getInstance(this);
        // finish() only schedules the close, so the rest of onCreate still runs when there is no
        // user info.
        if (userInfo == null)
            finish();

        // This reads the "bundle" extra, which only the six-argument launch puts in. With
        // launch(Context) it is null, so an empty bundle is used and the ids stay null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null)
            bundle = new Bundle();
        skillMatrixId = bundle.getString("skill_matrix_id");
        targetId = bundle.getString("id");
        bundle.getString("name", "");

        // Each register call here must be matched by the unregister call in onDestroy.
        appRuntime.registerObserver(taskListener);
        appRuntime.registerObserver(skillMatrixListener);
        skillList = new ArrayList<>();
        // After these lines the list holds ten ids, and that is the cycle length of the modulo in
        // renderRadarList.
        radarColors.clear();
        radarColors.add(R.color.radar_item_1);
        radarColors.add(R.color.radar_item_2);
        radarColors.add(R.color.radar_item_3);
        radarColors.add(R.color.radar_item_4);
        radarColors.add(R.color.radar_item_5);
        radarColors.add(R.color.radar_item_6);
        radarColors.add(R.color.radar_item_7);
        radarColors.add(R.color.radar_item_8);
        radarColors.add(R.color.radar_item_9);
        radarColors.add(R.color.radar_item_10);

        initView();

        // Overrides the loading state set in initView; the first request is sent from onResume,
        // which follows onCreate.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dataSetObserver != null) {
            listAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        appRuntime.unregisterObserver(taskListener);
        appRuntime.unregisterObserver(skillMatrixListener);
    }

    @Override
    public void onRefresh() {
        requestTaskData();
    }

    /**
     * Left empty, so a load-more gesture requests nothing.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so coming back from a detail screen
        // reloads the matrix and rebuilds the rows.
        requestTaskData();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    public void requestTaskData() {
        // Manager index 3 is cast to RemoteDataManager. The result is delivered to
        // skillMatrixListener's respGetSkillMatrixPersionInfo, not returned here.
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getSkillMatrixPersonalInfo(skillMatrixId);
    }

    private void showSkillMatrix(DimensionGroup demissionGroup) {
        if (demissionGroup == null)
            return;

        // Show type 0 shows the radar section and its header, and 1 shows the ruler list and its
        // header; any other value changes nothing and leaves the previous display in place.
        if (demissionGroup.getShowType() == 0) {
            //雷达图
            lineShapeLayout.setVisibility(View.GONE);
            radarLayout.setVisibility(View.VISIBLE);

            trendInfoLayout.setVisibility(View.GONE);
            radarInfoLayout.setVisibility(View.VISIBLE);

            radarTopName.setText(demissionGroup.getName());
            radarTopContent.setText(demissionGroup.getDesc());

            refreshRadarChart(demissionGroup);
            // Besides drawing rows, this sets each item's not-scored flag, which the row clicks
            // later pass to the assessment screen.
            renderRadarList(demissionGroup);
        } else if (demissionGroup.getShowType() == 1) {
            //标尺图
            lineShapeLayout.setVisibility(View.VISIBLE);
            radarLayout.setVisibility(View.GONE);

            trendInfoLayout.setVisibility(View.VISIBLE);
            radarInfoLayout.setVisibility(View.GONE);

            trendTopName.setText(demissionGroup.getName());
            trendTopContent.setText(demissionGroup.getDesc());
            renderProgressList(demissionGroup);
        }
    }

    /**
     * 标尺图展示
     *
     * @param demissionGroup
     */
    private void renderProgressList(final DimensionGroup demissionGroup) {
        // Rows are rebuilt from scratch on each response, so earlier rows and their click
        // listeners are dropped.
        skillListLayout.removeAllViews();
        for (int i = 0; i < demissionGroup.getSmdList().size(); i++) {
            // Inflated with no parent, so the layout_ attributes on the item's root are not
            // applied; the row gets default params when it is added.
            View convertView = getLayoutInflater().inflate(R.layout.skill_progress_item, null, false);

            View restView = null;
            LinearLayout.LayoutParams param;

            View progress = convertView.findViewById(R.id.v_skill_pro);
            TextView score = convertView.findViewById(R.id.tv_skill_item_scroe);
            TextView percent = convertView.findViewById(R.id.tv_skill_item_scroe_space);
            restView = convertView.findViewById(R.id.v_skill_rest);

            TextView name = convertView.findViewById(R.id.tv_skill_item_name);
            TextView info = convertView.findViewById(R.id.tv_skill_item_info);
            name.setText(demissionGroup.getSmdList().get(i).getName());
            info.setText("(" + demissionGroup.getSmdList().get(i).getExaminationName() + ")");
            int progressValue = 0;
            // Assessment rows are measured by score and all other rows by percentage; equals is
            // called on the type, so the type must not be null.
            if (demissionGroup.getSmdList().get(i).getExaminationType().equals("assess")) {
                if (!TextUtils.isEmpty(demissionGroup.getSmdList().get(i).getScore())){
                    // The score is parsed as a float, as the radar chart does, so a value such as
                    // "85.5" is accepted and its fractional part is dropped.
                    progressValue = (int) Float.parseFloat(demissionGroup.getSmdList().get(i).getScore());
                }
                param = (LinearLayout.LayoutParams) progress.getLayoutParams();
                param.weight = progressValue;
                progress.setLayoutParams(param);

                // A full 100 is flagged not-scored, like an empty value, but still shows the
                // number. Only a present value below 100 clears the flag and hides the percent
                // view.
                if (progressValue == 100) {
                    demissionGroup.getSmdList().get(i).setNotScore(true);
                    score.setText(progressValue + "");
                } else if (TextUtils.isEmpty(demissionGroup.getSmdList().get(i).getScore())) {
                    score.setText(getResources().getString(R.string.skill_martirx_notfinish));
                    score.setTextColor(getResources().getColor(R.color.red));
                    demissionGroup.getSmdList().get(i).setNotScore(true);
                } else {
                    demissionGroup.getSmdList().get(i).setNotScore(false);
                    score.setText(progressValue + "");
                    percent.setVisibility(View.INVISIBLE);
                }
            } else {
                if (!TextUtils.isEmpty(demissionGroup.getSmdList().get(i).getPercentage())){
                    // Percentages are parsed as integers, so a value such as "85.5" makes parseInt
                    // throw NumberFormatException here.
                    progressValue = Integer.parseInt(demissionGroup.getSmdList().get(i).getPercentage());
                }
                param = (LinearLayout.LayoutParams) progress.getLayoutParams();
                param.weight = progressValue;
                progress.setLayoutParams(param);

                if (progressValue == 100) {
                    demissionGroup.getSmdList().get(i).setNotScore(true);
                    score.setText(progressValue + "");
                } else if (TextUtils.isEmpty(demissionGroup.getSmdList().get(i).getPercentage())) {
                    demissionGroup.getSmdList().get(i).setNotScore(true);
                    score.setText(getResources().getString(R.string.skill_martirx_notfinish));
                    score.setTextColor(getResources().getColor(R.color.red));
                } else {
                    demissionGroup.getSmdList().get(i).setNotScore(false);
                    score.setText(progressValue + "");
                    percent.setVisibility(View.INVISIBLE);
                }
            }
            param = (LinearLayout.LayoutParams) restView.getLayoutParams();
            // The filled bar and the rest bar split the row by weight out of 100. For example, a
            // score of "85.5" gives weights 85 and 15, and an empty value gives 0 and 100, which
            // leaves the bar unfilled.
            param.weight = 100 - progressValue;
            restView.setLayoutParams(param);
            // The index is copied into a final local so the listener reads the item at this
            // position when tapped, including the not-scored flag set above.
            final int finalI = i;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assessment rows open the assessment screen with the item's not-scored flag;
                    // other rows open exam detail with the target id parsed as a long.
                    if(demissionGroup.getSmdList().get(finalI).getExaminationType().equals("assess")){
                        TutorAccessmentActivity.launchTask(currentActivity, demissionGroup.getSmdList().get(finalI).getQuizId() + "", "0", targetId, demissionGroup.getSmdList().get(finalI).isNotScore());
                    }else{
                        ExamDetailActivity.launch(currentActivity, demissionGroup.getSmdList().get(finalI).getQuizId() + "", 0 + "", Long.parseLong(targetId));
                    }
                }
            });

            skillListLayout.addView(convertView);
        }
    }

    /**
     * 雷达图展示
     * @param demissionGroup
     */
    private void renderRadarList(final DimensionGroup demissionGroup) {
        // Unlike the ruler list, an assessment row with an empty score keeps the score text from
        // the layout and gets no badge, while a non-assessment row with no percentage shows the
        // red not-finished text.
        radarItemLayout.removeAllViews();
        for (int i = 0; i < demissionGroup.getSmdList().size(); i++) {
            View convertView = getLayoutInflater().inflate(R.layout.skill_radar_item, null, false);
            TextView itemName = (TextView) convertView.findViewById(R.id.tv_skill_item_name);
            TextView itemScore = (TextView) convertView.findViewById(R.id.tv_skill_item_score);
            TextView itemInfo = (TextView) convertView.findViewById(R.id.tv_skill_item_info);

            itemName.setText(demissionGroup.getSmdList().get(i).getName());
            itemInfo.setText(demissionGroup.getSmdList().get(i).getExaminationName());

            if (demissionGroup.getSmdList().get(i).getExaminationType().equals("assess")) {
                if (!TextUtils.isEmpty(demissionGroup.getSmdList().get(i).getScore())) {
                    demissionGroup.getSmdList().get(i).setNotScore(false);
                    itemScore.setTextColor(getResources().getColor(R.color.white));
                    itemScore.setText(demissionGroup.getSmdList().get(i).getScore());
                    GradientDrawable drawable = new GradientDrawable();
                    // Colors are picked by row index from the ten entries in radarColors, starting
                    // again from the first entry after the tenth item.
                    drawable.setColor(getResources().getColor(radarColors.get(i % radarColors.size())));
                    // The corner radius is in pixels, so the badge rounding does not scale with
                    // screen density.
                    drawable.setCornerRadius(10);
                    // Goes through the helper below so the badge keeps the padding defined in the
                    // layout.
                    setBackgroundResource(itemScore, drawable);
                } else {
                    demissionGroup.getSmdList().get(i).setNotScore(true);
                }
            } else {
                if (TextUtils.isEmpty(demissionGroup.getSmdList().get(i).getPercentage())) {
                    itemScore.setText(getResources().getString(R.string.skill_martirx_notfinish));
                    itemScore.setTextColor(getResources().getColor(R.color.red));
                    demissionGroup.getSmdList().get(i).setNotScore(true);
                } else {
                    demissionGroup.getSmdList().get(i).setNotScore(false);
                    itemScore.setTextColor(getResources().getColor(R.color.white));
                    itemScore.setText(demissionGroup.getSmdList().get(i).getPercentage());
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(getResources().getColor(radarColors.get(i % radarColors.size())));
                    drawable.setCornerRadius(10);
                    setBackgroundResource(itemScore, drawable);
                }
            }

            final int finalI = i;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(demissionGroup.getSmdList().get(finalI).getExaminationType().equals("assess")){
                        TutorAccessmentActivity.launchTask(currentActivity, demissionGroup.getSmdList().get(finalI).getQuizId() + "", "0", targetId, demissionGroup.getSmdList().get(finalI).isNotScore());
                    }else{
                        ExamDetailActivity.launch(currentActivity, demissionGroup.getSmdList().get(finalI).getQuizId() + "", 0 + "", Long.parseLong(targetId));
                    }
                }
            });
            radarItemLayout.addView(convertView);
        }
    }

    /**
     * REFRESH  RADAR  CHART
     */
    private void refreshRadarChart(DimensionGroup demissionGroup) {
        // Clears the previous data before setupRadarAxes installs the new data set and axis
        // settings.
        radarChart.clear();
        setupRadarAxes(demissionGroup);
        radarChart.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one entry per item in list order, so entry i lines up with labels[i] in
     * setupRadarAxes. An empty score or percentage counts as 0, and both are parsed as floats, so
     * "85.5" plots at 85.5.
     */
    private RadarDataSet buildRadarDataSet(DimensionGroup demissionGroup) {

        List radarEntries = new ArrayList<>();
        // Every entry gets the same circle icon.
        int[] iconId = {R.drawable.skill_shape_cicle};
        for (int i = 0; i < demissionGroup.getSmdList().size(); i++) {
            if (demissionGroup.getSmdList().get(i).getExaminationType().equals("assess")) {
                //综合考核
                String score = demissionGroup.getSmdList().get(i).getScore();
                if (TextUtils.isEmpty(score)) {
                    score = "0";
                }

                Entry entry = new RadarEntry(Float.parseFloat(score));
                entry.setIcon(getResources().getDrawable(iconId[0]));
                radarEntries.add(entry);
            } else {
                //学习类
                String percentage = demissionGroup.getSmdList().get(i).getPercentage();
                if (TextUtils.isEmpty(percentage)) {
                    percentage = "0";
                }

                Entry entry = new RadarEntry(Float.parseFloat(percentage));
                entry.setIcon(getResources().getDrawable(iconId[0]));
                radarEntries.add(entry);
            }
        }

        RadarDataSet radarDataSet = new RadarDataSet(radarEntries, demissionGroup.getName());
        // The outline and the fill share one color, and a fill alpha of 50 out of 255 keeps the
        // area translucent.
        radarDataSet.setColor(Color.parseColor("#5AD3FB"));
        radarDataSet.setDrawFilled(true);
        radarDataSet.setFillColor(Color.parseColor("#5AD3FB"));
        radarDataSet.setFillAlpha(50);
        radarDataSet.setDrawValues(false);

        return radarDataSet;
    }

    /**
     * Installs the data first through setRadarChartData, then sets the labels, the value range and
     * rotation.
     */
    private void setupRadarAxes(DimensionGroup demissionGroup) {
        setRadarChartData(demissionGroup);

        final String[] labels = new String[demissionGroup.getSmdList().size()];
        for (int j = 0; j < demissionGroup.getSmdList().size(); j++) {
            labels[j] = demissionGroup.getSmdList().get(j).getName();
        }

        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextColor(Color.GRAY);
        xAxis.setTextSize(14f);


        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The formatter receives axis positions as floats. A position at or beyond the
                // item count gets an empty label, and the cast truncates, so 2.0 maps to
                // labels[2].
                if (value >= labels.length) {
                    return "";
                }
                System.out.println(labels[(int) value]);
                return labels[(int) value];
            }
        });

        xAxis.setDrawLabels(true);


        YAxis yAxis = radarChart.getYAxis();
        // The axis labels are hidden, but the axis still spans 0 to 100, which is the same scale
        // as scores and percentages.
        yAxis.setLabelCount(10, true);

        yAxis.setTextSize(15f);
        yAxis.setStartAtZero(true);
        yAxis.setDrawLabels(false);
        yAxis.setAxisMaximum(100f);
        yAxis.setDrawTopYLabelEntry(false);

        radarChart.setRotationEnabled(false);

    }

    /**
     * Wraps the single data set in RadarData and gives it to the chart, with the legend, the
     * description and value labels turned off.
     */
    private void setRadarChartData(final DimensionGroup demissionGroup) {
        List<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
        RadarDataSet dataSet = buildRadarDataSet(demissionGroup);
        sets.add(dataSet);
        RadarData data = new RadarData(sets);
        radarChart.setData(data);
        radarChart.getLegend().setEnabled(false);
        radarChart.getDescription().setEnabled(false);
        data.setDrawValues(false);
    }

    /**
     * Saves the padding before setBackground and restores it afterwards, because setting a
     * background can replace a view's padding with the drawable's.
     */
    public void setBackgroundResource(TextView tv, Drawable drawable) {
        int left = tv.getPaddingLeft();
        int top = tv.getPaddingTop();
        int right = tv.getPaddingRight();
        int bottom = tv.getPaddingBottom();

        tv.setBackground(drawable);
        tv.setPadding(left, top, right, bottom);

    }
}
