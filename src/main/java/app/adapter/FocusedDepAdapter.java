/*
 * Backs a list of departments, showing one row per department or a single full-height "no data"
 * placeholder. isEmpty is set by setItems and clearItems, and it decides both getCount and which
 * row builder getView uses. Each department row shows either its follow control or a progress bar,
 * depending on the department's state. Tapping the control of a state-0 department posts that
 * department as JSON on the EventBus. updateItemState edits a matching entry in place by id, or
 * appends the node when there is no match.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.ms.R;
import app.remote.MomentManager;
import app.event.Message2;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 关注部门列表适配器
 */
public class FocusedDepAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Starts true, so a fresh adapter shows the placeholder before any data arrives.
     */
    private boolean isEmpty = true;

    List<Department> items = new LinkedList<>();

    /**
     * Recognises a placeholder view as a RelativeLayout with exactly one child that holds
     * empty_no_data. Both row builders use this test, so a recycled view of the wrong kind is
     * replaced and not reused.
     */
    private boolean isEmptyPlaceholder(View view) {
        if (view != null && view instanceof RelativeLayout)
            if (((RelativeLayout) view).getChildCount() == 1)
                return view.findViewById(R.id.empty_no_data) != null;
        return false;
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view when convertView is null or is a department row.
        if (!isEmptyPlaceholder(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
            TextView te = (TextView) convertView.findViewById(R.id.empty_no_data);
            te.setText(R.string.no_data);
            te.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
        }
        // Each of the three branches ends with width MATCH_PARENT and height equal to the parent's
        // height, so the placeholder fills the list. If the parent has not been laid out yet, that
        // height is 0.
        if (convertView.getLayoutParams() == null)
            convertView.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    parent.getHeight()));
        else {
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (!(lp instanceof AbsListView.LayoutParams))
                convertView.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        parent.getHeight()));
            else {
                AbsListView.LayoutParams lp1 = (AbsListView.LayoutParams) lp;
                lp1.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp1.height = parent.getHeight();
            }
        }

        return convertView;
    }

    private View getFocusedDepView(int position, View convertView, ViewGroup parent) {
        // Only department rows are reused; placeholder views are replaced.
        if (convertView == null || isEmptyPlaceholder(convertView)) {
            convertView = ((BaseActivity) parent.getContext()).getLayoutInflater().inflate(R.layout.focused_dep_item_for_ranking, parent, false);
        }
        Department dp = items.get(position);

        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        txtName.setText(dp.name);

        RelativeLayout relLayout = (RelativeLayout) convertView.findViewById(R.id.relLayout);
        relLayout.setOnClickListener(this);
        TextView txtFocus = (TextView) relLayout.findViewById(R.id.txtFocus);

        // The progress bar is looked up from relLayout's parent, as a sibling of the follow
        // control.
        ProgressBar progressBar = (ProgressBar) ((View) relLayout.getParent()).findViewById(R.id.progress_bar);


        // States 0 and 2 show the follow control and hide the bar. Any other state, e.g. 1, hides
        // the control and shows the spinner. Visibility is set only when it actually changes.
        switch (dp.state) {
            case 0:
                if (relLayout.getVisibility() != View.VISIBLE)
                    relLayout.setVisibility(View.VISIBLE);
                if (progressBar.getVisibility() != View.INVISIBLE)
                    progressBar.setVisibility(View.INVISIBLE);
                break;
            default:
                if (relLayout.getVisibility() != View.INVISIBLE)
                    relLayout.setVisibility(View.INVISIBLE);
                if (progressBar.getVisibility() != View.VISIBLE)
                    progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (relLayout.getVisibility() != View.VISIBLE)
                    relLayout.setVisibility(View.VISIBLE);
                if (progressBar.getVisibility() != View.INVISIBLE)
                    progressBar.setVisibility(View.INVISIBLE);
                break;
        }
        // onClick reads this tag from relLayout's parent, so relLayout is expected to sit directly
        // under the row root.
        convertView.setTag(dp);
        return convertView;
    }

    /**
     * Sets isEmpty to false with an empty list, so getCount returns 0 and no placeholder shows
     * until setItems is called.
     */
    public void clearItems() {
        items.clear();
        isEmpty = false;
    }

    /**
     * 更新项目状态显示
     *
     * @param backgroundThread 为 true 时同时更新 state
     * @param node             项目内容
     * @param state            项目状态
     */
    public void updateItemState(boolean backgroundThread, Department node, int state) {
        // Entries are matched by id, and only the first match is touched. stateUI is reset to -1
        // on every match, but state changes only when backgroundThread is true. This method never
        // notifies the list, so the caller must refresh it.
        for (Department it : items) {
            if (it.id == node.id) {
                if (backgroundThread) {
                    it.state = state;
                }
                it.stateUI = -1;
                return;
            }
        }
        // 未找到时加在队尾
        items.add(node);
    }

    /**
     * 更新项目显示
     */
    public void setItems(List<Department> depItems) {
        // A null or empty list switches to placeholder mode.
        items.clear();
        if (depItems == null || depItems.size() == 0) {
            isEmpty = true;
            return;
        }
        isEmpty = false;
        items.addAll(depItems);
    }


    @Override
    public int getCount() {
        // Returns 1 in empty mode, for the placeholder row.
        return isEmpty ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return isEmpty ? getEmptyView(position, convertView, parent) : getFocusedDepView(position,
                convertView, parent);
    }

    @Override
    public void onClick(View v) {
        // Reacts only to clicks on the follow control.
        if (v.getId() == R.id.relLayout) {
            MomentManager manager = (MomentManager) BaseApplication.getInstance()
                    .getAppRuntime().getManager(2);
            Department dp = (Department) ((View) v.getParent()).getTag();
            // Only state 0 posts. The department is serialised to JSON and sent with
            // CODE_DEP_CHOOSE_SEARCH, and other states are ignored.
            if (dp.state == 0) {//点击关注
                String json = GsonUtil.fromObject2Json(dp);
                EventBus.getDefault().post(new Message2<>(Message2.CODE_DEP_CHOOSE_SEARCH, json));
            }
        }
    }


}
