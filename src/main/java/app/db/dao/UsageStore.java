/*
 * Keeps one usage-statistics row per user per calendar day in an ORMLite table. buildRecord reads
 * the stored row for an event's user and day and returns an updated copy without writing it.
 * saveUsageRecord writes a prepared row carried in data.sessionLengthEn, updating the matched row
 * or creating a new one. Both methods look rows up by user_id plus the yyyy-MM-dd string from
 * formatDate. They must therefore derive that string from the same timeActive value to reach the
 * same row.
 */
package app.db.dao;

import com.jalvidor.base.common.db.BaseDataHelper;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.db.LegacyRecordEntity;

import app.helper.UpdateUploadData;

public class UsageStore {

	Dao<LegacyRecordEntity, Integer> dao;

	public UsageStore() {
		try {
			dao = BaseDataHelper.getInstance(BaseApplication.getInstance()).getDao(LegacyRecordEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats in the device's default time zone, so the day a timestamp falls on depends on that
	 * zone. A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
	 */
	public static String formatDate(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return sdf.format(new Date(date));
	}

	public void saveUsageRecord(UpdateUploadData data) {
		if (data == null) {
			return;
		}
		// Without a prepared row there is nothing to write, so the call returns before touching
		// the database.
		if (data.sessionLengthEn == null) {
			return;
		}
		String statisticsDate = formatDate(data.timeActive);
		FLog.d("SessionLength", "addUsageRecord() " + data.toString());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", data.userId);
		map.put("statistics_date", statisticsDate);
		try {
			// The first row matching this user and day is overwritten field by field from the
			// prepared row. Its own id is kept, so update changes it in place instead of adding a
			// duplicate.
			List<LegacyRecordEntity> enList = dao.queryForFieldValues(map);
			if (null != enList && enList.size() > 0) {
				LegacyRecordEntity en = enList.get(0);
				en.statistics_date = data.sessionLengthEn.statistics_date;
				en.statistics_date_long = data.sessionLengthEn.statistics_date_long;
				en.user_id = data.sessionLengthEn.user_id;
				en.active_count = data.sessionLengthEn.active_count;
				en.last_active_time = data.sessionLengthEn.last_active_time;
				en.online_time = data.sessionLengthEn.online_time;

				int ret = dao.update(en);
				FLog.d("SessionLength", "addUsageRecord() update en:" + statisticsDate + " active=" + en.active_count + " online=" + en.online_time + " return=" + ret);
			} else {
				// No row exists yet for this user and day, so the prepared row is inserted as it
				// is.
				int ret = dao.create(data.sessionLengthEn);
				FLog.d("SessionLength", "addUsageRecord() create en:" + statisticsDate + " active=" + data.sessionLengthEn.active_count + " online=" + data.sessionLengthEn.online_time + " return=" + ret);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteByUser(String id) {
		try {
			DeleteBuilder<LegacyRecordEntity, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("user_id", id);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<LegacyRecordEntity> queryByUser(String id) {
		List<LegacyRecordEntity> list = null;
		try {
			// Because the exception is swallowed, a failed query returns null here, not an empty
			// list.
			list = dao.queryBuilder().where().eq("user_id", id).query();
		} catch (SQLException e) {
		}
		return list;
	}


	/**
	 * Only reads from the database and persists nothing, and data must be non-null. Example: a
	 * stored row with active_count 2 and online_time 30, plus a new-usage event with stayTime 5,
	 * returns 3 and 35.
	 */
	public LegacyRecordEntity buildRecord(UpdateUploadData data){
		String statisticsDate = formatDate(data.timeActive);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", data.userId);
		map.put("statistics_date", statisticsDate);
		List<LegacyRecordEntity> enList = null;
		try {
			enList = dao.queryForFieldValues(map);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		LegacyRecordEntity en = null;
		if (null != enList && enList.size() > 0) {
			en = enList.get(0);
			// Only a new usage raises the day's count and moves the stored timestamp to this
			// event. Stay time is added in either case.
			if (data.isNewUsage) {
				en.active_count++;
				en.statistics_date_long = data.timeActive;
			}
			en.online_time = en.online_time +data.stayTime;
		} else {
			en = new LegacyRecordEntity();
			en.statistics_date = statisticsDate;
			en.statistics_date_long = data.timeActive ;
			if (data.isNewUsage){
				en.active_count = 1;
			}
			else{
				en.active_count = 0;
			}
			// A new row gets at least 1 for online time. A stayTime of 0 stores 1, and a stayTime
			// of 7 stores 7.
			en.online_time = data.stayTime > 1 ? data.stayTime : 1;
			en.user_id = data.userId;
		}
		return en;
	}
}
