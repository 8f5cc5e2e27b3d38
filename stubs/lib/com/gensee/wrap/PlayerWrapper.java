// Stand-in for the Gensee live player wrapper: there is no Gensee live service here, so joining a
// room reports "call failed" (8) and every request reports failure.
package com.gensee.wrap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.player.OnPlayListener;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;

public class PlayerWrapper implements IPlayer {
    public static final int JOIN_CALL_FAILED = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void join(Context context, InitParam param, final OnPlayListener listener) {
        handler.post(() -> listener.onJoin(JOIN_CALL_FAILED));
    }

    public void leave() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release(Context context) {
        handler.removeCallbacksAndMessages(null);
    }

    public void handUp(boolean up, OnTaskRet ret) {
        fail(ret);
    }

    public void audioSet(boolean mute) {
    }

    @Override
    public void openMic(Context context, boolean open, OnTaskRet ret) {
        fail(ret);
    }

    @Override
    public void inviteAck(int type, boolean accept, OnTaskRet ret) {
        fail(ret);
    }

    @Override
    public void question(String content) {
    }

    @Override
    public void openVideo() {
    }

    @Override
    public void closeVideo() {
    }

    @Override
    public void setGSVideoView(GSVideoView view) {
    }

    @Override
    public void setGSDocViewGx(GSDocViewGx view) {
    }

    @Override
    public void setGSChatView(GSImplChatView view) {
    }

    @Override
    public void setGSChatView(VodPlayerWrapper.OnChatHistoryListener view) {
    }

    @Override
    public void setGSQaView(GSImplQaView view) {
    }

    @Override
    public void setGSQaView(VodPlayerWrapper.OnQaHistoryListener view) {
    }

    @Override
    public void setGSVoteView(GSImplVoteView view) {
    }

    private void fail(final OnTaskRet ret) {
        if (ret != null) handler.post(() -> ret.onTaskRet(false, -1, "no live service"));
    }
}
