/*
 * Loads the vod chat layout, gives its GsVodChatView the delegate's live user id and registers it
 * with the delegate's player through setGSChatView.
 */
package ui.player;

import android.view.View;

import com.jalvidor.ms.R;
import com.gensee.view.GsVodChatView;

import app.live.ui.BaseLiveFragment;

public class VodChatFragment extends BaseLiveFragment<BaseLiveFragment.LiveDelegate> {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_vod_chat;
    }

    @Override
    public void initView(View view) {
        GsVodChatView vodChatView = (GsVodChatView) view.findViewById(R.id.vod_chat_view);
        vodChatView.setUserId(mDelegate.getLiveUserId());
        mDelegate.getPlayer().setGSChatView(vodChatView);
    }
}
