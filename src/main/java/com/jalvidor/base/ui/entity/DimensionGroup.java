/*
 * Models a group of examination items together with the group's own settings: name, description,
 * show type, maximum dimension and ids. The group keeps its items in smdList as ExaminationItem
 * objects. Each item carries scoring rules (pass line, pass type, score, percentage), attempt and
 * time limits, and face-capture flags. Both classes only store and return values, so any checks on
 * them happen in callers.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

public class DimensionGroup extends BaseEntity {

    private String desc;
    /**
     * Typed as Object, so any kind of value can be held; callers must check its runtime type
     * before using it.
     */
    private Object dimensionNumber;
    /**
     * Primitive int fields default to 0, so an id that was never set reads as 0.
     */
    private int id;
    private int maxDimension;
    private String name;
    private int showType;//展示类型
    /**
     * Object here, while ExaminationItem.tenantId is an int, so the two cannot be compared without
     * a conversion.
     */
    private Object tenantId;
    /**
     * Null until setSmdList is called; no empty list is created in advance.
     */
    private List<ExaminationItem> smdList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getDimensionNumber() {
        return dimensionNumber;
    }

    public void setDimensionNumber(Object dimensionNumber) {
        this.dimensionNumber = dimensionNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMaxDimension() {
        return maxDimension;
    }

    public void setMaxDimension(int maxDimension) {
        this.maxDimension = maxDimension;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public Object getTenantId() {
        return tenantId;
    }

    public void setTenantId(Object tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this group.
     */
    public List<ExaminationItem> getSmdList() {
        return smdList;
    }

    public void setSmdList(List<ExaminationItem> smdList) {
        this.smdList = smdList;
    }

    /**
     * Static nested, so items can be created without a DimensionGroup instance.
     */
    public static class ExaminationItem extends BaseEntity {

        private int bonusCredits;
        /**
         * chance and dueTime are ints that default to 0; nothing in this class gives 0 a special
         * meaning.
         */
        private int chance;
        private int dueTime;
        private int examinationId;
        private String examinationName;
        private String examinationType;
        private boolean faceCollectEnabled;
        /**
         * Object, unlike the two boolean face-capture flags around it, so its runtime type must be
         * checked before use.
         */
        private Object faceCollectFrequency;
        private boolean faceCollectRecognitionEnabled;
        /**
         * Kept apart from examinationId and quizId; the class stores all three ids without linking
         * them.
         */
        private int id;
        private String name;
        /**
         * The field keeps the is prefix, but the accessors are isNotScore and setNotScore, so a
         * bean-style mapper sees the property as notScore.
         */
        private boolean isNotScore;
        /**
         * passLine is an int while score and percentage are strings, so comparing a score against
         * the pass line needs a parse first.
         */
        private int passLine;
        private String passType;
        private String percentage;
        private int quizId;
        private String reviewType;
        private boolean reviewable;
        private String score;
        /**
         * smId and smType are stored as given; nothing here ties them to the enclosing group's id.
         */
        private int smId;
        private String smType;
        private int tenantId;

        public int getBonusCredits() {
            return bonusCredits;
        }

        public void setBonusCredits(int bonusCredits) {
            this.bonusCredits = bonusCredits;
        }

        public int getChance() {
            return chance;
        }

        public void setChance(int chance) {
            this.chance = chance;
        }

        public int getDueTime() {
            return dueTime;
        }

        public void setDueTime(int dueTime) {
            this.dueTime = dueTime;
        }

        public int getExaminationId() {
            return examinationId;
        }

        public void setExaminationId(int examinationId) {
            this.examinationId = examinationId;
        }

        public String getExaminationName() {
            return examinationName;
        }

        public void setExaminationName(String examinationName) {
            this.examinationName = examinationName;
        }

        public String getExaminationType() {
            return examinationType;
        }

        public void setExaminationType(String examinationType) {
            this.examinationType = examinationType;
        }

        public boolean isFaceCollectEnabled() {
            return faceCollectEnabled;
        }

        public void setFaceCollectEnabled(boolean faceCollectEnabled) {
            this.faceCollectEnabled = faceCollectEnabled;
        }

        public Object getFaceCollectFrequency() {
            return faceCollectFrequency;
        }

        public void setFaceCollectFrequency(Object faceCollectFrequency) {
            this.faceCollectFrequency = faceCollectFrequency;
        }

        public boolean isFaceCollectRecognitionEnabled() {
            return faceCollectRecognitionEnabled;
        }

        public void setFaceCollectRecognitionEnabled(boolean faceCollectRecognitionEnabled) {
            this.faceCollectRecognitionEnabled = faceCollectRecognitionEnabled;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isNotScore() {
            return isNotScore;
        }

        /**
         * Assigns without this because the parameter name differs from the field name.
         */
        public void setNotScore(boolean notScore) {
            isNotScore = notScore;
        }

        public int getPassLine() {
            return passLine;
        }

        public void setPassLine(int passLine) {
            this.passLine = passLine;
        }

        public String getPassType() {
            return passType;
        }

        public void setPassType(String passType) {
            this.passType = passType;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public int getQuizId() {
            return quizId;
        }

        public void setQuizId(int quizId) {
            this.quizId = quizId;
        }

        public String getReviewType() {
            return reviewType;
        }

        public void setReviewType(String reviewType) {
            this.reviewType = reviewType;
        }

        public boolean isReviewable() {
            return reviewable;
        }

        public void setReviewable(boolean reviewable) {
            this.reviewable = reviewable;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getSmId() {
            return smId;
        }

        public void setSmId(int smId) {
            this.smId = smId;
        }

        public String getSmType() {
            return smType;
        }

        public void setSmType(String smType) {
            this.smType = smType;
        }

        public int getTenantId() {
            return tenantId;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }
    }
}
