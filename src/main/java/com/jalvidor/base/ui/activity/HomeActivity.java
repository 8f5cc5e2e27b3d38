package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import app.runtime.ApiResponse;

import app.download.DownloadController;
import app.download.DownloadTask;

import app.event.Message2;

import app.remote.ApiResponseRouter;
import app.remote.EventObserver;
import app.remote.FileDownloadManager;
import app.remote.LoginManager;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;
import app.remote.PushMessageManager;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import cn.jpush.android.api.TagAliasCallback;

import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.CommunityModule;
import com.jalvidor.base.common.entity.CustomizeEn;
import com.jalvidor.base.common.entity.FlagEn;
import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.MenuBadgeInfo;
import com.jalvidor.base.common.entity.QaMessage;
import com.jalvidor.base.common.entity.SensitiveEn;
import com.jalvidor.base.common.entity.StringListResult;
import com.jalvidor.base.common.entity.TimedData;
import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.entity.UnreadCountEn;
import com.jalvidor.base.common.entity.AdminEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.CollectedItem;
import com.jalvidor.base.ui.entity.DailyStatus;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.base.ui.entity.RawText;
import com.jalvidor.base.ui.fragment.DiscoverFragment;
import com.jalvidor.base.ui.fragment.EliteHomeFragment;
import com.jalvidor.base.ui.fragment.HomeCommunityFragment;
import com.jalvidor.base.ui.fragment.HomeFragment;
import com.jalvidor.base.ui.fragment.HomeFragment2;
import com.jalvidor.base.ui.fragment.HomeLiveFragment;
import com.jalvidor.base.ui.fragment.MyHomeFragment;
import com.jalvidor.base.ui.fragment.ScanBaseFragment;
import com.jalvidor.base.ui.fragment.TrendFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.QaComment;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNoticeSummary;
import com.jalvidor.base.ui.moment.entity.MomentUnreadInfo;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.SwipeDisableViewPager;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.helper.ContextAction;
import app.helper.MessageDialog;
import app.helper.PrefStore;
import app.helper.PushHelper;
import app.helper.CloudAtlasLogger;

/**
 * Main screen hosting the bottom-tab fragments. It routes server callbacks to whichever tab
 * fragments exist, keeps the community red dot in step with unread counts, binds the push alias
 * with a limited retry, and shows the privacy and guide overlays.
 */
public class HomeActivity extends TitlebarActivity implements TagAliasCallback {

    public static final String TAB_MAIN = "tab_main";
    public static final String TAB_COMMUNITY = "tab_community";
    public static final String TAB_NEWS = "tab_news";
    public static final String TAB_DISCOVER = "tab_discover";
    public static final String TAB_ME = "tab_me";
    public static final String TAB_ELITE = "tab_elite";

    private ImageView redDot;
    private ImageView eliteIcon;
    private RelativeLayout eliteLayout;

    private RadioButton newsButton;
    public RadioGroup mRadioGroup;
    private Context context;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private MyHomeFragment meFragment = new MyHomeFragment();
    private TrendFragment newsFragment;
    private EliteHomeFragment eliteFragment;
    private HomeCommunityFragment communityFragment;
    private DiscoverFragment discoverFragment;
    private HomeLiveFragment liveFragment = null;
    private ScanBaseFragment homeFragment;
    private HomeFragment homeFragmentBasic;
    private HomeFragment2 homeFragmentAlt;
    private UserRequestManager configManager;
    private UserInfo2 userBean;
    private GestureSwitchEn gestureInfo;
    private String eliteUrl = "";
    private boolean hasNewAnswer = false;
    private boolean hasNewMoment = false;
    private boolean hasNewTopicNotice = false;
    private View loadingView;
    private MessageDialog privacyDialog;
    private boolean topicEnabled;
    private boolean microblogEnabled;
    private boolean qaEnabled;

    private List<View> guideViews;
    private SwipeDisableViewPager viewPager;
    private boolean themeChanged;

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_homepage:
                    eliteIcon.setImageResource(R.drawable.elite_selector_false);
                    switchToHomepage();
                    break;

                case R.id.btn_news:
                    eliteIcon.setImageResource(R.drawable.elite_selector_false);
                    goHomeNews();
                    break;

                case R.id.btn_community:
                    eliteIcon.setImageResource(R.drawable.elite_selector_false);
                    if (configManager.openColleagueCircle && configManager.openTopicGroup) {
                        // The community guide is shown at most once per install, and only when
                        // both the colleague circle and topic groups are on. The flag is saved as
                        // soon as the guide is shown, even if the user leaves before finishing it.
                        if (!PrefStore.getInstance().getBoolean(HomeActivity.KEY_COMMUNITY_GUIDE_SHOW_BEFORE, false)) {
                            showCommunityGuide();
                            PrefStore.getInstance().putBoolean(HomeActivity.KEY_COMMUNITY_GUIDE_SHOW_BEFORE, true);
                        }
                    }
                    CloudAtlasLogger.onEvent("ClickCommunityTab");
                    switchToCommunity();
                    break;

                case R.id.btn_discover:
                    eliteIcon.setImageResource(R.drawable.elite_selector_false);
                    switchToDiscover();
                    break;

                case R.id.btn_apps:
                    eliteIcon.setImageResource(R.drawable.elite_selector_false);
                    goHomeMe();
                    break;

                case R.id.btn_elite:
                    eliteIcon.setImageResource(R.drawable.elite_selector_false);
                    userBean = UserInfo2.getInstance(HomeActivity.this);
                    // An empty club value or "0" means the user has not joined yet. The tab is
                    // checked first, a join request is sent, and a spinner shows.
                    // respMemberClubAgree then posts message 3 and 4 to refresh the login info and
                    // open the tab, or message 5 to go back to the first tab.
                    if (TextUtils.isEmpty(userBean.getClub()) || userBean.getClub().equals("0")) {
                        mRadioGroup.check(R.id.btn_elite);
                        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
                        remoteDataManager.agreeMemberClub();
                        ShowProgress(true);
                    } else {
                        goHomeElite();
                    }
                    break;

                // The floating elite icon follows the same join-or-open path as the elite radio
                // button.
                case R.id.iv_elite:
                    userBean = UserInfo2.getInstance(HomeActivity.this);
                    if (TextUtils.isEmpty(userBean.getClub()) || userBean.getClub().equals("0")) {
                        mRadioGroup.check(R.id.btn_elite);
                        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
                        remoteDataManager.agreeMemberClub();
                        ShowProgress(true);
                    } else {
                        goHomeElite();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ApiResponseRouter qaCallback = new ApiResponseRouter() {

        @Override
        public void respGetLive(boolean ok, ApiResponse<List<LiveRoom>> resp) {
            if (liveFragment != null) {
                liveFragment.onLiveListResult(ok, resp);
            }
        }

        @Override
        public void respMemberClubAgree(boolean result, ApiResponse<FlagEn> response) {
            // The spinner is hidden first, so it goes away on both success and failure.
            ShowProgress(false);
            if (result) {
                // Only flag "1" counts as joined. The club value is then saved locally, so later
                // taps open the tab directly without asking again.
                if ("1".equals(response.data.flag)) {
                    userBean.setClub("1");
                    UserInfo2.updateUserBean(userBean);
                    EventBus.getDefault().post(new Message2(Message2.CODE_ELITE_USERINFO_UPDATE, false));
                    EventBus.getDefault().post(new Message2(Message2.CODE_ELITE_TAB_CLICK, false));
                } else {
                    EventBus.getDefault().post(new Message2(Message2.CODE_ELITE_TAB_CLICK_UNDONE, false));
                }
            } else {
                EventBus.getDefault().post(new Message2(Message2.CODE_ELITE_TAB_CLICK_UNDONE, false));
            }
        }

        @Override
        public void respGetQaAnswerDelete(boolean result, long questionId, long answerId, int commentCount) {
            if (communityFragment != null) {
                communityFragment.onAnswerDeleted(result, questionId, answerId, commentCount);
            }
        }

        @Override
        public void respGetQaCommentDelete(boolean result, long questionId, long answerId, long commentId) {
            if (communityFragment != null) {
                communityFragment.onCommentDeleted(result, questionId, answerId, commentId);
            }
        }

        @Override
        public void respQaNoticeNew(boolean result, QaMessage msg) {
            if (result) {
                // Only answer-related counts matter here. For example, 0 answer messages and 2 QA
                // messages gives true.
                hasNewAnswer = msg != null && (msg.to_answer_msg_count + msg.qa_msg_count) > 0;
                updateRedDot();
            }
            if (communityFragment != null) {
                communityFragment.onQaUnreadLoaded(result, msg);
            }
        }

        @Override
        public void respGetSnsConfigUi(boolean result, ApiResponse<ConfigList> snsConfigList) {
            if (result && snsConfigList != null && snsConfigList.data != null) {
                // Reads the first four configs by position: knowledge, discuss, consultation and
                // share. A list with fewer than four entries throws here.
                CommunityModule knowledge = snsConfigList.data.configs.get(0);
                CommunityModule discuss = snsConfigList.data.configs.get(1);
                CommunityModule consultation = snsConfigList.data.configs.get(2);
                CommunityModule shareContent = snsConfigList.data.configs.get(3);
                // The community tab is hidden only when all four modules are off. Topic and
                // colleague-circle also count as off when their global switch is off. For example,
                // openTopicGroup=false with every display_status=false except discuss, and
                // openColleagueCircle=true, keeps the tab visible.
                boolean isHide = (!configManager.openTopicGroup || !knowledge.display_status) &&
                        (!configManager.openColleagueCircle || !discuss.display_status) &&
                        !consultation.display_status &&
                        !shareContent.display_status;
                // The community tab is taken to be child 1 of the radio group, so reordering the
                // layout changes which tab this hides.
                mRadioGroup.getChildAt(1).setVisibility(isHide ? View.GONE : View.VISIBLE);

                // 刷新首页
                if (isHide && TAB_COMMUNITY.equals(tab)) {
                    switchToHomepage();
                }
                // Unlike the positional reads above, these flags are matched by module code. The
                // red dot below depends on these flags, so it only counts modules that are shown.
                for (CommunityModule m : snsConfigList.data.configs) {
                    switch (m.code) {
                        case "topic":
                            topicEnabled = configManager.openTopicGroup && m.display_status;
                            break;
                        case "qa":
                            qaEnabled = m.display_status;
                            break;
                        case "microblog":
                            microblogEnabled = configManager.openColleagueCircle && m.display_status;
                            break;
                    }
                }
            }
            if (communityFragment != null) {
                communityFragment.onSnsConfigLoaded(result, snsConfigList);
            }
            if (meFragment != null) {
                meFragment.updateMenuVisibility(result, snsConfigList, configManager);
            }
        }

        @Override
        public void respAddQuestion(boolean result, StringListResult list, LGProblemEn question) {
            if (result && communityFragment != null) {
                communityFragment.onQaEventUpdated(result, list, question);
            }
        }

        @Override
        public void respPostQaCommentAdd(boolean result, QaComment question, BlogCommentResponse comment) {
            if (communityFragment != null) {
                communityFragment.onCommentAdded(result, question, comment);
            }
        }

        @Override
        public void respDeleteQuestion(boolean result, long id) {
            if (result && communityFragment != null) {
                communityFragment.removeQuestion(id);
            }
        }

        @Override
        public void respAddAnswer(boolean result, LGAnswerEn answer, ListResultEn list) {
            if (communityFragment != null) {
                communityFragment.onAnswerAdded(result, answer, list);
            }
        }

        @Override
        public void respFollowQA(boolean result, long id) {
            if (result && communityFragment != null) {
                communityFragment.onQuestionFollowChanged("question/follow/add", id);
            }
        }

        @Override
        public void respUnfollowQA(boolean result, long id) {
            if (result && communityFragment != null) {
                communityFragment.onQuestionFollowChanged("question/follow/delete", id);
            }
        }

        @Override
        public void respGetUnreadTopicNotice(boolean result, ApiResponse<UnreadCountEn> resp) {
            if (communityFragment != null) {
                communityFragment.onNoticeCountLoaded(result, resp);
            }
            if (result) {
                RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
                // Whether there is a topic notice comes from the data manager's own state. The
                // response only needs to be non-empty.
                hasNewTopicNotice = resp != null && resp.data != null && dataManager.hasUnreadNotice();
                updateRedDot();
            }
        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean result, ApiResponse<List<CommentNoticeEn>> resp) {
            if (result) {
                if (communityFragment != null) {
                }
            }
        }

        @Override
        public void respGetTopicMessageCommentNewestList(boolean result, ApiResponse<List<CommentNoticeEn>> resp) {
            if (result) {
                if (communityFragment != null) {
                }
            }
        }

        @Override
        public void respUnReadApproval(boolean ok, MenuBadgeInfo approval) {
            if (meFragment != null) {
                meFragment.updateApprovalCount(ok, approval);
            }
        }

        @Override
        public void respGetFirstTopicGroup(boolean result, ApiResponse<TopicGroupBrief> resp) {
            if (communityFragment != null) {
            }
        }

        @Override
        public void respGetTopicGroupList(boolean result, ApiResponse<List<TopicGroupBrief>> resp) {
            if (communityFragment != null) {
                communityFragment.onTopicGroupsLoaded(result, resp);
            }
        }

        @Override
        public void respGetKnowledgeCode(boolean result, RawText text) {
            homeFragment.onScanResult(result, text);
        }

        @Override
        public void respUnReadTaskCount(boolean result, int count) {
            if (meFragment != null) {
                meFragment.updateTaskBadge(result, count);
            }
        }

        @Override
        public void respGetServerTimeStamp(boolean result, TimedData data) {
            if (result && data != null) {
                // Stores the server-minus-device clock offset in milliseconds rather than the
                // server time. For example, server 1,000,500 and device 1,000,000 store 500.
                long delta = data.milliseconds - System.currentTimeMillis();
                PrefStore.getInstance().putLong("sync_timestamp", delta).commit();
                FLog.d("respGetServerTimeStamp", "delta timestamp: " + delta);
            }
        }
    };

    private MomentResponseObserver momentCallback = new MomentResponseObserver() {
        @Override
        public void onNewNoticesLoaded(boolean result, MomentNoticeSummary summary) {
            if (result) {
                // Any unread at, comment or like notice sets the flag. For example, counts of 0, 0
                // and 1 give true.
                hasNewMoment = summary != null && (summary.un_read_at_notice_count + summary.un_read_comment_notice_count + summary.un_read_like_notice_count) > 0;
                updateRedDot();
            }
            if (communityFragment != null) {
                communityFragment.onColleagueUnreadLoaded(result, summary);
            }
        }

        @Override
        public void onLikeAdded(boolean isLike, MomentEn blog) {
            if (communityFragment != null) {
                communityFragment.onBlogLikeChanged(isLike, blog);
            }
        }

        @Override
        public void onLikeDeleted(boolean result, MomentEn blog) {
            if (communityFragment != null) {
                communityFragment.onBlogCommentChanged(result, blog);
            }
        }

        @Override
        public void onBlogDeleted(boolean result, long id) {
            if (communityFragment != null) {
                communityFragment.removeBlog(result, id);
            }
        }

        @Override
        public void onBlogPosted(boolean result, MomentEn blog, BlogCommentResponse response) {
            if (communityFragment != null) {
                communityFragment.onBlogEventUpdated(result, blog, response);
            }
        }

        @Override
        public void onCommentAdded(boolean result, MomentEn blog, BlogCommentResponse response) {
            if (communityFragment != null) {
                communityFragment.onBlogCommentUpdated(result, blog, response);
            }
        }

        @Override
        public void onUnreadNoticeLoaded(boolean result, MomentUnreadInfo info) {
            if (communityFragment != null) {
                communityFragment.onMomentEventUpdated(result, info);
            }
        }

        @Override
        public void onCommentDeleted(boolean result, MomentComment comment, MomentEn blog) {
            if (communityFragment != null) {
                communityFragment.onBlogCommentUpdated(result, blog, null);
            }
        }

        @Override
        public void onCommunityLoaded(boolean result, long id, ArrayList<CollectedItem> dataList) {
            if (communityFragment != null) {
                communityFragment.onFlowLoaded(result, id, dataList);
            }
        }
    };
    private ResponseDispatcher userCallback = new ResponseDispatcher() {
        @Override
        public void onViewSensitive(boolean ok, SensitiveEn sensitive) {
            // Only the bound-phone lookup that this screen starts with the "home" source is
            // handled here. Other callers of the same request are ignored.
            if (ok && sensitive != null && "binded_mobile_phone".equals(sensitive.type) && "home".equals(sensitive.from)) {
                UserInfo2 user = UserInfo2.getInstance(context);
                user.setInsecure_phone(sensitive.sensitive);
                UserInfo2.updateUserBean(user);
                int loginMode = PrefStore.getInstance().getInt("login_mode", 0);
                String tenantCode = PrefStore.getInstance().getString("tenantCode");
                UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
                // Login modes 0 and 4 switch by account code. Every other mode switches by the
                // bound phone just received.
                String uname = loginMode == 0 || loginMode == 4 ? UserInfo2.getInstance(HomeActivity.this).account_code : sensitive.sensitive;
                userRequestManager.switchCertificationStatus(loginMode, uname, tenantCode);
            }
        }

        @Override
        public void onNewMessageCheck(boolean result, DailyStatus status) {
            if (communityFragment != null) {
                communityFragment.onTopicEventUpdated(result, status);
            }
        }

        @Override
        public void onBaseData(boolean result, UserInfo2 user) {
            if (meFragment != null) {
                meFragment.updateUserInfo(result, user);
            }
            if (eliteFragment != null) {
                eliteFragment.onUserInfoChanged(result, user);
            }
        }

        @Override
        public void onLoginInfo(boolean result, UserInfo2 user2) {
            if (result) {
                if (discoverFragment != null) {
                    discoverFragment.refreshStatus();
                }
                if (eliteFragment != null) {
                    eliteFragment.refreshUserInfo();
                }
                if (TAB_MAIN.equals(tab)) {
                    switchToHomepage();
                }
            }
        }

        @Override
        public void onAdministratorCheck(boolean result, AdminEn admin) {
            if (admin != null) {
                PrefStore.getInstance().putTenantBoolean("is_administrator", admin.isAdministrator).commit();
            }
        }

        @Override
        public void onModuleList(boolean result, ApiResponse<List<com.jalvidor.base.ui.entity.Module>> resp) {
            if (discoverFragment != null) {
                discoverFragment.onModulesLoaded(result, resp);
            }
        }

        @Override
        public void onExternalAppList(boolean result, List<ExternalApp> apps) {
            if (discoverFragment != null) {
                discoverFragment.onExternalAppsLoaded(result, apps);
            }
        }

        @Override
        public void onReadPrivacy(boolean result) {
            if (result) {
                privacyDialog.dismiss();
            }
        }

        @Override
        public void onCustomizedDisplay(boolean result, CustomizeEn customize) {
            if (result) {
                CustomizeEn.getInstance(HomeActivity.this).update(HomeActivity.this, customize);
            }
        }
    };

    /**
     * Only a "duoxue" value of 1 or 3 opens the dialog: 1 shows the first-time text and 3 shows
     * the changed-policy text. A missing key or a value that is not an Integer is caught and
     * nothing is shown.
     */
    private void checkPrivacyPolicy(UserInfo2 userBean) {
        if (userBean != null && userBean.getRead_privacy() != null) {
            try {
                int duoxue = userBean.getRead_privacy().get("duoxue");
                if (duoxue == 1 || duoxue == 3) {
                    showPrivacyDialog(duoxue);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private ResponseDispatcher remindCallback = new ResponseDispatcher() {
        @Override
        public void onCertificationSwitchStatus(boolean result, ApiResponse<GestureSwitchEn> resp) {
            // The gesture guide shows only when no "showRemind" marker is saved and the screen was
            // not reopened after a theme change. In every other case the marker is cleared, so the
            // guide can appear on a later check.
            if (result) {
                String remind = PrefStore.getInstance().getString("showRemind");
                if (resp.data != null) {
                    gestureInfo = resp.data;
                    GestureSwitchEn.getInstance(HomeActivity.this).updateSwitchStatus(resp.data);
                    if (resp.data.gesture_tip) {
                        if (TextUtils.isEmpty(remind) && !themeChanged) {
                            showGestureGuide();
                        } else {
                            PrefStore.getInstance().putString("showRemind", "").commit();
                        }
                    } else {
                        PrefStore.getInstance().putString("showRemind", "").commit();
                    }
                } else {
                    GestureSwitchEn.getInstance(HomeActivity.this).updateSwitchStatus(null);
                    // With no server switch data, a tenant "remind" value saved by "don't remind"
                    // also stops the guide.
                    String isRemind = PrefStore.getInstance().getTenantString("remind");
                    if (TextUtils.isEmpty(isRemind) && TextUtils.isEmpty(remind) && !themeChanged) {
                        showGestureGuide();
                    } else {
                        PrefStore.getInstance().putString("showRemind", "").commit();
                    }
                }
            }
        }
    };

    private EventObserver messageCallback = new EventObserver() {
        @Override
        public void onFileDownloadSuccess(String uri) {
            if (discoverFragment != null) {
                discoverFragment.onDownloadFinished(uri);
            }
        }

        @Override
        public void onFileDownloadCancel(String uri) {
            if (discoverFragment != null) {
                discoverFragment.onDownloadResumed(uri);
            }
        }

        @Override
        public void onFileDownloadFail(String uri, int reason) {
            if (discoverFragment != null) {
                discoverFragment.onDownloadFailed(uri, reason);
            }
        }

        @Override
        public void onFileDownloadProgress(String uri, long total, long cur) {
            if (discoverFragment != null) {
                discoverFragment.onDownloadProgress(uri, total, cur);
            }
        }

        @Override
        public void onScanResult(ApiResponse<ContextAction> resp) {
            if (homeFragment != null) {
                homeFragment.handleActionResult(resp);
            }
        }
    };

    private long lastBackPressTime = 0;
    public String tab = TAB_MAIN;

    /**
     * Restores the tab that was saved in onSaveData and switches to it. An empty value leaves the
     * current tab as it is.
     */
    @Override
    protected void onRestoreData(Bundle data) {
        super.onRestoreData(data);
        tab = data.getString("tab");
        selectTab(tab);
    }

    @Override
    protected void onSaveData(Bundle data) {
        super.onSaveData(data);
        data.putString("tab", tab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A null state is passed to the superclass, so the system does not recreate old fragments.
        // The tabs are rebuilt below instead, and onRestoreData only picks the tab.
        super.onCreate(null);
        setContentViewNoTitlebar(R.layout.home_main);
        // Registration must come before the requests below. Their callbacks need these observers
        // in place.
        EventBus.getDefault().register(this);
        appRuntime.registerObserver(qaCallback);
        appRuntime.registerObserver(momentCallback);
        appRuntime.registerObserver(userCallback);
        appRuntime.registerObserver(remindCallback);
        appRuntime.registerObserver(messageCallback);
        loadUserConfig();
        checkBindPhone();
        bindJpushAlias();
        initData();
        // loadingView is looked up last. A ShowProgress call made before this line would fail on a
        // null view.
        initBackgroundData();
        loadingView = findViewById(R.id.login_status);
    }

    private void loadUserConfig() {
        UserRequestManager userRequest = (UserRequestManager) appRuntime.getManager(1);
        userRequest.getCustomizedDisplay();
    }

    private void checkBindPhone() {
        UserRequestManager userRequest = (UserRequestManager) appRuntime.getManager(1);
        userRequest.viewSensitiveInfo("binded_mobile_phone", "home");
    }

    private void showGestureGuide() {
        guideViews = new ArrayList<>();
        int[] guideLayouts = {R.layout.dialog_gesture};
        for (int i = 0; i < guideLayouts.length; i++) {
            View guideView = LayoutInflater.from(this).inflate(guideLayouts[i], null);
            guideViews.add(guideView);
        }
        viewPager.setAdapter(new GuidePagerAdapter(guideViews));
        viewPager.setVisibility(View.VISIBLE);
    }

    private static final String KEY_COMMUNITY_GUIDE_SHOW_BEFORE = "key_community_guide_show_before";

    private void initTabFlags() {
        topicEnabled = configManager.openTopicGroup;
        microblogEnabled = configManager.openColleagueCircle;
        qaEnabled = true;
    }

    private void showCommunityGuide() {
        guideViews = new ArrayList<>();
        int[] guideLayouts = {R.layout.community_guide1, R.layout.community_guide2, R.layout.community_guide3, R.layout.community_guide4};
        for (int i = 0; i < guideLayouts.length; i++) {
            View guideView = LayoutInflater.from(this).inflate(guideLayouts[i], null);
            guideViews.add(guideView);
        }
        viewPager.setAdapter(new GuidePagerAdapter(guideViews));
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Pages for the guide overlay. One layout array feeds both the gesture guide (one page) and
     * the community guide (four pages), so each view's controls are looked up and wired only if
     * present.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View guideView = views.get(position);
            ImageView nextImg = guideView.findViewById(R.id.iv_next);
            LinearLayout llNoRemind = guideView.findViewById(R.id.ll_no_remind);
            TextView tvSet = guideView.findViewById(R.id.tv_set);
            RelativeLayout relGesture = guideView.findViewById(R.id.rel_gesture);
            // Only the gesture layout has the no-remind row. tvSet and relGesture are assumed to
            // exist whenever that row does.
            if (llNoRemind != null) {
                // "Don't remind" saves a tenant flag that stops later gesture prompts, tells the
                // server to turn the gesture off, and closes the overlay.
                llNoRemind.setOnClickListener(v -> {
                    PrefStore.getInstance().putTenantString("remind", "1");
                    UserRequestManager userRequest = (UserRequestManager) appRuntime.getManager(1);
                    userRequest.switchGesture(0, false);
                    viewPager.setVisibility(View.GONE);
                });
                tvSet.setOnClickListener(v -> viewPager.setVisibility(View.GONE));
                relGesture.setOnClickListener(v -> {
                    // Opening gesture setup is allowed only when the server sent no switch data.
                    if (gestureInfo == null) {
                        viewPager.setVisibility(View.GONE);
                        GestureActivity.launch(context, 2);
                    }
                });
            }
            if (nextImg != null) {
                nextImg.setOnClickListener(v -> {
                    // The last page index is hard-coded as 3, which matches the four community
                    // guide pages. Tapping next on that page closes the overlay instead of paging.
                    if (position < 3) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setVisibility(View.GONE);
                    }
                });
            }
            container.addView(guideView);
            return guideView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are reused by position, so each one must be detached here before
            // instantiateItem can add it again.
            container.removeView(views.get(position));
        }
    }

    private void initData() {
        context = this;
        fragmentManager = getSupportFragmentManager();
        configManager = (UserRequestManager) appRuntime.getManager(1);
        initViews();
        // Marks downloads as active for this session. quit clears this flag before exiting.
        PrefStore.getInstance().putBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", true).commit();
        PrefStore.getInstance().putTenantBoolean("is_publish_mode", false).commit();
        PrefStore.getInstance().putTenantBoolean("key_is_evaluating_now", false).commit();
        // 如果是Wifi, 而且设置中能够自动下载,则自动下载未完成的
        String login_auth = UserInfo2.getInstance(HomeActivity.this).user_id;
        userBean = UserInfo2.getInstance(this);
        // The download queue is loaded for the current user before any task is resumed.
        DownloadController.getInstance().loadUser(login_auth);
        DownloadController.getInstance().pauseAll(false);
        if (NetworkUtil.isWifiConnected(this)) {
            if (PrefStore.getInstance().getTenantBoolean("isAutoDownload", false)) {
                List<DownloadTask> list = DownloadController.getInstance().getAllTasks();
                boolean isContinue = false;
                if (list != null && list.size() > 0) {
                    for (DownloadTask task : list) {
                        // On Wi-Fi with auto-download on, every paused, stopped or not-yet-started
                        // task is restarted. One start notice is sent only if at least one task
                        // was resumed.
                        if (task.getInfo().downloadState == DownloadState.PAUSED || task.getInfo().downloadState == DownloadState.STOPPED || task.getInfo().downloadState == DownloadState.TOSTART) {
                            isContinue = true;
                            task.start();
                        }
                    }
                    if (isContinue) {
                        DownloadController.getInstance().notifyStart();
                    }
                }
            }
        }
        loadFragmentData();
        loadNoticeData();
        // The flags start from the global switches and qa starts on. The sns-config response then
        // narrows them by module display status.
        initTabFlags();
        checkPrivacyPolicy(userBean);
    }

    private void initViews() {
        redDot = findViewById(R.id.iv_red_dot);
        eliteIcon = findViewById(R.id.iv_elite);
        eliteLayout = findViewById(R.id.layout_elite);
        updateRedDot();
        mRadioGroup = findViewById(R.id.rg_home);
        // The check is cleared before homepage is checked, so the selection starts from a known
        // state.
        mRadioGroup.clearCheck();
        RadioButton mRadioButton = findViewById(R.id.btn_homepage);
        mRadioButton.setOnClickListener(tabClickListener);
        mRadioGroup.check(R.id.btn_homepage);

        // After a theme change the activity opens on the Me tab, where the theme setting is. This
        // flag also stops the gesture guide.
        themeChanged = getIntent().getBooleanExtra(BaseActivity.CHANGE_THEME, false);
        if (themeChanged) {
            goHomeMe();
        } else {
            switchToHomepage();
        }
        findViewById(R.id.btn_community).setOnClickListener(tabClickListener);
        newsButton = findViewById(R.id.btn_news);
        newsButton.setOnClickListener(tabClickListener);
        findViewById(R.id.btn_discover).setOnClickListener(tabClickListener);
        findViewById(R.id.btn_apps).setOnClickListener(tabClickListener);
        findViewById(R.id.btn_elite).setOnClickListener(tabClickListener);
        eliteIcon.setOnClickListener(tabClickListener);
        eliteUrl = UserInfo2.getInstance(this).bu_ben_zhi_neng_url;
        UserRequestManager userRequest = (UserRequestManager) appRuntime.getManager(1);
        // The news tab needs both the feature switch and a non-empty URL.
        if (userRequest.openBenZhiNeng && !TextUtils.isEmpty(eliteUrl)) {
            newsButton.setVisibility(View.VISIBLE);
        } else {
            newsButton.setVisibility(View.GONE);
        }
        if (userRequest.openClub && UserInfo2.getInstance(this).isIs_open_club()) {
            eliteLayout.setVisibility(View.VISIBLE);
        } else {
            eliteLayout.setVisibility(View.GONE);
        }
        viewPager = findViewById(R.id.pager);
    }

    private void initBackgroundData() {
        ThreadPool.getProtocolHandler().post(new Runnable() {
            @Override
            public void run() {
                PushMessageManager pushMessageManager = (PushMessageManager) appRuntime.getManager(11);
                pushMessageManager.openPendingMessage(HomeActivity.this);
                UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
                requestManager.refreshMessageBadge();
            }
        });
    }

    private void showPrivacyDialog(final int duoxue) {
        // At most one privacy dialog per activity. The field is never cleared, so agreeing closes
        // it but it is not shown again.
        if (privacyDialog != null) {
            return;
        }
        privacyDialog = MessageDialog.createWithMessage(context, context.getString(R.string.sweet_tips),
                "", context.getString(R.string.agree), (dialog, v) -> onPrivacyAgree(dialog, v),
                context.getString(R.string.disagree), (dialog, v) -> onPrivacyDisagree(dialog, v));
        privacyDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed with back or by tapping outside, so the user must choose
        // agree or disagree.
        privacyDialog.setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        String userAgree = getString(R.string.user_agreement);
        SpannableString agreementSpan = new SpannableString(userAgree);
        agreementSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), 0, userAgree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementActivity.launch(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 0, userAgree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyPolicy = getString(R.string.privacy_policy);
        SpannableString policySpan = new SpannableString(privacyPolicy);
        policySpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policySpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyActivity.launch(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text view exists only after show(), so the text and link spans are added after this
        // call.
        privacyDialog.setDismissBlocked(true);
        privacyDialog.show();
        TextView contentTxt = privacyDialog.findViewById(R.id.dialog_content);
        contentTxt.setText(duoxue == 1 ? R.string.policy_content_pre : R.string.policy_content_change);
        // A highlight color of 0 means no highlight appears when a link is tapped.
        contentTxt.setHighlightColor(0);
        contentTxt.append(agreementSpan);
        contentTxt.append(getString(R.string.policy_content_middle));
        contentTxt.append(policySpan);
        contentTxt.append(getString(R.string.policy_content_after));
        // Without this movement method the ClickableSpans would not respond to taps.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void onPrivacyAgree(MessageDialog dialog, View view) {
        // Agreeing records the privacy as read for these four platform names together. The dialog
        // closes in onReadPrivacy only after the server confirms.
        List<String> platformNames = Arrays.asList("duoxue", "e", "teacher", "mall");
        configManager.markPrivacyRead(platformNames);
    }

    private void onPrivacyDisagree(MessageDialog dialog, View view) {
        // When offline, the user is logged out locally first. register() is called on the login
        // manager in both cases.
        if (!NetworkUtil.isNetworkConnected(context)) {
            LoginManager loginManager = (LoginManager) appRuntime.getManager(0);
            loginManager.logout(appRuntime, false);
        }
        LoginManager authManager = (LoginManager) appRuntime.getManager(0);
        authManager.register();
    }

    /**
     * Any tab value that is not known and not empty falls through to the Me tab.
     */
    private void selectTab(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        FLog.d("HomeActivity", "tab = " + tab);
        eliteIcon.setImageResource(R.drawable.elite_selector_false);
        if (TAB_MAIN.equals(tab)) {
            switchToHomepage();
        } else if (TAB_COMMUNITY.equals(tab)) {
            switchToCommunity();
        } else if (TAB_NEWS.equals(tab)) {
            goHomeNews();
        } else if (TAB_DISCOVER.equals(tab)) {
            switchToDiscover();
        } else if (TAB_ELITE.equals(tab)) {
            goHomeElite();
        } else {
            goHomeMe();
        }
    }

    private void requestCommunityData() {
        UserRequestManager userRequest = (UserRequestManager) appRuntime.getManager(1);
        userRequest.checkSpeakAdministrator();
    }

    private void loadNoticeData() {
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        dataManager.loadSnsConfig();
    }

    private void refreshUnread() {
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        dataManager.refreshUnreadNotice();
        dataManager.getNewQuestions();
        MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
        momentManager.getNewNoticeSummary();
    }

    /**
     * The dot shows when any enabled module has unread items. Each "has new" flag is gated by its
     * module flag, so a disabled module's unread count never lights it. For example,
     * hasNewMoment=true with microblogEnabled=false leaves the dot hidden.
     */
    private void updateRedDot() {
        boolean qaNewMsg = qaEnabled && hasNewAnswer;
        boolean momentNewMsg = microblogEnabled && hasNewMoment;
        boolean topicNewMsg = topicEnabled && hasNewTopicNotice;
        boolean needShow = qaNewMsg || momentNewMsg || topicNewMsg;
        // This can run from initViews after redDot is looked up, and from callbacks. The null
        // check covers a callback that arrives before the view exists.
        if (redDot != null) {
            redDot.setVisibility(needShow ? View.VISIBLE : View.GONE);
        }
    }

    public static void launch(Context ctx, String tab) {
        Intent intent = new Intent(ctx, HomeActivity.class);
        intent.putExtra("tab", tab);
        // CLEAR_TOP brings an existing instance to the front, and the tab then arrives through
        // onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    private void scheduleAliasSet() {
        ThreadPool.getUIHandler().post(aliasTask);
    }

    private void bindJpushAlias() {
        PushHelper.resumePush();
        boolean isAliasSet = PrefStore.getInstance().getBoolean("is_alias_bind", false);
        aliasName = PrefStore.getInstance().getString("alias");
        // The alias is bound only once. Success is saved, so later launches skip it.
        if (!isAliasSet) {
            scheduleAliasSet();
        } else {
            FLog.d("HomeActivity", "jpush alias = " + aliasName + " already set success");
        }
    }

    private void cancelAliasSet() {
        ThreadPool.getUIHandler().removeCallbacks(aliasTask);
    }

    private AliasRetryTask aliasTask = new AliasRetryTask();
    private int aliasRetryCount = 0;
    private String aliasName;

    /**
     * Each run counts as one attempt. An empty saved alias is counted but never sent.
     */
    private class AliasRetryTask implements Runnable {
        @Override
        public void run() {
            aliasRetryCount++;
            FLog.d("HomeActivity", "jpush alias = " + aliasName);
            if (!TextUtils.isEmpty(aliasName)) {
                PushHelper.setAlias(aliasName, HomeActivity.this);
            }
        }
    }

    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
        // Any pending retry is cancelled first, so at most one retry is queued.
        cancelAliasSet();
        if (responseCode != 0) {
            if (DebugToolActivity.isDebugMode()) {
                ToastUtil.showToast(this, "jpush set alias fail");
            }
            FLog.d("HomeActivity", "jpush set alias fail code = " + responseCode);
            // Retries happen one minute apart. The counter goes up on every run, so there are at
            // most three attempts in total.
            if (aliasRetryCount < 3) {
                ThreadPool.getUIHandler().postDelayed(aliasTask, 1 * 60 * 1000L);
            }
        } else {
            FLog.d("HomeActivity", "jpush set alias success!!");
            PrefStore.getInstance().putBoolean("is_alias_bind", true).commit();
        }
    }

    private synchronized void stopBackgroundWork() {
    }

    private void loadFragmentData() {
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        dataManager.getInspectionCurrentTime();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tab = intent.getStringExtra("tab");
        selectTab(tab);
    }

    public void quit() {
        // Two back presses within 2000 ms exit the app. The first press only shows a hint and
        // starts the timer.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast.makeText(getApplicationContext(),
                    R.string.once_click_quit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Downloads are paused and file transfers cancelled before the app closes.
            PrefStore.getInstance().putBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", false).commit();
            DownloadController.getInstance().pauseAll(false);
            FileDownloadManager fileManager = (FileDownloadManager) appRuntime.getManager(12);
            fileManager.cancelAll();
            finish();
            appRuntime.onDestroy();
            BaseActivity.finishAll();
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments get back presses first. The news fragment is asked only while its tab is
        // selected.
        if (communityFragment != null && communityFragment.onBackPressed()) {
            return;
        }
        if (null != newsFragment && TAB_NEWS.equals(tab) && newsFragment.onBackPressed()) {
            return;
        }
        quit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts and admin status are refreshed on every return to this screen.
        refreshUnread();
        requestCommunityData();
    }

    @Override
    protected void onDestroy() {
        // onDestroy unregisters four observers. remindCallback is unregistered in onPause and is
        // never registered again after that, because registration happens only in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appRuntime.unregisterObserver(qaCallback);
        appRuntime.unregisterObserver(momentCallback);
        appRuntime.unregisterObserver(messageCallback);
        appRuntime.unregisterObserver(userCallback);
    }

    @Subscribe
    public void onEventMainThread(Message2 msg) {
        try {
            // Codes: 1 and 3 fetch login info again, 2 passes an accepted question to community, 4
            // opens the elite tab, 5 returns to the first tab, and 7 refreshes unread counts. Any
            // exception is caught here so it does not reach the event bus.
            if (msg != null && msg.code == Message2.CODE_GETINfO_AGAIN) {
                UserRequestManager userRequest = (UserRequestManager) appRuntime.getManager(1);
                userRequest.fetchLoginInfo();
            }
            if (msg != null && msg.code == Message2.CODE_LGPPROBLEM_BEST_ANSWER) {
                LGProblemEn question = (LGProblemEn) msg.data;
                if (communityFragment != null && question != null) {
                    communityFragment.onQuestionAccepted(question);
                }
            }
            if (msg != null && msg.code == Message2.CODE_ELITE_USERINFO_UPDATE) {
                UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
                requestManager.fetchLoginInfo();
            }
            if (msg != null && msg.code == Message2.CODE_ELITE_TAB_CLICK) {
                goHomeElite();
            }
            if (msg != null && msg.code == Message2.CODE_ELITE_TAB_CLICK_UNDONE) {
                // Clicking child 0 runs the full homepage tab logic, including resetting the elite
                // icon.
                mRadioGroup.getChildAt(0).performClick();
            }
            if (msg != null && msg.code == Message2.CODE_REFRESH_MESSAGE) {
                refreshUnread();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onMessageUnReadRefresh() {
        refreshUnread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(remindCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopBackgroundWork();
        cancelAliasSet();
    }

    /**
     * Hides "from" and then adds or shows "to" in one transaction. Nothing happens when "to" is
     * already current. currentFragment is set before the transaction, so if the transaction
     * throws, currentFragment already points at "to" even though the screen did not change.
     */
    public void switchContent(Fragment from, Fragment to, String tag) {
        // This check stops a second tap on the same tab from adding or showing the fragment again.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            try {
                if (from != null) {
                    transaction.hide(from);
                }
                // A fragment not yet added is added with its tab name as tag. Later switches only
                // show it again, so each fragment keeps its state between tabs.
                if (!to.isAdded()) {
                    transaction.add(R.id.home_page_layout_content, to, tag).commitAllowingStateLoss();
                } else {
                    transaction.show(to).commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void switchToHomepage() {
        tab = TAB_MAIN;
        mRadioGroup.check(R.id.btn_homepage);
        MobclickAgent.onEvent(context, "20001");
        if (homeFragment == null) {
            homeFragmentBasic = new HomeFragment();
            homeFragmentAlt = new HomeFragment2();
            // Both variants are built together the first time, and the config flag picks one on
            // every visit. If newHomePageSwitch changes at runtime, the other home fragment is
            // shown and the old one stays hidden.
            homeFragment = configManager.newHomePageSwitch ? homeFragmentAlt : homeFragmentBasic;
        } else {
            homeFragment = configManager.newHomePageSwitch ? homeFragmentAlt : homeFragmentBasic;
        }
        switchContent(currentFragment, homeFragment, TAB_MAIN);
    }

    private void switchToDiscover() {
        tab = TAB_DISCOVER;
        mRadioGroup.check(R.id.btn_discover);
        MobclickAgent.onEvent(context, "20002");
        if (discoverFragment == null) {
            discoverFragment = new DiscoverFragment();
        }
        switchContent(currentFragment, discoverFragment, TAB_DISCOVER);
    }

    private void switchToCommunity() {
        tab = TAB_COMMUNITY;
        mRadioGroup.check(R.id.btn_community);
        MobclickAgent.onEvent(context, "20003");
        if (communityFragment == null) {
            communityFragment = new HomeCommunityFragment();
        }
        switchContent(currentFragment, communityFragment, TAB_COMMUNITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FLog.d("HomeActivity", "onActivityResult" + requestCode);
        // Results are passed only to fragments that are visible but not resumed, at the top level
        // and one level down.
        if (null == getSupportFragmentManager().getFragments()) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible() && !fragment.isResumed()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            if (fragment != null && null != fragment.getChildFragmentManager() && null != fragment.getChildFragmentManager().getFragments()) {
                for (Fragment childfragment : fragment.getChildFragmentManager().getFragments()) {
                    if (childfragment != null && childfragment.isVisible() && !childfragment.isResumed()) {
                        childfragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * This needs loadingView, which is set at the end of onCreate.
     */
    public void ShowProgress(boolean info) {
        TextView statusMessageView = loadingView.findViewById(R.id.login_status_message);
        statusMessageView.setText(R.string.loading);
        loadingView.setVisibility(info ? View.VISIBLE : View.GONE);
    }

    public void goHomeElite() {
        tab = TAB_ELITE;
        mRadioGroup.check(R.id.btn_elite);
        if (eliteFragment == null) {
            eliteFragment = EliteHomeFragment.newInstance(eliteUrl);
        }
        switchContent(currentFragment, eliteFragment, TAB_ELITE);
        // This is always true, since tab was set just above. The icon is highlighted after the
        // switch.
        if (tab.equals(TAB_ELITE)) {
            eliteIcon.setImageResource(R.drawable.elite_selector_true);
        }
    }

    public void goHomeMe() {
        tab = TAB_ME;
        mRadioGroup.check(R.id.btn_apps);
        if (meFragment == null) {
            meFragment = new MyHomeFragment();
        }
        switchContent(currentFragment, meFragment, TAB_ME);
    }

    public void goHomeNews() {
        tab = TAB_NEWS;
        mRadioGroup.check(R.id.btn_news);
        if (newsFragment == null) {
            newsFragment = TrendFragment.newInstance(eliteUrl);
        }
        switchContent(currentFragment, newsFragment, TAB_NEWS);
    }
}
