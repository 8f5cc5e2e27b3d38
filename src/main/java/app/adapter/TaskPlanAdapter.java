/*
 * A ListView adapter for the user's task plans, or for a single full-height placeholder row while
 * emptyMode is set. getView picks one of two builders. A plan row keeps its ViewHolder as the
 * plain tag and its PlanItem under a second tag key, and the click listener reads the item back
 * from that key. A tap saves a not-new flag for the user and plan on an io thread, hides the badge
 * on the main thread once the save succeeds, and opens a training-course or task detail screen.
 * The pending saves are kept in a CompositeDisposable.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.PlanItem;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ImageControllerUtil;
import app.helper.TimeUtils;
import io.reactivex.disposables.CompositeDisposable;
import com.jalvidor.base.common.db.room.PlanNewFlag;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TaskPlanAdapter extends BaseAdapter {

    private Activity activity;
    private List<PlanItem> plans;
    /**
     * When true the adapter reports exactly one row and getItem returns null; setPlans clears it.
     */
    boolean emptyMode;
    /**
     * Holds the database saves started by row clicks.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public TaskPlanAdapter(Activity activity, List<PlanItem> plans) {
        this.activity = activity;
        this.plans = plans;
    }

    @Override
    public int getCount() {
        // In empty mode the count is 1 whatever plans holds, which gives the placeholder its
        // single row; otherwise plans must be non-null.
        return emptyMode ? 1 : plans.size();
    }

    @Override
    public PlanItem getItem(int position) {
        // The placeholder row has no item, so callers must check for null.
        return emptyMode ? null : plans.get(position);
    }

    /**
     * 设置任务计划数据源
     *
     * @param plans 任务计划列表
     */
    public void setPlans(List<PlanItem> plans) {
        // No notifyDataSetChanged is called here, so the caller must call it for the list to
        // refresh.
        this.plans = plans;
        emptyMode = false;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both kinds of row share one recycling pool, so each builder checks that convertView has
        // the right shape before reusing it.
        return emptyMode ? buildEmptyView(position, convertView, parent) : buildPlanView(position,
                convertView, parent);
    }

    /**
     * 任务计划
     *
     * @param position    列表位置
     * @param convertView 缓存view
     * @param parent      父view
     * @return 对应行的view
     */
    private View buildPlanView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // Inflating with a null root drops the layout's root params, and the ListView supplies
            // default ones.
            convertView = View.inflate(activity, R.layout.study_plan_item_new_style, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view may come from the empty row, which has no ViewHolder tag. The
            // view-type methods are not overridden, so such a view is inflated fresh above instead.
            holder = (ViewHolder) convertView.getTag();
        }
        PlanItem planItem = getItem(position);

        bindPlanView(holder, planItem);
        // The item goes under its own key because the plain tag already holds the ViewHolder. The
        // listener reads this key, so a recycled row opens the plan it now shows.
        convertView.setTag(R.id.layout_home_task, planItem);

        // This effectively final copy lets the save callback below capture the holder.
        ViewHolder itemHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanItem planItem = (PlanItem) v.getTag(R.id.layout_home_task);

                PlanNewFlag planNewFlag = new PlanNewFlag();
                // A user_id that is null or not numeric throws here, before anything is saved or
                // opened.
                planNewFlag.userId = Long.parseLong(UserInfo2.getInstance(activity).user_id);
                planNewFlag.planId = planItem.plan_id;
                planNewFlag.isNew = false;
                // The save runs on an io thread and the badge is hidden only after it succeeds.
                // Errors are swallowed, so a failed save leaves the badge visible. The detail
                // screen opens at once, without waiting for the save.
                disposables.add(AppRoomDatabase
                        .getInstance()
                        .getPlanStatusDao()
                        .save(planNewFlag)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            itemHolder.newBadge.setVisibility(View.GONE);
                        }, throwable -> { }));

                // Only the category "trainingClass" opens the training-course screen; any other
                // category, or a null one, opens the task detail screen.
                if ("trainingClass".equals(planItem.plan_category)) {
                    TrainingCourseDetailActivity.launcher(activity, String.valueOf(planItem.plan_id));
                } else {
                    TaskDetailActivity.launcher(activity, String.valueOf(planItem.plan_id));
                }
            }
        });
        return convertView;
    }

    /**
     * Writes one PlanItem into the holder's views. The reward and publish-time views are hidden
     * when they would have nothing to show.
     */
    private void bindPlanView(ViewHolder holder, PlanItem planItem) {
        TextView tv_elective = holder.elective;
        TextView tv_plan_name = holder.name;
        LinearLayout ll_reward = holder.rewardLayout;
        TextView tv_reward = holder.reward;
        TextView tv_publish_time = holder.publishTime;

        tv_reward.setVisibility(View.VISIBLE);
        // The badge follows the item's own isNew flag, which is loaded with the item; it is
        // separate from the flag a click saves.
        holder.newBadge.setVisibility(planItem.isNew ? View.VISIBLE : View.GONE);
        holder.cover.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(planItem
                .picture_url)));

        // Only "training" and "elective" set the label; any other type leaves the text as the view
        // had it.
        if ("training".equals(planItem.plan_type)) {
            tv_elective.setText(BaseApplication.getInstance().getResources().getString(R.string
                    .must_learn));
            tv_reward.setVisibility(View.VISIBLE);
        } else if ("elective".equals(planItem.plan_type)) {
            tv_elective.setText(BaseApplication.getInstance().getResources().getString(R.string
                    .elective));
            tv_reward.setVisibility(View.VISIBLE);
        }

        // The reward is built by appending, so it is cleared first; otherwise a recycled row would
        // add this plan's reward after the last one's.
        tv_reward.setText("");
        // Example: gold 20 and experience 0 give "20" in color_m, then the gold label and two
        // spaces, and the experience part is skipped. If both are 0 the text stays empty.
        if (planItem.gold != 0) {
            SpannableString str = new SpannableString(String.valueOf(planItem.gold));
            str.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)),
                    0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_reward.append(str);
            tv_reward.append(activity.getString(R.string.text_gold));
            tv_reward.append("  ");
        }
        if (planItem.experience != 0) {
            SpannableString str = new SpannableString(String.valueOf(planItem.experience));
            str.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)),
                    0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_reward.append(str);
            tv_reward.append(activity.getString(R.string.experience));
        }
        // Visibility is decided from the text just built: when gold and experience are both 0 the
        // text is empty, and both the reward view and its layout are hidden.
        tv_reward.setVisibility(StringUtils.isEmpty(tv_reward.getText().toString()) ? View.GONE :
                View.VISIBLE);
        ll_reward.setVisibility(StringUtils.isEmpty(tv_reward.getText().toString()) ? View.GONE :
                View.VISIBLE);

        tv_plan_name.setText(planItem.plan_name);
        // publish_time is parsed as "yyyy-MM-dd HH:mm:ss" and only its date part is shown; a null
        // time hides the view.
        if (planItem.publish_time != null) {
            tv_publish_time.setVisibility(View.VISIBLE);
            tv_publish_time.setText(TimeUtils.formatTime(TimeUtils.parseTime(planItem
                    .publish_time, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
        } else {
            tv_publish_time.setVisibility(View.GONE);
        }
    }

    /**
     * A recycled view is reused only if it is a RelativeLayout with one child and contains
     * empty_no_data. Anything else is inflated fresh against parent without being attached to it.
     */
    private View buildEmptyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView instanceof RelativeLayout)
                || ((RelativeLayout) convertView).getChildCount() != 1 || convertView.findViewById
                (R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, parent,
                    false);
        }
        // The height is set to the parent's current height so the placeholder fills the list;
        // before the parent is laid out that height is 0.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                    .MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams p = convertView.getLayoutParams();
            if (p instanceof AbsListView.LayoutParams) {
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) p;
                params.width = AbsListView.LayoutParams.MATCH_PARENT;
                params.height = parent.getHeight();
            } else {
                // Params of any other class are replaced, because a ListView child needs
                // AbsListView.LayoutParams.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                        .MATCH_PARENT, parent.getHeight()));
            }
        }
        return convertView;
    }

    /**
     * Looks up the row's child views once per inflated view, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    private static class ViewHolder {
        View itemView;
        SimpleDraweeView cover;
        ImageView newBadge;
        TextView name;
        TextView elective;
        LinearLayout rewardLayout;
        TextView reward;
        TextView guide;
        LinearLayout publishLayout;
        TextView publishTime;

        ViewHolder(View view) {
            itemView = view;
            cover = view.findViewById(R.id.iv_pic);
            newBadge = view.findViewById(R.id.iv_isNew);
            name = view.findViewById(R.id.tv_name);
            elective = view.findViewById(R.id.tv_elective);
            rewardLayout = view.findViewById(R.id.ll_reward);
            reward = view.findViewById(R.id.tv_reward);
            guide = view.findViewById(R.id.tv_guid);
            publishLayout = view.findViewById(R.id.ll_publish);
            publishTime = view.findViewById(R.id.tv_publish_time);
        }
    }
}
