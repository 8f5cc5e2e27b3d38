/*
 * Plain record of one user's usage figures: whether the usage is new, whether it belongs to
 * yesterday, active time and stay time, and an optional LegacyRecordEntity. nextData lets records
 * be chained into a singly linked list.
 */
package app.helper;

import app.db.LegacyRecordEntity;

public class UpdateUploadData {
    public String userId;
    public boolean isNewUsage;
    public boolean isYesterday;
    public long timeActive;
    public long stayTime;
    public LegacyRecordEntity sessionLengthEn;
    public UpdateUploadData nextData = null;

    /**
     * The isTable argument is stored as isNewUsage. sessionLengthEn and nextData are not set here
     * and must be assigned afterwards.
     */
    public UpdateUploadData(String userId, boolean isTable, boolean isYesterday,
            long timeActive, long stayTime) {
        this.userId = userId;
        this.isNewUsage = isTable;
        this.isYesterday = isYesterday;
        this.timeActive = timeActive;
        this.stayTime = stayTime;
    }

    @Override
    public String toString() {
        return "UpdateUploadData{" +
                "userId=" + userId +
                ", isNewUsage=" + isNewUsage +
                ", isYesterday=" + isYesterday +
                ", timeActive=" + timeActive +
                ", stayTime=" + stayTime +
                ", sessionLengthEn" + sessionLengthEn +
                "}";
    }
}
