/*
 * Holds the user's level profile: name and avatar, current level with its name and the next
 * level's name, experience and gold as longs, and study credit with its status. Each value has a
 * plain getter and setter with no derivation, so any progress figure, such as exp against max_exp,
 * is computed by callers.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class UserLevelInfo extends BaseEntity {

    private String header_url;//用户头像
    private String person_name;//用户姓名
    private int level;//等级
    private long exp;//当前经验值
    private long gold;//当前金币数量
    private String level_name;//当前等级名称
    private String next_level_name; //下一级等级
    private double credit;//学习积分
    private boolean credit_status;//学习积分状态
    /**
     * Paired with exp; nothing here checks that exp stays at or below it, or that it is nonzero.
     */
    private long max_exp; //最大经验
    /**
     * A double like credit, so credit measured against it can be fractional.
     */
    private double max_credit; //最大综合学分

    public double getCredit() {
        return credit;
    }

    public long getExp() {
        return exp;
    }

    public long getGold() {
        return gold;
    }

    public String getHeader_url() {
        return header_url;
    }

    public int getLevel() {
        return level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public double getMax_credit() {
        return max_credit;
    }

    public long getMax_exp() {
        return max_exp;
    }

    public String getNext_level_name() {
        return next_level_name;
    }

    public String getPerson_name() {
        return person_name;
    }

    /**
     * Returns the stored flag, which is false when never set.
     */
    public boolean isCredit_status() {
        return credit_status;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setCredit_status(boolean credit_status) {
        this.credit_status = credit_status;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setMax_credit(double max_credit) {
        this.max_credit = max_credit;
    }

    public void setMax_exp(long max_exp) {
        this.max_exp = max_exp;
    }

    public void setNext_level_name(String next_level_name) {
        this.next_level_name = next_level_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }
}
