/*
 * Carries a blog post's receivers, text, gold amount, share flag, photo attachments and tag ids as
 * public fields.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class BlogPostEntity extends BaseEntity {

    public String[] receivers;
    public String content;
    public int gold;
    public int is_share_blog;
    public List<UploadPhoto> attachments;
    public List<Integer> tag_ids;// 类型
}
