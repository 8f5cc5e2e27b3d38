/*
 * Holds three unread notice counts, plus an id and the author's name, avatar URL and numeric id.
 */
package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class MomentNoticeSummary extends BaseEntity{

    public int un_read_at_notice_count;
    public int un_read_comment_notice_count;
    public int un_read_like_notice_count;
    public long id;
    public String author_name;
    public String author_header_url;
    public int author_id;
}
