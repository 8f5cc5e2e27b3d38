/*
 * Base for the live-room fragments. onCreateView is final: it inflates getLayoutId() without
 * attaching the result to the container, then passes the root to initView before returning it.
 * LiveDelegate is the delegate type the subclasses use to reach the player and to report user
 * actions to the host.
 */
package app.live.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.ui.fragment.BaseFragment;
import com.gensee.wrap.IPlayer;

public abstract class BaseLiveFragment<T> extends BaseFragment<T> {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView);


    public interface LiveDelegate {
        IPlayer getPlayer();

        boolean isFullScreen();

        void onFullScreen(boolean isFullScreen, int screen_time);

        void onHandUp();

        long getLiveUserId();

        void onHideOther();

        void onVote(boolean isVoting);

        void onDocVideoSwitch();

    }
}
