/*
 * Shows a learning map as swipeable pages inside a PagerBullet: one page per learning route, then
 * one per non-empty list in new_page_items. Each onResume clears the routes, re-registers the
 * response router and requests the route list and route settings. respLearningMapInfo builds the
 * pages on its first successful answer and afterwards only refreshes the fragment on screen, while
 * respLearningMapImg saves the image URLs to preferences. currentPage is shared by the page
 * listener, the title bar icon and updataFragment, and decides the title, which dialog opens and
 * which list a refresh goes to.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.common.entity.LearningRouteEn;
import com.jalvidor.base.common.entity.MapInfo;
import com.jalvidor.base.common.entity.RouteManageInfo;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.LearningMapFragment;
import com.jalvidor.lib.ui.widget.PagerBullet;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;

public class LearningMapActivity extends TitlebarActivity {

    private PagerBullet pagerBullet;

    /**
     * Routes from the latest map response. The handler replaces a null list with an empty one, and
     * onResume clears it before each reload.
     */
    private List<LearningRouteEn> routeManageItems = new ArrayList<>();
    /**
     * Image URLs from respLearningMapImg. They are also saved to preferences under bg_url, map_url
     * and phase_url.
     */
    private String bgUrl, mapDetailUrl, phaseDetailUrl;
    /**
     * Filled in initData with 12 references to a single empty RouteItemEn.
     */
    private ArrayList<RouteItemEn> routeItems = new ArrayList(12);
    /**
     * The latest successful map response, which the page listener, the dialogs and updataFragment
     * read.
     */
    private RouteManageInfo mapInfo;
    /**
     * True until a successful map response has built the pages, and again after a failed one.
     * Later responses only refresh the current fragment.
     */
    private boolean firstLoad = true;
    private RouteFragmentAdapter pagerAdapter;

    public static void launch(Context context) {
        Intent i = new Intent(context, LearningMapActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_map);
        setTitle(R.string.text_learn_map);
        // Prepares the preferences that respLearningMapImg later writes through
        // PreferUtil.getIns().
        PreferUtil.initPref(this);
        // The title bar icon opens an info dialog; its click handler is set in initView.
        rightIcon.setImageResource(R.drawable.ic_map_introduce);
        rightIcon.setVisibility(View.VISIBLE);
        firstLoad = true;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in initData, which runs on every onResume.
        appRuntime.unregisterObserver(responseListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With the routes cleared, until new data arrives the title bar icon falls through to the
        // user dialog, or to the error toast when no response has arrived yet.
        if (routeManageItems != null) {
            routeManageItems.clear();
        }
        initData();
    }

    private ApiResponseRouter responseListener = new ApiResponseRouter() {

        @Override
        public void respLearningMapInfo(boolean success, ApiResponse<RouteManageInfo> response) {
            // Closes the progress shown by initData, whatever the outcome.
            dismissProgress();
            if (success) {
                RouteManageInfo learningMapInfo = response.data;
                mapInfo = learningMapInfo;
                // A null route list becomes an empty one so later size checks need no null test.
                routeManageItems = (learningMapInfo.getRoute_manage_items() == null ? new ArrayList<LearningRouteEn>() : learningMapInfo.getRoute_manage_items());

                // Once pages exist, a new response only refreshes the visible fragment. The pager
                // keeps its earlier page count even if the number of routes has changed.
                if (!firstLoad) {
                    updataFragment();
                    firstLoad = false;
                    return;
                }
                List<List<RouteItemEn>> completePageItems = learningMapInfo.new_page_items;
                // Pages are built from data only when either list has entries. Otherwise a single
                // page with no routes is shown.
                if ((completePageItems != null && completePageItems.size() > 0) ||
                        (learningMapInfo.getRoute_manage_items() != null && learningMapInfo.getRoute_manage_items().size() > 0)) {
                    buildPages(mapInfo);
                    pagerBullet.setVisibility(View.VISIBLE);
                } else {
                    buildPages(null);
                }
                firstLoad = false;
            } else {
                // After a failure a single empty page is shown, and the next success builds the
                // pages again.
                firstLoad = true;
                buildPages(null);
            }
        }

        @Override
        public void respLearningMapImg(boolean success, ApiResponse<MapInfo> response) {
            // On failure the URLs from the last success are kept.
            if (success) {
                bgUrl = response.data.map_home_url;
                mapDetailUrl = response.data.map_detail_url;
                phaseDetailUrl = response.data.phase_detail_url;
                PreferUtil.getIns().putString("bg_url", bgUrl);
                PreferUtil.getIns().putString("map_url", mapDetailUrl);
                PreferUtil.getIns().putString("phase_url", phaseDetailUrl);
            }
        }
    };

    /**
     * Index of the page on screen. It survives a rebuild, so setupPager can return to it.
     */
    private int currentPage = 0;
    /**
     * Page count of the first pager built. Later builds leave it unchanged.
     */
    private int pageCount = 0;

    /**
     * Route pages come first, then one page per non-empty list in new_page_items. For example, 2
     * routes and the lists [a], [], [b, c] give 4 pages, with [a] at position 2 and [b, c] at
     * position 3. A null argument gives one page with no routes.
     */
    private void buildPages(RouteManageInfo learningMapInfo) {
        List<BaseFragment> fragments = new ArrayList<>();
        if (learningMapInfo == null) {
            LearningMapFragment fragment1 = LearningMapFragment.newInstance(null);
            fragments.add(fragment1);

        } else {

            // The loop is bounded by and reads from routeManageItems. It comes from the same
            // response, assigned just above.
            for (int i = 0; i < routeManageItems.size(); i++) {
                LearningMapFragment fragment1 = LearningMapFragment.newInstance(routeManageItems.get(i).getStudyRouteResponseList());
                fragments.add(fragment1);
            }
            for (List<RouteItemEn> list : (learningMapInfo.new_page_items == null ? new ArrayList<List<RouteItemEn>>() : learningMapInfo.new_page_items)) {
                if (list.size() > 0) {
                    LearningMapFragment fragment1 = LearningMapFragment.newInstance(list);
                    fragments.add(fragment1);
                }
            }

        }

        setupPager(fragments);
    }


    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A single page needs no bullet indicator.
                if (pagerAdapter.getCount() == 1) {
                    pagerBullet.setIndicatorVisibility(View.GONE);
                }
                currentPage = position;
                // Route pages take the route's name as the title, or an empty title when it has
                // none. Pages after the routes, or a map with no routes, use the default map
                // title.
                if (routeManageItems != null && routeManageItems.size() > 0) {
                    if (position < routeManageItems.size()) {
                        LearningRouteEn learningRouteEn = routeManageItems.get(position);
                        String name = learningRouteEn.getName() == null ? "" : learningRouteEn.getName();
                        setTitle(TextUtils.isEmpty(name) ? "" : name);
                    } else {
                        if (mapInfo != null) {
                            mapInfo.getUser_name();
                        }
                        setTitle(R.string.text_learn_map);
                    }
                } else {
                    if (mapInfo != null) {
                        mapInfo.getUser_name();
                    }
                    setTitle(R.string.text_learn_map);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * Builds a new adapter over the given fragments each time pages are built, and attaches a page
     * listener to it.
     */
    private void setupPager(List<BaseFragment> fragments) {
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        pagerAdapter = new RouteFragmentAdapter(getSupportFragmentManager(), fragments);
        pagerBullet.setAdapter(pagerAdapter);
        if (0 == pageCount) {
            pageCount = fragments.size();
        }

        ViewPager.OnPageChangeListener pageListener = createPageChangeListener();
        pagerBullet.addOnPageChangeListener(pageListener);
        // The pager starts on page 0 without a selection event, so for page 0 the listener is
        // called directly to set the title and indicator. Any other saved page is restored with
        // setCurrentItem, without animation, which reports the selection itself.
        if (0 == currentPage) {
            pageListener.onPageSelected(currentPage);
        } else {
            pagerBullet.setCurrentItem(currentPage, false);
        }
    }

    /**
     * Serves a fixed list of fragments given at construction.
     */
    public class RouteFragmentAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments;

        RouteFragmentAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every item has moved, so a data change makes it
            // recreate all fragments instead of keeping the old ones.
            return POSITION_NONE;
        }
    }

    /**
     * Reads the route at currentPage, not its argument, so it needs currentPage <
     * routeManageItems.size(), which the title bar icon checks. The description is set only when
     * it is non-empty, and each study-process entry goes on its own line.
     */
    private void showRouteInfoDialog(final RouteManageInfo routeManageInfo) {
        String contents;
        final Dialog dialog = new Dialog(LearningMapActivity.this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LearningRouteEn learningRouteEn = routeManageItems.get(currentPage);

        ImageView sure = (ImageView) dialog.findViewById(R.id.iv_sure);
        TextView intro = (TextView) dialog.findViewById(R.id.tv_intro);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_process = (TextView) dialog.findViewById(R.id.tv_study_progress);
        tv_title.setText(R.string.learning_path_about);

        if (learningRouteEn != null && !TextUtils.isEmpty(learningRouteEn.getDescription())) {
            contents = learningRouteEn.getDescription();
            intro.setText("" + contents);
        }
        if (learningRouteEn.route_study_process_list != null) {
            ArrayList<String> list = (ArrayList<String>) learningRouteEn.getRoute_study_process_list();
            StringBuilder builder = new StringBuilder(500);
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i));
                builder.append("\n");
            }
            tv_process.setText(builder.toString());
        }
        dialog.show();

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the profile from the map response, setting each field only when it is non-empty, and
     * joins the study-process entries one per line. The dialog is not cancelable, so only the
     * confirm image closes it.
     */
    private void showUserInfoDialog(Context context, RouteManageInfo routeManageInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.dialog_learning_map_info, null);
        SimpleDraweeView avatar = (SimpleDraweeView) dialogLayout.findViewById(R.id.iv_dialog_avatar);
        TextView name = (TextView) dialogLayout.findViewById(R.id.tv_dialog_name);
        TextView pos = (TextView) dialogLayout.findViewById(R.id.tv_dialog_position);
        TextView time = (TextView) dialogLayout.findViewById(R.id.tv_create_time);
        TextView progress = (TextView) dialogLayout.findViewById(R.id.tv_study_progress);
        ImageView sure = (ImageView) dialogLayout.findViewById(R.id.iv_sure);
        final MessageDialog dialog = new MessageDialog.Builder(context)
                .setBackground(context.getResources().getDrawable(R.drawable.bg_map_userinfo))
                .setCustomView(dialogLayout)
                .show();
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(routeManageInfo.getImg_url())) {
            avatar.setImageURI(routeManageInfo.getImg_url());
        }
        if (!TextUtils.isEmpty(routeManageInfo.getUser_name())) {
            name.setText(routeManageInfo.getUser_name());
        }
        if (!TextUtils.isEmpty(routeManageInfo.getDepartment_name())) {
            pos.setText(routeManageInfo.getDepartment_name());
        }
        if (!TextUtils.isEmpty(routeManageInfo.getPosition_create_time())) {
            time.setText(context.getString(R.string.map_create_time) + routeManageInfo.getPosition_create_time());
        }
        if (routeManageInfo.study_process_list != null) {
            ArrayList<String> list = (ArrayList<String>) routeManageInfo.study_process_list;
            StringBuilder builder = new StringBuilder(500);
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i));
                builder.append("\n");
            }
            progress.setText(builder.toString());
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void initData() {
        // Runs on every resume. The router is registered here because respLearningMapInfo and
        // respLearningMapImg need to receive the replies.
        appRuntime.registerObserver(responseListener);
        RouteItemEn item = new RouteItemEn();
        routeItems.clear();
        for (int i = 0; i < 12; i++) {
            // Adds the same item instance at each of the 12 positions.
            routeItems.add(i, item);
        }
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.loadStudyRouteList();
        remoteDataManager.loadStudyRouteSetting();
        // respLearningMapInfo dismisses this progress on success and on failure.
        showProgress();

    }

    private void initView() {
        pagerBullet = (PagerBullet) findViewById(R.id.vp);
        // A route page opens the route dialog. Otherwise the user dialog opens if a response has
        // arrived, and without one a toast reports the error.
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routeManageItems != null && currentPage < routeManageItems.size()) {
                    showRouteInfoDialog(mapInfo);
                } else if (mapInfo != null) {
                    showUserInfoDialog(currentActivity, mapInfo);
                } else {
                    ToastUtil.showToast(currentActivity, "网络异常");
                }
            }
        });


    }


    public void updataFragment() {
        // Takes the fragment on screen from the adapter and gives it the fresh data for its
        // position.
        LearningMapFragment fragment = (LearningMapFragment) pagerAdapter.getItem(currentPage);
        if (currentPage < routeManageItems.size()) {
            fragment.setRoutes(routeManageItems.get(currentPage).getStudyRouteResponseList());
        } else {
            // Positions after the route pages index into new_page_items. Empty lists are skipped,
            // as they were when the pages were built.
            int page = currentPage - routeManageItems.size();
            // For example, with 2 routes, currentPage 4 and lists [a], [], [b], [c]: page starts
            // at 2, index steps 0 (page 1), 1 (empty, skipped), 2 (page 0) and 3 (page -1), so the
            // page gets [c]. That matches position 4 in buildPages.
            int index = -1;
            while (page >= 0) {
                index++;
                if (mapInfo.new_page_items.get(index).size() > 0) {
                    page--;
                }
            }
            fragment.setRoutes(mapInfo.new_page_items.get(index));
        }
    }

}
