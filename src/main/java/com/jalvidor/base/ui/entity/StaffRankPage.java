/*
 * Holds one page of a staff ranking: a list of StaffRankItem rows, a PageInfo with paging
 * counters, and the current user's rank info. items, page and user_rank_info are public and also
 * have accessors, while hasValue is private. PageInfo keeps each counter twice, once in camelCase
 * and once in snake_case, with separate accessors. Neither setter writes the other field, so a
 * reader must use the spelling the data was filled in with.
 */
package com.jalvidor.base.ui.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class StaffRankPage extends BaseEntity {

    public List<StaffRankItem> items;
    public PageInfo page;
    public UserRankInfoEn user_rank_info;
    /**
     * Private flag, false until set, and read only through isHasValue.
     */
    private boolean hasValue;

    /**
     * The parameter is named item, but the whole list reference is stored, not copied.
     */
    public void setItems(List<StaffRankItem> item) {
        this.items = item;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }


    public List<StaffRankItem> getItems() {
        return items;
    }

    public UserRankInfoEn getUser_rank_info() {
        return user_rank_info;
    }

    public void setUser_rank_info(UserRankInfoEn user_rank_info) {
        this.user_rank_info = user_rank_info;
    }

    /**
     * Paging counters kept in two separate spellings; for example, setTotalPage(5) leaves
     * getTotal_page() at 0.
     */
    public static class PageInfo extends BaseEntity {

        /**
         * camelCase counters, each 0 until set.
         */
        private int currentIndex;
        private int currentRecord;
        private int totalPage;
        private int totalRecord;

        /**
         * snake_case counters, stored apart from the camelCase ones above.
         */
        private int current_index;
        private int current_record;
        private int total_page;
        private int total_record;


        public int getCurrent_index() {
            return current_index;
        }

        public void setCurrent_index(int current_index) {
            this.current_index = current_index;
        }

        public int getCurrent_record() {
            return current_record;
        }

        public void setCurrent_record(int current_record) {
            this.current_record = current_record;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public int getTotal_record() {
            return total_record;
        }

        public void setTotal_record(int total_record) {
            this.total_record = total_record;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public int getCurrentRecord() {
            return currentRecord;
        }

        public void setCurrentRecord(int currentRecord) {
            this.currentRecord = currentRecord;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getTotalRecord() {
            return totalRecord;
        }

        public void setTotalRecord(int totalRecord) {
            this.totalRecord = totalRecord;
        }
    }


    /**
     * One ranking row; id and staffId are both strings and are stored separately.
     */
    public static class StaffRankItem extends BaseEntity {

        private String id;
        /**
         * duration is a long, while the two plan counts are ints.
         */
        private long duration;
        private String photo;
        /**
         * The plan counts are stored as given. A completion ratio such as 3 of 4 needs a cast
         * before dividing, since int 3 / 4 is 0, and a planCount of 0 must be handled.
         */
        private int planCompleteCount;
        private int planCount;
        private String staffId;
        private String staffDepart;
        private String staffCode;
        private String staffName;

        public int getPlanCount() {
            return planCount;
        }

        public void setPlanCount(int planCount) {
            this.planCount = planCount;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getPlanCompleteCount() {
            return planCompleteCount;
        }

        public void setPlanCompleteCount(int planCompleteCount) {
            this.planCompleteCount = planCompleteCount;
        }

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public String getStaffDepart() {
            return staffDepart;
        }

        public void setStaffDepart(String staffDepart) {
            this.staffDepart = staffDepart;
        }

        public String getStaffCode() {
            return staffCode;
        }

        public void setStaffCode(String staffCode) {
            this.staffCode = staffCode;
        }

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }
    }
}
