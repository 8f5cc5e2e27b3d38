/*
 * Models one page of review tasks with the same layout as the other list results: an empty custom
 * section, paging counters and the task rows. The nested types are static, so each can be created
 * on its own and attached through the outer setters, which store values without copying or checks.
 */
package com.jalvidor.base.common.entity;

import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;

public class ReviewListResult extends BaseEntity {

    private ReviewCustomInfo custom;

    private ReviewPageInfo page;

    /**
     * Null until setItems runs; getItems returns this very list, so callers share it.
     */
    private List<ReviewTask> items;


    public ReviewCustomInfo getCustom() {
        return custom;
    }

    public List<ReviewTask> getItems() {
        return items;
    }

    public ReviewPageInfo getPage() {
        return page;
    }

    public void setCustom(ReviewCustomInfo custom) {
        this.custom = custom;
    }

    public void setItems(List<ReviewTask> items) {
        this.items = items;
    }

    public void setPage(ReviewPageInfo page) {
        this.page = page;
    }

    /**
     * Declares no fields and adds nothing beyond BaseEntity.
     */
    public static class ReviewCustomInfo extends BaseEntity {
    }

    /**
     * Counters default to 0 and are not validated; total_page is stored independently of
     * total_size.
     */
    public static class ReviewPageInfo extends BaseEntity{
        private int current_index;
        private int current_size;
        private int total_page;
        private int total_size;

        public int getCurrent_index() {
            return current_index;
        }

        public int getCurrent_size() {
            return current_size;
        }

        public int getTotal_page() {
            return total_page;
        }

        public int getTotal_size() {
            return total_size;
        }

        public void setCurrent_index(int current_index) {
            this.current_index = current_index;
        }

        public void setCurrent_size(int current_size) {
            this.current_size = current_size;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public void setTotal_size(int total_size) {
            this.total_size = total_size;
        }
    }

    /**
     * One review task with an id, a title and wait_review_count, an int that reads 0 when never
     * set.
     */
    public static class ReviewTask extends BaseEntity {
            private int id;
            private String title;
            private int wait_review_count;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            /**
             * Plain int getter; no bound or sign is enforced on the count.
             */
            public int getWait_review_count() {
                return wait_review_count;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setWait_review_count(int wait_review_count) {
                this.wait_review_count = wait_review_count;
            }
    }
}
