/*
 * An ORMLite table row whose public fields map one to one to columns; id is generated by the
 * database on insert, so new records leave it unset.
 */
package app.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A user's app usage on one day (active count and online time), kept in the ORMLite database and
 * uploaded with statistics/loginStatistics/add.
 */
@DatabaseTable
public class LegacyRecordEntity extends BaseEntity {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String user_id;
    @DatabaseField
    public String statistics_date;
    /**
     * The same day is also kept as a number next to the text date.
     */
    @DatabaseField
    public long statistics_date_long;
    @DatabaseField
    public int active_count;
    @DatabaseField
    public long online_time;
    @DatabaseField
    public long last_active_time;
}
