// Stand-in for the Gensee SDK's IPlayerModule: a part of a live player (votes, chat, ...).
package com.gensee.player;

public interface IPlayerModule {
}
