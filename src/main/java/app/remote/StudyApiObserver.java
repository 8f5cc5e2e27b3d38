/*
 * Routes every reply from manager 5 to one typed hook by matching the action string against
 * StudyManager's path constants. The object is cast only when it has the expected type; otherwise
 * the hook gets null, so hooks must handle null even when success is true. All hooks are empty by
 * default, so a subclass overrides only the ones it needs.
 */
package app.remote;

import com.jalvidor.base.common.entity.BaseResponse;
import com.jalvidor.base.common.entity.LoginResponseEn;
import com.jalvidor.base.common.entity.ResultEn;
import com.jalvidor.lib.core.BusinessObserver;

/**
 * Observer of StudyManager (manager 5): each reply goes to the hook of its request. The
 * supervision token itself arrives through ApiResponseRouter (manager 3), so onToken is only a
 * hook for subclasses.
 */
public abstract class StudyApiObserver implements BusinessObserver {

    @Override
    public int[] deliveryByManager() {
        return new int[] {5};
    }

    @Override
    public void onResponse(boolean success, String action, Object obj) {
        // Actions that match no constant fall through silently. Only STUDY_LOG expects a ResultEn;
        // the other three expect a BaseResponse.
        if (StudyManager.HEARTBEAT.equals(action)) {
            onHeartbeat(success, obj instanceof BaseResponse ? (BaseResponse) obj : null);
        } else if (StudyManager.STUDY_END.equals(action)) {
            onStudyEnd(success, obj instanceof BaseResponse ? (BaseResponse) obj : null);
        } else if (StudyManager.STUDY_LOG.equals(action)) {
            onStudyLog(success, obj instanceof ResultEn ? (ResultEn) obj : null);
        } else if (StudyManager.CHECK_CODE.equals(action)) {
            onCheckCode(success, obj instanceof BaseResponse ? (BaseResponse) obj : null);
        }
    }

    public void onToken(boolean success, LoginResponseEn response) {}

    public void onHeartbeat(boolean success, BaseResponse response) {}

    public void onStudyEnd(boolean success, BaseResponse response) {}

    public void onStudyLog(boolean success, ResultEn response) {}

    public void onCheckCode(boolean success, BaseResponse response) {}
}
