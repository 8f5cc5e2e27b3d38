/*
 * ORMLite entity for the course_download_info table that tracks one course download for a user:
 * source url, total size, bytes downloaded so far, download state, local path and creation time.
 * The full constructor starts a record at zero bytes in TOSTART state and gets its path from the
 * DownloadController singleton.
 */
package app.offline.db;

import com.jalvidor.base.service.download.DownloadState;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.jalvidor.base.common.entity.BaseEntity;
import app.download.DownloadController;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "course_download_info")
public class CourseDownloadInfo extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 2734616350866435129L;
	
	@DatabaseField(generatedId = true)
	public int id; // 主键
	@DatabaseField
	public String userId;
	@DatabaseField
	public String planId;
	@DatabaseField
	public String planName;
	@DatabaseField
	public String solutionId;
	@DatabaseField
	public String courseId;
	@DatabaseField
	public String courseName;
	@DatabaseField
	public String url;
	@DatabaseField
	public long size;
	@DatabaseField
	public long downloaded;
	@DatabaseField
	public DownloadState downloadState;
	@DatabaseField
	public int version;
	
	@DatabaseField
	public String path;
	
	@DatabaseField
	public String imageUrl;
	
	@DatabaseField
	public long time;
	
	/**
	 * ORMLite uses this no-argument constructor to build instances when reading rows.
	 */
	public CourseDownloadInfo(){
		
	}

	/**
	 * FINISHED, PAUSED and STOPPED count as stopped; any other state, including a null one,
	 * returns false.
	 */
	public boolean isStopped(){
		if (downloadState == DownloadState.FINISHED || 
			downloadState == DownloadState.PAUSED ||
			downloadState == DownloadState.STOPPED
			) {
			return true;
		}
		return false;
	}
	
	
	// 这里设置下载目录
	public CourseDownloadInfo(String userId, String planId, String planName, 
			String solutionId, String courseId, String courseName, String url, 
			long size, int version, String imageUrl) {
		this.userId = userId;
		this.planId = planId;
		this.planName = planName;
		this.solutionId = solutionId;
		this.courseId = courseId;
		this.courseName = courseName;
		this.url = url;
		this.size = size;
		this.downloaded = 0L;
		this.downloadState = DownloadState.TOSTART;
		this.version = version;
		// The path is computed only once, from userId, courseId and version; changing those fields
		// later does not update it.
		this.path = DownloadController.getInstance().getDownloadDir(userId, 
				courseId, version);
		this.imageUrl = imageUrl;
		
		// Epoch milliseconds at construction, the same value System.currentTimeMillis() would
		// give.
		this.time = new Date().getTime();
	}
	
	public static String getTableName() {
		return "course_download_info";
	}
}
