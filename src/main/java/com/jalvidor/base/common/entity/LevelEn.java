/*
 * Holds a user's points and the previous, current and next levels with their names and point
 * bounds, every value kept as a String, so numeric comparisons need parsing first.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class LevelEn extends BaseEntity {
    public String uid;
    public String points;
    public String preLevel;
    public String preLevelName;
    public String preDownPoint;
    public String curLevel;
    public String curLevelName;
    public String curUpPoint;
    public String curDownPoint;
    public String nextLevel;
    public String nextLevelName;
    public String nextUpPoint;
    public String nextDownPoint;
}
