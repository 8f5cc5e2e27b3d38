/*
 * Shows the points-exchange mall: the user's gold coin count and one pager page per active
 * exchange event, with arrows and a title that follow the selected page. initData asks
 * UserRequestManager for base data and the event list, and both answers come back through
 * exchangeListener, which is registered before the requests. A non-empty list becomes fragments,
 * titles and event records kept at matching indexes, and the pager is built from the first such
 * list. The empty container moves between loading, no data and retry, and retry loads again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.fragment.MallExchangeListFragment;
import com.jalvidor.lib.ui.widget.PagerBullet;
import com.jalvidor.ms.R;

import app.helper.OnFeedbackClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends TitlebarActivity {
    private TextView goldNumText;
    private RelativeLayout remainGoldLayout, exchangeDescLayout;
    private ImageView leftArrow, rightArrow;
    private TextView activityNameText;
    private PagerBullet pager;
    private ExchangePagerAdapter pagerAdapter;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * pageTitles and exchangeInfos are filled in the same loop as the fragments, so index i in
     * each belongs to the event on pager page i.
     */
    private List<String> pageTitles = new ArrayList<>();
    private List<ExchangeInfoEn> exchangeInfos = new ArrayList<>();

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ExchangeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings back an open instance and closes the activities above it
        // instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        setTitle(R.string.exchange_mall);
        setTitlebarText(2, R.string.mall_exchange_history_title);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarTextSize(2, 14.0F);
        // The right title bar item opens the exchange history.
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                MallExchangeHistoryActivity.launch(ExchangeActivity.this);
                return true;
            }
        });
        // Registered before initData so the responses it triggers reach exchangeListener.
        appRuntime.registerObserver(exchangeListener);
        initView();
        initData();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(exchangeListener);
    }

    private void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_event));
        // Retry reruns initData, which shows the loading state again and requests both data sets
        // anew.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                initData();
            }
        });
        activityNameText = (TextView) findViewById(R.id.tv_activity_name);
        goldNumText = (TextView) findViewById(R.id.tv_gold_num);
        remainGoldLayout = (RelativeLayout) findViewById(R.id.rl_remain_gold);
        exchangeDescLayout = (RelativeLayout) findViewById(R.id.rl_exchange_desc);
    }

    private void bindClickListeners() {
        //我的积分
        remainGoldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RewardRuleActivity.launch(ExchangeActivity.this, RewardRuleActivity.TYPE_COIN);
            }
        });
        //兑换详情
        exchangeDescLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pager index is used directly as the index into exchangeInfos. This holds
                // because both are filled in the same loop. The click does nothing if the pager was
                // never set up after an empty or failed load.
                if (pager == null) {
                    return;
                }
                ExchangeInfoEn exchangeInfo = exchangeInfos.get(pager.getCurrentItem());
                LotteryDescriptionActivity.launch(ExchangeActivity.this, exchangeInfo.introduction, exchangeInfo.startTime, exchangeInfo.endTime);
            }
        });

    }

    private void initData() {
        // Two separate requests go out: base data fills the coin count and the active list fills
        // the pager, each through its own callback.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        UserRequestManager userManager = (UserRequestManager) appRuntime.getManager(1);
        userManager.fetchBaseData();
        userManager.getActiveInfo();
    }

    /**
     * 处理兑换活动数据
     *
     * @param exchangeEns
     */
    private void handleExchangeList(List<ExchangeInfoEn> exchangeEns) {
        List<MallExchangeListFragment> fragmentList = new ArrayList<>();
        // Each event appends to all three lists at once, keeping them index-aligned.
        for (ExchangeInfoEn exchangeEn : exchangeEns) {
            fragmentList.add(MallExchangeListFragment.newInstance(exchangeEn));
            pageTitles.add(exchangeEn.name);
            exchangeInfos.add(exchangeEn);
        }
        setupPager(fragmentList);
    }

    private void setupPager(List<MallExchangeListFragment> fragmentList) {
        // An empty list leaves the pager untouched. The adapter, page listener and arrows are set
        // up only while pagerAdapter is still null.
        if (fragmentList.size() == 0) {
            return;
        }
        if (pagerAdapter == null) {
            pagerAdapter = new ExchangePagerAdapter(getSupportFragmentManager(), fragmentList);
            pager = (PagerBullet) findViewById(R.id.vp);
            pager.setAdapter(pagerAdapter);
            final ViewPager.OnPageChangeListener listener = createPageListener();
            pager.addOnPageChangeListener(listener);
            // ViewPager does not report the first page as selected when the adapter is set, so
            // page 0 is reported by hand. It is posted, so it runs after this method has also
            // found leftArrow and rightArrow, which the listener uses.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPageSelected(0);
                }
            });
            leftArrow = (ImageView) findViewById(R.id.left_arrow);
            rightArrow = (ImageView) findViewById(R.id.right_arrow);
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click moves one page; the arrow at an edge is hidden, so the clicks
                    // stay inside the page range.
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            });
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            });
        }
    }

    private ResponseDispatcher exchangeListener = new ResponseDispatcher() {
        @Override
        public void onExchangeActiveList(boolean isSuccess, List<ExchangeInfoEn> data) {
            // Success with a non-empty list builds pages, success with null or empty data shows no
            // data, and failure shows retry.
            if (isSuccess) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (data != null) {
                    if (data.size() > 0) {
                        handleExchangeList(data);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onBaseData(boolean isSuccess, UserInfo2 userInfo2) {
            if (isSuccess) {
                // Only a successful reply updates the count; on failure the old text stays.
                long credits = userInfo2.getGoldCoin();
                goldNumText.setText(String.valueOf(credits));
            }
        }
    };

    private ViewPager.OnPageChangeListener createPageListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Example with three pages: position 0 hides the left arrow, position 2 hides the
                // right, position 1 shows both. With one page both arrows and the bullet indicator
                // are hidden.
                activityNameText.setText(pageTitles.get(position));
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                if (position == 0) {
                    leftArrow.setVisibility(View.GONE);
                } else if (position == (pagerAdapter.getCount() - 1)) {
                    rightArrow.setVisibility(View.GONE);
                }
                if (pagerAdapter.getCount() == 1) {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                    pager.setIndicatorVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

        };
    }

    /**
     * Serves fragments from its own copy of the list, so later changes to the list passed in do
     * not change the pages.
     */
    public class ExchangePagerAdapter extends FragmentPagerAdapter {
        private List<MallExchangeListFragment> fragments;

        ExchangePagerAdapter(FragmentManager fm,
                             List<MallExchangeListFragment> listPager) {
            super(fm);
            fragments = new ArrayList<>();
            fragments.addAll(listPager);
        }

        @Override
        public MallExchangeListFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
