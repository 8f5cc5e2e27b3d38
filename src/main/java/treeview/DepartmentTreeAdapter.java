/*
 * Shows a department tree in which each row has an expand arrow and a follow/unfollow control, and
 * drives following through the MomentManager fetched as manager 2 of the app runtime.
 * Department.state holds the follow status (0 not followed, 2 followed), and stateUI marks pending
 * work. A click is acted on only when stateUI is -1. The click then either asks MomentManager to
 * follow, or first confirms unfollowing in a dialog, and swaps the control for a spinner through
 * showProgress. updateState takes the request's outcome, stores the new state on success and
 * resets stateUI to -1, so getView shows the control again.
 */
package treeview;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.remote.MomentManager;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.ParentedEntity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.util.LinkedList;

import app.runtime.AppRuntime2;
import app.helper.MessageDialog;

public class DepartmentTreeAdapter extends TreeAdapter<ParentedEntity> implements View.OnClickListener {

    /**
     * Holds the single confirmation dialog so that a new one can replace one that is still
     * showing.
     */
    private MessageDialog dialog = null;

    public DepartmentTreeAdapter(LinkedList<TreeNode<ParentedEntity>> visibleNodes, LinkedList<TreeNode<ParentedEntity>> allNodes) {
        super(visibleNodes, allNodes);
    }

    /**
     * Asks for confirmation before unfollowing. Any dialog still showing is dismissed first, so
     * only one is open at a time. Confirm requests state 0 and shows the spinner in place of
     * focusView; cancel only dismisses the dialog.
     */
    private void showCancelDialog(final View focusView, final ParentedEntity department) {
        Dialog current = dialog;
        if (current != null && current.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        dialog = MessageDialog.createWithMessage(focusView.getContext(), null, focusView.getContext().getString(R.string.cancel_focus_confirm), focusView.getContext().getString(R.string.okay), new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View v) {
                //state=0表示未关注
                ((MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2)).followDepartment(department, 0);
                showProgress(focusView);
            }
        }, focusView.getContext().getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View v) {
                DepartmentTreeAdapter.this.dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Hides the clicked control and shows the progress bar found through its parent, so the layout
     * must keep progress_bar under the same parent as the control. Visibility is written only when
     * it differs.
     */
    private void showProgress(View view) {
        if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
        ProgressBar p = (ProgressBar) ((View)view.getParent()).findViewById(R.id.progress_bar);
        if (p.getVisibility() != View.VISIBLE) {
            p.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Searches allNodes rather than only the visible rows, so collapsed departments are updated
     * too. newState is stored only when resultOk is true, while stateUI is reset to -1 either way
     * so clicks are accepted again. Every node's data must be a Department or the cast fails. The
     * list is not redrawn here.
     */
    public void updateState(boolean resultOk, Department department, int newState) {
        for (TreeNode<ParentedEntity> tn : allNodes) {
            Department d = (Department) tn.getData();
            if (d.id == department.id) {
                if (resultOk) {
                    d.state = newState;
                }
                d.stateUI = -1;
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = ((BaseActivity)parent.getContext()).getLayoutInflater().inflate(R.layout.department_tree_item, parent, false);
        }

        // The node is stored as the row's tag, and onClick reads it back through the control's
        // parent.
        TreeNode<ParentedEntity> tn = this.visibleNodes.get(position);
        view.setTag(tn);
        Department d = (Department) tn.getData();
        int level = tn.getLevel();
        ImageView disclosure = (ImageView) view.findViewById(R.id.imgTriangle);
        TextView textView = (TextView) view.findViewById(R.id.txtName);
        textView.setText(tn.getTitle());

        // Arrows are indented one step more than the level; for example, level 0 gets 20 pixels
        // and level 2 gets 60.
        disclosure.setPadding(indent * (level + 1), disclosure.getPaddingTop(), disclosure.getPaddingRight(), disclosure.getPaddingBottom());

        if(tn.isGroup() && !tn.isExpanded())
        {
            disclosure.setImageResource(R.drawable.list_pack);
            disclosure.setVisibility(View.VISIBLE);
        }else if(tn.isGroup() && tn.isExpanded())
        {
            disclosure.setImageResource(R.drawable.list_expand);
            disclosure.setVisibility(View.VISIBLE);
        }else if(!tn.isGroup()){
            disclosure.setImageResource(R.drawable.list_pack);
            disclosure.setVisibility(View.INVISIBLE);
        }

        RelativeLayout layRoot = (RelativeLayout) view.findViewById(R.id.relLayout);
        layRoot.setOnClickListener(this);
        ImageView imgFocus = (ImageView) layRoot.findViewById(R.id.imgFocus);
        TextView txtFocus = (TextView) layRoot.findViewById(R.id.txtFocus);
        ProgressBar p = (ProgressBar) view.findViewById(R.id.progress_bar);
        int targetVisibility = View.VISIBLE;
        int pTargetVisibility = View.INVISIBLE;
        // A stateUI of 1 or 3 means a request is pending, so the spinner replaces the control.
        // Otherwise state 2 offers removal, state 0 offers adding, and any other state also shows
        // the spinner.
        if (d.stateUI == 1 || d.stateUI == 3) {
            targetVisibility = View.INVISIBLE;
            pTargetVisibility = View.VISIBLE;
        } else if (d.state == 2) {
            imgFocus.setImageResource(R.drawable.focus_dep_remove);
            txtFocus.setText(R.string.remove_focus);
            txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_b));
        } else if (d.state == 0) {
            imgFocus.setImageResource(R.drawable.focus_dep_add);
            txtFocus.setText(R.string.add_focus);
            txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_f));
        } else {
            targetVisibility = View.INVISIBLE;
            pTargetVisibility = View.VISIBLE;
        }
        if (layRoot.getVisibility() != targetVisibility) {
            layRoot.setVisibility(targetVisibility);
        }
        if (p.getVisibility() != pTargetVisibility) {
            p.setVisibility(pTargetVisibility);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The clicked control must be a direct child of the row view, because getView stored the
        // TreeNode there.
        if (v.getId() == R.id.relLayout) {
            View focusView = (View) v.getParent();
            TreeNode tn = (TreeNode) focusView.getTag();
            ParentedEntity department = (ParentedEntity) tn.getData();
            // Any stateUI other than -1 means a request is still pending, so repeated taps do
            // nothing.
            if (department.stateUI != -1) {
                return;
            }
            MomentManager m = (MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2);
            if (department.state == 2) {
                showCancelDialog(v, department);
            } else if (department.state == 0) {
                // At most 10 departments can be followed: with 9 already followed the request is
                // sent, and with 10 a toast is shown instead.
                if (m.getFocusDepartmentCount() < 10) {
                    //state=2表示已关注
                    m.followDepartment(department, 2);
                    showProgress(v);
                } else {
                    Toast.makeText(v.getContext(), R.string.hint_max_focus_departments, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
