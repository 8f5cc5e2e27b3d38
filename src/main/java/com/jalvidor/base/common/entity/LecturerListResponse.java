/*
 * One page of lecturers plus its paging details.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 讲师列表返回值
 */

public class LecturerListResponse extends BaseEntity {

    public List<LecturerEn> webLecturerUserResponseList;
    public LecturerPageInfo page;

    /**
     * Each paging value exists twice, once in snake_case and once in camelCase. They are
     * independent fields and nothing copies one set into the other.
     */
    public class LecturerPageInfo extends BaseEntity{

        public int total_record;
        public int total_page;
        public int current_index;
        public int current_record;

        public int totalRecord;
        public int totalPage;
        public int currentIndex;
        public int currentRecord;
    }
}
