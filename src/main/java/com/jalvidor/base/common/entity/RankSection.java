/*
 * Holds one ranking section: a name, description, rank type list and the RankEn entries, alongside
 * three public flags and a dimension string.
 */
package com.jalvidor.base.common.entity;

import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 排行榜
 */
public class RankSection extends BaseEntity{

    private String name;
    private String desc;
    private List<String> rankType;
    private List<RankEn> ranks;

    /**
     * These three are public fields with no accessors, unlike the private fields above, so they
     * are read and written directly.
     */
    public String rankDimension;
    public boolean open;
    public boolean isMainpage;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getRankType() {
        return rankType;
    }

    public void setRankType(List<String> rankType) {
        this.rankType = rankType;
    }

    public List<RankEn> getRanks() {
        return ranks;
    }

    public void setRanks(List<RankEn> ranks) {
        this.ranks = ranks;
    }

}
