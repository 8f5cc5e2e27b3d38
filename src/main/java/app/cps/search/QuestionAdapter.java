/*
 * Binds question search results into cps_problem_item rows. Each row shows a keyword-highlighted
 * title built from the question's formatted content, plus pluralised answer and follow counts. The
 * title and the whole row carry the question as their tag. The shared clickListener reads that tag
 * back, reports an analytics event and opens the question detail screen.
 */
package app.cps.search;

import android.app.Activity;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.ms.R;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import app.adapter.ViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import app.helper.ContentSpanFormatter;
import app.helper.TextHighlightUtils;
import app.helper.TextLinkHelper;

public class QuestionAdapter extends BaseSearchAdapter<LGProblemEn> {

    /**
     * Ignores any view whose tag is not an LGProblemEn, so a missing tag does nothing.
     */
    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(final View v) {
            Object object = v.getTag();
            if (object instanceof LGProblemEn) {
                LGProblemEn problemEn = (LGProblemEn) object;
                MobclickAgent.onEvent(getContext(), "50036");
                QaDetailActivity.launch((Activity) getContext(), problemEn);
            }
        }
    };

    public QuestionAdapter(AdapterConfig config) {
        super(config);
    }

    @Override
    public Type getListType() {
        return new TypeToken<List<LGProblemEn>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_problem_item;
    }

    @Override
    protected void bindItem(ViewHolder holder, LGProblemEn model, int position) {
        // The item is looked up again by position, and a null entry leaves the row unbound.
        LGProblemEn item = getItem(position);

        if (item == null) return;

        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        TextLinkHelper.enableSpanClicks(tvTitle);

        // The formatter runs only while the model has no formatted content. The title below is
        // then read from the model, so later binds skip this step.
        if (TextUtils.isEmpty(model.getFormatContent())) {
            ContentSpanFormatter.formatLGProblem(getContext(), model, true, false);
        }

        tvTitle.setText(TextHighlightUtils.highlightWordsIn(getContext(), SpannableString.valueOf(model.getFormatContent()), keywords));
        tvTitle.setOnClickListener(clickListener);
        tvTitle.setTag(item);

        TextView tv_answer_num = holder.getTextView(R.id.tv_answer_num);
        Resources resources = getContext().getResources();
        final int answer_cnt = item.answer_cnt;
        // getQuantityString picks the plural form from answer_cnt and fills the placeholder with
        // the NumberUtils-formatted count. For example, 1 selects the locale's "one" form and 12
        // its "other" form.
        tv_answer_num.setText(resources.getQuantityString(R.plurals.answer_the_question, answer_cnt,
                com.jalvidor.lib.util.NumberUtils.format(answer_cnt)));

        TextView tv_browse_num = holder.getTextView(R.id.tv_browse_num);
        Resources browseResources = getContext().getResources();
        final int follow_cnt = item.follow_cnt;
        tv_browse_num.setText(browseResources.getQuantityString(R.plurals.follow_the_question, follow_cnt,
                com.jalvidor.lib.util.NumberUtils.format(follow_cnt)));

        // A tap anywhere on the row opens the same detail screen as a tap on the title.
        holder.getView(R.id.layoutItem).setOnClickListener(clickListener);
        holder.getView(R.id.layoutItem).setTag(item);
    }
}
