/*
 * Pairs a blog id with its author's id, both set once by the constructor.
 */
package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class MomentBlogRef extends BaseEntity {
    public long blog_id;
    public String blog_author_id;

    public MomentBlogRef(long blogId, String authorId) {
        blog_id = blogId;
        blog_author_id = authorId;
    }
}
