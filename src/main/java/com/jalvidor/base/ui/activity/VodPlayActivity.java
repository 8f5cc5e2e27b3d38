/*
 * Drives a recorded-class playback screen: it loads course data from the server, plays the
 * course's rooms one after another through the Gensee VOD player, and shows the video next to
 * switchable document, Q&A, chat and intro panels. Player callbacks are turned into handler
 * messages, and the handler updates the fragments. Playback runs as a chain: requestVodInfo, then
 * respGetLiveRoom, then playRoom and startPlayer, then onVodObject, then playVideo and onInit.
 * When a room ends, onPlayStop advances playIndex and restarts the chain for the next room. Layout
 * mode comes from three things: the orientation, fullScreenMode and isDocMode, with the visibility
 * of the tab bar (optLayout) standing for "full screen". Leaving the screen first shows a study
 * certificate once per user and record.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.live.ui.BaseLiveFragment;
import app.live.ui.DocFragment;
import app.live.ui.IntroFragment;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.wrap.IPlayer;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.List;

import app.runtime.ApiResponse;

import ui.player.LiveVideoFragment;
import ui.player.VodChatFragment;
import ui.player.VodQaFragment;

import app.helper.PrefStore;

/**
 * 说明: 回放页
 */
public class VodPlayActivity extends BaseActivity implements View.OnClickListener, BaseLiveFragment.LiveDelegate,
        VodPlayerWrapper.OnVodPlayerListener, VODPlayer.OnVodPlayListener {

    /**
     * Message codes handled by the handler below; player callbacks post these so fragment updates
     * run on the handler's looper, which is the thread that built the activity.
     */
    private static final int MSG_SHOW_TYPE_LIVE = 2000;
    private static final int MSG_LIVE_INFO = 3000;
    private static final int MSG_ON_DOC_JUMP = 20005;
    private static final int MSG_ON_VIDEO_DURATION = 2004;
    private static final int MSG_ON_PLAY_PAUSE = 2006;
    private static final int MSG_CACHING_SHOW_OR_HIDE = 2007;
    private static final int MSG_ON_SEEK_START = 2008;
    private static final int MSG_ON_SEEK_STOP = 2009;
    private VodPlayerWrapper vodPlayer;
    private String vodId;
    private CourseInfo courseInfo;
    /**
     * Index into the course's room list of the segment being played; onPlayStop increments it and
     * a seek-stop message resets it to 0.
     */
    private int playIndex = 0;
    /**
     * Sized once, to the room count of the first course seen; slot playIndex receives the vod id
     * of that room.
     */
    private String[] roomNames;
    /**
     * Set by playVideo once a recording is playing; while true, playRoom re-requests course info
     * instead of joining a room directly.
     */
    private boolean vodLoaded;
    protected CertDialog certDialog;
    private long recordId;
    /**
     * Last fullType passed to onFullScreen; onConfigurationChanged maps 2 to the document full
     * view, 1 to video-only, and ignores other values.
     */
    private int fullScreenMode;
    /**
     * Set when playback wraps back to the first room, so onInit pauses the player as soon as room
     * 0 is initialised again.
     */
    private boolean pausePending = false;

    /**
     * Every UI change caused by player events goes through this callback; it always returns true,
     * so no message falls through to a default handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: // 自动隐藏控制区域
                   updateVideoLayout();
                    break;
                case MSG_LIVE_INFO:
                    if (introFragment != null)
                        introFragment.bindCourse(query());
                    break;
                case MSG_SHOW_TYPE_LIVE:
                    if (videoFragment != null)
                        videoFragment.onLiveStarted();
                    break;
                // Posted by onInit when the recording reports a non-empty document list.
                case 2001:
                    if (docFragment != null)
                        docFragment.setDocVisible(false);
                    break;
                case 2002:
                    if (docFragment != null)
                        docFragment.setDocVisible(true);
                    break;
                // Posted by respGetLiveRoom before a newly loaded course starts, so the video view
                // drops state from the previous run.
                case 2003:
                    if (videoFragment != null) {
                        videoFragment.reset();
                    }
                    break;
                case MSG_ON_VIDEO_DURATION:
                    if (videoFragment != null) {
                        // onInit stores the duration as a boxed Integer, so this cast unboxes it.
                        int duration = (int) msg.obj;
                        videoFragment.setDuration(duration);
                    }
                    break;
                case MSG_ON_PLAY_PAUSE:
                    if (videoFragment != null) {
                        videoFragment.onVideoPause();
                    }
                    break;
                case MSG_CACHING_SHOW_OR_HIDE:
                    boolean showCaching = (boolean) msg.obj;
                    if (videoFragment != null) {
                        videoFragment.setLoadingVisible(showCaching);
                    }
                    break;
                case MSG_ON_SEEK_START:
                    if (videoFragment != null) {
                        videoFragment.onSeekStart();
                    }
                    break;
                // Reached when onPlayStop finds no next room: playback restarts from room 0 and is
                // held paused.
                case MSG_ON_SEEK_STOP:
                    if (videoFragment != null) {
                        videoFragment.onPlayerSeeking();
                    }
                    // pausePending must be set before playRoom, because the restart chain ends in
                    // onInit, which checks it together with playIndex == 0.
                    pausePending = true;
                    playIndex = 0;
                    // vodLoaded is true here, so this re-requests course info rather than calling
                    // startPlayer directly.
                    playRoom(courseInfo);
                    break;
                case MSG_ON_DOC_JUMP:
                    if (videoFragment != null) {
                        int position = (int) msg.obj;
                        videoFragment.setProgress(position);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

    });

    /**
     * The enabled flag marks the selection: every tab is re-enabled, then the chosen one is
     * disabled, so it reads as selected and ignores further clicks.
     */
    private void selectTab(View view) {
        docButton.setEnabled(true);
        qaButton.setEnabled(true);
        chatButton.setEnabled(true);
        introButton.setEnabled(true);
        view.setEnabled(false);
    }

    /**
     * Returns null when no course is loaded or when index is past the end of the room list; for 3
     * rooms, index 3 yields null.
     */
    private CourseInfo.RoomInfo getRoomInfo(int index) {
        if (courseInfo != null) {
            List<CourseInfo.RoomInfo> infos = courseInfo.getRoom_infos();
            if (infos != null && infos.size() > index) {
                // Side effect: the first successful lookup allocates roomNames at the current room
                // count.
                initRoomNames(infos.size());
                return infos.get(index);
            }
        }
        return null;
    }

    /**
     * Chat, Q&A and doc fragments are created lazily; switchFragment adds them to the content
     * frame on first use.
     */
    private void showChatTab() {
        if (chatFragment == null) {
            chatFragment = new VodChatFragment();
        }
        switchFragment(chatFragment);
        selectTab(chatButton);
    }

    /*
     * @brief 显示文档
     */
    private void showDocTab() {
        if (docFragment == null) {
            docFragment = new DocFragment();
        }
        switchFragment(docFragment);
        selectTab(docButton);
    }

    private void showIntroTab() {
        if (introFragment == null) {
            introFragment = new IntroFragment();
        }
        switchFragment(introFragment);
        selectTab(introButton);
    }

    private void showQaTab() {
        if (qaFragment == null) {
            qaFragment = new VodQaFragment();
        }
        switchFragment(qaFragment);
        selectTab(qaButton);
    }

    /**
     * Hides every tab fragment that exists, plus the content frame; the doc fragment also gets
     * hideDoc because hiding it in the transaction alone is not enough for its document view.
     */
    private void hideFragments() {
        FragmentTransaction ft = fragmentManager5.beginTransaction();
        if (docFragment != null) {
            docFragment.hideDoc();
            ft.hide(docFragment);
        }
        if (chatFragment != null) {
            ft.hide(chatFragment);
        }
        if (qaFragment != null) {
            ft.hide(qaFragment);
        }
        if (introFragment != null) {
            ft.hide(introFragment);
        }
        ft.commit();
        contentFrame.setVisibility(View.GONE);
    }

    /**
     * Used on portrait orientation and when leaving full screen; it restores the split layout with
     * the tab bar and panel visible.
     */
    private void showLandscapeLayout() {
        // 显示右边导航按钮
        docFragment.setRightMenuHidden(true);
        // 退出全屏模式，显示视频区域
        videoFragment.setFullScreenMode(false);
        videoFragment.showVideo();
        // 显示文档可操作区域
        showOptPanel();
        optLayout.setVisibility(View.VISIBLE);
        liveVideoView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) liveVideoView
                .getLayoutParams();
        // Weight 0 undoes the weight 1 set by showVideoMode, so the video no longer claims the
        // leftover space of the LinearLayout.
        lp.weight = 0;
        liveVideoView.setLayoutParams(lp);
    }

    /**
     * Shows the current tab fragment again and keeps the doc view's own shown state in step with
     * whether the doc tab is current.
     */
    private void showOptPanel() {
        FragmentTransaction ft = fragmentManager5.beginTransaction();
        if (currentFragment != null) {
            ft.show(currentFragment);
        }
        if (docFragment != currentFragment) {
            docFragment.hideDoc();
        } else {
            docFragment.showDoc();
        }
        ft.commit();
        contentFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Allocates only while roomNames is null, so a later course with more rooms keeps the first
     * array.
     */
    private void initRoomNames(int size) {
        if (roomNames == null) {
            roomNames = new String[size];
        }
    }

    private LiveVideoFragment videoFragment;
    private FragmentManager fragmentManager5;

    /**
     * The video fragment replaces whatever sits in its container; doc and intro are added to the
     * content frame up front, with doc hidden and intro shown.
     */
    private void initFragments() {
        fragmentManager5 = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager5.beginTransaction();
        videoFragment = new LiveVideoFragment();
        ft.replace(R.id.fragment_live_video, videoFragment);
        docFragment = new DocFragment();
        introFragment = new IntroFragment();
        ft.add(R.id.frame_live_content, docFragment);
        ft.add(R.id.frame_live_content, introFragment);
        ft.hide(docFragment);
        ft.commit();
        // Intro starts as current, so the first tab switch hides it.
        currentFragment = introFragment;
    }

    private void initTitleBar(View originView) {
        TextView tv_title = (TextView) originView.findViewById(R.id.title);
        RelativeLayout leftbtn = (RelativeLayout) originView.findViewById(R.id.left_btn);
        RelativeLayout rightbtn = (RelativeLayout) originView.findViewById(R.id.title_right_rl);
        rightbtn.setVisibility(View.GONE);
        // The title bar's back button goes through onBackPressed, so it runs the same certificate
        // check as the system back key.
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private View optLayout;
    private View contentFrame;

    private View docButton;
    private View qaButton;
    private View chatButton;
    private View introButton;
    private View titleLayout;
    private View liveVideoView;

    /**
     * Opens playback for a record id, passed as extra "id", with no live id, so requestVodInfo
     * sends null for it.
     */
    public static void launcher(Context context, String name, long recordId) {
        Intent intent = new Intent(context, VodPlayActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("id", recordId);
        context.startActivity(intent);
    }

    /**
     * Adds "live_id" and uses CLEAR_TOP, so an existing instance higher in the task is brought
     * forward with the activities above it cleared.
     */
    public static void launcher(Context context, String name, long recordId, long liveId) {
        Intent intent = new Intent(context, VodPlayActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("id", recordId);
        intent.putExtra("live_id", liveId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Writes into the slot of the room currently playing; does nothing before getRoomInfo has
     * sized the array.
     */
    private void saveRoomName(String roomName) {
        if (roomNames != null) {
            roomNames[playIndex] = roomName;
        }
    }

    @Override
    public IPlayer getPlayer() {
        return vodPlayer;
    }

    @Override
    public long getLiveUserId() {
        // Returns 0 until respGetLiveRoom has stored a course.
        return courseInfo != null? courseInfo.getUid(): 0;
    }

    @Override
    public boolean isFullScreen() {
        // Full screen is inferred from the tab bar: showVideoFullView and showVideoMode hide it,
        // and showLandscapeLayout shows it.
        return optLayout.getVisibility() == View.GONE;
    }

    @Override
    public void onBackPressed() {
        // The key combines the user id and recordId. While that flag is unset, back does not
        // leave: it requests the certificate, and respGetCertTemp either shows it and sets the
        // flag, or exits.
        if (!PrefStore.getInstance().getTenantBoolean(UserInfo2.getInstance(VodPlayActivity.this).user_id + recordId, false)) {
            ((RemoteDataManager) appRuntime.getManager(3)).loadStudyCertificate(null, recordId);
        } else { // 已经获取视频证书
            super.onBackPressed();
        }
    }

    @Override
    public void onCaching(boolean bufStart) {
        FLog.d("VodPlayActivity", "onCaching caching = "+bufStart);
        // Message.obtain reuses pooled messages; the boolean is boxed into obj and unboxed in the
        // handler.
        Message msg = Message.obtain();
        msg.what = MSG_CACHING_SHOW_OR_HIDE;
        msg.obj = bufStart;
        handler.sendMessage(msg);
    }

    @Override
    public void onChat(List<ChatMsg> msgList) {
        FLog.d("VodPlayActivity", "onChat list = "+msgList);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_chat:
                showChatTab();
                break;
            case R.id.btn_doc:
                showDocTab();
                break;
            case R.id.btn_intro:
                showIntroTab();
                break;
            case R.id.btn_qa:
                showQaTab();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the layout follows the fullScreenMode saved by onFullScreen; any other
        // orientation restores the split layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fullScreenMode == 2) {
                showVideoFullView();
            } else if (fullScreenMode == 1) {
                showVideoMode();
            }
        } else {
            showLandscapeLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_play);

        View newTitleLayout = this.findViewById(R.id.title_rl);
        titleLayout = newTitleLayout;
        initTitleBar(newTitleLayout);

        liveVideoView = findViewById(R.id.fragment_live_video);

        // When the title extra equals this fixed string, the video container is stretched to the
        // full parent height.
        if (getIntent().getStringExtra("title").equals("录像回放")) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) liveVideoView
                    .getLayoutParams();
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            liveVideoView.setLayoutParams(lp);
            liveVideoView.getParent().requestLayout();
        }

        optLayout = findViewById(R.id.layout_opt);
        contentFrame = findViewById(R.id.frame_live_content);
        docButton = findViewById(R.id.btn_doc);
        docButton.setOnClickListener(this);
        qaButton = findViewById(R.id.btn_qa);
        qaButton.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        introButton = findViewById(R.id.btn_intro);
        introButton.setOnClickListener(this);

        // The wrapper reports init, progress and stop events back to this activity through
        // OnVodPlayerListener.
        vodPlayer = new VodPlayerWrapper(this);
        vodPlayer.setOnVodPlayerListener(this);

        // The observer receives course and certificate responses; onDestroy unregisters it.
        appRuntime.registerObserver(roomCallback);

        initFragments();

        // Starts the 3-second auto-hide of the title bar and controls.
        scheduleHide();

        // Starts the load chain, which ends in respGetLiveRoom.
        requestVodInfo();
    }
    /**
     * Sets the type from the title extra and the finished state on courseInfo itself, not on a
     * copy, then returns that object, or null before loading.
     */
    public CourseInfo query() {
        CourseInfo mCourse = courseInfo;
        if (mCourse != null) {
            courseInfo.setType(getIntent().getStringExtra("title"));
            courseInfo.setState(getString(R.string.over));
        }
        return mCourse;
    }


    private ApiResponseRouter roomCallback = new ApiResponseRouter() {
        @Override
        public void respGetLiveRoom(boolean success, ApiResponse<CourseInfo> response) {
            // Stores the new course, resets the video view and binds the intro via the handler,
            // then joins the room at the current playIndex.
            CourseInfo loadedCourse = response.data;
            if (success && loadedCourse != null) {
                VodPlayActivity.this.courseInfo = loadedCourse;
                handler.sendEmptyMessage(2003);
                handler.sendEmptyMessage(MSG_LIVE_INFO);
                // Cleared before playRoom so it calls startPlayer; left true, playRoom would
                // request course info again and loop back here.
                vodLoaded = false;
                playRoom(courseInfo);
            } else {// 播放失败
                ToastUtil.showToast(VodPlayActivity.this, R.string.play_error);
            }
        }

        @Override
        public void respGetCertTemp(boolean success, ApiResponse<CertificateResponse> response) {
            if (success && response != null && response.data != null) {
                // The dialog is shown only when both the builder and its inner dialog exist;
                // otherwise the activity exits normally.
                certDialog = new CertDialog().create(VodPlayActivity.this, response.data.content);
                if (certDialog != null && certDialog.getDialog() != null) {
                    certDialog.show();
                    // Storing the flag means the next back press skips the certificate and
                    // finishes.
                    PrefStore.getInstance().putTenantBoolean(UserInfo2.getInstance(VodPlayActivity.this).user_id + recordId, true).commit();
                } else {
                    // super.onBackPressed is reached through the outer class so the activity's own
                    // override, and its certificate check, is skipped.
                    VodPlayActivity.super.onBackPressed();
                }
            } else {
                VodPlayActivity.super.onBackPressed();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the pending auto-hide message so it does not touch views after the activity is
        // gone.
        cancelHide();
        appRuntime.unregisterObserver(roomCallback);
        vodPlayer.release();
        super.onDestroy();
    }

    /**
     * True while the layout is in video mode or split mode; false while the document fills the
     * screen.
     */
    private boolean isDocMode = true;

    @Override
    public void onDocVideoSwitch() {
        // Toggles between the two full-screen layouts: from video or split mode to the doc full
        // view, and back.
        if (isDocMode) {
            showVideoFullView();
        } else {
            showVideoMode();
        }
    }

    @Override
    public void onError(int errCode) {
        FLog.d("VodPlayActivity", "onError errorCode = "+errCode);
        ToastUtil.showToast(this, getString(R.string.opt_error, errCode));
    }

    @Override
    public void onFullScreen(boolean isFull, int fullType) {
        // Reads the current orientation before any rotation is requested.
        int type = getResources().getConfiguration().orientation;
        fullScreenMode = fullType;
        if (isFull) {
            if (type == Configuration.ORIENTATION_PORTRAIT) {
                // The rotation triggers onConfigurationChanged, which applies the layout chosen by
                // the fullScreenMode stored above.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // The split layout is restored at once, before any rotation back to portrait.
            showLandscapeLayout();
            if (type == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onHideOther() {
        // Each interaction restarts the 3-second timer, then toggles: visible controls are hidden
        // now, hidden ones are shown.
        scheduleHide();
        if (!isTitleHidden()) {
            updateVideoLayout();
        } else {
            updateControlsVisibility();
        }
    }

    private boolean isTitleHidden() {
        return titleLayout.getVisibility() == View.GONE;
    }

    /*
     * @brief 显示标题栏和控制区域
     */
    private void updateControlsVisibility() {
        // In full screen, isDocMode picks which control set is restored: the video controls in
        // video mode, the doc's right menu in doc view; outside full screen it is always the video
        // controls.
        if (isTitleHidden()) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (isFullScreen()) {
            if (isDocMode) {
                videoFragment.setControlsHidden(false);
            } else {
                docFragment.setRightMenuHidden(false);
            }
        } else {
            videoFragment.setControlsHidden(false);
        }
    }

    /*
     * @brief 隐藏标题栏和控制区域
     */
    private void updateVideoLayout() {
        // Mirror of updateControlsVisibility, hiding instead of showing; the handler runs it when
        // the auto-hide message fires.
        if (!isTitleHidden()) {
            titleLayout.setVisibility(View.GONE);
        }
        if (isFullScreen()) {
            if (isDocMode) {
                videoFragment.setControlsHidden(true);
            } else {
                docFragment.setRightMenuHidden(true);
            }
        } else {
            videoFragment.setControlsHidden(true);
        }
    }

    @Override
    public void onInit(int ret, boolean isVod, int duration, List<DocInfo> docInfoList) {
        FLog.d("VodPlayActivity", "onInit result = "+ret+" haveVideo = "+isVod+" duration = "+duration +" list = "+docInfoList);
        // Marks playback started, hides the doc view when documents exist, and passes the duration
        // to the video fragment.
        handler.sendEmptyMessage(MSG_SHOW_TYPE_LIVE);
        if (docInfoList != null && !docInfoList.isEmpty()) {
            handler.sendEmptyMessage(2001);
        }
        Message msg = Message.obtain();
        msg.what = MSG_ON_VIDEO_DURATION;
        msg.obj = duration;
        handler.sendMessage(msg);
        // Completes a wrap-around: when the first room initialises after the last one ended, it is
        // paused rather than played on.
        if (pausePending && playIndex == 0) {
            vodPlayer.pause();
        }
    }

    @Override
    public void onLayoutSet(int i, int i1) {

    }

    @Override
    public void onPageSize(int pageId, int nWidth, int nHeight) {
        FLog.d("VodPlayActivity", "onPageSize position = "+pageId+" w = "+nWidth +" h = "+nHeight);
    }

    @Override
    public void onPlayPause() {
        FLog.d("VodPlayActivity", "onPlayPause");
        handler.sendEmptyMessage(MSG_ON_PLAY_PAUSE);
    }

    @Override
    public void onPlayResume() {
        FLog.d("VodPlayActivity", "onPlayResume");
        // Resuming also clears any loading indicator left by caching or by onPlayStop.
        handler.sendEmptyMessage(MSG_SHOW_TYPE_LIVE);
        Message msg = Message.obtain();
        msg.what = MSG_CACHING_SHOW_OR_HIDE;
        msg.obj = Boolean.FALSE;
        handler.sendMessage(msg);
    }

    @Override
    public void onPlayStop() {
        FLog.d("VodPlayActivity", "onPlayStop");
        // Loading and seek-start are shown while the next room is fetched; the current player is
        // paused first.
        Message msg = Message.obtain();
        msg.what = MSG_CACHING_SHOW_OR_HIDE;
        msg.obj = Boolean.TRUE;
        handler.sendMessage(msg);
        handler.sendEmptyMessage(MSG_ON_SEEK_START);
        vodPlayer.pause();

        playIndex++;
        CourseInfo.RoomInfo room = getRoomInfo(playIndex);
        if (room != null) {
            // playRoom sees vodLoaded true and re-requests course info; respGetLiveRoom then plays
            // the incremented playIndex.
            playRoom(courseInfo);
        } else {
            handler.sendEmptyMessage(MSG_ON_SEEK_STOP);
        }
    }

    @Override
    public void onPosition(int millTime) {
        // Each position report in milliseconds becomes the video fragment's progress, through the
        // handler.
        Message msg = Message.obtain();
        msg.what = MSG_ON_DOC_JUMP;
        msg.obj = millTime;
        handler.sendMessage(msg);
    }

    @Override
    public void onAudioLevel(int nLevel) {

    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> broadCastMsg) {

    }

    @Override
    public void onHandUp() {

    }

    @Override
    public void onRecordInfo(long startTime, long endTime, long recordTime) {

    }

    @Override
    public void onVote(boolean vote) {

    }

    @Override
    public void onSeek(int position) {
        FLog.d("VodPlayActivity", "onSeek position = "+position);
    }

    @Override
    public void onVideoSize(int position, int width, int height) {
        FLog.d("VodPlayActivity", "onVideoSize position = "+position);
    }

    @Override
    public void onVideoStart() {
        FLog.d("VodPlayActivity", "onVideoStart");
    }

    @Override
    public void onChatCensor(String srcMsg, String destMsg) {

    }

    @Override
    public void onDocInfo(List<DocInfo> docInfos) {

    }

    @Override
    public void onVodDetail(VodObject vodObject) {
        FLog.d("VodPlayActivity", "onVodDetail vodObj = "+vodObject);
    }

    @Override
    public void onVodErr(int errcode) {
        FLog.d("VodPlayActivity", "onVodErr errCode = "+errcode);
        ToastUtil.showToast(this, getString(R.string.play_error, errcode));
    }

    @Override
    public void onVodObject(String vodId) {
        FLog.d("VodPlayActivity", "onVodObject vodId = "+vodId);
        // The vod id from the room join is stored, recorded for the current room, then played
        // right away.
        this.vodId = vodId;
        saveRoomName(vodId);
        playVideo();
    }

    /**
     * Shows the document fragment with its right menu over the whole content area, hiding the
     * video and the tab bar; isDocMode becomes false.
     */
    private void showVideoFullView() {
        isDocMode = false;
        if (docFragment != null) {
            FragmentTransaction ft = fragmentManager5.beginTransaction();
            docFragment.showDoc();
            // 隐藏右边导航按钮
            docFragment.setRightMenuHidden(false);
            ft.show(docFragment).commit();
        }
        videoFragment.hideVideo();
        contentFrame.setVisibility(View.VISIBLE);
        optLayout.setVisibility(View.GONE);
        liveVideoView.setVisibility(View.GONE);
    }

    /**
     * Shows only the video, which takes the remaining space with weight 1; all tab fragments and
     * the tab bar are hidden.
     */
    private void showVideoMode() {
        isDocMode = true;
        hideFragments();
        videoFragment.showVideo();
        optLayout.setVisibility(View.GONE);
        liveVideoView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) liveVideoView
                .getLayoutParams();
        lp.weight = 1;
        liveVideoView.setLayoutParams(lp);
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }

    /**
     * Does nothing without a course, or when playIndex has no room; otherwise it either reloads
     * course info or joins the room at playIndex.
     */
    private void playRoom(CourseInfo course) {
        if (course != null) {
            if (vodLoaded) {
                requestVodInfo();
            } else {
                CourseInfo.RoomInfo roomInfo = getRoomInfo(playIndex);
                if (roomInfo != null) {
                    // Host and uid come from the course; room number, token and k come from the
                    // room; the nickname comes from the signed-in user.
                    startPlayer(course.getGensee_host(), roomInfo.getRoom_number(), roomInfo.getStudent_client_token(), UserInfo2.getInstance(this).getPersonName(), course.getUid(), roomInfo.getK());
                }
            }
        }
    }

    private void startPlayer(String serverAddr, String roomName, String joinPwd, String userName, long userId, String k) {
        // Joins a training-type room; the wrapper answers asynchronously through onVodObject with
        // the id to play.
        InitParam initParam = new InitParam();
        initParam.setDomain(serverAddr);
        initParam.setNumber(roomName);
        initParam.setNickName(userName);
        initParam.setUserId(userId);
        initParam.setJoinPwd(joinPwd);
        initParam.setServiceType(ServiceType.TRAINING);
        initParam.setK(k);
        vodPlayer.getVodObject(initParam);
    }

    public void playVideo() {
        // Plays with this activity as the VOD play listener, so onInit, onPosition and onPlayStop
        // arrive here.
        vodPlayer.play(vodId, this, "", false);
        vodLoaded = true;
    }

    private void requestVodInfo() {
        // recordId is refreshed from the intent on each request; onBackPressed and the certificate
        // key both use it.
        recordId = getIntent().getLongExtra("id", 0);
        // A live id of 0, meaning the extra is absent, is sent as null.
        long liveId = getIntent().getLongExtra("live_id", 0);
        ((RemoteDataManager) appRuntime.getManager(3)).loadLiveUrl(recordId, liveId == 0? null: liveId);
    }

    private IntroFragment introFragment;
    private VodQaFragment qaFragment;
    private VodChatFragment chatFragment;
    private DocFragment docFragment;

    /**
     * Switching to the current fragment is a no-op. Otherwise the current one is hidden, the
     * target is shown or added, and the doc view's own visibility follows when the doc tab is on
     * either side.
     */
    private void switchFragment(BaseFragment fragment) {
        if (fragment != currentFragment) {
            FragmentTransaction ft = fragmentManager5.beginTransaction();
            if (currentFragment == docFragment) {
                docFragment.hideDoc();
            }
            if (fragment == docFragment) {
                docFragment.showDoc();
            }
            ft.hide(currentFragment);
            // Lazily created fragments are not yet attached, so the first switch adds them to the
            // content frame instead of showing them.
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.frame_live_content,
                        fragment);
            }
            currentFragment = fragment;
            ft.commit();
        }
    }

    private BaseFragment currentFragment;

    /**
     * Cancelling first keeps at most one auto-hide pending, so the 3000 ms always counts from the
     * latest call.
     */
    private void scheduleHide() {
        cancelHide();
        handler.sendEmptyMessageDelayed(1001, 3000);
    }

    private void cancelHide() {
        handler.removeMessages(1001);
    }
}
