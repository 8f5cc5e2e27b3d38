/*
 * Runs a live-class screen. It asks a remote data manager for the course and watermark, gets the
 * answers through a registered ApiResponseRouter observer, and then either hands off to a separate
 * live module and finishes, or joins the stream through PlayerWrapper with itself as the
 * OnPlayListener. Player callbacks are mostly turned into Handler messages, which then drive the
 * video, document, intro and input fragments. Tab buttons switch which fragment fills the content
 * frame, and orientation changes swap between a portrait panel layout, a full-screen video layout
 * and a full-screen document layout. The first back press for a user and live id asks for a study
 * certificate instead of leaving.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.live.ui.BaseLiveFragment;
import app.live.ui.ChatFragment;
import app.live.ui.DocFragment;
import app.live.ui.IntroFragment;
import app.live.ui.QaFragment;
import app.live.ui.VideoFragment;
import app.live.ui.VoteFragment;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkSettings;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveInputSendFragment;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.player.OnPlayListener;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.wrap.IPlayer;
import com.gensee.wrap.PlayerWrapper;

import java.util.List;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.PrefStore;

public class LivePlayActivity extends TitlebarActivity implements View.OnClickListener,
        BaseLiveFragment.LiveDelegate, LiveInputSendFragment.SendDelegate, OnPlayListener {
    /**
     * Player callbacks post here instead of touching fragments directly, so all fragment work runs
     * on this handler's thread. The handler is built in a field initializer without a Looper
     * argument, so it binds to the thread that constructs the activity, which is the main thread.
     * Each case null-checks its fragment, and the callback returns true so the message is treated
     * as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REFRESH_SHOWTIME:
                    updateFullScreen();
                    break;
                case HANDLER_JOIN:
                    if (videoFragment != null) {
                        videoFragment.onLiveStarted();
                    }
                    break;
                case HANDLER_JOIN_TOO_EARLY:
                    // Confirming this dialog closes the whole activity, since the session cannot
                    // be joined yet. The video fragment also switches to its not-started view
                    // underneath.
                    MessageDialog.showMessageWithListener(LivePlayActivity.this, getString(R.string.dlg_title), getString(R.string.live_not_start_alert), getString(R.string.confirm),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View view) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    if (videoFragment != null) {
                        videoFragment.showNotStarted();
                    }
                    break;
                case HANDLER_SHOW_DOC:
                    if (docFragment != null) {
                        docFragment.setDocVisible(true);
                    }
                    break;
                case HANDLER_HIDE_DOC:
                    if (docFragment != null) {
                        docFragment.setDocVisible(false);
                    }
                    break;
                case HANDLER_OPEN_MIC:
                    if (videoFragment != null) {
                        // inviteType is read when the message is handled, so it reflects the type
                        // stored by the latest handleInvite call.
                        videoFragment.setInviteVisible(true, inviteType);
                    }
                    break;
                case HANDLER_CLOSE_MIC:
                    if (videoFragment != null) {
                        videoFragment.setInviteVisible(false, inviteType);
                    }
                    break;
                case HANDLER_CENEO_PAUSE:
                    if (videoFragment != null) {
                        videoFragment.onVideoPause();
                    }
                    break;
                case HANDLER_PLAYER_BUFFERING: {
                    // The payload is the Boolean boxed by sendBufferingState; any other sender of
                    // this message code must also put a Boolean in obj or the cast fails.
                    boolean isBuffering = (boolean) msg.obj;
                    if (videoFragment != null) {
                        videoFragment.setLoading(isBuffering);
                    }
                }
                break;
                case VIDEOCHAT_INIT:
                    if (introFragment != null) {
                        // query() stamps the title extra and the in-progress state onto liveRoom
                        // before the intro fragment binds it.
                        introFragment.bindCourse(query());
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Built only when a certificate template arrives after a back press; it stays null until then.
     */
    protected CertDialog certDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy. It receives the answers to the
     * requests made by requestLiveInfo and onBackPressed.
     */
    private ApiResponseRouter liveCallback = new ApiResponseRouter() {

        @Override
        public void respGetCertTemp(boolean isSuccess, ApiResponse<CertificateResponse> result) {
            // On success the certificate is shown, and a tenant preference keyed by user_id +
            // liveId is set to true. This is the same expression onBackPressed reads, so the next
            // back press leaves directly.
            if (isSuccess && result != null && result.data != null) {
                certDialog = new CertDialog().create(LivePlayActivity.this, result.data.content);
                if (certDialog == null || certDialog.getDialog() == null) {
                    // super.onBackPressed skips this class's own override, so the certificate
                    // request is not sent again and the activity closes.
                    LivePlayActivity.super.onBackPressed();
                } else {
                    certDialog.show();
                    PrefStore.getInstance().putTenantBoolean(UserInfo2
                            .getInstance(LivePlayActivity.this).user_id + liveId, true).commit();
                }
            } else {
                LivePlayActivity.super.onBackPressed();
            }
        }

        @Override
        public void respGetLiveRoom(boolean isSuccess, ApiResponse<CourseInfo> result) {
            // A loaded course is kept in liveRoom before VIDEOCHAT_INIT is sent, because query()
            // reads that field when the message is handled. A failed load closes the screen after
            // a one-second delay.
            CourseInfo course = result.data;
            if (isSuccess && course != null) {
                liveRoom = course;
                handler.sendEmptyMessage(VIDEOCHAT_INIT);
                enterRoom(liveRoom);
            } else {
                handler.postDelayed(new com.jalvidor.lib.thread.Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000L);
            }

        }

        @Override
        public void respGetWaterMark(boolean isSuccess, ApiResponse<WaterMarkSettings> result) {
            // videoFragment and docFragment are created in initFragments, which runs before
            // requestLiveInfo, so both exist by the time this response arrives.
            super.respGetWaterMark(isSuccess, result);
            if (isSuccess) {
                videoFragment.updateWaterMark(isSuccess, result.data);
                docFragment.updateWaterMark(isSuccess, result.data);
            }
        }

    };

    /**
     * The message codes only need to be distinct from each other; the handler switches on them and
     * scheduleRefresh and cancelRefresh add or remove the refresh code by value.
     */
    private static final int HANDLER_REFRESH_SHOWTIME = 1001;
    private static final int HANDLER_JOIN = 2000;
    private static final int HANDLER_JOIN_TOO_EARLY = 2003;

    private static final int HANDLER_SHOW_DOC = 2002;
    private static final int HANDLER_HIDE_DOC = 2001;
    private static final int HANDLER_OPEN_MIC = 2004;
    private static final int HANDLER_CLOSE_MIC = 2005;
    private static final int HANDLER_CENEO_PAUSE = 2006;
    private static final int HANDLER_PLAYER_BUFFERING = 2007;
    private static final int VIDEOCHAT_INIT = 3000;


    private View titleBar;
    private View videoLayout;
    private View optionsLayout;
    private View contentFrame;
    private View docButton;
    private View qaButton;
    private View chatButton;
    private View introButton;
    /**
     * Created in onCreate and released in onDestroy; the fragments reach it through getPlayer.
     */
    private PlayerWrapper playerWrapper;
    /**
     * The fragment shown in the content frame; it starts as introFragment. Identity comparisons
     * against it drive getCurrentScene, isSelfCheck and the input fragment's visibility.
     */
    private BaseFragment currentFragment;
    private VideoFragment videoFragment;
    private DocFragment docFragment;
    private QaFragment qaFragment;
    private ChatFragment chatFragment;
    private IntroFragment introFragment;
    private LiveInputSendFragment inputFragment;
    private VoteFragment voteFragment;
    private FragmentManager fragmentManager3;
    /**
     * Stays null until respGetLiveRoom succeeds, so getLiveUserId and query handle the null case.
     */
    private CourseInfo liveRoom;
    private MessageDialog inviteDialog;
    private long liveId;

    /**
     * Set by handleInvite: 1 labels the invite as audio, 2 as video, and any other value as both.
     * onMicNotify echoes it back in inviteAck.
     */
    private int inviteType;
    /**
     * Holds the int from the last onFullScreen call. On a switch to landscape, 2 selects the
     * document full-screen layout and 1 selects the video layout.
     */
    private int orientationState;
    /**
     * Created lazily on the first hand-up and reused after that; start and cancel restart or stop
     * the same instance.
     */
    private CountDownTimer handUpTimer;
    private GSFastConfig liveConfig;
    /**
     * True while the video panel is the main full-screen view and false after enterDocFullScreen.
     * It decides which fragment's right menu is toggled, and which way onDocVideoSwitch goes.
     */
    private boolean useVideoPanel = true;
    private boolean handUpActive = false;
    /**
     * Counts automatic re-sends of a failed hand-up; it is also used to ignore taps while offline
     * once a retry has happened.
     */
    private int handUpRetryCount = 0;
    /**
     * Set only by join code 6; onSend refuses to send until it is true.
     */
    private boolean joined = false;

    /**
     * The chosen tab is disabled so it shows as selected and cannot be tapped again; every other
     * tab is re-enabled.
     */
    private void selectTabButton(View selected) {
        docButton.setEnabled(true);
        qaButton.setEnabled(true);
        chatButton.setEnabled(true);
        introButton.setEnabled(true);
        selected.setEnabled(false);
    }

    /**
     * Returns null when the course is not loaded, the room list is missing, or the index is out of
     * range. For example, index 0 with an empty list gives null.
     */
    private CourseInfo.RoomInfo getRoomInfo(int index) {
        if (liveRoom != null) {
            List<CourseInfo.RoomInfo> roomInfos = liveRoom.getRoom_infos();
            if (roomInfos != null && roomInfos.size() > index) {
                return roomInfos.get(index);
            }
        }
        return null;
    }


    /**
     * The lazy creation is a fallback; initFragments normally creates every tab fragment up front.
     */
    private void showChat() {
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
        }
        switchFragment(chatFragment);
        selectTabButton(chatButton);
        // The expression button is shown for chat and hidden again by showQa.
        inputFragment.setExpressionButtonVisible(true);
    }

    private void showDoc() {
        if (docFragment == null) {
            docFragment = new DocFragment();
        }
        switchFragment(docFragment);
        selectTabButton(docButton);
    }

    private void showIntro() {
        if (introFragment == null) {
            introFragment = new IntroFragment();
        }
        switchFragment(introFragment);
        selectTabButton(introButton);
    }

    private void showQa() {
        if (qaFragment == null) {
            qaFragment = new QaFragment();
        }
        switchFragment(qaFragment);
        selectTabButton(qaButton);
        inputFragment.setExpressionButtonVisible(false);
    }

    /**
     * The fragments are hidden, not removed, so they stay added and switchFragment or
     * showFragmentPanel can show them again. The video fragment lives in another container and is
     * untouched. The document fragment's own display is turned off as well.
     */
    private void detachAllFragments() {
        FragmentTransaction transaction = fragmentManager3.beginTransaction();
        if (docFragment != null) {
            docFragment.hideDoc();
            transaction.hide(docFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }
        if (qaFragment != null) {
            transaction.hide(qaFragment);
        }
        if (introFragment != null) {
            transaction.hide(introFragment);
        }
        if (inputFragment != null) {
            transaction.hide(inputFragment);
        }
        transaction.commit();
        contentFrame.setVisibility(View.GONE);
    }

    /**
     * Runs three seconds after scheduleRefresh through HANDLER_REFRESH_SHOWTIME. It is the mirror
     * of restoreTitleBar, which uses the same branches with the opposite flags. The branch follows
     * isFullScreen and useVideoPanel.
     */
    private void updateFullScreen() {
        if (!isTitleHidden()) {
            titleBar.setVisibility(View.GONE);
        }
        if (isFullScreen()) {
            if (useVideoPanel) {
                videoFragment.setRightMenuVisible(true);
            } else {
                docFragment.setRightMenuHidden(true);
            }
        } else {
            videoFragment.setRightMenuVisible(true);
        }
    }

    /**
     * The input fragment comes from the layout by id instead of being created here. Intro,
     * document, QA and chat are added to the content frame, and everything except intro is hidden,
     * which matches currentFragment being intro. The vote fragment only receives the manager.
     * Later code relies on these fragments being non-null.
     */
    private void initFragments() {
        fragmentManager3 = getSupportFragmentManager();
        inputFragment = (LiveInputSendFragment)fragmentManager3.findFragmentById(R.id.layout_input);
        FragmentTransaction transaction = fragmentManager3.beginTransaction();
        videoFragment = new VideoFragment();
        qaFragment = new QaFragment();
        chatFragment = new ChatFragment();
        voteFragment = new VoteFragment(fragmentManager3);
        docFragment = new DocFragment();
        transaction.replace(R.id.fragment_live_video, videoFragment);
        introFragment = new IntroFragment();
        transaction.add(R.id.frame_live_content, introFragment);
        transaction.add(R.id.frame_live_content, docFragment);
        transaction.add(R.id.frame_live_content, qaFragment);
        transaction.add(R.id.frame_live_content, chatFragment);
        transaction.hide(inputFragment);
        transaction.hide(docFragment);
        transaction.hide(qaFragment);
        transaction.hide(chatFragment);
        transaction.commit();
        currentFragment = introFragment;
    }

    /**
     * Both launcher methods set the title extra read here. When it equals the inspection title, a
     * black cover and a progress dialog are shown, and startTrainingLive dismisses them. The live
     * config is created here so that startTrainingLive can fill it in.
     */
    private void initConfig() {
        String courseType = getIntent().getStringExtra("title");
        if (courseType.equals(getString(R.string.live_title_inspection))) {
            findViewById(R.id.black).setVisibility(View.VISIBLE);
            showProgress(getString(R.string.wait_for_init));
        }
        liveConfig = new GSFastConfig();
    }

    /**
     * The left button goes through onBackPressed, so the title-bar back button also triggers the
     * certificate flow. The right button is hidden.
     */
    private void initTitleBar(View titleBar) {
        setTitlebarVisibility(View.VISIBLE, View.GONE);
        ((TextView) titleBar.findViewById(R.id.title_meeting)).setText(R.string.live_title_detail);
        RelativeLayout title_left_btn_meeting = (RelativeLayout) titleBar.findViewById(R.id.left_btn_meeting);
        RelativeLayout title_bt_right = (RelativeLayout) titleBar.findViewById(R.id.title_right_rl_meeting);
        title_bt_right.setVisibility(View.GONE);
        title_left_btn_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private boolean isTitleHidden() {
        return titleBar.getVisibility() == View.GONE;
    }

    /**
     * Both fragments get the remaining milliseconds; passing 0 clears the countdown display.
     */
    private void updateHandUpCountdown(long countdown) {
        if (videoFragment != null) {
            videoFragment.setHandUpCountdown(countdown);
        }
        if (docFragment != null) {
            docFragment.updateHandUpCount(countdown);
        }
    }

    /**
     * Uses a pooled Message and routes it through the handler, so the loading indicator is updated
     * on the handler's thread whichever thread reports buffering.
     */
    private void sendBufferingState(boolean isBuffering) {
        Message msg = Message.obtain();
        msg.what = HANDLER_PLAYER_BUFFERING;
        msg.obj = isBuffering;
        handler.sendMessage(msg);
    }

    /**
     * Only the first room is used. An inspection course is handed to startTrainingLive, which
     * finishes this activity; any other course joins through PlayerWrapper with the user's name
     * and the course uid. With no course or no first room, nothing is joined and the screen stays
     * as it is.
     */
    private void enterRoom(CourseInfo course) {
        if (course != null) {
            CourseInfo.RoomInfo room = getRoomInfo(0);
            if (room != null) {
                if (course.getCourse_type().equals("inspection")) {
                    startTrainingLive(course.getGensee_host(), room.getRoom_number(), room.getStudent_client_token(), room.getK());
                } else {
                    //普通直播
                    UserInfo2 user = UserInfo2.getInstance(this);
                    joinLive(course.getGensee_host(), room.getRoom_number(), room.getStudent_client_token(), user.getPersonName(), course.getUid(), room.getK());
                }
            }
        }
    }


    /**
     * Passing this as the listener is what routes onJoin, onErr, onInvite and the other player
     * callbacks back into this activity.
     */
    private void joinLive(String domain, String number, String joinPwd, String nickName, long userId, String k) {
        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        initParam.setNumber(number);
        initParam.setNickName(nickName);
        initParam.setUserId(userId);
        initParam.setJoinPwd(joinPwd);
        initParam.setServiceType(ServiceType.TRAINING);
        initParam.setK(k);
        playerWrapper.join(getApplicationContext(), initParam, this);
    }

    /**
     * Must run on the UI thread because it shows a dialog; onInvite posts it there. The dialog is
     * built once and reused for later invites. Accepting opens the mic and rejecting closes it. An
     * invite with invite false dismisses any open dialog and closes the mic.
     */
    private void handleInvite(int type, boolean invite) {
        if (invite) {
            inviteType = type;
            String inviteText;
            if (type == 1) {
                inviteText = getString(R.string.audio);
            } else if (type == 2) {
                inviteText = getString(R.string.video);
            } else {
                inviteText = getString(R.string.audio_video);
            }
            if (inviteDialog == null) {
                inviteDialog = MessageDialog.createWithMessage(this, getString(R.string.dlg_title),
                        getString(R.string.live_invite_tip) + inviteText, getString(R.string.accept),
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog, View view) {
                                dialog.cancel();
                                setMicEnabled(true);
                            }
                        }, getString(R.string.reject),
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog, View view) {
                                dialog.cancel();
                                setMicEnabled(false);
                            }
                        });
            }
            // Touching outside cannot dismiss the dialog, so the user has to pick accept or
            // reject.
            inviteDialog.setCanceledOnTouchOutside(false);
            inviteDialog.show();
        } else {
            if (inviteDialog != null && inviteDialog.isShowing()) {
                inviteDialog.dismiss();
            }
            setMicEnabled(false);
        }
    }

    /**
     * liveId must already hold the "id" extra, which onCreate sets just before calling this. A
     * "live_id" of 0, including when the extra is missing, is passed as null. For example,
     * launcher(ctx, title, 42) leads to loadLiveUrl(42, null). Both answers arrive at
     * liveCallback.
     */
    private void requestLiveInfo() {
        long liveRoomLongValue = getIntent().getLongExtra("live_id", 0);
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        dataManager.loadLiveUrl(liveId, liveRoomLongValue == 0 ? null : liveRoomLongValue);
        dataManager.getWatermark();
    }

    /**
     * Undoes detachAllFragments by showing the current fragment again, plus the input fragment for
     * QA or chat. The document's own display is switched to match whether it is current.
     */
    private void showFragmentPanel() {
        FragmentTransaction transaction = fragmentManager3.beginTransaction();
        if (currentFragment != null) {
            transaction.show(currentFragment);
        }
        if (currentFragment == qaFragment || currentFragment == chatFragment) {
            transaction.show(inputFragment);
        }
        if (docFragment != currentFragment) {
            docFragment.hideDoc();
        } else {
            docFragment.showDoc();
        }
        transaction.commit();
        contentFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding optionsLayout is what makes isFullScreen report true. useVideoPanel is cleared so
     * that the refresh and title-bar toggles act on the document's right menu.
     */
    private void enterDocFullScreen() {
        useVideoPanel = false;
        if (docFragment != null) {
            FragmentTransaction transaction = fragmentManager3.beginTransaction();
            docFragment.showDoc();
            docFragment.setRightMenuHidden(false);
            transaction.show(docFragment).commit();
        }
        videoFragment.hideVideo();
        contentFrame.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
    }

    /**
     * Layout weight 0 lets the video container keep its own height below the title bar;
     * enterVideoLayout sets it to 1 to fill the space. The cast needs the video container's parent
     * to be a LinearLayout.
     */
    private void restorePortraitLayout() {
        docFragment.setRightMenuHidden(true);
        videoFragment.setFullScreen(false);
        videoFragment.showVideo();
        showFragmentPanel();
        optionsLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        layoutParams.weight = 0;
        videoLayout.setLayoutParams(layoutParams);
    }

    /**
     * Shows the title bar again and flips the right-menu flags back from what updateFullScreen
     * set.
     */
    private void restoreTitleBar() {
        if (isTitleHidden()) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (isFullScreen()) {
            if (useVideoPanel) {
                videoFragment.setRightMenuVisible(false);
            } else {
                docFragment.setRightMenuHidden(false);
            }
        } else {
            videoFragment.setRightMenuVisible(false);
        }
    }

    /**
     * Hiding the content fragments and the options row and giving the video weight 1 makes the
     * video take the whole landscape screen. isFullScreen then returns true.
     */
    private void enterVideoLayout() {
        useVideoPanel = true;
        detachAllFragments();
        videoFragment.showVideo();
        optionsLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        layoutParams.weight = 1;
        videoLayout.setLayoutParams(layoutParams);
    }

    /**
     * Removing any pending refresh first keeps at most one queued. For example, onHideOther at 0 s
     * and again at 2 s results in one updateFullScreen at 5 s.
     */
    private void scheduleRefresh() {
        cancelRefresh();
        handler.sendEmptyMessageDelayed(HANDLER_REFRESH_SHOWTIME, 3000);
    }

    private void cancelRefresh() {
        handler.removeMessages(HANDLER_REFRESH_SHOWTIME);
    }

    /**
     * When the target is already current, only the input fragment's visibility is recomputed. The
     * document fragment needs hideDoc or showDoc in addition to the transaction's hide or show. A
     * fragment that was never added is added to the content frame instead of shown. The input
     * fragment is shown for QA or chat and hidden for the others.
     */
    private void switchFragment(BaseFragment fragment) {
        FragmentTransaction transaction = fragmentManager3.beginTransaction();
        if (fragment != currentFragment) {
            if (currentFragment == docFragment) {
                docFragment.hideDoc();
            }
            if (fragment == docFragment) {
                docFragment.showDoc();
            }
            transaction.hide(currentFragment);
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.frame_live_content, fragment);
            }
            currentFragment = fragment;
        }
        if (fragment == qaFragment || fragment == chatFragment) {
            if (currentFragment != qaFragment || currentFragment != chatFragment) {
                transaction.show(inputFragment);
            } else {
                transaction.hide(inputFragment);
            }
        } else {
            transaction.hide(inputFragment);
        }
        transaction.commit();
    }

    /**
     * A liveId of 0 is treated by requestLiveInfo as no live room id.
     */
    public static void launcher(Context context, String title, long id, long liveId) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("live_id", liveId);
        context.startActivity(intent);
    }

    private void setMicEnabled(boolean enabled) {
        playerWrapper.openMic(this, enabled, null);
    }

    /**
     * The join is watch-only: publishing is off and the login account and password are empty. The
     * user id goes in as user data and liveId is copied into the config. GenseeLive.startLive
     * takes over, this activity finishes, and PlayerWrapper.join is not called on this path.
     */
    protected void startTrainingLive(String domain, String number, String joinPwd, String token) {
        UserInfo2 user = UserInfo2.getInstance(this);
        String nickName = user.getPersonName();
        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        initParam.setNumber(number);
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setNickName(nickName);
        initParam.setJoinPwd(joinPwd);
        initParam.setK(token);
        initParam.setServiceType(ServiceType.TRAINING);
        initParam.setUserData(user.user_id);
        liveConfig.setPublish(false);
        liveConfig.setPublishScreenMode(0);
        liveConfig.setWatchScreenMode(1);
        liveConfig.setHardEncode(true);
        liveConfig.setPubQuality(0);
        liveConfig.setShowCloseVideo(true);
        liveConfig.setLiveId(liveId);
        GenseeLive.startLive(this, liveConfig, initParam);
        dismissProgress();
        finish();
    }

    // LiveDelegate interfaces-----------------------------
    @Override
    public int getCurrentScene() {
        // Maps the current fragment to a scene code: document 2, QA 3, chat 4, intro 5, and 0
        // otherwise. The codes 3 and 4 are the same values that onSend and onMySelfLimit route to
        // QA and chat.
        int what = 0;
        if (currentFragment == docFragment) {
            what = 2;
        } else if (currentFragment == qaFragment) {
            what = 3;
        } else if (currentFragment == chatFragment) {
            what = 4;
        } else if (currentFragment == introFragment) {
            what = 5;
        }
        return what;
    }

    @Override
    public IPlayer getPlayer() {
        return playerWrapper;
    }

    @Override
    public long getLiveUserId() {
        // Returns the course uid, or 0 before the course has loaded.
        if (liveRoom != null) {
            return liveRoom.getUid();
        }
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        // Full-screen is inferred from the options row. enterDocFullScreen and enterVideoLayout
        // hide it, and restorePortraitLayout shows it again.
        return optionsLayout.getVisibility() == View.GONE;
    }

    @Override
    public boolean isSelfCheck() {
        // Only QA and chat have a limited state; the other scenes always report false.
        if (currentFragment == qaFragment) {
            return qaFragment.isLimited();
        }
        if (currentFragment == chatFragment) {
            return chatFragment.isLimited();
        }
        return false;
    }

    // LiveDelegate interfaces-----------------------------

    @Override
    public void onBackPressed() {
        // While the flag keyed by user_id + liveId is unset, back requests a certificate instead
        // of leaving, and respGetCertTemp then shows it or closes the screen. For example, the
        // first back press shows the certificate and sets the flag, and the next back press leaves
        // normally.
        if (!PrefStore.getInstance().getTenantBoolean(UserInfo2
                .getInstance(this).user_id + liveId, false)) {
            RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
            dataManager.loadStudyCertificate(null, liveId);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCaching(boolean isBuffering) {
        FLog.d("LivePlayActivity", "onCaching");
        sendBufferingState(isBuffering);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_doc:
                showDoc();
                break;
            case R.id.btn_qa:
                showQa();
                break;
            case R.id.btn_chat:
                showChat();
                break;
            case R.id.btn_intro:
                showIntro();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (orientationState == 2) {
                enterDocFullScreen();
            } else if (orientationState == 1) {
                enterVideoLayout();
            }
        } else {
            restorePortraitLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The observer is registered before requestLiveInfo so its answers
        // are not missed, and liveId is read from "id" before requestLiveInfo uses it. The
        // fragments exist before any answer needs them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        initConfig();
        View titleBar = findViewById(R.id.title_rl_meeting);
        this.titleBar = titleBar;
        initTitleBar(titleBar);
        videoLayout = findViewById(R.id.fragment_live_video);
        optionsLayout = findViewById(R.id.layout_opt);
        contentFrame = findViewById(R.id.frame_live_content);
        docButton = findViewById(R.id.btn_doc);
        docButton.setOnClickListener(this);
        qaButton = findViewById(R.id.btn_qa);
        qaButton.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        introButton = findViewById(R.id.btn_intro);
        introButton.setOnClickListener(this);
        playerWrapper = new PlayerWrapper();
        appRuntime.registerObserver(liveCallback);
        initFragments();
        scheduleRefresh();
        Intent intent = getIntent();
        liveId = intent.getLongExtra("id", 0);
        requestLiveInfo();
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stopping the refresh message and the hand-up timer keeps their callbacks from touching
        // views after destruction. The player leaves the session before it is released.
        cancelRefresh();
        if (handUpTimer != null) {
            handUpTimer.cancel();
            handUpTimer = null;
        }
        appRuntime.unregisterObserver(liveCallback);
        playerWrapper.leave();
        playerWrapper.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onDocSwitch(int type, String docName) {
        FLog.d("LivePlayActivity", "onDocSwitch docType = " + type + " docName = " + docName);
        // Type 0 shows the document view and any other type hides it; the change goes through the
        // handler.
        if (type == 0) {
            handler.sendEmptyMessage(HANDLER_SHOW_DOC);
        } else {
            handler.sendEmptyMessage(HANDLER_HIDE_DOC);
        }
    }

    @Override
    public void onDocVideoSwitch() {
        // Toggles between the two full-screen layouts based on which one is active.
        if (useVideoPanel) {
            enterDocFullScreen();
        } else {
            enterVideoLayout();
        }
    }

    @Override
    public void onErr(int errCode) {
        FLog.d("LivePlayActivity", "onErr errCode = " + errCode);
        // Clears the loading indicator first so an error does not leave it spinning.
        sendBufferingState(false);
        // Code 6 ends the session and closes the screen on the UI thread; any other code shows a
        // toast with the number formatted into it.
        if (errCode == 6) {
            ToastUtil.showToast(this, getString(R.string.live_end));
            runOnUiThread(new com.jalvidor.lib.thread.Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            ToastUtil.showToast(this, getString(R.string.play_error, errCode));
        }
    }

    @Override
    public void onAudioLevel(int i) {

    }

    @Override
    public void onFileShare(int notifyId, String s, String s1) {
        FLog.d("LivePlayActivity", "onFileShare");
    }

    @Override
    public void onFileShareDl(int i, String s, String s1) {
        FLog.d("LivePlayActivity", "onFileShareDl");
    }

    @Override
    public void onFullScreen(boolean isPortrait, int i) {
        // The state is saved before the orientation is requested, because onConfigurationChanged
        // reads it once the rotation lands. For example, onFullScreen(true, 2) in portrait
        // requests landscape, and the resulting change calls enterDocFullScreen. With isPortrait
        // false, the portrait layout is restored at once, even before any rotation.
        int currentOrientation = getResources().getConfiguration().orientation;
        this.orientationState = i;
        if (isPortrait) {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            restorePortraitLayout();
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onHandUp() {
        // Offline taps are ignored only after a retry has already been counted.
        if (!NetworkUtil.isNetworkConnected(this)) {
            if (handUpRetryCount > 0) {
                return;
            }
        }
        if (handUpTimer == null) {
            // The countdown lasts 99 seconds with one-second ticks; each tick pushes the remaining
            // milliseconds to the fragments. When it ends, the hand is lowered and the display
            // cleared.
            handUpTimer = new CountDownTimer(99 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateHandUpCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    handUpActive = false;
                    playerWrapper.handUp(false, null);
                    updateHandUpCountdown(0);
                }
            };
        }
        // Each call toggles the state: the first raises the hand and starts the timer, and the
        // next lowers it, clears the countdown and cancels the timer.
        if (!handUpActive) {
            handUpActive = true;
            playerWrapper.handUp(true, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean res, int errId, String s) {
                    FLog.d("LivePlayActivity", "result=" + res + ",code=" + errId + ",action=" + s);
                    // A failure re-sends with the same callback until the count reaches 3. For
                    // example, four failures in a row give the counts 1, 2 and 3, and the fourth
                    // failure resets the count to 0. That is four attempts in all.
                    if (!res && handUpRetryCount < 3) {
                        handUpRetryCount++;
                        playerWrapper.handUp(true, this);
                    } else {
                        handUpRetryCount = 0;
                    }
                }
            });
            handUpTimer.start();
        } else {
            handUpActive = false;
            playerWrapper.handUp(false, null);
            updateHandUpCountdown(0);
            handUpTimer.cancel();
        }
    }

    @Override
    public void onHideOther() {
        // Each call restarts the three-second refresh. The title bar is then toggled: hidden now
        // if it is showing, or shown if it is hidden.
        scheduleRefresh();
        if (!isTitleHidden()) {
            updateFullScreen();
        } else {
            restoreTitleBar();
        }

    }

    @Override
    public void onInvite(final int type, final boolean inviteOn) {
        FLog.d("LivePlayActivity", "onInvite");
        // Posted to the UI handler because handleInvite builds and shows a dialog.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                handleInvite(type, inviteOn);
            }
        });
    }

    @Override
    public void onJoin(int code) {
        FLog.d("LivePlayActivity", "onJoin code = " + code);
        String tips;
        switch (code) {
            case 6://加入成功
                tips = getString(R.string.live_join_ok);
                // Only a successful join enables sending, and it tells the video fragment the live
                // has started.
                joined = true;
                handler.sendEmptyMessage(HANDLER_JOIN);
                break;
            case 7://正在连接
                tips = getString(R.string.live_join_connecting);
                break;
            case 8://呼叫失败
                tips = getString(R.string.live_join_connect_fail);
                break;
            case 10://RTMP失败，达到最大人数
                tips = getString(R.string.live_join_rtmp_fail);
                break;
            case 11://直播未开始
                tips = getString(R.string.live_join_too_early);
                handler.sendEmptyMessage(HANDLER_JOIN_TOO_EARLY);
                break;
            case 12://超过授权数，已禁止新用户加入
                tips = getString(R.string.live_join_license);
                break;
            default:
                tips = "onJoin error code " + code;
                break;
        }
        ToastUtil.showToast(this, tips);
    }

    @Override
    public void onLeave(int code) {
        FLog.d("LivePlayActivity", "onLeave reason = " + code);
        String reason;
        switch (code) {
            case 1:
                reason = getString(R.string.live_leave_normal);
                break;
            case 2:
                reason = getString(R.string.live_leave_kickout);
                break;
            case 3:
                reason = getString(R.string.live_leave_timeout);
                break;
            case 4:
                reason = getString(R.string.live_leave_close);
                break;
            case 5:
                reason = getString(R.string.live_leave_unknown);
                break;
            default:
                reason = "";
                break;
        }
        // An unknown code shows an empty toast, and every leave reason closes the screen on the UI
        // thread.
        ToastUtil.showToast(this, reason);
        runOnUiThread(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {

    }

    @Override
    public void onLiveText(String language, String text) {
        FLog.d("LivePlayActivity", "onLiveText language = " + language + " text = " + text);
    }

    @Override
    public void onLottery(int notifyId, String text) {
        FLog.d("LivePlayActivity", "onLottery");
    }

    @Override
    public void onMicNotify(int notifyId) {
        FLog.d("LivePlayActivity", "onMicNotify");
        // 1 accepts the invite and shows the invite UI, 2 declines and hides it, and 3 reports
        // that the mic failed, closes the mic and declines. Each reply uses the inviteType stored
        // by handleInvite.
        switch (notifyId) {
            case 1:
                playerWrapper.inviteAck(inviteType, true, null);
                handler.sendEmptyMessage(HANDLER_OPEN_MIC);
                break;
            case 2:
                playerWrapper.inviteAck(inviteType, false, null);
                handler.sendEmptyMessage(HANDLER_CLOSE_MIC);
                break;
            case 3:
                ToastUtil.showToast(this, getString(R.string.audio_open_fail_tip));
                playerWrapper.openMic(this, false, null);
                playerWrapper.inviteAck(inviteType, false, null);
                break;
        }
    }

    @Override
    public void onModuleFocus(int moduleType) {

    }

    @Override
    public void onMySelfLimit(int i) {
        // 3 toggles the QA limit and 4 toggles the chat limit, the same codes getCurrentScene
        // gives those scenes.
        if (i == 3) {
            if (qaFragment != null) {
                qaFragment.toggleLimitMySelf();
                return;
            }
        }
        if (i == 4) {
            if (chatFragment != null) {
                chatFragment.toggleLimit();
            }
        }
    }

    @Override
    public void onPageSize(int pageId, int width, int height) {
        FLog.d("LivePlayActivity", "onPageSize 文档分辨率 w = " + width + " h = " + height);
    }

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause passes true and onResume passes false, so these two calls pair with the
        // activity's visibility.
        playerWrapper.audioSet(true);
    }

    public void onPublicMsg(long id, String name) {
        FLog.d("LivePlayActivity", "onPublicMsg message = " + name);
    }

    @Override
    public void onPublicMsg(BroadCastMsg msg) {

    }

    @Override
    public void onPublish(boolean isPlaying) {
        FLog.d("LivePlayActivity", "onPublish isPlaying = " + isPlaying);
        // A publish start is handled the same way as a join, and a stop pauses the video view.
        if (isPlaying) {
            handler.sendEmptyMessage(HANDLER_JOIN);
        } else {
            handler.sendEmptyMessage(HANDLER_CENEO_PAUSE);
        }
    }

    @Override
    public void onReconnecting() {
        FLog.d("LivePlayActivity", "onReconnecting");
        // Turns the loading indicator on; onCaching or onErr turn it off later.
        sendBufferingState(true);
    }

    @Override
    public void onRedBagTip(RewardResult rewardResult) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        playerWrapper.audioSet(false);
    }

    @Override
    public void onRewordEnable(boolean b, boolean b1) {

    }

    @Override
    public void onRollcall(int i) {
        FLog.d("LivePlayActivity", "onRollcall");
    }

    @Override
    public void onRosterTotal(int i) {
        FLog.d("LivePlayActivity", "onRosterTotal total = " + i);
    }

    @Override
    public void onScreenStatus(boolean status) {

    }

    @Override
    public void onSend(int type, String text) {
        // Nothing is sent before the join succeeds. After the keyboard is closed, type 3 goes to
        // QA and type 4 to chat; other types are dropped.
        if (!joined) {
            ToastUtil.showToast(this, R.string.live_not_start_tip);
            return;
        }
        BaseActivity.closeInputMethod(this);
        if (type == 3) {
            if (qaFragment != null) {
                qaFragment.sendQuestion(text);
                return;
            }
        }
        if (type == 4) {
            if (chatFragment != null) {
                chatFragment.sendMessage(text);
            }
        }
    }

    @Override
    public void onSubject(String s) {
        FLog.d("LivePlayActivity", "onSubject subject = " + s);
    }

    @Override
    public void onThirdVote(String s) {

    }

    @Override
    public void onUserJoin(UserInfo userInfo) {
        FLog.d("LivePlayActivity", "onUserJoin");
    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
        FLog.d("LivePlayActivity", "onUserLeave");
    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
        FLog.d("LivePlayActivity", "onUserUpdate");
    }

    @Override
    public void onVideoBegin() {
        FLog.d("LivePlayActivity", "onVideoBegin");
        // Starting video reuses the join message so the video fragment shows playback.
        handler.sendEmptyMessage(HANDLER_JOIN);
    }

    public void playVideo() {
    }


    @Override
    public void onVideoDataNotify() {

    }

    @Override
    public void onVideoEnd() {
        FLog.d("LivePlayActivity", "onVideoEnd");
    }

    @Override
    public void onVideoSize(int i, int i1, boolean isHor) {
        FLog.d("LivePlayActivity", "onVideoSize");
    }

    @Override
    public void onVote(boolean isShow) {
        FLog.d("LivePlayActivity", "onVote isShow=" + isShow);
        if (isShow) {
            // voteFragment is created in initFragments, so it is available for both show and
            // dismiss.
            voteFragment.showVote();
        } else {
            voteFragment.dismiss();
        }
    }

    @Override
    public void onGetUserInfo(UserInfo[] userInfos) {

    }

    @Override
    public void onIdcList(List<PingEntity> list) {

    }

    @Override
    public void onDoubleTeacherStatusChange(int i) {

    }

    @Override
    public void onCameraNotify(int i) {

    }

    @Override
    public void onHongbaoEnable(boolean b) {

    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    /**
     * Changes liveRoom in place by writing the title extra as its type and the in-progress string
     * as its state. It returns null before the course loads; VIDEOCHAT_INIT, its caller, is only
     * sent after liveRoom is set.
     */
    public CourseInfo query() {
        if (liveRoom != null) {
            liveRoom.setType(getIntent().getStringExtra("title"));
            liveRoom.setState(getString(R.string.be_going));
        }
        return liveRoom;
    }

    /**
     * No "live_id" extra is set here, so requestLiveInfo reads 0 and passes null as the live room
     * id.
     */
    public static void launcher(Context context, String title, long id) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
