/*
 * Holds one announcement's fields and plugs into the marquee by implementing MarqueeItem.
 */
package com.jalvidor.base.common.entity;

import marquee.MarqueeItem;
import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 公告消息实体
 */
public class AnnouncementMessage extends BaseEntity implements MarqueeItem {
    public boolean force;
    public String title;
    public String content_text;
    public int item_id;
    public int read_status;
    // 发布时间、发布人
    public String begin_time;
    public String publisher;

    /**
     * Only the title scrolls: content_text is never shown, and a null title is returned as is.
     */
    @Override
    public CharSequence marqueeMessage() {
        return title;
    }

}
