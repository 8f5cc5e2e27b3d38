/*
 * Feeds a RecyclerView of lecturer cards, each sized to a third of the screen width. A lecturer
 * whose type is 1 becomes an entry card built from item_all_lecturer that opens
 * LecturerCenterActivity. Every other entry uses item_top_lecturer and shows the photo, name,
 * positional title and score, plus a medal and background chosen by list position. Tapping such a
 * card opens LecturerDetailActivity for that staff id. getItemViewType returns the lecturer's own
 * type field, and both onCreateViewHolder and onBindViewHolder branch on it.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.common.entity.LecturerEn;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.LecturerDetailActivity;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.ImageControllerUtil;

public class LecturerAdapter extends RecyclerView.Adapter<LecturerAdapter.LecturerViewHolder> {
    private List<LecturerEn> lecturers;
    /**
     * Needed to launch the lecturer center screen from the type-1 card.
     */
    private Activity activity;

    public LecturerAdapter(Activity activity, List<LecturerEn> lecturers) {
        this.activity = activity;
        this.lecturers = lecturers;
    }

    @Override
    public int getItemCount() {
        return lecturers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return lecturers.get(position).type;
    }

    @Override
    public void onBindViewHolder(final LecturerViewHolder holder, int position) {
        final LecturerEn lecturer = lecturers.get(position);
        // Type-1 rows touch only the root view, and the name, title, score, medal and photo fields
        // are not used for them.
        if (getItemViewType(position) == 1) {
            holder.rootView.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onOneClick(View view) {
                    LecturerCenterActivity.launch(activity);
                }
            });
        } else {
            holder.headerImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(lecturer.photo)));
            holder.nameView.setText(lecturers.get(position).staffName);
            StringBuilder builder = new StringBuilder();
            // The separator is added only when a positional title exists, and it then follows the
            // separate title view. Without a title, the title view is hidden and the score line
            // starts directly with the formatted lecturer_score text.
            builder.append(StringUtils.isEmpty(lecturer.positionalTitle) ? "" : " | ")
                    .append(String.format(holder.titleView.getContext().getResources().getString(R.string.lecturer_score), String.valueOf(lecturer.ruleScore)));
            holder.titleView.setVisibility(StringUtils.isEmpty(lecturer.positionalTitle) ? View.GONE : View.VISIBLE);
            String title = lecturer.positionalTitle;
            holder.titleView.setText(title);
            holder.scoreView.setText(builder.toString());
            // The medal and background depend on the adapter position, not on any ranking field of
            // the lecturer.
            holder.medalView.setImageResource(getMedalIcon(position));
            holder.rootView.setBackgroundResource(getBackgroundRes(position));
            holder.rootView.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onOneClick(View view) {
                    LecturerDetailActivity.launch(holder.rootView.getContext(), lecturer.staffId);
                }
            });
        }
        // The cast requires RecyclerView layout params. Setting the width on every bind makes each
        // card, of either type, one third of the screen, for example 360 when getScreenWidth
        // returns 1080.
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        lp.width = EnvironmentUtils.getScreenWidth() / 3;
        holder.rootView.setLayoutParams(lp);
    }

    @Override
    public LecturerAdapter.LecturerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the all-lecturer card, and every other type inflates the
        // top-lecturer card.
        if (viewType == 1) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_lecturer, parent, false);
            return new LecturerViewHolder(childView);
        }
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_lecturer, parent, false);
        return new LecturerViewHolder(childView);
    }

    public class LecturerViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView medalView;
        private SimpleDraweeView headerImage;
        private TextView nameView;
        private TextView titleView;
        private TextView scoreView;

        /**
         * Looks up the card's views once when the holder is created, so binding only reads these
         * fields.
         */
        public LecturerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            medalView = (ImageView) itemView.findViewById(R.id.iv_medal);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_header);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
        }
    }

    /**
     * Positions 0 to 2 get the gold, silver and bronze backgrounds, and all later positions share
     * the common one.
     */
    private int getBackgroundRes(int position) {
        switch (position) {
            case 0:
                return R.drawable.bg_top_lecturer_gold;
            case 1:
                return R.drawable.bg_top_lecturer_silver;
            case 2:
                return R.drawable.bg_top_lecturer_bronze;
            default:
                return R.drawable.bg_top_lecturer_common;
        }
    }

    /**
     * Positions 0 to 2 get the gold, silver and bronze medals. Later positions return 0, which
     * setImageResource treats as no image, so the medal view shows nothing.
     */
    private int getMedalIcon(int position) {
        switch (position) {
            case 0:
                return R.drawable.ic_top_lecturer_gold;
            case 1:
                return R.drawable.ic_top_lecturer_silver;
            case 2:
                return R.drawable.ic_top_lecturer_bronze;
        }
        return 0;
    }
}
