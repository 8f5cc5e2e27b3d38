/*
 * Holds the fields of a comment to post on a blog, set directly through public fields with no
 * accessors or checks.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import java.util.ArrayList;

public class CommentRequest extends BaseEntity {
    public long blog_id;
    public String blog_author_id;
    public String content;
    public String reply_to_user_id;
    public ArrayList<String> receivers;
    /**
     * This is a boxed Long, so unlike the primitive blog_id it can be left null.
     */
    public Long reply_comment_id;
}
