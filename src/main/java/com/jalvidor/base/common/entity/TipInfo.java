/*
 * Holds a tip string and a boolean flag; the flag's accessors are isBoolean and setBoolean, not
 * named after mBoolean.
 */
package com.jalvidor.base.common.entity;

public class TipInfo extends BaseEntity {

    private boolean mBoolean;
    private String tip;

    public String getTip() {
        return tip;
    }

    public boolean isBoolean() {
        return mBoolean;
    }

    public void setBoolean(boolean aBoolean) {
        mBoolean = aBoolean;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
