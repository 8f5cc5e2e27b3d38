// Stand-in for the Gensee SDK's VODPlayer: only its playback events are used.
package com.gensee.media;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public class VODPlayer {
    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int width, int height);

        void onPageSize(int position, int width, int height);

        void onAudioLevel(int level);

        void onCaching(boolean caching);

        void onChat(List<ChatMsg> msgs);

        void onDocInfo(List<DocInfo> docInfos);

        void onVideoStart();

        void onBroadCastMsg(List<BroadCastMsg> msgs);

        void onSeek(int position);

        void onRecordInfo(long startTime, long endTime, long recordTime);

        void onChatCensor(String source, String censored);

        void onLayoutSet(int layout, int position);

        void onError(int errCode);
    }
}
