/*
 * Review values for a submission: an int boutique, a comment text, a result code and a score, each
 * with a setter and a reader.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ReviewSubmitEntity extends BaseEntity {

    private int boutique;
    private String comment;
    private int comment_result;
    /**
     * The score is a String, matching HomeworkReviewItem.score.
     */
    private String score;

    public String getComment() {
        return comment;
    }

    public int getComment_result() {
        return comment_result;
    }

    public String getScore() {
        return score;
    }

    /**
     * This returns an int despite the is prefix. JavaBeans introspection treats is-getters as
     * boolean-only, so it sees boutique as a property with a setter but no reader.
     */
    public int isBoutique() {
        return boutique;
    }

    public void setBoutique(int boutique) {
        this.boutique = boutique;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComment_result(int comment_result) {
        this.comment_result = comment_result;
    }


    public void setScore(String score) {
        this.score = score;
    }

}
