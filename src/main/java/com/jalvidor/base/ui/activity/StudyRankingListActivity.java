/*
 * Shows a ranking list of users for a chosen department and rank type, plus the current user's own
 * place. onCreate wires the views, builds three lookup maps from string arrays and calls
 * requestRanking, which asks RemoteDataManager for the top list and for the user's own entry.
 * Results arrive later through rankCallback, which fills topRankList, writes the user's row into
 * both the list header and the empty panel, and switches between list and empty view. A department
 * change arrives as a Message2 event and a rank-type change comes from the popup built by
 * showList. Either one updates depId or rankType and requests again, so these fields, rankTypes
 * and rankInfo are state shared by all of these paths.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.Message2;
import treeview.TreeNode;

import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;

/**
 * Shows a leaderboard filtered by department and rank type. It registers rankCallback with
 * appRuntime and itself with EventBus in onCreate, and releases both in onDestroy.
 */
public class StudyRankingListActivity extends TitlebarActivity implements View.OnClickListener {

    public static final int REQUEST_DO_CHOOSEDEP = 1008;
    private RankingAdapter rankAdapter;
    private RankingAdapter2 topRankAdapter;
    private ListView listView;
    /**
     * rankList backs rankAdapter and topRankList backs topRankAdapter. The callbacks change both
     * lists in place with clear and addAll, so neither list may be reassigned after the adapters
     * are built.
     */
    private List<UserRankEntry> rankList;
    private List<RankEn> topRankList;
    /**
     * Rank-type keys in the order the server returned them. showList builds one popup row per key,
     * in this order.
     */
    private List<String> rankTypes;
    private LinearLayout emptyView;
    private RelativeLayout filterLayout;
    private RelativeLayout sortLayout;
    private TextView emptyRankingLabel;
    private TextView headerRankingLabel;
    private ImageView headerBgView;
    private ImageView backButton;
    private ImageView noticeButton;
    private TextView depChooseText;//部门选择
    /**
     * depId and rankType start empty and go unchanged into every request until an event or a popup
     * choice replaces them.
     */
    private String depId = "";
    private String rankType = "";
    private TextView rankingNameText;//排行榜名称
    private String rankDesc;
    private TextView headerScoreText;
    private TextView emptyScoreText;
    /**
     * Filled by parseStringArray in onCreate. rankTypeNames and rankTypeDescs are looked up by
     * rank-type key, rankTypeDims by a section's rankDimension.
     */
    HashMap<String, String> rankTypeNames;
    HashMap<String, String> rankTypeDescs;
    HashMap<String, String> rankTypeDims;
    /**
     * Set only inside the first successful top-ranking response that has rank types while
     * rankTypeDims is non-empty. The notice dialog and the popup rows read its rankDimension.
     */
    RankSection rankInfo;
    /**
     * Stays true until that first response, so the labels are filled from the first rank type only
     * once. Later responses do not overwrite a type the user picked in the popup.
     */
    private boolean isDefaultRankType = true;

    private View headerView;

    private ApiResponseRouter rankCallback = new ApiResponseRouter() {
        @Override
        public void respGetStudyRankingList(boolean isSuccess, List<UserRankEntry> datas) {
            // Only a successful, non-null, non-empty result replaces rankList. Failure, null and
            // empty all show the empty panel instead.
            if (isSuccess) {
                if (null != datas) {
                    if (datas.size() > 0) {
                        rankList.clear();
                        rankList.addAll(datas);
                        rankAdapter.notifyDataSetChanged();
                        setEmptyState(false);
                    } else {
                        setEmptyState(true);
                    }
                } else {
                    setEmptyState(true);
                }
            } else {
                //请求失败
                setEmptyState(true);
            }
        }

        @Override
        public void respGetMyStudyRanking(boolean isSuccess, UserRankEntry data) {
            // The same entry fills two panels. The header copy stays visible, while the
            // empty-panel copy has its layout_root hidden because isGone is true.
            if (isSuccess && null != data) {
                handleMyRankUI(headerView, data, false);
                handleMyRankUI(emptyView, data, true);
            }

        }


        @Override
        public void respGetMyRankTopRanking(boolean isSuccess, RankEn data) {
            if (isSuccess && null != data) {
                handleMyRankUI_n(headerView, data, false);
                handleMyRankUI_n(emptyView, data, true);
            }
        }

        @Override
        public void respGetRankTopRanking(boolean isSuccess, RankSection data) {
            // Name and description change only when the response carries non-empty values, so
            // blank fields keep the previous text.
            if (isSuccess) {
                if (null != data) {
                    if (!TextUtils.isEmpty(data.getName())) {
                        rankingNameText.setText(data.getName());
                    }

                    if (!TextUtils.isEmpty(data.getDesc())) {
                        rankDesc = data.getDesc();
                    }

                    //初始rankTypes及对应排行榜描述
                    if (data.getRankType() != null && data.getRankType().size() > 0) {
                        rankTypes.clear();
                        rankTypes.addAll(data.getRankType());
                        if (rankTypes != null && rankTypes.size() > 0) {

                            if (isDefaultRankType) {
                                if (rankTypeDims != null && rankTypeDims.size() > 0) {
                                    emptyRankingLabel.setText(rankTypeNames.get(rankTypes.get(0)));//当前排行榜名称
                                    headerRankingLabel.setText(rankTypeNames.get(rankTypes.get(0)));//当前排行榜名称
                                    //仅显示第一个rankType下的数据
                                    headerScoreText.setText(rankTypeDescs.get(rankTypes.get(0)) + rankTypeDims.get(data.rankDimension));//排行项
                                    emptyScoreText.setText(rankTypeDescs.get(rankTypes.get(0)) + rankTypeDims.get(data.rankDimension));//排行项
                                    isDefaultRankType = false;
                                    rankInfo = data;
                                }
                            }
                        }
                    }

                    // Which view is visible depends only on whether ranks is non-empty, whatever
                    // happened to the name and types above.
                    if (null != data.getRanks() && data.getRanks().size() > 0) {
                        topRankList.clear();
                        topRankList.addAll(data.getRanks());
                        topRankAdapter.notifyDataSetChanged();

                        setEmptyState(false);
                    } else {
                        setEmptyState(true);
                    }


                } else {
                    setEmptyState(true);
                }
            } else {
                //请求失败
                setEmptyState(true);
            }
        }
    };

    /**
     * 隐藏排行榜类型选择
     */
    private void hideFilterLayout() {
        // Visibility is set only when it is not already INVISIBLE.
        if (filterLayout.getVisibility() != View.INVISIBLE) {
            filterLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Exactly one of listView and emptyView is visible. headerView sits inside listView and is
     * hidden with it, which is why the user's row is also written into emptyView.
     */
    private void setEmptyState(boolean isEmpty) {
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends two requests with the current depId and rankType. The list request also passes the
     * fixed arguments 1 and 100. Both answers come back asynchronously through rankCallback.
     */
    private void requestRanking() {
        RemoteDataManager rdManager = (RemoteDataManager) appRuntime.getManager(3);
        rdManager.getTopRankList(depId,rankType, 1, 100);
        rdManager.getTopRankWithMe(depId,rankType);
    }

    @Override
    protected void fixTransparentStatusBar(View titlebar) {
        // The titlebar argument is not used. rl_body is pushed down by the status_bar_height
        // dimension, since isFixTransparentStatusBar returns true.
        RelativeLayout layoutBody = (RelativeLayout) findViewById(R.id.rl_body);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutBody.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.status_bar_height);
        layoutBody.setLayoutParams(layoutParams);
    }

    /**
     * Rank text rule: a positive credit shows rank_no with the rank; otherwise a rank of 0 shows
     * study_ranking_no_rank and any other rank shows rank_no_beyond. For example, credit 0 and
     * rank 120 gives the beyond text with 120.
     */
    public void handleMyRankUI(View parent, final UserRankEntry entry, boolean isGone) {
        SimpleDraweeView draweeView = (SimpleDraweeView) parent.findViewById(R.id.iv_my_header);
        draweeView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(entry.photo_url)));
        ((TextView) parent.findViewById(R.id.tv_my_name)).setText(entry.user_name);
        ((TextView) parent.findViewById(R.id.tv_my_dept)).setText(entry.dept_name);
        ((TextView) parent.findViewById(R.id.tv_my_score)).setText(StringUtils.removeZeroAfterDot(String.valueOf(entry.credit)));

        if (entry.credit > 0) {
            ((TextView) parent.findViewById(R.id.tv_my_rank)).setText(String.format(getString(R.string.rank_no), entry.rank));
        } else {
            if (entry.rank == 0) {
                ((TextView) parent.findViewById(R.id.tv_my_rank)).setText(R.string.study_ranking_no_rank);
            } else {
                ((TextView) parent.findViewById(R.id.tv_my_rank)).setText(String.format(getString(R.string.rank_no_beyond), entry.rank));
            }
        }
        // isGone hides this panel's layout_root but still fills its views.
        parent.findViewById(R.id.layout_root).setVisibility(isGone ? View.GONE : View.VISIBLE);
        // Each call replaces the earlier listener. A tap opens HomePageActivity for the entry's
        // user id, name and photo.
        parent.findViewById(R.id.ll_my_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(currentActivity, String.valueOf(entry.user_id), entry.user_name, entry.photo_url);
            }
        });
    }

    /**
     * Same as handleMyRankUI, but amount and rank arrive as strings and must be parsed before the
     * same three-way rank text rule is applied.
     */
    public void handleMyRankUI_n(View parent, final RankEn entry, boolean isGone) {

        SimpleDraweeView draweeView = (SimpleDraweeView) parent.findViewById(R.id.iv_my_header);
        draweeView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(entry.photo_url)));
        ((TextView) parent.findViewById(R.id.tv_my_name)).setText(entry.user_name);
        ((TextView) parent.findViewById(R.id.tv_my_dept)).setText(entry.dept_name);

        ((TextView) parent.findViewById(R.id.tv_my_score)).setText(StringUtils.removeZeroAfterDot(String.valueOf(entry.amount)));
        // An empty amount skips the rank text entirely. A non-numeric amount or rank throws, and
        // the exception is printed and swallowed, leaving tv_my_rank as it was. Rank is parsed
        // before the "0" check, so it must be numeric even in that case. For example, "12.5" and
        // "3" give rank_no 3; "0" and "0" give no rank; "0" and "57" give beyond 57.
        try {
            if (!TextUtils.isEmpty(entry.amount)) {
                float credit = Float.parseFloat(entry.amount);
                int rank = Integer.parseInt(entry.rank);
                if (credit > 0) {
                    ((TextView) parent.findViewById(R.id.tv_my_rank)).setText(String.format(getString(R.string.rank_no), rank));
                } else {
                    if ("0".equals(entry.rank)) {
                        ((TextView) parent.findViewById(R.id.tv_my_rank)).setText(R.string.study_ranking_no_rank);
                    } else {
                        ((TextView) parent.findViewById(R.id.tv_my_rank)).setText(String.format(getString(R.string.rank_no_beyond), rank));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Panel visibility and the click target are set even when the rank text could not be
        // parsed.
        parent.findViewById(R.id.layout_root).setVisibility(isGone ? View.GONE : View.VISIBLE);
        parent.findViewById(R.id.ll_my_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(currentActivity, String.valueOf(entry.user_id), entry.user_name, entry.photo_url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the layoutChoiceOrFilter id is handled; clicks from any other view registered here
        // fall through.
        switch (v.getId()) {
            case R.id.layoutChoiceOrFilter:
                hideFilterLayout();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_study_ranking);
        // Both registrations made here are released in onDestroy, so incoming events and responses
        // stop when the activity is destroyed.
        EventBus.getDefault().register(this);

        appRuntime.registerObserver(rankCallback);
        // The lists are created before the adapters because each adapter is handed these same list
        // objects.
        rankList = new ArrayList<>();
        topRankList = new ArrayList<>();
        rankTypes = new ArrayList<>();
        rankAdapter = new RankingAdapter(this, rankList);
        topRankAdapter = new RankingAdapter2(this, topRankList);
        emptyView = (LinearLayout) findViewById(R.id.empty);
        headerBgView = (ImageView) findViewById(R.id.bg_iv_header);
        backButton = (ImageView) findViewById(R.id.iv_back);
        depChooseText = (TextView) findViewById(R.id.tv_dep_choose);
        // A chosen department takes effect in onEventMainThread, through a Message2 with
        // CODE_DEP_CHOOSE or CODE_DEP_CHOOSE_SEARCH.
        depChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择部门
                AddFocusedDepartmentActivityForRanking.launch(StudyRankingListActivity.this);
            }
        });
        rankingNameText = (TextView) findViewById(R.id.tv_rangking_name);
        sortLayout = (RelativeLayout) findViewById(R.id.layoutSort_ranking);
        sortLayout.setOnClickListener(this);
        noticeButton = (ImageView) findViewById(R.id.iv_notice);
        noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rule text depends on rankInfo.rankDimension: score, complete_course, pass_course
                // and coin each pick their own string. If rankInfo is null or the dimension is
                // empty, the generic rule is shown. Any other dimension leaves dialog_content as
                // the layout defines it.
                View view = View.inflate(
                        currentActivity, R.layout.ranking_dialog_main, null);
                final MessageDialog dialog = MessageDialog.createWithCustomView(currentActivity, view);
                // Touching outside does not close the dialog; the dialog_positive button is the
                // one control wired to dismiss it.
                dialog.setCanceledOnTouchOutside(false);
                TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
                titleView.setText(R.string.ranking_list_rule);
                if (null != rankInfo && !TextUtils.isEmpty(rankInfo.rankDimension)) {
                    if ("score".equals(rankInfo.rankDimension)) {
                        final TextView messageView = (TextView) view.findViewById(R.id.dialog_content);
                        messageView.setText(R.string.top_rank_rule_Info_home_xf);
                    } else if ("complete_course".equals(rankInfo.rankDimension)) {
                        final TextView messageView = (TextView) view.findViewById(R.id.dialog_content);
                        messageView.setText(R.string.top_rank_rule_Info_home_complete_course);
                    } else if ("pass_course".equals(rankInfo.rankDimension)) {
                        final TextView messageView = (TextView) view.findViewById(R.id.dialog_content);
                        messageView.setText(R.string.top_rank_rule_Info_home_pass_course);
                    } else if ("coin".equals(rankInfo.rankDimension)) {
                        final TextView messageView = (TextView) view.findViewById(R.id.dialog_content);
                        messageView.setText(R.string.top_rank_rule_Info_home_coin);
                    }
                } else {
                    final TextView messageView = (TextView) view.findViewById(R.id.dialog_content);
                    messageView.setText(R.string.top_rank_rule_Info_home);
                }
                View posBtn = view.findViewById(R.id.dialog_positive);
                posBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        listView = (ListView) findViewById(R.id.lv_study_ranking);
        // The list shows topRankList; the header view is added to it below.
        listView.setAdapter(topRankAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerBgView.getLayoutParams();
        // Header height scales with screen width. For example, a 1081 px wide screen gives a 562
        // px high header.
        layoutParams.height = (int) (EnvironmentUtils.getScreenWidth() * 562.0 / 1081.0);
        headerBgView.setLayoutParams(layoutParams);


        // The header holds the type label, the score text and the user's rank panel that the
        // callbacks fill. It is built before the listeners and texts below reference its children.
        headerView = getLayoutInflater().inflate(R.layout.header_study_ranking, null);
        listView.addHeaderView(headerView);// 设置列表的头视图
        headerRankingLabel = (TextView) headerView.findViewById(R.id.tv_weekly_ranking_label);

        headerRankingLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so a single tap does not open two popups.
                if (isFastDoubleClick())
                    return;
                showList(headerRankingLabel);
            }
        });
        emptyRankingLabel = (TextView) emptyView.findViewById(R.id.tv_weekly_ranking_label);
        emptyRankingLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastDoubleClick())
                    return;
                showList(emptyRankingLabel);
            }
        });
        // Both labels share the same two Drawable instances. Bounds are set to their minimum sizes
        // because setCompoundDrawables draws nothing without bounds.
        Drawable leftDr = getResources().getDrawable(R.drawable.ic_weekly_study_ranking);
        leftDr.setBounds(0, 0, leftDr.getMinimumWidth(), leftDr.getMinimumHeight());
        Drawable rightDr = getResources().getDrawable(R.drawable.ranking_downb);
        rightDr.setBounds(0, 0, rightDr.getMinimumWidth(), rightDr.getMinimumHeight());
        headerRankingLabel.setCompoundDrawables(leftDr, null, rightDr, null);
        emptyRankingLabel.setCompoundDrawables(leftDr, null, rightDr, null);
        headerScoreText = (TextView) headerView.findViewById(R.id.tv_score);//排行项
        emptyScoreText = (TextView) emptyView.findViewById(R.id.tv_score);//排行项


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each array must hold items in "key|value" form for parseStringArray.
        rankTypeNames = parseStringArray(R.array.rangking_type);
        rankTypeDescs = parseStringArray(R.array.rangking_type_desc);
        rankTypeDims = parseStringArray(R.array.rangking_type_dims);

        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);

        // The first request runs with the empty depId and rankType.
        requestRanking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registrations in onCreate, so rankCallback no longer
        // receives responses for this instance.
        appRuntime.unregisterObserver(rankCallback);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }


    @Subscribe
    public void onEventMainThread(Message2 m) {
        // The payload is a JSON string taken from data.toString(). Malformed JSON or other
        // failures are caught and printed, and the current department is kept.
        try {
            if (null != m) {
                // From a tree selection, the payload is parsed as a TreeNode of ParentedEntity and
                // depId becomes the node's key. A node without a name is ignored.
                if (m.code == Message2.CODE_DEP_CHOOSE) {
                    Object data = m.data;
                    if (null != data) {
                        String us = data.toString();
                        Type type = new TypeToken<TreeNode<ParentedEntity>>() {
                        }.getType();
                        TreeNode<ParentedEntity> node = new Gson().fromJson(us, type);
                        if (null != node && null != node.getData()) {
                            boolean hasName = !TextUtils.isEmpty(node.getData().name);
                            if (hasName) {
                                depChooseText.setText(node.getData().name);
                                depChooseText.setTag(node);
                                depId = node.getKey();
                                requestRanking();//重新请求
                            }
                        }
                    }
                }
                // From a search result, the payload is parsed as a Department and depId becomes
                // its id as text. An empty name is ignored.
                if (m.code == Message2.CODE_DEP_CHOOSE_SEARCH) {
                    Object data = m.data;
                    if (null != data) {
                        String us = data.toString();
                        Department node = new Gson().fromJson(us, Department.class);
                        if (null != node) {
                            boolean hasName = !TextUtils.isEmpty(node.name);
                            if (hasName) {
                                depChooseText.setText(node.name);
                                depChooseText.setTag(node);
                                depId = node.id + "";
                                requestRanking();//重新请求
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item is split at its first pipe only (limit 2), so values may contain pipes; for
     * example, "week|A|B" maps week to "A|B". An item without a pipe throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    public HashMap<String, String> parseStringArray(int id) {
        String[] strs = getResources().getStringArray(id);

        HashMap<String, String> map = new HashMap<>();
        for (String s : strs) {
            String[] s1 = s.split("\\|", 2);//\\|注意转义
            map.put(s1[0], s1[1]);
        }

        return map;
    }

    //选择排行榜类型
    public void showList(TextView textView) {
        //没有排行榜类型时不弹框
        if (rankTypes == null || rankTypes.size() == 0) return;
        // The label's position in the window anchors the popup. The method returns earlier, with
        // no popup, when no rank types are loaded.
        int pos[] = new int[2];
        textView.getLocationInWindow(pos);

        // show() comes first because AlertDialog builds its own layout while showing; setting
        // content afterwards replaces that layout with the custom one.
        final AlertDialog dlg = new AlertDialog.Builder(StudyRankingListActivity.this).create();
        dlg.show();
        Window window = dlg.getWindow();
        View dialogLayoutView = LayoutInflater.from(this).inflate(R.layout.bangdan_dialog_bg, null);
        window.setContentView(dialogLayoutView);

        //添加控件
        int width = 0;
        int height = 0;
        // One row per rank type in server order, showing its name from rankTypeNames, with the key
        // stored as the row's tag.
        for (final String _typeKey : rankTypes) {
            String item_text = rankTypeNames.get(_typeKey);
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.bangdan_item, null);

            // 内容区域控件
            final TextView nameText = (TextView) rl
                    .findViewById(R.id.tv_name_bangdan);
            nameText.setText(item_text);
            nameText.setTag(_typeKey);
            ((LinearLayout) dialogLayoutView).addView(rl);

            // A choice updates both labels and rankType, rewrites the score texts when rankInfo
            // has a dimension, requests again, then closes the popup.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //重新赋值RANK变量;
                    emptyRankingLabel.setText(rankTypeNames.get(_typeKey));
                    headerRankingLabel.setText(rankTypeNames.get(_typeKey));
                    rankType = nameText.getTag().toString();
                    if (null != rankInfo && !TextUtils.isEmpty(rankInfo.rankDimension)) {
                        headerScoreText.setText(rankTypeDescs.get(_typeKey) + rankTypeDims.get(rankInfo.rankDimension));//排行项
                        emptyScoreText.setText(rankTypeDescs.get(_typeKey) + rankTypeDims.get(rankInfo.rankDimension));//排行项
                    }
                    requestRanking();//重新请求
                    dlg.dismiss();
                }
            });

            //获取控件宽度，高度
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            nameText.measure(w, h);
            int width2 = nameText.getMeasuredWidth();
            rl.measure(w, h);
            int iconWidth = rl.getMeasuredWidth();
            int iconHeight = rl.getMeasuredHeight();

            if (width2 > width)
                width = width2;
            height += nameText.getMeasuredHeight();
        }


        //为dlg设置属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // Places the popup's top-left corner 40 px right of the label and 4 dp below the label's
        // top, with no background dimming.
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        lp.x = pos[0] + 40;  //dialog左上角的坐标X
        lp.y = pos[1] + EnvironmentUtils.dip2px(4);               //dialog左上角的坐标Y
        lp.dimAmount = 0.0f;                    //dim相当于蒙板所占整个屏幕的比率（有点拗口），默认为0.5f，全灰


        // Adds fixed padding of 56 dp to the width and 32 dp to the height around the measured
        // content, so 200 px of text becomes 200 px plus dip2px(56).
        lp.width = width + EnvironmentUtils.dip2px(56);
        lp.height = height + EnvironmentUtils.dip2px(32);
        window.setAttributes(lp);
    }
}
