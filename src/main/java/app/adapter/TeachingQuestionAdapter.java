/*
 * Each row rebuilds its radio buttons from the question's options and writes the user's pick
 * straight into the AssessQuestionDetail, so the caller reads the answers from its own question
 * list. Button ids are the option index plus one, which lets the listener map a checked id back to
 * its option.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.base.ui.teacher.AssessQuestionDetail;
import com.jalvidor.base.ui.teacher.QuestionOption;
import com.jalvidor.ms.R;

import java.util.List;

/**
 * Questions of the overall teaching evaluation, one choice each. The chosen option's id goes to
 * the question's option_id. Choices can be changed only in the viewer's own series (the tutor's
 * when the viewer is the tutor, the learner's otherwise) and only before the deadline.
 */
public class TeachingQuestionAdapter extends BaseAdapter {
    private final Context context;
    private final List<AssessQuestionDetail> questions;
    private final boolean editable;

    public TeachingQuestionAdapter(Context context, List<AssessQuestionDetail> questions, boolean isTutor,
                                   boolean tutorSeries, boolean overdue) {
        this.context = context;
        this.questions = questions;
        // Example: a tutor viewing the tutor series before the deadline can edit; a tutor viewing
        // the learner series cannot; once overdue, nobody can.
        this.editable = isTutor == tutorSeries && !overdue;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public AssessQuestionDetail getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_teaching_question, null);
        }
        final AssessQuestionDetail question = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_question)).setText((position + 1) + "、" + question.question);

        RadioGroup group = (RadioGroup) convertView.findViewById(R.id.rg_options);
        // The listener is removed before clearing and re-checking, so resetting a recycled row
        // cannot write into the question it now shows.
        group.setOnCheckedChangeListener(null);
        group.clearCheck();
        group.removeAllViews();
        if (question.option_list != null) {
            for (int i = 0; i < question.option_list.size(); i++) {
                QuestionOption option = question.option_list.get(i);
                RadioButton button = new RadioButton(context);
                // Ids start at 1 because the listener subtracts one to get the index and ignores
                // non-positive ids, such as the -1 a cleared group reports.
                button.setId(i + 1);
                button.setText(option.content);
                button.setEnabled(editable);
                group.addView(button);
                // The stored answer is matched by option id, not by index; if no option matches,
                // nothing is checked.
                if (option.id == question.option_id) {
                    group.check(button.getId());
                }
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Example: the third button has id 3, so option_id becomes option_list.get(2).id.
                if (checkedId > 0) {
                    question.option_id = question.option_list.get(checkedId - 1).id;
                }
            }
        });
        return convertView;
    }
}
