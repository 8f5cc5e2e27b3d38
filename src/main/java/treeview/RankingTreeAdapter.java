/*
 * Shows a department tree for choosing a department. Each row has an expand arrow and a right-hand
 * area, and a tap on that area publishes the row's node. The choice leaves the adapter as a
 * Message2 with CODE_DEP_CHOOSE, carrying the node serialized to JSON with Gson, posted on the
 * default EventBus. updateState and the state/stateUI checks in getView decide whether the area or
 * the progress bar is shown.
 */
package treeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.ParentedEntity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.ms.R;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import app.event.Message2;

public class RankingTreeAdapter extends TreeAdapter<ParentedEntity> implements View.OnClickListener {

    public RankingTreeAdapter(LinkedList<TreeNode<ParentedEntity>> visibleNodes, LinkedList<TreeNode<ParentedEntity>> allNodes) {
        super(visibleNodes, allNodes);
    }

    /**
     * Finds the department by id among all nodes, including collapsed ones. It stores newState
     * only when resultOk is true and resets stateUI to -1 either way. The list is not redrawn
     * here.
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
            view = ((BaseActivity)parent.getContext()).getLayoutInflater().inflate(R.layout.department_tree_item_for_ranking, parent, false);//自定义的layout
        }

        TreeNode<ParentedEntity> tn = this.visibleNodes.get(position);
        view.setTag(tn);
        Department d = (Department) tn.getData();
        int level = tn.getLevel();
        ImageView disclosure = (ImageView) view.findViewById(R.id.imgTriangle);
        TextView textView = (TextView) view.findViewById(R.id.txtName);
        textView.setText(tn.getTitle());

        // Indents by one step per level plus one; for example, level 1 gives 40 pixels.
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
        TextView txtFocus = (TextView) layRoot.findViewById(R.id.txtFocus);
        ProgressBar p = (ProgressBar) view.findViewById(R.id.progress_bar);
        int targetVisibility = View.VISIBLE;
        int pTargetVisibility = View.INVISIBLE;
        // A pending stateUI of 1 or 3, or a state other than 0 or 2, hides the right-hand area and
        // shows the progress bar.
        if (d.stateUI == 1 || d.stateUI == 3) {
            targetVisibility = View.INVISIBLE;
            pTargetVisibility = View.VISIBLE;
        } else if (d.state == 2 || d.state == 0) {
            //有这两种状态才显示右侧，其他状态都不显示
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
        // The TreeNode comes from the tag getView put on the row, so the tapped area must be a
        // direct child of that row.
        if (v.getId() == R.id.relLayout) {
            View focusView = (View) v.getParent();
            TreeNode tn = (TreeNode) focusView.getTag();
            ParentedEntity department = (ParentedEntity) tn.getData();

            // The whole node is serialized, including title, level, keys and flags, not only the
            // department data. No stateUI check is made before posting.
            String json = GsonUtil.fromObject2Json(tn);
            EventBus.getDefault().post(new Message2<>(Message2.CODE_DEP_CHOOSE, json));
        }
    }

}
