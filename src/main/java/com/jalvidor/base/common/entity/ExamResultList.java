/*
 * Models one page of exam results as three parts: an empty custom section, paging counters and the
 * list of result rows. Each part is a static nested class, so it can be built on its own and set
 * into the outer object through the setters. Nothing here links the counters to the list;
 * total_page and total_size are stored as given and not checked against items.size().
 */
package com.jalvidor.base.common.entity;

import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;

public class ExamResultList extends BaseEntity {

    /**
     * Stays null until setCustom is called.
     */
    private ExamCustomInfo custom;

    private ExamPageInfo page;

    /**
     * getItems returns this list itself, not a copy, so changes a caller makes to it show up in
     * this object; it is null until setItems runs.
     */
    private List<ExamResult> items;


    public ExamCustomInfo getCustom() {
        return custom;
    }

    public List<ExamResult> getItems() {
        return items;
    }

    public ExamPageInfo getPage() {
        return page;
    }

    public void setCustom(ExamCustomInfo custom) {
        this.custom = custom;
    }

    public void setItems(List<ExamResult> items) {
        this.items = items;
    }

    public void setPage(ExamPageInfo page) {
        this.page = page;
    }

    /**
     * Has no fields of its own, so it carries only what BaseEntity declares.
     */
    public static class ExamCustomInfo extends BaseEntity {
    }

    /**
     * Paging counters kept as plain ints, each 0 until set; no method relates current_index to
     * total_page.
     */
    public static class ExamPageInfo extends BaseEntity{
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
     * One exam result row; score, score_type and qualified are strings, while id and status are
     * ints that default to 0.
     */
    public static class ExamResult extends BaseEntity {
            private String create_time;
            private int id;
            private String qualified;
            private String score;
            private String score_type;
            private int status;
            private String title;


            public String getCreate_time() {
                return create_time;
            }

            public int getId() {
                return id;
            }

            public String getQualified() {
                return qualified;
            }

            public String getScore() {
                return score;
            }

            public String getScore_type() {
                return score_type;
            }

            public int getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setQualified(String qualified) {
                this.qualified = qualified;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setScore_type(String score_type) {
                this.score_type = score_type;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

    }
}
