/*
 * Holds one member-level discount for a merchandise item. The fields are public and also wrapped
 * by getters and setters, so both routes read and write the same values.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class MemberDiscount extends BaseEntity {

    /**
     * discount is text while discountFee is a long, and no method derives one from the other.
     */
    public String discount;
    public long discountFee;
    public String levelName;
    public int memberLevel;
    public int merchandiseId;

    public String getDiscount() {
        return discount;
    }

    public long getDiscountFee() {
        return discountFee;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public int getMerchandiseId() {
        return merchandiseId;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountFee(long discountFee) {
        this.discountFee = discountFee;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setMerchandiseId(int merchandiseId) {
        this.merchandiseId = merchandiseId;
    }
}
