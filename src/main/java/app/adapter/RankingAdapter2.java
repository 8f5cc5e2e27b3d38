/*
 * Binds ranking entries into card rows that show rank, name, department, score, avatar and an
 * optional same-rank note. The first three positions show a medal drawable instead of a number and
 * use a different score color; later positions show the 1-based rank. Tapping a row opens that
 * user's home page. Only the last row gets a bottom-rounded background, so the list reads as one
 * card. The showTimeCost flag is read while binding, so a change applies to rows bound after it.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.ImageControllerUtil;
import org.apache.http.util.TextUtils;

public class RankingAdapter2 extends BaseListAdapter<RankEn> implements View.OnClickListener {

    private Activity activity;
    private boolean showTimeCost = false;

    public RankingAdapter2(Activity activity, List<RankEn> list) {
        super(list);
        this.activity = activity;
    }

    public void setShowTimeCost(boolean showTimeCost){
        this.showTimeCost = showTimeCost;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_study_ranking;
    }

    @Override
    protected void bindView(ViewHolder holder, final RankEn item, final int position) {
        // A new listener is created on each bind and captures this row's item, so a recycled row
        // always opens the user it currently shows.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(activity,String.valueOf(item.user_id),item.user_name,item.photo_url);
            }
        });
        TextView tv_rank = holder.getTextView(R.id.tv_rank);
        TextView tv_name = holder.getTextView(R.id.tv_name);
        TextView tv_dept = holder.getTextView(R.id.tv_dept);
        TextView tv_score = holder.getTextView(R.id.tv_score);
        TextView tv_samerank = holder.getTextView(R.id.tv_samerank);
        SimpleDraweeView iv_header = (SimpleDraweeView)holder.getView(R.id.iv_header);
        Drawable drawable = null;
        // Positions 0, 1 and 2 each pick their own medal; the position < 3 branch below relies on
        // one of these having set drawable.
        if (position == 0) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_study_ranking_one);
        } else if (position == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_study_ranking_second);
        } else if (position == 2) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_study_ranking_third);
        }
        if (position < 3){
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_rank.setCompoundDrawables(drawable,null,null,null);
            tv_rank.setText("");
            tv_score.setTextColor(activity.getResources().getColor(R.color.color_m));
        }else {
            // Clearing the drawable and restoring the number both matter because rows are reused;
            // for example, position 4 shows "5".
            tv_rank.setCompoundDrawables(null,null,null,null);
            tv_rank.setText(String.valueOf(position+1));
            tv_score.setTextColor(activity.getResources().getColor(R.color.z_1_a));
        }
        tv_name.setText(item.user_name);
        tv_dept.setText(item.dept_name);
        // The note is hidden when same_rank is null or empty. When it is present, it is either
        // shown as is or wrapped in the time-consuming format string, depending on showTimeCost.
        if (!TextUtils.isEmpty(item.same_rank)) {
            tv_samerank.setVisibility(View.VISIBLE);
            if(showTimeCost){
                tv_samerank.setText(activity.getString(R.string.study_route_detail_rank_time_consuming,item.same_rank));
            }else {
                tv_samerank.setText(item.same_rank);
            }
        } else {
            tv_samerank.setVisibility(View.GONE);
        }
        tv_score.setText(StringUtils.removeZeroAfterDot(String.valueOf(item.amount)));
        iv_header.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.photo_url)));
        // items is the list held by the base adapter; only the final position gets the rounded
        // bottom, and every other row is reset to the square background.
        if (position == items.size() - 1) {
            holder.getView(R.id.ll_root).setBackgroundResource(R.drawable.bg_home_module_card_bottom_round);
        } else {
            holder.getView(R.id.ll_root).setBackgroundResource(R.drawable.bg_home_module_card_no_round);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
