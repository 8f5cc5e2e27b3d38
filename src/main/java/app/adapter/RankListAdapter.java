/*
 * Shows a ranking list in which each row has a rank badge or rank number, an avatar, a name, a
 * time and a styled score. getView reuses rows through a ViewHolder and builds the score as an
 * enlarged, bold italic span. Ranks up to 3 get a fixed highlight color and other ranks get a
 * resource color. When the show flag given at construction is 0, every score is masked as "**".
 * updateRanking replaces the contents and sets the score mode, which decides both which score each
 * entry returns and the unit that follows it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.RankEntry;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {
	/**
	 * 0 hides scores and their unit. Any other value shows both.
	 */
	private int showScore;
	private Context context = null;

	private ArrayList<RankEntry> rankItems = new ArrayList<>();

	/**
	 * Set only by updateRanking and 0 until then. It is passed to RankEntry.getScore. 0 selects
	 * the resource score unit, and any other value a percent sign.
	 */
	private int scoreMode;

	public RankListAdapter(Context context, ArrayList<RankEntry> list, int show_score) {
		this.context = context;
		// The caller's list is kept by reference, so updateRanking's clear and refill change that
		// same list object.
		rankItems = list;
		showScore = show_score;
	}

	private class ViewHolder {
		ImageView rankIcon;
		TextView rankText;

		SimpleDraweeView avatar;
		TextView nameText;
		TextView scoreText;
		TextView timeText;
	}

	@Override
	public RankEntry getItem(int position) {
		return rankItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int updateRanking(int score_mode, ArrayList<RankEntry> rankList) {
		scoreMode = score_mode;
		rankItems.clear();
		rankItems.addAll(rankList);
		notifyDataSetChanged();
		// Returns the size of the list passed in, which after the copy is the new row count.
		return rankList.size();
	}


	@Override
	public int getCount() {
		return rankItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.rank_list_item, null);
			holder = new ViewHolder();

			holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.imgHead);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankEntry rankItem = getItem(position);

		// With scores hidden the text is "**" and no unit follows. Otherwise it is the entry's
		// score string for the current mode.
		String value = showScore == 0 ? "**" : rankItem.getScore(scoreMode);

		SpannableString span;
		span = new SpannableString(value);
		span.setSpan(new RelativeSizeSpan(1.3333334f), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Ranks up to 3 show an icon instead of text, with ranks 1, 2 and 3 each getting their own
		// drawable. Other ranks hide the icon and show the rank number as text.
		if (rankItem.rank <= 3) {
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.INVISIBLE);
			span.setSpan(new ForegroundColorSpan(0xfffe420f), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (rankItem.rank == 1) {
				holder.rankIcon.setBackgroundResource(R.drawable.courses_no1);
			} else if (rankItem.rank == 2) {
				holder.rankIcon.setBackgroundResource(R.drawable.courses_no2);
			} else if (rankItem.rank == 3) {
				holder.rankIcon.setBackgroundResource(R.drawable.courses_no3);
			}
		} else {
			span.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.z_1_a)), 0, value.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.rankIcon.setVisibility(View.INVISIBLE);
			holder.rankText.setVisibility(View.VISIBLE);
			holder.rankText.setText(Integer.toString(rankItem.rank));
		}

		holder.scoreText.setText(span);
		// Two spaces follow the score in every case, even when no unit is appended after them.
		holder.scoreText.append("  ");
		if (showScore != 0) {
			String unit = scoreMode == 0 ? context.getString(R.string.score_unit) : "%";
			holder.scoreText.append(unit);
		}

		holder.nameText.setText(rankItem.staff_name);
		holder.timeText.setText(rankItem.time_spend);

		String url = rankItem.img;
		// With no URL the avatar is cleared, so a recycled row does not keep the previous person's
		// image.
		if(url != null&& url.length() > 0) {
			// With no URL the avatar is cleared, so a recycled row does not keep the previous
			// person's image.
			holder.avatar.setImageURI(Uri.parse(rankItem.img));
		} else {
			holder.avatar.setImageURI((Uri) null);
		}

		// The holder is stored after binding, for new and reused rows alike. The reuse branch at
		// the top reads it back.
		convertView.setTag(holder);
		return convertView;
	}
}
