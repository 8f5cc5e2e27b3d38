// Stand-in for the Gensee SDK's AbsChatImpl: the chat of a live room; with no live service here,
// a message sent goes nowhere.
package com.gensee.fastsdk.ui.holder.chat;

public abstract class AbsChatImpl {
    public void sendPublicMsg(String text, String richText) {
    }
}
