/*
 * The global search gets a fresh list of result fragments from here, in a fixed order that starts
 * with the combined results and ends with attachments.
 */
package registry;

import app.search.AnswerSearchFragment;
import app.search.AttachmentSearchFragment;
import app.search.CourseContentSearch;
import app.search.ElectiveSearch;
import app.search.KnowledgeSearch;
import app.search.MicroblogSearch;
import app.search.MultipleSearchFragment;
import app.search.QuestionSearch;
import app.search.SearchFragment;
import app.search.StudyArrangeSearch;
import app.search.TopicGroupSearch;
import app.search.UserSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * The search result pages of the global search, one per search type. Each call builds new
 * fragments, since a fragment can be added to one screen only.
 */
public class SearchFragmentRegistry {

    /**
     * List position is the only thing tying a fragment to its place among the results, so
     * reordering or inserting entries here changes which fragment each index yields; the returned
     * list is new and mutable on every call.
     */
    public static List<SearchFragment> getSearchFragments() {
        List<SearchFragment> fragments = new ArrayList<>();
        fragments.add(new MultipleSearchFragment());
        fragments.add(new StudyArrangeSearch());
        fragments.add(new ElectiveSearch());
        fragments.add(new KnowledgeSearch());
        fragments.add(new CourseContentSearch());
        fragments.add(new QuestionSearch());
        fragments.add(new AnswerSearchFragment());
        fragments.add(new MicroblogSearch());
        fragments.add(new TopicGroupSearch());
        fragments.add(new UserSearch());
        fragments.add(new AttachmentSearchFragment());
        return fragments;
    }
}
