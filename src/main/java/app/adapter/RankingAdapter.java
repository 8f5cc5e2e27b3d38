/*
 * Shows a learning ranking list in which each row has the user's rank, name, department, credit
 * score and portrait, and tapping a row opens that user's home page. The first three positions get
 * medal drawables instead of a number, plus a highlighted score colour. The last row gets a
 * bottom-rounded card background, and every other row gets a square one.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserRankEntry;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.ImageControllerUtil;

public class RankingAdapter extends BaseListAdapter<UserRankEntry> implements View.OnClickListener {

    private Activity activity;

    public RankingAdapter(Activity activity, List<UserRankEntry> list) {
        super(list);
        this.activity = activity;
    }

    @Override
    protected void bindView(ViewHolder holder, UserRankEntry item, int pos) {
        // A new listener is set on each bind, so the captured item always matches the row's
        // current data after recycling.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(activity, String.valueOf(item.user_id), item.user_name, item.photo_url);
            }
        });

        TextView rank = holder.getTextView(R.id.tv_rank);
        TextView name = holder.getTextView(R.id.tv_name);
        TextView dept = holder.getTextView(R.id.tv_dept);
        TextView score = holder.getTextView(R.id.tv_score);
        SimpleDraweeView portrait = (SimpleDraweeView) holder.getView(R.id.iv_header);

        Drawable drawable = null;
        if (pos == 0) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_study_ranking_one);
        } else if (pos == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_study_ranking_second);
        } else if (pos == 2) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_study_ranking_third);
        }
        // Positions 0 to 2 always get a drawable from the branches above, so it is non-null here.
        // Bounds must be set because setCompoundDrawables draws with the bounds it is given.
        if (pos < 3) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rank.setCompoundDrawables(drawable, null, null, null);
            rank.setText("");
            score.setTextColor(activity.getResources().getColor(R.color.color_m));
        } else {
            rank.setCompoundDrawables(null, null, null, null);
            // From the fourth row on, ranks are shown as 1-based numbers, so position 3 shows 4.
            // Clearing the drawables removes a medal left on a recycled row.
            rank.setText(String.valueOf(pos + 1));
            score.setTextColor(activity.getResources().getColor(R.color.z_1_a));
        }
        name.setText(item.user_name);
        dept.setText(item.dept_name);
        score.setText(StringUtils.removeZeroAfterDot(String.valueOf(item.credit)));
        portrait.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.photo_url)));

        // The background is reset on every bind, so a recycled row that used to be last loses its
        // rounded corners.
        if (pos == items.size() - 1) {
            holder.getView(R.id.ll_root).setBackgroundResource(R.drawable.bg_home_module_card_bottom_round);
        } else {
            holder.getView(R.id.ll_root).setBackgroundResource(R.drawable.bg_home_module_card_no_round);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_study_ranking;
    }

    @Override
    public void onClick(View v) {

    }
}
