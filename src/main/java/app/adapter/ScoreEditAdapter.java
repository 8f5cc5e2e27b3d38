/*
 * Shows assessment questions as rows, each with an optional section title, the question text, its
 * maximum score and a score field. In marking mode the field is editable unless setEditable(false)
 * was called, gets an InputFilterMinMax built from 0 and the question's maxScore, and passes each
 * typed value through a ScoreTextWatcher into the AssessQuestion's answer and a per-position text
 * cache. Outside marking mode the field is disabled and only displays the stored answer. The
 * caches are static, so every instance shares them, and each constructor resets the entries for
 * positions 0 to items.size()-1 to empty strings.
 */
package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.thirdpart.layout.DynImageTeachingLayout;
import com.jalvidor.base.ui.teacher.AssessQuestion;
import com.jalvidor.lib.util.InputFilterMinMax;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreEditAdapter extends AbstractListAdapter {

    /**
     * Held by reference, so the watcher's writes to answer land in the caller's AssessQuestion
     * objects.
     */
    private List<AssessQuestion> items = new ArrayList<AssessQuestion>();
    /**
     * Static map keyed by row position that holds the last trimmed text typed into each score
     * field; in marking mode a non-empty entry takes precedence over item.answer when a row is
     * rebound.
     */
    private static HashMap<Integer, String> answerCache = new HashMap<Integer, String>();
    private static HashMap<Integer,String> remarkCache = new HashMap<Integer, String>();
    private Context context;
    private boolean marking;
    private boolean showZeroAnswers = false;
    private boolean editable =true;
    /**
     * Section titles keyed by position. getView only looks up keys 0 to titles.size()-1, and an
     * empty title hides the title view.
     */
    private HashMap<Integer,String> titles;
    public ScoreEditAdapter(Context context, List<AssessQuestion> items, HashMap<Integer,String> title, boolean marking, boolean showZeroAnswers){
        this.context = context;
        this.items = items;
        this.marking = marking;
        this.titles = title;
        this.showZeroAnswers = showZeroAnswers;
        for (int i = 0; i < items.size(); i++) {
            answerCache.put(i, "");
            remarkCache.put(i,"");
        }
    }

    @Override
    public AssessQuestion getItem(int position) {
        return items.get(position);
    }

    /**
     * Only getView reads this flag, so the change shows once rows are rebound; unlike setMarking,
     * it does not call notifyDataSetChanged.
     */
    public void setEditable(boolean editable){
        this.editable = editable;
    }

    public void setMarking(boolean marking) {
        this.marking = marking;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tutor_score, null);
            holder = new ScoreViewHolder();
            holder.divider = convertView.findViewById(R.id.divider);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.question = (TextView) convertView.findViewById(R.id.tv_question);
            holder.totalScore = (TextView) convertView.findViewById(R.id.tv_total_score);
            holder.scoreEdit = (EditText) convertView.findViewById(R.id.et_score);
            holder.scoreUnit = (TextView) convertView.findViewById(R.id.tv_score_append);
            ImageView iv_score_remark = (ImageView) convertView.findViewById(R.id.iv_insert_remark);
            ImageView iv_score_camera = (ImageView) convertView.findViewById(R.id.iv_insert_image);
            TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            DynImageLayout layout_audit_img = (DynImageLayout) convertView.findViewById(R.id.layout_audit_img);
            holder.netImageLayout = (DynImageTeachingLayout) convertView.findViewById(R.id.layout_net_img);
            NineGridlayout nineGridlayout = (NineGridlayout) convertView.findViewById(R.id.layout_image);

            holder.insertLayout = (LinearLayout) convertView.findViewById(R.id.ll_insert);
            convertView.setTag(holder);
        } else {
            holder = (ScoreViewHolder) convertView.getTag();
            // Clearing focus on a recycled field matters because the setText calls below run while
            // the previous position's watcher is still attached; the focus check in
            // afterTextChanged then keeps them from overwriting that question's answer.
            holder.scoreEdit.clearFocus();
        }
        AssessQuestion item = items.get(position);

        // Both the insert area and the network image area are hidden on every bind.
        holder.insertLayout.setVisibility(View.GONE);
        holder.netImageLayout.setVisibility(View.GONE);

        // Only positions below titles.size() touch the title view; with three titles, row 5 leaves
        // its recycled title view as it was.
        for(int j=0;j<titles.size();j++) {
            if (position == j) {
                if (TextUtils.isEmpty(titles.get(j))) {
                    holder.title.setVisibility(View.GONE);
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(titles.get(j));
                }
            }
        }
        // Only row 0 sets its divider's visibility here, to hidden.
        if(position == 0){
            holder.divider.setVisibility(View.GONE);
        }
        holder.question.setText(item.questionName);
        holder.totalScore.setText(String.valueOf(item.maxScore));
        if (marking) {
            holder.scoreUnit.setText(context.getString(R.string.score_unit));
            // In marking mode an answer that is null, zero or below shows as an empty field.
            if (item.answer != null && item.answer > 0) {
                holder.scoreEdit.setText(String.valueOf(item.answer));
            } else {
                holder.scoreEdit.setText("");
            }
            // The watcher is kept in the EditText's tag so that a rebind can remove the one bound
            // to the old position before adding a new one; otherwise one recycled field would
            // update several questions.
            ScoreTextWatcher watcher = (ScoreTextWatcher) holder.scoreEdit.getTag();
            if (watcher != null){
                holder.scoreEdit.removeTextChangedListener(watcher);
            }

            watcher = new ScoreTextWatcher(holder,position);
            holder.scoreEdit.setTag(watcher);
            holder.scoreEdit.addTextChangedListener(watcher);
            holder.scoreEdit.setFilters(new InputFilter[]{new InputFilterMinMax("0", String.valueOf(item.maxScore))});
            holder.scoreEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Done hides the keyboard. Returning true consumes every editor action, not
                    // only Done.
                    if(i == EditorInfo.IME_ACTION_DONE){
                        // 隐藏键盘
                        DeviceUtil.hideSoftInputFromWindow(context,holder.scoreEdit);
                    }
                    return true;
                }
            });
            holder.scoreEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    String focusState = position+"---"+hasFocus;
                    // The cursor is shown only while the field is focused, and gaining focus moves
                    // the selection to the end of the current text.
                    holder.scoreEdit.setCursorVisible(hasFocus);
                    if(hasFocus){
                        holder.scoreEdit.requestFocus();
                        holder.scoreEdit.setSelection(holder.scoreEdit.getText().toString().length());
                    }else{
                        holder.scoreEdit.clearFocus();
                    }
                }
            });
            // A non-empty cached text replaces the value set from item.answer above, so text typed
            // earlier, such as "7.5", survives scrolling away and back.
            if (!TextUtils.isEmpty(answerCache.get(position))) {
                holder.scoreEdit.setText(answerCache.get(position));
            }
            if(editable){
                holder.scoreEdit.setEnabled(true);
            }else{
                holder.scoreEdit.setEnabled(false);
            }
        } else {

            // In read-only mode the field is disabled and cleared, then filled from item.answer,
            // with whole values printed without a decimal part: 8.0 shows as 8 and 7.5 as 7.5.
            holder.scoreEdit.setEnabled(false);
                holder.scoreEdit.setText("");
                if (item.answer != null) {
                    if (item.answer > 0) {
                        if (item.answer - (int) (double) item.answer == 0) {
                            holder.scoreEdit.setText((int) (double) item.answer + "");
                        } else {
                            holder.scoreEdit.setText(item.answer + "");
                        }
                    } else {
                        // A zero or negative answer is shown only when showZeroAnswers is set;
                        // otherwise the field is left empty.
                        if (showZeroAnswers) {
                            if (item.answer - (int) (double) item.answer == 0) {
                                holder.scoreEdit.setText((int) (double) item.answer + "");
                            } else {
                                holder.scoreEdit.setText(item.answer + "");
                            }
                        }
                    }
                }

        }

        return convertView;
    }

    /**
     * Bound to one holder and one position; getView replaces it on every marking-mode bind.
     */
    private class ScoreTextWatcher implements TextWatcher{
        private ScoreViewHolder holder;
        private int position;

        private ScoreTextWatcher(ScoreViewHolder holder, int position){
            this.holder = holder;
            this.position = position;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only edits made while the field has focus are counted, so setText calls made during
            // binding do not change answers.
            if(!holder.scoreEdit.isFocused()){
                return;
            }
            String scoreText = holder.scoreEdit.getText().toString();
            if (!StringUtils.isEmpty(scoreText)) {
                // The text is parsed as a double, and an empty field sets the answer to null. The
                // trimmed raw text is also cached under the same position.
                items.get(position).answer = Double.parseDouble(scoreText);
            } else {
                items.get(position).answer = null;
            }
            answerCache.put(position,editable.toString().trim());
        }
    }
    private class ScoreViewHolder {
        View divider;
        TextView title;
        TextView question;
        TextView totalScore;
        EditText scoreEdit;
        TextView scoreUnit;

        LinearLayout insertLayout;
        DynImageTeachingLayout netImageLayout;

    }
}
