/*
 * One saved search keyword per row of the ORMLite table SCSearchHistoryEn, keyed by a generated id
 * and carrying a user id, the keyword and a long time value.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SCSearchHistoryEn")
public class SearchHistoryEn extends BaseEntity {
    /**
     * generatedId makes ORMLite assign the id when the row is created, so new rows should leave it
     * at its default of 0.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String userId;
    @DatabaseField
    public String keyWord;
    @DatabaseField
    public long time;
}
