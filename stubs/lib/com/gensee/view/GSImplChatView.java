// Stand-in for the Gensee SDK's GSImplChatView: a live room's 聊天 list. There is no Gensee live service here:
// it lists what this user sends, marked as not delivered.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

public class GSImplChatView extends FrameLayout {
    private final ArrayAdapter<String> sent;
    private long userId;

    public GSImplChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sent = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(sent);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** Shows only this user's own messages: the only ones here anyway. */
    public void onLimitMySelf() {
    }

    public void onSendMessage(String text) {
        sent.add(text + "（未送达：没有直播服务）");
    }
}
