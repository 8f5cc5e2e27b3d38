/*
 * ORMLite entity for exercise_table that stores one exercise as a raw JSON string, keyed by node,
 * user, plan, course, solution and version, with a database-generated id.
 */
package app.offline.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.jalvidor.base.common.entity.BaseEntity;

import java.io.Serializable;

@DatabaseTable(tableName = "exercise_table")
public class ExerciseRecord extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -5269143026075888111L;
	
	@DatabaseField(generatedId = true)
	public int id;
	
	@DatabaseField
	public String node_id;
	
	@DatabaseField
	public String userId;
	
	@DatabaseField
	public String plan_id;
	
	@DatabaseField
	public String course_id;
	
	@DatabaseField
	public String solutionId;
	
	@DatabaseField
	public int version;
	
	@DatabaseField
	public String jsonString;
	
	public static String getTableName() {
		return "exercise_table";
	}
}
