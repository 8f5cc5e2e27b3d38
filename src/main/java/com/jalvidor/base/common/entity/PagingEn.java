/*
 * Holds the current page index and size and the total page and item counts as ints.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class PagingEn extends BaseEntity {
    public int current_index;
    public int current_size;
    public int total_page;
    public int total_size;
}
