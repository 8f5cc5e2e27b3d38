/*
 * Represents one collected entry whose type string names which payload it carries, a blog or a
 * question. Nothing ties type to the payload field that is actually set, so readers must check
 * type and then read the matching getter themselves.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import com.jalvidor.base.common.entity.BaseEntity;

public class CollectedItem extends BaseEntity {

    /**
     * Expected values of type; compare them with equals, because setType accepts any string.
     */
    public static final String TYPE_BLOG = "blog";
    public static final String TYPE_QUESTION = "question";

    private long id;
    private String type;
    private MomentEn blog;
    private LGProblemEn question;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MomentEn getBlog() {
        return blog;
    }

    public void setBlog(MomentEn blog) {
        this.blog = blog;
    }

    public LGProblemEn getQuestion() {
        return question;
    }

    public void setQuestion(LGProblemEn question) {
        this.question = question;
    }

    public static final int STATUS_TOP = 1;
    public static final int STATUS_HOT = 2;
}
