/*
 * ORMLite entity for offline_course_class_list that keeps the course description JSON and an
 * offline status string for one user's course within a plan and solution at a given version. The
 * id is generated on insert.
 */
package app.offline.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 
 * @hide	离线课程描数据库操作
 */
@DatabaseTable(tableName = "offline_course_class_list")
public class OfflineCourseClassList extends BaseEntity{
	@DatabaseField(generatedId = true)
	public int id;	//主键
	@DatabaseField
	public String planId;
	@DatabaseField
	public String solutionId;
	@DatabaseField
	public String courseId;
	@DatabaseField
	public String userId;
	@DatabaseField
	public String status;	//离线状态
	@DatabaseField
	public String offlineJson;	//课程描述json数据
	@DatabaseField
	public int version;	//课程版本号
	
	/**
	 * ORMLite uses this no-argument constructor when reading rows.
	 */
	public OfflineCourseClassList(){
		
	}
	public OfflineCourseClassList(String planId, String solutionId, String courseId, String userId, 
			String status,String offlineJson, int version) {
			this.planId = planId;
			this.solutionId = solutionId;
			this.courseId = courseId;
			this.userId = userId;
			this.status = status;
			this.offlineJson = offlineJson;
			this.version = version;
	}
	
	public static String getTableName() {
		return "offline_course_class_list";
	}
}
