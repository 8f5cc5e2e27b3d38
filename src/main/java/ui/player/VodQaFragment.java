/*
 * Loads the vod Q&A layout, gives its GsVodQaView the delegate's live user id and registers it
 * with the delegate's player through setGSQaView.
 */
package ui.player;

import android.view.View;

import com.jalvidor.ms.R;
import com.gensee.view.GsVodQaView;
import com.gensee.wrap.IPlayer;

import app.live.ui.BaseLiveFragment;

public class VodQaFragment extends BaseLiveFragment<BaseLiveFragment.LiveDelegate> {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_vod_qa;
    }

    @Override
    public void initView(View view) {
        GsVodQaView gsQaView = (GsVodQaView) view.findViewById(R.id.vod_qa_view);
        IPlayer player = mDelegate.getPlayer();
        // The user id is set on the view before the view is handed to the player.
        gsQaView.setUserId(mDelegate.getLiveUserId());
        player.setGSQaView(gsQaView);
    }
}
