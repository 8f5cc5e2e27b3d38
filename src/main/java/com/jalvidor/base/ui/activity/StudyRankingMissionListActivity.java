/*
 * Shows a task's ranking list together with the current user's own rank. loadRankingData sends two
 * requests through the RemoteDataManager taken from appRuntime, and the answers come back through
 * mApiRouter. respGetTaskRanking refills items_rank, the list behind mAdapter, and switches
 * between the list and the empty layout. respGetTaskRankingMine fills the same "my rank" views
 * inside both the list header and the empty layout. A department choice arrives as a Message2
 * event, which sets deptId and reloads, and initViews must run before any response arrives because
 * the callbacks write to the views and lists it creates.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.entity.RankSection;
import com.jalvidor.base.common.entity.ParentedEntity;
import com.jalvidor.base.common.entity.UserRankEntry;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.adapter.RankingAdapter;
import app.adapter.RankingAdapter2;

import app.event.Message2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;

import treeview.TreeNode;

/**
 * Shows the ranking for one task, read from the "id" extra, optionally narrowed to a department.
 * It registers with both EventBus and appRuntime in onCreate and unregisters from both in
 * onDestroy, so the two must stay paired.
 */
public class StudyRankingMissionListActivity extends TitlebarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static final int REQUEST_DO_CHOOSEDEP = 1008;
    private ImageView img_back;
    private ListView list_study_ranking;
    private LinearLayout layout_empty;
    private RelativeLayout layoutChoiceOrFilter;
    private RelativeLayout layoutSort;
    private TextView tv_dep_choose;
    private TextView tv_rangking_name;
    private TextView tv_weekly_ranking_label;
    private TextView tv_score;
    private ImageView bg_iv_header;
    private ImageView iv_notice;

    private RankingAdapter2 mAdapter;
    private List<UserRankEntry> mDatas;
    /**
     * Maps each rank type key to its display label; parseStringArray builds it from
     * R.array.rangking_type in onCreate, and showList reads it.
     */
    HashMap<String, String> tag_bangdan;
    /**
     * Maps the same rank type keys to the text shown in the score column, built from
     * R.array.rangking_type_desc.
     */
    HashMap<String, String> tag_bangdan_desc;
    /**
     * Rank type keys last sent by the server; showList builds one dialog row per key and returns
     * at once while this list is empty.
     */
    private List<String> types_rank;
    /**
     * Rows shown by mAdapter; the list is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same list object.
     */
    private List<RankEn> items_rank;
    private String desc_rank;

    /**
     * Department filter sent with the ranking request; it stays at its initial value until a
     * department event sets it.
     */
    private String deptId = "";
    private String taskId = "";
    private View headerView;
    private TextView tv_weekly_ranking_label_empty;
    private TextView tv_score_empty;

    /**
     * Receives the answers to the requests sent by loadRankingData; it only gets them between
     * registerObserver in onCreate and unregisterObserver in onDestroy.
     */
    private ApiResponseRouter mApiRouter = new ApiResponseRouter() {

        @Override
        public void respGetTaskRanking(boolean suc, RankSection rankSection) {
            if (suc) {
                if (rankSection != null) {
                    // An empty description keeps the previous desc_rank instead of blanking it.
                    if (!TextUtils.isEmpty(rankSection.getDesc()))
                        desc_rank = rankSection.getDesc();

                    // Rank types are replaced only by a non-empty list, so a response without
                    // types leaves the last ones for showList.
                    if (rankSection.getRankType() != null && rankSection.getRankType().size() > 0) {
                        types_rank.clear();
                        types_rank.addAll(rankSection.getRankType());
                    }

                    // Rows are replaced only when the response has some; with none, the empty
                    // layout is shown and the old rows stay in items_rank, hidden along with the
                    // list.
                    if (rankSection.getRanks() != null && rankSection.getRanks().size() > 0) {
                        items_rank.clear();
                        items_rank.addAll(rankSection.getRanks());
                        mAdapter.notifyDataSetChanged();
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                } else {
                    showEmptyView(true);
                }
            } else {
                showEmptyView(true);
            }

        }

        @Override
        public void respGetTaskRankingMine(boolean suc, RankEn mMyRanking) {
            // The same entry fills the header row of the list and the copy inside the empty
            // layout, so whichever of the two is visible shows the user's rank; in the
            // empty-layout copy layout_root is hidden. On failure or a null entry, both copies
            // keep what they showed before.
            if (suc) {
                if (mMyRanking != null) {
                    handleMyRankUI_n(headerView, mMyRanking, false);
                    handleMyRankUI_n(layout_empty, mMyRanking, true);
                } else {
                    // no my rank
                }
            } else {
                // no my rank
            }

        }
    };

    /**
     * show empty view
     *
     * @param show
     */
    private void showEmptyView(boolean show) {
        // The list and the empty layout are switched together, so exactly one of them is visible.
        list_study_ranking.setVisibility(show ? View.GONE : View.VISIBLE);
        layout_empty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void loadRankingData() {
        // Both requests answer asynchronously through mApiRouter: the first asks for page 1 with
        // up to 100 rows of this task's ranking filtered by deptId, and the second asks for the
        // current user's own rank in the task.
        RemoteDataManager mHttpCtrl = (RemoteDataManager) appRuntime.getManager(3);
        mHttpCtrl.loadMyTaskRank(deptId, taskId, 1, 100);
        mHttpCtrl.getMyTaskRankWithMe(taskId);
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    private String missionName = "";

    @Override
    protected void fixTransparentStatusBar(View view) {
        // Pushes rl_body down by the status bar height so its content does not sit under a
        // transparent status bar.
        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.rl_body);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.status_bar_height);
        layout.setLayoutParams(params);
    }

    /**
     * Fills the "my rank" views under view from a UserRankEntry and opens that user's home page
     * when ll_my_rank is tapped; view must contain every id looked up here.
     */
    public void handleMyRankUI(View view, final UserRankEntry entry, boolean isEmptyView) {
        SimpleDraweeView iv_my_header = (SimpleDraweeView) view.findViewById(R.id.iv_my_header);
        iv_my_header.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(entry.photo_url)));

        TextView tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
        tv_my_name.setText(entry.user_name);

        TextView tv_my_dept = (TextView) view.findViewById(R.id.tv_my_dept);
        tv_my_dept.setText(entry.dept_name);

        TextView tv_my_score = (TextView) view.findViewById(R.id.tv_my_score);
        tv_my_score.setText(StringUtils.removeZeroAfterDot(String.valueOf(entry.credit)));

        // The rank text has three cases: no credit and rank 0 shows the no-rank string; no credit
        // but a rank, say 12, formats rank_no_beyond with 12; any positive credit formats rank_no
        // with the rank.
        if (entry.credit <= 0) { // 表示没有学分
            if (entry.rank == 0) { // 表示没有排名
                TextView tv_my_rank = (TextView) view.findViewById(R.id.tv_my_rank);
                tv_my_rank.setText(R.string.study_ranking_no_rank);
            } else { // 已有排名但没有学分
                TextView tv_my_rank = (TextView) view.findViewById(R.id.tv_my_rank);
                tv_my_rank.setText(String.format(getString(R.string.rank_no_beyond), entry.rank));
            }
        } else {
            TextView tv_my_rank = (TextView) view.findViewById(R.id.tv_my_rank);
            tv_my_rank.setText(String.format(getString(R.string.rank_no), entry.rank));
        }

        // isEmptyView true hides layout_root inside the given view.
        view.findViewById(R.id.layout_root).setVisibility(isEmptyView ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ll_my_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(currentActivity, String.valueOf(entry.user_id), entry.user_name, entry.photo_url);
            }
        });
    }

    /**
     * Works like handleMyRankUI, but for a RankEn whose amount and rank are strings that must be
     * parsed before the rank text is chosen.
     */
    public void handleMyRankUI_n(View view, final RankEn entry, boolean isEmptyView) {
        SimpleDraweeView iv_my_header = (SimpleDraweeView) view.findViewById(R.id.iv_my_header);
        iv_my_header.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(entry.photo_url)));

        TextView tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
        tv_my_name.setText(entry.user_name);

        TextView tv_my_dept = (TextView) view.findViewById(R.id.tv_my_dept);
        tv_my_dept.setText(entry.dept_name);

        TextView tv_my_score = (TextView) view.findViewById(R.id.tv_my_score);
        tv_my_score.setText(StringUtils.removeZeroAfterDot(String.valueOf(entry.amount)));

        // The rank text is only set when amount is non-empty and both amount and rank parse;
        // otherwise tv_my_rank keeps its earlier text. For example, amount "0" with rank "15"
        // gives rank_no_beyond formatted with 15, and amount "3.5" with rank "2" gives rank_no
        // with 2.
        int y_val = -1;
        if (!TextUtils.isEmpty(entry.amount)) {
            try {
                float x_val = Float.parseFloat(entry.amount);
                y_val = Integer.parseInt(entry.rank);
                if (x_val <= 0) { // 表示没有学分
                    // Compared as text, so only the exact string "0" takes the no-rank branch.
                    if ("0".equals(entry.rank)) { // 表示没有排名
                        TextView tv_my_rank = (TextView) view.findViewById(R.id.tv_my_rank);
                        tv_my_rank.setText(R.string.study_ranking_no_rank);
                    } else { // 已有排名但没有学分
                        TextView tv_my_rank = (TextView) view.findViewById(R.id.tv_my_rank);
                        tv_my_rank.setText(String.format(getString(R.string.rank_no_beyond), y_val));
                    }
                } else {
                    TextView tv_my_rank = (TextView) view.findViewById(R.id.tv_my_rank);
                    tv_my_rank.setText(String.format(getString(R.string.rank_no), y_val));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        view.findViewById(R.id.layout_root).setVisibility(isEmptyView ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ll_my_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(currentActivity, String.valueOf(entry.user_id), entry.user_name, entry.photo_url);
            }
        });
    }

    private void initViews() {
        // missionName drives the header labels set below, and taskId is sent with every ranking
        // request.
        missionName = getIntent().getStringExtra("MISS_NAME");
        taskId = getIntent().getStringExtra("id");
        mDatas = new ArrayList<>();
        items_rank = new ArrayList<>();
        types_rank = new ArrayList<>();
        // This RankingAdapter is built and then dropped. Only mAdapter, which is backed by
        // items_rank, is attached to the list.
        new RankingAdapter(this, mDatas);
        mAdapter = new RankingAdapter2(this, items_rank);
        mAdapter.setShowTimeCost(true);

        layout_empty = (LinearLayout) this.findViewById(R.id.empty);
        bg_iv_header = (ImageView) this.findViewById(R.id.bg_iv_header);
        img_back = (ImageView) this.findViewById(R.id.iv_back);
        tv_dep_choose = (TextView) this.findViewById(R.id.tv_dep_choose);
        tv_dep_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen department is applied in onEventMainThread, which updates this label
                // and reloads the ranking.
                AddFocusedDepartmentActivityForRanking.launch(StudyRankingMissionListActivity.this);
            }
        });
        tv_rangking_name = (TextView) this.findViewById(R.id.tv_rangking_name);
        tv_rangking_name.setText(R.string.ranking_mission_list);
        layoutSort = (RelativeLayout) this.findViewById(R.id.layoutSort_ranking);
        layoutSort.setOnClickListener(this);
        iv_notice = (ImageView) findViewById(R.id.iv_notice);
        iv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a rules dialog from ranking_dialog_main; touches outside it do not close
                // it, and dialog_positive dismisses it.
                View mainView = View.inflate(
                        currentActivity,
                        R.layout.ranking_dialog_main, null);
                final MessageDialog dialog = MessageDialog.createWithCustomView(currentActivity, mainView);
                dialog.setCanceledOnTouchOutside(false);
                TextView dialog_title = (TextView) mainView
                        .findViewById(R.id.dialog_title);
                dialog_title.setText(R.string.ranking_list_rule);
                TextView dialog_item = (TextView) mainView
                        .findViewById(R.id.dialog_content);
                dialog_item.setText(R.string.top_rank_task_rule_Info);
                View dialog_positive = mainView.findViewById(R.id.dialog_positive);
                dialog_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        list_study_ranking = (ListView) this.findViewById(R.id.lv_study_ranking);
        list_study_ranking.setAdapter(mAdapter);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg_iv_header.getLayoutParams();
        // Keeps the header image at a 1081:562 width-to-height ratio; a 1080 px wide screen gives
        // 1080 * 562.0 / 1081 = 561.48, truncated to 561 px.
        params.height = (int) ((EnvironmentUtils.getScreenWidth() * 562.0) / 1081);
        bg_iv_header.setLayoutParams(params);

        // The header scrolls with the list as its first row, so ListView positions passed to item
        // clicks are shifted by one.
        headerView = getLayoutInflater().inflate(R.layout.header_study_ranking, null);
        list_study_ranking.addHeaderView(headerView);
        tv_weekly_ranking_label = (TextView) headerView.findViewById(R.id.tv_weekly_ranking_label);
        // The empty layout has its own copies of the label and score views, so each text set below
        // is written to both to keep them matching.
        tv_weekly_ranking_label_empty = (TextView) layout_empty.findViewById(R.id.tv_weekly_ranking_label);
        String mName = "";
        // Names over 8 characters are cut to their first 8 plus "...", so a 10-character name
        // shows 8 characters and the dots; a null or empty name gives an empty label.
        if (!TextUtils.isEmpty(missionName) && missionName.length() > 8) {
            mName = missionName.substring(0, 8) + "...";
        } else if (!TextUtils.isEmpty(missionName)) {
            mName = missionName;
        }
        tv_weekly_ranking_label_empty.setText(mName);
        tv_weekly_ranking_label.setText(mName);
        tv_score = (TextView) headerView.findViewById(R.id.tv_score);
        tv_score_empty = (TextView) layout_empty.findViewById(R.id.tv_score);
        tv_score.setText(R.string.pass_course);
        tv_score_empty.setText(R.string.pass_course);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_study_ranking);

        // Registration comes before the first loadRankingData, so the first responses are not
        // missed, and initViews runs before the requests so the views the callbacks touch exist.
        EventBus.getDefault().register(this);
        appRuntime.registerObserver(mApiRouter);
        initViews();
        // The label maps must be filled before showList can build its rows.
        tag_bangdan = parseStringArray(R.array.rangking_type);
        tag_bangdan_desc = parseStringArray(R.array.rangking_type_desc);
        RemoteDataManager mHttpCtrl = (RemoteDataManager) appRuntime.getManager(3);
        loadRankingData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(mApiRouter);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only a click on the view with id layoutChoiceOrFilter does anything here.
        if (v.getId() == R.id.layoutChoiceOrFilter) {
            hideFilterLayout();
        }
    }

    @Subscribe
    public void onEventMainThread(Message2 event) {
        try {
            // event.data is turned back into JSON text with toString and parsed by Gson; a node
            // without a non-empty name is ignored, and a parse failure falls through to the catch
            // below.
            if (null != event && event.code == Message2.CODE_DEP_CHOOSE) {
                String jsonObjec = null;
                if (null != event.data)
                    jsonObjec = event.data.toString();

                Type type = new TypeToken<TreeNode<ParentedEntity>>() {
                }.getType();

                TreeNode<ParentedEntity> node = new Gson().fromJson(jsonObjec, type);
                if (null != node && null != node.getData() && !TextUtils.isEmpty(node.getData().name)) {
                    tv_dep_choose.setText(node.getData().name);
                    tv_dep_choose.setTag(node);
                    // The tree node key becomes the department filter, and the chosen node is kept
                    // as the label's tag.
                    deptId = node.getKey();
                    loadRankingData();
                }
            }
            // The search path carries a Department instead of a tree node; its id is turned into
            // text for deptId.
            if (null != event && event.code == Message2.CODE_DEP_CHOOSE_SEARCH) {
                String jsonObjec = null;
                if (null != event.data)
                    jsonObjec = event.data.toString();

                Department department = new Gson().fromJson(jsonObjec, Department.class);
                if (null != department && department.name != null && !TextUtils.isEmpty(department.name)) {
                    tv_dep_choose.setText(department.name);
                    tv_dep_choose.setTag(department);
                    deptId = department.id + "";
                    loadRankingData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideFilterLayout() {
        // Set to INVISIBLE rather than GONE, so the layout keeps its space.
        if (layoutChoiceOrFilter.getVisibility() != View.INVISIBLE) {
            layoutChoiceOrFilter.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    }

    /**
     * Each array entry is split at its first '|': the text before it is the key and the rest is
     * the value, so "a|b|c" maps "a" to "b|c". Every entry must contain a '|' because split[1] is
     * read unconditionally, and a repeated key keeps the later value.
     */
    public HashMap<String, String> parseStringArray(int resid) {
        String result[] = getResources().getStringArray(resid);
        HashMap<String, String> hash = new HashMap<>();
        for (String str : result) {
            String[] split = str.split("\\|", 2);

            hash.put(split[0], split[1]);
        }
        return hash;
    }

    /**
     * Opens a popup of rank types next to textView, with one row per key in types_rank, sized by
     * hand to fit its rows.
     */
    public void showList(TextView textView) {
        if (types_rank == null || types_rank.size() == 0)
            return;
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        //布局样式
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The content view is set only after show(), so it replaces the dialog's default layout.
        dlg.show();
        Window window = dlg.getWindow();
        LayoutInflater inflater = LayoutInflater.from(StudyRankingMissionListActivity.this);
        LinearLayout utilLayout = (LinearLayout) inflater.inflate(R.layout.bangdan_dialog_bg, null);
        window.setContentView(utilLayout);

        int maxWidth = 0, totalHeight = 0;
        for (final String key : types_rank) {
            RelativeLayout relativeLayout1 = (RelativeLayout) inflater.inflate(R.layout.bangdan_item, null);
            TextView textView1 = (TextView) relativeLayout1.findViewById(R.id.tv_name_bangdan);
            textView1.setText(tag_bangdan.get(key));
            textView1.setTag(key);
            utilLayout.addView(relativeLayout1);
            // Choosing a type copies its label and score text into both the header and the empty
            // layout, reloads the ranking and closes the popup.
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_weekly_ranking_label_empty.setText(tag_bangdan.get(key));
                    tv_weekly_ranking_label.setText(tag_bangdan.get(key));

                    tv_score.setText(tag_bangdan_desc.get(key));
                    tv_score_empty.setText(tag_bangdan_desc.get(key));

                    loadRankingData();
                    dlg.dismiss();
                }
            });

            // Rows are measured unconstrained, before any layout pass, so the window size can be
            // computed from them.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            textView1.measure(widthSpec, heightSpec);
            int width1 = textView1.getMeasuredWidth();

            relativeLayout1.measure(widthSpec, heightSpec);
            int width2 = relativeLayout1.getMeasuredWidth();
            int height2 = relativeLayout1.getMeasuredHeight();

            if (width1 > maxWidth) {
                maxWidth = width1;
            }

            totalHeight += textView1.getMeasuredHeight();
        }
        //------------------------显示位置   Gravity.TOP | Gravity.LEFT
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = location[0] + 40;
        params.y = location[1] + EnvironmentUtils.dip2px(4.0F);
        // A dimAmount of 0 leaves the screen behind the popup undimmed.
        params.dimAmount = 0.0f;//去背景
        params.width = maxWidth + EnvironmentUtils.dip2px(56.0F);
        params.height = totalHeight + EnvironmentUtils.dip2px(32.0F);
        window.setAttributes(params);
    }
}
