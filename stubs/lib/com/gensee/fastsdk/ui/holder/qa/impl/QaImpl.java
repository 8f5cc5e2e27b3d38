// Stand-in for the Gensee SDK's QaImpl: the questions asked in a live room.
package com.gensee.fastsdk.ui.holder.qa.impl;

import com.gensee.entity.qa.RtQaMsg;

import java.util.ArrayList;
import java.util.List;

public class QaImpl {
    private final List<RtQaMsg> msgs = new ArrayList<>();

    public void addMsg(RtQaMsg msg) {
        msgs.add(msg);
    }
}
