/*
 * Shows one user's profile page. It has a header with avatar, name, level, signature and activity
 * counts over a tabbed pager. The Q&A tab is always present; topic and colleague-circle tabs
 * appear only when enabled for the logged-in user. Fragments ask for data through the
 * MomentDelegate callbacks onRefresh and onLoadMore, which the activity turns into manager
 * requests keyed by userId or userIdNum. Three observers route the answers back, either to the
 * header via bindUserStatistic or to the fragment that asked. Observers are added in onCreate and
 * onResume and removed in onPause and onDestroy, so responses that arrive while paused are not
 * delivered.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;
import app.remote.ApiResponseRouter;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile2;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.fragment.QaHomePageFragment;
import com.jalvidor.base.ui.fragment.TopicListFragment;
import com.jalvidor.base.ui.fragment.UserMomentFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

/**
 * Acts as delegate for its fragments and as page-change listener for the tab indicator.
 */
public class HomePageActivity extends TitlebarActivity implements ViewPager.OnPageChangeListener, UserMomentFragment.MomentDelegate {
    private View titleLayout;
    private TextView titleText3;
    private ImageView leftIconView;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView signView;
    private TextView qaCountView;
    private TextView topicCountView;
    private TextView weiboCountView;

    protected TabPageIndicator tabIndicator;
    protected ViewPager tabPager;
    protected TabPagerAdapter tabAdapter;

    /**
     * Copied from the "user_id" extra. userIdNum below is the same id parsed to long, because the
     * RemoteDataManager calls take a long.
     */
    private String userId;
    private UserInfo2 loginUser;
    private long userIdNum;

    /**
     * Each stays null when its tab is disabled. Listeners check for null, and onRefresh and
     * onLoadMore compare against these references.
     */
    private QaHomePageFragment qaFragment;
    private TopicListFragment topicFragment;
    private UserMomentFragment weiboFragment;

    /**
     * Shown only when the profile's expert flag is nonzero.
     */
    private ImageView expertIcon;

    @Override
    protected void fixTransparentStatusBar(View decorView) {
        // Pads the title bar by the status-bar height so its content sits below the status bar,
        // and starts its background fully transparent. setTitleAlpha drives that same background
        // later.
        View titleLayout = decorView.findViewById(R.id.title_rl);
        if(StatusbarColorUtils.isFixWhiteTextColor()){
            titleLayout.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        } else {
            titleLayout.setBackgroundResource(R.color.titlebar_bg);
        }
        titleLayout.setPadding(0, (int) getResources().getDimension(R
                .dimen.status_bar_height), 0, 0);
        titleLayout.getBackground().setAlpha(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes reload the header statistics whatever resultCode is, so a cancelled child
        // screen also triggers a reload. 2457 comes from the avatar's PersonInfoActivity and 2184
        // from SignatureActivity.
        switch (requestCode) {
            case 2457:
                //关注或者取消之后再获取一下数据
                //个人信息fragment重新获取
                ((RemoteDataManager) appRuntime.getManager(3)).loadTopicGroupStatistics(userIdNum);
                break;
            case 2184:
                //重新获取
                ((RemoteDataManager) appRuntime.getManager(3)).loadTopicGroupStatistics(userIdNum);

                break;
            default:
                ;
        }
    }

    /**
     * Fills the header from the launch extras and cached login data first, then requests fresh
     * statistics and builds the tabs.
     */
    private void initView() {
        loginUser = UserInfo2.getInstance(this);
        userId = getIntent().getStringExtra("user_id");
        // Requires "user_id" to be a decimal long. A missing or non-numeric value throws
        // NumberFormatException here, during onCreate.
        userIdNum = Long.valueOf(userId);
        titleLayout = findViewById(R.id.title_rl);
        titleLayout.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText3 = (TextView) titleLayout.findViewById(R.id.title);
        leftIconView = (ImageView) titleLayout.findViewById(R.id.title_left_iv);
        // The bar starts invisible with the back icon meant for the transparent state.
        setTitleAlpha(0);

        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.launch(HomePageActivity.this, userId, 2457);
            }
        });
        nameView = (TextView) findViewById(R.id.tv_name);
        levelView = (TextView) findViewById(R.id.tv_level_name);
        signView = (TextView) findViewById(R.id.tv_sign_text);
        qaCountView = (TextView) findViewById(R.id.tv_qa);
        topicCountView = (TextView) findViewById(R.id.tv_topic);
        weiboCountView = (TextView) findViewById(R.id.tv_weibo);

        // Lets a long signature scroll inside its TextView instead of being cut off.
        signView.setMovementMethod(new ScrollingMovementMethod());

        String userName = getIntent().getStringExtra("user_name");
        String headerUrl = getIntent().getStringExtra("header_url");
        // The cached level is shown only on the user's own page. Other users' levels wait for
        // bindUserStatistic.
        boolean self = userId.equals(loginUser.user_id);
        nameView.setText(userName);
        // header_url may be absent, because launch adds it only when non-empty.
        avatarView.setImageURI(headerUrl);
        if (self) {
            levelView.setText(loginUser.level_name);
        }
        boolean isTopicOpen = loginUser.is_open_topic_group();
        boolean isColReOpen = loginUser.is_open_colleague_circle();

        // iv_divider2 goes when either section is hidden, and iv_divider only when both are. For
        // example, topics off and circle on removes the topic count and iv_divider2 but keeps
        // iv_divider.
        if (!isTopicOpen) {
            //如果话题不开启
            topicCountView.setVisibility(View.GONE);
            findViewById(R.id.iv_divider2).setVisibility(View.GONE);
        }
        if (!isColReOpen) {
            weiboCountView.setVisibility(View.GONE);
            findViewById(R.id.iv_divider2).setVisibility(View.GONE);
        }
        if (!isTopicOpen && !isColReOpen) {
            findViewById(R.id.iv_divider).setVisibility(View.GONE);
        }

        expertIcon = (ImageView) findViewById(R.id.iv_expert);

        ((RemoteDataManager) appRuntime.getManager(3)).loadTopicGroupStatistics(userIdNum);

        // setupTabs reads the same two flags, so the header counts and the tabs always agree on
        // which sections exist.
        setupTabs();
    }

    public static void launch(Context context, String userId, String userName, String headerUrl) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        // An empty or null header URL is left out of the Intent, and initView then reads null for
        // it.
        if (headerUrl != null && headerUrl.length() > 0) {
            intent.putExtra("header_url", headerUrl);
        }
        context.startActivity(intent);
    }

    /**
     * Q&A is always tab 0; topic and circle tabs follow in that order when enabled. For example,
     * topics off and circle on gives Q&A at 0 and circle at 1.
     */
    private void setupTabs() {
        List<Fragment> fragmentList = new ArrayList<>();
        qaFragment = QaHomePageFragment.newInstance(userId);
        fragmentList.add(qaFragment);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.tab_qa));

        if (loginUser.is_open_topic_group()) {
            titles.add(getString(R.string.tab_topic));
            topicFragment = TopicListFragment.newInstance(userId);
            fragmentList.add(topicFragment);
        }
        if (loginUser.is_open_colleague_circle()) {
            titles.add(getString(R.string.tab_weibo));
            weiboFragment = UserMomentFragment.newInstance(userId);
            fragmentList.add(weiboFragment);
        }
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles
                .toArray(new String[titles.size()]), null, fragmentList);
        tabPager = (ViewPager) findViewById(R.id.tab_pager);
        tabPager.setAdapter(tabAdapter);
        // A limit equal to the tab count keeps every fragment alive, so switching tabs never
        // recreates one and the observers always have a live target.
        tabPager.setOffscreenPageLimit(titles.size());
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(tabPager);
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setCurrentItem(0);
    }

    /**
     * Maps alpha 0..1 to 0..255 for the background; for example, 0.5 gives 127. The back icon
     * changes only at exactly 0 or exactly 1, and values in between keep the current icon.
     */
    private void setTitleAlpha(float alpha) {
        titleLayout.getBackground().setAlpha((int) (255 * alpha));
        titleText3.setAlpha(alpha);
        if (alpha == 0f) {
            leftIconView.setImageResource(R.drawable.icon_personal_back_normal);
        } else if (alpha == 1.0f) {
            leftIconView.setImageResource(R.drawable.top_bar_left_btn_nor);
        }
    }

    private void bindUserStatistic(final UserProfile2 profile) {
        // A null profile changes nothing, and the header keeps the values from the launch extras.
        if (profile == null) {
            return;
        }
        avatarView.setImageURI(profile.getHeader_url());
        nameView.setText(profile.getPerson_name());
        levelView.setText(profile.getLevel_name());
        signView.setText(TextUtils.isEmpty(profile.getPersonal_signature())
                ? getString(R.string.sign_msg_other)
                : profile.getPersonal_signature());
        // Compares the login user's string id with the profile's id turned into a string, so "42"
        // matches 42. On a match the placeholder text changes and tapping opens SignatureActivity
        // with code 2184.
        if (loginUser.user_id != null && loginUser.user_id.equals("" + profile.getUser_id())) {
            signView.setText(TextUtils.isEmpty(profile.getPersonal_signature()) ?
                    getString(R.string.sign_msg_owner) : profile.getPersonal_signature());
            signView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignatureActivity.launch(HomePageActivity.this,
                            TextUtils.isEmpty(profile.getPersonal_signature()) ? "" : profile
                                    .getPersonal_signature(), 2184);
                }
            });
        }
        // The Q&A figure is answers plus comments. For example, 3 answers and 4 comments show "7"
        // followed by the tab_qa label.
        int qaCount = profile.getAnswer_count() + profile.getComment_count();
        qaCountView.setText(qaCount + getString(R.string.tab_qa));
        // These are set even when the views are GONE because the section is disabled.
        topicCountView.setText(profile.getTopic_count() + getString(R.string.tab_topic));
        weiboCountView.setText(profile.getBlog_count() + getString(R.string.tab_weibo));
        if (profile.getIs_expert() == 0) {
            expertIcon.setVisibility(View.GONE);
        } else {
            expertIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before the content view is inflated, so the tab indicator picks up
        // its styles.
        setTheme(R.style.StyledIndicators);
        setContentViewNoTitlebar(R.layout.activity_home_page);
        appRuntime.registerObserver(momentListener);
        appRuntime.registerObserver(scoreListener);
        // Observers are registered before initView because initView already sends the statistics
        // request.
        appRuntime.registerObserver(responseListener);
        initView();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(momentListener);
        appRuntime.unregisterObserver(scoreListener);
        appRuntime.unregisterObserver(responseListener);
        super.onDestroy();
    }

    @Override
    public void onLoadMore(Fragment fragment, long page) {
        // The fragment's identity picks the request. The circle tab passes its page as a long and
        // the topic tab casts it to int. Other fragments, including Q&A, get nothing.
        if (fragment == weiboFragment) {
            ((MomentManager) appRuntime.getManager(2)).
                    listMoreBlogsByAuthor(userId, page);
        } else if (fragment == topicFragment) {
            ((RemoteDataManager) appRuntime.getManager(3)).
                    listShareTopicsByUser(userIdNum, (int) page);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (tabIndicator != null) {
            // Keeps the indicator's highlighted tab in line with swipes on the pager.
            tabIndicator.selectTab(position, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Responses that arrive while paused are dropped. onResume adds the observers back, and
        // onDestroy removes them again.
        appRuntime.unregisterObserver(momentListener);
        appRuntime.unregisterObserver(scoreListener);
        appRuntime.unregisterObserver(responseListener);
    }

    @Override
    public void onRefresh(Fragment fragment) {
        // Circle and topic refreshes also reload the header statistics, and the topic list
        // restarts at page 1. A Q&A refresh requests home-page info, whose answer comes back
        // through scoreListener.
        if (fragment == weiboFragment) {
            ((MomentManager) appRuntime.getManager(2)).
                    getBlogHomePageInfo(userId);
            //个人信息fragment重新获取
            ((RemoteDataManager) appRuntime.getManager(3)).loadTopicGroupStatistics(userIdNum);
        } else if (fragment == topicFragment) {
            ((RemoteDataManager) appRuntime.getManager(3)).
                    listShareTopicsByUser(userIdNum, 1);
            //个人信息fragment重新获取
            ((RemoteDataManager) appRuntime.getManager(3)).loadTopicGroupStatistics(userIdNum);
        } else if (fragment == qaFragment) {
            ((UserRequestManager) appRuntime.getManager(1)).getHomePageInfo(userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(momentListener);
        appRuntime.registerObserver(scoreListener);
        appRuntime.registerObserver(responseListener);
    }

    /**
     * Forwards moment results to the circle tab. Both adding and removing a like go to the same
     * onPraiseResult.
     */
    private MomentResponseObserver momentListener = new MomentResponseObserver() {
        @Override
        public void onLikeAdded(boolean requestOK, MomentEn entity) {
            if (weiboFragment != null) {
                weiboFragment.onPraiseResult(requestOK, entity);
            }
        }

        @Override
        public void onLikeDeleted(boolean requestOK, MomentEn momEn) {
            if (weiboFragment != null) {
                weiboFragment.onPraiseResult(requestOK, momEn);
            }
        }

        @Override
        public void onHomePageInfoLoaded(boolean requestOK, String errorMsg, MomentOwnerEn entity) {
            if (weiboFragment != null) {
                weiboFragment.onMomentsLoaded(requestOK, errorMsg, entity);
            }
        }

        @Override
        public void onBlogsByAuthorLoaded(boolean requestOK, String errMsg, long page, ArrayList<MomentEn> arrayList) {
            if (weiboFragment != null) {
                weiboFragment.onMoreMomentsLoaded(requestOK, errMsg, page, arrayList);
            }
        }
    };

    /**
     * Delivers the home-page info asked for by a Q&A refresh to the Q&A fragment.
     */
    private ResponseDispatcher scoreListener = new ResponseDispatcher() {

        @Override
        public void onHomePageInfo(boolean requestOK, UserProfile entity) {
            if (qaFragment != null) {
                qaFragment.onStatsResult(requestOK, entity);
            }
        }

    };

    /**
     * Routes topic results to the topic tab and user statistics to the header.
     */
    private ApiResponseRouter responseListener = new ApiResponseRouter() {
        @Override
        public void respPostTopicLike(boolean requestOK, ApiResponse<Boolean> topicEn) {
            if (topicFragment != null) {
                topicFragment.onLikeChanged(requestOK, topicEn);
            }
        }

        @Override
        public void respPostTopicComment(boolean requestOK, ApiResponse<IdEntity> result, BlogCommentResponse commentEn) {
            if (topicFragment != null) {
                topicFragment.onCommentAdded(requestOK, result);
            }
        }

        @Override
        public void respGetUserStatisticInfo(boolean requestOK, ApiResponse<UserProfile2> response) {
            // A failed request is ignored, and the header keeps whatever it shows.
            if (requestOK) {
                bindUserStatistic(response.data);
            }
        }

        @Override
        public void respGetUserTopicList(boolean requestOK, ApiResponse<List<TopicEn>> datas) {
            if (topicFragment != null) {
                topicFragment.onTopicsLoaded(requestOK, datas);
            }
        }
    };

}
