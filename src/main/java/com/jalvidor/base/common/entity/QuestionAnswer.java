/*
 * An answer to one question: its text, the question's id and author id, and photo attachments.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class QuestionAnswer extends BaseEntity {
    public long question_id;
    public String question_author_id;
    public String content;
    public List<UploadPhoto> attachments;
}
