/*
 * Builds the department picker for the moments feed. The first entry is always a company-circle
 * item with id 0. When the MomentManager reports more than one followed department, an
 * all-followed item with id -1 comes next, followed by the departments themselves. setDepartments
 * rebuilds the whole list, and updateFocusItem adjusts it after a follow or unfollow, adding or
 * dropping the all-followed entry as the count changes.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import app.remote.MomentManager;

import java.util.ArrayList;
import java.util.List;

public class FollowDepartmentAdapter extends BaseAdapter {

    private List<Department> departments = null;
    private Context context = null;

    public FollowDepartmentAdapter(Context context) {
        super();
        this.context = context;
        this.departments = new ArrayList<Department>();

        addDefaultItems();
    }

    /**
     * Both defaults are inserted at index 0, and the -1 item goes in first, so the result is
     * [company, all] when more than one department is followed, and [company] otherwise.
     */
    private void addDefaultItems(){
        // 1 多个关注部门时
        MomentManager manager =  (MomentManager)BaseApplication.getInstance().getAppRuntime().getManager(2);
        int count = manager.getFocusDepartmentCount();
        if(count > 1) {
            // 所有部门
            Department department = new Department();
            department.id = -1;
            department.name = context.getString(R.string.all_focus_department);
            departments.add(0, department);
        }

        // 2 公司圈
        Department department = new Department();
        department.id = 0;
        department.name = context.getString(R.string.community_company);
        departments.add(0, department);
    }

    /**
     * An operator of 2 appends the department; any other value removes it. Removal and the
     * contains check below both rely on Department's equals.
     */
    public void updateFocusItem(Department department, int operator){
        if(operator == 2){
            departments.add(department);
        } else {
            departments.remove(department);
        }

        // 所有部门
        MomentManager manager =  (MomentManager)BaseApplication.getInstance().getAppRuntime().getManager(2);
        Department item = new Department();
        item.id = -1;
        item.name = context.getString(R.string.all_focus_department);

        // The count comes from the manager, not from this list, so it decides whether the
        // all-followed entry should exist.
        int count = manager.getFocusDepartmentCount();
        if(count > 1){
            if(!departments.contains(item)){
                // Placed at index 1, just after the company entry that addDefaultItems always puts
                // first.
                departments.add(1, item);
            }
        } else {
            departments.remove(item);
        }
    }

    /**
     * Clears the list, re-adds the defaults, then appends the given departments after them. No
     * redraw is triggered here.
     */
    public void setDepartments(List<Department> list){
        departments.clear();
        addDefaultItems();
        departments.addAll(list);
    }


    @Override
    public int getCount() {
        return departments != null ? departments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null, and getView then leaves the recycled text unchanged.
        if(departments != null && departments.size() > position){
            return departments.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        DepartmentHolder holder = null;
        if(convertView == null){
            holder = new DepartmentHolder();
            rootView = LayoutInflater.from(context).inflate(R.layout.follow_department_item, null);
            holder.nameView = (TextView)rootView.findViewById(R.id.tv_department_name);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (DepartmentHolder)convertView.getTag();
        }

        Department item = (Department)getItem(position);
        if(item != null){
            holder.nameView.setText(item.name);
        }
        return rootView;
    }

    class DepartmentHolder {
        TextView nameView;
    }
}
