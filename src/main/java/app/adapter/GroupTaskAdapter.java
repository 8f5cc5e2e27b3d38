/*
 * Backs an expandable list whose groups are GroupTaskInfoEn entries and whose children are each
 * group's tasks. Group rows are built here. Child rows are handed to a throwaway
 * StudyArrangeAdapter over the same group's tasks, so tasks look the same as in that adapter's own
 * lists. Every child lookup copies the group's task list afresh and treats a missing list as
 * empty.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalvidor.base.ui.teacher.GroupTaskInfoEn;
import com.jalvidor.base.ui.teacher.StudyArrangeEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Task groups of a teaching plan: a group row shows the group name (grey while the group is
 * locked), its children are the group's tasks, drawn as StudyArrangeAdapter rows.
 */
public class GroupTaskAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<GroupTaskInfoEn> groups;

    public GroupTaskAdapter(Context context, List<GroupTaskInfoEn> groups) {
        this.context = context;
        this.groups = groups;
    }

    private ArrayList<StudyArrangeEn> tasks(int groupPosition) {
        List<StudyArrangeEn> tasks = groups.get(groupPosition).getTask_info();
        // Returns a copy, so the StudyArrangeAdapter given it cannot change the group's own list;
        // a null list becomes empty and the group shows no children.
        return tasks == null ? new ArrayList<StudyArrangeEn>() : new ArrayList<StudyArrangeEn>(tasks);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return tasks(groupPosition).size();
    }

    @Override
    public GroupTaskInfoEn getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public StudyArrangeEn getChild(int groupPosition, int childPosition) {
        return tasks(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions, which move when the data changes, so they are not reported
        // as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_task, null);
        }
        GroupTaskInfoEn group = getGroup(groupPosition);
        TextView name = (TextView) convertView.findViewById(R.id.tv_group_name);
        name.setText(group.getName());
        // Locked groups get the grey text colour and others the dark grey; the colour is set on
        // every bind because rows are recycled.
        name.setTextColor(context.getResources().getColor(group.isGroup_has_lock() ? R.color.item_gray_text : R.color.common_dark_gray));
        // The right-hand arrow follows the expansion: the shrink arrow when the group is open, the
        // expand arrow when it is closed.
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                isExpanded ? R.drawable.ic_arrow_round_border_shrink : R.drawable.ic_arrow_round_border_expand, 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new adapter is made for each child row and only its getView is used; convertView is
        // passed through, so recycling still works.
        return new StudyArrangeAdapter(context, tasks(groupPosition)).getView(childPosition, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
