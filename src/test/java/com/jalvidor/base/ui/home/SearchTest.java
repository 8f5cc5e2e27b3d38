package com.jalvidor.base.ui.home;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;

/**
 * Job 15: the search bar of the home tab searches the user's study arrangement and the elective
 * courses for a keyword, counting each in its tab; an empty keyword is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void keywordSearchFillsBothTabsAndAnEmptyOneIsRefused() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.txtSearchHint).performClick();
        SearchCourseActivity search = AppDriver.next(SearchCourseActivity.class);
        EditText keyword = search.findViewById(R.id.search_edittext);
        long sent = AppDriver.requests("studyArrange/search-all-study");

        keyword.setText(" ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AppDriver.requests("studyArrange/search-all-study"));

        keyword.setText("安全");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ViewPager tabs = search.findViewById(R.id.tab_pager);
        AppDriver.await(() -> "学习计划(1)".contentEquals(tabs.getAdapter().getPageTitle(0)) ? true : null, "the search results");
        assertEquals("选修(2)", tabs.getAdapter().getPageTitle(1).toString());
    }
}
