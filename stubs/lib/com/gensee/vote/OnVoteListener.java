// Stand-in for the Gensee SDK's OnVoteListener: a room's vote events.
package com.gensee.vote;

public interface OnVoteListener {
    void onVotePublish(VotePlayerGroup group);

    void onVotePublishResult(VotePlayerGroup group);

    void onVoteSubmitRet(int result);

    void onVotePostUrl(String url, long userId);
}
