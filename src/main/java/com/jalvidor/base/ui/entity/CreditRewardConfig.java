/*
 * Maps each credit-earning event, such as sign-in, course, exam or training pass, posts, likes and
 * birthdays, to a CreditReward giving the amounts of credit, experience, gold and lottery it
 * grants.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.io.Serializable;

public class CreditRewardConfig extends BaseEntity implements Serializable {
    public CreditReward birthday_bless;
    public CreditReward birthday_welfare;
    public CreditReward blog_comment_first_every_day;
    public CreditReward blog_first_every_day;
    public CreditReward blog_like_first_every_day;
    public CreditReward course_evaluation;
    public CreditReward course_pass;
    public CreditReward entry_anniversary;
    public CreditReward exam_pass;
    public CreditReward question_answer_first;
    public CreditReward question_answer_first_every_day;
    public CreditReward question_first;
    public CreditReward question_first_every_day;
    public CreditReward question_like_first;
    public CreditReward question_like_first_every_day;
    public CreditReward signin;
    public CreditReward signin_all; // 签到总积分.
    public CreditReward train_pass;
    public CreditReward upgrade; // 升级

    /**
     * Amounts granted for one event; credit is a double, so it can be fractional, while exp, gold
     * and lottery are whole numbers.
     */
    public static class CreditReward extends BaseEntity implements Serializable {
        public double credit;
        public int exp;
        public int gold;
        public int lottery;

        /**
         * True when at least one of the four amounts is above zero, e.g. credit 0.5 alone is
         * enough; all zeros or negatives count as no reward.
         */
        public boolean hasReward(){
            return exp > 0 || lottery > 0 || gold > 0 || credit > 0 ? true : false;

        }
    }
}
