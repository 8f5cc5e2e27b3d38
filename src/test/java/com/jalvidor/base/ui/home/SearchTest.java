package com.jalvidor.base.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;

/**
 * Job 15: the search bar of the home tab searches the user's study arrangement and the elective
 * courses for a keyword, counting each in its tab; an empty keyword is refused. The home grid's
 * course catalogue lists the classifications.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static SearchCourseActivity openSearch(HomeActivity home) {
        home.findViewById(R.id.txtSearchHint).performClick();
        return AppDriver.next(SearchCourseActivity.class);
    }

    /** Opens the course catalogue from the home grid once its first column lists the classifications. */
    private static SearchCourseActivity openCatalogue(HomeActivity home) {
        GridView grid = home.findViewById(R.id.gd_navigation);
        AppDriver.await(() -> grid.getAdapter().getCount() == 5 ? true : null, "the navigation grid");
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 0);
        SearchCourseActivity catalogue = AppDriver.next(SearchCourseActivity.class);
        View column = ((ViewGroup) catalogue.findViewById(R.id.ll_multiple_class)).getChildAt(0);
        AppDriver.await(() -> column.isShown() && AppDriver.texts(column).contains("安全生产") ? true : null, "the catalogue's first column");
        return catalogue;
    }

    /** Searches for 安全 and hands back the tabs once the study plan tab counts its one result. */
    private static ViewPager searchForSafety(SearchCourseActivity search) {
        EditText keyword = search.findViewById(R.id.search_edittext);
        keyword.setText("安全");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ViewPager tabs = search.findViewById(R.id.tab_pager);
        AppDriver.await(() -> "学习计划(1)".contentEquals(tabs.getAdapter().getPageTitle(0)) ? true : null, "the search results");
        return tabs;
    }

    @Test
    public void keywordSearchFillsBothTabsAndAnEmptyOneIsRefused() {
        HomeActivity home = AppDriver.signIn();
        SearchCourseActivity search = openSearch(home);
        EditText keyword = search.findViewById(R.id.search_edittext);
        long sent = AppDriver.requests("studyArrange/search-all-study");

        keyword.setText(" ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AppDriver.requests("studyArrange/search-all-study"));

        ViewPager tabs = searchForSafety(search);
        assertEquals("选修(2)", tabs.getAdapter().getPageTitle(1).toString());

        // the course catalogue of the home grid shows the first level of classifications in its first column
        search.finish();
        openCatalogue(home);
    }

    /** A category of the catalogue lists its courses in its study plan and elective tabs. */
    @Test
    public void aCategoryListsItsCoursesInBothTabs() {
        SearchCourseActivity catalogue = openCatalogue(AppDriver.signIn());
        ListView column = (ListView) ((ViewGroup) catalogue.findViewById(R.id.ll_multiple_class)).getChildAt(0);
        column.performItemClick(column.getAdapter().getView(2, null, column), 2, 0);
        SearchCourseByClassificationActivity category = AppDriver.next(SearchCourseByClassificationActivity.class);

        View tabs = category.findViewById(R.id.tab_pager);
        AppDriver.await(() -> AppDriver.texts(tabs).containsAll(Arrays.asList("客户沟通技巧", "投诉处理")) ? true : null, "the courses of both tabs");
    }

    /** A category whose courses fail to load offers retry, and retry asks for them again. */
    @Test
    public void aCategoryThatFailsToLoadOffersRetry() {
        SearchCourseActivity catalogue = openCatalogue(AppDriver.signIn());
        ListView common = catalogue.findViewById(R.id.lv_common_rank);
        View fire = AppDriver.await(() -> {
            for (int i = 0; i < common.getChildCount(); i++) {
                if (AppDriver.texts(common.getChildAt(i)).contains("消防安全")) return common.getChildAt(i);
            }
            return null;
        }, "the common categories");
        fire.performClick();
        SearchCourseByClassificationActivity category = AppDriver.next(SearchCourseByClassificationActivity.class);

        View retry = AppDriver.await(() -> {
            View button = category.findViewById(R.id.empty_retry_btn);
            return button != null && button.isShown() ? button : null;
        }, "the retry");
        retry.performClick();
        AppDriver.await(() -> AppDriver.requests("studyArrange/search-by-classification-all-study") == 2 ? true : null, "the second load");
    }

    @Test
    public void aDeletedHistoryKeywordStaysDeleted() {
        HomeActivity home = AppDriver.signIn();
        SearchCourseActivity search = openSearch(home);
        searchForSafety(search);
        ((EditText) search.findViewById(R.id.search_edittext)).setText("");
        ListView history = search.findViewById(R.id.list_history);
        AppDriver.await(() -> history.getChildCount() == 2 ? true : null, "the keyword and the clear row");
        history.getChildAt(0).findViewById(R.id.imgDelete).performClick();

        // the search screen opened again lists no history
        search.finish();
        SearchCourseActivity again = openSearch(home);
        assertEquals(0, ((ListView) again.findViewById(R.id.list_history)).getAdapter().getCount());
    }
}
