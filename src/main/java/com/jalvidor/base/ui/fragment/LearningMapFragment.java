/*
 * Shows a learning map: a RecyclerView of route items placed by a BlockLayoutManager over a
 * background image. onCreate reads the route list from the arguments, or uses an empty list, and
 * builds a fixed block pattern. onCreateView then builds the views and passes both lists to the
 * adapter. Taps open the route-list screen after three checks: a one-second tap filter, a toast
 * for locked routes not yet passed, and a confirm dialog when the route name is cut off. setRoutes
 * swaps the routes later and depends on the adapter that onCreateView creates.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.ui.activity.LearningMapRouteListNewActivity;
import com.jalvidor.base.ui.entity.RouteBlockEn;
import com.jalvidor.base.view.layoutmanager.BlockLayoutManager;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.fastsdk.util.PreferUtil;

import app.adapter.LearningMapAdapter;
import app.course.study.ImageLoader;
import app.helper.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class LearningMapFragment extends BaseFragment {

    private RecyclerView recycler;
    BlockLayoutManager layoutManager;
    LearningMapAdapter adapter;

    /**
     * Fixed pattern built in initBlocks and handed to the adapter together with routes.
     */
    private List<RouteBlockEn> blocks;

    private ImageView bgImage;
    private ImageView bgTopImage;
    /**
     * True when the screen width is under 1080; it also picks the 0.9 scale for the layout
     * manager.
     */
    private boolean isNarrowScreen;
    /**
     * Time of the last tap that passed the one-second filter.
     */
    private long lastClickTime;
    /**
     * Set from the arguments in onCreate and replaced by setRoutes; the click handler reads it by
     * adapter position.
     */
    private List<RouteItemEn> routes;

    /**
     * Appends sixty RouteBlockEn entries in a fixed order. The first argument runs from 0 to 4 and
     * the second is 0 in every entry, so changing the order changes what the adapter receives.
     */
    private void initBlocks() {

        blocks = new ArrayList<>();

        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));

        blocks.add(new RouteBlockEn(2, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(2, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(2, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(3, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(4, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(2, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(2, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(0, 0));
        blocks.add(new RouteBlockEn(1, 0));
        blocks.add(new RouteBlockEn(1, 0));
    }

    /**
     * Must run after onCreate, because the adapter is built here from blocks and routes.
     */
    private void initViews(View rootView) {
        ConstraintLayout layout = (ConstraintLayout) rootView.findViewById(R.id.layout);

        bgImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        bgTopImage = (ImageView) rootView.findViewById(R.id.iv_bg_top);

        isNarrowScreen = EnvironmentUtils.getScreenWidth() < 1080;

        BitmapFactory.decodeResource(this.getResources(), R.drawable.img_bg_map);
        // Scale for the layout manager; for example, a 720-pixel-wide screen is narrow and gets
        // 0.9, while a 1080-pixel-wide screen gets 1.0.
        float s = isNarrowScreen ? 0.9f : 1.0f;
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        layoutManager = new BlockLayoutManager(getContext(),EnvironmentUtils.getScreenWidth(), 0, isNarrowScreen, s);
        recycler.setLayoutManager(layoutManager);
        adapter = new LearningMapAdapter(blocks, routes);

        adapter.setOnItemClickListener(new LearningMapAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // ignore repeated taps within one second
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }

                // Assumes adapter positions match indexes in routes.
                RouteItemEn routeItemEn = routes.get(position);

                // The time is stored only after the filter passes, so a dropped tap does not push
                // the window back; a tap that hits a locked route still counts.
                lastClickTime = System.currentTimeMillis();
                // A route is blocked only when it is locked and its status is not "passed"; a
                // locked route that was passed still opens.
                if (routeItemEn.is_lock && !"passed".equals(routeItemEn.getPass_status())) {
                    ToastUtil.showLongToast(getContext(), "请按地图顺序学习");
                    return;
                } else {
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    // getEllipsisCount(0) gives the number of characters cut from the first line
                    // of the name. A count above zero shows the full name in a dialog before
                    // navigation; zero opens the route at once.
                    int elided = tvName.getLayout().getEllipsisCount(0);
                    if (elided > 0) {

                        MessageDialog.createWithMessageFlags(getContext(), null, routeItemEn.getName(), getString(R.string.map_detail),
                                new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View v) {
                                        // The positive button opens the route list, passing the
                                        // route id as a string.
                                        LearningMapRouteListNewActivity.launch(getContext(), routes.get(position).getId() + "");
                                        return;
                                    }
                                }, getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View v) {
                                        dialog.dismiss();
                                    }
                                }, false, false).show();
                    } else {
                        LearningMapRouteListNewActivity.launch(getContext(), routes.get(position).getId() + "");
                    }
                }
            }
        });
        recycler.setAdapter(adapter);

        // The preferences must be initialised before getIns is read.
        PreferUtil.initPref(getContext());

        // An empty default means nothing is stored, and loadBackground then leaves bgImage as it
        // is.
        String bgUrl = PreferUtil.getIns().getString("bg_url", "");
        loadBackground(bgUrl);

        // Posting waits until after layout, so getHeight returns the measured height; the layout
        // manager then starts items 30 dp below the top image.
        bgTopImage.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.setStartTop(bgTopImage.getHeight() + EnvironmentUtils.dip2px(30));
            }
        });

    }

    /**
     * With a null list no arguments are set, so onCreate falls back to an empty list. Any other
     * list must be an ArrayList, or the cast fails.
     */
    public static LearningMapFragment newInstance(List<RouteItemEn> routes) {
        LearningMapFragment learningMapFragment = new LearningMapFragment();
        if (routes != null) {
            Bundle data = new Bundle();
            data.putParcelableArrayList("data_list", (ArrayList<RouteItemEn>) routes);
            learningMapFragment.setArguments(data);
        }
        return learningMapFragment;
    }

    /**
     * A null or empty url does nothing; otherwise ImageLoader gets the url together with
     * img_bg_map.
     */
    public void loadBackground(String url){
        if(! TextUtils.isEmpty(url)){
            ImageLoader.loadInto(getContext(), url, bgImage, R.drawable.img_bg_map);
        }
    }

    /**
     * adapter is created only in onCreateView, so this must be called after the view exists.
     */
    public void setRoutes(List<RouteItemEn> routes) {
        this.routes = routes;
        adapter.setRouteItems(routes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = this.getArguments();
        if (data != null) {
            routes = data.getParcelableArrayList("data_list");
        } else {
            routes = new ArrayList<>();
        }

        initBlocks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the layout is attached only when the fragment manager adds
        // the returned view.
        View rootView = inflater.inflate(R.layout.fragment_learn_map_new, null);
        initViews(rootView);
        return rootView;
    }
}
