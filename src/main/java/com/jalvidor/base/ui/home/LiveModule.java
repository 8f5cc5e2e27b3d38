/*
 * Shows live rooms in a scrolling marquee with a position counter. onLivesLoaded shows the module,
 * replaces the shared lives list and gives it to the marquee, and the marquee's position callback
 * keeps the counter current. Tapping a room opens its detail page, and the more link opens the
 * live list.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.base.view.marqueeview.LiveMarqueeLayout;
import com.jalvidor.base.view.marqueeview.MarqueeLayout;
import com.jalvidor.ms.R;
import marquee.MarqueeAnimationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播模块.
 */

public class LiveModule extends HomeModule {

    private LiveMarqueeLayout<LiveRoom> marqueeLayout;
    /**
     * Click positions and the counter both index into this list, so its order must match the
     * marquee's items.
     */
    private List<LiveRoom> lives = new ArrayList<>();
    private TextView indexText;

    public LiveModule(Activity activity, View rootView) {
        super(activity, rootView);
    }

    @Override
    protected void bindListeners() {
        marqueeLayout.setOnItemClickListener(new MarqueeLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View layout) {
                // The marquee position maps directly onto lives.
                LiveRoom room = lives.get(pos);
                LiveDetailActivity.launcher(activity, room.getName(), room.getId(), false);
            }
        });

        rootView.findViewById(R.id.tv_live_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveActivity.launch(activity, "live");
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        marqueeLayout = rootView.findViewById(R.id.marquee_view);
        indexText = rootView.findViewById(R.id.tv_index);

        marqueeLayout.setAnimationCallback(new MarqueeAnimationCallback() {
            @Override
            public void onPositionChanged(int pos) {
                // The marquee position is zero-based, so position 0 with 4 rooms shows (1/4).
                indexText.setText("(" + ((pos + 1)) + "/" + lives.size() + ")");
            }
        });
    }

    public void refreshLives() {
        studyManager.loadLiveIndex(1, 10);
    }

    public void onLivesLoaded(boolean result, List<LiveRoom> rooms) {
        if (result) {
            // The module is shown before the items are set, and the counter starts at (1/N) for
            // any count. On failure or an empty result the module hides without clearing the
            // previous rooms.
            if (rooms != null && rooms.size() > 0) {
                show();
                lives.clear();
                lives.addAll(rooms);
                marqueeLayout.setItems(lives);
                indexText.setText("(1/" + lives.size() + ")");
                return;
            }
        }

        hide();
    }
}
