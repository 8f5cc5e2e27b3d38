/*
 * Holds a total and a list of categories, each carrying an id, a title, a ScoreItem list and a
 * checked flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

public class CategoryListEn extends BaseEntity {
    public int total;
    public List<CategoryEn> list;

    public static class CategoryEn extends BaseEntity{
        public int id;
        public String title;
        public List<ScoreItem> content;
        public boolean isChecked;

        /**
         * Leaves content null and isChecked false.
         */
        public CategoryEn(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }
}
