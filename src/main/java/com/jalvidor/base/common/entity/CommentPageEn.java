/*
 * Holds one page of comments: a list of comment items, a PageInfoEn with paging counters and an
 * empty CustomEn slot. The outer class and both nested classes are plain holders whose getters and
 * setters only read or assign fields. The list, the page info and the custom slot stay null until
 * set. CommentItemEn carries the text, creation time, ids and display details of each comment's
 * author.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

public class CommentPageEn extends BaseEntity {

    /**
     * page : {"current_index":1,"current_record":9,"total_page":3,"total_record":21}
     */

    private List<CommentItemEn> items;
    private PageInfoEn page;

    public List<CommentItemEn> getItems() {
        return items;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up through getItems.
     */
    public void setItems(List<CommentItemEn> items) {
        this.items = items;
    }

    public PageInfoEn getPage() {
        return page;
    }

    public void setPage(PageInfoEn page) {
        this.page = page;
    }

    public static class CommentItemEn extends BaseEntity {
        private String content;
        /**
         * A raw string; no date parsing happens in this class.
         */
        private String createTime;
        /**
         * id and uid are int, so they hold values only up to 2147483647, unlike the long ids in
         * CommentEn and CommentNoticeEn.
         */
        private int id;
        private int uid;
        private String user_dept_name; // 部门名称
        private String user_head_url;  // 用户头像地址
        private String user_name;  // 用户昵称
        private boolean is_my_evaluation; // 是否是自己的评论

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUser_dept_name() {
            return user_dept_name;
        }

        public void setUser_dept_name(String user_dept_name) {
            this.user_dept_name = user_dept_name;
        }

        public String getUser_head_url() {
            return user_head_url;
        }

        public void setUser_head_url(String user_head_url) {
            this.user_head_url = user_head_url;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public boolean isIs_my_evaluation() {
            return is_my_evaluation;
        }

        public void setIs_my_evaluation(boolean is_my_evaluation) {
            this.is_my_evaluation = is_my_evaluation;
        }
    }

    /**
     * Four int counters taken as given. Nothing here checks that current_index stays within
     * total_page, or that the counts agree with each other or with the size of items.
     */
    public static class PageInfoEn extends BaseEntity {
        /**
         * current_index : 1
         * current_record : 9
         * total_page : 3
         * total_record : 21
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

    }

    /**
     * Declared after the nested classes, but it is an ordinary instance field of CommentPageEn,
     * like items and page.
     */
    private CustomEn custom;

    public CustomEn getCustom() {
        return custom;
    }

    public void setCustom(CustomEn custom) {
        this.custom = custom;
    }

    /**
     * Declares no fields of its own, so any state it has comes only from BaseEntity.
     */
    public static class CustomEn extends BaseEntity {
    }
}
