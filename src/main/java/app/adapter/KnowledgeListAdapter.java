/*
 * Binds knowledge resource rows with the title, author and latest time. Four attachment icons are
 * shown only for the tags that are present. When the adapter was built with highlightMatches and a
 * keyword has been set, every case-insensitive keyword match in the title is colored. The adapter
 * itself is the row click listener, and each row carries its ResourceItem as a tag so onClick can
 * open the detail screen for it. escapeRegex and highlightText are static helpers that turn the
 * keyword into a literal pattern and build the colored spans.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.common.entity.ResourceListResult;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;
import com.jalvidor.ms.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 知识列表
 */
public class KnowledgeListAdapter extends BaseListAdapter<ResourceListResult.ResourceItem> implements View.OnClickListener {

    /**
     * Used for colors and as the launching activity. onClick casts it to BaseActivity, so it must
     * be one.
     */
    private final Context context;
    /**
     * Starts empty, which keeps highlighting off until setSearchKeyword supplies text.
     */
    private String searchKeyword = "";
    private boolean highlightMatches;

    public KnowledgeListAdapter(Context context, List<ResourceListResult.ResourceItem> data, boolean highlightMatches) {
        super(data);
        this.context = context;
        this.highlightMatches = highlightMatches;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_knowledge_list;
    }

    @Override
    protected void bindView(ViewHolder holder, ResourceListResult.ResourceItem data, int position) {
        View rootView = holder.getRootView();
        // The item is stored under the R.string.tag key so that the shared onClick can tell which
        // row was tapped.
        rootView.setOnClickListener(this);
        rootView.setTag(R.string.tag, data);

        TextView titleView = holder.getTextView(R.id.tv_title);
        TextView authorView = holder.getTextView(R.id.tv_author);
        TextView timeView = holder.getTextView(R.id.tv_time);

        titleView.setText(data.getTitle());
        authorView.setText(data.getAuthor());
        timeView.setText(data.getTheLatestTime());

        ImageView fileImage = holder.getImageView(R.id.iv_file);
        ImageView videoImage = holder.getImageView(R.id.iv_video);
        ImageView pictureImage = holder.getImageView(R.id.iv_picture);
        ImageView voiceImage = holder.getImageView(R.id.iv_voice);
        List<String> attachmentTagList = data.getAttachmentTagList();
        // Each icon is set visible or gone on every bind. A null or empty tag list hides all four.
        if (attachmentTagList != null && attachmentTagList.size() > 0) {
            if (attachmentTagList.contains(ResourceListResult.ResourceType.doc.name())) {
                fileImage.setVisibility(View.VISIBLE);
            } else {
                fileImage.setVisibility(View.GONE);
            }
            if (attachmentTagList.contains(ResourceListResult.ResourceType.video.name())) {
                videoImage.setVisibility(View.VISIBLE);
            } else {
                videoImage.setVisibility(View.GONE);
            }
            if (attachmentTagList.contains(ResourceListResult.ResourceType.img.name())) {
                pictureImage.setVisibility(View.VISIBLE);
            } else {
                pictureImage.setVisibility(View.GONE);
            }
            if (attachmentTagList.contains(ResourceListResult.ResourceType.audio.name())) {
                voiceImage.setVisibility(View.VISIBLE);
            } else {
                voiceImage.setVisibility(View.GONE);
            }
        } else {
            fileImage.setVisibility(View.GONE);
            videoImage.setVisibility(View.GONE);
            pictureImage.setVisibility(View.GONE);
            voiceImage.setVisibility(View.GONE);
        }

        //高亮显示搜索关键字
        if (highlightMatches && !TextUtils.isEmpty(searchKeyword)) {
            int color = context.getResources().getColor(R.color.color_n);
            SpannableString highlightedTitle = highlightText(color, data.getTitle(), searchKeyword);
            if (!TextUtils.isEmpty(highlightedTitle)) {
                titleView.setText(highlightedTitle);
            } else {
                titleView.setText(data.getTitle());
            }
        }
    }

    /**
     * Only stores the keyword. Rows that are already bound change only when they are bound again.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    public void onClick(View v) {
        ResourceListResult.ResourceItem item = (ResourceListResult.ResourceItem) v.getTag(R.string.tag);
        // Only clicks from a view whose id is item_knowledge_list open the detail screen, and
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.item_knowledge_list:
                KnowledgeDetailActivity.launch((BaseActivity) this.context, item.getId());
                break;
        }
    }

    /**
     * 正则转义
     *
     * @param regularStr 需要转为正则字符串
     */
    public static String escapeRegex(String regularStr) {
        if (!TextUtils.isEmpty(regularStr)) {
            String[] needEscapePattern = new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            // The backslash is escaped first, so the backslashes added for later characters are
            // not escaped again. For example, "a.b" becomes a\.b and "(x)" becomes \(x\). Null or
            // empty input is returned unchanged.
            for (int k = 0; k < 14; k++) {
                String str = needEscapePattern[k];
                if (regularStr.contains(str)) {
                    regularStr = regularStr.replace(str, "\\" + str);
                }
            }
        }
        return regularStr;
    }

    public static SpannableString highlightText(int color, String source, String keyword) {
        // Matching runs on lowercased copies of the source and keyword, but the spans are set on
        // the original source at the same indices, so the displayed casing is kept. For example,
        // keyword "java" in "Learn Java" colors indices 6 to 10.
        String lowerSource = source.toLowerCase();
        keyword = keyword.toLowerCase();

        SpannableString r = null;
        // Any exception while compiling the pattern or setting spans makes the method return null
        // instead of a partly colored text.
        try {
            Pattern p = Pattern.compile(escapeRegex(keyword));
            Matcher m = p.matcher(lowerSource);

            r = new SpannableString(source);

            // Each non-overlapping match found by find gets its own foreground color span.
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                r.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            new StringBuilder().append("正则转义： ").append(e.getMessage());
            r = null;
        }
        return r;
    }
}
