/*
 * Describes one page of enrollment records: index, size and total numbers plus a list of
 * EnrollmentItem objects, each a flat record of many fields. Every member is a private field with
 * a plain getter and setter that store and return values unchanged. There is no validation and no
 * derived value, so keeping the page numbers consistent with the list is up to whoever fills the
 * object.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class EnrollmentPage extends BaseEntity {

    /**
     * The page numbers are stored as given; nothing checks that items has at most size entries or
     * that total is at least the item count.
     */
    private int index;
    private int size;
    private int total;
    /**
     * Null until setItems is called; getItems hands back the same list reference, so changes made
     * through it show up here.
     */
    private List<EnrollmentItem> items;

    /**
     * Returns index exactly as set; whether counting starts at 0 or 1 is not fixed by this class.
     */
    public int getIndex() {
        return index;
    }

    public List<EnrollmentItem> getItems() {
        return items;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List<EnrollmentItem> items) {
        this.items = items;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A static nested class, so an EnrollmentItem can be created without an enclosing
     * EnrollmentPage.
     */
    public static class EnrollmentItem extends BaseEntity {

        /**
         * Typed as Object, as are notifyInfo, updateBy and updateTime, so callers must check the
         * runtime type before using the value.
         */
        private Object authorName;
        /**
         * createBy is an int while updateBy is an Object, so the two need different handling by
         * callers.
         */
        private int createBy;
        /**
         * Times are kept as raw strings; nothing here parses or checks them, so comparing
         * startTime with stopTime needs the caller to parse them first.
         */
        private String createTime;
        /**
         * days, hours and minutes are separate ints with no normalisation; for example, minutes
         * set to 90 stays 90 rather than becoming 1 hour and 30 minutes.
         */
        private int days;
        private String description;
        private String enrollName;
        private int enrollRule;
        private int enrollType;
        private int hours;
        private int id;
        /**
         * Like every primitive boolean field here, this is false until its setter runs.
         */
        private boolean isDelete;
        private boolean isModel;
        private int minutes;
        private boolean msgNotify;
        /**
         * needCredit and needSingle are ints, unlike the boolean needNotify, and any value is
         * accepted.
         */
        private int needCredit;
        private boolean needNotify;
        private int needSingle;
        private Object notifyInfo;
        private String pictureUrl;
        /**
         * Four independent precondition flags, each with its own getter and setter, so any
         * combination can be set.
         */
        private boolean preconditionCertificate;
        private boolean preconditionCourse;
        private boolean preconditionCredit;
        private boolean preconditionExam;
        private boolean smsNotify;
        private String startTime;
        /**
         * status, enrollRule, enrollType and userEnrollStatus are integer codes whose meanings
         * this class does not define; values pass through unchanged.
         */
        private int status;
        private String stopTime;
        private int tenantId;
        private Object updateBy;
        private Object updateTime;
        /**
         * userDeptMax, userMax, userMin and users are stored unchecked; nothing here keeps userMin
         * at or below userMax or users within that range.
         */
        private int userDeptMax;
        private int userEnrollStatus;
        private int userMax;
        private int userMin;
        private int users;

        /**
         * Returns the stored Object as is, which is null until setAuthorName runs.
         */
        public Object getAuthorName() {
            return authorName;
        }

        public int getCreateBy() {
            return createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDays() {
            return days;
        }

        public String getDescription() {
            return description;
        }

        public String getEnrollName() {
            return enrollName;
        }

        public int getEnrollRule() {
            return enrollRule;
        }

        public int getEnrollType() {
            return enrollType;
        }

        public int getHours() {
            return hours;
        }

        public int getId() {
            return id;
        }

        public int getMinutes() {
            return minutes;
        }

        public int getNeedCredit() {
            return needCredit;
        }

        public int getNeedSingle() {
            return needSingle;
        }

        public Object getNotifyInfo() {
            return notifyInfo;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public String getStopTime() {
            return stopTime;
        }

        public int getTenantId() {
            return tenantId;
        }

        public Object getUpdateBy() {
            return updateBy;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public int getUserDeptMax() {
            return userDeptMax;
        }

        public int getUserEnrollStatus() {
            return userEnrollStatus;
        }

        public int getUserMax() {
            return userMax;
        }

        public int getUserMin() {
            return userMin;
        }

        public int getUsers() {
            return users;
        }

        /**
         * Named isIsDelete because the is prefix is added in front of the field name isDelete;
         * isIsModel follows the same pattern.
         */
        public boolean isIsDelete() {
            return isDelete;
        }

        public boolean isIsModel() {
            return isModel;
        }

        public boolean isMsgNotify() {
            return msgNotify;
        }

        public boolean isNeedNotify() {
            return needNotify;
        }

        public boolean isPreconditionCertificate() {
            return preconditionCertificate;
        }

        public boolean isPreconditionCourse() {
            return preconditionCourse;
        }

        public boolean isPreconditionCredit() {
            return preconditionCredit;
        }

        public boolean isPreconditionExam() {
            return preconditionExam;
        }

        public boolean isSmsNotify() {
            return smsNotify;
        }

        public void setAuthorName(Object authorName) {
            this.authorName = authorName;
        }

        public void setCreateBy(int createBy) {
            this.createBy = createBy;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEnrollName(String enrollName) {
            this.enrollName = enrollName;
        }

        public void setEnrollRule(int enrollRule) {
            this.enrollRule = enrollRule;
        }

        public void setEnrollType(int enrollType) {
            this.enrollType = enrollType;
        }

        public void setHours(int hours) {
            this.hours = hours;
        }

        /**
         * Stores any int, including zero or a negative value.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public void setIsModel(boolean isModel) {
            this.isModel = isModel;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }

        public void setMsgNotify(boolean msgNotify) {
            this.msgNotify = msgNotify;
        }

        public void setNeedCredit(int needCredit) {
            this.needCredit = needCredit;
        }

        public void setNeedNotify(boolean needNotify) {
            this.needNotify = needNotify;
        }

        public void setNeedSingle(int needSingle) {
            this.needSingle = needSingle;
        }

        public void setNotifyInfo(Object notifyInfo) {
            this.notifyInfo = notifyInfo;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public void setPreconditionCertificate(boolean preconditionCertificate) {
            this.preconditionCertificate = preconditionCertificate;
        }

        public void setPreconditionCourse(boolean preconditionCourse) {
            this.preconditionCourse = preconditionCourse;
        }

        public void setPreconditionCredit(boolean preconditionCredit) {
            this.preconditionCredit = preconditionCredit;
        }

        public void setPreconditionExam(boolean preconditionExam) {
            this.preconditionExam = preconditionExam;
        }

        public void setSmsNotify(boolean smsNotify) {
            this.smsNotify = smsNotify;
        }

        /**
         * Accepts any string, including null or empty, without comparing it to stopTime.
         */
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }

        public void setUpdateBy(Object updateBy) {
            this.updateBy = updateBy;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserDeptMax(int userDeptMax) {
            this.userDeptMax = userDeptMax;
        }

        public void setUserEnrollStatus(int userEnrollStatus) {
            this.userEnrollStatus = userEnrollStatus;
        }

        public void setUserMax(int userMax) {
            this.userMax = userMax;
        }

        public void setUserMin(int userMin) {
            this.userMin = userMin;
        }

        public void setUsers(int users) {
            this.users = users;
        }
    }
}
