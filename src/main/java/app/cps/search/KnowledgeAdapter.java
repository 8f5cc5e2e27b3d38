/*
 * Binds knowledge base results: each row shows the entry's name with keywords highlighted and one
 * line of detail, and a tap opens the entry's detail screen. The entry travels on the row view's
 * tag under R.string.tag: bindItem sets it and onClick reads it back.
 */
package app.cps.search;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.KnowledgeEntity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;
import com.jalvidor.ms.R;
import com.google.gson.reflect.TypeToken;

import app.adapter.ViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import app.helper.TextHighlightUtils;

public class KnowledgeAdapter extends BaseSearchAdapter<KnowledgeEntity> implements View.OnClickListener {
    public KnowledgeAdapter(AdapterConfig config) {
        super(config);
    }

    @Override
    public Type getListType() {
        return new TypeToken<List<KnowledgeEntity>>() {
        }.getType();
    }

    @Override
    protected void bindItem(ViewHolder holder, KnowledgeEntity item, int position) {
        View view = holder.getView(R.id.item_knowledge_list);
        // The adapter itself listens on every row; the entry comes from the tag, not from a
        // position.
        view.setOnClickListener(this);
        view.setTag(R.string.tag, item);

        TextView txt_kn_title = holder.getTextView(R.id.tv_title);
        TextView tv_content = holder.getTextView(R.id.tv_content);

        txt_kn_title.setText(TextHighlightUtils.highlightWords(getContext(), item.getName(), keywords));

        // Shows the first field that matches a keyword, falling back to the content
        CharSequence spanContent;
        if (TextHighlightUtils.containsKeyword(item.getContent(), keywords)) {
            spanContent = TextHighlightUtils.highlightWords(getContext(), item.getContent().trim(), keywords);
        } else if (TextHighlightUtils.containsKeyword(item.getKnowledgeClassName(), keywords)) {
            // Class and author matches get a label from resources in front, so the line shows
            // which field matched.
            spanContent = TextUtils.concat(SpannableString.valueOf(getContext().getString(R.string.cps_knowledge_classification)),
                    TextHighlightUtils.highlightWords(getContext(), item.getKnowledgeClassName().trim(), keywords));
        } else if (TextHighlightUtils.containsKeyword(item.getAuthor(), keywords)) {
            spanContent = TextUtils.concat(SpannableString.valueOf(getContext().getString(R.string.cps_author)),
                    TextHighlightUtils.highlightWords(getContext(), item.getAuthor().trim(), keywords));
        } else {
            spanContent = TextHighlightUtils.highlightWords(getContext(), item.getContent().trim(), keywords);
        }
        tv_content.setText(spanContent);
    }

    @Override
    public void onClick(View v) {
        KnowledgeEntity knowledgeEntity = (KnowledgeEntity) v.getTag(R.string.tag);
        switch (v.getId()) {
            case R.id.item_knowledge_list:
                // Requires the context captured in getView to be a BaseActivity; the id is cast to
                // int for the launch.
                KnowledgeDetailActivity.launch((BaseActivity) getContext(), (int) knowledgeEntity.getDbId());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_item_knowledge_list;
    }
}
