/*
 * Holds one ranking row: the rank, user and department ids and names, a same_rank value, a photo
 * url, and an amount with its description. Every value is a string. Every field is public and also
 * has a getter and a setter that only read or assign it, so direct field writes and setter calls
 * have the same effect.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class RankEn extends BaseEntity {
    /**
     * Rank is a string, so sorting by it compares text: "10" sorts before "9" unless it is parsed
     * first.
     */
    public String rank;
    public String user_id;
    public String user_name;
    public String dept_id;
    public String dept_name;
    public String same_rank;
    public String photo_url;

    /**
     * amount and amountDesc are declared apart from the other fields but behave the same way:
     * public, with plain accessors.
     */
    public String amount;
    public String amountDesc;

    public String getAmount() {
        return amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public String getDept_id() {
        return dept_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getRank() {
        return rank;
    }

    public String getSame_rank() {
        return same_rank;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSame_rank(String same_rank) {
        this.same_rank = same_rank;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
