/*
 * Binds search results that pair an answer with its question into cps_answer_item rows,
 * highlighting the search keywords and hashtags in the answer text. bindItem stores the whole
 * ProblemAndAnswerEn as the tag of both the row and the answer text. The shared clickListener
 * reads that tag back, reports an analytics event and opens the question detail screen. Taps on
 * hashtag spans go instead through linkListener to the topic screen.
 */
package app.cps.search;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.ms.R;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import app.adapter.ViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import app.helper.OnceClickListener;
import app.helper.TextHighlightUtils;
import app.helper.TextLinkHelper;

public class CourseContentAdapter extends BaseSearchAdapter<ProblemAndAnswerEn> {
    /**
     * Shared by every row and relies on bindItem having set the tag to a ProblemAndAnswerEn. Any
     * exception here, such as a failed cast of the tag or of the context to Activity, is logged
     * rather than thrown.
     */
    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View view) {
            try {
                ProblemAndAnswerEn item = (ProblemAndAnswerEn) view.getTag();
                MobclickAgent.onEvent(getContext(), "50037");
                QaDetailActivity.launch((Activity) getContext(), item.problemEn);
            } catch (Exception e) {
                FLog.e("ModuleLGSearchAnawerAdapter", e, "convertView.setOnClickListener:");
            }
        }
    };

    /**
     * Receives the string reported by a tapped link span and opens the topic screen for it with
     * the "qa" source.
     */
    private OnceClickListener.Callback2 linkListener = new OnceClickListener.Callback2() {
        @Override
        public void onSelected(String data) {
            QaTopicActivity.launch(getContext(), data, "qa");
        }
    };

    public CourseContentAdapter(AdapterConfig config) {
        super(config);
    }

    @Override
    public Type getListType() {
        // The anonymous TypeToken subclass keeps the generic List element type at runtime, which
        // erasure would otherwise drop.
        return new TypeToken<List<ProblemAndAnswerEn>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_answer_item;
    }


    @Override
    protected void bindItem(ViewHolder holder, ProblemAndAnswerEn model, int position) {
        LGAnswerEn asswerEn=model.answerEn;
        View itemView = holder.getView(R.id.answer_item_ll);
        // The tag must be in place before any click, since the listener casts it back.
        itemView.setTag(model);
        itemView.setOnClickListener(clickListener);
        if(asswerEn!=null) {
            holder.getTextView(R.id.module_lg_search_result_answer_item_askname).setText(asswerEn.getPostAuthorName());

            TextView postContent = holder.getTextView(R.id.module_lg_search_result_answer_item_postContent);
            // Enabled so that the hashtag spans added below respond to taps.
            TextLinkHelper.enableSpanClicks(postContent);

            // Hashtags are linked first and keywords are then highlighted over that result, so
            // both kinds of span end up in one text.
            SpannableStringBuilder highlight = TextLinkHelper.highlightHashtags(asswerEn.getPostMessage(), linkListener);

            // An empty or null message clears the text, so a recycled row does not keep a previous
            // answer.
            if (TextUtils.isEmpty(asswerEn.getPostMessage())) {
                postContent.setText("");
            } else {
                postContent.setText(TextHighlightUtils.highlightWordsIn(getContext(), SpannableString.valueOf(highlight), keywords));
            }

            // The text view gets the same listener and tag as the row, so a tap on plain text also
            // opens the detail screen.
            postContent.setOnClickListener(clickListener);
            postContent.setTag(model);
        }

        LGProblemEn problemEn=model.problemEn;
        if(problemEn!=null){
           holder.getTextView(R.id.module_lg_search_result_answer_item_problemContent).setText(problemEn.getContent());
        }
   }
}
