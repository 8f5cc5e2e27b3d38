/*
 * Binds a list view found by id inside the given parent to an adapter over an internal course
 * list; setCourses replaces that list with at most maxCount of the given courses and refreshes the
 * adapter.
 */
package widget;

import android.view.View;
import android.widget.ListView;

import app.adapter.CommonCourseAdapter;

import com.gensee.fastsdk.util.GenseeUtils;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "guess you like" course list of the home tab: shows at most maxCount recommended courses,
 * each opening its detail screen.
 */
public class GuessLikeHelper {
    private final ListView listView;
    private final int maxCount;
    private final List<CommonCourseEn> courses = new ArrayList<>();
    private final CommonCourseAdapter adapter = new CommonCourseAdapter(courses);

    public GuessLikeHelper(View parent, int maxCount) {
        this.maxCount = maxCount;
        listView = parent.findViewById(R.id.lv_guess_like);
        listView.setAdapter(adapter);
    }

    public void setVisibility(int visibility) {
        listView.setVisibility(visibility);
    }

    public void setCourses(List<CommonCourseEn> list) {
        courses.clear();
        // With maxCount 3, a list of 5 keeps the first 3 and a list of 2 keeps both; addAll copies
        // the elements, so the caller's list is not held.
        courses.addAll(list.subList(0, Math.min(maxCount, list.size())));
        adapter.notifyDataSetChanged();
        // The list sits inside the scrolling home page, so it is sized to its rows.
        GenseeUtils.setListViewHeightBasedOnChildren(listView, maxCount);
    }
}
