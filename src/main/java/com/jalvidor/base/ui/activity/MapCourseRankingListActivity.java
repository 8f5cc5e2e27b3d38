/*
 * Shows a paged staff ranking for the route whose id arrives in the launching intent, with the
 * current user's own rank, progress and time in a header above the list. onCreate reads the id,
 * registers rankCallback with appRuntime, builds the views and asks the remote data manager for
 * page 1 of 50 rows through loadRankPlan. Each reply reaches respMapStepRankRoute. It fills the
 * header from user_rank_info, then replaces or extends rankItems and hands that list to the
 * adapter. Pull-to-refresh and load-more go through onRefresh and onLoadMore, which are skipped
 * while the loading flag is set, and onDestroy unregisters the callback.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.entity.StaffRankPage;
import com.jalvidor.base.view.StrokeTextView;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.RankingAdapter3;

import java.util.ArrayList;

import app.runtime.ApiResponse;

import app.helper.ImageControllerUtil;

public class MapCourseRankingListActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener {
    private SimpleDraweeView avatarView;
    private StrokeTextView nameText;
    private StrokeTextView rankNoText;
    private StrokeTextView positionText;
    private TextView pointText;
    private TextView timeText;
    private LinearLayout headLayout;
    private XListView listView;
    private RankingAdapter3 adapter;

    private TextView rankTitleText;
    private ImageView rightButtonTwo;
    private ImageView rankIcon;

    /**
     * Set in onCreate from the "routeId" String extra; getStringExtra gives null when the screen
     * is started without it.
     */
    private String routeId = ""; // 学习地图id
    /**
     * One-based page number. It returns to 1 on refresh, on an empty first page and on a failed
     * request, so the next load-more asks for page 2.
     */
    private int pageIndex = 1;

    /**
     * Set by every call to requestRankList and cleared when a reply reaches rankCallback;
     * onRefresh and onLoadMore do nothing while it is true, so a second page request is not sent
     * over a pending one.
     */
    private boolean loading = false;
    private RelativeLayout timeLayout;
    /**
     * Holds every row loaded so far across pages; cleared when page 1 arrives with items, then
     * passed whole to the adapter after each append.
     */
    private ArrayList<StaffRankPage.StaffRankItem> rankItems = new ArrayList<StaffRankPage.StaffRankItem>();

    /**
     * Marks a request as pending and asks for the given one-based page of up to length rows; the
     * result comes back through rankCallback, not as a return value.
     */
    private void requestRankList(int page, int length) {
        loading = true;
        // manager 3 is the remote data manager
        ((RemoteDataManager) appRuntime.getManager(3)).loadRankPlan(routeId, page, length);
    }

    /**
     * Builds a new full-screen dialog on each click; the back key, a touch outside it or the
     * iv_sure image closes it. The listener is attached after show() and only needs the final
     * dialog reference.
     */
    private void showRuleDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_map_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView imageViewBack = (ImageView) dialog.findViewById(R.id.iv_sure);
        TextView intro = (TextView) dialog.findViewById(R.id.tv_intro);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(R.string.ranking_list_rule);
        intro.setText(R.string.study_route_detail_desc2);
        dialog.show();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Kept in a field so the same instance given to registerObserver in onCreate can be given to
     * unregisterObserver in onDestroy; only respMapStepRankRoute is overridden here.
     */
    private ApiResponseRouter rankCallback = new ApiResponseRouter() {
        @Override
        public void respMapStepRankRoute(boolean ok, ApiResponse<StaffRankPage> result) {
            loading = false;
            if (ok && (result.data != null)) {
                loading = false;
                StaffRankPage data = result.data;
                if (data.getUser_rank_info() != null) {

                    // The factor 1000L makes the multiplication run in long arithmetic, so a large
                    // duration cannot overflow int before it is formatted.
                    String duration = DateUtil.formatDuration(data.getUser_rank_info().getDuration() * 1000L);
                    // A formatted text of exactly "00M" hides the time; INVISIBLE keeps its space,
                    // so the header does not shift.
                    if (duration.equals("00M")) {
                        timeText.setVisibility(View.INVISIBLE);
                    } else {
                        timeText.setVisibility(View.VISIBLE);
                    }

                    // With no ranking, both the rank icon and the number are GONE; otherwise a
                    // ranking of "7" shows as "No.7".
                    if (TextUtils.isEmpty(data.getUser_rank_info().getRanking())) {
                        rankNoText.setText(getResources().getString(R.string.study_route_rank_none));
                        rankIcon.setVisibility(View.GONE);
                        rankNoText.setVisibility(View.GONE);
                    } else {
                        rankIcon.setVisibility(View.VISIBLE);
                        rankNoText.setText("No." + data.getUser_rank_info().getRanking());
                        rankNoText.setVisibility(View.VISIBLE);
                    }

                    // Progress shows as completed/total: an empty complete_number with total "12"
                    // gives "0/12" and hides timeLayout, while complete_number "3" gives "3/12"
                    // and shows it.
                    if (TextUtils.isEmpty(data.getUser_rank_info().getComplete_number())) {
                        timeLayout.setVisibility(View.INVISIBLE);
                        if (TextUtils.isEmpty(data.getUser_rank_info().getTotal())) {
                            pointText.setText("0/0");
                        } else {
                            pointText.setText("0/" + data.getUser_rank_info().getTotal());
                        }
                    } else {
                        timeLayout.setVisibility(View.VISIBLE);
                        pointText.setText(data.getUser_rank_info().getComplete_number() + "/" + data.getUser_rank_info().getTotal());
                    }
                    timeText.setText(getString(R.string.study_route_detail_rank_time_consuming, duration));
                    nameText.setText(data.getUser_rank_info().getUser_name());
                    positionText.setText(data.getUser_rank_info().getDept_name());
                    avatarView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(data.getUser_rank_info().getUser_photo())));
                }

                // An empty or missing item list after a full page only ends the load-more, and
                // the rows shown stay. On the first page it clears the list, pageIndex
                // returns to 1 and the header is hidden. The toast shows only when the server
                // reports isHasValue.
                if ((result.data.items == null || result.data.items.size() == 0) && pageIndex > 1) {
                    listView.stopLoadMore(true);
                    return;
                }
                if (result.data.items == null || result.data.items.size() == 0) {
                    listView.stopLoadMore(true);
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    headLayout.setVisibility(View.INVISIBLE);
                    if (result.data.isHasValue()) {
                        ToastUtil.showToast(currentActivity, R.string.study_route_rank_none_tips);
                    }
                    return;
                } else {
                    headLayout.setVisibility(View.VISIBLE);
                }
                // finishLoading is passed false when a full page of 50 items arrives, since more
                // rows may follow. A shorter page is passed
                // true.
                listView.stopLoadMore(result.data.items.size() >= 50 ? false : true);

                // Page 1 replaces the rows from any earlier load, so a refresh does not duplicate
                // them, and later pages append. With 120 ranked staff, pages 1 and 2 bring 50 rows
                // each and keep load-more open, and page 3 brings 20, closes it and leaves 120
                // rows.
                if (pageIndex == 1) {
                    rankItems.clear();
                }
                // Name, department and avatar are written again from user_rank_info, with the same
                // values the header block above set.
                if (result.data.getUser_rank_info() != null) {
                    nameText.setText(result.data.getUser_rank_info().getUser_name());
                    positionText.setText(result.data.getUser_rank_info().getDept_name());
                    avatarView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(result.data.getUser_rank_info().getUser_photo())));
                }
                rankItems.addAll(result.data.items);
                adapter.setItems(rankItems);
                adapter.notifyDataSetChanged();
            } else {
                loading = false;
                listView.stopLoadMore(true);
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
            }
        }
    };

    /**
     * Binds the header and list views and attaches a new adapter; it must run before any reply is
     * handled, since the callback writes to these fields.
     */
    private void initView() {
        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        nameText = (StrokeTextView) findViewById(R.id.tv_name);
        rankNoText = (StrokeTextView) findViewById(R.id.tv_no);
        rankTitleText = (TextView) findViewById(R.id.title);
        rankTitleText.setText(R.string.text_learn_map_stage_rank);
        positionText = (StrokeTextView) findViewById(R.id.tv_position);
        pointText = (TextView) findViewById(R.id.tv_point);
        timeText = (TextView) findViewById(R.id.tv_time);
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        rankIcon = (ImageView) findViewById(R.id.iv_rank);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);

        rightButtonTwo = (ImageView) findViewById(R.id.right_btn_two);
        rightButtonTwo.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        listView.setXListViewListener(this);
        adapter = new RankingAdapter3(this);
        listView.setAdapter(adapter);
    }

    /**
     * Passes the route id as a String extra under "routeId"; onCreate reads it with
     * getStringExtra, so the key and the type must match.
     */
    public static void launcher(Activity activity, String routeId) {
        Intent intent = new Intent(activity, MapCourseRankingListActivity.class);
        intent.putExtra("routeId", routeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_map_course_rank_list);
        routeId = getIntent().getStringExtra("routeId");
        appRuntime.registerObserver(rankCallback);
        // initView runs before the first request, so the views the callback writes to already
        // exist when the reply is handled.
        initView();
        requestRankList(pageIndex, 50);
    }

    @Override
    public void onRefresh() {
        // A refresh while a page is loading is dropped rather than queued.
        if (!loading) {
            pageIndex = 1;
            requestRankList(pageIndex, 50);
        }
    }

    @Override
    public void onLoadMore() {
        // pageIndex advances only when a request is actually sent, so a skipped load-more does not
        // skip a page.
        if (!loading) {
            pageIndex++;
            requestRankList(pageIndex, 50);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, replies no longer reach the views of the destroyed screen.
        appRuntime.unregisterObserver(rankCallback);
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    @Override
    public void onClick(View view) {
        // Only the right_btn_two icon, wired in initView, opens the rule dialog; other ids are
        // ignored.
        switch (view.getId()) {
            case R.id.right_btn_two:
                showRuleDialog();
                break;
            default:
                break;
        }
    }
}
