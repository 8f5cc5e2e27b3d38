/*
 * Lists departments with a follow/unfollow button per row, or a full-height "no data" row when the
 * list is empty. Each Department's state picks how its row looks: 0 shows "add focus", 2 shows
 * "remove focus", and any other value hides the button behind a progress bar. A click on the
 * button asks MomentManager to change the follow state and shows the spinner. Unfollowing first
 * needs confirmation in a MessageDialog, and following is refused once the manager reports 10
 * followed departments. The caller then reports the result through applyState and refreshes the
 * list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.util.LinkedList;
import java.util.List;

import app.remote.MomentManager;
import app.runtime.AppRuntime2;
import app.helper.MessageDialog;

public class FocusedDepartmentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Starts true, so the adapter shows the placeholder row until setDepartments receives a
     * non-empty list.
     */
    private boolean isEmptyMode = true;
    /**
     * Holds the one confirmation dialog currently shown, so a second click closes the old dialog
     * before opening a new one.
     */
    private MessageDialog confirmDialog = null;

    /**
     * The confirm button requests state 0 for the department and switches the clicked button to
     * the loading spinner. The cancel button only dismisses the dialog.
     */
    private void confirmCancelFocus(
            final View v, final Department department) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
        confirmDialog = MessageDialog.createWithMessage(v.getContext(),
                null, v.getContext().getString(R.string.cancel_focus_confirm),
                v.getContext().getString(R.string.okay),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        MomentManager momentManager = (MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2);
                        momentManager.followDepartment(department, 0);
                        showLoading(v);
                    }
                },v.getContext().getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Hides the clicked button and shows the progress_bar found in the button's parent, which is
     * the same layout the default branch of the state switch shows for a pending department.
     */
    private void showLoading(View v) {
        if (v.getVisibility() != View.INVISIBLE) {
            v.setVisibility(View.INVISIBLE);
        }
        View parent = (View) v.getParent();
        ProgressBar progressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
        if(progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    List<Department> departments = new LinkedList<>();

    // 校验是否为空数据界面
    private boolean isEmptyView(View convertView) {
        // Placeholder and department rows share one view type, so a recycled view is recognised by
        // shape: a RelativeLayout with exactly one child that contains empty_no_data.
        return convertView != null
                && convertView instanceof RelativeLayout
                && ((RelativeLayout) convertView).getChildCount() == 1
                && convertView.findViewById(R.id.empty_no_data) != null;
    }

    /**
     * Inflates the placeholder with its text and image set only when convertView is not already
     * one. In both cases the row is sized to the parent's current height.
     */
    private View getEmptyView(final int position,
                              View convertView, ViewGroup parent) {
        // 加载空布局，进行等于空的操作；
        if (!isEmptyView(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
            TextView emptyText = (TextView) convertView.findViewById(R.id.empty_no_data);
            emptyText.setText(R.string.no_data);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
        }
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams totalParams = convertView.getLayoutParams();
            if (!(totalParams instanceof AbsListView.LayoutParams)) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            } else {
                ((AbsListView.LayoutParams) totalParams).width = AbsListView.LayoutParams.MATCH_PARENT;
                ((AbsListView.LayoutParams) totalParams).height = parent.getHeight();
            }
        }
        return convertView;
    }

    private View getDepartmentView(final int position, View convertView, ViewGroup parent) {
        // A recycled placeholder must not be bound as a department row, so it is replaced by a
        // newly inflated item layout.
        if (convertView == null || isEmptyView(convertView)) {
            convertView = ((BaseActivity) parent.getContext()).getLayoutInflater()
                    .inflate(R.layout.focused_dep_item, parent, false);
        }
        Department department = departments.get(position);

        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        txtName.setText(department.name);

        RelativeLayout relLayout = (RelativeLayout) convertView.findViewById(R.id.relLayout);
        // The adapter itself is the listener; onClick tells the button apart by the relLayout id.
        relLayout.setOnClickListener(this);

        ImageView imgFocus = (ImageView) relLayout.findViewById(R.id.imgFocus);
        TextView txtFocus = (TextView) relLayout.findViewById(R.id.txtFocus);
        View relLayoutParent = (View) relLayout.getParent();
        ProgressBar progressBar = (ProgressBar) relLayoutParent.findViewById(R.id.progress_bar);
        // Only states 0 and 2 show the button. Any other state, for example a request still in
        // flight, shows the progress bar instead.
        switch (department.state) {
            case 0:
                imgFocus.setImageResource(R.drawable.focus_dep_add);
                txtFocus.setText(R.string.add_focus);
                txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_f));
                if(relLayout.getVisibility() != View.VISIBLE) {
                    relLayout.setVisibility(View.VISIBLE);
                }
                if(progressBar.getVisibility() != View.INVISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                imgFocus.setImageResource(R.drawable.focus_dep_remove);
                txtFocus.setText(R.string.remove_focus);
                txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_b));
                if(relLayout.getVisibility() != View.VISIBLE) {
                    relLayout.setVisibility(View.VISIBLE);
                }
                if(progressBar.getVisibility() != View.INVISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                if (relLayout.getVisibility() != View.INVISIBLE) {
                    relLayout.setVisibility(View.INVISIBLE);
                }
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
        }
        // onClick reads this tag back from the button's parent to find which department was
        // tapped.
        convertView.setTag(department);

        return convertView;
    }

    /**
     * Leaves empty mode, so after this call getCount returns 0 rather than the single placeholder
     * row.
     */
    public void clear() {
        departments.clear();
        isEmptyMode = false;
    }

    /**
     * Finds the stored department with the same id. It sets the new state only when success is
     * true, and resets stateUI to -1 in both cases. It does not call notifyDataSetChanged, so the
     * rows change only when the list is redrawn.
     */
    public void applyState(boolean success, Department department, int stateNeedApply) {
        for (Department d : departments) {
            if (d.id == department.id) {
                if(success) {
                    d.state = stateNeedApply;
                }
                d.stateUI = -1;
                return;
            }
        }
        // A department that is not already in the list is appended unchanged, with neither state
        // nor stateUI modified.
        departments.add(department);
    }

    @Override
    public int getCount() {
        return isEmptyMode ? 1 : departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position,
                        View convertView, ViewGroup parent) {
        return isEmptyMode ? getEmptyView(position, convertView, parent) : getDepartmentView(position, convertView, parent);
    }

    /**
     * Copies the items into the adapter's own list. A null or empty argument clears it and turns
     * the placeholder on.
     */
    public void setDepartments(List<Department> departments) {
        this.departments.clear();
        if (departments == null || departments.size() == 0) {
            isEmptyMode = true;
        } else {
            isEmptyMode = false;
            this.departments.addAll(departments);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relLayout) {
            MomentManager momentManager = (MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2);
            Department department = (Department) ((View) v.getParent()).getTag();
            // A followed department (state 2) needs confirmation before unfollowing; a
            // not-followed one (state 0) is followed at once. Other states ignore the click.
            if (department.state == 2) {
                confirmCancelFocus(v, department);
            } else if (department.state == 0) {
                // Following is allowed only while the manager reports fewer than 10 followed
                // departments; at 10 or more a toast is shown instead.
                if (momentManager.getFocusDepartmentCount() < 10) {
                    momentManager.followDepartment(department, 2);
                    showLoading(v);
                } else {
                    Toast.makeText(v.getContext(), R.string.hint_max_focus_departments,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
