/*
 * Lists a staff ranking, showing either a single full-height empty placeholder or one row per
 * StaffRankItem. The showEmptyView flag picks the mode: it starts true, setItems turns it off and
 * clearItems turns it back on, and getCount and getView both read it. Because both modes share the
 * list's recycled views, each view builder checks whether the convertView it receives is the other
 * kind before reusing it.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helper.ImageControllerUtil;

import com.jalvidor.base.ui.entity.StaffRankPage;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 排名adapter
 */
public class RankingAdapter3 extends BaseAdapter {
    private ArrayList<StaffRankPage.StaffRankItem> items = new ArrayList<>();
    /**
     * While true, getCount returns 1 and getView draws the placeholder, whatever items holds.
     */
    private boolean showEmptyView = true;
    /**
     * Used to read text colours in getRankingView.
     */
    private Context context = null;

    public RankingAdapter3(Context context) {

        this.context = context;
    }

    /**
     * Recognises the placeholder by shape: a RelativeLayout with exactly one child that contains
     * R.id.empty_no_data.
     */
    private boolean isEmptyView(View v) {
        return v != null && v instanceof RelativeLayout &&
                ((RelativeLayout) v).getChildCount() == 1 && v.findViewById(R.id.empty_no_data) != null;
    }

    /**
     * Inflates a placeholder only when the recycled view is not one already, then sizes it to the
     * list's full width and current height, e.g. a list 1200 px tall gets a 1200 px placeholder.
     * Existing AbsListView params are edited in place; missing params or params of another type
     * are replaced.
     */
    private View getEmptyView(int position, View convertView, ViewGroup parent) {

        if (!isEmptyView(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
            TextView tvEmptyShow = (TextView) convertView.findViewById(R.id.empty_no_data);
            tvEmptyShow.setText(R.string.ranking_no_data);
            tvEmptyShow.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_no_data, 0, 0);
        }

        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (!(lp instanceof AbsListView.LayoutParams)) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            } else {
                ((AbsListView.LayoutParams) lp).width = AbsListView.LayoutParams.MATCH_PARENT;
                ((AbsListView.LayoutParams) lp).height = parent.getHeight();
            }
        }

        return convertView;
    }

    /**
     * Keeps the caller's list object itself, so a later clearItems empties that same list; an
     * empty list shows zero rows, not the placeholder.
     */
    public void setItems(ArrayList<StaffRankPage.StaffRankItem> items) {
        this.items = items;
        showEmptyView = false;
    }

    public void clearItems() {
        showEmptyView = true;
        this.items.clear();
    }

    /**
     * A null or placeholder convertView is replaced by a freshly inflated rank row; any other view
     * is reused.
     */
    public View getRankingView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || isEmptyView(convertView)) {
            convertView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_map_ranking, parent, false);
        }

        StaffRankPage.StaffRankItem data = ((StaffRankPage.StaffRankItem) getItem(position));
        convertView.setTag(data);

        ImageView iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
        SimpleDraweeView civ_user = (SimpleDraweeView) convertView.findViewById(R.id.civ_user);

        TextView tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_position = (TextView) convertView.findViewById(R.id.tv_position);
        TextView tv_setps = (TextView) convertView.findViewById(R.id.tv_setps);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

        View v_space = convertView.findViewById(R.id.v_space);
        tv_name.setText(data.getStaffName());
        tv_position.setText(data.getStaffDepart());
        civ_user.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(data.getPhoto())));
        tv_setps.setText(data.getPlanCompleteCount() + "/" + data.getPlanCount());

        v_space.setVisibility(View.VISIBLE);
        // The first three positions show medal icons instead of a number; from the fourth on the
        // text shows position + 1, e.g. position 3 shows 4. The spacer is hidden only on the first
        // row.
        if (position == 0) {
            v_space.setVisibility(View.GONE);
            iv_rank.setVisibility(View.VISIBLE);
            tv_rank.setVisibility(View.GONE);
            iv_rank.setImageResource(R.drawable.icon_map_ranking1);
        } else if (position == 1) {
            iv_rank.setVisibility(View.VISIBLE);
            tv_rank.setVisibility(View.GONE);
            iv_rank.setImageResource(R.drawable.icon_map_ranking2);
        } else if (position == 2) {
            iv_rank.setVisibility(View.VISIBLE);
            tv_rank.setVisibility(View.GONE);
            iv_rank.setImageResource(R.drawable.icon_map_ranking3);
        } else {
            iv_rank.setVisibility(View.GONE);
            tv_rank.setVisibility(View.VISIBLE);
            tv_rank.setText("" + (position + 1));
        }
        // The duration is scaled by 1000 in long arithmetic before formatting, e.g. 90 becomes
        // 90000.
        String title = DateUtil.formatDuration(1000L * data.getDuration());

        // Rows with fewer completed than planned items get one colour pair; rows whose completed
        // count reaches or passes the plan count get the other.
        if (data.getPlanCount() > data.getPlanCompleteCount()) {
            tv_time.setTextColor(context.getResources().getColor(R.color.color_9a9a9a));
            tv_setps.setTextColor(context.getResources().getColor(R.color.color_4ec654));
        } else {
            tv_time.setTextColor(context.getResources().getColor(R.color.color_fe995d));
            tv_setps.setTextColor(context.getResources().getColor(R.color.color_7a7a7a));
        }
        tv_time.setText(parent.getContext().getString(R.string.study_route_detail_rank_time_consuming, title));

        return convertView;
    }

    @Override
    public int getCount() {

        return showEmptyView ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {

        // A null list gives null; a position out of range throws from ArrayList.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return showEmptyView ? getEmptyView(position, convertView, parent) :
                getRankingView(position, convertView, parent);
    }
}
