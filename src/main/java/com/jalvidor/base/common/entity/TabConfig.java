/*
 * Holds two string lists for course list tabs. The getters and setters return and store the very
 * lists given.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

//课程列表tab配置
public class TabConfig extends BaseEntity {

    /**
     * Both lists stay null until they are set.
     */
    private List<String> mul_str;
    private List<String> tab_str;

    public List<String> getMul_str() {
        return mul_str;
    }

    public List<String> getTab_str() {
        return tab_str;
    }

    public void setMul_str(List<String> mul_str) {
        this.mul_str = mul_str;
    }

    public void setTab_str(List<String> tab_str) {
        this.tab_str = tab_str;
    }

}
