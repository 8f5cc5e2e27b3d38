/*
 * Signs in as a user with ranking data, waits for the home page's ranking card to show its first
 * name and opens the full ranking list through the card's "more" link. The list's header carries
 * the user's own place, checked once it loads. Choosing a department in the picker screen ends
 * that screen and reloads the list for that department alone.
 */
package com.jalvidor.base.ui.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.ui.activity.AddFocusedDepartmentActivityForRanking;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.StudyRankingListActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 18: the ranking card of the home page shows the top three, and its "more" opens the ranking
 * list with the user's own place above it; a department chosen in the filter narrows the list.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Test
    public void rankingCardOpensTheListAndADepartmentNarrowsIt() {
        HomeActivity home = AppDriver.signIn("robot", "robot123");
        // The card is built after the home data arrives, so the first name view is awaited until
        // it is shown and holds the expected user.
        AppDriver.await(() -> {
            TextView first = home.findViewById(R.id.tv_name_study_ranking_1);
            return first != null && first.isShown() && "演示用户".contentEquals(first.getText()) ? true : null;
        }, "the ranking card");

        home.findViewById(R.id.tv_study_ranking_more).performClick();
        StudyRankingListActivity ranking = AppDriver.next(StudyRankingListActivity.class);
        ListView list = ranking.findViewById(R.id.lv_study_ranking);
        // Both visibility and a count of three are required, since the list can be hidden while it
        // loads.
        AppDriver.await(() -> list.getVisibility() == View.VISIBLE && HomeLists.items(list).getCount() == 3 ? true : null, "the ranking list");
        assertEquals("新学员", ((RankEn) HomeLists.items(list).getItem(1)).user_name);
        // Child 0 of the list is its header row, which holds the user's own rank text.
        TextView mine = list.getChildAt(0).findViewById(R.id.tv_my_rank);
        AppDriver.await(() -> "第3名".contentEquals(mine.getText()) ? true : null, "the user's place");

        ranking.findViewById(R.id.tv_dep_choose).performClick();
        AddFocusedDepartmentActivityForRanking departments = AppDriver.next(AddFocusedDepartmentActivityForRanking.class);
        ListView tree = departments.findViewById(R.id.treeViewDepartment);
        // The picker's tree is awaited until two department rows are laid out.
        AppDriver.await(() -> tree.getChildCount() == 2 ? true : null, "the departments");
        tree.getChildAt(1).findViewById(R.id.relLayout).performClick();
        // The picker closes itself as soon as a department is tapped, without a confirm step.
        assertTrue(departments.isFinishing());
        // With one department chosen the ranking shrinks from three entries to one.
        AppDriver.await(() -> HomeLists.items(list).getCount() == 1 ? true : null, "the department's ranking");
        assertEquals("销售部", ((TextView) ranking.findViewById(R.id.tv_dep_choose)).getText().toString());
    }
}
