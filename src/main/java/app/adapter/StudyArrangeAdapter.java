/*
 * Lists StudyArrangeEn entries as rows, each with an end-time line, the item name and a checkbox
 * for is_finished. Entries whose item type is "exam" also show a score line. That line joins three
 * formatted strings (total, subjective and objective score) with single spaces, and each string
 * has its achieved score coloured through highlightKeyword. The adapter only mirrors is_finished
 * in the checkbox and sets no listener on it.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.teacher.StudyArrangeEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;

public class StudyArrangeAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is kept by reference.
     */
    private ArrayList<StudyArrangeEn> arrangements = new ArrayList<>();
    private Context context;

    public StudyArrangeAdapter(Context context, ArrayList<StudyArrangeEn> arrangeEnArrayList) {
        this.context = context;
        arrangements = arrangeEnArrayList;
    }

    /**
     * Returns the source with the first occurrence of keyword coloured, or null when either string
     * is empty or the keyword is not found; callers turn null into an empty string, which drops
     * that part of the score line. With source "score 85/100" and keyword "85", the span runs from
     * 6 to 8. If the digits also occur earlier in the formatted text, that earlier occurrence is
     * the one coloured.
     */
    private SpannableStringBuilder highlightKeyword(String string_source, String keyword, int color) {
        if (TextUtils.isEmpty(string_source) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        int start = string_source.indexOf(keyword);
        if(start == -1){
            return null;
        }
        int end = start + keyword.length();
        SpannableStringBuilder style = new SpannableStringBuilder(string_source);
        // Checks the indices are in range before setSpan is applied.
        if (end < 0 || start < 0 || start > end || end > style.length()) {
            return null;
        } else {
            style.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return style;
        }
    }

    @Override
    public StudyArrangeEn getItem(int position) {
        return arrangements.get(position);
    }

    @Override
    public int getCount() {
        return arrangements.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrangeViewHolder holder;
        // Rows are inflated with no parent, and the holder is stored as the tag at the end of
        // every bind, recycled rows included.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.task_detail_info_list_item, null);
            holder = new ArrangeViewHolder();
            holder.validTimeView = (TextView) convertView.findViewById(R.id.tv_valid_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_task_title);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.awardLayout = (LinearLayout) convertView.findViewById(R.id.ll_task_award);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        } else {
            holder = (ArrangeViewHolder) convertView.getTag();
        }

        StudyArrangeEn arrangeEn = getItem(position);
        // The end time is followed directly by the localized "before" string.
        holder.validTimeView.setText(arrangeEn.getValid_time_end() + context.getString(R.string.before));
        holder.titleView.setText(arrangeEn.getItem_name() + "");
        // equals is called on getItem_type(), so the type must not be null; non-exam rows hide the
        // whole award area.
        if (arrangeEn.getItem_type().equals("exam")) {
            holder.awardLayout.setVisibility(View.VISIBLE);
            int color = context.getResources().getColor(R.color.recap_orange);
            // The scores are formatted through resource format strings, and the same values are
            // then turned into text with + "" to find them in the result. The highlight therefore
            // appears only where the format writes a value exactly that way.
            String totalScore = String.format(context.getString(R.string.tutor_score), arrangeEn.score, arrangeEn.total_score);
            String subjectScore = String.format(context.getString(R.string.tutor_subjective_score), arrangeEn.subjective_score, arrangeEn.subjective_total_score);
            String objectiveScore = String.format(context.getString(R.string.tutor_objective_score), arrangeEn.objective_score, arrangeEn.objective_total_score);

            // The view is cleared first because rows are recycled, and then the three parts are
            // appended.
            holder.scoreView.setText("");
            SpannableStringBuilder spannableStringBuilder1 = highlightKeyword(totalScore, arrangeEn.score + "", color);
            SpannableStringBuilder spannableStringBuilder2 = highlightKeyword(subjectScore, arrangeEn.subjective_score + "", color);
            SpannableStringBuilder spannableStringBuilder3 = highlightKeyword(objectiveScore, arrangeEn.objective_score + "", color);
            holder.scoreView.append(spannableStringBuilder1==null?"":spannableStringBuilder1);
            holder.scoreView.append(" ");
            holder.scoreView.append(spannableStringBuilder2==null?"":spannableStringBuilder2);
            holder.scoreView.append(" ");
            holder.scoreView.append(spannableStringBuilder3==null?"":spannableStringBuilder3);
        } else {
            holder.awardLayout.setVisibility(View.GONE);
        }
        // Set on every bind, so a recycled row shows this entry's state.
        holder.checkBox.setChecked(arrangeEn.is_finished());
        convertView.setTag(holder);
        return convertView;
    }

    private class ArrangeViewHolder {

        TextView validTimeView;
        TextView titleView;
        TextView scoreView;
        LinearLayout awardLayout;
        CheckBox checkBox;
    }
}
