/*
 * Passes study-arrangement hits from a combined search response to a StudyArrangeSearch fragment,
 * skipping responses whose value is not the current search key.
 */
package app.search;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.SearchHitsEn;

import app.runtime.ApiResponse;

class StudyArrangeListener extends CourseSearchFragment.CourseSearchCallback {
    final StudyArrangeSearch studyArrangeSearch;

    StudyArrangeListener(StudyArrangeSearch studyArrangeSearch) {
        // The qualified superclass constructor call makes the given fragment the enclosing
        // instance of this callback.
        studyArrangeSearch.super();
        this.studyArrangeSearch = studyArrangeSearch;
    }

    @Override
    public void respStudyArrangeList(boolean mSuccess, ApiResponse<SearchHitsEn> mResult) {

        if(!TextUtils.equals(mResult.value, studyArrangeSearch.getSearchKey())){
            return;
        }
        // A missing level in data, getData() or the study-arrangement list yields a null result
        // with the original success flag.
        if (mResult.data != null && mResult.data.getData() != null && mResult.data.getData().getStudyArrange() != null) {
            studyArrangeSearch.onSearchResult(mSuccess, mResult.data.getData().getStudyArrange());
        } else {
            studyArrangeSearch.onSearchResult(mSuccess, null);
        }
    }
}
