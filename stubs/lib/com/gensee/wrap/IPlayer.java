// Stand-in for the Gensee player wrapper's IPlayer: what the live and replay tabs ask of a player.
package com.gensee.wrap;

import android.content.Context;

import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;

public interface IPlayer {
    void setGSVideoView(GSVideoView view);

    void setGSDocViewGx(GSDocViewGx view);

    void setGSChatView(GSImplChatView view);

    void setGSChatView(VodPlayerWrapper.OnChatHistoryListener view);

    void setGSQaView(GSImplQaView view);

    void setGSQaView(VodPlayerWrapper.OnQaHistoryListener view);

    void setGSVoteView(GSImplVoteView view);

    void question(String content);

    void openVideo();

    void closeVideo();

    void openMic(Context context, boolean open, OnTaskRet ret);

    void inviteAck(int type, boolean accept, OnTaskRet ret);
}
