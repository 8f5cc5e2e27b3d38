// Stand-in for the Gensee SDK's OnPlayListener: the events of a live room.
package com.gensee.player;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

public interface OnPlayListener {
    void onJoin(int result);

    void onLeave(int reason);

    void onReconnecting();

    void onErr(int errCode);

    void onLiveInfo(LiveInfo info);

    void onLiveText(String language, String text);

    void onSubject(String subject);

    void onPublish(boolean playing);

    void onPublicMsg(BroadCastMsg msg);

    void onInvite(int type, boolean on);

    void onMicNotify(int notify);

    void onCameraNotify(int notify);

    void onAudioLevel(int level);

    void onCaching(boolean buffering);

    void onDocSwitch(int type, String docName);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoDataNotify();

    void onVideoSize(int width, int height, boolean horizontal);

    void onScreenStatus(boolean on);

    void onPageSize(int page, int width, int height);

    void onModuleFocus(int module);

    void onFileShare(int notify, String name, String url);

    void onFileShareDl(int notify, String name, String url);

    void onLottery(int notify, String text);

    void onRollcall(int timeout);

    void onRosterTotal(int total);

    void onUserJoin(UserInfo user);

    void onUserLeave(UserInfo user);

    void onUserUpdate(UserInfo user);

    void onGetUserInfo(UserInfo[] users);

    void onThirdVote(String url);

    void onRedBagTip(RewardResult result);

    void onRewordEnable(boolean reward, boolean redBag);

    void onHongbaoEnable(boolean enable);

    void onGotoPay(PayInfo info);

    void onIdcList(List<PingEntity> list);

    void onDoubleTeacherStatusChange(int status);
}
