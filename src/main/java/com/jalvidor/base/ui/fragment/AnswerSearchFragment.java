/*
 * Shows paged question search results inside the shared search-result frame, highlighting matched
 * words in each title. startSearch resets the page and clears the list. loadData and the segment
 * callback then request the current page for the stored keyword, and the result callbacks append
 * items, advance pageIndex and choose between the no-data view, a retry footer or no footer. Other
 * callbacks update answer and view counters in place. The adapter reads the same problems list and
 * highlightWords field, so any change to either shows only after notifyDataSetChanged.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.runtime.ApiResponse;
import app.helper.ContentSpanFormatter;
import app.helper.TextHighlightUtils;
import app.helper.TextLinkHelper;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.ProblemPagedResult;
import com.jalvidor.base.common.entity.WordSegmentEn;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索问题列表
 * 
 */
public class AnswerSearchFragment extends SearchResultBaseFragment {
    private AnswerAdapter adapter;

    /**
     * The adapter is given this same list object, so it is cleared and appended to but never
     * reassigned. It stays null until createAdapter runs from the base onCreateView.
     */
    private List<LGProblemEn> problems;

    /**
     * Zero-based page for the next request. startSearch resets it, and it advances only after a
     * non-empty page arrives.
     */
    private int pageIndex = 0;

    private String keyword;

    /**
     * Words highlighted in every row title. onSegmentLoaded replaces them, and the adapter reads
     * them on each bind.
     */
    private List<String> highlightWords = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public BaseAdapter createAdapter() {
        // Creating both lazily keeps the same list and adapter if the view is rebuilt.
        if (problems == null) {
            problems = new ArrayList<LGProblemEn>();
        }
        if (adapter == null) {
            adapter = new AnswerAdapter(getActivity(), problems);
        }
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadData() {
        requestSearch(keyword, pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void startSearch(String keyword) {
        super.startSearch(keyword);
        // Runs after the base call shows the progress view, so the next loadData starts at page 0
        // with the new keyword. problems is only non-null once createAdapter has run, so adapter
        // exists here too.
        pageIndex = 0;
        this.keyword = keyword;
        if (problems != null) {
            problems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void onAnswerPosted(boolean success, LGAnswerEn answer,
            ListResultEn rec) {
        // Builds a probe that holds only the question id. indexOf finds the row through
        // LGProblemEn's equals, and a question that is not listed is ignored.
        if (answer != null && answer.getQuestion_id() > 0) {
            LGProblemEn problem = new LGProblemEn();
            problem.id = answer.getQuestion_id();
            int index = problems.indexOf(problem);
            if (index >= 0 && index < problems.size()) {
                problems.get(index).answer_cnt += 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onSegmentLoaded(boolean success,
            ApiResponse<WordSegmentEn> rsp) {
        // On success the segmented question words replace the highlight list, which is kept as is
        // when the response has none, and the current page is requested. On failure nothing is
        // requested.
        if (success) {
            if (rsp.data != null && rsp.data.participles != null) {
                highlightWords.clear();
                highlightWords.addAll(rsp.data.participles.question);
            }
            requestSearch(keyword, pageIndex);
        }
    }

    public void onProblemsLoaded(boolean success,
            ApiResponse<ProblemPagedResult> rsp) {
        // The base hideProgress has no null check, so this callback assumes the view has been
        // created.
        hideProgress();
        if (success && rsp.data != null) {
            List<LGProblemEn> list = rsp.data.getItems();
            boolean hasMore = false;
            if (list != null && !list.isEmpty()) {
                hasMore = true;
                // hasMore starts true for a non-empty page and becomes false when listView exists
                // and fewer than 20 items came back. For example, 12 items hide the footer, while
                // 20 items show the retry footer. The test does not depend on the loop item, so
                // every pass gives the same answer.
                for (LGProblemEn p : list) {
                    problems.add(p);
                    adapter.notifyDataSetChanged();
                    if (listView != null && list.size() < 20) {
                        hasMore = false;
                    }
                }
                // Advanced only for a non-empty page, so an empty reply asks for the same page
                // next time.
                pageIndex++;
            }
            // Decides on the whole accumulated list, not this page. An empty follow-up page keeps
            // earlier rows and hides the footer.
            if (problems == null || problems.isEmpty()) {
                showNoData();
            } else {
                showList();
                if (hasMore) {
                    showFooterRetry();
                } else {
                    hideFooter();
                }
            }
        } else {
            showNoData();
        }
    }

    public void onViewCountUpdated(boolean success, long questionId,
            LGProblemEn problem) {
        if (!success || problem == null) {
            return;
        }
        // Only the first row with the matching id gains one view. The adapter is notified even
        // when no row matched.
        final int count = this.problems.size();
        for (int index = 0; index < count; index++) {
            LGProblemEn problemEn = this.problems.get(index);
            if (problemEn.id == questionId) {
                problemEn.view_cnt += 1;
                break;
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Sends the search through the runtime's remote manager. Results return through the callbacks
     * in this class, not as a return value.
     */
    private void requestSearch(String keyword, int page) {
        ((RemoteDataManager) appRuntime.getManager(3))
                .searchGlobalQuestions(page, keyword, "");
    }

    /**
     * Same paging and view-state rules as onProblemsLoaded, for responses that deliver a plain
     * list.
     */
    public void onSearchResult(boolean success, ArrayList<LGProblemEn> list) {
        hideProgress();
        if (success) {
            boolean hasMore = false;
            if (list != null && !list.isEmpty()) {
                hasMore = true;
                for (LGProblemEn moment : list) {
                    problems.add(moment);
                    adapter.notifyDataSetChanged();
                    if (listView != null && list.size() < 20) {
                        hasMore = false;
                    }
                }
                pageIndex++;
            }
            if (problems == null || problems.isEmpty()) {
                showNoData();
            } else {
                showList();
                if (hasMore) {
                    showFooterRetry();
                } else {
                    hideFooter();
                }
            }
        } else {
            showNoData();
        }
    }

    /**
     * Inner class, so getView can read the fragment's highlightWords and getContext. It holds the
     * fragment's own problems list.
     */
    private class AnswerAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private List<LGProblemEn> problems;

        private Activity activity;

        public AnswerAdapter(Activity a, List<LGProblemEn> list) {
            activity = a;
            problems = list;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (problems != null) {
                return problems.size();
            } else {
                return 0;
            }
        }

        @Override
        public LGProblemEn getItem(int position) {
            if (problems != null) {
                return problems.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when the list is cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.search_problem_result_item,
                        null);
                holder.topView = convertView.findViewById(R.id.tvTop);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.answerNumView = (TextView) convertView
                        .findViewById(R.id.tv_answer_num);
                holder.browseNumView = (TextView) convertView
                        .findViewById(R.id.tv_browse_num);
                holder.itemLayout = convertView.findViewById(R.id.layoutItem);
                convertView.setTag(holder);
                // The listener is set once per inflated row and reads the problem from the item
                // layout's tag. Each bind overwrites that tag, so a recycled row opens the problem
                // it currently shows. A row without a problem tag ignores the click.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();
                        if (obj == null || !(obj instanceof LGProblemEn)) {
                            return;
                        }
                        LGProblemEn problem = (LGProblemEn) obj;
                        MobclickAgent.onEvent(activity, "50036");
                        QaDetailActivity.launch(activity, problem);
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LGProblemEn problem = getItem(position);
            if (problem != null) {
                TextLinkHelper.enableSpanClicks(holder.titleView);
                // Formats the problem only when it has no formatted content yet, so later binds
                // can reuse a stored result.
                if (TextUtils.isEmpty(problem.getFormatContent())) {
                    ContentSpanFormatter.formatLGProblem(getContext(), problem,
                            true, false);
                }
                holder.titleView.setText(TextHighlightUtils.highlightWordsIn(
                        getContext(),
                        SpannableString.valueOf(problem.getFormatContent()),
                        highlightWords));
                holder.titleView.setClickable(true);
                // The plural form is picked from the raw count, while the displayed number goes
                // through NumberUtils.format.
                holder.answerNumView
                        .setText(activity
                                .getResources()
                                .getQuantityString(
                                        R.plurals.answer_the_question,
                                        problem.answer_cnt,
                                        NumberUtils.format(problem.answer_cnt)));
                // The second counter shows follow_cnt with the follow plural string.
                holder.browseNumView
                        .setText(activity
                                .getResources()
                                .getQuantityString(
                                        R.plurals.follow_the_question,
                                        problem.follow_cnt,
                                        NumberUtils.format(problem.follow_cnt)));
                holder.itemLayout.setTag(problem);
            }

            return convertView;
        }

        private class ViewHolder {
            View topView;

            TextView titleView;

            TextView answerNumView;

            TextView browseNumView;

            View itemLayout;
        }

    }

}
