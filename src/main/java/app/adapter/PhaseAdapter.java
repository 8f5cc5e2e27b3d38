/*
 * Fills map phase cells whose height is fixed at construction. A cell with a positive task id
 * shows a monster image picked from the hosting MapCourseDetailActivity's MonsterArray by the
 * item's index, replaced by a done image once the phase is passed; any other cell is hidden. A tap
 * on a cell hands its item to that activity's setCurrentUI. The activity reference is only set
 * when the given context is a MapCourseDetailActivity.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.base.common.entity.TaskGridItem;
import com.jalvidor.base.ui.activity.MapCourseDetailActivity;
import com.jalvidor.ms.R;

import java.util.List;

public class PhaseAdapter extends BaseListAdapter<TaskGridItem> implements View.OnClickListener {

    private MapCourseDetailActivity activity;
    private int itemHeight;

    public PhaseAdapter(Context context, List<TaskGridItem> list, int flag, int itemHeight) {
        super(list);
        this.itemHeight = itemHeight;
        if (context instanceof MapCourseDetailActivity) {
            activity = (MapCourseDetailActivity) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_map_phase_detail;
    }

    @Override
    protected void bindView(ViewHolder holder, TaskGridItem data, int index) {
        View llyt_item = holder.getRootView();
        ViewGroup.LayoutParams params_item = llyt_item.getLayoutParams();
        // The row height is forced to itemHeight on every bind, whatever the layout declares.
        params_item.height = itemHeight;
        llyt_item.setLayoutParams(params_item);
        llyt_item.setOnClickListener(this);
        llyt_item.setTag(R.string.tag, data);
        ImageView iv_phase = holder.getImageView(R.id.iv_phase);
        if (data != null && data.getTask_id() > 0) {
            llyt_item.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = iv_phase.getLayoutParams();
            // The image width is six sevenths of the item height in integer arithmetic; for
            // example, itemHeight 140 gives 140 * 6 / 7 = 120.
            params.width = itemHeight * 6 / 7;
            iv_phase.setLayoutParams(params);
            iv_phase.setImageResource(activity.MonsterArray[data.getIndex()]);
            // This check runs after the monster image is set, so a passed phase shows the done
            // image in its place.
            if(data.isIs_pass()){
                iv_phase.setImageResource(R.drawable.map_monster_done);
            }
        } else {
            //无任务 隐藏控件
            llyt_item.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        TaskGridItem data = (TaskGridItem) v.getTag(R.string.tag);
        switch (v.getId()) {
            // Only the root with id llyt_item is handled; its tag, keyed by R.string.tag, carries
            // the item stored in bindView.
            case R.id.llyt_item:
                activity.setCurrentUI(data,true);
                break;
        }
    }


}
