/*
 * Lists study plans as cards showing a cover image, a new badge, the name, gold and experience
 * rewards and the publish time. While showEmpty is set, the list shows a single full-height
 * empty-state row instead. getView routes to getEmptyView or getSuperPlanView by that flag.
 * getSuperPlanView reuses a holder kept in the view tag, binds it through bindSuperPlanItem and
 * opens the plan detail screen on click. setItems replaces the list and clears showEmpty; this
 * class never sets the flag to true, so only code in the same package can switch to the empty row.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.SuperPlanDetailActivity;
import com.jalvidor.base.ui.entity.StudyPlanItem;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import com.jalvidor.base.common.db.room.PlanNewFlag;
import app.helper.ImageControllerUtil;

public class SuperPlanAdapter extends BaseAdapter {

    private Activity activity;
    private List<StudyPlanItem> items;
    /**
     * While true, the adapter reports exactly one row and getItem returns null, whatever the list
     * holds.
     */
    boolean showEmpty;

    public SuperPlanAdapter(Activity context, List<StudyPlanItem> data) {
        this.activity = context;
        this.items = data;
        new CompositeDisposable();
     }

    @Override
    public int getCount() {
        if (showEmpty) return 1;
        // The list must be non-null whenever showEmpty is false.
        return items.size();
    }

    @Override
    public StudyPlanItem getItem(int position) {
        if (showEmpty) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (showEmpty) {
            return getEmptyView(position, convertView, parent);
        } else {
            return getSuperPlanView(position, convertView, parent);
        }
    }

    /**
     * Does not notify the list, so the caller has to trigger a refresh after swapping the data.
     */
    public void setItems(List<StudyPlanItem> data) {
        items = data;
        showEmpty = false;
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it matches the empty layout: a RelativeLayout with
        // exactly one child that contains empty_no_data. Plan cards fail this check and are
        // replaced.
        if (convertView == null || !(convertView instanceof RelativeLayout) || ((RelativeLayout)convertView).getChildCount() != 1 || convertView.findViewById(R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, parent, false);
        }
        // The placeholder takes the list's current height so it fills the visible area. Before the
        // list has been laid out, that height is 0.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            if (!(params instanceof AbsListView.LayoutParams)) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            } else {
                AbsListView.LayoutParams standardParams = (AbsListView.LayoutParams) params;
                standardParams.width = AbsListView.LayoutParams.MATCH_PARENT;
                standardParams.height = parent.getHeight();
            }
        }
        return convertView;
    }


    private View getSuperPlanView(int position, View convertView, ViewGroup parent) {
        SuperPlanViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof SuperPlanViewHolder)) {
            // Inflated with a null parent, so the layout's root layout_ attributes are dropped and
            // the list gives the row its default params.
            convertView = View.inflate(activity, R.layout.study_super_plan_item, null);
            holder = new SuperPlanViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Only views created by this method carry a holder tag; a placeholder view is
            // inflated over above.
            holder = (SuperPlanViewHolder) convertView.getTag();
        }
        final StudyPlanItem plan = getItem(position);
        bindSuperPlanItem(holder, plan);
        // The plan is stored on the row under its own key, separate from the holder tag, and the
        // click handler reads it back from the clicked view.
        convertView.setTag(R.id.layout_home_task, plan);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyPlanItem plan = (StudyPlanItem) v.getTag(R.id.layout_home_task);
                PlanNewFlag flag = new PlanNewFlag();
                // The stored user_id must parse as a decimal long; otherwise Long.parseLong throws
                // NumberFormatException when the row is clicked.
                flag.userId = Long.parseLong(UserInfo2.getInstance(activity).user_id);
                flag.isNew = false;
                SuperPlanDetailActivity.launch(activity, plan.id);
            }
        });
        return convertView;
    }

    private void bindSuperPlanItem(SuperPlanViewHolder holder, StudyPlanItem plan) {
        TextView electiveView = holder.electiveView;
        TextView nameView = holder.nameView;
        LinearLayout rewardLayout = holder.rewardLayout;
        TextView rewardView = holder.rewardView;
        TextView publishTimeView = holder.publishTimeView;
        rewardView.setVisibility(View.VISIBLE);
        holder.newBadge.setVisibility(plan.is_new ? View.VISIBLE : View.GONE);
        holder.coverImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(plan.picture_url)));
        // The reward text is cleared, and then gold and experience are appended only when
        // non-zero, each number in the highlight colour. For example, gold 20 with experience 0
        // gives "20", then the gold label, then two spaces.
        rewardView.setText("");
        if (plan.getGold() != 0) {
            SpannableString span = new SpannableString(String.valueOf(plan.gold));
            span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(span);
            rewardView.append(activity.getString(R.string.text_gold));
            rewardView.append("  ");
        }
        if (plan.getExperience() != 0) {
            SpannableString span = new SpannableString(String.valueOf(plan.experience));
            span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(span);
            rewardView.append(activity.getString(R.string.experience));
        }
        // When both rewards are zero the text stays empty, and both the reward text and its
        // enclosing layout are hidden.
        rewardView.setVisibility(StringUtils.isEmpty(rewardView.getText().toString()) ? View.GONE : View.VISIBLE);
        rewardLayout.setVisibility(StringUtils.isEmpty(rewardView.getText().toString()) ? View.GONE : View.VISIBLE);
        nameView.setText(plan.name);
        // The publish time is shown only when present, so a recycled row hides it again when the
        // new plan has none.
        if(plan.getPublish_time() != null) {
            publishTimeView.setVisibility(View.VISIBLE);
            publishTimeView.setText(plan.getPublish_time());
        } else {
            publishTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the card's views once per inflated row and is carried in the row's default tag.
     */
    private static class SuperPlanViewHolder {
        View rootView;
        SimpleDraweeView coverImage;
        ImageView newBadge;
        TextView nameView;
        TextView electiveView;
        LinearLayout rewardLayout;
        TextView rewardView;
        TextView guideView;
        LinearLayout publishLayout;
        TextView publishTimeView;
        SuperPlanViewHolder(View rootView) {
            this.rootView = rootView;
            coverImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_pic);
            newBadge = (ImageView) rootView.findViewById(R.id.iv_isNew);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            electiveView = (TextView) rootView.findViewById(R.id.tv_elective);
            rewardLayout = (LinearLayout) rootView.findViewById(R.id.ll_reward);
            rewardView = (TextView) rootView.findViewById(R.id.tv_reward);
            guideView = (TextView) rootView.findViewById(R.id.tv_guid);
            publishLayout = (LinearLayout) rootView.findViewById(R.id.ll_publish);
            publishTimeView = (TextView) rootView.findViewById(R.id.tv_publish_time);
        }
    }
}
