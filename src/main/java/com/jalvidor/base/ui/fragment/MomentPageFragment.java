/*
 * Course list page that loads its data by asking the RemoteDataManager for hottest optional
 * courses, page by page, limited to the child ids of courseId when one is set.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.lib.base.BaseApplication;

import app.runtime.AppRuntime2;
import app.course.study.ArrangeIdUtils;
import app.remote.RemoteDataManager;

import java.util.ArrayList;
import java.util.List;

public class MomentPageFragment extends CourseListFragment {

	@Override
	protected void loadData() {
		this.appRuntime = (AppRuntime2) BaseApplication.getInstance().getAppRuntime();
		RemoteDataManager manager = (RemoteDataManager) appRuntime
				.getManager(3);
		// A courseId of 0 sends an empty id list; otherwise ArrangeIdUtils derives the child ids
		// from courseList.
		List<Long> courses = this.courseId == 0 ? new ArrayList<Long>()
				: ArrangeIdUtils.getChildIds(this.courseId, this.courseList);
		manager.loadHottestOptionalCourses(pageIndex, 20, courses, false);
	}
}
