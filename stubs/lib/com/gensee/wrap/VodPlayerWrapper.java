// Stand-in for the Gensee replay player wrapper: there is no Gensee service here, so looking up a
// recording reports error -1 to the listener and to the chat and Q&A history views.
package com.gensee.wrap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;

import java.util.List;

public class VodPlayerWrapper implements IPlayer {
    public static final int NO_SERVICE = -1;

    public interface OnVodPlayerListener {
        void onVodObject(String vodId);

        void onVodErr(int errCode);

        void onVodDetail(VodObject vodObject);
    }

    /** The replay chat list; it is handed this player when it is set on it. */
    public interface OnChatHistoryListener {
        void setPlayer(VodPlayerWrapper player);

        void onVodObject(String vodId);

        void onVodErr(int errCode);

        void onChat(String vodId, List<ChatMsg> msgs, int pageIndex, boolean hasMore);
    }

    /** The replay Q&A list; it is handed this player when it is set on it. */
    public interface OnQaHistoryListener {
        void setPlayer(VodPlayerWrapper player);

        void onVodObject(String vodId);

        void onVodErr(int errCode);

        void onQa(String vodId, List<QAMsg> msgs, int pageIndex, boolean hasMore);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodPlayerListener listener;
    private OnChatHistoryListener chatHistory;
    private OnQaHistoryListener qaHistory;

    public VodPlayerWrapper(Context context) {
    }

    public void setOnVodPlayerListener(OnVodPlayerListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam param) {
        handler.post(() -> {
            if (listener != null) listener.onVodErr(NO_SERVICE);
            if (chatHistory != null) chatHistory.onVodErr(NO_SERVICE);
            if (qaHistory != null) qaHistory.onVodErr(NO_SERVICE);
        });
    }

    public void play(String vodId, final VODPlayer.OnVodPlayListener playListener, String password, boolean cached) {
        handler.post(() -> playListener.onError(NO_SERVICE));
    }

    public void getChatHistory(String vodId, int pageIndex) {
        handler.post(() -> {
            if (chatHistory != null) chatHistory.onVodErr(NO_SERVICE);
        });
    }

    public void getQaHistory(String vodId, int pageIndex) {
        handler.post(() -> {
            if (qaHistory != null) qaHistory.onVodErr(NO_SERVICE);
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void seekTo(int position) {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setGSChatView(VodPlayerWrapper.OnChatHistoryListener view) {
        view.setPlayer(this);
        chatHistory = view;
    }

    @Override
    public void setGSQaView(VodPlayerWrapper.OnQaHistoryListener view) {
        view.setPlayer(this);
        qaHistory = view;
    }

    @Override
    public void setGSChatView(GSImplChatView view) {
    }

    @Override
    public void setGSQaView(GSImplQaView view) {
    }

    @Override
    public void setGSVideoView(GSVideoView view) {
    }

    @Override
    public void setGSDocViewGx(GSDocViewGx view) {
    }

    @Override
    public void setGSVoteView(GSImplVoteView view) {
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
    public void openMic(Context context, boolean open, OnTaskRet ret) {
    }

    @Override
    public void inviteAck(int type, boolean accept, OnTaskRet ret) {
    }
}
