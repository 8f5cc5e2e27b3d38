/*
 * Feeds a list with the answers to one problem, drawing each normal answer as a reusable
 * QaAnswerListItem and any other tag as a centered hint text built anew on every call. getView
 * records each answer row in answerViews under its position, so updateAnswer can later push a
 * reward result to the row showing that position. setProblem stores the one problem that every row
 * binds against and redraws the list so each row re-binds.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.ui.QaAnswerListItem;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnswerAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list, so the adapter reads whatever that list
     * holds at draw time.
     */
    private List<LGAnswerEn> answers = new ArrayList<>();

    /**
     * Maps a position to the row view last bound to it; entries are only ever added or
     * overwritten, so a recycled view can stay listed under an older position too.
     */
    public HashMap<Integer, QaAnswerListItem> answerViews = new HashMap();
    private Context context;

    private LGProblemEn problem;

    public AnswerAdapter(Context context, List<LGAnswerEn> models) {
        this.context = context;
        answers = models;
    }

    @Override
    public LGAnswerEn getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the answer's tag as is, and the list's recycling needs view
        // types from 0 to getViewTypeCount() - 1, so every tag must be 0 or 1.
        return 2;
    }

    public void updateAnswer(boolean isSuc, GoldLimitRule limit, int position) {
        // With no row recorded for the position, the reward result is dropped and no view changes.
        if (answerViews.size() > 0 && answerViews.get(position) != null) {
            answerViews.get(position).onRewardResult(isSuc, limit);
        }
    }

    public void setProblem(LGProblemEn problem) {
        this.problem = problem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return answers.get(position).getTag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LGAnswerEn lgAnswerEn = answers.get(position);
        if (lgAnswerEn.getTag() == LGAnswerEn.ANSWER_NORMAL) {
            if (convertView == null) {
                convertView = new QaAnswerListItem(context, this);
            }
            QaAnswerListItem answerListItem = (QaAnswerListItem) convertView;
            // Recorded before binding, so a later updateAnswer for this position reaches this view
            // even if it was recycled from another row.
            answerViews.put(position, answerListItem);
            answerListItem.setTag(position, lgAnswerEn);
            answerListItem.bindProblem(position, problem);
        } else {
            // Non-normal rows ignore convertView and build a fresh TextView each time, so their
            // styling is set in full here.
            TextView textView = new TextView(context);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
            textView.setText(R.string.hint_not_answer);
            textView.setTextColor(context.getResources().getColor(R.color.z_3_b));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setCompoundDrawablePadding(15);
            textView.setGravity(Gravity.CENTER);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.module_lg_empty_padding);
            textView.setPadding(0, padding, 0, padding);
            textView.setBackgroundResource(R.drawable.transparent);
            convertView = textView;
        }
        return convertView;
    }
}
