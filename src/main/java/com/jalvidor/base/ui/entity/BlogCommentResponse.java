package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Reply to a post or comment: its id, or the refused words and the message.
 */
public class BlogCommentResponse extends BaseEntity {
    public long blog_id;
    /**
     * All fields are public and stay as parsed; absent ones keep Java's defaults, null or zero.
     */
    public java.util.List<String> data;
    public String message;
}
