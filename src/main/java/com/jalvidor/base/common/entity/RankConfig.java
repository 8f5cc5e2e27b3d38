/*
 * Holds ranking configuration as four sections, fragment, top, task and map, each reached through
 * its own getter and setter on the outer object. Every section is a static nested class with the
 * same set of properties: Chinese and English names, a description, an open flag, a number, a rank
 * type and a rank dimension. The sections differ in one place: fragment and map keep rankType as
 * Object, while top and task keep it as List<String>, so code reading rankType must handle the two
 * cases differently.
 */
package com.jalvidor.base.common.entity;

import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;

public class RankConfig extends BaseEntity {

    /**
     * Each section stays null until its setter runs, so reading a section of an unset object
     * through its getter yields null.
     */
    private RankFragment fragment;
    private RankTop top;
    private RankTask task;
    private RankMap map;

    public RankFragment getFragment() {
        return fragment;
    }

    public void setFragment(RankFragment fragment) {
        this.fragment = fragment;
    }

    public RankTop getTop() {
        return top;
    }

    public void setTop(RankTop top) {
        this.top = top;
    }

    public RankTask getTask() {
        return task;
    }

    public void setTask(RankTask task) {
        this.task = task;
    }

    public RankMap getMap() {
        return map;
    }

    public void setMap(RankMap map) {
        this.map = map;
    }

    /**
     * Properties are private with bean-style accessors; open uses isOpen, and open and number
     * default to false and 0 until set.
     */
    public static class RankFragment extends BaseEntity {

        private String nameCh;
        private String nameEn;
        private String desc;
        private boolean open;
        private int number;
        /**
         * Typed Object, so whatever is stored comes back uncast; a caller needs an instanceof
         * check or a cast before using it as a list or a string.
         */
        private Object rankType;
        private String rankDimension;

        public String getNameCh() {
            return nameCh;
        }

        public void setNameCh(String nameCh) {
            this.nameCh = nameCh;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Bean-style boolean getter; a section never configured reads false because the field
         * defaults to false.
         */
        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        /**
         * Returns 0 when setNumber was never called.
         */
        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        /**
         * Returns the stored object as is, with no conversion to a list.
         */
        public Object getRankType() {
            return rankType;
        }

        public void setRankType(Object rankType) {
            this.rankType = rankType;
        }

        public String getRankDimension() {
            return rankDimension;
        }

        public void setRankDimension(String rankDimension) {
            this.rankDimension = rankDimension;
        }
    }

    /**
     * Same properties as RankFragment, but rankType is a List<String> and rankDimension is
     * declared before it.
     */
    public static class RankTop extends BaseEntity {

        private String nameCh;
        private String nameEn;
        private String desc;
        private boolean open;
        private int number;
        private String rankDimension;
        private List<String> rankType;

        public String getNameCh() {
            return nameCh;
        }

        public void setNameCh(String nameCh) {
            this.nameCh = nameCh;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        /**
         * Defaults to 0, as in the other sections.
         */
        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getRankDimension() {
            return rankDimension;
        }

        public void setRankDimension(String rankDimension) {
            this.rankDimension = rankDimension;
        }

        /**
         * Returns the stored list itself, not a copy; it is null until setRankType runs.
         */
        public List<String> getRankType() {
            return rankType;
        }

        public void setRankType(List<String> rankType) {
            this.rankType = rankType;
        }
    }

    /**
     * Structurally identical to RankTop, with rankType as List<String>; the two are separate
     * types, so one cannot be passed where the other is expected.
     */
    public static class RankTask extends BaseEntity {

        private String nameCh;
        private String nameEn;
        private String desc;
        private boolean open;
        private int number;
        private String rankDimension;
        private List<String> rankType;

        public String getNameCh() {
            return nameCh;
        }

        public void setNameCh(String nameCh) {
            this.nameCh = nameCh;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getRankDimension() {
            return rankDimension;
        }

        public void setRankDimension(String rankDimension) {
            this.rankDimension = rankDimension;
        }

        /**
         * Hands back the same list that was set, so edits by the caller are seen here.
         */
        public List<String> getRankType() {
            return rankType;
        }

        public void setRankType(List<String> rankType) {
            this.rankType = rankType;
        }
    }

    /**
     * Mirrors RankFragment field for field, keeping rankType as Object rather than a list.
     */
    public static class RankMap extends BaseEntity {

        private String nameCh;
        private String nameEn;
        private String desc;
        private boolean open;
        private int number;
        /**
         * Accepts any value through setRankType, so the stored type depends entirely on who set
         * it.
         */
        private Object rankType;
        private String rankDimension;

        public String getNameCh() {
            return nameCh;
        }

        public void setNameCh(String nameCh) {
            this.nameCh = nameCh;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public Object getRankType() {
            return rankType;
        }

        /**
         * Stores the argument without any type check.
         */
        public void setRankType(Object rankType) {
            this.rankType = rankType;
        }

        public String getRankDimension() {
            return rankDimension;
        }

        public void setRankDimension(String rankDimension) {
            this.rankDimension = rankDimension;
        }
    }
}
