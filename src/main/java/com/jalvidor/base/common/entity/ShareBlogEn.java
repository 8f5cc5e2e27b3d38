/*
 * Carries the text of a micro-post together with a flag for also sharing it as learning; the
 * constructor sets both.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ShareBlogEn extends BaseEntity {
    // 微贴内容
    public String content;
    // 是否分享学习
    public boolean is_share_blog;

    public ShareBlogEn(String content, boolean is_share_blog) {
        this.content = content;
        this.is_share_blog = is_share_blog;
    }
}
