/*
 * Declares an ORMLite table whose only column is an integer key.
 */
package com.jalvidor.base.ui.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A table of the display database (eln.db) that BaseDataHelper creates.
 */
@DatabaseTable
public class UiRecordEntity extends BaseEntity {
    /**
     * generatedId makes the database assign the id on insert, so leave it unset before saving.
     */
    @DatabaseField(generatedId = true)
    public int id;
}
