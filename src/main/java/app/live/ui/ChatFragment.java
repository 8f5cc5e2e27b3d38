/*
 * Binds the player's chat view. initView sets the live user id on it and registers it with the
 * delegate's player. After that, sending text and toggling the self-limit go straight to that
 * view.
 */
package app.live.ui;

import android.view.View;

import com.jalvidor.ms.R;
import com.gensee.view.GSImplChatView;

public class ChatFragment extends BaseLiveFragment<BaseLiveFragment.LiveDelegate> {

    private GSImplChatView chatView;
    private boolean limited = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_chat;
    }

    @Override
    public void initView(final View rootView) {
        chatView = (GSImplChatView) rootView.findViewById(R.id.gsChatView);
        chatView.setUserId(mDelegate.getLiveUserId());
        mDelegate.getPlayer().setGSChatView(chatView);
    }

    public boolean isLimited() {
        return limited;
    }

    /**
     * The local flag flips together with the view's own limit toggle. Before initView nothing
     * changes, so the flag and the view stay in step.
     */
    public void toggleLimit() {
        if (chatView != null) {
            limited = !limited;
            chatView.onLimitMySelf();
        }
    }

    public void sendMessage(String text) {
        if (chatView != null) {
            chatView.onSendMessage(text);
        }
    }
}
