// Stand-in for the Gensee SDK's IPlayerVote: the vote part of a live player.
package com.gensee.player;

import com.gensee.vote.VotePlayerGroup;

public interface IPlayerVote extends IPlayerModule {
    boolean voteSubmit(VotePlayerGroup group);
}
