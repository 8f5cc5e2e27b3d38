/*
 * Carries a comment text and a sign string together, set by the constructor but public and
 * mutable.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class CommentSign extends BaseEntity {
    public String comment;
    public String sign;

    public CommentSign(String comment, String sign) {
        this.comment = comment;
        this.sign = sign;
    }
}
