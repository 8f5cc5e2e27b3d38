/*
 * Shows unread announcements in a scrolling marquee with a position counter such as (2/5).
 * onHeadlinesLoaded replaces the shared headlines list, feeds it to the marquee and shows the
 * module; the marquee's position callback keeps the counter current. Tapping an item opens that
 * announcement's detail page, and the more link opens the notice list.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.AnnouncementMessage;
import com.jalvidor.base.common.entity.UnreadMessagesEntity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.view.marqueeview.MarqueeView;
import com.jalvidor.ms.R;
import marquee.MarqueeAnimationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条.
 */

public class HeadlineModule extends HomeModule {

    private MarqueeView marqueeView;
    /**
     * Its order must match what the marquee shows, because click positions and the counter both
     * index into it.
     */
    private List<AnnouncementMessage> headlines = new ArrayList<>();
    private TextView indexText;

    public HeadlineModule(Activity activity, View rootView) {
        super(activity, rootView);
    }

    @Override
    protected void bindListeners() {
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int index, TextView textView) {
                // The marquee's index is used directly as a position in headlines.
                AnnouncementMessage message = headlines.get(index);
                NoticeDetailWebActivity.launchBackRefresh(activity, Integer.toString(message.item_id));
            }
        });

        rootView.findViewById(R.id.tv_headline_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageNoticeActivity.launchBackRefresh(activity, MessageNoticeActivity.NOTICE);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        marqueeView = rootView.findViewById(R.id.marquee_view);
        indexText = rootView.findViewById(R.id.tv_index);

        marqueeView.setAnimationCallback(new MarqueeAnimationCallback() {
            @Override
            public void onPositionChanged(int pos) {
                // The marquee position is zero-based, so position 2 with 5 headlines shows (3/5).
                indexText.setText("(" + (pos + 1) + "/" + headlines.size() + ")");
            }
        });
    }

    public void refreshHeadlines() {
        courseManager.getWithinWeekUnread(1, 5);
    }

    public void onHeadlinesLoaded(boolean result, UnreadMessagesEntity entity) {
        if (result) {
            // Headlines are replaced only on a successful, non-empty result. On failure or with no
            // items the module hides, and the old list stays in memory.
            if (entity != null && entity.items != null && entity.items.size() > 0) {
                headlines.clear();
                headlines.addAll(entity.items);
                marqueeView.showItems(headlines);
                // A single headline gets its counter here; with more items, the text is set only
                // by onPositionChanged.
                if (headlines.size() == 1) {
                    indexText.setText("(1/1)");
                }
                show();
                return;
            }
        }

        hide();
    }
}
