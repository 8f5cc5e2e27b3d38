/*
 * Models a resource listing as a public list of ResourceItem and a public PageInfo, plus the
 * ResourceType and SortOrder enums. The nested PageInfo and ResourceItem have getters but no
 * setters, so their private fields keep Java defaults unless they are set by reflection.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class ResourceListResult extends BaseEntity {

    /**
     * The constant names are lower case, and name() returns them exactly as written; for example,
     * doc.name() is "doc".
     */
    public enum ResourceType {
        doc, video, img, audio;
    }

    /**
     * desc is declared first, so its ordinal is 0 and the ordinal of asc is 1.
     */
    public enum SortOrder {
        desc, asc;
    }

    /**
     * A static nested class, so a PageInfo can exist without an enclosing ResourceListResult.
     */
    public static class PageInfo extends BaseEntity {
        private int current_index;
        private int current_record;
        private int total_page;
        private int total_record;

        public int getCurrent_index() {
            return current_index;
        }

        public int getCurrent_record() {
            return current_record;
        }

        public int getTotal_page() {
            return total_page;
        }

        public int getTotal_record() {
            return total_record;
        }

    }

    public static class ResourceItem extends BaseEntity {
        private List<String> attachmentTagList;
        private String author;
        private int id;
        private String theLatestTime;
        private String title;

        public List<String> getAttachmentTagList() {
            return attachmentTagList;
        }

        public String getAuthor() {
            return author;
        }

        public int getId() {
            return id;
        }

        public String getTheLatestTime() {
            return theLatestTime;
        }

        public String getTitle() {
            return title;
        }
    }

    public List<ResourceItem> items;
    public PageInfo page;
}
