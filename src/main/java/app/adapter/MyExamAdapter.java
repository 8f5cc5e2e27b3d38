/*
 * Shows the user's exams as list rows, or one full-height "no data" row while in empty mode. For a
 * finished exam the row shows its score, coloured by pass status and formatted as points or as a
 * right rate depending on score_type. For any other exam it shows the remaining attempts, where -1
 * means unlimited. setExams and clear switch the mode, and getView uses that mode to choose
 * between the placeholder and the exam row. Validity and study-status icons are set through
 * StudyStatusHolder on every bind.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.course.study.StudyStatusHolder;
import app.helper.ImageControllerUtil;
import app.helper.TextHighlightUtils;

public class MyExamAdapter extends BaseAdapter {

    private ArrayList<MyExamEn> exams = new ArrayList<>();
    /**
     * Starts true, so the placeholder is shown until setExams is called.
     */
    private boolean isEmptyMode = true;
    private Context context = null;

    public MyExamAdapter(Context context) {
        this.context = context;
    }

    /**
     * Placeholder and exam rows share one view type, so a recycled view is recognised by shape: a
     * RelativeLayout with exactly one child that contains empty_no_data.
     */
    private boolean isEmptyView(View convertView) {
        return convertView != null
                && convertView instanceof RelativeLayout
                && ((RelativeLayout) convertView).getChildCount() == 1
                && convertView.findViewById(R.id.empty_no_data) != null;
    }

    private View getEmptyView(final int position, View convertView, ViewGroup parent) {
        // 加载空布局，进行等于空的操作；
        if (!isEmptyView(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
            TextView emptyText = (TextView) convertView.findViewById(R.id.empty_no_data);
            emptyText.setText(R.string.no_data);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
        }
        // The placeholder is sized to the parent's current height. ListView needs
        // AbsListView.LayoutParams, so params of another class are replaced.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams totalParams = convertView.getLayoutParams();
            if (!(totalParams instanceof AbsListView.LayoutParams)) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            } else {
                ((AbsListView.LayoutParams) totalParams).width = AbsListView.LayoutParams.MATCH_PARENT;
                ((AbsListView.LayoutParams) totalParams).height = parent.getHeight();
            }
        }
        return convertView;
    }

    /**
     * Stores the given list itself rather than a copy, and leaves empty mode. It does not call
     * notifyDataSetChanged.
     */
    public void setExams(ArrayList<MyExamEn> exams) {
        this.exams = exams;
        isEmptyMode = false;
    }

    /**
     * Empties the stored list in place, which is the same list object last passed to setExams.
     */
    public void clear() {
        isEmptyMode = true;
        exams.clear();
    }

    public View getExamView(int position, View convertView, ViewGroup parent) {
        // A recycled placeholder is replaced with a new exam row so it is never bound as one.
        if (convertView == null || isEmptyView(convertView)) {
            convertView = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.my_examination_list_item, parent, false);
        }
        // Scores and counts default to failure_color; a finished exam with pass_status 1 switches
        // to level_explain.
        int examColor = parent.getResources().getColor(R.color.failure_color);
        int passColor = parent.getResources().getColor(R.color.level_explain);

        MyExamEn eln = (MyExamEn) getItem(position);
        convertView.setTag(eln);

        SimpleDraweeView imgExam = (SimpleDraweeView) convertView.findViewById(R.id.exam_img);
        TextView txtName = (TextView) convertView.findViewById(R.id.exam_name);
        TextView txtRestChance = (TextView) convertView.findViewById(R.id.exam_info);
        TextView txtScore = (TextView) convertView.findViewById(R.id.score_text);
        imgExam.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(eln.img)));
        TextView timeTextView = (TextView) convertView.findViewById(R.id.tv_time_status);
        ImageView timeStateImg = (ImageView) convertView.findViewById(R.id.iv_time_status);
        ImageView studyStateImg = (ImageView) convertView.findViewById(R.id.iv_study_status);

        txtName.setText(eln.name);
        // 考试状态
        if (eln.finish_status == 1) {
            txtRestChance.setText("");
            if (eln.show_score == 0) {
                txtScore.setVisibility(View.INVISIBLE);
            } else {
                if (txtScore.getVisibility() != View.VISIBLE) {
                    txtScore.setVisibility(View.VISIBLE);
                }
            }
            if (eln.pass_status == 1) { //pass
                examColor = passColor;
            }
            String str = TextHighlightUtils.formatPercent(eln.score, eln.score_type);
            // For score_type 0 the whole formatted score is coloured and enlarged 2.5x, and the
            // score unit is appended unstyled.
            if (eln.score_type == 0) {
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(examColor),
                        0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(2.5f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtScore.setText(spannableString);
                txtScore.append(context.getString(R.string.score_unit));
            } else {
                txtScore.setText(context.getString(R.string.right_rate));
                // For other score types the spans cover every character but the last. In a
                // four-character string, for example, only the first three are enlarged and
                // coloured.
                int pos = str.length() - 1;
                SpannableString highText = new SpannableString(str);
                highText.setSpan(new RelativeSizeSpan(2.5f), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                highText.setSpan(new ForegroundColorSpan(examColor), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtScore.append(highText);
            }
        } else {
            if (eln.show_score == 0) {
                txtScore.setVisibility(View.INVISIBLE);
            } else {
                if (txtScore.getVisibility() != View.INVISIBLE)
                    txtScore.setVisibility(View.INVISIBLE);
            }
            txtRestChance.setText(context.getString(R.string.left));
            int restTime = eln.rest_chance;
            String str;
            // num   -1，表示不限次数
            if (restTime == -1) {
                str = context.getResources().getString(R.string.text_unlimited);
                restTime = Integer.MAX_VALUE;
            } else {
                str = Integer.toString(restTime);
            }
            SpannableString timesString = new SpannableString(str);
            timesString.setSpan(new ForegroundColorSpan(examColor), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timesString.setSpan(new RelativeSizeSpan(1.25f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtRestChance.append(timesString);

            txtRestChance.append(context.getResources().getQuantityString(R.plurals.time_chance, restTime));
        }
        // A new StudyStatusHolder is created on every bind, so it looks up the row's status views
        // each time.
        StudyStatusHolder statusHolder = new StudyStatusHolder(convertView);
        statusHolder.bindValidStatus(context, eln, true);
        statusHolder.setStudyStatusIcon(eln,
                R.drawable.icon_have_to_learn_pass, R.drawable.icon_have_to_learn_not_pass,
                R.drawable.icon_not_studying_not_pass, R.drawable.icon_to_read);
        statusHolder.showExpiredStatus();
        return convertView;
    }

    @Override
    public int getCount() {
        return isEmptyMode ? 1 : exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams == null ? null : exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,
                        View convertView, ViewGroup parent) {
        // Empty mode shows the placeholder; otherwise getExamView binds the exam at this position.
        return isEmptyMode ? getEmptyView(position, convertView, parent) : getExamView(position, convertView, parent);
    }

}
