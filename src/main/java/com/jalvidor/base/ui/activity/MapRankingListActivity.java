/*
 * Lists a paged staff ranking for a route whose numeric id comes in the launching intent, with the
 * current user's rank, progress and time shown in a header. onCreate stores the id as text,
 * registers rankCallback with appRuntime, binds the views and requests page 1 of 50 rows through
 * loadRankRoute. The reply reaches respMapRankRoute, which fills the header from user_rank_info
 * and then replaces or extends rankItems for the adapter. onRefresh and onLoadMore send further
 * requests only while no other is pending, and onDestroy unregisters the callback. The title-bar
 * icon opens a dialog that explains the ranking rule.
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

public class MapRankingListActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener {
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
    /**
     * Holds the intent's int extra as text, so a launch without the extra leaves "0" here.
     */
    private String routeId = ""; // 学习地图id

    /**
     * One-based page number. It returns to 1 on refresh, on an empty first page and on a failed
     * request.
     */
    private int pageIndex = 1;

    /**
     * True from each call to requestRankList until the reply reaches rankCallback; it keeps
     * refresh and load-more from sending a request over a pending one.
     */
    private boolean loading = false;
    private ImageView rankIcon;
    private RelativeLayout timeLayout;

    /**
     * Rows collected across pages; emptied when page 1 comes back with items and passed whole to
     * the adapter after each append.
     */
    private ArrayList<StaffRankPage.StaffRankItem> rankItems = new ArrayList<StaffRankPage.StaffRankItem>();

    /**
     * The reply is not returned here; it arrives later through rankCallback, which clears loading.
     */
    private void requestRankList(int page, int length) {
        loading = true;
        // manager 3 is the remote data manager
        ((RemoteDataManager) appRuntime.getManager(3)).loadRankRoute(routeId, page, length);
    }

    /**
     * A new dialog is built on every click; it closes on the back key, on a touch outside it or on
     * the iv_sure image.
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
        intro.setText(R.string.study_route_detail_desc1);
        dialog.show();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stored in a field so that registerObserver and unregisterObserver get the same instance;
     * only respMapRankRoute is overridden.
     */
    private ApiResponseRouter rankCallback = new ApiResponseRouter() {
        @Override
        public void respMapRankRoute(boolean ok, ApiResponse<StaffRankPage> result) {
            loading = false;
            if (ok && (result.data != null)) {
                loading = false;
                StaffRankPage data = result.data;
                if (data.getUser_rank_info() != null) {
                    // Multiplying by 1000L keeps the product in long arithmetic, so a large
                    // duration cannot overflow int.
                    String duration = DateUtil.formatDuration(data.getUser_rank_info().getDuration() * 1000L);
                    // The time text is hidden only when the formatted result is exactly "00M";
                    // INVISIBLE keeps its room in the layout.
                    if (duration.equals("00M")) {
                        timeText.setVisibility(View.INVISIBLE);
                    } else {
                        timeText.setVisibility(View.VISIBLE);
                    }

                    // An empty ranking removes both the icon and the number from the layout; a
                    // ranking of "15" shows as "No.15".
                    if (TextUtils.isEmpty(data.getUser_rank_info().getRanking())) {
                        rankNoText.setVisibility(View.GONE);
                        rankNoText.setText(getResources().getString(R.string.study_route_rank_none));
                        rankIcon.setVisibility(View.GONE);
                    } else {
                        rankIcon.setVisibility(View.VISIBLE);
                        rankNoText.setText("No." + data.getUser_rank_info().getRanking());
                        rankNoText.setVisibility(View.VISIBLE);
                    }


                    // With complete_number empty, timeLayout is hidden and progress reads "0/"
                    // plus the total, or "0/0" when total is empty too; with complete_number "4"
                    // and total "10" it reads "4/10".
                    if (TextUtils.isEmpty(data.getUser_rank_info().getComplete_number())) {
                        timeLayout.setVisibility(View.INVISIBLE);
                        if (TextUtils.isEmpty(data.getUser_rank_info().getTotal())) {
                            pointText.setText("0/0");
                        } else {
                            pointText.setText("0/"+data.getUser_rank_info().getTotal());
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

                // An empty page after a full page only ends the load-more, and the rows shown
                // stay. An empty first page clears everything shown and sets pageIndex back to 1.
                // The toast appears only when isHasValue is true.
                if ((result.data.items == null || result.data.items.size() == 0) && pageIndex > 1) {
                    listView.stopLoadMore(true);
                    return;
                }
                if (result.data.items == null || result.data.items.size() == 0) {
                    listView.stopLoadMore(true);
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    headLayout.setVisibility(View.INVISIBLE);
                    pageIndex = 1;
                    if (result.data.isHasValue()) {
                        ToastUtil.showToast(currentActivity, R.string.study_route_rank_none_tips);
                    }
                    return;
                } else {
                    headLayout.setVisibility(View.VISIBLE);
                }
                // finishLoading is passed false when a full page of the 50 requested items arrives.
                // A shorter page is passed true.
                listView.stopLoadMore(result.data.items.size() >= 50 ? false : true);

                // Page 1 replaces earlier rows, so a refresh does not duplicate them. With 70
                // ranked staff, page 1 brings 50 rows and keeps load-more open, and page 2 brings
                // 20, closes it and leaves 70 rows.
                if (pageIndex == 1) {
                    rankItems.clear();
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
     * Binds the header and list views and attaches a new adapter; it must run before a reply is
     * handled, because the callback writes to these fields.
     */
    private void initView() {
        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        rankTitleText = (TextView) findViewById(R.id.title);
        nameText = (StrokeTextView) findViewById(R.id.tv_name);
        rankNoText = (StrokeTextView) findViewById(R.id.tv_no);
        positionText = (StrokeTextView) findViewById(R.id.tv_position);
        pointText = (TextView) findViewById(R.id.tv_point);
        timeText = (TextView) findViewById(R.id.tv_time);
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        rankIcon = (ImageView) findViewById(R.id.iv_rank);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);

        rightButtonTwo = (ImageView) findViewById(R.id.right_btn_two);
        listView = (XListView) findViewById(R.id.list);

        rankTitleText.setText(R.string.text_learn_map_rank);
        rightButtonTwo.setOnClickListener(this);
        listView.setVisibility(View.VISIBLE);
        listView.setXListViewListener(this);
        adapter = new RankingAdapter3(this);
        listView.setAdapter(adapter);
    }

    /**
     * The id is sent as an int extra under "routeId"; onCreate reads it with getIntExtra, so the
     * key and the type must match.
     */
    public static void launcher(Activity activity, int mRouteId) {
        Intent intent = new Intent(activity, MapRankingListActivity.class);
        intent.putExtra("routeId", mRouteId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_map_rank_list);
        routeId = String.valueOf(getIntent().getIntExtra("routeId", 0));
        appRuntime.registerObserver(rankCallback);
        // Views are bound before the first request, so they exist by the time the callback fills
        // them.
        initView();
        requestRankList(pageIndex, 50);
    }

    @Override
    public void onRefresh() {
        // A refresh asked for while a page is loading is ignored, not queued.
        if (!loading) {
            pageIndex = 1;
            requestRankList(pageIndex, 50);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            // The page number goes up before the request is sent. A failed reply sets it back to
            // 1, and an empty one ends the load-more.
            pageIndex++;
            requestRankList(pageIndex, 50);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops later replies from reaching the views of this destroyed screen.
        appRuntime.unregisterObserver(rankCallback);
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    @Override
    public void onClick(View view) {
        // Only the right_btn_two icon, wired in initView, opens the rule dialog; clicks on other
        // views do nothing.
        switch (view.getId()) {
            case R.id.right_btn_two:
                showRuleDialog();
                break;
            default:
                break;
        }
    }
}
