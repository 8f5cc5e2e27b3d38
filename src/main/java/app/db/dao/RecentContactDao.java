/*
 * Stores and reads recent-contact rows per owner through an ORMLite DAO taken from the shared
 * database helper. save keeps one row per owner and user pair, and listByOwner returns one owner's
 * rows newest first.
 */
package app.db.dao;

import android.content.Context;

import com.jalvidor.base.common.db.BaseDataHelper;
import com.jalvidor.base.ui.moment.entity.MomentLatestContact;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecentContactDao {

	Dao<MomentLatestContact, Integer> dao;

	public RecentContactDao(Context context) {

		try {
			dao = BaseDataHelper.getInstance(context).getDao(MomentLatestContact.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void save(MomentLatestContact latestContact) {
		try {
			// Deleting any matching owner and user row first keeps the pair unique, because
			// createOrUpdate on its own matches rows only by id.
			DeleteBuilder<MomentLatestContact, Integer> delBuilder = dao.deleteBuilder();
			delBuilder.where().eq("ownerId", latestContact.getOwnerId()).and().eq("userId", latestContact.getUserId());
			delBuilder.delete();
			dao.createOrUpdate(latestContact);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<MomentLatestContact> listByOwner(String id) {
		List list = new ArrayList<MomentLatestContact>();
		try {
			QueryBuilder<MomentLatestContact, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("ownerId", id);
			// Descending order puts the most recent contact first, with at most 10 rows.
			queryBuilder.orderBy("lastContactTime", false).limit((long) 10);
			// If the query throws, the empty list created above is returned, so a failure gives an
			// empty list rather than null.
			list = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
