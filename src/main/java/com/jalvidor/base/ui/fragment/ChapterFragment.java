/*
 * Shows the host's course chapters as an expandable list with every chapter opened. The host
 * supplies data through ChapterDelegate: refreshView pulls it with queryCourseResource into the
 * chapters list that ChapterAdapter reads. A tapped node goes back to the host through
 * onChapterNodeClicked. Calling refreshView again is how new data reaches the list; calls made
 * before onCreateView do nothing.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录: the chapters of the host's course with their nodes; a tapped node goes back to the
 * host, which opens it.
 */
public class ChapterFragment extends BaseFragment<ChapterFragment.ChapterDelegate> {

    /**
     * queryInfoData is never called in this class.
     */
    public interface ChapterDelegate {
        void onChapterNodeClicked(CourseChapterNodeEn node);

        CourseTrainAndChapterEn queryCourseResource();

        CourseInfoEn queryInfoData();
    }

    /** The directory sits in the course page's scroll view, so its list is as tall as all its rows. */
    public static class ChapterListView extends ExpandableListView {
        public ChapterListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is a size
            // that still fits. With AT_MOST, the list measures every row instead of scrolling.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    private ExpandableListView listView;
    private final List<CourseChapterDataEn> chapters = new ArrayList<>();
    /**
     * Built with the fragment and reads the chapters field directly, so it keeps no data of its
     * own.
     */
    private final ChapterAdapter adapter = new ChapterAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chapter, container, false);
        listView = (ExpandableListView) root.findViewById(R.id.lv_chapter);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Without a delegate the tap is still consumed but goes nowhere.
                if (mDelegate != null) {
                    mDelegate.onChapterNodeClicked(adapter.getChild(groupPosition, childPosition));
                }
                // Returning true marks the click as handled, so the list takes no default action.
                return true;
            }
        });
        // Fills the list as soon as the view exists, if the host already has data.
        refreshView();
        return root;
    }

    /**
     * Reads the chapters from the host again and shows them all expanded.
     */
    public void refreshView() {
        // Before onCreateView there is no list, and without a host there is no data, so the call
        // is dropped.
        if (mDelegate == null || listView == null) {
            return;
        }
        // Cleared before refilling, so repeated calls don't duplicate chapters.
        chapters.clear();
        CourseTrainAndChapterEn resource = mDelegate.queryCourseResource();
        // A missing resource or chapter list leaves the directory empty rather than failing.
        if (resource != null && resource.getChapters() != null) {
            chapters.addAll(resource.getChapters());
        }
        // Notified before expanding, so the list knows about the groups it is asked to expand.
        adapter.notifyDataSetChanged();
        for (int i = 0; i < chapters.size(); i++) {
            listView.expandGroup(i);
        }
    }

    private class ChapterAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return chapters.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<CourseChapterNodeEn> nodes = chapters.get(groupPosition).getChapter_nodes();
            // A chapter with a null node list counts as having no children.
            return nodes == null ? 0 : nodes.size();
        }

        @Override
        public CourseChapterDataEn getGroup(int groupPosition) {
            return chapters.get(groupPosition);
        }

        @Override
        public CourseChapterNodeEn getChild(int groupPosition, int childPosition) {
            // There is no null check here. The list only asks for positions below
            // getChildrenCount, which is 0 for a null node list.
            return chapters.get(groupPosition).getChapter_nodes().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Uses the node's id, but hasStableIds is false, so the list doesn't rely on these
            // ids.
            return getChild(groupPosition, childPosition).getChapter_node_id();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Rows are inflated only when the list has none to recycle.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_group, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_chapter_name)).setText(getGroup(groupPosition).getChapter_name());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_node, parent, false);
            }
            // Only STATUS_READ gets the learned icon; any other has_read value shows the unlearned
            // one.
            CourseChapterNodeEn node = getChild(groupPosition, childPosition);
            ((TextView) convertView.findViewById(R.id.tv_node_name)).setText(node.getNode_name());
            ((ImageView) convertView.findViewById(R.id.iv_node_state)).setImageResource(
                    node.getHas_read() == CourseChapterNodeEn.STATUS_READ ? R.drawable.icon_learned_passed : R.drawable.icon_unlearned_unpassed);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
