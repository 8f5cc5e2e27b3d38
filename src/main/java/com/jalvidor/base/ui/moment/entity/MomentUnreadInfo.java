/*
 * Holds three unread notice counts, one each for at mentions, comments and likes, and reports
 * whether any of them is above zero.
 */
package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 未读通告实体类.
 */
public class MomentUnreadInfo extends BaseEntity{

    private int un_read_like_notice_count;
    private int un_read_comment_notice_count;
    private int un_read_at_notice_count;

    /**
     * Despite the "has" prefix, these accessors take and return the raw counts, not booleans.
     */
    public int getHas_at_notice() {
        return un_read_at_notice_count;
    }
    public void setHas_at_notice(int un_read_at_notice_count) {
        this.un_read_at_notice_count = un_read_at_notice_count;
    }
    public int getHas_comment_notice() {
        return un_read_comment_notice_count;
    }
    public void setHas_comment_notice(int un_read_comment_notice_count) {
        this.un_read_comment_notice_count = un_read_comment_notice_count;
    }
    public int getHas_like_notice() {
        return un_read_like_notice_count;
    }
    public void setHas_like_notice(int un_read_like_notice_count) {
        this.un_read_like_notice_count = un_read_like_notice_count;
    }
    
    /**
     * Returns true when at least one count is positive. For example, counts of 0, 2 and 0 give
     * true. Zero or negative values in all three give false.
     */
    public boolean hasUnReadMessage() {
        boolean hasUnReadAt = this.getHas_at_notice() > 0;
        boolean hasUnReadComment = this.getHas_comment_notice() > 0;
        boolean hasUnReadLike = this.getHas_like_notice() > 0;
        return hasUnReadAt || hasUnReadComment || hasUnReadLike;
    }

}
