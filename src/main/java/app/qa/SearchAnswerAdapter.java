/*
 * Shows search results that pair an answer with its question. Each row lists the answer's author,
 * the answer text with the current keywords highlighted, and the question text, and tapping the
 * row opens the question's detail screen. Rows are recycled through a holder that also keeps the
 * bound item, so the click listener created once per view acts on whatever the view shows now.
 * setKeywords replaces the keyword list as a whole, and the new list takes effect on the next
 * bind.
 */
package app.qa;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.helper.TextHighlightUtils;

import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchAnswerAdapter extends BaseAdapter {

    private List<ProblemAndAnswerEn> items;
    private Activity activity;
    /**
     * Starts as an empty list so highlighting has keywords to work with before setKeywords is
     * called. setKeywords swaps the reference; it does not copy the list.
     */
    private List<String> keywords = new ArrayList<>();
    private LayoutInflater inflater;

    public SearchAnswerAdapter(Activity activity, List<ProblemAndAnswerEn> data) {
        this.activity = activity;
        this.items = data;
        // The inflater is taken from the activity once and reused for every row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setQuery(String query) {
    }

    @Override
    public int getCount() {
        // A null data list counts as zero rows.
        return null == items ? 0 : items.size();
    }

    @Override
    public ProblemAndAnswerEn getItem(int position) {
        // A null list or a position at or past the end yields null. getView then leaves that row's
        // text views untouched.
        if ((null != items) && (position < items.size())) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords= keywords;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerViewHolder holder = null;

        if (convertView == null) {
            holder = new AnswerViewHolder();
            convertView = inflater.inflate(R.layout.search_answer_result_item, null);
            holder.askName = (TextView) convertView.findViewById(R.id.module_lg_search_result_answer_item_askname);
            holder.postContent = (TextView) convertView.findViewById(R.id.module_lg_search_result_answer_item_postContent);
            holder.problemContent = (TextView) convertView.findViewById(R.id.module_lg_search_result_answer_item_problemContent);
            convertView.setTag(holder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The item is read from the holder at click time. If the holder has no
                        // item, the exception is caught and logged, and the click does nothing.
                        AnswerViewHolder holder = (AnswerViewHolder) v.getTag();
                        ProblemAndAnswerEn item = holder.item;
                        MobclickAgent.onEvent(activity, "50037");
                        QaDetailActivity.launch(activity, item.problemEn);
                    } catch (Exception e) {
                        FLog.e("ModuleLGSearchAnawerAdapter", e, "convertView.setOnClickListener:");
                    }
                }
            });
        } else {
            holder = (AnswerViewHolder) convertView.getTag();
        }
        // 设置数据
        ProblemAndAnswerEn item = getItem(position);
        // Stored even when null, so clicking a row bound to a missing item never opens the item
        // the view showed before.
        holder.item = item;
        // Each text view is set only when its matching part is present. A recycled view therefore
        // keeps its previous author, answer or question text when that part is absent.
        if (null != item) {
            if (null != item.answerEn) {
                LGAnswerEn answer = item.answerEn;
                holder.askName.setText(answer.getPostAuthorName());
                NumberUtils.format(answer.getUser_like());
                // An empty or null message clears the text without calling the highlighter. A null
                // result from the highlighter also clears it.
                if (TextUtils.isEmpty(answer.getPostMessage())) {
                    holder.postContent.setText("");
                } else {
                    SpannableString content = TextHighlightUtils
                            .highlightWords(activity, answer.getPostMessage(), keywords);
                    holder.postContent.setText((null != content) ? content : "");
                }
            }

            if (null != item.problemEn) {
                LGProblemEn problem = item.problemEn;
                holder.problemContent.setText(problem.getContent());
            }
        }

        return convertView;
    }

    /**
     * Holds the row's three text views and the item they currently show.
     */
    private class AnswerViewHolder {
        TextView askName;
        TextView postContent;
        TextView problemContent;
        ProblemAndAnswerEn item;
    }
}
