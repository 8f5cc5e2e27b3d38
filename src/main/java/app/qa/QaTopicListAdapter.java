/*
 * Feeds a sticky-header list of question topics. Each row shows a question's text with its
 * hashtags highlighted, its answer count and its follow count, and tapping the row opens the
 * question's detail screen. setData stores the list and the clickable flag, then rebuilds a single
 * section that starts at position 0 and has one title string; the section-index and header methods
 * read that section. getView binds a recycled row through its holder and records the row's
 * position there, so listeners created once per view resolve the question the view currently
 * shows. Every row reports header id 0, so one header sits above the whole list.
 */
package app.qa;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.helper.OnceClickListener;
import app.helper.TextLinkHelper;

import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.StickyListHeadView.StickyListHeadersAdapter;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class QaTopicListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    /**
     * When true, getView passes a callback that opens a topic screen for a tapped hashtag name.
     * When false, it passes null instead.
     */
    boolean clickable;
    private List<LGProblemEn> problems;
    private String[] sections;
    /**
     * First adapter position of each section. It is always {0} here, so one section covers every
     * row.
     */
    private int[] sectionStarts;

    public QaTopicListAdapter(List<LGProblemEn> problems, boolean clickable) {
        setData(problems, clickable);
    }

    /**
     * Returns one title, matching the single entry in sectionStarts. The two arrays must keep the
     * same length for section indexes to line up with titles.
     */
    private String[] buildSectionTitles() {
        String titles[] = new String[]{
                BaseApplication.getInstance().getResources().getString(R.string.newest_reply),
        };
        return titles;
    }

    @Override
    public LGProblemEn getItem(int position) {
        return this.problems.get(position);
    }

    /**
     * Must run before any row is bound, because getCount and getView read problems directly and
     * the section methods read both arrays. With a null list, getCount would throw.
     */
    void setData(List<LGProblemEn> problems, boolean clickable) {
        this.clickable = clickable;
        this.problems = problems;
        this.sectionStarts = this.buildSectionStarts();
        this.sections = this.buildSectionTitles();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return this.problems.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Inflates a new header on every call rather than reusing convertView. It sets no text, so
        // the header shows whatever its layout holds, drawn bold.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lg_home_lise_header, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_lg_list_head);
        textView.getPaint().setFakeBoldText(true);
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the requested index into range. With one section, a request such as 3 or -2 maps
        // to section 0 and returns position 0.
        if (section >= sectionStarts.length) {
            section = sectionStarts.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start that is greater than position. With starts
        // {0}, position 5 passes the whole loop and returns 0, while a negative position stops at
        // i = 0 and returns -1.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    @Override
    public Object[] getSections() {
        return this.sections;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final TopicViewHolder holder;
        if (convertView == null) {
            holder = new TopicViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qa_topic_list_item, parent, false);
            holder.topicText = (EllipsizingTextView) convertView.findViewById(R.id.tv_lg_questions);
            holder.focusView = (TextView) convertView.findViewById(R.id.tv_focus);
            holder.answerView = (TextView) convertView.findViewById(R.id.tv_answer);
            // Created once per inflated view. It reads the holder from the tag at click time, so a
            // recycled view opens the item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(parent.getContext(), "50005");
                    TopicViewHolder holder = (TopicViewHolder) v.getTag();
                    QaDetailActivity.launch((Activity) parent.getContext(), getItem(holder.position));
                }
            });

            holder.topicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(parent.getContext(), "50005");
                    try {

                        // A tag stored under the view's own id that equals 1 swallows exactly one
                        // click and is reset to 0. The next click then falls through to opening
                        // the detail screen.
                        Object object = v.getTag(v.getId());
                        if (object != null && object instanceof Integer && (Integer) object == 1) {
                            v.setTag(v.getId(), Integer.valueOf(0));
                            return;
                        }
                        TopicViewHolder holder = (TopicViewHolder) v.getTag();
                        QaDetailActivity.launch((Activity) parent.getContext(), getItem(holder.position));
                    } catch (Exception e) {
                        FLog.e("ModuleLGAdapter.java", e, ">>>>>>>>>> onClick() <<<<<<<<<<");
                    }

                }
            });
            // The row and its text view carry the same holder, which both listeners fetch with
            // getTag().
            convertView.setTag(holder);
            holder.topicText.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        // Set on every bind, whether or not the view is reused, because both listeners look up the
        // item through this field.
        holder.position = position;
        LGProblemEn en = problems.get(position);
        OnceClickListener.Callback2 callback = null;
        if (clickable) {
            callback = new OnceClickListener.Callback2() {
                @Override
                public void onSelected(String name) {
                    QaTopicActivity.launch(parent.getContext(), name, "qa");
                }
            };
        }
        holder.topicText.setText(TextLinkHelper.highlightHashtags(en.getContent(), callback));
        // getQuantityString picks the plural form for answer_cnt and also fills the count in as
        // the format argument, so 3 answers uses the plural form with "3" substituted.
        holder.answerView.setText(parent.getContext().getResources().getQuantityString(R.plurals.answer_number, en.answer_cnt, en.answer_cnt));
        holder.focusView.setText("" + en.follow_cnt);
        return convertView;
    }

    private int[] buildSectionStarts() {
        int[] starts = {0};
        return starts;
    }

    @Override
    public long getHeaderId(int i) {
        return 0;
    }

    /**
     * Caches a row's views and its current adapter position. One instance lives with each inflated
     * row view.
     */
    class TopicViewHolder {
        EllipsizingTextView topicText;
        TextView focusView;
        TextView answerView;
        public int position;
    }

}
